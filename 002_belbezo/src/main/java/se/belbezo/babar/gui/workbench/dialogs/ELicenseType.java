/*
 * Names the license kinds; each one carries the display text that toString returns.
 */
package se.belbezo.babar.gui.workbench.dialogs;

public enum ELicenseType {

	SERIAL_ANALYSIS("Analysis Toolbox"), SERIAL("Serial number"), EVALUATION(
			"Evaluation");

	String name;
	ELicenseType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	};
}
