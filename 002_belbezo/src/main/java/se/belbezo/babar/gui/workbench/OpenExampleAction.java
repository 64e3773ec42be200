/*
 * Menu action titled after an example. It keeps only the example's key, looks the example up again
 * in BabarExamples each time it runs, and asks the workbench to open it.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.examples.BabarExample;
import se.belbezo.babar.examples.BabarExamples;

public class OpenExampleAction extends AbstractAction {

    private String exampleKey;

    public OpenExampleAction (BabarExample example){
        super(example.getTitle());

        exampleKey = example.getKey();
    }

    public void actionPerformed(ActionEvent e) {
        BabarExample example =
            BabarExamples.getExample(exampleKey);

        BabarWorkbench.getWorkbench().openExample(
            example);
    }
}
