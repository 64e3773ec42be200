package se.belbezo.db.tree;

import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Shows what is selected in the project tree in the label and text area: a parameter as read
 * from the database, a project, case or phase with its description. When given a parameter, the
 * selected one is copied into it, and the given button is enabled only while a parameter is
 * selected.
 */
public class ProjectTreeSelectionListener implements TreeSelectionListener {

	private JTree tree;
	private JTextArea infoTextArea;
	private JLabel infoLabel;
	private SQLDatabase db;
	private Parameter selected;
	private JButton selectButton;

	/**
	 * @param selected takes a copy of the selected parameter; may be null
	 * @param selectButton enabled while a parameter is selected; may be null
	 * @param scalar whether the tree holds scalar parameters only; they are shown alike
	 */
	public ProjectTreeSelectionListener(JTree tree, JTextArea infoTextArea, JLabel infoLabel, SQLDatabase db,
			Parameter selected, JButton selectButton, boolean scalar) {
		this.tree = tree;
		this.infoTextArea = infoTextArea;
		this.infoLabel = infoLabel;
		this.db = db;
		this.selected = selected;
		this.selectButton = selectButton;
		if (selectButton != null)
			selectButton.setEnabled(false);
	}

	public void valueChanged(TreeSelectionEvent e) {
		boolean parameter = false;
		if (tree.getSelectionPath() == null) {
			infoLabel.setText("Nothing selected");
			infoTextArea.setText("");
		} else {
			Object o = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
			if (o instanceof ParameterForTree) {
				try {
					// Tree nodes hold light parameters, so the full parameter is read from the
					// database on each selection.
					Parameter p = db.getParameterById(((ParameterForTree) o).getPid());
					infoLabel.setText(o.toString());
					infoTextArea.setText(p.getPrintString().trim());
					if (selected != null)
						selected.copy(p);
					parameter = true;
				} catch (SQLException ex) {
					ex.printStackTrace();
					infoLabel.setText("Could not read the parameter");
					infoTextArea.setText(ex.getMessage());
				}
			} else if (o instanceof AbstractCase) {
				infoLabel.setText(((AbstractCase) o).getName());
				infoTextArea.setText(((AbstractCase) o).toText());
			} else {
				infoLabel.setText(o.toString());
				infoTextArea.setText("");
			}
		}
		// Shows the start of a long text rather than wherever the caret was left.
		infoTextArea.setCaretPosition(0);
		if (selectButton != null)
			selectButton.setEnabled(parameter);
	}
}
