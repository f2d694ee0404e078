/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte with the
 * high nibble first. Both directions return null for null or empty input, and hexToBytes also
 * returns null for an odd-length string.
 */
package device.ids;

public abstract class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] hexToBytes(String hex) {
        if (hex != null && hex.length() != 0 && hex.length() % 2 == 0) {
            char[] charArray = hex.toCharArray();
            int length = charArray.length / 2;
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int offset = i * 2;
                // The first character of each pair gives the high nibble and the second the low
                // one, so "1A" gives (1 << 4) | 10 = 26.
                bytes[i] = (byte) ((indexOfHexChar(charArray[offset + 1]) & 15) | ((indexOfHexChar(charArray[offset]) << 4) & 240));
            }
            return bytes;
        }
        return null;
    }

    /**
     * This is a linear search of HEX_DIGITS, so only '0'-'9' and uppercase 'A'-'F' are found. Any
     * other character, including lowercase, returns -1, which the masks in hexToBytes turn into
     * nibble F.
     */
    private static int indexOfHexChar(char c) {
        int i = 0;
        while (true) {
            if (i < HEX_DIGITS.length) {
                if (HEX_DIGITS[i] != c) {
                    i++;
                } else {
                    return i;
                }
            } else {
                return -1;
            }
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            int length = bytes.length;
            char[] chars = new char[length * 2];
            for (int i = 0; i < length; i++) {
                // Masking with 255 makes negative bytes unsigned, so (byte) -1 becomes 255 and
                // encodes as "FF".
                int value = bytes[i] & 255;
                int offset = i * 2;
                chars[offset] = HEX_DIGITS[value >>> 4];
                chars[offset + 1] = HEX_DIGITS[value & 15];
            }
            return new String(chars);
        }
        return null;
    }
}
