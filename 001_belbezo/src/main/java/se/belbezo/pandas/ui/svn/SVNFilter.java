/*
 * Decides which repository entries the browser lists through accept, which the base class answers
 * true for every entry. Each shared constant overrides it. Most test the entry name for a
 * case-sensitive suffix, so a directory passes only if its name ends that way. DIRECTORY tests the
 * node kind instead.
 */
package se.belbezo.pandas.ui.svn;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNNodeKind;

public class SVNFilter {

	public static SVNFilter ECOLEGO_ASSESSMENT_FILE = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".eas");
		};
	};
	public static SVNFilter ECOLEGO_FILE = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".eco");
		};
	};	
	public static SVNFilter DIRECTORY = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			return entry.getKind() == SVNNodeKind.DIR;
		};
	};	
	public static SVNFilter EXCEL = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			// Either Excel suffix passes: report.xlsx is accepted, while report.XLSX is not.
			return name.endsWith(".xls") || name.endsWith(".xlsx");
		};
	};
	public static SVNFilter POST_PROCESSING_FUNCTION = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".ppp");
		};
	};
	public static SVNFilter M_FILE = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".m");
		};
	};
	public static SVNFilter SIMULINK_MODEL = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".mdl");
		};
	};
	public static SVNFilter PANDAS_FILE = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			String name = entry.getName();
			return name.endsWith(".pna");
		};
	};
	public static SVNFilter ANY = new SVNFilter() {
		@Override public boolean accept(SVNDirEntry entry) {
			return true;
		};
	};

	/**
	 * Default answer for plain instances and for ANY: every entry passes.
	 */
	public boolean accept(SVNDirEntry entry) {
		return true;
	}

}
