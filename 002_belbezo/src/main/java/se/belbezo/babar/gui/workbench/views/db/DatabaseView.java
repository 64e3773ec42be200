/*
 * Builds a dockable database view: a card panel holding the import panel, plus two mutually
 * exclusive toggle actions that switch cards by name. createContent creates the database first,
 * because the import panel is constructed with it, then lays out the cards and shows the import
 * card.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.HorizontalLayout;

import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.views.db.posiva.PosivaDatabase;
import se.belbezo.facilialib.resources.Resources;

public class DatabaseView extends AbstractView{

    static String ID = "DatabaseView";
    static String TITLE = "Database";
    private JPanel viewp;
    private CardLayout cardLayout;
    private final String IMPORT = "Import view";
    private final String EXPORT = "Export view";
    /**
     * A PosivaDatabase created in createContent and shared with the import panel.
     */
    private AbstractDatabase db;

    public DatabaseView() {
        super(ID,TITLE,Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/DatabaseView16.png"));

    }

    private void initDB() {
     db = new PosivaDatabase();
    }
    @Override
    public int getInitSide() {
        return 16;
    }

    @Override
    public JComponent createContent() {
        initDB();
        JPanel contentPane = new JPanel(new BorderLayout(20,20));
        JPanel buttonp = new JPanel(new HorizontalLayout(4));

        JToggleButton togglePlaybackButton = new JToggleButton(new SwitchSubviewAction(IMPORT));
        JToggleButton toggleRecordButton = new JToggleButton(new SwitchSubviewAction(EXPORT));
          ButtonGroup buttonGroup = new ButtonGroup();
          buttonGroup.add(togglePlaybackButton);
          buttonGroup.add(toggleRecordButton);
       contentPane.add(buttonp,BorderLayout.NORTH);

        // viewp and cardLayout must exist before addviews and switchView use them.
        cardLayout = new CardLayout();

        viewp = new JPanel(cardLayout);

        contentPane.add(viewp,BorderLayout.CENTER);
          addviews();
          // setSelected does not fire the action, so the import card is shown explicitly on the
          // next line.
          togglePlaybackButton.setSelected(true);
          switchView(IMPORT);
        return contentPane;
    }



  private void addviews() {
    // The card name IMPORT is the key that switchView later shows.
    viewp.add(new ImportPanel(db),IMPORT);
    

  }

  /**
   * 
   * Switches visible component
   * 
   * @param name name of the card to show
   */
  public void switchView(String name) {
    cardLayout.show(viewp, name);
  }

  public class SwitchSubviewAction extends AbstractAction {

    private String view;

    public SwitchSubviewAction(String arg0) {
      // The icon follows the name prefix: "Import view" gets Import16, anything else, such as
      // "Export view", gets Export16.
      super
              (
              arg0,
              arg0.startsWith("Import") ? Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/Import16.png")
              : Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/Export16.png"));
      // Kept as the card name passed to switchView.
      this.view = arg0;
    }

    public void actionPerformed(ActionEvent e) {
      switchView(view);
    }

  }
}
