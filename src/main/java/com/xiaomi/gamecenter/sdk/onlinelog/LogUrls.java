/*
 * Chooses the two report endpoints once, at construction, from the provider's test-environment
 * flag: staging hosts when it is true, production hosts otherwise. The results are plain public
 * fields, and uploadLog reads onlineLogReportUrl through the shared config.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

public class LogUrls {
    public String logReportUrl;
    public String onlineLogReportUrl;

    public LogUrls(LoggerInfoProvider loggerInfoProvider) {
        String logUrl;
        String onlineLogUrl;
        if (loggerInfoProvider.isTestEnv()) {
            logUrl = "https://stag-base-gu-inter.s.migames.com/sdkservice/api/log/reportsdklog";
        } else {
            logUrl = "https://sdk.s.migames.com/sdkservice/api/log/reportsdklog";
        }
        this.logReportUrl = logUrl;
        if (loggerInfoProvider.isTestEnv()) {
            onlineLogUrl = "https://stag-base-gu-inter.s.migames.com/sdkservice/api/log/reportsdkonlinelog";
        } else {
            onlineLogUrl = "https://sdk.s.migames.com/sdkservice/api/log/reportsdkonlinelog";
        }
        this.onlineLogReportUrl = onlineLogUrl;
        loggerInfoProvider.isTestEnv();
        loggerInfoProvider.isTestEnv();
        loggerInfoProvider.isTestEnv();
    }
}
