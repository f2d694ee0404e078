/*
 * Hashes a byte array with a named MessageDigest algorithm and writes each digest byte as two hex
 * digits, joined with no separator. HexByteFormatter does the per-byte formatting by calling back
 * into formatHexByte with 'X' for upper case or 'x' for lower case.
 */
package obbenex.stats;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class DigestUtils {

    public static CharSequence formatHexByte(char hexCase, byte value) {
        return formatByte(hexCase, value);
    }

    public static String digestHex(byte[] src, String algorithm, boolean upperCase) {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        byte[] digest;
        try {
            digest = MessageDigest.getInstance(algorithm).digest(src);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as the NoSuchAlgorithmException itself, thrown
            // without being declared, rather than as a return value.
            throw sneakyThrow(e);
        }
        // A limit of -1 means no truncation, so the "..." marker never appears; e.g. digest bytes
        // 0x0A and 0xFF give "0AFF" in upper case.
        Object hex = ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexByteFormatter(upperCase ? 'X' : 'x'));
        return (String) hex;
    }

    /**
     * Builds the pattern "%02X" or "%02x"; for a negative Byte, Formatter prints the unsigned
     * value, so -1 becomes "ff" and 5 becomes "05".
     */
    private static final CharSequence formatByte(char hexCase, byte value) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("%02");
        sb.append(hexCase);
        Object format = String.format(sb.toString(), Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return (CharSequence) format;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
