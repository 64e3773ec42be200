/*
 * Contract for writers that store a model into a clearable text buffer.
 */
package se.belbezo.facilialib.io.writers;

public interface IXMLPersistence<T>
{
	void clearBuffer();
	void store( T model );
}
