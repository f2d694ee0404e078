/*
 * Turns an int into a zero-padded decimal string, then swaps its ASCII digits for the current
 * default locale's digits. padNumber builds the sign, the padding and the digits in a pooled
 * StringBuilder. formatNumberWidth then gets the locale's zero digit from zeroDigitFor, which
 * refreshes a static cache whenever the default locale has changed, and runs localizeDigits only
 * when that digit is not '0'.
 */
package text.digits;

import pool.ObjectPool;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class DigitFormatter {

    private static char zeroDigit;

    private static Locale defaultLocale;

    static {
        defaultLocale = Locale.getDefault();
        zeroDigit = new DecimalFormatSymbols(defaultLocale).getZeroDigit();
    }

    private static String padNumber(int maxWidth, int number) {
        StringBuilder builder = (StringBuilder) ObjectPool.getInstance().acquire();

        int i = number;
        int width = maxWidth;

        // The minus sign counts toward the width. For maxWidth 4 and -7, width becomes 3, one
        // digit is present, two zeros are added, and the result is "-007".
        if (i < 0) {
            builder.append('-');
            --width;
            i = -i;
        }

        // Below 10000 the digit count comes from comparisons, not from a string. For example,
        // maxWidth 5 and 42 give a length of 2 and the result "00042". Larger values use
        // Integer.toString.
        if (i < 10000) {
            int currentLength;

            if (i < 1000) {
                if (i < 100) {
                    currentLength = i < 10 ? 1 : 2;
                } else {
                    currentLength = 3;
                }
            } else {
                currentLength = 4;
            }

            for (int j = currentLength; j < width; ++j) {
                builder.append('0');
            }

            builder.append(i);
        } else {
            String s = Integer.toString(i);

            int currentLength = s.length();

            for (int j = currentLength; j < width; ++j) {
                builder.append('0');
            }

            builder.append(s);
        }

        String number2 = builder.toString();
        ObjectPool.getInstance().release(builder);
        return number2;
    }

    public static String formatNumber(int value) {
        // A width of -1 is below every digit count, so no zeros are added: 42 gives "42".
        return formatNumberWidth(-1, value);
    }

    public static String formatNumberWidth(int maxWidth, int number) {
        String s = padNumber(maxWidth, number);

        Locale locale = Locale.getDefault();

        char zDigit = zeroDigitFor(locale);
        // A zero digit of '0' means the ASCII digits already match, so the padded string is
        // returned unchanged.
        return zDigit == '0' ? s : localizeDigits(zDigit, s);
    }

    private static char zeroDigitFor(Locale locale) {
        if (locale != null) {
            // The cache is rebuilt only when the locale differs from the last one seen, so
            // repeated calls under the same locale reuse the stored zero digit.
            if (!locale.equals(defaultLocale)) {
                zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();
                defaultLocale = locale;
            }
            return zeroDigit;
        }
        throw new NullPointerException("locale == null");
    }

    private static String localizeDigits(char zeroDigit, String string) {
        int length = string.length();

        StringBuilder builder = (StringBuilder) ObjectPool.getInstance().acquire();

        for (int i = 0; i < length; ++i) {
            char ch = string.charAt(i);
            if (ch >= '0' && ch <= '9') {
                // Each ASCII digit is shifted by the same offset: with zero digit z, '7' becomes z
                // plus 7. Characters that are not digits, such as '-', are copied as they are.
                ch = (char) (ch + (zeroDigit - '0'));
            }
            builder.append(ch);
        }

        String string1 = builder.toString();
        ObjectPool.getInstance().release(builder);

        return string1;
    }
}
