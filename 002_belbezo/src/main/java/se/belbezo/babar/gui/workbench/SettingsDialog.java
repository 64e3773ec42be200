/*
 * Modal settings dialog shared through getInstance, with a link list on the left and a single
 * content area. The links map ties each link label to a page class. Choosing a link makes a new
 * instance of that class reflectively and swaps its content into holderP, while the open methods
 * build a page directly, swap it in and show the dialog. Close and Escape only hide the dialog, so
 * the same instance and its last page are reused next time.
 */
package se.belbezo.babar.gui.workbench;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.gui.workbench.views.analysis.MCMCSettingsPage;
import se.belbezo.babar.gui.workbench.views.analysis.ProjectSettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.AbstractControlPanel;
import se.belbezo.babar.gui.workbench.views.settingsView.ApplicationSettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.DataFormatSettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.FitSettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.IContentPage;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsUtil;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsViewHolder;
import se.belbezo.babar.gui.workbench.views.settingsView.UnitSettingsPage;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class SettingsDialog
    extends JDialog {


  /**
   * Created lazily by getInstance and never reset.
   */
  private static SettingsDialog instance;

  private Container contentP;

  private SettingsViewHolder currentSubViewHolder;

    private AbstractControlPanel controlP;

  /**
   * Holds only the current page's content, which switchView replaces.
   */
  private final JPanel holderP;

  /**
   * Insertion order sets both the order of the links and the index that setActiveView uses.
   */
  private final LinkedHashMap<String, Class> links =
      new LinkedHashMap<String, Class>();

  private final LinkListPanel cp;

  private IPageChangeListener pageSwitchHandler;

    /**
     * Skips activeViewN entries and instantiates the next page class, without showing the dialog;
     * setActiveView(2) gives the column formats page. A value past the last entry makes the
     * iterator throw NoSuchElementException, and a negative value selects the first page.
     */
    public void setActiveView(int activeViewN) throws InstantiationException, IllegalAccessException {

        Iterator i = links.values().iterator();

        for (int a = 0; a < activeViewN; a++) {
            i.next();
        }

        IContentPage s = (IContentPage)((Class)i.next()).newInstance();

        switchView(s.createContent());
    }

    public void open(){
            // The dialog is modal, so this call blocks until Close or Escape hides it.
            this.setVisible(true);
    }


    public void openPage (IContentPage page) {
        // The content is swapped in before showing, because open does not return until the dialog
        // is hidden.
        switchView(page.createContent());
        open ();
    }

    public void openAppSettings () {
        openPage (new ApplicationSettingsPage ());
    }



   public void openColumnSettings(ColumnFormat f) {
       openPage(new DataFormatSettingsPage());
   }
   public void openColumnSettings () {

     ColumnBasedData data =
         BabarWorkbench.getSelectionManager().getSelectedDataObject();

     if (data != null)
       openColumnSettings(data.getColumnFormat());
     else
       openColumnSettings((ColumnFormat) null);
   }

       public void openUnitSettingsSettings() {
       openPage(new UnitSettingsPage());
   }

       public void openFitSettings() {
       openPage(new FitSettingsPage());
   }

       public void openMCMCSettings() {
         openPage(new MCMCSettingsPage());
   }

       public void openProjectSettings() {
           openPage(new ProjectSettingsPage());
   }

    public SettingsDialog(JFrame frame) {

        super(frame, "Settings", true);

        // Each page class here needs an accessible no-argument constructor, since pages are
        // created through newInstance.
        links.put("Application settings", ApplicationSettingsPage.class);
        links.put("Project properties", ProjectSettingsPage.class);
        links.put("Column formats", DataFormatSettingsPage.class);
        links.put("Unit Settings", UnitSettingsPage.class);
        links.put("Fit Settings", FitSettingsPage.class);
        links.put("Simulation Settings", MCMCSettingsPage.class);

        holderP = new JPanel();

        holderP.setLayout(new BorderLayout());

        // Five columns and three rows. The link panel spans column 1 on every row, the content
        // holder sits at column 3 of row 1, and the Close button aligns to the right and bottom of
        // row 2.
        getContentPane().setLayout(new FormLayout("fill:pref,10dlu,fill:pref,fill:pref:grow,20px",
                                                  "fill:pref,fill:pref:grow,fill:20px"));

        CellConstraints cc = new CellConstraints();

        cp = createControlP();

        getContentPane().add(cp, cc.xywh(1, 1, 1, 3));
        getContentPane().add(holderP, cc.xy(3, 1));
        JPanel buttons = createButtonPanel();

        getContentPane().add(buttons, cc.xywh(3,2,2,1,"r,b"));

        SettingsUtil.conf(buttons);


        JPanel simulP = new JPanel();
        SettingsUtil.conf(simulP);
        JPanel statusP = new JPanel(new BorderLayout());
        SettingsUtil.conf(statusP);

        JPanel eastP = new JPanel();
        SettingsUtil.conf(eastP);

        getContentPane().add(simulP, cc.xywh(4, 1, 2, 3));
        getContentPane().add(statusP, cc.xywh(3, 3, 3, 1));

        getContentPane().add(eastP, cc.xywh(2,1,2,3));

        // Shows the application settings page first. If it cannot be instantiated, the error is
        // printed and the content area stays empty.
        try {
            switchView(((IContentPage)links.get("Application settings").newInstance()).createContent());
        } catch (InstantiationException ex) {
          ex.printStackTrace();
        } catch (IllegalAccessException ex) {
          ex.printStackTrace();
        }
    }

  private JPanel createButtonPanel() {

    JPanel buttons = new JPanel(new BorderLayout());
    JButton close = new JButton("Close");

    close.addActionListener(new ActionListener (){

      public void actionPerformed(ActionEvent p1) {
        // Hides rather than disposes, so getInstance can show the same dialog again.
        setVisible(false);
      }
    });

    buttons.add(close, BorderLayout.EAST);

    SettingsUtil.conf(buttons);
    return buttons;

  }

  /**
   * JDialog calls this while setting itself up, so the Escape binding exists from construction.
   * Escape hides the dialog just as Close does.
   */
  protected JRootPane createRootPane() {

    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane rootPane = new JRootPane();

    rootPane.registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                setVisible(false);
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;

  }

  private LinkListPanel createControlP () {

    final LinkListPanel cp = new LinkListPanel();
        for (Iterator it = links.keySet().iterator(); it.hasNext();) {
        String key = (String)it.next();

        cp.addLink(key);
    }


    pageSwitchHandler = new IPageChangeListener (){
        public void requestPageChange(String key) {

            // Keys come from the same map, so every link created above finds its class. A fresh
            // page instance is made on each click, and a reflection failure only prints and leaves
            // the current view.
            Class clazz = links.get(key);

             try {

                 IContentPage page = (IContentPage)clazz.newInstance();

                 switchView (page.createContent());
             } catch (InstantiationException ex) {
                 ex.printStackTrace();
             } catch (IllegalAccessException ex) {
                 ex.printStackTrace();
             }
        }

    };

    cp.addPageSwitchListener(pageSwitchHandler);

    return cp;


  }

  private void switchView(Component view) {

    // Clears the holder first so only the new page remains. The revalidate and repaint below make
    // Swing lay out and redraw the changed children.
    holderP.removeAll();

    holderP.add(view, BorderLayout.CENTER);

    SettingsUtil.conf(holderP);

    holderP.revalidate();
    repaint();

  }

  public static SettingsDialog getInstance() {

    // The first call builds the dialog owned by the workbench frame. Every call then resets the
    // size to 700 by 700 and recentres the dialog on that frame, so a size the user chose is lost
    // on the next call.
    if (instance == null)
      instance = new SettingsDialog(BabarWorkbench.getWorkbench().getFrame());
    instance.setSize(new Dimension(700, 700));
    instance.setResizable(true);
    instance.setLocationRelativeTo(BabarWorkbench.getWorkbench().getFrame());

    return instance;
  }


}
