/*
 * Converts strings to and from an AES-encrypted, Base64 text form and a GZIP-compressed byte form,
 * and callers chain the two steps themselves. encrypt and decrypt rebuild the shared static key
 * from their own key argument through initKey before using the cipher. Failures are printed and
 * returned as null rather than thrown; only Errors reaching the stream-based gunzip are rethrown.
 */
package security.crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesGzipCodec {
    /**
     * Set by initKey and read by encrypt and decrypt; there is one copy for the whole process.
     */
    private static SecretKeySpec aesKey;
    private static byte[] keyBytes;

    public static String encrypt(String data, String key) {
        try {
            initKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE and Base64 flag 2 is NO_WRAP, so the output is one
            // line. A null data or key ends in the catch and returns null.
            cipher.init(1, aesKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String encryptedData, String key) {
        try {
            initKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            // Mode 2 is Cipher.DECRYPT_MODE. Input must be NO_WRAP Base64 of ciphertext made with
            // the same key; otherwise decoding or padding fails and null is returned. Plaintext
            // bytes are decoded with the platform default charset.
            cipher.init(2, aesKey);
            return new String(cipher.doFinal(Base64.decode(encryptedData, 2)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] gzip(String content) {
        OutputStream output = null;
        // Null or empty content yields null, not an empty GZIP stream.
        if (content == null || content.length() == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            output = new GZIPOutputStream(baos);
            output.write(content.getBytes("UTF-8"));
            // Closing the GZIPOutputStream writes the GZIP trailer, so reading baos before this
            // would give an incomplete stream.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public static String gunzipUtf8(byte[] compressed) {
        return gunzip(compressed, "UTF-8");
    }

    private static void closeOutput(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeInput(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null encodeRules throws NullPointerException out of this method, since only the two
     * checked exceptions are caught.
     */
    public static void initKey(String encodeRules) {
        try {
            keyBytes = encodeRules.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // The SHA-1 digest is 20 bytes and copyOf keeps the first 16, giving a 128-bit AES
            // key, so equal strings always give the same key.
            byte[] digest = sha.digest(keyBytes);
            keyBytes = digest;
            keyBytes = Arrays.copyOf(digest, 16);
            aesKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String gunzip(InputStream compressed, String charset) {
        GZIPInputStream ungzip = null;
        if (compressed == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            try {
                ungzip = new GZIPInputStream(compressed);
                byte[] buffer = new byte[256];
                while (true) {
                    // Reads 256-byte chunks until read returns -1. It then decodes all collected
                    // bytes with the given charset and closes both streams.
                    int n = ungzip.read(buffer);
                    if (n >= 0) {
                        output.write(buffer, 0, n);
                    } else {
                        String str = output.toString(charset);
                        closeOutput(output);
                        closeInput(ungzip);
                        return str;
                    }
                }
            } catch (Exception e) {
                // Corrupt or non-GZIP data, or an unknown charset, lands here and gives null.
                e.printStackTrace();
                closeOutput(output);
                closeInput(ungzip);
                return null;
            }
        } catch (Throwable th) {
            // Only Errors get here, since Exceptions are caught above; the streams are still
            // closed before rethrowing.
            closeOutput(output);
            closeInput(ungzip);
            throw th;
        }
    }

    public static String gunzip(byte[] compressedArr, String charset) {
        // Null or empty input returns null before any stream is built.
        if (compressedArr == null || compressedArr.length == 0) {
            return null;
        }
        ByteArrayInputStream ins = new ByteArrayInputStream(compressedArr);
        return gunzip(ins, charset);
    }
}
