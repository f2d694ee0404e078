/*
 * Static only: the private constructor prevents instances, and upload accepts any list, null
 * included, and returns at once.
 */
package cloudsync;

import java.util.List;

/**
 * Uploads the dock configuration to the user's cloud backup. Plain stand-in: no account is signed
 * in, so nothing is uploaded.
 */
public final class CloudSyncHelper {
    private CloudSyncHelper() {
    }

    public static void upload(List config) {
    }
}
