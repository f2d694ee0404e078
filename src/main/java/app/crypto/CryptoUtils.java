/*
 * Static helpers that decrypt bytes with a password-derived AES key, hash a file's contents with
 * MD5 into 32 hex digits, and turn a hex string into bytes. The methods share no state, and
 * decryption and hashing report some failures by returning null instead of throwing.
 */
package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {
    public static byte[] decryptAes(byte[] encrypted, String password) {
        byte[] decrypted = null;
        try {
            // The password's bytes in the platform default charset become the key directly, so
            // their count must be a valid AES key length (16, 24 or 32), or init throws
            // InvalidKeyException.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES/CBC/PKCS5PADDING");
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decrypted = cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            // Any listed failure, such as a wrong key length or bad padding, is only printed, so
            // the method returns null.
            e.printStackTrace();
        }
        return decrypted;
    }

    public static String computeFileMd5(File file) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of file, which ends the loop, and each chunk of up to 4096
            // bytes goes to the digest in order.
            while ((len = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            byte[] bytes = md.digest();
            BigInteger bi = new BigInteger(1, bytes);
            result = bi.toString(16);
            // toString(16) drops leading zeros, so a digest whose first byte is 0x0a gives 31
            // digits, and the padding restores the leading 0 to make 32.
            result = String.format("%32s", result).replace(' ', '0');
            inputStream.close();
        } catch (NoSuchAlgorithmException | FileNotFoundException e) {
            // missing file or digest: fall through and return null
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        }
        return result;
    }

    public static byte[] hexToBytes(String value) {
        // An empty string gives null, and a null string throws NullPointerException.
        if (value.length() < 1) {
            return null;
        }
        byte[] result = new byte[value.length() / 2];
        // An odd length drops the last character. Each pair is the high nibble times 16 plus the
        // low nibble, so "1f" gives 16*1+15=31 and "ff" gives 255, which the cast wraps to -1. A
        // non-hex character throws NumberFormatException.
        for (int i = 0; i < value.length() / 2; i++) {
            result[i] = (byte) (16 * Integer.parseInt(value.substring(i * 2, i * 2 + 1), 16) + Integer.parseInt(value.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return result;
    }
}
