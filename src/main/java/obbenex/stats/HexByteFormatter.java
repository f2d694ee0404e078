/*
 * Adapts a hex case character to Kotlin's Function1 so joinToString can turn each boxed Byte of a
 * digest into two hex digits.
 */
package obbenex.stats;

import kotlin.jvm.functions.Function1;

public final class HexByteFormatter implements Function1 {
    public final char hexCase;

    public HexByteFormatter(char hexCase) {
        this.hexCase = hexCase;
    }

    @Override
    public final Object invoke(Object obj) {
        return DigestUtils.formatHexByte(this.hexCase, ((Byte) obj).byteValue());
    }
}
