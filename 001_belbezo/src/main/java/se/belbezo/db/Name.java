/*
 * Pairs a short name with a description. The fullName argument is stored as description, and id
 * stays zero until assigned.
 */
package se.belbezo.db;

public class Name {
    public int id;
    public String name = "";
    public String description = "";
    
    public Name( String name , String fullName ) {
        this.name = name;
        this.description = fullName;
    }
}
