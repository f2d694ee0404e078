/*
 * Parses a string to a Long in radix 2 to 36 without throwing on bad input: empty text, a lone
 * minus sign, a plus sign, any character that is no digit in the radix, or overflow all give null,
 * while a null string or bad radix throws. DigitTable is built once in a static initializer and
 * serves every parse. For example "-12" in radix 10 accumulates -1 then -12 and is returned as is,
 * while "12" reaches -12 and is negated.
 */
package util.primitives;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public abstract class Longs {

    // Maps ASCII characters to their digit value, -1 for characters that are no digit.
    abstract static class DigitTable {
        private static final byte[] digits;

        DigitTable() {
        }

        static int digitValue(char c) {
            // Characters at or above 128 map to -1, so non-ASCII digits such as full-width ones
            // are rejected.
            return c < 128 ? digits[c] : -1;
        }

        static {
            // Fills '0'-'9' (48-57) with 0-9, then 'A'-'Z' (65-90) and 'a'-'z' (97-122) with
            // 10-35, leaving every other entry at -1.
            byte[] table = new byte[128];
            Arrays.fill(table, (byte) -1);
            int letter = 0;
            int digit = 0;
            while (true) {
                if (digit < 10) {
                    table[digit + 48] = (byte) digit;
                    digit++;
                } else {
                    while (letter < 26) {
                        table[letter + 65] = (byte) (letter + 10);
                        table[letter + 97] = (byte) (letter + 10);
                        letter++;
                    }
                    digits = table;
                    break;
                }
            }
        }
    }

    public static Long parseLong(String string, int radix) {
        // checkNotNull throws NullPointerException for null; empty text returns null.
        if (Preconditions.checkNotNull(string).isEmpty()) {
            return null;
        }
        if (radix < 2 || radix > 36) {
            StringBuilder sb = new StringBuilder(65);
            sb.append("radix must be between MIN_RADIX and MAX_RADIX but was ");
            sb.append(radix);
            throw new IllegalArgumentException(sb.toString());
        }
        boolean negative = false;
        // Only a leading '-' counts as a sign; '+' fails the digit check below and returns null.
        int firstDigitIndex = string.charAt(0) == '-' ? 1 : 0;
        if (firstDigitIndex == string.length()) {
            return null;
        }
        int index = firstDigitIndex + 1;
        int digitValue = DigitTable.digitValue(string.charAt(firstDigitIndex));
        if (digitValue < 0 || digitValue >= radix) {
            return null;
        }
        // The value is accumulated negatively so that Long.MIN_VALUE can be parsed.
        long value = (long) (-digitValue);
        // Lowest value that can still be multiplied by radix without passing Long.MIN_VALUE; for
        // radix 10 it is -922337203685477580.
        long limit = Long.MIN_VALUE / ((long) radix);
        while (index < string.length()) {
            int nextIndex = index + 1;
            int digit = DigitTable.digitValue(string.charAt(index));
            // value below limit means the next multiplication would overflow.
            if (digit < 0 || digit >= radix || value < limit) {
                return null;
            }
            long scaled = value * ((long) radix);
            long digitLong = (long) digit;
            // Rejects a digit that would push the subtraction past Long.MIN_VALUE; with radix 10
            // and scaled at -9223372036854775800, digit 8 is accepted and 9 returns null.
            if (scaled < Long.MIN_VALUE + digitLong) {
                return null;
            }
            value = scaled - digitLong;
            index = nextIndex;
        }
        if (firstDigitIndex != 0) {
            negative = true;
        }
        if (!negative) {
            // The positive form of Long.MIN_VALUE does not fit in a long, so "9223372036854775808"
            // returns null while "-9223372036854775808" parses.
            if (value == Long.MIN_VALUE) {
                return null;
            }
            value = -value;
        }
        return value;
    }
}
