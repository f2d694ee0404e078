/*
 * Abstract base for the final keyed configs; it adds nothing to the inherited token state.
 */
package app.config2;

/**
 * App 密钥配置抽象类。
 */
public abstract class KeyedAppConfig extends TokenAppConfig {
    public KeyedAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }
}
