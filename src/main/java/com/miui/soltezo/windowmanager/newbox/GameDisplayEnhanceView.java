/*
 * Shows the game display settings panel: the display enhancement controls and an HDR picture mode
 * picker. The constructor inflates the layout and lays out the switches. A popup holding the HDR
 * mode list is then inflated asynchronously, and only after it exists is the HDR row wired up
 * through initPopupView and initHdrItem. Tapping the HDR row attaches that popup to containerView
 * and positions it near the touch point. Choosing a mode saves it, updates the row title, notifies
 * the SolteZo service over a short connection and closes the popup. Enhancement switch changes are
 * written through the GameBoxVisionEnhanceUtils singletons.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import soltezo.ui.AppAdapter;
import app.callback.ItemClickListener;
import app.voiceprint.list.VoiceprintItemDelegate;
import app.effect.model.AdapterItem;
import app.effect.model.DenoiseConfig;
import app.sollalio.NetAccelerateItem;

import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.AsyncViewInflater;
import com.miui.soltezo.utils.DeviceUtils;
import com.miui.soltezo.utils.DeviceFeatures;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.HdrModeUtils;
import com.miui.soltezo.utils.MainHandlerProvider;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.widget.CheckBoxSettingItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.miui.securitycenter.R;

public class GameDisplayEnhanceView extends NetAccelerateItem implements ItemClickListener, View.OnClickListener, CheckBoxSettingItemView.CheckedChangeListener {
    /**
     * DenoiseConfig entries filled only by initDisplayList, which runs only in the combined-switch
     * layout; while null, updateSwitchView and onItemClick2 do nothing.
     */
    private List displayItems;
    private AppAdapter displayAdapter;
    RecyclerView modeList;
    CheckBoxSettingItemView enhanceSwitch;
    CheckBoxSettingItemView resolutionSwitch;
    CheckBoxSettingItemView frameInsertSwitch;
    CheckBoxSettingItemView hdrItem;
    /**
     * Null until the async popup inflation reaches initPopupView.
     */
    private HdrModeAdapter hdrAdapter;
    /**
     * Set once by initPopupView; it is attached to containerView by showPopup and detached when a
     * mode is picked or the backdrop is tapped.
     */
    private View popupView;
    private View frameInsertDivider;
    private Context context;

    /**
     * Holds one HDR mode row, with the title text and the check mark that flags the selected mode.
     */
    private static class HdrModeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView checkIcon;

        HdrModeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        }
    }

    /**
     * Lists the HDR mode labels, with values as a parallel list so that row position and mode
     * value can differ once modes are filtered out.
     */
    static class HdrModeAdapter extends RecyclerView.Adapter {

        private final List labels;
        private final List values;
        private Context context;
        /**
         * Stays 0 until setSelectedValue is called, so mode 0 is highlighted by default.
         */
        private int selectedValue;
        private ItemClickCallback itemClickCallback;
        private int selectedColor;
        private int normalColor;

        @Override
        public int getItemCount() {
            return labels.size();
        }

        /**
         * Highlights the row whose mode value equals selectedValue by colour and a visible check
         * icon; every other row gets the normal colour and a hidden icon.
         */
        public void bindItem(final HdrModeViewHolder holder, final int position) {
            holder.titleView.setText((CharSequence) labels.get(position));
            if (((Integer) values.get(position)).intValue() == selectedValue) {
                holder.titleView.setTextColor(selectedColor);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(normalColor);
                holder.checkIcon.setVisibility(View.GONE);
            }
            // Passes the mode value at this position rather than the position itself, because
            // filtered lists can skip values.
            holder.itemView.setOnClickListener(view -> {

                itemClickCallback.onItemClick((Integer) values.get(position));
            });

            // Reports the row as checkable, with checked state read from the check icon
            // visibility, so accessibility services match what bindItem drew.
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                    accessibilityNodeInfoCompat.setCheckable(true);
                    boolean checked = true;
                    if (holder.checkIcon.getVisibility() != View.VISIBLE) {
                        checked = false;
                    }
                    accessibilityNodeInfoCompat.setChecked(checked);
                }
            });
        }

        @Override
        public HdrModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((HdrModeViewHolder) viewHolder, position);
        }


        public HdrModeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new HdrModeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_hdr_item, parent, false));
        }

        public interface ItemClickCallback {
            void onItemClick(int value);
        }


        /**
         * Both title colours are resolved once here, not on every bind.
         */
        public HdrModeAdapter(List labels, List values, Context context) {
            this.labels = labels;
            this.values = values;
            this.context = context;
            this.selectedColor = ContextCompat.getColor(context, R.color.game_setting_item_title_color_selected);
            this.normalColor = ContextCompat.getColor(this.context, R.color.game_setting_item_title_color_normal);
        }

        public void setSelectedValue(int value) {
            this.selectedValue = value;
        }

        public void setItemClickCallback(ItemClickCallback itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
        }
    }

    /**
     * The layout must be inflated before init(), because initSwitches looks up its views with
     * findViewById.
     */
    public GameDisplayEnhanceView(Context context, String name, int type) {
        super(context, name, type);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.batery_game_settings_display, this);
        itemType = type;
        itemName = name;

        init();
        reportEnhanceStatus();
    }

    /**
     * Reports which display features exist; each unsupported feature appears as a null entry in
     * the list instead of being dropped.
     */
    private void reportEnhanceStatus() {
        GameBoxVisionEnhanceUtils utils = GameBoxVisionEnhanceUtils.getInstance();

        StatTracker.reportFeatureInitialized(
                "game_turbo_display_enhance", Arrays.asList(new String[]{utils.isResolutionSupported() ? "display_enhance_resolution" : null, utils.isFrameInsertSupported() ? "display_enhance_frame_insert" : null, AppSupportUtils.isDisplaySettingSupported() ? "display_enhance_display" : null}));
    }

    /**
     * Sets the enabled flag on every display mode item to match the master switch, then redraws
     * the list.
     */
    private void updateSwitchView(boolean enabled) {
        Log.d("GameDisplayEnhanceView", "updateSwitchView: " + enabled);
        if (this.displayItems != null && this.displayAdapter != null) {
            for (Object next : this.displayItems) {
                ((DenoiseConfig) next).setEnabledFlag(enabled);
            }
            this.displayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When inflation finishes, initPopupView receives the view; the HDR row gets no click listener
     * until then.
     */
    private void checkPermission() {
        final Context context = this.context;
        // Inflates the HDR mode popup in the background.
        new AsyncViewInflater(context).inflate(R.layout.game_display_enhance_view_check_permission, this,
                this::initPopupView);
    }

    /**
     * Runs when a mode row in the popup is tapped; it closes the popup, then applies and persists
     * the chosen mode.
     */
    private void applyHdrMode(int mode) {
        containerView.removeView(this.popupView);
        View inner = this.popupView.findViewById(R.id.gameHdrInnerPart);
        // Clears the offsets set by positionPopup so the next opening computes its position from
        // zero.
        inner.setTranslationX(0.0f);
        inner.setTranslationY(0.0f);
        String modeName = HdrModeUtils.getModeName(this.getContext(), mode);
        TextView titleView = (TextView) this.findViewById(R.id.gameHdrTitle);
        titleView.setText(modeName);

        // Stored under this item's name and type, the same key initHdrItem reads back through
        // HdrModeUtils.getSavedMode.
        GameSettingsHelper.saveIntSetting(this.context.getApplicationContext(), itemName, itemType, "settings_hdr", mode);


        // connectSolteZo sends the change notice and then disconnects, so each mode change
        // opens and closes one connection.
        MainHandlerProvider.getInstance(this.getContext()).connect(this::connectSolteZo);
        // The selection changes after the popup is detached, so the redraw is in place when it is
        // next shown.
        hdrAdapter.setSelectedValue(mode);
        hdrAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the list of combined enhancement modes and syncs the master switch to the stored
     * enabled state.
     */
    private void initDisplayList() {
        displayItems = GameBoxVisionEnhanceUtils.getInstance().getDisplayItems();
        modeList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Only the top offset is set here, and it applies to every item.
                rect.top = view.getResources().getDimensionPixelSize(R.dimen.game_more_tools_grid_item_3_offset);
            }
        });
        displayAdapter = new AppAdapter(this.getContext());
        displayAdapter.registerType(new VoiceprintItemDelegate(this, null));
        displayAdapter.replaceItems(displayItems);
        modeList.setAdapter(displayAdapter);
        boolean enabled = GameBoxVisionEnhanceUtils.getInstance().isDisplayEnhanceEnabled();
        // Set before the listener is registered, so restoring the stored state cannot trigger
        // onCheckedChanged.
        enhanceSwitch.setCheckedState(enabled, false, false);
        enhanceSwitch.setOnCheckedChangeListener(this);
        updateSwitchView(enabled);
    }

    /**
     * Finds the switch views and picks a layout from what the device supports.
     */
    private void initSwitches() {
        GameBoxVisionEnhanceUtils.SwitchState state = GameBoxVisionEnhanceUtils.SwitchState.getInstance();
        GameBoxVisionEnhanceUtils utils = GameBoxVisionEnhanceUtils.getInstance();
        this.enhanceSwitch = (CheckBoxSettingItemView) this.findViewById(R.id.enable_display_enhance_item);
        if (DeviceUtils.isXringVendor()) {
            String subtitle = utils.getEnhanceSubtitle(this.getResources());
            if (subtitle != null) {
                this.enhanceSwitch.setSubTitleText(subtitle);
            }
        }
        this.modeList = (RecyclerView) this.findViewById(R.id.display_enhance_list);
        this.resolutionSwitch = (CheckBoxSettingItemView) this.findViewById(R.id.enable_resolution_item);
        this.resolutionSwitch.setOnCheckedChangeListener(this);
        this.frameInsertSwitch = (CheckBoxSettingItemView) this.findViewById(R.id.enable_frame_insert_item);
        this.frameInsertDivider = this.findViewById(R.id.layout_divider_below_manul_subview);
        this.frameInsertSwitch.setOnCheckedChangeListener(this);
        boolean separateSwitches = utils.useSeparateSwitches();
        boolean resolutionSupported = utils.isResolutionSupported();
        boolean frameInsertSupported = utils.isFrameInsertSupported();
        Log.d("GameDisplayEnhanceView", "initDisplayEnhanceView: " + separateSwitches + " " + resolutionSupported + " " + frameInsertSupported);
        int visible = View.VISIBLE;
        int gone = View.GONE;

        // Combined mode and only one of the two features supported: only that feature's own switch
        // is shown. Combined mode with both supported: the master switch and mode list are shown
        // instead. Separate mode: each supported feature gets its own switch.
        if (!separateSwitches) {
            if (!resolutionSupported || !frameInsertSupported) {
                this.enhanceSwitch.setVisibility(gone);
                this.modeList.setVisibility(gone);
                this.resolutionSwitch.setVisibility(resolutionSupported ? visible : gone);
                this.frameInsertSwitch.setVisibility(frameInsertSupported ? visible : gone);
                this.frameInsertDivider.setVisibility(frameInsertSupported ? visible : gone);
                CheckBoxSettingItemView.setChecked(this.resolutionSwitch, state.isResolutionOn());
                CheckBoxSettingItemView.setChecked(this.frameInsertSwitch, state.isFrameInsertOn());
                return;
            }
            this.enhanceSwitch.setVisibility(visible);
            this.modeList.setVisibility(visible);
            this.resolutionSwitch.setVisibility(gone);
            this.frameInsertSwitch.setVisibility(gone);
            this.frameInsertDivider.setVisibility(visible);
            initDisplayList();
        } else {
            this.enhanceSwitch.setVisibility(gone);
            this.resolutionSwitch.setVisibility(resolutionSupported ? visible : gone);
            this.frameInsertSwitch.setVisibility(frameInsertSupported ? visible : gone);
            this.frameInsertDivider.setVisibility(frameInsertSupported ? visible : gone);
            CheckBoxSettingItemView.setChecked(this.resolutionSwitch, state.isResolutionOn());
            CheckBoxSettingItemView.setChecked(this.frameInsertSwitch, state.isFrameInsertOn());
        }
    }

    /**
     * Runs only from initPopupView, after hdrAdapter exists, so the saved mode can be pushed into
     * the adapter.
     */
    private void initHdrItem() {
        hdrItem = (CheckBoxSettingItemView) this.findViewById(R.id.enable_hdr_item);

        if (!AppSupportUtils.isDisplaySettingSupported()) {
            hdrItem.setVisibility(View.GONE);
        } else {
            hdrItem.setOnClickListener(this);
            hdrItem.setVisibility(View.VISIBLE);

            if (!DeviceFeatures.isGameModeHdrSupported()) {
                Log.d("GameDisplayEnhanceView", "don't support hdr");
                // The row is still shown and clickable; only its subtitle reports that HDR is
                // unsupported.
                hdrItem.setSubTitleText(this.context.getString(R.string.game_more_tools_title_manual_hdr_not_support));
            }
            int hdrValue = HdrModeUtils.getSavedMode(this.getContext(), itemName, itemType);
            // -1 means no mode has been saved, so mode 0 is shown.
            if (hdrValue == -1) {
                hdrValue = 0;
            }
            String modeName = HdrModeUtils.getModeName(this.getContext(), hdrValue);
            TextView titleView = this.findViewById(R.id.gameHdrTitle);
            titleView.setText(modeName);
            if (hdrAdapter != null) {
                hdrAdapter.setSelectedValue(hdrValue);
            }
        }

        // Makes the row's title view announce as clickable, adding ACTION_FOCUS (1), and forwards
        // an accessibility click to the whole HDR row.
        AccessibilityDelegateCompat delegate = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.addAction(1);
                accessibilityNodeInfoCompat.setClickable(true);
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
                // 16 is AccessibilityNodeInfo.ACTION_CLICK; running performClick on hdrItem
                // reaches onClick and opens the popup.
                if (action == 16) {
                    hdrItem.performClick();
                    return true;
                }
                return super.performAccessibilityAction(view, action, arguments);
            }
        };
        View hdrTitleView = hdrItem.findViewById(R.id.title_view);
        ViewCompat.setAccessibilityDelegate(hdrTitleView, delegate);
    }

    /**
     * Switch setup is synchronous; HDR setup waits for the asynchronous popup inflation that
     * checkPermission starts.
     */
    private void init() {
        initSwitches();
        checkPermission();
    }


    /**
     * Callback for the async inflation: it keeps the popup, makes its backdrop a dismiss target,
     * fills the mode list and then configures the HDR row.
     */
    private void initPopupView(View view, int resid, ViewGroup parent) {
        popupView = view;
        ViewGroup blockView = (ViewGroup) view.findViewById(R.id.gameHdrBlockView);
        blockView.setOnClickListener(this);
        RecyclerView hdrList = (RecyclerView) blockView.findViewById(R.id.gameHdrList);
        List modeNames = new ArrayList();
        List modeValues = new ArrayList();
        boolean hdrSupported = DeviceFeatures.isGameModeHdrSupported();
        // Mode value 4 is left out when HDR is unsupported; for example, with six picture modes
        // the list holds values 0, 1, 2, 3 and 5 at positions 0 to 4.
        for (int mode = 0; mode < DeviceFeatures.PICTURE_MODES.size(); mode++) {
            if (hdrSupported || mode != 4) {
                modeNames.add(HdrModeUtils.getModeName(context, mode));
                modeValues.add(Integer.valueOf(mode));
            }
        }
        hdrAdapter = new HdrModeAdapter(modeNames, modeValues, context);
        hdrList.setLayoutManager(new LinearLayoutManager(context));
        hdrList.setAdapter(hdrAdapter);

        hdrAdapter.setItemClickCallback(this::applyHdrMode);
        initHdrItem();
    }

    /**
     * Binder callback: it sends one notifyEvent and then always disconnects; a RemoteException is
     * only logged.
     */
    private boolean connectSolteZo(IBinder iBinder) {
        ISolteZo solteZo = ISolteZo.Stub.asInterface(iBinder);
        // missing is true when no interface was obtained.
        boolean missing = solteZo == null;
        Log.i("GameDisplayEnhanceView", "solteZo :" + missing);
        if (solteZo != null) {
            try {
                solteZo.notifyEvent();
            } catch (RemoteException e) {
                Log.i("GameDisplayEnhanceView", e.toString());
            }
        }
        MainHandlerProvider.getInstance(this.getContext()).disconnect();
        return false;
    }

    /**
     * Moves the popup panel so it appears near the touch point, clamped to stay within its bounds.
     * Example: top 100, height 200, hdrItem top 50, touch y 30, scroll 0 gives y = 150 - 30 = 120,
     * clamped to 100. With right 300, width 200, touch x 80 and left 100, the x offset is 120,
     * clamped to 100.
     */
    private void positionPopup(View view) {
        MotionEvent touchUpEvent = hdrItem.getTouchUpEvent();
        // Without a recorded touch-up, no translation is applied and the panel opens at its layout
        // position.
        if (touchUpEvent != null) {
            float height = view.getTop() + view.getHeight() / 2.0f - hdrItem.getTop();
            int y = (int) (height - touchUpEvent.getY()) - ((View) this.getParent()).getScrollY();
            float width = view.getRight() - view.getWidth() / 2.0f - touchUpEvent.getX();
            if (width < 0.0f) {
                width = 0.0f;
            } else if (((float) view.getLeft()) - width < 0.0f) {
                width = (float) view.getLeft();
            }
            int top = view.getTop();
            if (y > top) {
                y = view.getTop();
            }
            if (y < 0) {
                y = 0;
            }
            view.setTranslationX(-width);
            view.setTranslationY((float) (-y));
        }
        // The panel is made visible only after translation, so it never flashes at the wrong
        // place; event type 8, TYPE_VIEW_FOCUSED, moves accessibility focus to the first mode row.
        view.setVisibility(View.VISIBLE);
        ((RecyclerView) view.findViewById(R.id.gameHdrList)).getChildAt(0).sendAccessibilityEvent(8);
    }

    /**
     * The getParent() check keeps the popup from being added twice if the row is tapped while it
     * is open.
     */
    private void showPopup() {
        final View view = this.popupView;
        if (view != null && view.getParent() == null) {
            this.containerView.addView(this.popupView);
            final View inner = this.popupView.findViewById(R.id.gameHdrInnerPart);
            inner.setVisibility(View.INVISIBLE);
            // Positioning is posted so it runs after the new views are laid out and their bounds
            // are valid.
            this.post(new Runnable() {
                @Override
                public void run() {
                    positionPopup(inner);
                }
            });
        }
    }

    /**
     * Marks only the tapped mode item as checked and applies its mode index. If no item matches,
     * the index stays 1; a -1 from getModeIndex skips applyMode.
     */
    @Override
    public void onItemClick2(AdapterItem adapterItem, View view, int position) {
        Log.i("GameDisplayEnhanceView", "onClick: " + position);
        if (this.displayItems != null && this.displayAdapter != null) {
            int modeIndex = 1;
            for (Object item : this.displayItems) {
                if (adapterItem.equals(item)) {
                    ((DenoiseConfig) item).setChecked(true);
                    modeIndex = GameBoxVisionEnhanceUtils.getInstance().getModeIndex(((DenoiseConfig) item).getMode());
                } else {
                    ((DenoiseConfig) item).setChecked(false);
                }
            }
            this.displayAdapter.notifyDataSetChanged();
            if (modeIndex != -1) {
                GameBoxVisionEnhanceUtils.getInstance().applyMode(modeIndex);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.gb_display_enhancement_setting_title;
    }

    /**
     * The two locals read the stored on-states, so a change to one switch is sent along with the
     * other switch's current stored value.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {


        boolean frameInsertSupported = GameBoxVisionEnhanceUtils.SwitchState.getInstance().isFrameInsertOn();
        boolean resolutionSupported = GameBoxVisionEnhanceUtils.SwitchState.getInstance().isResolutionOn();
        int id = view.getId();
        if (id == R.id.enable_display_enhance_item) {
            // Toggles the stored flag instead of using isChecked.
            boolean z2 = !GameBoxVisionEnhanceUtils.getInstance().isDisplayEnhanceEnabled();
            GameBoxVisionEnhanceUtils.getInstance().setDisplayEnhanceEnabled(z2);
            updateSwitchView(z2);
        } else if (id == R.id.enable_frame_insert_item) {
            if (this.frameInsertSwitch != null) {
                // The value comes from the switch view itself, and false is used if the view was
                // never found.
                isChecked = this.frameInsertSwitch.isChecked();
            } else {
                isChecked = false;
            }
            GameBoxVisionEnhanceUtils.getInstance().setEnhanceSwitches(isChecked, resolutionSupported, 4);
        } else if (id == R.id.enable_resolution_item) {
            if (this.resolutionSwitch != null) {
                isChecked = this.resolutionSwitch.isChecked();
            } else {
                isChecked = false;
            }
            GameBoxVisionEnhanceUtils.getInstance().setEnhanceSwitches(frameInsertSupported, isChecked, 4);
        }
    }

    /**
     * The HDR row opens the popup; a tap on the popup backdrop closes it without choosing a mode.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id != R.id.enable_hdr_item) {
            if (id == R.id.gameHdrBlockView) {
                containerView.removeView(this.popupView);
            }
        } else {
            showPopup();
        }
    }
}
