/*
 * Constant key names shared by the readers of these settings; the class cannot be instantiated.
 */
package w3;

/** Names of the secure settings of the AI network features; 1 = on. */
public final class AiSettingsKeys {
    /** AI network acceleration. */
    public static final String AI_NET_KEY = "gb_ai_net_accelerate";
    /** AI video (streaming) optimisation; on by default. */
    public static final String AI_MODE_KEY = "gb_ai_video_mode";

    private AiSettingsKeys() {
    }
}
