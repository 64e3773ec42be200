/*
 * Shows read-only statistics of a distribution in a grid of text fields for the pdf editor.
 * createView builds fourteen non-editable fields and lays them out two label-field pairs per row.
 * setDistribution fills them from the distribution's getters, or resets all of them to N/A when
 * given null. Each value passes through setText and format, which turn NaN into N/A and scroll the
 * field back to its start. The fields are created in createView, so setDistribution and clear rely
 * on it having run first.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.math.stat.samp.IDistribution;

/**
 * 
 * Class for viewing statistical properties of the distribution in the pdf editor.
 * 
 * 
 */
public class DistributionPropertiesView extends AbstractDistributionView {

    /**
     * Package-private; each field is null until createView assigns it.
     */
    JTextField minTF;
    JTextField maxTF;
    JTextField rangeTF;
    JTextField meanTF;
    JTextField modeTF;
    JTextField medianTF;
    JTextField stdTF;
    JTextField varTF;
    JTextField skewTF;
    JTextField kurtTF;
    JTextField cvTF;
    JTextField perc5TF;
    JTextField perc95TF;
    JTextField entropyTF;
    JPanel view;

    public DistributionPropertiesView(DistributionModel model) {
        super(model);
    }

    @Override
    protected JPanel createView() {
        JPanel propertiesP = new JPanel();
        // An empty 5-pixel border on every side keeps the grid off the panel edge.
        propertiesP.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        minTF = ComponentFactory.createTextField();
        maxTF = ComponentFactory.createTextField();
        rangeTF = ComponentFactory.createTextField();
        meanTF = ComponentFactory.createTextField();
        modeTF = ComponentFactory.createTextField();
        medianTF = ComponentFactory.createTextField();
        stdTF = ComponentFactory.createTextField();
        varTF = ComponentFactory.createTextField();
        skewTF = ComponentFactory.createTextField();
        kurtTF = ComponentFactory.createTextField();
        cvTF = ComponentFactory.createTextField();
        perc5TF = ComponentFactory.createTextField();
        perc95TF = ComponentFactory.createTextField();
        entropyTF = ComponentFactory.createTextField();
        // The fields only display computed values, so user edits are blocked.
        minTF.setEditable(false);
        maxTF.setEditable(false);
        rangeTF.setEditable(false);
        meanTF.setEditable(false);
        modeTF.setEditable(false);
        medianTF.setEditable(false);
        stdTF.setEditable(false);
        varTF.setEditable(false);
        skewTF.setEditable(false);
        kurtTF.setEditable(false);
        cvTF.setEditable(false);
        perc5TF.setEditable(false);
        perc95TF.setEditable(false);
        entropyTF.setEditable(false);
        // Layout
        FormLayout layout = new FormLayout("right:max(30dlu;pref), 3dlu, 50dlu,3dlu,right:max(30dlu;pref),3dlu,50dlu"); //$NON-NLS-1$
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, propertiesP);
        // Display
        builder.appendSeparator("Properties"); //$NON-NLS-1$
        // Each append fills a label cell and a field cell and moves past the gap; nextLine after
        // every second pair starts a new row.
        builder.append("Min", minTF); //$NON-NLS-1$
        builder.append("Max", maxTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("Range", rangeTF); //$NON-NLS-1$
        builder.append("Mean", meanTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("Mode", modeTF); //$NON-NLS-1$
        builder.append("Median", medianTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("Std. dev.", stdTF); //$NON-NLS-1$
        builder.append("Variance", varTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("Skewness", skewTF); //$NON-NLS-1$
        builder.append("Kurtosis", kurtTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("Coef. of Var.", cvTF); //$NON-NLS-1$
        builder.append("Entropy", entropyTF); //$NON-NLS-1$
        builder.nextLine();
        builder.append("5%", perc5TF); //$NON-NLS-1$
        builder.append("95%", perc95TF); //$NON-NLS-1$
        builder.nextLine();
        return propertiesP;
    }

    @Override
    protected void setDistribution(IDistribution distribution) {

        if (distribution != null) {
            // If any getter throws, fields already filled keep their new text, the entropy field
            // shows N/A and the remaining fields keep their previous text.
            try {

                setText(maxTF, distribution.max());
                setText(minTF, distribution.min());
                setText(rangeTF, distribution.range());
                setText(meanTF, distribution.mean());
                setText(modeTF, distribution.mode());
                setText(medianTF, distribution.median());
                setText(stdTF, distribution.std());
                setText(varTF, distribution.var());
                setText(skewTF, distribution.skew());
                setText(kurtTF, distribution.kurt());
                setText(cvTF, distribution.cv());
                // These values fill the fields labelled 5% and 95%, using probabilities 0.05 and
                // 0.95.
                setText(perc5TF, distribution.inv(0.05));
                setText(perc95TF, distribution.inv(0.95));
                setText(entropyTF, distribution.entropy());
            } catch (Exception e) {
                entropyTF.setText("N/A"); //$NON-NLS-1$
            }
        } else {
            clear();
        }

    }

    private void setText(JTextField field, Double value) {
        field.setText(format(value));
        // The caret is moved to position 0 so a value longer than the 50dlu field shows its
        // leading digits rather than its end.
        field.setCaretPosition(0);
    }

    String format(double d) {
        // Example: NaN gives "N/A", 0.5 gives "0.5", and 1.0E-7 gives "1.0E-7" in
        // Double.toString's own notation.
        if (Double.isNaN(d)) {
            return "N/A"; //$NON-NLS-1$
        } else {
            return Double.toString(d);
        }
    }

    /**
     * Resets every field to N/A; setDistribution calls this when it receives null.
     */
    public void clear() {
        maxTF.setText("N/A"); //$NON-NLS-1$
        minTF.setText("N/A"); //$NON-NLS-1$
        rangeTF.setText("N/A"); //$NON-NLS-1$
        meanTF.setText("N/A"); //$NON-NLS-1$
        modeTF.setText("N/A"); //$NON-NLS-1$
        medianTF.setText("N/A"); //$NON-NLS-1$
        stdTF.setText("N/A"); //$NON-NLS-1$
        varTF.setText("N/A"); //$NON-NLS-1$
        skewTF.setText("N/A"); //$NON-NLS-1$
        kurtTF.setText("N/A"); //$NON-NLS-1$
        cvTF.setText("N/A"); //$NON-NLS-1$
        perc5TF.setText("N/A"); //$NON-NLS-1$
        perc95TF.setText("N/A"); //$NON-NLS-1$
        entropyTF.setText("N/A"); //$NON-NLS-1$
    }

    public static void main(String[] s) {
    }

}
