/*
 * Function that maps a byte[] to its hex string through HashUtils.toHexString; any other argument
 * type fails the cast.
 */
package obbenex.stats;

import com.miui.common.utils.HashUtils;

import java.util.function.Function;

public final class HexStringFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return HashUtils.toHexString((byte[]) obj);
    }
}
