/*
 * Binds the tool-entrance items (FunctionItem) of one game package and user into cells of the
 * gb_layout_tool_function_item layout, and handles clicks on those cells. bindItem sets the title
 * and icon. For built-in items (non-zero function id) it calls updateSwitchState, which reads live
 * on/off state from the various utility classes and shows it through the icon's selected state and
 * the title colour; updateBadge then draws the red-point, "new" or bubble badge. Clicks go through
 * dispatchClick to handleItemClick, which runs onDisplayItemClick and then redraws the badge. The
 * displayMode field is shared between binding and clicking: loadDisplayMode fills it from the
 * stored "settings_hdr" value, a DISPLAY click advances it, and saveDisplayMode writes it back
 * through GameSettingsHelper.
 */
package toolitem;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import app.audio.GameAudioUtils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.BarrageUtils;
import com.miui.soltezo.utils.DeviceFeatures;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.soltezo.utils.GameFilterUtils;
import com.miui.soltezo.utils.ProtectEyeManager;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.soltezo.utils.VisualUtils;

import f4.FloatBarrageManager;

import miui.os.Build;
import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;

import app.animation2.PressFeedbackHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import fenviren.NorvofenManager;

import com.miui.securityscan.ui.main.AccessibilityHelper;

import w3.AiNetUtils;
import w3.AiSettingsKeys;

import types.ActiveType;
import x3.BadgeType;
import types.ItemVisibility;

import cast.ConnectionListener;
import booster.BoosterSettings;
import com.miui.gamebooster.utils.MiracastHelper;
import com.miui.soltezo.utils.HardwareSupportUtils;
import android.net.wifi.WifiManager;

import soltezo.tools.FunctionIds;
import com.miui.securitycenter.R;

public abstract class ToolItemViewType implements ItemType {
    /**
     * Shared options for URL icons: images are cached in memory and on disk, decoded with
     * in-sample scaling and EXIF orientation, and the target view is reset before loading so a
     * recycled cell does not keep showing the previous item's image while the new one loads.
     */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();
    /**
     * Game package whose per-game state is read for switches (eye protection, filter, floating
     * barrage, recording flags) and under which the display mode is stored.
     */
    private String packageName;
    /**
     * User id paired with packageName for the floating-barrage queries, the AI link-service
     * support check and the stored display mode.
     */
    private int userId;
    /**
     * Cached display-mode index, normally 0..4 as mapped by the DISPLAY branches; it starts at 0
     * and is kept when no stored value exists, so loadDisplayMode falls back to the last known
     * mode.
     */
    private int displayMode = 0;

    /**
     * Static entry point that reaches the private handleItemClick from outside the class, for
     * example from a click listener that only holds the view type instance.
     */
    public static void dispatchClick(ToolItemViewType viewType, int position, ItemViewHolder holder, FunctionItem functionItem, View v) {
        viewType.handleItemClick(position, holder, functionItem, v);
    }

    /**
     * Click handling runs first and the badge is re-evaluated afterwards, so the badge reflects
     * any state the click changed, such as the click time that onDisplayItemClick records for
     * VOICECHANGER items.
     */
    private void handleItemClick(int position, ItemViewHolder holder, FunctionItem functionItem, View v) {
        onDisplayItemClick(position, holder, functionItem);
        updateBadge((TextView)holder.findViewById(R.id.tv_new_flag), functionItem);
    }

    /**
     * Shows or hides the badge from the item's mention type and resizes it. A null badge view is
     * ignored. A null item, or one whose shouldShow is false, only hides the badge and leaves its
     * size alone.
     */
    private void updateBadge(TextView badgeView, FunctionItem item) {
        if(badgeView == null) return;

        if(item == null || !item.shouldShow(badgeView.getContext())){
            badgeView.setVisibility(View.GONE);
            return;
        }

        // Default size and margin, used by the red point and also applied when an unknown mention
        // type or an empty bubble title hides the badge.
        Resources resources = badgeView.getContext().getResources();
        int width = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_width_default);
        int height = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_width_default);
        int marginEnd = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_margin_end_default);

        // Red point: uses the default dimensions and the red background, and sets no text.
        if (TextUtils.equals(BadgeType.REDPOINT.getValue(), item.getMentionType())) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(R.drawable.gb_new_function_red_point_background);
        } else if(TextUtils.equals(BadgeType.NEWFUNCTION.getValue(), item.getMentionType())) {
            width = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_width_new);
            height = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_height_new);
            marginEnd = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_margin_end_new);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(R.drawable.gb_new_function_color_point_background);
            badgeView.setText(badgeView.getContext().getString(R.string.gb_tool_entrance_new_function));
        } else if(TextUtils.equals(BadgeType.BUBBLETEXT.getValue(), item.getMentionType())) {
            if(!TextUtils.isEmpty(item.getBubbleTitle())) {
                width = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_width_bubble);
                height = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_height_bubble);
                marginEnd = resources.getDimensionPixelOffset(R.dimen.game_center_tool_entrance_badge_margin_end_bubble);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(R.drawable.gb_new_function_color_point_background);
                badgeView.setText(item.getBubbleTitle());
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
        // Reached in every branch after the visibility check, so the chosen width, height and end
        // margin are always applied. The cast requires the badge's parent to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams linearLayoutParams = (ConstraintLayout.LayoutParams) badgeView.getLayoutParams();
        linearLayoutParams.width = width;
        linearLayoutParams.height = height;
        linearLayoutParams.setMarginEnd(marginEnd);
        badgeView.setLayoutParams(linearLayoutParams);
    }

    /**
     * Reflects the current state of a built-in function in its cell. In most switch cases "on"
     * selects the icon and colours the title ace_game_blue, while "off" deselects it and uses the
     * normal title colour. The cell is then marked as a SWITCH for accessibility, using the title
     * text as its label. Nothing happens if the item, the image view or the title view is missing.
     */
    private void updateSwitchState(FunctionItem item, final ItemViewHolder holder) {
        ImageView functionImage = (ImageView)holder.findViewById(R.id.image);
        TextView functionTitle = (TextView)holder.findViewById(R.id.title);

        if (item == null || functionImage == null || functionTitle == null) {
            return;
        }
        Context context = holder.getContext();
        switch (item.getType()) {
            // The three barrage-notice variants share one state: whether bullet chat is enabled.
            case BARRAGE_NOTICE_v2:
            case BARRAGE_NOTICE:
            case BARRAGE_NOTICE_V3:
                if (BarrageUtils.isBulletChatEnabled(context)) {
                    functionImage.setSelected(true);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            // The cell counts as open when the floating, bullet or panel view is shown for this
            // package and user. The extra isVisible check is made only when the config reports
            // isAboveVersion(3.5F) and the manager is ready.
            case SOLLALIO:
                boolean floatingWindowOpen = false;
                if(SolteZoConfig.getInstance().isAboveVersion(3.5F) && FloatBarrageManager.getInstance().isReady()) {
                    floatingWindowOpen = FloatBarrageManager.getInstance().isVisible(packageName, userId);
                }

                final boolean isOpen = FloatBarrageManager.getInstance().isFloatingShown(packageName, userId)
                        || FloatBarrageManager.getInstance().isBulletShown(packageName, userId)
                        || FloatBarrageManager.getInstance().isPanelShown(packageName, userId) || floatingWindowOpen;

                functionImage.setSelected(isOpen);
                int color = isOpen ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case GAMEBRIGHTNESS:
                boolean isRunning = TurboUtils.isGameBrightnessEnabled();
                functionImage.setSelected(isRunning);
                color = isRunning ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case VISION_ENHANCE:
                boolean enable = GameBoxVisionEnhanceUtils.getInstance().isEnabled();
                functionImage.setSelected(enable);
                color = enable ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case NORVOFEN:
                boolean isEnable = NorvofenManager.getInstance().isActive();
                functionImage.setSelected(isEnable);
                color = isEnable ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case GAME_AUDIO:
                if (GameAudioUtils.isGameSoundEffectEnabled()) {
                    functionImage.setSelected(true);
                    // Unlike most switches, an enabled game sound effect colours the title with
                    // ace_accent_text_blue rather than ace_game_blue.
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_accent_text_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            // Gyro boost and slow charging hand the whole cell to their own helpers, which set its
            // appearance; no accessibility role is set here.
            case GYRO_BOOST:
                GyroUtils.updateSwitchView(holder.itemView, GyroUtils.checkGyroBoostEnabled());
                break;
            case SLOW_CHARGING:
                VisualUtils.setVisualState(holder.itemView, VisualUtils.getVisualState());
                break;
            // Recording is not a switch. The icon and the whole cell are enabled only when
            // UserUtils.getUserType() returns 0. An enabled cell keeps the normal title colour and
            // a disabled one gets the disabled-rank colour.
            case RECORD:
                isEnable = UserUtils.getUserType() == 0;
                functionImage.setEnabled(isEnable);
                color = isEnable ? R.color.gb_tool_entrance_item_title_color : R.color.ace_light_text_disable_rank_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                holder.itemView.setEnabled(isEnable);
                break;
            case DND:
                if (BoosterSettings.isDndOn(false)) {
                    functionImage.setSelected(true);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case EYE_PROTECT:
                // Eye protection is checked for this package, but the user id comes from
                // GameTitleStore's uid rather than the userId field.
                if (ProtectEyeManager.Companion.getInstance().isEnabled(packageName, UserUtils.getUserId(GameTitleStore.getUid()))) {
                    functionImage.setSelected(true);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case GAME_TIME:
                isRunning = TurboUtils.isGameTimeEnabled();
                functionImage.setSelected(isRunning);
                color = isRunning ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(context.getResources().getColor(color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            // Registers a listener on the application-wide MiracastHelper that updates this cell's
            // views when a connection is made or lost. The state read before registering decides
            // the first appearance: if it was already connected, the icon is disabled with the
            // normal title colour; otherwise the connection is checked again to choose between on
            // and off.
            case DRARIRO:
                MiracastHelper manager = MiracastHelper.getInstance(context.getApplicationContext());
                final boolean connected = manager.isConnected();
                manager.setConnectionListener(new ConnectionListener() {
                    @Override
                    public void onDisconnected() {
                        functionImage.setSelected(false);
                        functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                    }

                    @Override
                    public void onConnected() {
                        functionImage.setSelected(true);
                        functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                    }
                });
                functionImage.setEnabled(true);
                if (connected) {
                    functionImage.setEnabled(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                } else if (manager.isConnected()) {
                    functionImage.setSelected(true);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case WIFI:
                // Uses the system WifiManager to read whether Wi-Fi is enabled; the cell is on
                // exactly when it is.
                if (context.getSystemService(WifiManager.class).isWifiEnabled()) {
                    functionImage.setSelected(true);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                } else {
                    functionImage.setSelected(false);
                    functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                }
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case WONDERFULE_MOMENT:
                // On when either the AI-recording flag or the manual-recording flag is set for
                // this package, and wonderful-moment capture is supported at all.
                boolean aiRecordState = GameCenterUtils.hasFlagEnabled("key_gb_record_ai", packageName);
                boolean handleRecordState = GameCenterUtils.hasFlagEnabled("key_gb_record_manual", packageName);
                boolean FrameRecordState = aiRecordState || handleRecordState;
                FrameRecordState = FrameRecordState && AppSupportUtils.isWonderfulMomentSupported();

                functionImage.setSelected(FrameRecordState);
                functionTitle.setTextColor(context
                        .getResources()
                        .getColor(FrameRecordState ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            // The display cell shows the current mode through its icon and title instead of a
            // selected state. For example, a stored mode of 1 gives the HDR-vivid icon and title.
            // A mode outside 0..4 keeps the icon set in bindItem and the title already on the
            // view, but is still passed to MODE_NAMES.
            case DISPLAY:
                int mode = loadDisplayMode(context);
                functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                int titleId = 0;
                switch (mode) {
                    case 0:
                        functionImage.setImageResource(R.drawable.function_hdr);
                        titleId = R.string.gb_tool_entrance_display_hdr;
                        break;
                    case 1:
                        functionImage.setImageResource(R.drawable.function_hdr_vivid);
                        titleId = R.string.gb_tool_entrance_display_hdr_vivid;
                        break;
                    case 2:
                        functionImage.setImageResource(R.drawable.function_sdr);
                        titleId = R.string.gb_tool_entrance_display_sdr;
                        break;
                    case 3:
                        functionImage.setImageResource(R.drawable.function_smart);
                        titleId = R.string.gb_tool_entrance_display_smart;
                        break;
                    case 4:
                        functionImage.setImageResource(R.drawable.function_srgb);
                        titleId = R.string.gb_tool_entrance_display_srgb;
                        break;
                }
                if (titleId != 0) {
                    functionTitle.setText(titleId);
                }
                // Records the mode's name on the item as its icon key, the same way
                // onDisplayItemClick does after a click.
                item.setIconKey(DeviceFeatures.MODE_NAMES.get(mode));
                break;
            case SIMCARD:
                SubscriptionInfo simInfo0 = SubscriptionManager.getDefault().getSubscriptionInfoForSlot(0);
                SubscriptionInfo simInfo1 = SubscriptionManager.getDefault().getSubscriptionInfoForSlot(1);
                /** 未同时激活双卡时显示卡1图标 **/
                if (!GameSettingsUtils.isDualSimSupported() || simInfo0 == null || simInfo1 == null
                        || simInfo0.isActivated() == false || simInfo1.isActivated() == false) {
                    functionImage.setImageResource(R.drawable.function_sim_card_one);
                } else {
                    // A default data slot other than 0 or 1 leaves the icon set in bindItem.
                    int defaultSlot = SubscriptionManager.getDefault().getDefaultDataSlotId();
                    switch (defaultSlot) {
                        case 0:
                            functionImage.setImageResource(R.drawable.function_sim_card_one);
                            break;
                        case 1:
                            functionImage.setImageResource(R.drawable.function_sim_card_two);
                            break;
                    }
                }
                break;
            case AI_NET_ACCELERATE:
                /** 国际版不体现AI内网加速 **/
                if (!Build.IS_INTERNATIONAL_BUILD) {
                    try {
                        boolean networkAccelerateEnabled = AppSupportUtils.isAiNetAccelerateSupported() && AiNetUtils.isEnabled();
                        boolean linkServiceEnabled = AppSupportUtils.isSupportedForUser(userId)
                                && Settings.System.getInt(context.getContentResolver(), "linkturbo_ai_mode_enable", 0) == 1;
                        boolean videoOptimizationEnable = AppSupportUtils.isAvailable()
                                && Settings.Secure.getInt(context.getContentResolver(), AiSettingsKeys.AI_MODE_KEY, 1) == 1;

                        if (networkAccelerateEnabled || linkServiceEnabled || videoOptimizationEnable) {
                            functionImage.setSelected(true);
                            functionTitle.setTextColor(context.getResources().getColor(R.color.ace_game_blue));
                        } else {
                            functionImage.setSelected(false);
                            functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                        }
                    } catch (Exception e) {
                        Log.e("GbToolItemViewType", "AI_NET_ACCELERATE error:" + e);
                    }
                    AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                            functionTitle.getText().toString());
                }
                break;
            case GAME_FILTER:
                isEnable = GameFilterUtils.getInstance().isFilterOpen(packageName);
                functionImage.setSelected(isEnable);
                color = isEnable ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color;
                functionTitle.setTextColor(ContextCompat.getColor(context, color));
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case RESOLUTION:
                // Resolution and frame insertion follow the sharpness and smoothness settings of
                // the vision-enhance configuration and are styled through applySwitchStyle.
                boolean sharpnessEnabled = GameBoxVisionEnhanceUtils.EnhanceSettings.getInstance().isSharpnessEnabled();
                applySwitchStyle(functionImage, functionTitle, R.color.ace_game_blue, sharpnessEnabled);
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            case FRAME_INSERT:
                boolean smoothEnabled = GameBoxVisionEnhanceUtils.EnhanceSettings.getInstance().isSmoothEnabled();
                applySwitchStyle(functionImage, functionTitle, R.color.ace_game_blue, smoothEnabled);
                AccessibilityHelper.setAccessibilityRole(holder.itemView, AccessibilityHelper.AccessibilityRole.SWITCH, functionImage,
                        functionTitle.getText().toString());
                break;
            // Function types without a live state only get the normal title colour, which also
            // clears a blue colour left by an earlier item in a recycled cell.
            default:
                functionTitle.setTextColor(context.getResources().getColor(R.color.gb_tool_entrance_item_title_color));
                break;
        }
    }

    /**
     * Sets the selected state from the flag and picks the given "on" colour or the normal title
     * colour. The colour is resolved from the title view's resources without a theme.
     */
    private void applySwitchStyle(ImageView functionImage, TextView functionTitle, int R_color_ace_game_blue, boolean smoothEnabled) {
        functionImage.setSelected(smoothEnabled);
        int color = smoothEnabled ? R_color_ace_game_blue : R.color.gb_tool_entrance_item_title_color;
        functionTitle.setTextColor(functionTitle.getResources().getColor(color, null));
    }

    /**
     * Returns the stored mode when one exists and caches it in displayMode. When none is stored
     * (-1), the cached value is kept, so the first bind without a stored value shows mode 0.
     */
    private int loadDisplayMode(Context context) {
        int mode = getSavedMode(context, packageName, userId);
        if (mode != -1) {
            displayMode = mode;
        }
        return displayMode;
    }

    /** The "settings_hdr" value stored for the game and user, or -1 when none is stored. */
    private static int getSavedMode(Context context, String packageName, int userId) {
        // Queries with the application context. An empty cursor gives -1, and so does any
        // exception, which is logged; that includes a missing "settings_hdr" column or a null
        // cursor, since moveToFirst on null throws inside the try.
        try (Cursor cursor = GameSettingsHelper.querySettings(context.getApplicationContext(), packageName, 0, userId)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("settings_hdr"));
            }
        } catch (Exception e) {
            Log.e("GbToolItemViewType", "getSavedMode", e);
        }
        return -1;
    }

    /**
     * Stores the cached displayMode, not a value passed in, so it must be called after displayMode
     * has been updated.
     */
    private void saveDisplayMode(Context context) {
        Log.i("GbToolItemViewType", "updateDisplayGameMode: Pkg=" + packageName + "\tmode=" + displayMode);
        GameSettingsHelper.putSetting(context.getApplicationContext(), packageName, userId, "settings_hdr", displayMode);
    }

    public ToolItemViewType(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    /**
     * The item layout resource id doubles as the adapter view type, so every instance shares one
     * view type.
     */
    @Override
    public int getViewType() {
        return R.layout.gb_layout_tool_function_item;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Claims only FunctionItems whose tool type is NONE or NORMAL; the cast assumes the adapter
     * passes FunctionItem objects.
     */
    @Override
    public boolean matches(Object obj, int position) {
        return isVisibleState((FunctionItem) obj, position);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object obj, int position) {
        bindItem(holder, (FunctionItem) obj, position);
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    /**
     * Binds one cell. Accessibility is reset first so that a recycled cell does not keep a switch
     * role from a previous item. A NONE tool type gives an empty placeholder: no icon and no
     * title, and its badge and switch state are not touched.
     */
    public void bindItem(ItemViewHolder holder, FunctionItem functionItem, final int position) {
        ImageView icon = (ImageView) holder.findViewById(R.id.image);
        TextView title = (TextView) holder.findViewById(R.id.title);
        ActiveType activeType = functionItem.getType();

        AccessibilityHelper.resetAccessibility(holder.itemView);
        if (functionItem.getToolType() == ItemVisibility.NONE) {
            icon.setImageDrawable(null);
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);

            // Game-mode items keep their own title. Other items prefer the title registered for
            // their function id and fall back to the item's title when that lookup is empty.
            if (activeType == ActiveType.GAMEMODE) {
                title.setText(functionItem.getTitle());
            } else {
                String functionTitle = FunctionIds.getTitle(functionItem.getFunctionId());
                if (TextUtils.isEmpty(functionTitle)) {
                    functionTitle = functionItem.getTitle();
                }
                title.setText(functionTitle);
            }

            /* 默认数据 */
            if (functionItem.getFunctionId() != 0) {
                // The resource icon is set before updateSwitchState, because the DISPLAY and
                // SIMCARD branches replace it with a mode- or slot-specific icon.
                icon.setImageResource(functionItem.getResId());
                updateSwitchState(functionItem, holder);
            } else {
                // A function id of 0 marks a remote item: its icon is loaded from the URL with the
                // shared options and no switch state is applied.
                ImageLoader.displayImage(functionItem.getImgUrl(), icon, imageOptions);
            }
            updateBadge((TextView)holder.findViewById(R.id.tv_new_flag), functionItem);
        }

        /** 重置ImageView属性 **/
        PressFeedbackHelper.applyEffect(holder.itemView);
        // A new listener is attached on every bind so that the click carries this bind's position,
        // holder and item.
        holder.itemView.setOnClickListener(new ToolItemClickListener(this, position, holder, functionItem));
    }

    /**
     * NONE placeholders and NORMAL items belong to this view type; any other tool type is left to
     * other item types.
     */
    public boolean isVisibleState(FunctionItem functionItem, int position) {
        return ItemVisibility.NONE == functionItem.getToolType() || ItemVisibility.NORMAL == functionItem.getToolType();
    }

    /**
     * DISPLAY clicks cycle the mode. The highest mode is 4 on large screens and 3 otherwise, and
     * anything at or above it wraps to 0. For example, mode 3 goes to 0 on a normal screen but to
     * 4 on a large one, and then to 0. A mode of 4 loaded on a normal screen also wraps to 0.
     */
    public void onDisplayItemClick(int position, ItemViewHolder holder, FunctionItem functionItem) {
        final Context context = holder.getContext();
        if (ActiveType.DISPLAY.equals(functionItem.getType())) {
            final int maxMode = HardwareSupportUtils.isLargeScreen() ? 4 : 3;
            int newMode;
            displayMode = newMode = (displayMode >= maxMode) ? 0 : (displayMode + 1);

            // The click updates the image_display and description views, which are different from
            // the image and title views that updateSwitchState writes during binding.
            ImageView icon = (ImageView) holder.findViewById(R.id.image_display);
            TextView title = (TextView) holder.findViewById(R.id.description);
            int titleId = 0;
            switch (newMode) {
                case 0:
                    icon.setImageResource(R.drawable.function_hdr);
                    titleId = R.string.gb_tool_entrance_display_hdr;
                    break;
                case 1:
                    icon.setImageResource(R.drawable.function_hdr_vivid);
                    titleId = R.string.gb_tool_entrance_display_hdr_vivid;
                    break;
                case 2:
                    icon.setImageResource(R.drawable.function_sdr);
                    titleId = R.string.gb_tool_entrance_display_sdr;
                    break;
                case 3:
                    icon.setImageResource(R.drawable.function_smart);
                    titleId = R.string.gb_tool_entrance_display_smart;
                    break;
                case 4:
                    icon.setImageResource(R.drawable.function_srgb);
                    titleId = R.string.gb_tool_entrance_display_srgb;
                    break;
            }
            title.setVisibility(View.VISIBLE);
            // Because newMode is always in 0..4, titleId is always one of the five strings here.
            title.setText(titleId);

            // Persists the new mode before recording its name on the item, so the next bind's
            // loadDisplayMode reads the same value.
            saveDisplayMode(context);
            functionItem.setIconKey(DeviceFeatures.MODE_NAMES.get(displayMode));
        } else if (ActiveType.VOICECHANGER == functionItem.getType() && functionItem.shouldShow(context)) {
            final long lastTime = System.currentTimeMillis();
            functionItem.setClickTime(lastTime);
            TurboUtils.setXunyouVoiceClickTime(lastTime);
        }
    }
}
