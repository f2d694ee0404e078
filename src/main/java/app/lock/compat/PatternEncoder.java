/*
 * Abstract encoder that turns lock-pattern cell lists from two LockPatternView types into strings;
 * getInstance returns the shared SimplePatternEncoder.
 */
package app.lock.compat;

import com.miui.applicationlock.widget.LockPatternView;

import java.util.List;

public abstract class PatternEncoder {
    public abstract String encodePattern(List<LockPatternView.Cell> list);

    public abstract String encodeMiuiPattern(List<com.android.internal.widget.LockPatternView.Cell> list);

    public static PatternEncoder getInstance() {
        return SimplePatternEncoder.getSingleton();
    }
}
