/*
 * An option panel listing sound-pickup items from ConversationItemRepository, drawn by switch,
 * voiceprint and group delegates. onItemClick2 sorts clicks by item type. The denoise toggle
 * re-applies the pickup mode and enables or disables the mode rows, while the speaker-denoise
 * switch is only copied into ConversationInfo. Voiceprint may first need a confirmation dialog;
 * other modes are applied at once. applyModeSelection keeps a single checked mode, pushes it
 * through ConversationManager with the AudioManager and records it. reloadItems and
 * updateItemStates rebuild row states from stored settings.
 */
package com.miui.soltezo.beauty.conversation.view;

import soltezo.ui.AppAdapter;

import app.dock.DockWindowManager;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import conversation.ConversationInfo;
import conversation.ConversationManager;
import conversation.DenoiseSupport;

import java.util.List;

import app.conversation.ConversationItemRepository;

import app.voiceprint.list.GroupItemDelegate;
import app.voiceprint.list.IndicatorItemDecoration;
import app.voiceprint.list.SwitchItemDelegate;
import app.voiceprint.list.VoiceprintItemWithTouchGuard;

import app.callback.ItemClickListener;

import app.effect.model.DenoiseConfig;
import app.effect.model.EffectSwitchModel;
import app.effect.model.NoiseEffectModel;
import app.effect.model.AdapterItem;

import options.BaseOptionView;
import options.NotifyAdapterRunnable;
import options.PickupDialogCallback;
import com.miui.securitycenter.R;

public class PickupView extends BaseOptionView implements ItemClickListener {
    /**
     * Taken from the system audio service in the constructor and passed on each time a pickup mode
     * is applied.
     */
    private final AudioManager audioManager;
    private AppAdapter adapter;
    /**
     * Stays null until setDockWindowManager is called. Without it, a confirmed dialog applies the
     * mode but closes nothing.
     */
    private DockWindowManager dockWindowManager;
    private final String logTag = "PickupView";
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private List items;

    public PickupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.titleResId = R.string.miuix_sound_pickup_title;
        this.audioManager = (AudioManager) getContext().getSystemService("audio");
    }

    /**
     * Static entry points that reach the private refresh and dialog-result methods of a given
     * instance.
     */
    public static void refreshAdapter(PickupView view) {
        view.notifyAdapterChanged();
    }

    public static void onPickupDialogResult(PickupView view, AdapterItem selectedItem, ConversationInfo convInfo, boolean shouldClose) {
        view.applySelectionAndDismiss(selectedItem, convInfo, shouldClose);
    }

    private void applyModeSelection(AdapterItem selectedItem, ConversationInfo convInfo) {
        // Checks only the item matching the selection. Every entry must be a DenoiseConfig, or the
        // loop throws ClassCastException.
        for (DenoiseConfig denoiseConfig : (List<DenoiseConfig>) this.items) {
            denoiseConfig.setChecked(denoiseConfig.isSameModel(selectedItem));
        }
        ConversationManager.getInstance().setPickupDenoise(this.audioManager, ((DenoiseConfig) selectedItem).getMode());
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
        if (convInfo != null) {
            convInfo.setPickupMode(((DenoiseConfig) selectedItem).getMode());
        }
    }

    private void applySelectionAndDismiss(AdapterItem selectedItem, ConversationInfo convInfo, boolean shouldClose) {
        // When shouldClose is false nothing is applied, so the previously checked mode stays.
        if (shouldClose) {
            applyModeSelection(selectedItem, convInfo);
            if (this.dockWindowManager != null) {
                Log.d(this.logTag, "auto close conversation box");
                this.dockWindowManager.closeConversationBox();
                this.dockWindowManager.hideWindow();
            }
        }
    }

    private void notifyAdapterChanged() {
        // Assumes initView has already created the adapter.
        this.adapter.notifyDataSetChanged();
    }

    @Override // options.BaseOptionView
    protected void initView() {
        super.initView();
        this.items = ConversationItemRepository.getDenoiseItems();
        this.recyclerView = (RecyclerView) findViewById(R.id.mode_recycler_view);
        this.recyclerView.addItemDecoration(new IndicatorItemDecoration(this.items, getResources().getDimensionPixelOffset(R.dimen.pickup_relativeLayout_marginTop)));
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new AppAdapter(getContext());
        // Two of the delegates get this view as their click listener; the group delegate gets
        // none.
        this.adapter.registerType(new SwitchItemDelegate(this));
        this.adapter.registerType(new VoiceprintItemWithTouchGuard(this));
        this.adapter.registerType(new GroupItemDelegate());
        this.adapter.replaceItems(this.items);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override // app.callback.ItemClickListener
    public void onItemClick2(AdapterItem selectedItem, View view, int position) {
        ConversationInfo convInfo = ConversationManager.getInstance().getConversationInfo();
        if (selectedItem instanceof NoiseEffectModel) {
            // Uses the stored denoise switch value, not anything carried by the clicked item.
            boolean denoiseSwitch = ConversationManager.isDenoiseEnabled();
            ConversationManager conversationManager = ConversationManager.getInstance();
            AudioManager audioManager = this.audioManager;
            // With denoise off the pickup is forced to SURROUND; with it on, the stored pickup
            // mode is applied again.
            DenoiseConfig.DenoiseMode dnsMode = denoiseSwitch ? ConversationManager.getInstance().getPickupMode() : DenoiseConfig.DenoiseMode.SURROUND;
            conversationManager.setPickupDenoise(audioManager, dnsMode);
            for (DenoiseConfig denoiseConfig : (List<DenoiseConfig>) this.items) {
                // Only mode rows change. Each is enabled when denoise is on and the repository
                // reports that mode enabled, while the two switch item types are left as they are.
                if (!(denoiseConfig instanceof EffectSwitchModel) && !(denoiseConfig instanceof NoiseEffectModel)) {
                    denoiseConfig.setEnabledFlag(denoiseSwitch && ConversationItemRepository.isDenoiseEnabled(denoiseConfig.getMode(), false));
                }
            }
            AppAdapter appAdapter = this.adapter;
            if (appAdapter != null) {
                // The refresh is posted to this view's queue instead of running during the click.
                post(new NotifyAdapterRunnable(this));
            }
            if (convInfo != null) {
                convInfo.setDenoiseEnabled(denoiseSwitch);
            }
        } else if (selectedItem instanceof EffectSwitchModel) {
            boolean speakerDenoiseSwitch = ConversationManager.isSpeakerDenoiseEnabled();
            if (convInfo != null) {
                convInfo.setSpeakerDenoiseEnabled(speakerDenoiseSwitch);
            }
        } else if (((DenoiseConfig) selectedItem).getMode() == DenoiseConfig.DenoiseMode.VOICEPRINT) {
            Log.d(this.logTag, "click the private button, start to pickup voice print");
            // The dialog is needed only when VPNR is supported and its config is not yet enabled.
            // Unsupported, or supported and already enabled, applies the mode at once.
            if (!DenoiseSupport.isVpnrSupported() || DenoiseSupport.isVpnrConfigEnabled()) {
                Log.d(this.logTag, "no need to show pickup dialog");
                applyModeSelection(selectedItem, convInfo);
                return;
            }
            Log.d(this.logTag, "need to show pickup dialog");
            // The selection is not applied here. It waits on the callback, which holds this view,
            // the item and the conversation info.
            DenoiseSupport.showVoicePrintConfirmDialog(getContext(), new PickupDialogCallback(this, selectedItem, convInfo));
        } else {
            Log.d(this.logTag, "select other mode");
            applyModeSelection(selectedItem, convInfo);
        }
    }

    /**
     * Replaces the list from the repository and then rebuilds each row's state.
     */
    public void reloadItems() {
        this.items = ConversationItemRepository.getDenoiseItems();
        updateItemStates();
    }

    public void setDockWindowManager(DockWindowManager dockWindowManager) {
        this.dockWindowManager = dockWindowManager;
    }

    /**
     * Rebuilds the mode rows from stored settings: enabled as in onItemClick2, and checked only
     * where the row's mode equals the stored pickup mode. It needs the adapter created by
     * initView.
     */
    public void updateItemStates() {
        boolean denoiseSwitch = ConversationManager.isDenoiseEnabled();
        DenoiseConfig.DenoiseMode curMode = ConversationManager.getInstance().getPickupMode();
        for (DenoiseConfig denoiseConfig : (List<DenoiseConfig>) this.items) {
            if (!(denoiseConfig instanceof EffectSwitchModel) && !(denoiseConfig instanceof NoiseEffectModel)) {
                denoiseConfig.setEnabledFlag(denoiseSwitch && ConversationItemRepository.isDenoiseEnabled(denoiseConfig.getMode(), false));
                denoiseConfig.setChecked(denoiseConfig.getMode() == curMode);
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
