/*
 * An immutable pair of a display text and a fixed flag, passed to ScanEventDispatcher listeners.
 */
package scanresult;

/**
 * What one scan item reports: its text, and whether it was just put right.
 */
public class ScanItemResult {
    public final String text;
    public final boolean fixed;

    public ScanItemResult(String text, boolean fixed) {
        this.text = text;
        this.fixed = fixed;
    }
}
