// Stand-in for the maker's miui.yellowpage.Log, written from its callers in this tree.
package miui.yellowpage;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
