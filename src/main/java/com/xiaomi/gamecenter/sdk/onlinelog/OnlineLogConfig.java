/*
 * Holds one process-wide config, created lazily by getInstance with double-checked locking. It
 * carries the report URLs and a Gson instance that uploadLog creates on first use.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import com.google.gson.Gson;

public class OnlineLogConfig {
    public static OnlineLogConfig instance;
    public Gson gson;
    public LogUrls urls;

    public static OnlineLogConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineLogConfig.class) {
                if (instance == null) {
                    instance = new OnlineLogConfig();
                }
            }
        }
        return instance;
    }
}
