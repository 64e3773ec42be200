/*
 * Drives the distribution editor views through one shared DistributionModel. The field view picks
 * a distribution from its combo box and edits parameters through text fields. The calculation view
 * turns probability and percentile fields into x values, which the model's range then reports.
 * Each test calls getView() before using a view's fields, and reads results back from the model.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

import se.belbezo.facilialib.gui.component.textfield.SettingTextField;
import se.belbezo.math.stat.samp.dist.Norm;

public class DistributionEditorTest {

    /**
     * Depth-first search for the n-th SettingTextField, counting from 0, or null if there are
     * fewer. The && short-circuits, so n is decremented only on a field; with n = 1 the first
     * field turns n to 0 and the second is returned.
     */
    private static SettingTextField parameterField(Container container, int n) {
        for (Component c : container.getComponents()) {
            if (c instanceof SettingTextField && n-- == 0) {
                return (SettingTextField) c;
            }
            if (c instanceof Container) {
                SettingTextField found = parameterField((Container) c, n);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedDistributionTakesValidParametersAndMarksInvalidOnes() {
        DistributionModel model = new DistributionModel();
        DistributionFieldView view = new DistributionFieldView(model);
        view.getView();
        for (int i = 0; i < view.pdfCB.getItemCount(); i++) {
            if ("Normal".equals(String.valueOf(view.pdfCB.getItemAt(i)))) {
                view.pdfCB.setSelectedIndex(i);
            }
        }
        assertTrue(model.getDistribution() instanceof Norm);

        // Index 1 is the second parameter field, which the assertions tie to getPar(1) of the
        // normal distribution.
        SettingTextField sigma = parameterField(view.getView(), 1);
        sigma.setText("2.5");
        assertNull(sigma.getErrorMessage());
        assertEquals(2.5, (Double) model.getDistribution().getPar(1), 0);

        // The invalid value is marked and never reaches the distribution.
        sigma.setText("-2");
        assertNotNull(sigma.getErrorMessage());
        assertTrue((Double) model.getDistribution().getPar(1) > 0);
    }

    @Test
    public void quantilesAndPercentilesGiveValuesAndTheRange() {
        DistributionModel model = new DistributionModel();
        DistributionCalculationView view = new DistributionCalculationView(model);
        view.getView();
        model.setDistribution(new Norm(0, 1));

        // Under Norm(0, 1), 0.975 gives 1.95996 and percentile 5 gives -1.64485; moving the mean
        // to 1 shifts both by exactly 1.
        view.xQuantTF.setText("0.975");
        assertEquals(1.95996, view.getX(), 1e-4);
        view.xMinPercTF.setText("5");
        assertEquals(-1.64485, view.getMinX(), 1e-4);

        DistributionRange range = model.getRange();
        assertEquals(view.getX(), range.getX());
        assertEquals(view.getMinX(), range.getMinX());
        assertNull(range.getMaxX());

        // A new distribution recomputes x and X1 from the kept fields, and the range follows them.
        model.setDistribution(new Norm(1, 1));
        assertEquals(2.95996, model.getRange().getX(), 1e-4);
        assertEquals(-0.64485, model.getRange().getMinX(), 1e-4);
    }
}
