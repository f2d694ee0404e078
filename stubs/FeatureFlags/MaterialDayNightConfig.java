// Stand-in for the maker's miuix day/night material colour config (package kept from its callers), written from its callers in this tree.
package FeatureFlags;

import miuix.theme.token.MaterialDayNightToken;

/** The colour of a day/night token for the light or the dark theme. */
public class MaterialDayNightConfig {
    private final MaterialDayNightToken token;

    private MaterialDayNightConfig(MaterialDayNightToken token) {
        this.token = token;
    }

    public static MaterialDayNightConfig of(MaterialDayNightToken token) {
        return new MaterialDayNightConfig(token);
    }

    public int getTokenColor(boolean night) {
        return night ? token.night : token.day;
    }

    public int getColor(boolean night) {
        return getTokenColor(night);
    }
}
