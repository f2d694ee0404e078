/*
 * Signs a nonce's UTF-8 bytes with FidSigner and returns the signature as lowercase hex; on any
 * failure it logs the error and returns the nonce unchanged.
 */
package app.util3;

import android.util.Log;

import com.miui.common.utils.FidSigner;

public abstract class SignUtils {
    private static String toHex(byte[] data) {
        char[] HEX = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 15 after the shift drops sign extension, so byte -1 becomes "FF" rather
            // than a negative index.
            sb.append(HEX[data[i] >> 4 & 15]).append(HEX[data[i] & 15]);
        }
        return sb.toString();
    }
    public static String hashString(String currentNonce) {
        try {
            byte[] signResult = FidSigner.getInstance().signBytesAsync(currentNonce.getBytes("UTF-8"), true);
            return toHex(signResult).toLowerCase();

        } catch (Exception e) {
            Log.e("SignUtils", e.toString());
            return currentNonce;
        }
    }
}
