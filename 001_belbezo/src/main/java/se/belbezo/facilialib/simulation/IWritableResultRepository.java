/*
 * Adds writing to the result repository: clearing, setting the simulation count, and storing a
 * result per id and simulation.
 */
package se.belbezo.facilialib.simulation;

public interface IWritableResultRepository extends IResultRepository {


    @Override
    public void clear();

    public void setNumberOfSimulations(int nbr);

    public void put(String resultId, int simulation, Object result);

}
