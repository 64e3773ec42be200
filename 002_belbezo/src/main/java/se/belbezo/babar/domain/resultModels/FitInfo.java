/*
 * Pairs the fit method with the goodness-of-fit method used for one fit; both are set only by the
 * constructor, as there are no setters.
 */
package se.belbezo.babar.domain.resultModels;

import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;

public class FitInfo {

    private EFitMethod fitMethod;

    private EGOFMethod gofMethod;

    public FitInfo(EFitMethod fitMethod, EGOFMethod gofMethod) {
        this.fitMethod = fitMethod;
        this.gofMethod = gofMethod;
    }

    public EFitMethod getFitMethod() {
        return fitMethod;
    }

    public EGOFMethod getGOFMethod() {
        return gofMethod;
    }
}
