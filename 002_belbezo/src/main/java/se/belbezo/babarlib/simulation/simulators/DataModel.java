/*
 * Collects the observations a simulation is conditioned on: input constraints (scalar,
 * distribution or time-stamped values) and named output observations with a time. Constraints
 * sharing a name can coexist because most setters append. The key getters collapse them to
 * distinct names in first-seen order, and getObservedTimePoints does the same for output times.
 * The constraint lists are returned live, so callers that mutate them change the model. Input and
 * output name arrays, the group count and the hierarchical keys are stored as given.
 */
package se.belbezo.babarlib.simulation.simulators;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.model.PointInTime;
import se.belbezo.babarlib.simulation.model.constraints.Constraint;
import se.belbezo.babarlib.simulation.model.constraints.DistributionInputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.InputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.OutputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.ScalarInputConstraint;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class DataModel {

    List<InputConstraint>  inputConstraints  = new ArrayList<InputConstraint>();
    List<OutputConstraint> outputConstraints = new ArrayList<OutputConstraint>();
    private String[]       inputNames        = new String[0];
    private String[]       outputNames       = new String[0];
    private double[]       timePoints;
    private int            numberOfGroups;
    private String[]       hierarchicalKeys;

    public DataModel() {
        inputConstraints = new ArrayList<InputConstraint>();
        outputConstraints = new ArrayList<OutputConstraint>();
    }

    /**
     * Get the union of names of both distribution and scalar input constraints.
     */
    public String[] getConstrainedInputKeys() {
        List<String> res = new ArrayList<String>();

        for (int i = 0; i < inputConstraints.size(); i++) {
            String name = inputConstraints.get(i).getName();
            if (!res.contains(name)) {
                res.add(name);
            }
        }

        return res.toArray(new String[0]);
    }

    public String[] getDistributionConstrainedInputKeys() {
        List<String> res = new ArrayList<String>();

        for (int i = 0; i < inputConstraints.size(); i++) {
            InputConstraint con = inputConstraints.get(i);
            String name = con.getName();
            // A name is included if any constraint with that name is a DistributionInputConstraint
            // or a subclass of it. Scalar constraints with the same name do not exclude it.
            if (!res.contains(name) && con instanceof DistributionInputConstraint) {
                res.add(name);
            }
        }
        return res.toArray(new String[0]);
    }

    public String[] getObservedOutputKeys() {
        List<String> res = new ArrayList<String>();

        for (int i = 0; i < outputConstraints.size(); i++) {
            String name = outputConstraints.get(i).getName();
            if (!res.contains(name)) {
                res.add(name);
            }
        }
        return res.toArray(new String[0]);
    }

    public List<InputConstraint> getInputConstraints() {
        return this.inputConstraints;
    }

    public List<OutputConstraint> getOutputConstraints() {
        return this.outputConstraints;
    }

    public void setObservedInput(String name, PointInTime obs) {
        // Always appends, so repeated calls with one name build a series of
        // TimeDependentInputConstraint entries instead of overwriting earlier ones.
        inputConstraints.add(new TimeDependentInputConstraint(name, obs));
    }

    public void setObservedOutput(String name, Double value, Double time) {
        existingConstraintIndex(name, outputConstraints);
        outputConstraints.add(new OutputConstraint(name, value.doubleValue(),
                                                   time.doubleValue()));

    }

    /**
     * insert or overwrites an input constraint
     * 
     * @param c
     */
    public void setInputConstraint(InputConstraint c) {
        // Replaces only the first constraint with the same name and keeps its position. Later
        // duplicates, such as those added by setObservedInput, stay in the list.
        int existingIndex = existingConstraintIndex(c.getName(),
                                                    getInputConstraints());

        if (existingIndex != -1) {
            inputConstraints.set(existingIndex, c);
        }
        else {
            inputConstraints.add(c);
        }
    }

    /**
     * Linear scan that compares names with equals and returns -1 when the name is absent. A stored
     * constraint with a null name makes it throw.
     */
    private int existingConstraintIndex(String name, List<? extends Constraint> cons) {
        for (int i = 0; i < cons.size(); i++) {
            if (cons.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public double[] getObservedTimePoints() {
        ArrayList<Double> timePointList = new ArrayList<Double>();
        for (OutputConstraint co : this.outputConstraints) {
            // indexOf compares boxed Doubles with equals, so times are deduplicated only on exact
            // matches. Outputs at t=0, 1, 0 give [0.0, 1.0] in first-seen order.
            if (timePointList.indexOf(co.getTime()) == -1) {
                timePointList.add(co.getTime());
            }
        }
        return StatUtil.DoubleVec2doubleVec(timePointList.toArray(new Double[0]));
    }

    public void setObservedOutput(String name, PointInTime obs) {
        this.outputConstraints.add(new OutputConstraint(
                                                        name,
                                                        obs.getValue().doubleValue(),
                                                        obs.getTime().doubleValue()));
    }

    /**
     * Returns a new list of every input constraint whose name equals key, in insertion order. The
     * list is empty when none match.
     */
    public ArrayList<InputConstraint> getInputConstraints(String key) {
        ArrayList<InputConstraint> alist = new ArrayList<InputConstraint>();
        for (InputConstraint c : getInputConstraints()) {
            if (c.getName().equals(key)) {
                alist.add(c);
            }
        }
        return alist;
    }

    public <T extends InputConstraint> ArrayList<T> getInputConstraints(String key,
                                                                        Class<T> type) {
        ArrayList<T> alist = new ArrayList<T>();
        for (InputConstraint c : getInputConstraints()) {
            // Uses an exact class comparison, so constraints of a subclass of type are not
            // returned, unlike instanceof.
            if (c.getClass().equals(type)) {

                if (c.getName().equals(key))
                    alist.add((T) c);
            }
        }
        return alist;
    }

    public void setInputs(String[] arrPopKeys) {
        this.inputNames = arrPopKeys;
    }

    public void setOutputs(String[] arrConditionKeys) {
        this.outputNames = arrConditionKeys;
    }

    @Override
    public String toString() {
        // Each input is printed as name and value followed by a blank line. The value is cast to
        // AbstractDistribution for distribution constraints and to Double for all others. Each
        // output then gets one line with its name, time and value.
        String out = "Data model\n";
        for (InputConstraint c : this.inputConstraints) {
            if (c instanceof DistributionInputConstraint)
                out += c.getName() + ": "
                       + (AbstractDistribution) c.getValue();
            else
                out += c.getName() + ": " + (Double) c.getValue();

            out += "\n\n";

        }
        for (OutputConstraint c : this.outputConstraints) {
            out += (c.getName() + ", " + "t=" + c.getTime() + ": " + c.getValue() + "\n");
        }

        return out;

    }

    /**
     * Expects every constraint under key to hold a PointInTime. Returns a new
     * ScalarInputConstraint with the value of the first entry whose time equals time exactly, or
     * null if none does. For entries at t=0 and t=2, a query of 2.0 matches but 2.0000001 does
     * not.
     */
    public InputConstraint getInputConstraint(String key, double time) {
        for (InputConstraint c : this.getInputConstraints(key)) {
            if (((PointInTime) c.getValue()).getTime() == time)
                return new ScalarInputConstraint(key,
                                                 ((PointInTime) c.getValue()).getValue().doubleValue());
        }
        return null;

    }

    /**
     * Wraps the pair in a PointInTime and appends it the same way the PointInTime overload does.
     */
    public void setObservedInput(String key,
                                 double concentration,
                                 double timePoint) {
        this.setObservedInput(key,
                              new PointInTime(concentration, timePoint));

    }

    public int getNumberOfGroups() {
        return numberOfGroups;
    }

    public void setNumberOfGroups(int numberOfGroups) {
        this.numberOfGroups = numberOfGroups;
    }

    public String[] getHierarchicalKeys() {
        return hierarchicalKeys;
    }

    public void setHierarchicalKeys(String[] hierarchicalKeys) {
        this.hierarchicalKeys = hierarchicalKeys;
    }

}
