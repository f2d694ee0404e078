/*
 * Encrypts and decrypts strings with AES, using a key derived from a password and Base64 text for
 * the ciphertext. Both operations first call initKey, which stores the key in static fields, and
 * then read it back for the cipher. Because every call overwrites that shared key, calls that use
 * different passwords must not interleave across threads. Errors are logged and reported as a null
 * return.
 */
package app.device;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtils {
    private static SecretKeySpec secretKey;
    private static byte[] keyBytes;

    public static String decrypt(String encrypted, String password) {
        try {
            initKey(password);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The input must be Base64 without line breaks; the decrypted bytes become a String in
            // the platform default charset.
            return new String(cipher.doFinal(Base64.decode(encrypted.getBytes("UTF-8"), Base64.NO_WRAP)));
        } catch (Exception e) {
            Log.e("AES", "Error while decrypting: ", e);
            return null;
        }
    }

    public static String encrypt(String plainText, String password, String iv) {
        try {
            initKey(password);
            // The IV is the string's default-charset bytes and must come to exactly 16 bytes, the
            // AES block size, or init throws and null is returned.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            // The plaintext is encoded as UTF-8 before encryption, and the result is Base64
            // without line wraps.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AES", "Error while encrypting: ", e);
            return null;
        }
    }

    // Derives a 128-bit AES key from the first 16 bytes of the SHA-1 digest of the given password.
    public static void initKey(String password) {
        try {
            keyBytes = password.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            keyBytes = messageDigest.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            // On either failure, secretKey keeps whatever an earlier call set, or null if there
            // was none.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
