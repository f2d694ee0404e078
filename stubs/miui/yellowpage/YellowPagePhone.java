// Stand-in for the maker's miui.yellowpage.YellowPagePhone, written from its callers in this tree.
package miui.yellowpage;

/** A number's yellow-page entry and its category id. */
public class YellowPagePhone {
    private final int cid;

    public YellowPagePhone(int cid) {
        this.cid = cid;
    }

    public int getCid() {
        return cid;
    }
}
