/*
 * Hands callers an unconfigured Typeface.Builder for a font file inside the app's assets.
 */
package miuix.theme.symbol;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public abstract class TypefaceBuilders {

    public static Typeface.Builder createBuilder(AssetManager assetManager, String path) {
        return new Typeface.Builder(assetManager, path);
    }

}
