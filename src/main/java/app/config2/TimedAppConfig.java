/*
 * Config with a long timestamp that parse leaves at 0 until setTimestamp is called; type code 12.
 */
package app.config2;

/**
 * 带时间戳的 App 配置类。
 */
public class TimedAppConfig extends AppConfig {
    private long timestamp;

    public TimedAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }
}
