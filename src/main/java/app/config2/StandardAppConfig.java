/*
 * Final keyed config without extra state; parse creates it for type code 13.
 */
package app.config2;

public final class StandardAppConfig extends KeyedAppConfig {

    public StandardAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }
}
