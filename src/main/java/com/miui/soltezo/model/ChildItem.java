/*
 * A plain holder: the three URLs have only getters, while the local path and the check state can
 * change after creation.
 */
package com.miui.soltezo.model;

/** One game video of a group: where it is played from, where it was saved, and its check state. */
public class ChildItem {
    private String url;
    private String backupUrl;
    private String videoUrl;
    private String localPath;
    /**
     * Starts false, so a new item is unchecked until setChecked is called.
     */
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
