/*
 * Checks that a wizard moves through its model's steps by following each step's next id, stays on
 * a step that has none, and goes back to the step before.
 */
package se.belbezo.facilialib.gui.component.wizard;

import static org.junit.Assert.assertSame;

import javax.swing.JPanel;

import org.junit.Test;

public class JWizardTest {

    /**
     * Builds a step with an empty panel that points to nextId, and enables Next only when there is
     * a next id, so the last step c has Next disabled.
     */
    private static DefaultWizardStep step(String id, String nextId) {
        DefaultWizardStep step = new DefaultWizardStep(id);
        step.setComponent(new JPanel());
        step.setNextStepId(nextId);
        step.setNextEnabled(nextId != null);
        return step;
    }

    @Test
    public void stepsForwardAlongTheNextIdsAndBack() {
        DefaultWizardModel model = new DefaultWizardModel();
        DefaultWizardStep a = step("a", "b");
        DefaultWizardStep b = step("b", "c");
        DefaultWizardStep c = step("c", null);
        model.addStep(a);
        model.addStep(b);
        model.addStep(c);
        JWizard wizard = new JWizard();
        wizard.setModel(model);
        wizard.showFirstStep();
        assertSame(a, model.getCurrentStep());

        wizard.doNext();
        wizard.doNext();
        assertSame(c, model.getCurrentStep());
        // The last step has no next step, so Next stays where it is.
        wizard.doNext();
        assertSame(c, model.getCurrentStep());

        wizard.doBack();
        assertSame(b, model.getCurrentStep());
    }
}
