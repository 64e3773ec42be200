/*
 * Edits the properties of one project: the name appears as a label, while the author field and
 * description pane write each change straight into the project's ProjectProperties. readValues
 * stores the project in a field that every listener reads, then fills the editors.
 * createSettingsContent builds the editors and ends by calling readValues for the workbench's
 * selected project. The inner name field renames that same project and marks its content invalid
 * when another project holds the name.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.beans.PropertyVetoException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ProjectProperties;
import se.belbezo.babar.gui.component.NameTextField;
import se.belbezo.babar.gui.component.editor.DescriptionPanel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.settingsView.PropertySettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsUtil;
import se.belbezo.babarlib.gui.util.AbstractDocumentListener;

public class ProjectSettingsPage extends PropertySettingsPage {
   public class ProjectDescriptionPanel extends DescriptionPanel
   {
   }

   /**
    * As an inner class it reads and renames whichever project readValues last stored in the
    * enclosing page.
    */
   public class ProjectNameTextField extends NameTextField
   {
   	public ProjectNameTextField()
      {
   		// Renames the project only when the typed name is non-blank, no other project in the
   		// workbench has that name, and the name actually differs.
   		getDocument().addDocumentListener(new AbstractDocumentListener(){
				@Override
				public void changedOccured(DocumentEvent e) {
					try {
	               // Takes the whole document text, so each keystroke tries the full typed name,
	               // not just the change.
	               String content = e.getDocument().getText(0, e.getDocument().getLength());
	               if (!content.trim().isEmpty()){
	               	BabarProject project2 = BabarWorkbench.findProjectByName(content);
	               	// Finding this same project is allowed, so re-typing the current name passes
	               	// the uniqueness check and the equals test then skips a redundant setName.
	               	if (project2 == null || project2 == project)
	               		if (!project.getName().equals(content))
		               		project.setName(content);
	               }
               } catch (BadLocationException | PropertyVetoException e1)
               {
               }
				}
   		});
      }

   	@Override
		protected void validateContent()
      {
   		super.validateContent();
			// Content is valid only if looking up the project's name returns this page's project.
			BabarProject projectWithName = BabarWorkbench.findProjectByName(project.getName());
			if (projectWithName != project){
   			setContentValid(false);
   		}
			else
				setContentValid(isContentValid());
      }
   }
   
   public class AuthorTextField extends JTextField
   {
   	public AuthorTextField()
      {
   		getDocument().addDocumentListener(new AbstractDocumentListener()
         {
				@Override
				public void changedOccured(DocumentEvent e)
            {
					try {
	               String content = e.getDocument().getText(0, e.getDocument().getLength());
						// Stores the full text on every change; with no project loaded the edit
						// stays only in the field.
						if (project != null) project.getDataModel().getProjectProperties().setAuthor(content);
               } catch (BadLocationException e1) {
	               e1.printStackTrace();
               }
            }
   		});
      }
   }
	private static final String ID = "project-properties";
	private JLabel lblName;

	private JTextField authorTextField;
	protected boolean silent;
	private static final String TITLE = "Project properties";
	private JTextPane commentTextArea;
   /**
    * The project being edited; null until readValues runs or when no project is selected, in which
    * case the author and description listeners write nothing.
    */
   private BabarProject project;
   private JTextPane commentTextAreaText;

   @Override
	public void readValues(BabarProject project) {
		// Assigned before the fields are filled, because filling them fires listeners that write
		// to this project. With no project selected the fields stay empty.
		this.project = project;
		if (project == null) return;
   	
		lblName.setText(project.getName());
		ProjectProperties pp = project.getDataModel().getProjectProperties();
		commentTextArea.setText(pp.getComment());
		authorTextField.setText(pp.getAuthor());
   }

   public ProjectSettingsPage() {
		super(TITLE);
	}

	@Override
	protected void createSettingsContent(JPanel content) {
		// One 300dlu column; the description row is fixed at 200dlu and holds a scroll pane, so
		// longer text scrolls inside it.
		content.setLayout(new FormLayout("fill:300dlu" , "fill:pref,4dlu,fill:pref,4dlu,fill:pref:grow,4dlu,fill:pref,4dlu,fill:pref,4dlu," +
				"pref,4dlu,fill:200dlu,4dlu,pref"));
		lblName = new JLabel();
   	authorTextField = new AuthorTextField();
		CellConstraints cc = new CellConstraints();
		content.add(SettingsUtil.createHeader(TITLE), cc.xy(1,1));
		content.add(new JLabel("Name:"), cc.xy(1,3));
		content.add(lblName, cc.xy(1, 5));
		content.add(new JLabel("Author:"), cc.xy(1,7));
		content.add(authorTextField, cc.xy(1, 9));
		content.add(new JLabel("Description:"), cc.xy(1,11));
		commentTextArea = createCommentTextArea();
		JScrollPane commentSP = new JScrollPane(commentTextArea);
		content.add(commentSP, cc.xy(1, 13));

		// Fills the new editors right away, so the page opens showing the selected project, or
		// stays empty with none.
		readValues(BabarWorkbench.getSelectionManager().getSelectedProject());
	}
	
	private JTextPane createCommentTextArea(){
		final JTextPane area = new JTextPane();
		area.getDocument().addDocumentListener(new AbstractDocumentListener(){
			@Override
			public void changedOccured(DocumentEvent e) {
				try {
					// Reads the whole text of the pane, so the comment property always holds the
					// full description.
					String text = area.getDocument().getText(0, e.getDocument().getLength());
					if (project != null) project.getDataModel().getProjectProperties().setComment(text);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
		return area;
	}
	
}
