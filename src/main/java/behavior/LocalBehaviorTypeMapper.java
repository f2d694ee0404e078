/*
 * Maps a local behaviour code to a platform type by range alone.
 */
package behavior;

import miui.security.AppBehavior;

/**
 * Behaviour types of the locally defined codes (above 10000): opening a browser, taking the
 * microphone, forcing a download and installing an advertised app are each counted.
 */
public final class LocalBehaviorTypeMapper {
    private LocalBehaviorTypeMapper() {
    }

    public static int mapBehaviorType(int i) {
        // The range is inclusive: 10001 and 10004 map to the count type, while 10000 and 10005 are
        // undefined.
        return i >= 10001 && i <= 10004 ? AppBehavior.BEHAVIOR_TYPE_COUNT : AppBehavior.BEHAVIOR_TYPE_UNDEFINED;
    }
}
