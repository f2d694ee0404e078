/*
 * Keeps one file entry as an immutable value of size, progress, status, md5 and name. equals and
 * hashCode compare it field by field, so two entries parsed from identical JSON are equal.
 */
package app.predownload4;

import kotlin.jvm.internal.Intrinsics;


/**
 * One entry of BgPreDownloadInfo's file list. hashCode calls hashCode on all three strings, so none of them
 * may be null.
 */
public final class FileInfoItem {
    private final String downloadStatus;
    private final long fileSize;
    private final String fileName;
    private final String md5;
    private final int progress;

    /**
     * Each string argument goes through Intrinsics.checkNotNullParameter, which throws on null
     * before any field is set.
     */
    public FileInfoItem(long fileSize, int progress, String downloadStatus, String md5, String fileName) {
        Intrinsics.checkNotNullParameter(downloadStatus, "downloadStatus");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.fileSize = fileSize;
        this.progress = progress;
        this.downloadStatus = downloadStatus;
        this.md5 = md5;
        this.fileName = fileName;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * Two entries are equal only if the other is a FileInfoItem and all five fields match. The
     * long and the int are compared with ==, and the strings by content.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfoItem)) {
            return false;
        }
        FileInfoItem fileInfoItem = (FileInfoItem) obj;
        return this.fileSize == fileInfoItem.fileSize && this.progress == fileInfoItem.progress && Intrinsics.areEqual(this.downloadStatus, fileInfoItem.downloadStatus) && Intrinsics.areEqual(this.md5, fileInfoItem.md5) && Intrinsics.areEqual(this.fileName, fileInfoItem.fileName);
    }

    /**
     * Folds the fields in constructor order with multiplier 31. For fileSize 0 and progress 1 the
     * value after two fields is 0*31+1 = 1, and then 1*31 plus the status hash follows. Overflow
     * wraps as int arithmetic does.
     */
    public final int hashCode() {
        return (((Long.hashCode(this.fileSize) * 31 + this.progress) * 31 + this.downloadStatus.hashCode()) * 31 + this.md5.hashCode()) * 31 + this.fileName.hashCode();
    }

    /**
     * Builds a string listing all five fields in constructor order.
     */
    public final String toString() {
        long fileSize = this.fileSize;
        int progress = this.progress;
        String downloadStatus = this.downloadStatus;
        String md5 = this.md5;
        String fileName = this.fileName;
        StringBuilder sb = new StringBuilder("FileItem(fileSize=");
        sb.append(fileSize);
        sb.append(", progress=");
        sb.append(progress);
        sb.append(", downloadStatus=");
        sb.append(downloadStatus);
        sb.append(", md5=");
        sb.append(md5);
        sb.append(", fileName=");
        sb.append(fileName);
        sb.append(")");
        return sb.toString();
    }
}
