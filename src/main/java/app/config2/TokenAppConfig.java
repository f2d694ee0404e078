/*
 * Config carrying a token and an int token type, both unset after parse; the keyed configs inherit
 * them, and the type has a setter but no getter.
 */
package app.config2;

/**
 * Token App 配置类。
 */
public class TokenAppConfig extends AppConfig {
    private String token;
    private int tokenType;

    public TokenAppConfig(String appKey, String appId, String packageName) {
        super(appKey, appId, packageName);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        token = value;
    }

    public void setTokenType(int type) {
        tokenType = type;
    }
}
