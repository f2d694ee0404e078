package seldetix;

/**
 * Plain holder. SeldeTixReporter passes every string field through unchanged.
 */
public class SeldeTixResult {
    public String resultAfter;
    public String resultBefore;
    public String ratio;
    public String timeAfter;
    public String timeBefore;
}
