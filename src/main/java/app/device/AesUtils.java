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

    public static String decrypt(String str, String str2) {
        try {
            initKey(str2);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.decode(str.getBytes("UTF-8"), 2)));
        } catch (Exception e) {
            Log.e("AES", "Error while decrypting: ", e);
            return null;
        }
    }

    public static String encrypt(String str, String str2, String str3) {
        try {
            initKey(str2);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(str3.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, secretKey, ivParameterSpec);
            return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), 2);
        } catch (Exception e) {
            Log.e("AES", "Error while encrypting: ", e);
            return null;
        }
    }

    // Derives a 128-bit AES key from the first 16 bytes of the SHA-1 digest of the given password.
    public static void initKey(String str) {
        try {
            keyBytes = str.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            keyBytes = messageDigest.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
    }
}
