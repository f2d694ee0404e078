/*
 * Holds one static market link behind the INSTANCE singleton; setMarketUrl replaces it for every
 * later getMarketUrl call.
 */
package market.config;

public final class MarketLinkConfig {

    public static final MarketLinkConfig INSTANCE = new MarketLinkConfig();

    private static String marketUrl = "mimarket://details?id=com.xiaomi.gamecenter";

    private MarketLinkConfig() {}

    public final String getMarketUrl() {
        return marketUrl;
    }

    public final void setMarketUrl(String marketUrl) {
        MarketLinkConfig.marketUrl = marketUrl;
    }
}
