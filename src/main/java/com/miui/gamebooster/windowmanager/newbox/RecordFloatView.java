/*
 * Lets the user turn AI and manual recording on or off for one game, stored for recordTag under
 * the keys "key_gb_record_ai" and "key_gb_record_manual". Views are built and the stored states
 * applied in the constructor, before any listener can be set. Back, action-button and
 * manual-toggle events go to an optional RecordFinishListener set through a chainable setter.
 */
package com.miui.gamebooster.windowmanager.newbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.widget.CheckBoxSettingItemView;
import com.miui.soltezo.windowmanager.GBTopbarLayout;
import com.miui.securitycenter.R;

/**
 * 悬浮窗录屏选择视图
 */
public class RecordFloatView extends LinearLayout implements View.OnClickListener, CheckBoxSettingItemView.CheckedChangeListener {
    /**
     * Identifies the game entry under which both record flags are read and saved.
     */
    private final String recordTag;
    private Context context;
    private CheckBoxSettingItemView aiRecordItem;
    private CheckBoxSettingItemView manualRecordItem;
    /**
     * Null until setListener; every callback checks for null first.
     */
    private RecordFinishListener listener;

    public RecordFloatView(Context context, String tag) {
        super(context);
        this.recordTag = tag;
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        //添加子视图
        initViews();
    }


    private void initViews() {

        View view = LayoutInflater.from(context).inflate(R.layout.view_record_finish_float, this);
        GBTopbarLayout topBar = view.findViewById(R.id.record_top_bar);
        // A back press on the top bar is forwarded only when a listener is set.
        topBar.setOnBackListener(new GBTopbarLayout.OnBackListener() {
            @Override
            public void onBackClick(View v) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });

        aiRecordItem = view.findViewById(R.id.ai_record_item);
        aiRecordItem.setSubTitleText(String.format(context.getString(R.string.ai_record_sub_title_text), 7));
        aiRecordItem.setOnCheckedChangeListener(this);

        manualRecordItem = view.findViewById(R.id.manual_record_item);
        manualRecordItem.setSubTitleText(String.format(context.getString(R.string.manual_record_sub_title_text), 30));
        manualRecordItem.setOnCheckedChangeListener(this);

        View actionView = view.findViewById(R.id.action);
        // The action view may be missing from the layout, so the click listener is attached only
        // when it is found.
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }

        // Runs before setListener can be called, so the initial states reach no listener.
        refreshCheckStates();
    }


    public RecordFloatView setListener(RecordFinishListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Applies the stored flags for recordTag to both items; call it again when stored flags may
     * have changed.
     */
    public void refreshCheckStates() {
        if (aiRecordItem != null) {
            aiRecordItem.setCheckedState(GameCenterUtils.hasFlagEnabled("key_gb_record_ai", recordTag), false, false);
        }
        if (manualRecordItem != null) {
            manualRecordItem.setCheckedState(GameCenterUtils.hasFlagEnabled("key_gb_record_manual", recordTag), false, false);
        }
    }

    /**
     * Both toggles are saved for recordTag; only the manual one also notifies the listener.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        if (view == aiRecordItem) {
            GameCenterUtils.saveGameListEntry("key_gb_record_ai", recordTag, isChecked);
        } else if (view == manualRecordItem) {
            GameCenterUtils.saveGameListEntry("key_gb_record_manual", recordTag, isChecked);
            if (listener != null) {
                listener.onManualRecordChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with the action id triggers the callback.
        if (R.id.action == v.getId()) {
            if (listener != null) {
                listener.onActionClick();
            }
        }
    }

    public interface RecordFinishListener {
        void onActionClick();

        void onBackPressed();

        void onManualRecordChanged();
    }
}
