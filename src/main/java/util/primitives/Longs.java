package util.primitives;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public abstract class Longs {

    // Maps ASCII characters to their digit value, -1 for characters that are no digit.
    abstract static class DigitTable {
        private static final byte[] digits;

        DigitTable() {
        }

        /**
         * Non-ASCII characters are never digits, which also keeps the index inside the 128-entry
         * table.
         */
        static int digitValue(char c) {
            return c < 128 ? digits[c] : -1;
        }

        static {
            byte[] bArr = new byte[128];
            Arrays.fill(bArr, (byte) -1);
            int i = 0;
            int i2 = 0;
            // Maps '0'..'9' to 0..9, then 'A'..'Z' and 'a'..'z' both to 10..35, so letter case is
            // ignored.
            while (true) {
                if (i2 < 10) {
                    bArr[i2 + 48] = (byte) i2;
                    i2++;
                } else {
                    while (i < 26) {
                        bArr[i + 65] = (byte) (i + 10);
                        bArr[i + 97] = (byte) (i + 10);
                        i++;
                    }
                    digits = bArr;
                    break;
                }
            }
        }
    }

    public static Long parseLong(String str, int i) {
        // Null input throws, while empty input returns null.
        if (Preconditions.checkNotNull(str).isEmpty()) {
            return null;
        }
        if (i < 2 || i > 36) {
            StringBuilder sb = new StringBuilder(65);
            sb.append("radix must be between MIN_RADIX and MAX_RADIX but was ");
            sb.append(i);
            throw new IllegalArgumentException(sb.toString());
        }
        boolean z = false;
        // Only '-' is recognised as a sign; a leading '+' is not a digit and yields null.
        int i2 = str.charAt(0) == '-' ? 1 : 0;
        // A lone "-" has no digits.
        if (i2 == str.length()) {
            return null;
        }
        int i3 = i2 + 1;
        int digitValue = DigitTable.digitValue(str.charAt(i2));
        if (digitValue < 0 || digitValue >= i) {
            return null;
        }
        // The value is accumulated negatively so that Long.MIN_VALUE can be parsed.
        long j = (long) (-digitValue);
        // Lowest value that can still be multiplied by the radix without overflow, e.g. radix 10
        // gives -922337203685477580.
        long j2 = Long.MIN_VALUE / ((long) i);
        while (i3 < str.length()) {
            int i4 = i3 + 1;
            int digitValue2 = DigitTable.digitValue(str.charAt(i3));
            if (digitValue2 < 0 || digitValue2 >= i || j < j2) {
                return null;
            }
            long j3 = j * ((long) i);
            long j4 = (long) digitValue2;
            // Rejects the subtraction when it would go below Long.MIN_VALUE.
            if (j3 < Long.MIN_VALUE + j4) {
                return null;
            }
            j = j3 - j4;
            i3 = i4;
        }
        if (i2 != 0) {
            z = true;
        }
        if (!z) {
            // The negated value would not fit in a positive long, e.g. "9223372036854775808".
            if (j == Long.MIN_VALUE) {
                return null;
            }
            j = -j;
        }
        return j;
    }
}
