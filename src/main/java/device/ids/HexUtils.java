package device.ids;

/**
 * Uppercase hex conversion between strings and byte arrays.
 */
public abstract class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] hexToBytes(String str) {
        // Null, empty or odd-length input returns null.
        if (str != null && str.length() != 0 && str.length() % 2 == 0) {
            char[] charArray = str.toCharArray();
            int length = charArray.length / 2;
            byte[] bArr = new byte[length];
            for (int i = 0; i < length; i++) {
                int i2 = i * 2;
                // High digit first: "1A" gives 0x1A. Unknown characters, lowercase included, come
                // back as -1 and are masked to F, so "1a" gives 0x1F.
                bArr[i] = (byte) ((indexOfHexChar(charArray[i2 + 1]) & 15) | ((indexOfHexChar(charArray[i2]) << 4) & 240));
            }
            return bArr;
        }
        return null;
    }

    /**
     * Position in HEX_DIGITS, or -1 when the character is not an uppercase hex digit.
     */
    private static int indexOfHexChar(char c) {
        int i = 0;
        while (true) {
            char[] cArr = HEX_DIGITS;
            if (i < cArr.length) {
                if (cArr[i] != c) {
                    i++;
                } else {
                    return i;
                }
            } else {
                return -1;
            }
        }
    }

    public static String bytesToHex(byte[] bArr) {
        if (bArr != null && bArr.length != 0) {
            int length = bArr.length;
            char[] cArr = new char[length * 2];
            for (int i = 0; i < length; i++) {
                // Mask to 0–255 so negative bytes index the table correctly: (byte) 0xFF becomes
                // "FF".
                int i2 = bArr[i] & 255;
                int i3 = i * 2;
                char[] cArr2 = HEX_DIGITS;
                cArr[i3] = cArr2[i2 >>> 4];
                cArr[i3 + 1] = cArr2[i2 & 15];
            }
            return new String(cArr);
        }
        return null;
    }
}
