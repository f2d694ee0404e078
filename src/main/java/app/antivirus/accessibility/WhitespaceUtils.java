/*
 * Reports whether a string holds only whitespace, stepping by code point so surrogate pairs count
 * once; empty returns true.
 */
package app.antivirus.accessibility;

public abstract class WhitespaceUtils {

    public static boolean isBlank(String str) {
        for (int i = 0, len = str.length(); i < len;) {
            int codePoint = str.codePointAt(i);

            if (!Character.isWhitespace(codePoint)) {
                return false;
            }

            i += Character.charCount(codePoint);
        }

        return true;
    }
}
