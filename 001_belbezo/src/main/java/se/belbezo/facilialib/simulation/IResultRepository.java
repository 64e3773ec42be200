/*
 * Read-only access to named simulation results, each held as a scalar, vector or matrix, with
 * overloads that take a simulation number besides the result id alone.
 */
package se.belbezo.facilialib.simulation;

import java.util.Collection;

public interface IResultRepository {


    public void clear();


    public Collection<String> getResultIds();


    public boolean contains(String resultId);

    public int getNumberOfSimulations();


    public Double getScalar(String resultId);

    public Double getScalar(String resultId, int simulation);

    public double[] getVector(String resultId);

    public double[] getVector(String resultId, int simulation);

    public double[][] getMatrix(String resultId);

    public double[][] getMatrix(String resultId, int simulation);



}
