/*
 * Wraps a single boolean with value equality: two flags are equal exactly when their booleans
 * match. hashCode maps true to 1 and false to 0, so equal flags always hash alike.
 */
package app.download.model;

import org.jetbrains.annotations.NotNull;

public final class InGameDownloadFlag {

    private final boolean isInGameDownload;

    public InGameDownloadFlag(boolean isInGameDownload) {
        this.isInGameDownload = isInGameDownload;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InGameDownloadFlag)) {
            return false;
        }
        InGameDownloadFlag flag = (InGameDownloadFlag) other;
        if (this.isInGameDownload != flag.isInGameDownload) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.isInGameDownload ? 1 : 0;
    }

    public final boolean isInGameDownload() {
        return this.isInGameDownload;
    }

    @NotNull
    public String toString() {
        boolean value = this.isInGameDownload;
        // The printed label is PrivateConfig rather than the class name, e.g.
        // PrivateConfig(isInGameDownload=true).
        return "PrivateConfig(isInGameDownload=" + value + ")";
    }
}
