/*
 * A plain holder of byte sizes per storage category, filled by setters and read by getters. Setter
 * names do not match field names. setTotalSystemDataSize fills systemLogSpace, setOtherStats fills
 * systemDataSpace, and setSystemStats fills firmwareSpace, so follow the mapping rather than the
 * names. getTotalSpace stores nothing and asks AppSystemDataManager on each call.
 */
package app.storage;

import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.securitycenter.Application;

/**
 * The storage page's figures, in bytes, as the clean view model collects them per category for the
 * storage analytics. The category counts are taken but not reported.
 */
public class StorageInfo {
    /**
     * Null until setSelectedPath is called.
     */
    private String enterWay;
    /**
     * All sizes start at 0, so a category that is never set reads as zero bytes.
     */
    private long memoryExpansionSpace;
    private long systemLogSpace;
    private long systemDataSpace;
    private long firmwareSpace;
    private long appSpace;
    private long pictureSpace;
    private long audioSpace;
    private long videoSpace;
    private long apkSpace;
    private long documentSpace;
    private long publicDocumentsSpace;

    public String getEnterWay() { return enterWay; }
    /**
     * Queried live on every call rather than kept, so two calls can differ if storage changes
     * between them.
     */
    public long getTotalSpace() { return AppSystemDataManager.getInstance(Application.getInstance()).getTotalSpace(); }
    public long getMemoryExpansionSpace() { return memoryExpansionSpace; }
    public long getSystemLogSpace() { return systemLogSpace; }
    public long getSystemDataSpace() { return systemDataSpace; }
    public long getFirmwareSpace() { return firmwareSpace; }
    public long getAppSpace() { return appSpace; }
    public long getPictureSpace() { return pictureSpace; }
    public long getAudioSpace() { return audioSpace; }
    public long getVideoSpace() { return videoSpace; }
    public long getApkSpace() { return apkSpace; }
    public long getDocumentSpace() { return documentSpace; }
    public long getPublicDocumentsSpace() { return publicDocumentsSpace; }

    /** The way the storage page was entered. */
    public void setSelectedPath(String path) { enterWay = path; }
    /**
     * The size goes to memoryExpansionSpace.
     */
    public void setExtMemSize(long size) { memoryExpansionSpace = size; }
    /** The dump and log directories (StorageUtil.getTotalSystemDataSize). */
    public void setTotalSystemDataSize(long size) { systemLogSpace = size; }
    /** OTHER is the system data category. */
    public void setOtherStats(long size) { systemDataSpace = size; }
    /** SYSTEM is the firmware. */
    public void setSystemStats(long size) { firmwareSpace = size; }
    public void setPublicFileSize(long size) { publicDocumentsSpace = size; }
    public void setAppDataStats(long size, long count) { appSpace = size; }
    public void setPictureStats(long size, long count) { pictureSpace = size; }
    public void setAudioStats(long size, long count) { audioSpace = size; }
    public void setVideoStats(long size, long count) { videoSpace = size; }
    public void setDocStats(long size, long count) { documentSpace = size; }
    public void setApkStats(long size, long count) { apkSpace = size; }
}
