/*
 * Shows a title card with a grid of function cells built from the model's GridFunctionData list.
 * fillData picks the column count, padding and backgrounds. It then inflates enough cells for the
 * list plus placeholder cells, and calls bindGrid, which fills the cells, hides the ones left over
 * and finishes in playBounceAnimation. Each cell's icon view carries its data as a tag. onClick
 * reads that tag and either passes it to the card handler, when folded is set, or launches the
 * parsed intent and records statistics. The model's expanded flag and animating index are the
 * state that the card model and its holder share.
 */
package security.cards;

import app.cards.InstallChecker;

import melveNo.TaskScheduler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.FunctionCardModel;
import com.miui.common.card.models.TitleCardModel;
import com.miui.common.utils.ActionStatHelper;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.FastClickHelper;
import com.miui.common.utils.FileSizeFormatter;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.ui.main.WaveTextView;
import com.miui.selvaza.SelvaZaUtils;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.ActivityStarter;
import app.settings.ScoreThresholdProvider;
import stats.CardStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import commonlyused.CommonlyUsedStore;
import com.miui.norlania.GarbageCleanPrefs;

public class GridTitleCardModel extends TitleCardModel {

    /**
     * A holder that is reused across binds, so every bind must reset visibility, badges and
     * listeners on cells inflated by earlier binds.
     */
    public static class PmTitleViewHolder extends BaseViewHolder implements View.OnClickListener {

        private final Context context;
        /**
         * Copied from the model's expanded flag in fillData; it switches the cell layout, padding,
         * badge style and click behaviour.
         */
        private boolean folded;
        private final InstallChecker installChecker;
        private final FrameLayout container;
        private final GridLayout gridLayout;
        public DisplayImageOptions iconOptions;
        private final FastClickHelper clickGuard;
        private final View summaryDivider;
        private int columnCount;

        public PmTitleViewHolder(View itemView) {
            super(itemView);
            this.folded = false;
            // Loading, failed and empty-URI icons all fall back to one drawable, and images are
            // cached in memory and on disk. RGB_565 uses two bytes per pixel and has no alpha
            // channel.
            this.iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.installing_default_icon).showImageOnFail(R.drawable.installing_default_icon).showImageForEmptyUri(R.drawable.installing_default_icon).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).extraForDownloader(ImageLoader.ALLOW_GIF).bitmapConfig(Bitmap.Config.RGB_565).build();
            this.summaryDivider = itemView.findViewById(R.id.h_line_divider);
            this.container = (FrameLayout) itemView.findViewById(R.id.grid_card_container);
            this.gridLayout = (GridLayout) itemView.findViewById(R.id.grid_layout);
            Context context = itemView.getContext();
            this.context = context;
            this.installChecker = new InstallChecker(context);
            // Three columns is the default; fillData may change this on fold devices, and
            // bindGrid's leftover logic reads the current value.
            this.columnCount = 3;
            this.gridLayout.setColumnCount(3);
            this.clickGuard = new FastClickHelper();
        }

        /**
         * Binds only the entries whose isEditVisible is true, in list order, to the grid's
         * children by index, so a cell's position is its place in the filtered list. The grid must
         * already hold at least as many children as there are entries; fillData guarantees this by
         * inflating for the unfiltered size.
         */
        private void bindGrid(View itemView, GridTitleCardModel model) {
            // The list is copied so removing hidden entries never changes the model's own list.
            // Walking backwards keeps the remaining indices valid while removing.
            List<GridFunctionData> grid = new ArrayList<>(model.gridFunctionDataList);
            for (int i = grid.size() - 1; i >= 0; i--) {
                if (!grid.get(i).isEditVisible()) {
                    grid.remove(i);
                }
            }
            int index = 0;
            while (true) {
                if (index < this.gridLayout.getChildCount()) {
                    if (index < grid.size()) {
                        // A reused cell may have been hidden by an earlier bind.
                        this.gridLayout.getChildAt(index).setVisibility(View.VISIBLE);
                        GridFunctionData gridFunctionData = grid.get(index);
                        View gridItemView = this.gridLayout.getChildAt(index);
                        View gridIcon = gridItemView.findViewById(R.id.icon_layout);
                        TextView textTitle = (TextView) gridItemView.findViewById(R.id.title);
                        ImageView newFeatureSmallDot = (ImageView) gridItemView.findViewById(R.id.new_feature_small_dot);
                        WaveTextView newFeatureLabel = (WaveTextView) gridItemView.findViewById(R.id.new_feature_label);
                        ImageView iconImage = (ImageView) gridItemView.findViewById(R.id.icon_image);
                        // The icon view, not the whole cell, carries the data and the listener;
                        // onClick relies on finding GridFunctionData in this tag.
                        gridIcon.setTag(gridFunctionData);
                        gridIcon.setOnClickListener(this);

                        textTitle.setText(gridFunctionData.getTitle());
                        gridFunctionData.setMarquee(true);

                        // A new delegate is set on every bind so that screen readers announce the
                        // cell as a button and read out the title it currently shows.
                        ViewCompat.setAccessibilityDelegate(gridItemView, new AccessibilityDelegateCompat() {

                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setClassName(Button.class.getName());
                                info.setContentDescription(textTitle.getText());
                            }
                        });

                        String clickActionLabel = "";
                        // Replacing ACTION_CLICK keeps one click action on the cell. Its label is
                        // empty unless the grid is folded, where it takes the collapsed-click
                        // string.
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat accessibilityActionCompat = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, "");
                        // In folded mode only the small dot is shown and the text badge is hidden;
                        // otherwise bindNewFeatureBadge decides what the text badge shows.
                        if (this.folded) {
                            newFeatureSmallDot.setVisibility(View.VISIBLE);
                            newFeatureLabel.setVisibility(View.GONE);
                            clickActionLabel = gridItemView.getContext().getString(R.string.gridView_clickText_collapsed);
                        } else {
                            newFeatureSmallDot.setVisibility(View.GONE);
                            bindNewFeatureBadge(gridFunctionData, gridFunctionData.getAction(), newFeatureLabel);
                        }
                        ViewCompat.replaceAccessibilityAction(gridItemView, accessibilityActionCompat, clickActionLabel, null);
                        // A local drawable resource is set directly; otherwise the icon URI goes
                        // through ImageLoader with iconOptions, which may play a GIF.
                        if (gridFunctionData.isUseLocalPic()) {
                            fillIconViews(iconImage, gridFunctionData.getLocalPicResoourceId());
                        } else {
                            ImageLoader.displayImageMaybeGif(gridFunctionData.getIcon(), iconImage, this.iconOptions);
                        }
                        index++;
                    } else {
                        // Cells left over after the data: keep the partial row's places, hide whole rows
                        int remainingCount = this.gridLayout.getChildCount() - index;
                        int columns = this.columnCount;
                        if (remainingCount > columns) {
                            // Example with 3 columns and 5 cells left: 5 % 3 = 2 cells become
                            // INVISIBLE, the other 3 become GONE.
                            int fullRows = remainingCount / columns;
                            int end = index + (remainingCount - (columns * fullRows));
                            while (index < this.gridLayout.getChildCount()) {
                                if (index < end) {
                                    this.gridLayout.getChildAt(index).setVisibility(View.INVISIBLE);
                                } else {
                                    this.gridLayout.getChildAt(index).setVisibility(View.GONE);
                                }
                                index++;
                            }
                        } else if (remainingCount < columns) {
                            for (; index < this.gridLayout.getChildCount(); index++) {
                                this.gridLayout.getChildAt(index).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            while (index < this.gridLayout.getChildCount()) {
                                this.gridLayout.getChildAt(index).setVisibility(View.GONE);
                                index++;
                            }
                        }
                    }
                } else {
                    break;
                }
            }

            // This runs after every bind, so a bounce requested by the model plays once the cells
            // hold their new data.
            playBounceAnimation(model);
        }

        /**
         * Decides the text badge for one cell. A new-feature alert not yet marked seen has
         * priority. Otherwise three specific actions can show a count or a size, and every other
         * case hides the badge.
         */
        private void bindNewFeatureBadge(GridFunctionData gridFunctionData, String action, WaveTextView newFeatureLabel) {
            if (newFeatureLabel == null) {
                return;
            }
            if (gridFunctionData.isNewFeatureAlert() && !GarbageCleanPrefs.isNewFeatureSeen(gridFunctionData.getAction())) {
                newFeatureLabel.setVisibility(View.VISIBLE);
                newFeatureLabel.setText(R.string.new_feature_alert);
                // The wave animation plays only once per data object, because the flag is cleared
                // right after it starts.
                if (gridFunctionData.isDoNewAnim()) {
                    newFeatureLabel.startWaveAnimation();
                    gridFunctionData.setDoNewAnim(false);
                }
                return;
            }
            // The badge is hidden first, so every branch below that does not show it leaves it
            // hidden.
            newFeatureLabel.setVisibility(View.INVISIBLE);

            if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
                int count = ScoreThresholdProvider.getCount();
                boolean isInstalled = this.installChecker.isInstalled();
                // The count shows only when it is positive and installChecker reports the checked
                // app as installed. A count of 0 hides the badge.
                if (count > 0 && isInstalled) {
                    newFeatureLabel.setText(ScoreThresholdProvider.getCount() + "");
                    newFeatureLabel.setVisibility(View.VISIBLE);
                } else {
                    newFeatureLabel.setVisibility(View.INVISIBLE);
                }
            }else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT;end".equals(action)) {
                long wechatSize = GarbageCleanPrefs.getWechatSize(context);
                // The size shows only when this clean prompt is still enabled and the stored size
                // is more than 500,000,000 bytes. Clicking the cell disables the prompt in
                // handleClickEffects.
                if (GarbageCleanPrefs.isWechatCleanEnabled() && wechatSize > 500000000L) {
                    newFeatureLabel.setText(FileSizeFormatter.formatBytesDecimal(Application.getInstance(), wechatSize, 0));
                    newFeatureLabel.setVisibility(View.VISIBLE);
                } else {
                    newFeatureLabel.setVisibility(View.INVISIBLE);
                }
            }else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_QQ;end".equals(action)) {
                // Same rule as the branch above, using the second deep-clean action's size and
                // enabled flag.
                long qqSize = GarbageCleanPrefs.getQqSize(context);
                if (GarbageCleanPrefs.isQqCleanEnabled() && qqSize > 500000000L) {
                    newFeatureLabel.setText(FileSizeFormatter.formatBytesDecimal(Application.getInstance(), qqSize, 0));
                    newFeatureLabel.setVisibility(View.VISIBLE);
                } else {
                    newFeatureLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                newFeatureLabel.setVisibility(View.INVISIBLE);
            }
        }

        private void fillIconViews(ImageView iconImage, int resourceId) {
            iconImage.setImageResource(resourceId);
        }

        /**
         * Clears the badge state that bindNewFeatureBadge reads, so the badge stays hidden on
         * later binds. An unseen new-feature alert is handled first. In that case the deep-clean
         * and update-list branches are skipped for this click, even if the action matches one of
         * them.
         */
        private void handleClickEffects(GridFunctionData gridFunctionData, View view, String action) {
            if (gridFunctionData.isNewFeatureAlert() && !GarbageCleanPrefs.isNewFeatureSeen(action)) {
                GarbageCleanPrefs.markNewFeatureSeen(action, true);
            } else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT;end".equals(action)) {
                GarbageCleanPrefs.setWechatCleanEnabled(false);
            } else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_QQ;end".equals(action)) {
                GarbageCleanPrefs.setQqCleanEnabled(false);
            } else if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
                // Saves the current update state and marks it viewed. This branch casts context to
                // MainActivity, so the holder must live in that activity.
                AppManageUtils.saveUpdateState(AppManageUtils.queryUpdateState(0L));
                AppManageUtils.setUpdateStateViewed(true);
                ((MainActivity) context).refreshMainFragment();
            } else {
                // Actions with no badge state return here, so the label view is left untouched.
                return;
            }
            ((WaveTextView) view.findViewById(R.id.new_feature_label)).setVisibility(View.INVISIBLE);
        }

        @Override
        public void fillData(View view, BaseCardModel baseCardModel, int position) {
            boolean shouldShowSubTitle;
            super.fillData(view, baseCardModel, position);
            final GridTitleCardModel card = (GridTitleCardModel) baseCardModel;
            // On a fold device whose Build.DEVICE matches the checked name, screen size 3 or 4
            // keeps three columns and any other value gives two. Other devices keep the column
            // count they already had.
            if (card.isFoldDevice() && "cetus".equals(Build.DEVICE)) {
                int screenSize = card.getScreenSize();
                int columnCount = 3;
                if (screenSize != 3) {
                    if (screenSize == 4) {
                        columnCount = 3;
                    } else {
                        columnCount = 2;
                    }
                }
                this.columnCount = columnCount;
                gridLayout.setColumnCount(columnCount);
            }
            // The summary and its divider show only when there is summary text and the card's
            // subVisible flag is set; an empty or null summary hides both.
            if (TextUtils.isEmpty(card.summary) || !card.subVisible) {
                shouldShowSubTitle = false;
            } else {
                shouldShowSubTitle = true;
            }
            this.summaryView.setVisibility(shouldShowSubTitle ? View.VISIBLE : View.GONE);
            this.summaryDivider.setVisibility(shouldShowSubTitle ? View.VISIBLE : View.GONE);
            // folded takes the model's expanded flag, and the same value then drives the padding,
            // the cell layout, the badges and onClick.
            this.folded = card.isExpanded();
            Resources resources = this.container.getResources();
            this.container.setBackgroundResource(R.drawable.app_content_bg_card_top);
            this.gridLayout.setBackgroundResource(R.drawable.app_content_bg_card);

            // Folded mode pads the grid bottom by the corner radius and the container bottom by a
            // small dimension. Unfolded mode swaps these for a larger grid bottom and a
            // corner-radius container bottom.
            if (this.folded) {
                this.gridLayout.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.app_card_round_corner_radius));
                this.container.setPadding(resources.getDimensionPixelSize(R.dimen.app_card_padding), resources.getDimensionPixelSize(R.dimen.dp_10), resources.getDimensionPixelSize(R.dimen.app_card_padding), resources.getDimensionPixelSize(R.dimen.dp_2));
            } else {
                this.gridLayout.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_35));
                this.container.setPadding(resources.getDimensionPixelSize(R.dimen.app_card_padding), resources.getDimensionPixelSize(R.dimen.dp_10), resources.getDimensionPixelSize(R.dimen.app_card_padding), resources.getDimensionPixelSize(R.dimen.app_card_round_corner_radius));
            }

            int gridItemLayoutId;
            if (this.folded) {
                gridItemLayoutId = R.layout.grid_item_layout_folded;
            } else {
                gridItemLayoutId = R.layout.grid_item_layout_unfolded;
            }

            // Cells are only ever added here, never removed, and cells already present keep the
            // layout they were inflated with. Example: with 5 entries, 3 columns and no children,
            // 5 cells are inflated, then the padding loop adds 3 - 5 % 3 = 1 more, for 6.
            int childCount = this.gridLayout.getChildCount();
            if (childCount < card.gridFunctionDataList.size()) {
                for (int i = childCount; i < card.gridFunctionDataList.size(); i++) {
                    this.gridLayout.addView(LayoutInflater.from(view.getContext()).inflate(gridItemLayoutId, this.gridLayout, false));
                }
            }

            // Pad with placeholder cells; a full row is added when the count is already a multiple
            for (int currentColumnCount = this.columnCount - (this.gridLayout.getChildCount() % this.columnCount); currentColumnCount > 0; currentColumnCount--) {
                this.gridLayout.addView(LayoutInflater.from(view.getContext()).inflate(gridItemLayoutId, this.gridLayout, false));
            }
            bindGrid(view, card);
        }

        /**
         * Bounces the cell at the model's animating index. An index of -1 means there is nothing
         * to play.
         */
        public void playBounceAnimation(BaseCardModel baseCardModel) {
            GridTitleCardModel card = (GridTitleCardModel) baseCardModel;
            int animatingIndex = card.getAnimatingIndex();
            if (animatingIndex != -1) {
                // The index is reset before the animation starts, so a later bind does not play
                // the same bounce again.
                card.setAnimatingIndex(-1);
                View targetView = this.gridLayout.getChildAt(animatingIndex);

                // Both axes scale from 1.0 to 1.2 and back to 1.0 together over 400 ms, with an
                // overshoot interpolator.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{1.0F, 1.2F, 1.0F});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", new float[]{1.0F, 1.2F, 1.0F});

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator});
                animatorSet.setDuration(400L);
                animatorSet.start();

                // Message 502 is sent to the handler 1000 ms after the bounce starts, which is
                // longer than the 400 ms animation.
                this.handler.sendEmptyMessageDelayed(502, 1000L);
            }
        }

        @Override
        public void onClick(View view) {
            // Repeated taps that clickGuard reports are dropped before anything is launched or
            // recorded.
            if (this.clickGuard.isDoubleClick()) {
                return;
            }
            Object tag = view.getTag();
            // Only icon views tagged in bindGrid are handled; a view without GridFunctionData is
            // ignored.
            if (tag == null || !(tag instanceof GridFunctionData)) {
                return;
            }
            // When folded, the tapped data goes to the handler as message 402 and nothing is
            // launched or recorded here.
            if (this.folded) {
                Message message = this.handler.obtainMessage(402);
                message.obj = tag;
                message.sendToTarget();
                return;
            }

            GridFunctionData data = (GridFunctionData) tag;
            final String action = data.getAction();
            // An empty action skips the launch but still falls through to the statistics below.
            if (!TextUtils.isEmpty(action)) {
                try {
                    // parseUri runs first, so a malformed action throws before any extras,
                    // recording, badge change or launch. The catch only logs, and statistics still
                    // run afterwards.
                    Intent intent = Intent.parseUri(action, 0);
                    intent.putExtra("enter_homepage_way", "phone_manage");
                    if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
                        intent.putExtra("back", true);
                    }
                    if ("#Intent;action=miui.intent.action.APP_MANAGER;end".equals(action)) {
                        intent.putExtra("enter_way", "com.miui.securitycenter");
                    }
                    if ("#Intent;action=miui.intent.action.KIDMODE_ENTRANCE;end".equals(action)) {
                        intent.putExtra("enter_kid_space_channel", "norlania_page");
                    }
                    if ("#Intent;action=miui.intent.action.ZMAN_SECURITY_SHARE_SETTING;end".equals(action)) {
                        intent.setPackage(this.context.getPackageName());
                    }
                    ActionStatHelper.record(action, intent);
                    // Badge state is cleared before the launch is attempted, so it is cleared even
                    // when tryStart fails and shows the unsupported-device toast.
                    handleClickEffects(data, view, action);
                    // Whitelisted actions go through ActivityStarter. Two specific actions use
                    // their own launchers, and everything else uses tryStart, which shows a toast
                    // when it returns false.
                    if (FunctionCardModel.SHOW_ACTION_WHITE_LIST.contains(action)) {
                        ActivityStarter.startActivity(this.context, intent);
                    } else if ("#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.MiCloudFindDeviceStatusActivity;end".equals(action)) {
                        DeviceWindowUtils.launch(this.context, intent);
                    } else if ("#Intent;action=miui.intent.action.SIM_LOCK_CHOOSE;end".equals(action)) {
                        SelvaZaUtils.startSelvaZaActivity(view.getContext());
                    }else {
                        if (!ActivityLauncher.tryStart(this.context, intent)) {
                            ActivityUtils.showToast(this.context, R.string.unsupported_device);
                        }
                    }

                    // The commonly-used record runs as a light background task, so the click path
                    // does not wait for it.
                    TaskScheduler.getInstance().runLight(new Runnable() {
                        @Override
                        public final void run() {
                            CommonlyUsedStore.record(action);
                        }
                    });
                } catch (Exception e) {
                    Log.e("PMTitleViewHolder", "onClick error:", e);
                }
            }
            // The statistics key falls back from the data id to the stat key and then to the
            // action, using the first one that is not empty.
            String dataId = data.getDataId();
            if (TextUtils.isEmpty(dataId)) {
                dataId = data.getStatKey();
                if (TextUtils.isEmpty(dataId)) {
                    dataId = data.getAction();
                }
            }
            CardStatistics.record(dataId);
            // Message 601 is sent after every handled, non-folded click, whether or not the launch
            // succeeded.
            this.handler.sendEmptyMessage(601);
        }
    }

    /**
     * Index of the grid cell to bounce on the next bind, or -1 for none.
     */
    public int getAnimatingIndex() {
        return this.animatingIndex;
    }

    public void setAnimatingIndex(int animatingIndex) {
        this.animatingIndex = animatingIndex;
    }

    @Override // com.miui.common.card.models.BaseCardModel
    public BaseViewHolder createViewHolder(View view) {
        return new PmTitleViewHolder(view);
    }

    @Override // com.miui.common.card.models.BaseCardModel
    public boolean validate() {
        return true;
    }

    /**
     * New cards start unexpanded and with no pending bounce.
     */
    public GridTitleCardModel() {
        super(R.layout.grid_title_card_layout);
        this.expanded = false;
        this.animatingIndex = -1;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private boolean expanded;
    /**
     * -1 means no bounce is pending; playBounceAnimation resets it to -1 after reading it.
     */
    private int animatingIndex;
}
