/*
 * Keyed config with two int arrays, point values and point ids, which stay null after parse until
 * set; the setters keep the caller's array reference rather than a copy.
 */
package app.config2;

/**
 * 带两组整型数组的 App 密钥配置类。
 */
public final class ArrayAppConfig extends KeyedAppConfig {
    private int[] pointValues;
    private int[] pointIds;

    public ArrayAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }

    public final int[] getPointValues() {
        return pointValues;
    }

    public final int[] getPointIds() {
        return pointIds;
    }

    public final void setPointValues(int[] values) {
        pointValues = values;
    }

    public final void setPointIds(int[] ids) {
        pointIds = ids;
    }
}
