/*
 * Lazily created singleton that encodes a lock-pattern cell list as a string of digit characters,
 * one per cell and in pattern order. Both LockPatternView cell types use the same arithmetic, so
 * the same cells give the same string either way.
 */
package app.lock.compat;

import com.miui.applicationlock.widget.LockPatternView;

import java.util.List;

public class SimplePatternEncoder extends PatternEncoder {
    private static SimplePatternEncoder instance;

    /**
     * Locking on the class makes concurrent first calls create exactly one instance.
     */
    public static SimplePatternEncoder getSingleton() {
        SimplePatternEncoder result;
        synchronized (SimplePatternEncoder.class) {
            if (instance == null) {
                instance = new SimplePatternEncoder();
            }
            result = instance;
        }
        return result;
    }

    private SimplePatternEncoder() {
    }

    // Each cell becomes one character: '1' + row * 3 + column.
    @Override
    public String encodePattern(List<LockPatternView.Cell> list) {
        // A null list gives the empty string, the same result as an empty list.
        if (list == null) {
            return "";
        }
        int size = list.size();
        byte[] bArr = new byte[size];
        for (int i = 0; i < size; i++) {
            LockPatternView.Cell cell = list.get(i);
            // Example: row 1, column 2 gives 1*3+2+49 = 54, the character '6'. On a 3x3 grid the
            // cells map to '1' through '9', and a repeated cell repeats its character.
            bArr[i] = (byte) (((cell.getRow() * 3) + cell.getColumn()) + 49);
        }
        return new String(bArr);
    }

    @Override
    public String encodeMiuiPattern(List<com.android.internal.widget.LockPatternView.Cell> list) {
        if (list == null) {
            return "";
        }
        int size = list.size();
        byte[] bArr = new byte[size];
        for (int i = 0; i < size; i++) {
            com.android.internal.widget.LockPatternView.Cell cell = list.get(i);
            // Same mapping as encodePattern, applied to the other cell type.
            bArr[i] = (byte) (((cell.getRow() * 3) + cell.getColumn()) + 49);
        }
        return new String(bArr);
    }
}
