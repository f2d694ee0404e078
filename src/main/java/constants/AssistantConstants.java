package constants;

/**
 * Constants for the MIUI personal assistant app.
 */
public abstract class AssistantConstants {

    public static String assistantPackage = "com.miui.personalassistant";
    /**
     * Kept percent-encoded, so it should be used as is and not encoded a second time.
     */
    public static String assistantQuery = "?__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22recommend%22%7D%7D";

}
