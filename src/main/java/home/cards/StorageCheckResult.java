/*
 * Both fields are public and read by whoever holds the result; bindViewPager stores the pager,
 * replacing any earlier one.
 */
package home.cards;

import com.miui.common.customview.AutoScrollViewPager;

/**
 * What the storage check found, the used share of the storage in percent, and the banner pager
 * that shows it, handed over when the banner card is bound.
 */
public class StorageCheckResult {
    public long usagePercent;
    public AutoScrollViewPager viewPager;

    public void bindViewPager(AutoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
