/*
 * Enum of badge kinds, each carrying the string returned by getValue, such as redPoint for
 * REDPOINT.
 */
package x3;

/** The badge a tool entry shows (its mention type): a red point, a "new" mark or a text bubble. */
public enum BadgeType {
    REDPOINT("redPoint"),
    NEWFUNCTION("newFunction"),
    BUBBLETEXT("bubbleText");

    private final String value;

    BadgeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
