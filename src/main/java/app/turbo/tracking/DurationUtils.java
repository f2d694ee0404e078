/*
 * Wraps Duration.between; the result is negative when endTime comes before startTime.
 */
package app.turbo.tracking;

import java.time.Duration;
import java.time.temporal.Temporal;

/**
 * 时间差工具类
 */
public abstract class DurationUtils {

    /**
     * 计算两个时间之间的时间差
     */
    public static Duration between(Temporal startTime, Temporal endTime) {
        return Duration.between(startTime, endTime);
    }
}
