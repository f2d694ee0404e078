package com.xiaomi.gamecenter.sdk.onlinelog;

public class LogUrls {
    public String logReportUrl;
    public String onlineLogReportUrl;

    public LogUrls(LoggerInfoProvider loggerInfoProvider) {
        String str;
        String str2;
        if (loggerInfoProvider.isTestEnv()) {
            str = "https://stag-base-gu-inter.s.migames.com/sdkservice/api/log/reportsdklog";
        } else {
            str = "https://sdk.s.migames.com/sdkservice/api/log/reportsdklog";
        }
        this.logReportUrl = str;
        if (loggerInfoProvider.isTestEnv()) {
            str2 = "https://stag-base-gu-inter.s.migames.com/sdkservice/api/log/reportsdkonlinelog";
        } else {
            str2 = "https://sdk.s.migames.com/sdkservice/api/log/reportsdkonlinelog";
        }
        this.onlineLogReportUrl = str2;
        loggerInfoProvider.isTestEnv();
        loggerInfoProvider.isTestEnv();
        loggerInfoProvider.isTestEnv();
    }
}
