// Stand-in for the app store SDK's download-info entry (DownloadInfoProvider), written from its callers in this tree.
package com.market.sdk;

/**
 * Entry to the app store's download service. That service can't be reached from here, so getInstance()
 * gives null, which its callers read as "no provider".
 */
public class DownloadInfoProvider {
    /** Download queries of the app store. */
    public static class Downloads {
        public boolean b(String packageName) {
            return false;
        }

        public void c(String downloadKey) {
        }

        public boolean f(String packageName) {
            return false;
        }

        public boolean g(String packageName) {
            return false;
        }
    }

    private final Downloads downloads = new Downloads();

    public static DownloadInfoProvider getInstance() {
        return null;
    }

    public Downloads a() {
        return downloads;
    }
}
