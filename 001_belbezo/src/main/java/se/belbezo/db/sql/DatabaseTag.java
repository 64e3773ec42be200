/*
 * Pairs a tag name with an AbstractCase; toString yields just the name, so the tag prints as its
 * bare name.
 */
package se.belbezo.db.sql;

import se.belbezo.db.AbstractCase;

public class DatabaseTag {
	String tagName;
	AbstractCase cs;
	public AbstractCase getCs() {
		return cs;
	}
	public String toString(){
		return tagName;
	}
	public DatabaseTag(String name, AbstractCase cs){
		tagName = name;
		this.cs = cs;
	}
}
