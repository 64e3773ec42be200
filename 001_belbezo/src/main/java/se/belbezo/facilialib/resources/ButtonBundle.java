/*
 * Supplies the properties of Swing actions under keys of the form ActionName.property: display
 * names, Ctrl-based accelerators, mnemonics as boxed key codes, icons and short descriptions. The
 * table is built each time a bundle instance is constructed, and each icon is loaded at that
 * moment through Resources.getImageIcon and its shared image cache. ListResourceBundle reads the
 * array through getContents and serves lookups from it.
 */
package se.belbezo.facilialib.resources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.KeyStroke;

public class ButtonBundle extends ListResourceBundle 
{
  /**
   * An action leaves out any property it lacks: SaveAsProjectAction has no icon, and
   * ExitProjectAction has no accelerator. CTRL_MASK + SHIFT_MASK adds two distinct bit flags, so
   * the sum equals their bitwise OR.
   */
  private final Object[][] contents = 
    {
      {"NewProjectAction.name", "New project"},
      {"NewProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK)},
      {"NewProjectAction.mnemonic", new Integer(KeyEvent.VK_N)},
      {"NewProjectAction.icon",Resources.getImageIcon("se/belbezo/facilialib/resources/images/desktop/New16.png")},
      {"NewProjectAction.shortDescription","Create a new project"},      
      
      {"OpenProjectAction.name", "Open"},
      {"OpenProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK)},
      {"OpenProjectAction.mnemonic", new Integer(KeyEvent.VK_O)},
      {"OpenProjectAction.icon",Resources.getImageIcon("se/belbezo/facilialib/resources/images/desktop/Open16.png")},
      {"OpenProjectAction.shortDescription","Open a project"},
      
      {"SaveProjectAction.name", "Save"},
      {"SaveProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK)},
      {"SaveProjectAction.mnemonic", new Integer(KeyEvent.VK_S)},
      {"SaveProjectAction.icon",Resources.getImageIcon("se/belbezo/facilialib/resources/images/desktop/Save16.png")},
      {"SaveProjectAction.shortDescription","Save the current project"},
      
      {"SaveAsProjectAction.name", "Save As"},
      {"SaveAsProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK)},
      {"SaveAsProjectAction.mnemonic", new Integer(KeyEvent.VK_A)},
      {"SaveAsProjectAction.shortDescription","Save the current project with a new name"},
      
      {"CloseProjectAction.name", "Close project"},
      {"CloseProjectAction.mnemonic", new Integer(KeyEvent.VK_C)},
      {"CloseProjectAction.icon",Resources.getImageIcon("se/belbezo/facilialib/resources/images/desktop/Close16.png")},
      {"CloseProjectAction.shortDescription","Close the current project"},
      
      {"ExitProjectAction.name", "Exit"},
      {"ExitProjectAction.mnemonic", new Integer(KeyEvent.VK_E)},
      {"ExitProjectAction.shortDescription","Exit the application"},
             
      {"OkAction.name", "Ok"},
      {"OkAction.mnemonic", new Integer(KeyEvent.VK_O)},
      
      {"CancelAction.name", "Cancel"},
      {"CancelAction.mnemonic", new Integer(KeyEvent.VK_C)},
      
      {"PDFChartAction.name", "PDF"},
      {"CDFChartAction.name", "CDF"},
      {"SurvivalChartAction.name", "Survival"},
      {"HazardChartAction.name", "Hazard"},
      {"CumulativeHazardChartAction.name", "Cum. Hazard"},

      // The matrix component's zoom actions (BasicMatrixUI)
      {"AutoZoomAction.name", "Auto-zoom"},
      {"ZoomInAction.name", "Zoom in"},
      {"ZoomOutAction.name", "Zoom out"},
      {"ZoomSelectionAction.name", "Zoom selection"}
    };

  /**
   * Returns the same array instance on every call, so a caller that changed it would change the
   * bundle.
   */
  @Override
  public Object[][] getContents() 
  {
    return contents;
  }
  
  /**
   * Constructing the bundle runs the field initializer, so this loads every icon. What is printed
   * is Object's default toString, not the bundle's entries.
   */
  public static void main(String[] args)
  {
    System.out.println(new ButtonBundle());
  }
}
