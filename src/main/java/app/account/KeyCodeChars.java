/*
 * Turns integer key codes into the characters they type, using two fixed tables that are filled
 * once when the class loads. The base table holds digits, upper-case letters and punctuation. The
 * shift table holds an alternate symbol for a subset of those same codes. getChar always consults
 * the base table first, so a code missing there gives null even when the shift table has it. It
 * then picks the shifted symbol, or lower-cases the base character.
 */
package app.account;

import java.util.HashMap;
import java.util.Map;

public abstract class KeyCodeChars {
    private static final Map keyCodeToChar;
    private static final Map shiftKeyCodeToChar;

    static {
        final Map map = new HashMap();
        keyCodeToChar = (Map) map;
        final HashMap hashMap = new HashMap();
        shiftKeyCodeToChar = hashMap;
        // Two separate ranges, 144–153 and 7–16, both map to '0'–'9', and isNumberKey checks
        // exactly these two ranges.
        map.put(144, '0');
        map.put(145, '1');
        map.put(146, '2');
        map.put(147, '3');
        map.put(148, '4');
        map.put(149, '5');
        map.put(150, '6');
        map.put(151, '7');
        map.put(152, '8');
        map.put(153, '9');
        map.put(7, '0');
        map.put(8, '1');
        map.put(9, '2');
        map.put(10, '3');
        map.put(11, '4');
        map.put(12, '5');
        map.put(13, '6');
        map.put(14, '7');
        map.put(15, '8');
        map.put(16, '9');
        map.put(29, 'A');
        map.put(30, 'B');
        map.put(31, 'C');
        map.put(32, 'D');
        map.put(33, 'E');
        map.put(34, 'F');
        map.put(35, 'G');
        map.put(36, 'H');
        map.put(37, 'I');
        map.put(38, 'J');
        map.put(39, 'K');
        map.put(40, 'L');
        map.put(41, 'M');
        map.put(42, 'N');
        map.put(43, 'O');
        map.put(44, 'P');
        map.put(45, 'Q');
        map.put(46, 'R');
        map.put(47, 'S');
        map.put(48, 'T');
        map.put(49, 'U');
        map.put(50, 'V');
        map.put(51, 'W');
        map.put(52, 'X');
        map.put(53, 'Y');
        map.put(54, 'Z');
        map.put(62, ' ');
        map.put(69, '-');
        map.put(81, '+');
        map.put(77, '@');
        map.put(56, '.');
        map.put(55, ',');
        map.put(71, '[');
        map.put(72, ']');
        map.put(74, ';');
        map.put(75, '\'');
        map.put(163, ')');
        map.put(162, '(');
        map.put(18, '#');
        map.put(17, '*');
        map.put(76, '/');
        map.put(70, '=');
        map.put(68, '`');
        map.put(73, '\\');
        // Every key given a shifted symbol here also appears in the base table, so the base-first
        // lookup in getChar can reach each of them.
        hashMap.put(69, '_');
        hashMap.put(70, '+');
        hashMap.put(71, '{');
        hashMap.put(72, '}');
        hashMap.put(74, ':');
        hashMap.put(75, '\"');
        hashMap.put(7, ')');
        hashMap.put(8, '!');
        hashMap.put(9, '@');
        hashMap.put(10, '#');
        hashMap.put(11, '$');
        hashMap.put(12, '%');
        hashMap.put(13, '^');
        hashMap.put(14, '&');
        hashMap.put(15, '*');
        hashMap.put(16, '(');
        hashMap.put(56, '>');
        hashMap.put(55, '<');
        hashMap.put(76, '?');
        hashMap.put(73, '|');
        hashMap.put(68, '~');
    }

    public static Character getChar(final int n, final boolean b) {
        final Character char1 = (Character) KeyCodeChars.keyCodeToChar.get(n);
        if (char1 == null) {
            return null;
        }
        // For example, code 8 with shift gives '!', while code 29 with shift has no shift entry
        // and gives 'A'.
        if (b) {
            // Shifted symbol if one exists, otherwise the plain (upper-case) character
            return (Character) KeyCodeChars.shiftKeyCodeToChar.getOrDefault(n, char1);
        }
        // Letters come back lower case, so code 29 gives 'a'; digits and symbols pass through
        // toLowerCase unchanged.
        return Character.toLowerCase(char1);
    }

    public static boolean isNumberKey(final int n) {
        return (n >= 7 && n <= 16) || (n >= 144 && n <= 153);
    }
}
