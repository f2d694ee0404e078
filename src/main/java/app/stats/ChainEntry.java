/*
 * Chain-type statistics entry built empty and filled in by setters. Its identity is the type,
 * package, interacting package, detail text and start mode. The count stays out of equals and
 * hashCode, so matching entries merge by summing their counts.
 */
package app.stats;

import android.text.TextUtils;

import java.util.Objects;

public class ChainEntry extends StatEntry {

    private int count;
    private String interactPkg;
    private String detailInfo;
    private boolean startMode;

    /**
     * Starts with null strings, a count of 0 and startMode false. Set every identity field before
     * passing the entry to EntryCollection, because later changes alter which stored entry it
     * equals.
     */
    public ChainEntry() {
        super(TYPE_CHAIN);
    }

    @Override
    public void addCount(int count) {
        this.count += count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChainEntry that = (ChainEntry) o;
        return super.equals(o) && startMode == that.startMode &&
                TextUtils.equals(interactPkg, that.interactPkg) && TextUtils.equals(detailInfo, that.detailInfo);
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), interactPkg, detailInfo, startMode);
    }

    public String getInteractPkg() {
        return interactPkg;
    }

    public boolean isStartMode() {
        return startMode;
    }

    /**
     * Unlike addCount, this replaces the total outright.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setInteractPkg(String interactPkg) {
        this.interactPkg = interactPkg;
    }

    public void setStartMode(boolean startMode) {
        this.startMode = startMode;
    }

    @Override
    public String toString() {
        return "Type Chain: packageName:" + getPackageName() + ",interactPkg:" + interactPkg + ",detailInfo:" + detailInfo + ",startMode:" + startMode + ",count:" + count;
    }
}
