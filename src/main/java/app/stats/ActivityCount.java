/*
 * Activity-type statistics entry keyed by package name and detail text, carrying a running count.
 * equals and hashCode leave the count out. EntryCollection therefore treats a second record for
 * the same package and detail as a duplicate and adds its count to the first.
 */
package app.stats;

import android.text.TextUtils;

import java.util.Objects;

public class ActivityCount extends StatEntry {

    private final String detailInfo;
    private int count;

    public ActivityCount(String packageName, String detailInfo, int count) {
        super(TYPE_ACTIVITY);
        setPackageName(packageName);
        this.detailInfo = detailInfo;
        this.count = count;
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
        ActivityCount that = (ActivityCount) o;
        // TextUtils.equals treats two nulls as equal, so entries with no detail still merge by
        // package.
        return super.equals(o) &&
                TextUtils.equals(detailInfo, that.detailInfo) && TextUtils.equals(getPackageName(), that.getPackageName());
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), detailInfo);
    }

    @Override
    public String toString() {
        return "Type ActivityCount: packageName:" + getPackageName() + ",detailInfo:" + detailInfo + ",count:" + count;
    }
}
