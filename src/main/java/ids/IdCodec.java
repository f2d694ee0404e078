/*
 * Null gives an empty string rather than null; for example AB12 followed by two NULs and a space
 * becomes AB12.
 */
package ids;

/**
 * Turns a battery serial read from the charger node into plain text: the NUL characters that
 * padded or unreadable code slots leave behind are dropped and the ends trimmed.
 */
public abstract class IdCodec {
    public static String decode(String id) {
        return id == null ? "" : id.replace("\0", "").trim();
    }
}
