/*
 * Keyed config that also holds a sizes array, null after parse until setSizes stores the caller's
 * reference.
 */
package app.config2;

/**
 * App 密钥配置类，另外保存一组整型数组。
 */
public final class SizedAppConfig extends KeyedAppConfig {
    private int[] sizes;
    private final String appKey2;
    private final String appId2;
    private final String packageName2;

    public SizedAppConfig(String key, String id, String pkg) {
        super(key, id, pkg);
        appKey2 = key;
        appId2 = id;
        packageName2 = pkg;
    }

    public final int[] getSizes() {
        return sizes;
    }

    public final void setSizes(int[] value) {
        sizes = value;
    }
}
