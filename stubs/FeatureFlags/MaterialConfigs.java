// Stand-in for the maker's miuix material stroke and colour configs (package kept from its callers), written from its callers in this tree.
package FeatureFlags;

/** Configs built from a margin token: left, top, right, bottom in dp. */
public class MaterialConfigs {
    public static class Config {
        public final float[] margins;

        public Config(float[] margins) {
            this.margins = margins;
        }
    }

    public static class BloomStrokeConfig extends Config {
        public BloomStrokeConfig(float[] margins) {
            super(margins);
        }

        /** The stroke width in pixels: the token's first margin. */
        public float width(float density) {
            return margins.length == 0 ? density : margins[0] * density;
        }
    }
}
