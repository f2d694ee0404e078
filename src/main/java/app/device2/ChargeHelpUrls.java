/*
 * Holds help-page address prefixes as mutable static strings; most end in a lang= query parameter
 * so callers can append a language code before opening them.
 */
package app.device2;

public abstract class ChargeHelpUrls {
    public static String temperatureUrl = "https://embed.example/device-temperature.html?lang=";
    public static String batteryDetailUrl = "https://embed.example/battery-detail.html?lang=";
    public static String batteryChargeUrl = "https://embed.example/battery-charge.html?lang=";
    /**
     * Unlike its neighbours, this address has no lang query parameter, so nothing is meant to be
     * appended.
     */
    public static String accountUrl = "https://adv.example/user/ac";
    /** Battery page help links (battery state, export, my service); callers append language_COUNTRY. */
    public static String batteryStateUrl = "https://embed.example/battery-state.html?lang=";
    public static String exportUrl = "https://embed.example/battery-export.html?lang=";
    public static String myServiceUrl = "https://embed.example/battery-service.html?lang=";
}
