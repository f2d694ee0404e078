/*
 * Exposes the platform DARKEN blend mode through a single static getter.
 */
package app.graphics;

import android.graphics.BlendMode;

public abstract class BlendModes {
    public static BlendMode getDarkenBlendMode() {
        return BlendMode.DARKEN;
    }
}
