/*
 * Wraps a CommonNotification with bookkeeping for the static re-post lists: checkCount counts
 * refreshes, while sequence and timestamp order sticky re-posts. Equality and hashing delegate to
 * the wrapped notification, so records for notifications with the same id, tag and channel id are
 * interchangeable in list remove and contains.
 */
package com.miui.common.tools;

import java.util.Objects;

public class NotificationRecord {
    private CommonNotification commonNotification;
    /**
     * Starts at 0 in each new record and rises by one per refresh. Sticky refreshes drop the
     * record once it reaches maxCount.
     */
    private int checkCount;
    private long timestamp;
    private int sequence;

    public CommonNotification getCommonNotification() {
        return this.commonNotification;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getCheckCount() {
        return this.checkCount;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setCommonNotification(CommonNotification commonNotification) {
        this.commonNotification = commonNotification;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotificationRecord that = (NotificationRecord) o;
        return Objects.equals(this.commonNotification, that.commonNotification);
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(this.commonNotification);
    }
}
