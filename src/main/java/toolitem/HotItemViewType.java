/*
 * Adapter row type for hot toolbox entries. The adapter asks matches, which accepts only items
 * whose tool type is HOT, then bindViewHolder, which fills the title, subtitle, icon and an on/off
 * icon background and sets a fresh click listener. A click goes through dispatchClick to
 * handleClick, which checks isFeatureAvailable. It then either runs onItemShown, or sends the
 * game-turbo view removal and opens the market download for the missing dependency. The class is
 * abstract, so a subclass supplies the instance, and onItemShown, fillItemViews and isHotItem can
 * be overridden.
 */
package toolitem;

import app.animation2.PressFeedbackHelper;
import app.dock.DockWindowManager;
import app.settings.AppSettingsPrefs;
import com.miui.securityscan.ui.main.AccessibilityHelper;
import com.miui.dock.sidebar.SidebarWindowHelper;
import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.DeviceUtils;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.TextStyleUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.R;
import soltezo.tools.FunctionIds;
import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;
import fenviren.NorvofenManager;
import types.ActiveType;
import types.ItemVisibility;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row type for function items. It fills in the title, subtitle and icon, sets the icon background
 * and click handling, and matches only HOT items.
 */
public abstract class HotItemViewType implements ItemType {

    /**
     * Static entry point that lets click listeners in this package reach the private click
     * handling.
     */
    public static void dispatchClick(
        final HotItemViewType listener,
        final ItemViewHolder holder,
        final FunctionItem item,
        final int position,
        final View view
    ) {
        // Forwards in handleClick's own parameter order; listener must be non-null.
        listener.handleClick(
            holder,
            item,
            position,
            view
        );
    }

    /**
     * Called on click when the item's feature is available.
     */
    public void onItemShown(int position, ItemViewHolder holder, FunctionItem item) {
        // The base version does nothing but attach press feedback to the row.
        PressFeedbackHelper.attach(holder.itemView);
    }

    /**
     * Returns the text before the first comma of the stored value. A null value makes split throw,
     * and any such failure returns an empty string.
     */
    private String getCurrentBoosterPkg() {
        String[] parts;
        try {
            parts = AppSettingsPrefs.getString(
                "key_currentbooster_pkg_uid",
                null
            )
                .split(",");
        } catch (Exception e) {
            return "";
        }
        // With no comma the whole value comes back, and an empty stored value gives an empty first
        // part. For example, "com.example.game,10123" gives "com.example.game".
        return parts[0];
    }

    /**
     * Compared by enum name. Only these two types depend on an installed app, and every other type
     * is always available.
     */
    private boolean isFeatureAvailable(final Context context, final ActiveType type) {
        if (TextUtils.equals(
            type.name(),
            ActiveType.WONDERFULE_MOMENT.name()
        )) {
            // A WONDERFULE_MOMENT click without the game service installed therefore goes to the
            // download flow in handleClick.
            return GameCenterUtils.isMiGameServiceInstalled(context);
        }
        if (TextUtils.equals(
            type.name(),
            ActiveType.GAME_MACRO.name()
        )) {
            return LocalConfigReader.isMacroAppInstalled();
        }
        return true;
    }

    /**
     * An available feature runs onItemShown. Otherwise the market download flow opens for the
     * item's dependency package.
     */
    private void handleClick(
        final ItemViewHolder holder,
        final FunctionItem item,
        final int position,
        final View view
    ) {
        // The check runs on every click, so an app installed since the last bind is seen without
        // rebinding.
        if (isFeatureAvailable(
            holder.getContext(),
            item.getType()
        )) {
            onItemShown(
                position,
                holder,
                item
            );
        } else {
            // Asks the dock to remove the game-turbo view, then starts the market download screen
            // with the item's dependency data.
            DockWindowManager.sendRemoveGameTurboView(holder.getContext());
            MarketDownloadV2Activity.start(
                holder.getContext(),
                item.getDepApkData()
            );
        }
    }

    /**
     * Picks one of two backgrounds by whether the item's feature is currently on. With a null item
     * or view, the background is left unchanged.
     */
    private void updateIconBackground(final FunctionItem item, final View view) {
        if (item == null || view == null) {
            return;
        }
        boolean isHeadsetEnabled = false;
        final Context context = view.getContext();
        // Computed for every type, though only WONDERFULE_MOMENT uses it.
        final String currentBoosterPkg = getCurrentBoosterPkg();
        // Switching on a null type throws, so items reaching here need a type. Each case only
        // decides the flag, and the background is set once afterwards.
        switch (item.getType()) {
            case VOICECHANGER -> {
                // Active when the current voice type isn't the off voice.
                isHeadsetEnabled = !com.miui.soltezo.utils.VoiceChangerUtils.isVoiceOff(com.miui.soltezo.utils.VoiceChangerUtils.getCurrentVoiceType());
            }
            case WONDERFULE_MOMENT -> {
                // Both flags are read for the booster package, which is empty when none is stored;
                // either flag set makes the tile active.
                final boolean recordAi = GameCenterUtils.hasFlagEnabled(
                    "key_gb_record_ai",
                    currentBoosterPkg
                );
                final boolean recordManual = GameCenterUtils.hasFlagEnabled(
                    "key_gb_record_manual",
                    currentBoosterPkg
                );
                // Example: AI recording off and manual recording on still give true here, before
                // the install check.
                isHeadsetEnabled = recordAi || recordManual;
                // Recording flags count only when the game service is installed, so without it the
                // inactive background is shown.
                if (!GameCenterUtils.isMiGameServiceInstalled(context)) {
                    isHeadsetEnabled = false;
                }
            }
            case GAME_MACRO -> {
                // Macro tiles always show the inactive background, whatever the app state.
                isHeadsetEnabled = false;
            }
            case NORVOFEN -> {
                // Active while the NorvofenManager singleton reports itself active.
                isHeadsetEnabled = NorvofenManager.getInstance()
                    .isActive();
            }
            case GAME_TIME -> {
                // Active while game time is enabled.
                isHeadsetEnabled = TurboUtils.isGameTimeEnabled();
            }
            default -> {
                isHeadsetEnabled = false;
            }
        }
        // Example: a GAME_TIME item with game time on gets the _2 drawable, and with game time off
        // the plain one.
        view.setBackgroundResource(
            isHeadsetEnabled ? 
                R.drawable.item_click_listener_icon_background_background_resource_2 :
                R.drawable.item_click_listener_icon_background_background_resource
        );
    }

    @Override
    public boolean matches(
        final Object item,
        final int position
    ) {
        // The cast needs a FunctionItem; any other object makes it throw ClassCastException.
        return isHotItem(
            (FunctionItem) item,
            position
        );
    }

    @Override
    public void bindViewHolder(
        final ItemViewHolder holder,
        final Object item,
        final int position
    ) {
        // Same cast rule as matches; the work happens in fillItemViews.
        fillItemViews(
            holder,
            (FunctionItem) item,
            position
        );
    }

    @Override
    public int getViewType() {
        // The layout resource id is returned as the view type number.
        return R.layout.item_click_listener_view_type;
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    @Override
    public boolean isClickable() {
        // Always true; whether anything happens is decided per click in handleClick.
        return true;
    }

    /**
     * Bind default views for an item.
     */
    public void fillItemViews(
        final ItemViewHolder holder,
        final FunctionItem item,
        final int position
    ) {
        // Titles and descriptions from FunctionIds win. The item's own text is used when they are
        // null or empty.
        final String title = FunctionIds.getTitle(item.getFunctionId());
        final TextView title2 = (TextView) holder.findViewById(R.id.title);
        final TextView subTitle = (TextView) holder.findViewById(R.id.sub_title);
        title2.setText(
            (CharSequence) (TextUtils.isEmpty(title) ? item.getTitle() : title)
        );
        final String description = FunctionIds.getDescription(item.getFunctionId());
        subTitle.setText(
            (CharSequence) (TextUtils.isEmpty(description) ? item.getSubTitle() : description)
        );
        TextStyleUtils.applyStyle(title2);
        TextStyleUtils.applyStyle(subTitle);
        ((ImageView) holder.findViewById(R.id.icon))
            .setImageResource(item.getResId());
        // The whole row is passed as the background view, so the on/off background belongs to the
        // row and is refreshed on each bind.
        updateIconBackground(
            item,
            holder.itemView
        );
        // Force dark exists only from API 29, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SidebarWindowHelper.setForceDark(
                holder.itemView,
                false
            );
        }
        // A new listener is set on every bind, so a recycled holder reports the item and position
        // of its latest bind.
        holder.itemView.setOnClickListener(
            new GameItemClickListener(
                this,
                holder,
                item,
                position
            )
        );
        // Press feedback and accessibility are set after the listener, on every bind.
        PressFeedbackHelper.attach(holder.itemView);
        AccessibilityHelper.setup(holder.itemView);
    }

    /**
     * Check whether the item is hot
     */
    public boolean isHotItem(
        final FunctionItem item,
        final int position
    ) {
        // The adapter uses this row type only for HOT tool items.
        return ItemVisibility.HOT == item.getToolType();
    }
}
