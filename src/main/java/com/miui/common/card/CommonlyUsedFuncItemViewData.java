/*
 * Binds one grid entry of a commonly used functions card to its views and handles taps on it.
 * fillData stores the entry as the container's tag and fills the title, icon and user-set marker.
 * onClick reads that tag back, so a tap does nothing until fillData has run. A tap turns the
 * entry's action string into an Intent, adds per-action extras, updates new-feature and badge
 * state through updateSubScript, starts the target, then records the use and reports statistics
 * with the position saved by fillData.
 */
package com.miui.common.card;

import melveNo.TaskScheduler;

import com.miui.norlania.GarbageCleanPrefs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.card.models.FunctionCardModel;
import com.miui.common.utils.ActivityLauncher;
import app.cleaner.ActivityStarter;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.ActionStatHelper;
import com.miui.common.utils.FastClickHelper;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.selvaza.SelvaZaUtils;


import stats.CardStatistics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import commonlyused.CommonlyUsedStore;

import analytics.AdReportManager;

public class CommonlyUsedFuncItemViewData implements View.OnClickListener {
    private static final String TAG = "CommonlyItemViewData";

    /**
     * Shared by every network icon: the default card image shows while loading, on failure and for
     * an empty URI, and decoded bitmaps are cached in memory and on disk as RGB_565.
     */
    private final DisplayImageOptions options;
    private final View mItemContainer;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final ImageView mUserSetFlag;
    private final FastClickHelper mFastClickUtil;
    /**
     * Written by fillData and sent with the click and monitor reports, so it always holds the
     * position from the most recent bind.
     */
    private int mPosition;

    public CommonlyUsedFuncItemViewData(View itemContainer, ImageView icon, TextView title, ImageView userSetFlag) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_card_default_image)
                .showImageOnFail(R.drawable.common_card_default_image)
                .showImageForEmptyUri(R.drawable.common_card_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mItemContainer = itemContainer;
        mIcon = icon;
        mTitle = title;
        mUserSetFlag = userSetFlag;
        // The listener is on the container itself, so the view passed to onClick is the one that
        // carries the tag set in fillData.
        itemContainer.setOnClickListener(this);
        mFastClickUtil = new FastClickHelper();
    }

    /**
     * Views are reused, so each call overwrites the tag, text, image and flag visibility left by
     * the previous entry. A local resource is used when the entry asks for one; otherwise the icon
     * URI is loaded with the shared options.
     */
    public void fillData(int position, GridFunctionData gridFunctionData) {
        mPosition = position;
        mItemContainer.setTag(gridFunctionData);
        mTitle.setText(gridFunctionData.getTitle());
        if (gridFunctionData.isUseLocalPic()) {
            mIcon.setImageResource(gridFunctionData.getLocalPicResoourceId());
        } else {
            ImageLoader.displayImageWithOptions(gridFunctionData.getIcon(), mIcon, options);
        }
        // Only USER_SET entries show the flag, and GONE means the hidden flag takes no layout
        // space.
        mUserSetFlag.setVisibility(gridFunctionData.getDataSource() == GridFunctionData.DataSource.USER_SET ? View.VISIBLE : View.GONE);
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public View getItemContainer() {
        return mItemContainer;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getUserSetFlag() {
        return mUserSetFlag;
    }

    @Override
    public void onClick(View v) {
        // Taps that the helper reports as repeated are dropped before any launch or report.
        if (mFastClickUtil.isDoubleClick()) {
            return;
        }
        Object tag = v.getTag();
        // A null tag or any other type, such as before fillData has run, makes the tap a no-op.
        if (tag != null && tag instanceof GridFunctionData) {
            GridFunctionData commonlyUsedFuncData = (GridFunctionData) tag;
            String action = commonlyUsedFuncData.getAction();
            // An empty action skips the launch and every report inside this block, but the data
            // click below is still reported.
            if (!TextUtils.isEmpty(action)) {
                try {
                    // A malformed action string throws here and lands in the catch, which logs it
                    // and skips the rest of the block.
                    Intent intent = Intent.parseUri(action, 0);
                    intent.putExtra("enter_homepage_way", "phone_manage");
                    //更新应用列表
                    if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
                        intent.putExtra("back", true);
                    }
                    // 安全组件入口
                    if ("#Intent;action=miui.intent.action.APP_MANAGER;end".equals(action)) {
                        intent.putExtra("enter_way", "com.miui.securitycenter");
                    }
                    //儿童空间入口
                    if ("#Intent;action=miui.intent.action.KIDMODE_ENTRANCE;end".equals(action)) {
                        intent.putExtra("enter_kid_space_channel", "norlania_page");
                    }

                    // Pins the share-setting intent to this app's own package, so only components
                    // inside this app can receive it.
                    if ("#Intent;action=miui.intent.action.ZMAN_SECURITY_SHARE_SETTING;end".equals(action)) {
                        intent.setPackage(v.getContext().getPackageName());
                    }

                    // The action is recorded and badges are updated before the launch, so both
                    // happen even if the start then fails.
                    ActionStatHelper.recordAction(action, intent);
                    updateSubScript(commonlyUsedFuncData, v, action);

                    // White-listed actions and the find-device screen go through ActivityStarter.
                    // The SIM lock action opens its own chooser and does not use the parsed
                    // intent. Any other action uses startActivitySafely and shows a toast when
                    // that returns false.
                    if (FunctionCardModel.SHOW_ACTION_WHITE_LIST.contains(action)) {
                        ActivityStarter.startActivity(v.getContext(), intent);
                    } else if ("#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.MiCloudFindDeviceStatusActivity;end".equals(action)) {
                        ActivityStarter.startActivity(v.getContext(), intent);
                    } else if ("#Intent;action=miui.intent.action.SIM_LOCK_CHOOSE;end".equals(action)) {
                        SelvaZaUtils.startSelvaZaChoose(v.getContext());
                    } else {
                        if (!ActivityLauncher.startActivitySafely(v.getContext(), intent))
                            ActivityUtils.showToast(v.getContext(), R.string.card_startactivity_error_text);
                    }

                    // The use is recorded through TaskScheduler rather than directly inside the
                    // click handler.
                    TaskScheduler.getInstance().execute(() -> CommonlyUsedStore.recordUse(action));
                    String statAction = commonlyUsedFuncData.getAction();
                    // The key falls back from the action, to the stat key, to the data id.
                    String statKey = TextUtils.isEmpty(statAction) ? commonlyUsedFuncData.getStatKey()
                            : statAction;
                    statKey = TextUtils.isEmpty(statKey) ? commonlyUsedFuncData.getDataId() : statKey;
                    CardStatistics.reportClick(commonlyUsedFuncData.getTitle(), mPosition, statKey);
                    String methodName = null;
                    // Maps the entry's source to a localized category name for the monitor report;
                    // any source not listed leaves methodName null.
                    switch (commonlyUsedFuncData.getDataSource()) {
                        case USER_SET:
                            methodName = v.getResources().getString(R.string.card_intent_category_user_set);
                            break;
                        case SERVER_CONFIGURATION:
                            methodName = v.getResources().getString(R.string.card_intent_category_server_configuration);
                            break;
                        case RECENT_USED:
                            methodName = v.getResources().getString(R.string.card_intent_category_recent_used);
                            break;
                        case RANDOM_RECOMMENDATION:
                            methodName = v.getResources().getString(R.string.card_intent_category_random_recommendation);
                            break;
                        default:
                            break;
                    }

                    AdReportManager.getSingleton().reportMonitor(methodName, commonlyUsedFuncData.getTitle(), commonlyUsedFuncData.getH5ClickMonitoringLink(), String.valueOf(mPosition));

                } catch (Exception e) {
                    Log.e(TAG, "onClick error:", e);
                }
            }

            // The priority here is the reverse of the key above: data id first, then stat key,
            // then action. For example, an entry with no data id but stat key "x" reports "x".
            String statKey = commonlyUsedFuncData.getDataId();
            statKey = TextUtils.isEmpty(statKey) ? commonlyUsedFuncData.getStatKey() : statKey;
            statKey = TextUtils.isEmpty(statKey) ? commonlyUsedFuncData.getAction() : statKey;
            CardStatistics.reportDataClick(statKey);

        }
    }

    /**
     * On the first tap of an entry flagged as a new feature, this only marks the feature seen and
     * returns, so the per-action badge changes wait for a later tap. The WeChat and QQ deep-clean
     * entries switch their clean flags off. The update-list entry saves the current update state,
     * marks it viewed and asks the host to refresh its badges, which requires the view's context
     * to be a MainActivity.
     */
    private void updateSubScript(GridFunctionData data, View v, String action) {
        if (data.isNewFeatureAlert() && !GarbageCleanPrefs.isNewFeatureSeen(action)) {
            GarbageCleanPrefs.markNewFeatureSeen(action, true);
            return;
        }

        if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT;end".equals(action)) {
            GarbageCleanPrefs.setWechatCleanEnabled(false);
        } else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_QQ;end".equals(action)) {
            GarbageCleanPrefs.setQqCleanEnabled(false);
        } else if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
            AppManageUtils.saveUpdateState(AppManageUtils.queryUpdateState(0L));
            AppManageUtils.setUpdateStateViewed(true);
            ((MainActivity) v.getContext()).refreshSubScript();
        }
    }
}
