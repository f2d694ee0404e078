/*
 * Holds only constants: eleven integer operation codes, string keys for request identity and task
 * id, a separator, and two string method or result names.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

public class MethodCodeHelper {
    /**
     * The integer codes run from 1 to 11 with no gaps or repeats, so a new code needs an unused
     * value such as 12 to stay distinct.
     */
    public static final int METHOD_ON_DRAG_START = 1;
    public static final int METHOD_ON_DRAG_END = 2;
    public static final int METHOD_ON_FINISH_ALL = 3;
    public static final int METHOD_ON_FINISH = 4;
    public static final int METHOD_ON_HIDE_BEHIND_PAGE = 5;
    public static final int METHOD_GET_PAGE_COUNT = 6;
    public static final int METHOD_STASH_SNAPSHOT = 7;
    public static final int METHOD_PUSH_SNAPSHOT = 8;
    public static final int METHOD_CHECK_ABOVE_ACTIVITY_FINISHING = 9;
    public static final int METHOD_EXECUTE_PREVIOUS_ACTIVITY_SLIDE = 10;
    public static final int METHOD_ON_CLOSE_ALL_PAGE = 11;

    /**
     * Request type
     */
    public final static String KEY_REQUEST_IDENTITY = "key_request_identity";
    /**
     * Parameter key
     */
    public final static String KEY_TASK_ID = "key_task_id";
    public static final String IDENTITY_INFO_SEPARATOR = ":";

    /**
     * Unlike the integer METHOD_ codes above, these two are string values.
     */
    public static final String METHOD_EXECUTE_SLIDE = "execute_slide";

    public static final String METHOD_RESULT_CHECK_FINISHNING = "check_finishing";
}
