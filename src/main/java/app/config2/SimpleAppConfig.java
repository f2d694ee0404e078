/*
 * Final keyed config without extra state; parse creates it for type code 16.
 */
package app.config2;

/**
 * 简易 App 密钥配置类。
 */
public final class SimpleAppConfig extends KeyedAppConfig {

    public SimpleAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }
}
