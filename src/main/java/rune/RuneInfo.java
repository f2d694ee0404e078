/*
 * An immutable value built by RuneModeManager from a stored state. Of its fields, only the state
 * has a getter.
 */
package rune;

/**
 * A game's rune mode entry: the package, the user and its state (1 on, 0 off).
 */
public class RuneInfo {
    private final String mPkgName;
    private final int mUid;
    private final int mState;

    public RuneInfo(String pkgName, int uid, int state) {
        mPkgName = pkgName;
        mUid = uid;
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
