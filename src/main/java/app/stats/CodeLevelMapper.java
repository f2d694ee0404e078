/*
 * Maps a numeric code to a level: 10001 to 10003 give 1, 10004 gives 3, anything else 0.
 */
package app.stats;

public abstract class CodeLevelMapper {
    public static int mapCode(int code) {
        switch (code) {
            case 10001:
            case 10002:
            case 10003:
                return 1;
            case 10004:
                return 3;
            default:
                return 0;
        }
    }
}
