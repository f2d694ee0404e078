// Stand-in for the maker's miui.process.ForegroundInfo, written from its callers in this tree.
package miui.process;

/** Which app is in the foreground now and which was before. */
public class ForegroundInfo {
    public String mForegroundPackageName;
    public int mForegroundUid = -1;
    public String mLastForegroundPackageName;
    public int mFlags;

    public void resetFlags() {
        mFlags = 0;
    }
}
