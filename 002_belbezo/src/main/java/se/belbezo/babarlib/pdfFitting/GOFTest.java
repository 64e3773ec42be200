/*
 * Results a goodness-of-fit test exposes: critical value, p-value, decision and statistic.
 */
package se.belbezo.babarlib.pdfFitting;

public interface GOFTest 
{	public double getCriticalValue();
	public Double getPValue();
	public boolean getH();
	public Double getKSStat();
}
