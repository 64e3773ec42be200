package se.belbezo.babarlib.gui.components.plotView;

/**
 * Methods for choosing histogram bin widths; toString gives the display label.
 */
public enum BinSizeMethod {
    SCOTT("Scotts method"),
    CUSTOM("Custom"),
    FREEDMAN_DIACONIS("Freedman Diaconis"),
    STURGES("Sturges"),
    VENABLES_RIPLEY("Venables Ripley"),
    OPTIMAL("Optimal");

    /**
     * Name of the enum.
     */
    private String name;

    /**
     * Creates an enum.
     *
     * @param name Name of the enum.
     */
    private BinSizeMethod(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
