/*
 * Receives solver output as a time plus state values, between open and close.
 */
package se.belbezo.math.ode;

public interface ODEWriter {

	void open();

	void write(double time, double ... data);
	
	void close();
}
