/*
 * A stateless comparator for sorting app beans. The ordering itself is computed by the activity's
 * static compare method, so the sort order is changed there, not here.
 */
package callbacks;

import com.miui.apppredict.activity.AppClassificationActivity;
import com.miui.apppredict.bean.AppClassificationContentBean;

import java.util.Comparator;

/**
 * Orders apps by their lowercase pinyin name.
 */
public final class PinYinComparator implements Comparator<AppClassificationContentBean> {
    @Override
    public final int compare(AppClassificationContentBean first, AppClassificationContentBean second) {
        return AppClassificationActivity.callCompareByPinYin(first, second);
    }
}
