package antispam;

/** Intent extra naming the place an antispam list screen was opened from, and its default. */
public final class ActivityInfo {
    public static final String KEY_SOURCE = "source";
    public static final String SOURCE_DEFAULT = "default";

    private ActivityInfo() {
    }
}
