/*
 * Config with only key, id and package, built by parse for type code 11.
 */
package app.config2;

/**
 * 基本 App 配置类。
 */
public class BasicAppConfig extends AppConfig {
    public BasicAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }
}
