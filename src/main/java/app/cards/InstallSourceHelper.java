/*
 * Casts an Object to InstallSourceInfo; null passes through and other types throw
 * ClassCastException.
 */
package app.cards;

import android.content.pm.InstallSourceInfo;

public abstract class InstallSourceHelper {
    public static InstallSourceInfo toInstallSourceInfo(Object installSourceInfo) {
        return (InstallSourceInfo) installSourceInfo;
    }
}
