/*
 * A single static switch maps each engine level to one status, with no state and no instances.
 */
package obbenex.stats;

import app.antivirus.accessibility.AppStatusTypes;

/**
 * Maps the virus level an engine reports (0 safe, 1 risk, 2 risky app, 3 virus) to the app
 * status the result screens use. Levels outside that range count as safe.
 */
public final class VirusLevelMapper {
    private VirusLevelMapper() {
    }

    public static AppStatusTypes.AppStatus toAppStatus(int virusLevel) {
        // For example, 2 gives RISK_APP, while -1 or 4 fall to the default and show as SAFE.
        switch (virusLevel) {
            case 1:
                return AppStatusTypes.AppStatus.RISK;
            case 2:
                return AppStatusTypes.AppStatus.RISK_APP;
            case 3:
                return AppStatusTypes.AppStatus.VIRUS;
            default:
                return AppStatusTypes.AppStatus.SAFE;
        }
    }
}
