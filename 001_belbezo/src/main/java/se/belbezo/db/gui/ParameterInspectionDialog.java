/*
 * Shows one Parameter in a modal dialog: a title naming it, tabs for its properties, comments,
 * cases, dependencies and history, and a Close button that disposes the dialog. The constructor
 * calls initialize, which builds the content pane, and that in turn builds the tabbed panel and
 * the property table lazily through the get methods. The title text and showPar only work after
 * that step, since both use components created during initialize.
 */
package se.belbezo.db.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import se.belbezo.db.Case;
import se.belbezo.db.Comment;
import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

public class ParameterInspectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane = null;
	private JPanel buttonPanel = null;
	private JPanel mainPanel = null;
	private JLabel titleLabel = null;
	private JButton closeButton = null;
	private JTable jTable = null;
	private JTextArea commentText;
	private JTextArea casesText;
	private Parameter par;
	private JTextArea historyText;
	
	public ParameterInspectionDialog(Frame owner, Parameter p) throws HeadlessException {
		super(owner);
		par=p;
		// Modal, so setVisible(true) blocks the caller until Close disposes the dialog.
		this.setModal(true);
		this.setLocationRelativeTo(owner);
		this.initialize();
		// titleLabel only exists once initialize has built the content pane, so this call must
		// follow initialize.
		titleLabel.setText("Parameter properties for: "+par.getName());
		// Hands the parameter to the table model so the Properties tab fills in; it needs jTable,
		// which is created inside initialize.
		this.showPar(p);
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getCloseButton(), null);
		}
		return buttonPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// The row count is fixed at 1, so GridLayout derives the column count from the
			// components, and the single tabbed pane fills the panel.
			mainPanel = new JPanel(new GridLayout(1,2,5,5));
			mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			commentText =new JTextArea();
			List<Comment> comm =this.par.getComments();
			String commentsString="";
			// Each comment is followed by a blank line so entries stand apart in the text area.
			for (Comment comment : comm) {
				commentsString+=comment.toString()+"\n\n";	
			}
			commentText.setText(commentsString);
			JScrollPane js = new JScrollPane(commentText); 

			
			casesText =new JTextArea();
			List<Case> cs = this.par.getCases();
			// Cases and history are checked for null; when a list is null its text area is left
			// empty.
			if (cs!=null) {
				String casesString="";
				for (Case case1 : cs) {
					casesString+=case1.toText() + "\n";
				}
				casesText.setText(casesString);
			}
			JScrollPane js2 = new JScrollPane(casesText); 

			JTextArea depTextarea =new JTextArea();
			String depsString="";
			List<String> deps = this.par.getDepNames();
			for (String dependency : deps) {
			// One line per dependency: a dependency named pH gives "[pH=" followed by whatever
			// getDepVal returns for that name, then "]".
			depsString += "["+dependency + "="+par.getDepVal(dependency)   +"]"+"\n";
			}
			depTextarea.setText(depsString);
			JScrollPane js3 = new JScrollPane(depTextarea); 
			
			historyText =new JTextArea();
			List<String> hist = this.par.getHistory();
			if (hist!=null) {
				String historyString="";
				for (String h : hist) {
					historyString+=h + "\n\n";
				}
				historyText.setText(historyString);
			}
			JScrollPane js4 = new JScrollPane(historyText); 

			
			JTabbedPane jt =new JTabbedPane();
			jt.addTab("Properties", getJTable());
			// Only Timeseries parameters get this extra tab, which lands second, right after
			// Properties.
			if(par!=null && par instanceof Timeseries)
				jt.addTab("Timeseries", getTimeseriesChart(par));
			jt.addTab("Comments", js);
			jt.addTab("Cases" , js2);
			jt.addTab("Dependencies" , js3);
			jt.addTab("History" , js4);
			mainPanel.add(jt, null);
		}
		return mainPanel;
	}
	
	/**
	 * Shows the parameter's print string in a scrollable text area rather than a drawn chart.
	 */
	private Component getTimeseriesChart(Parameter par) {
		JTextArea printText =new JTextArea();
		printText.setText(par.getPrintString());
		return new JScrollPane(printText);
	}

	/**
	 * Relies on getJTable having built jTable with a ParameterViewTableModel; the cast fails for
	 * any other model.
	 */
	private void showPar(Parameter par) {
		((ParameterViewTableModel)jTable.getModel()).setPar(par);
	}

	private void initialize() {
		this.setSize(500,300);
		this.setContentPane(getMainContentPane());
		this.setTitle("Parameter view");
	}

	private JPanel getMainContentPane() {
		if (contentPane == null) {
			titleLabel = new JLabel();
			// This initial text is overwritten by the constructor once the parameter name is
			// known.
			titleLabel.setText("JLabel");
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			contentPane = new JPanel();
			contentPane.setLayout(new BorderLayout());
			// Close button at the bottom, tabs in the centre, title on top.
			contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			contentPane.add(getMainPanel(), BorderLayout.CENTER);
			contentPane.add(titleLabel, BorderLayout.NORTH);
		}
		return contentPane;
	}

	/**
	 * This method initializes closeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCloseButton() {
		if (this.closeButton == null) {
			this.closeButton = new JButton();
			this.closeButton.setText("Close");
			this.closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disposing releases the window and ends the modal wait in the caller.
					ParameterInspectionDialog.this.dispose();

				}
			});
		}
		return this.closeButton;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (this.jTable == null) {
			// The model starts with an empty Parameter until showPar supplies the real one.
			this.jTable = new JTable(new ParameterViewTableModel());
		}
		return this.jTable;
	}
	public static void main(String [] args) {
		// Runs the dialog with no owner frame on a parameter built in place.
		ParameterInspectionDialog dialog = new ParameterInspectionDialog(null, new Parameter("Kd", 3.14, 1.0, 7.0));
		dialog.setVisible(true);
	}
	

}
