/*
 * Holds comment text with a numeric pid and id; toString shows only the text.
 */
package se.belbezo.db;

public class Comment {
    public int id=0;
    public int pid=0;
    public String comm="";
    
    public String toString(){
        return comm; 
    }

	public Comment(String c, int i) {
		comm=c;
		pid=i;
	}
	
	public Comment(String c){
		comm=c;
	}

}
