/*
 * Holds a reference's full and short forms, a short report form and a web link.
 */
package se.belbezo.db;

public class Reference {
    public String reference="-";
    public String short_reference="-";
    public String short_report_reference="-";
    public String weblink="-";
    public int id;
    
    public Reference(String short_r,String r,String srr,String wl){
    	short_reference=short_r;
    	reference=r;
    	short_report_reference=srr;
    	weblink=wl;
    }

	/**
	 * Leaves short_report_reference and weblink at "-".
	 */
	public Reference(String short_r, String r) {
    	short_reference=short_r;
    	reference=r;
	}
    
}
