/*
 * Holds the flag, total size and file list of a background pre-download in value form, with
 * equals, hashCode and toString written out by hand over the three fields. The constructor takes
 * totalSize before fileList, unlike the field order.
 */
package app.predownload4;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


/**
 * Immutable result of parsing the background pre-download JSON. equals and hashCode cover all
 * three fields, including list contents.
 */
public final class BgPreDownloadInfo {

    private final int needBgPreDownload;
    private final List<FileInfoItem> fileList;
    private final long totalSize;

    public BgPreDownloadInfo(int needBgPreDownload, long totalSize, List<FileInfoItem> fileList) {
        // A null list is rejected here with an exception, so hashCode can call the list's hashCode
        // directly.
        Intrinsics.checkNotNullParameter(fileList, "fileList");
        this.needBgPreDownload = needBgPreDownload;
        this.totalSize = totalSize;
        this.fileList = fileList;
    }

    public final List<FileInfoItem> getFileList() {
        return this.fileList;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BgPreDownloadInfo)) {
            return false;
        }
        BgPreDownloadInfo fileInfo = (BgPreDownloadInfo) obj;
        // Lists compare element by element and in order through List.equals, so the same files in
        // another order make the objects differ.
        return this.needBgPreDownload == fileInfo.needBgPreDownload && this.totalSize == fileInfo.totalSize && Intrinsics.areEqual(this.fileList, fileInfo.fileList);
    }

    /**
     * Example: flag 1, totalSize 0 and an empty list give (0 + 1 * 31) * 31 + 1 = 962, since an
     * empty list's hash is 1 and Long.hashCode(0) is 0.
     */
    public final int hashCode() {
        // Keep in step with equals: the flag and totalSize are folded with factor 31 and the list
        // hash is added last.
        return this.fileList.hashCode() + ((Long.hashCode(this.totalSize) + (this.needBgPreDownload * 31)) * 31);
    }

    public final String toString() {
        int needBgPreDownload = this.needBgPreDownload;
        long totalSize = this.totalSize;
        List<FileInfoItem> list = this.fileList;
        // The label is "BgPreDownloadInfo", not the class name, so log lines show that name.
        StringBuilder sb = new StringBuilder("BgPreDownloadInfo(needBgPreDownload=");
        sb.append(needBgPreDownload);
        sb.append(", totalSize=");
        sb.append(totalSize);
        sb.append(", fileList=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
