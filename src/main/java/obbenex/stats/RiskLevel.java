/*
 * Four risk levels with integer codes 0 to 3. fromCode maps any unknown code to the default, the
 * constant whose code is 0, so fromCode(7) gives SAFE.
 */
package obbenex.stats;

public enum RiskLevel {
    SAFE(0),
    RISK(1),
    DANGER(2),
    INTERRUPT(3);

    private int code;

    RiskLevel(int code) {
        this.code = code;
    }

    public static RiskLevel fromCode(int code) {
        for (RiskLevel riskLevel : values()) {
            if (code == riskLevel.getCode()) {
                return riskLevel;
            }
        }
        return getDefault();
    }

    public static RiskLevel getDefault() {
        // Looks for code 0 instead of naming a constant, and returns null only if no constant has
        // that code.
        for (RiskLevel riskLevel : values()) {
            if (riskLevel.getCode() == 0) {
                return riskLevel;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }
}
