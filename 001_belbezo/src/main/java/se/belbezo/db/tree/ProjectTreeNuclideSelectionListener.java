package se.belbezo.db.tree;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Nuclide;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Shows what is selected in the nuclide tree in the label and text area: a nuclide with its
 * half-life, a project, case or phase with its description. When given a nuclide, the selected
 * one is copied into it, and the given button is enabled only while a nuclide is selected.
 */
public class ProjectTreeNuclideSelectionListener implements TreeSelectionListener {

	private JTree tree;
	private JTextArea infoTextArea;
	private JLabel infoLabel;
	private Nuclide selected;
	private JButton selectButton;

	/**
	 * @param db the database the tree was read from; the nuclide nodes already hold what is shown
	 * @param selected takes a copy of the selected nuclide; may be null
	 * @param selectButton enabled while a nuclide is selected; may be null
	 */
	public ProjectTreeNuclideSelectionListener(JTree tree, JTextArea infoTextArea, JLabel infoLabel, SQLDatabase db,
			Nuclide selected, JButton selectButton) {
		this.tree = tree;
		this.infoTextArea = infoTextArea;
		this.infoLabel = infoLabel;
		this.selected = selected;
		this.selectButton = selectButton;
		// Off until the first selection event, since nothing is selected yet.
		if (selectButton != null)
			selectButton.setEnabled(false);
	}

	public void valueChanged(TreeSelectionEvent e) {
		boolean nuclide = false;
		if (tree.getSelectionPath() == null) {
			infoLabel.setText("Nothing selected");
			infoTextArea.setText("");
		} else {
			Object o = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
			if (o instanceof Nuclide) {
				Nuclide n = (Nuclide) o;
				infoLabel.setText(n.getName());
				infoTextArea.setText("Nuclide: " + n.getName() + "\nHalf-life: " + n.getHL() + " years");
				if (selected != null)
					selected.copy(n);
				nuclide = true;
			} else if (o instanceof AbstractCase) {
				infoLabel.setText(((AbstractCase) o).getName());
				infoTextArea.setText(((AbstractCase) o).toText());
			} else {
				// The root and bucket nodes show only their label.
				infoLabel.setText(o.toString());
				infoTextArea.setText("");
			}
		}
		// Set on every event, so the button goes off as soon as the selection leaves a nuclide.
		if (selectButton != null)
			selectButton.setEnabled(nuclide);
	}
}
