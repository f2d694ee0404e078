// Stand-in for the maker's miuix auto-density activity contract, written from its callers in this tree.
package miuix.autodensity;

public interface IDensity {
    /** The width in dp that the UI is laid out against. */
    int getRatioUiBaseWidthDp();

    boolean shouldAdaptAutoDensity();
}
