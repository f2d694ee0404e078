/*
 * Holds a file's details, which are fixed at construction, plus a checked flag that the list
 * toggles for selection.
 */
package com.miui.optimizecenter.storage.model;

/** A file of the shared storage that no media type claims, as the public file list shows it. */
public class PublicFileModel {
    private final String fileName;
    private final String path;
    private final long fileSize;
    private final String from;
    /**
     * Starts unchecked; only changeChecked changes it, and each call inverts the current state.
     */
    private boolean checked;

    /** from is the top-level folder the file lies under, or null. */
    public PublicFileModel(String fileName, String path, long fileSize, String from) {
        this.fileName = fileName;
        this.path = path;
        this.fileSize = fileSize;
        this.from = from;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFrom() {
        return from;
    }

    public boolean isChecked() {
        return checked;
    }

    public void changeChecked() {
        checked = !checked;
    }
}
