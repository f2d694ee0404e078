/*
 * Constants shared by both sides of the secure clipboard view protocol. They cover message codes,
 * the codes and texts sent back with MSG_USE_RESTRICT, and the custom style kinds, which travel by
 * ordinal. nameOf turns a code into a readable name for the logs. The class holds only constants
 * and cannot be instantiated.
 */
package protocol;

/**
 * Codes of the secure clipboard view protocol between SecurityClipboardService and its clients
 * (Message.what values, error codes of MSG_USE_RESTRICT, and the kinds of custom style).
 */
public final class MessageCodes {
    public static final int MSG_ATTACH_VIEW = 1;
    public static final int MSG_SURFACE_CREATED = 2;
    public static final int MSG_CLIP_RESULT = 3;
    /**
     * No message uses code 4, so nameOf prints it as "MSG_4".
     */
    public static final int MSG_USE_RESTRICT = 5;
    public static final int MSG_STYLE_SIZE = 6;
    public static final int MSG_OPEN_SESSION = 7;
    public static final int MSG_SESSION_OPENED = 8;
    public static final int MSG_CLOSE_SESSION = 9;
    public static final int MSG_VIEW_SIZE = 10;
    public static final int MSG_BACKGROUND_CHANGE = 11;

    /**
     * These error codes are a separate number space from the message codes, so 1 here is not
     * MSG_ATTACH_VIEW.
     */
    public static final int ERR_CODE_DENIED = 1;
    public static final String ERR_MSG_DENIED = "permission denied";
    public static final int ERR_CODE_UNKNOWN_SESSION = 2;
    public static final String ERR_MSG_UNKNOWN_SESSION = "unknown session";

    /** The kind of a custom style request, sent by its ordinal as os_security_params_index. */
    public enum StyleKind {
        /**
         * The ordinal is the value on the wire, from BACKGROUND 0 to COMMON 4, so reordering or
         * inserting values changes what receivers decode.
         */
        BACKGROUND, ICON, FONT, INNER, COMMON
    }

    private MessageCodes() {
    }

    /** The message's name for the logs. */
    public static String nameOf(int what) {
        switch (what) {
            case MSG_ATTACH_VIEW: return "MSG_ATTACH_VIEW";
            case MSG_SURFACE_CREATED: return "MSG_SURFACE_CREATED";
            case MSG_CLIP_RESULT: return "MSG_CLIP_RESULT";
            case MSG_USE_RESTRICT: return "MSG_USE_RESTRICT";
            case MSG_STYLE_SIZE: return "MSG_STYLE_SIZE";
            case MSG_OPEN_SESSION: return "MSG_OPEN_SESSION";
            case MSG_SESSION_OPENED: return "MSG_SESSION_OPENED";
            case MSG_CLOSE_SESSION: return "MSG_CLOSE_SESSION";
            case MSG_VIEW_SIZE: return "MSG_VIEW_SIZE";
            case MSG_BACKGROUND_CHANGE: return "MSG_BACKGROUND_CHANGE";
            // An unknown code still gets a name: 42 gives "MSG_42".
            default: return "MSG_" + what;
        }
    }
}
