package se.belbezo.babarlib.simulation.sampler.state;

import se.belbezo.babar.domain.OutputReference;
import se.belbezo.facilialib.domain.common.GUID;

/**
 * A group and name.
 * Represents the location of a parameter, variable or misc name in the sampler state array for a given state configuration.
 * It is possible for some samplers to calculate state from other states dynamically.
 * A sampling engine needs to know what does what in the state.
 *
 */
public class StateKey implements Comparable<StateKey>{

    private String name;
    private String group;

    public StateKey(String group, String name){
        setGroup(group);
        setName(name);
    }

    public StateKey(String name){
        // Single-name keys use an empty group, which equals another key only if that key's group
        // is also empty.
        this("", name);
    }
    
    @Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((group == null) ? 0 : group.hashCode());
    	result = prime * result + ((name == null) ? 0 : name.hashCode());
    	return result;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	
    	StateKey other = (StateKey) obj;
    	
    	if (group == null) {
    		if (other.group != null)
    			return false;
    	} else if (!group.equals(other.group))
    		return false;
    	if (name == null) {
    		if (other.name != null)
    			return false;
    	} else if (!name.equals(other.name))
    		return false;
    	
    	return true;
    }
 
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public String toString() {
    	// A blank group is left out, so "a" with groups "" and " " print the same text.
    	if(group !=null && !group.trim().isEmpty()) {
    		return name + "[" + group + "]";
    	}
    	return name;
    }
    
    public static OutputReference createOutputReferenceFromStateKey(StateKey sk, GUID targetId) {    	
		return new OutputReference(sk.getGroup(), new String[]{sk.getName()}, targetId);
    }
    
    public static StateKey createStateKeyFromOutputReference(OutputReference or){
    	// Only the first index of the reference becomes the name; further indices are dropped.
    	return new StateKey(or.getOutputId(), or.getIndices()[0]);
    }

	@Override
	public int compareTo(StateKey key) {		
		// Ordering uses the printed form, so keys whose groups differ only in blanks compare equal
		// although equals says they differ.
		return this.toString().compareTo(key.toString());
	}
	
	
}
