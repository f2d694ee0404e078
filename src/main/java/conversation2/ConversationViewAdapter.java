/*
 * Builds a dock panel that shows conversation tool items in a grid and swaps its footer for
 * per-feature sub-panels (pickup, gesture effect, light) with sliding animations. createView
 * inflates the layout only on its first call and reuses it afterwards, but resizes the panel on
 * every call. Item taps go through onItemClick, which asks handleItemTap whether a sub-panel
 * opened, runs the item's own click and reports the tap to ConversationInfo. Sub-panels are
 * inflated lazily into contentContainer, and their back clicks resync the item's checked state,
 * refresh its row and slide the footer back. The adapter registers itself with
 * ConversationManager; detaching the root view clears that listener and pending handler messages.
 */
package conversation2;

import app.beauty.BeautySetting;
import app.beauty.BeautyUtils;
import app.dock.DockWindowManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.dock.settings.DockSettingsActivity;
import com.miui.soltezo.beauty.conversation.view.GestureEffectView;
import com.miui.soltezo.beauty.conversation.view.LightView;
import com.miui.soltezo.beauty.conversation.view.PickupView;
import app.common.ViewUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import conversation.ConversationInfo;
import conversation.ConversationManager;

import app.conversation.ConversationItemRepository;
import app.effect.model.ConversationFeatureButton;
import app.conversation2.TemperatureHelper;
import options.BaseOptionView;
import options.BaseOptionView.BackClickListener;
import app.feature2.ToolFeature;
import videobox.toolbar.ToolContainerItem;
import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;

import device.DeviceStateUtils;
import collection.CollectionUtils2;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class ConversationViewAdapter implements ToolboxItem.ItemClickListener {
    private ViewGroup contentContainer;
    private ViewGroup footerView;
    private ViewGroup panelView;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private GridLayoutManager layoutManager;
    private DockWindowManager dockWindowManager;
    private LayoutInflater inflater;
    private Context context;
    private ViewGroup rootView;
    private LightView lightView;
    private PickupView pickupView;
    private GestureEffectView gestureEffectView;
    /**
     * Source of the grid items; refreshSpecialItem reads it again later to find items by feature,
     * so grid positions match its list order.
     */
    private final ToolContainerItem itemRepository;
    /**
     * Footer height captured on the first animateSwitch call and used as the panel height when
     * returning from a sub-panel; 0 means it has not been measured yet.
     */
    private int savedPanelHeight;
    private Handler handler;
    /**
     * Only detach matters: it triggers onWindowDetached, which undoes the registrations made in
     * createView.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        public void onViewAttachedToWindow(View view) {
        }

        public void onViewDetachedFromWindow(View view) {
            onWindowDetached();
        }
    };

    /**
     * Registers as ConversationManager's listener before any view exists, so callbacks can arrive
     * while adapter is still null; the notify methods check for that.
     */
    public ConversationViewAdapter(DockWindowManager dockWindowManager) {
        this.dockWindowManager = dockWindowManager;
        this.itemRepository = ConversationItemRepository.getConversationItems(Application.getInstance());
        ConversationManager.getInstance().setListener(this);
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper);
    }

    @Override
    public void onItemClick(ToolboxItem item, View view, int pos) {
        // The view's tag carries the adapter position as an Integer and is used for the row
        // refresh, while pos is the value passed on to the click report.
        boolean handled = handleItemTap(item, (Integer)view.getTag());
        // The item's own click runs whether or not a sub-panel was opened.
        item.onClick(view);

        ConversationInfo info = ConversationManager.getInstance().getConversationInfo();
        if (info != null && item instanceof ConversationFeatureButton) {
            info.reportItemClick((ConversationFeatureButton) item, pos, handled);
        }
        // When a sub-panel opened, its back click refreshes the row later; otherwise the row is
        // refreshed at once to show the item's new state.
        if (!handled) {
            notifyItemChanged4((Integer)view.getTag());
        }
    }

    /**
     * Safe to call repeatedly: views are built once, while the listener registration and panel
     * size are applied on every call.
     */
    public View createView(Context context, boolean isLandscape) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        
        // Supported devices get a single column and the wider panel_width_supported; others keep 2
        // columns and panel_width.
        boolean isSupported = ConversationManager.isDeviceSupportedForContext(context);
        int spanCount = 2;
        int panelWidth = context.getResources().getDimensionPixelSize(R.dimen.panel_width);
        int panelHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_height);
        
        if (isSupported) {
            spanCount = 1;
            panelWidth = context.getResources().getDimensionPixelSize(R.dimen.panel_width_supported);
        }
        
        // The span count only takes effect here, because the layout manager is created only on
        // this first inflation.
        if (rootView == null) {
            // First inflation
            rootView = (ViewGroup) inflater.inflate(R.layout.conversation_layout, null);
            ViewUtils.configureView(rootView, false);
            
            footerView = rootView.findViewById(R.id.ll_switch_layout);
            recyclerView = rootView.findViewById(R.id.conversation_rc_view);
            contentContainer = rootView.findViewById(R.id.fl_content);
            
            ((TextView) rootView.findViewById(R.id.mini_box_title)).setText(
                    ConversationManager.getConversationTitle(context));
            
            rootView.findViewById(R.id.mini_box_setting).setOnClickListener(this::openDockSettings);
            // Setting a listener makes the root clickable, so taps on it are consumed instead of
            // reaching views below.
            rootView.setOnClickListener(ConversationViewAdapter::consumeClick);
            
            panelView = rootView.findViewById(R.id.dock_panel);
            
            layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            
            List<? extends ToolboxButton> items = itemRepository.getItems();
            adapter = new ItemAdapter(items);
            adapter.setListener(this::onItemClick);
            recyclerView.setAdapter(adapter);
        }
        
        // Removed again in onWindowDetached, which pairs each attach with one detach.
        rootView.addOnAttachStateChangeListener(attachStateListener);
        ConversationManager.getInstance().setListener(this);
        addScrollListener();
        
        // Width and height are reapplied each time so the panel follows the current context's
        // dimensions.
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        params.width = panelWidth;
        params.height = panelHeight;
        panelView.setLayoutParams(params);
        
        return rootView;
    }

    /**
     * Relies on rootView being set, which holds because only the listener attached to rootView
     * calls it.
     */
    public void onWindowDetached() {
        ConversationManager.getInstance().clearListener();
        handler.removeCallbacksAndMessages(null);
        rootView.removeOnAttachStateChangeListener(attachStateListener);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The index is an adapter position; calls before createView are ignored.
     */
    public void notifyItemChanged4(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports only once scrolling settles, so items that merely pass by during a fling
                // are not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(ConversationViewAdapter.this.recyclerView, adapter, 
                            ConversationManager.getInstance().getConversationInfo());
                }
            }
        });
    }

    /**
     * The grid row is synced first, then the pickup sub-panel reloads its entries if it has been
     * inflated.
     */
    public void onPickupStateChanged() {
        refreshSpecialItem(ToolFeature.PICKUP);
        if (pickupView != null) {
            pickupView.reloadItems();
        }
    }

    public void refreshSpecialType(ToolFeature type) {
        if (adapter != null) {
            adapter.scrollToTypeLater(recyclerView, type);
        }
    }

    /**
     * Finds the first item whose feature equals type, syncs its checked state and refreshes that
     * row; the cast assumes a matching item is a ConversationFeatureButton. Example: if PICKUP
     * sits at position 3, row 3 is refreshed and the log ends with "find in box : 3"; when absent
     * or the list is empty the index stays -1 and only the log is written.
     */
    public void refreshSpecialItem(ToolFeature type) {
        List<? extends ToolboxButton> items = itemRepository.getItems();
        int index = -1;
        
        if (!CollectionUtils2.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getFeature() == type) {
                    index = i;
                    ((ConversationFeatureButton) items.get(i)).syncChecked();
                    break;
                }
            }
        }
        
        if (index >= 0) {
            notifyItemChanged4(index);
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("refreshSpecialItem. type : ");
        sb.append(type);
        sb.append(", find in box : ");
        sb.append(index);
        Log.i("ConversationViewAdapter", sb.toString());
    }

    public void refreshDock() {
        // Skips the refresh when there is no current conversation info.
        if (ConversationManager.getInstance().getConversationInfo() != null) {
            ConversationManager.getInstance().getConversationInfo().refresh();
        }
    }

    /**
     * Returns true only when a sub-panel replaces the footer; non-ConversationFeatureButton items and unlisted
     * features return false.
     */
    private boolean handleItemTap(ToolboxItem item, int position) {
        if (!(item instanceof ConversationFeatureButton)) {
            return false;
        }
        
        ConversationFeatureButton session = (ConversationFeatureButton) item;
        boolean handled = false;
        
        // Features other than these four leave handled false, so the caller refreshes the row
        // itself.
        switch (session.getFeature()) {
            case PRIVACY:
                if (item instanceof ConversationFeatureButton && ((ConversationFeatureButton) item).getFeature() == ToolFeature.PRIVACY) {
                    BeautySetting currentInfo = BeautyUtils.getInstance().getCurrentInfo();
                    // The privacy action runs only when the current beauty setting supports the
                    // privacy camera, the camera is not open and the privacy dialog is off;
                    // handled stays false on every PRIVACY path.
                    if (BeautyUtils.getInstance().isPrivacyCameraSupportedFor(currentInfo) && 
                            !BeautyUtils.isPrivacyCameraOpen(null)) {
                        if (!BeautyUtils.isDialogPrivacyOn()) {
                            dockWindowManager.onPrivacyItemClick();
                            handled = false;
                        }
                    }
                }
                break;
            case PICKUP:
                // With denoise type two no pickup sub-panel opens, so the tap is treated like a
                // plain toggle.
                if (ConversationManager.isDenoiseTypeTwo()) {
                    handled = false;
                } else {
                    handled = true;
                    showPickupView(session, position);
                }
                break;
            case GESTURE_EFFECT:
                handled = true;
                showGestureEffectView(session, position);
                break;
            case LIGHT:
                handled = true;
                showLightView(session, position);
                break;
        }
        return handled;
    }

    /**
     * Removing the view from any previous parent lets it be added again; a view with a parent
     * cannot be added elsewhere.
     */
    private void detachFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Failures while adding are logged rather than thrown, leaving the container unchanged.
     */
    private void addToContainer(View view) {
        try {
            if (contentContainer != null && view != null) {
                detachFromParent(view);
                contentContainer.addView(view);
            }
        } catch (Exception e) {
            Log.e("ConversationViewAdapter", "addView error", e);
        }
    }

    /**
     * toPanel false (opening a sub-panel): the footer (animView) slides from 0 to -screenHeight
     * and hides at the end, contentContainer (targetView) slides in from screenHeight to 0, and
     * the panel height goes from savedPanelHeight to panel_height. toPanel true reverses all
     * three. The offset named screenHeight is read from dock_panel_margin.
     */
    private void animateSwitch(final View targetView, final View animView, final boolean toPanel) {
        int screenHeight = Application.getAppResources().getDimensionPixelOffset(R.dimen.dock_panel_margin);
        int panelViewHeight = Application.getAppResources().getDimensionPixelSize(R.dimen.panel_height);
        // If the footer has not been laid out yet its height is 0, and it is measured again on the
        // next call.
        if (savedPanelHeight == 0) {
            savedPanelHeight = animView.getHeight();
        }
        
        // The entering view becomes visible on begin and the leaving view becomes invisible on
        // complete, so both stay visible while they slide.
        TransitionListener listener = new TransitionListener() {
            public void onBegin(Object target) {
                if (!toPanel && targetView != null) {
                    targetView.setVisibility(View.VISIBLE);
                }
            }

            public void onComplete(Object target) {
                if (toPanel && targetView != null) {
                    targetView.setVisibility(View.INVISIBLE);
                }
            }
        };
        
        TransitionListener animListener = new TransitionListener() {
            public void onBegin(Object target) {
                if (toPanel && animView != null) {
                    animView.setVisibility(View.VISIBLE);
                }
            }

            public void onComplete(Object target) {
                if (!toPanel && animView != null) {
                    animView.setVisibility(View.INVISIBLE);
                }
            }
        };
        
        // Animate switch layout
        AnimState targetStart = new AnimState("start")
                .add(ViewProperty.TRANSLATION_X, toPanel ? -screenHeight : 0.0);
        AnimState targetEnd = new AnimState("end")
                .add(ViewProperty.TRANSLATION_X, toPanel ? 0.0 : -screenHeight);
        AnimConfig targetConfig = new AnimConfig()
                .setEase(-2, 0.9f, 0.3f)
                .addListeners(animListener);
        
        Folme.useAt(animView).state().fromTo(targetStart, targetEnd, targetConfig);
        
        // Animate content view
        AnimState animStart = new AnimState("start")
                .add(ViewProperty.TRANSLATION_X, toPanel ? 0.0 : screenHeight);
        AnimState animEnd = new AnimState("end")
                .add(ViewProperty.TRANSLATION_X, toPanel ? screenHeight : 0.0);
        AnimConfig animConfig = new AnimConfig()
                .setEase(-2, 0.9f, 0.3f)
                .addListeners(listener);
        
        Folme.useAt(targetView).state().fromTo(animStart, animEnd, animConfig);
        
        // Animate dock panel
        if (!DeviceStateUtils.isHeightAnimationDisabled()) {
            FolmeStyle panelStyle = Folme.useAt(panelView).state();
            AnimState panelStart = new AnimState("start")
                    .add(ViewProperty.HEIGHT, toPanel ? (double) panelViewHeight : savedPanelHeight);
            AnimState panelEnd = new AnimState("end")
                    .add(ViewProperty.HEIGHT, toPanel ? (double) savedPanelHeight : panelViewHeight);
            AnimConfig panelConfig = new AnimConfig().setEase(-2, 0.9f, 0.3f);
            panelStyle.fromTo(panelStart, panelEnd, panelConfig);
        }
    }

    /**
     * Inflated once; the back listener keeps the session and position from this first call, which
     * matches later calls only while the item stays at the same position.
     */
    private void showGestureEffectView(final ConversationFeatureButton session, final int position) {
        if (gestureEffectView == null) {
            gestureEffectView = (GestureEffectView) inflater.inflate(R.layout.conversation_layout_gesture, null);
            
            ConstraintLayout gestureContainer = (ConstraintLayout) ((View)gestureEffectView).findViewById(R.id.gesture_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gestureContainer.getLayoutParams();
            
            // Emoji-capable devices use their own margin, icon size and icon margin dimensions;
            // others use the _default variants.
            int marginDimen = context.getResources().getDimensionPixelSize(
                    ConversationManager.isGestureEmojiSupported() ? 
                            R.dimen.gesture_effect_margin : R.dimen.gesture_effect_margin_default);
            
            params.setMarginStart(marginDimen);
            params.setMarginEnd(marginDimen);
            gestureContainer.setLayoutParams(params);
            
            // Example: with 5 children on a device without emoji support, gestureCount is 4, so
            // child 4 is hidden, children 1 to 3 get the icon margin and child 0 gets none.
            int gestureCount = ConversationManager.isGestureEmojiSupported() ? 5 : 4;
            int iconSize = context.getResources().getDimensionPixelSize(
                    ConversationManager.isGestureEmojiSupported() ? 
                            R.dimen.gesture_effect_icon_size : R.dimen.gesture_effect_icon_size_default);
            int iconMargin = context.getResources().getDimensionPixelSize(
                    ConversationManager.isGestureEmojiSupported() ? 
                            R.dimen.gesture_effect_icon_margin : R.dimen.gesture_effect_icon_margin_default);
            
            ViewGroup gestureGroup = (ViewGroup) gestureContainer;
            int childCount = gestureGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = gestureGroup.getChildAt(i);
                ConstraintLayout.LayoutParams childParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                childParams.height = iconSize;
                childParams.width = iconSize;
                
                if (i >= gestureCount) {
                    child.setVisibility(View.GONE);
                } else if (i > 0) {
                    childParams.setMarginStart(iconMargin);
                }
                
                child.setLayoutParams(childParams);
            }
            
            ((BaseOptionView) gestureEffectView).setBackClick(new BackClickListener() {
                @Override
                public void onBackClick() {
                    // Back click syncs the checked state from the gesture property, refreshes the
                    // row, removes the panel and slides the footer back.
                    session.setChecked(ConversationManager.isGestureEnableProp());
                    adapter.notifyItemChanged(position);
                    detachFromParent(gestureEffectView);
                    animateSwitch(contentContainer, footerView, true);
                }
            });
        }
        
        addToContainer(gestureEffectView);
        animateSwitch(contentContainer, footerView, false);
    }

    private void showLightView(final ConversationFeatureButton session, final int position) {
        Log.i("ConversationViewAdapter", "showLightView: ");
        
        if (lightView == null) {
            // Inflated once, so the back click keeps the session and position from the first call.
            lightView = (LightView) inflater.inflate(R.layout.conversation_layout_light, null);
            lightView.setBackClick(() -> refreshLightItem(session, position));
        }
        
        addToContainer(lightView);
        animateSwitch(contentContainer, footerView, false);
    }

    /**
     * Back click for the light panel: syncs the checked state from the screen light, refreshes the
     * row, detaches the panel and animates the footer back in.
     */
    void refreshLightItem(ConversationFeatureButton session, int position) {
        session.setChecked(TemperatureHelper.isScreenLightOn());
        adapter.notifyItemChanged(position);
        detachFromParent(lightView);
        animateSwitch(contentContainer, footerView, true);
    }

    private void showPickupView(final ConversationFeatureButton session, final int position) {
        Log.i("ConversationViewAdapter", "showPicupView: ");
        
        if (pickupView == null) {
            // Inflated once; its back click keeps the session and position from the first call.
            pickupView = (PickupView) inflater.inflate(R.layout.conversation_layout_pickup, null);
            pickupView.setBackClick(() -> refreshPickupItem(session, position));
        }
        
        // State and the window manager are refreshed on every open, so a reused panel shows
        // current values.
        pickupView.updateItemStates();
        pickupView.setDockWindowManager(dockWindowManager);
        addToContainer(pickupView);
        animateSwitch(contentContainer, footerView, false);
    }

    /**
     * Back click for the pickup panel: checked state follows whether denoise is effective, then
     * the row refreshes and the footer slides back.
     */
    void refreshPickupItem(ConversationFeatureButton session, int position) {
        session.setChecked(ConversationManager.getInstance().isDenoiseEffective());
        adapter.notifyItemChanged(position);
        detachFromParent(pickupView);
        animateSwitch(contentContainer, footerView, true);
    }

    void openDockSettings(View view) {
        Intent intent = new Intent(context, DockSettingsActivity.class);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        
        ConversationInfo info = ConversationManager.getInstance().getConversationInfo();
        if (info != null) {
            info.reportSettingsClick();
        }
    }

    // Consumes clicks on the root view.
    static void consumeClick(View view) {
    }

    /**
     * Waits 500 ms so the grid has time to lay out before visible items are checked; the runnable
     * reads the fields and conversation info when it runs.
     */
    public void scheduleVisibleReport() {
        if (recyclerView != null && adapter != null) {
            recyclerView.postDelayed(new Runnable() {
                public void run() {
                    reportVisibleItems(recyclerView, adapter, 
                            ConversationManager.getInstance().getConversationInfo());
                }
            }, 500);
        }
    }

    private void reportVisibleItems(RecyclerView recyclerView, ItemAdapter adapter, 
            ConversationInfo info) {
        // Each of the three inputs must be present; otherwise nothing is reported.
        if (recyclerView != null && adapter != null && info != null) {
            // Stops scanning once the reported count reaches the item count, e.g. 8 reported of 8
            // items skips the loop.
            if (info.getReportedCount() < adapter.getItemCount()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Walks the laid-out children only, and the index passed on is the child index
                    // within the layout, not the adapter position.
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        View view = layoutManager.getChildAt(i);
                        if (view != null) {
                            View tagView = view.findViewById(R.id.mini_box_root);
                            // getLocalVisibleRect returns true when any part of the view is on
                            // screen, so partly visible items count as shown.
                            if (tagView != null && tagView.getLocalVisibleRect(new Rect())) {
                                Object tag = tagView.getTag();
                                if (tag instanceof ToolboxButton) {
                                    info.reportItemShown((ToolboxButton) tag, i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
