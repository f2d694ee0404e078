package crypto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests (such as "MD5") of text, taken as UTF-8, or of a whole stream. */
public abstract class Digests {
    public static byte[] digest(String text, String algorithm) {
        return getDigest(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] digest(InputStream in, String algorithm) throws IOException {
        MessageDigest digest = getDigest(algorithm);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        return digest.digest();
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
