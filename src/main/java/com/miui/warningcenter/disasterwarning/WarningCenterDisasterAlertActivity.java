/*
 * Shows a full-screen disaster alert that lists one or more alert models in a RecyclerView, newest
 * at the top. onCreate reads a serialized DisasterAlertModel from the intent extras, picks a
 * layout by screen size and builds the Adapter around a one-item list; it then takes audio focus
 * and asks the view model to play a sound. Later alerts that arrive through onNewIntent are
 * inserted at position 0, and the list is carried across recreation in the saved-instance bundle.
 * Each DisasterViewHolder turns a model's severity, message type and warning type into a
 * background, title, tag and labels. A screen-off receiver is live only between onStart and
 * onStop, and onStop also gives audio focus back.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.earthquakewarning.ui.DisasterAlertViewModel;
import com.miui.earthquakewarning.utils.NotificationUtil;
import com.miui.warningcenter.AlertWindowHelper;
import com.miui.warningcenter.analytics.AnalyticHelper;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class WarningCenterDisasterAlertActivity extends BaseActivity {
    /**
     * Extra key read by both onCreate and onNewIntent; its value must be a DisasterAlertModel,
     * since both paths cast it to that type.
     */
    public static final String EXTRA_DISASTERALERTMODEL = "DisasterAlertModel";
    private static final String TAG = "WarningCenterDisasterAlertActivity";
    /**
     * Built in the constructor because it takes the activity; onCreate sets the window background
     * and calls delegate(false) on it before any content view is set.
     */
    private final AlertWindowHelper helper;
    private Adapter mAdapter;
    private View mCloseContainer;
    /**
     * Passed to the Adapter and on to every holder; on tiny screens the holders paint the severity
     * background onto this view instead of onto their own card.
     */
    private View mContentView;
    /**
     * Registered in onStart and unregistered in onStop, so it only acts while the activity is
     * started.
     */
    private final BroadcastReceiver mReceiver;
    private RecyclerView mRecyclerView;
    /**
     * Set once in onCreate; it picks the activity layout, the item layout, and whether card
     * backgrounds go on the card or on the shared content view.
     */
    private boolean mTinyScreen;
    private DisasterAlertViewModel mViewModel;

    /**
     * Keeps the list it is given as its backing store, so changes made through addData or setData
     * change that same list object.
     */
    private static class Adapter extends androidx.recyclerview.widget.RecyclerView.Adapter<DisasterViewHolder> {
        private boolean isTinyScreen;
        private View mContentView;
        private Context mContext;
        private List<DisasterAlertModel> mData;

        public Adapter(Context context, View view, List<DisasterAlertModel> list, boolean tinyScreen) {
            this.mContext = context;
            this.mData = list;
            this.mContentView = view;
            this.isTinyScreen = tinyScreen;
        }

        /**
         * Does not notify the RecyclerView; the caller must send the matching notifyItemInserted,
         * as onNewIntent does, or the shown rows fall out of step with the data.
         */
        public void addData(int i, DisasterAlertModel disasterAlertModel) {
            this.mData.add(i, disasterAlertModel);
        }

        /**
         * Returns the live backing list, which onSaveInstanceState writes into the bundle.
         */
        public List<DisasterAlertModel> getData() {
            return this.mData;
        }

        @Override
        public int getItemCount() {
            return this.mData.size();
        }

        @Override
        public void onBindViewHolder(DisasterViewHolder disasterViewHolder, int i) {
            disasterViewHolder.onBind(this.mContext, this.mData.get(i), this.isTinyScreen, this.mContentView);
        }

        @Override
        @NonNull
        public DisasterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Tiny screens inflate the _1_2 item layout and others the _1 layout; the view type
            // argument is ignored, so every row uses the same layout.
            return new DisasterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.isTinyScreen ? R.layout.warning_center_disaster_alert_create_view_holder_1_2 : R.layout.warning_center_disaster_alert_create_view_holder_1, viewGroup, false));
        }

        /**
         * Replaces the contents in place so the adapter keeps the same list object, then redraws
         * every row.
         */
        public void setData(List<DisasterAlertModel> list) {
            this.mData.clear();
            this.mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Views are looked up once per holder. mType, mFirst, mTitle and mGuideContainer are
     * null-checked before use, so a layout may leave them out; the other views are used without
     * checks, so both item layouts must contain them.
     */
    static class DisasterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private TextView mArea;
        private TextView mAreaTitle;
        private ViewGroup mContainerCard;
        private TextView mDate;
        private TextView mDescription;
        private TextView mFirst;
        private TextView mGuide;
        private RelativeLayout mGuideContainer;
        private TextView mLevel;
        private TextView mTitle;
        private ImageView mType;
        private TextView mWarningFrom;

        public DisasterViewHolder(View view) {
            super(view);
            this.mTitle = (TextView) view.findViewById(R.id.image_card_view_summary_view);
            this.mFirst = (TextView) view.findViewById(R.id.warning_center_disaster_alert_first);
            this.mDate = (TextView) view.findViewById(R.id.warning_center_disaster_alert_date);
            this.mArea = (TextView) view.findViewById(R.id.warning_center_disaster_alert_area);
            this.mLevel = (TextView) view.findViewById(R.id.warning_center_disaster_alert_level);
            this.mDescription = (TextView) view.findViewById(R.id.warning_center_disaster_alert_description);
            this.mGuide = (TextView) view.findViewById(R.id.warning_center_disaster_alert_guide);
            this.mGuideContainer = (RelativeLayout) view.findViewById(R.id.warning_center_disaster_alert_guide_container);
            this.mContainerCard = (ViewGroup) view.findViewById(R.id.warning_center_disaster_alert_container_card);
            this.mType = (ImageView) view.findViewById(R.id.warning_center_disaster_alert_type);
            this.mWarningFrom = (TextView) view.findViewById(R.id.item_detail_tv_w);
            this.mAreaTitle = (TextView) view.findViewById(R.id.warning_center_disaster_alert_area_title);
        }

        // Renders the tag as a bitmap and appends it to the text as an image span
        private void addTagToTextView(Context context, TextView textView, String text, String tag) {
            // A null text view makes the whole call a no-op.
            if (textView != null) {
                if (TextUtils.isEmpty(text)) {
                    // A null or empty title becomes "", so the span below starts at index 0.
                    text = "";
                }
                // The tag characters stay in the string but are drawn as the bitmap made below,
                // not as plain text.
                String fullText = text + tag;
                LinearLayout linearLayout = new LinearLayout(context);
                TextView tagView = new TextView(context);
                tagView.setText(tag);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelSize(R.dimen.warning_center_disaster_alert_tag_view_text_size));
                tagView.setTextColor(Color.parseColor("#B3ffffff"));
                tagView.setBackgroundResource(R.drawable.warning_center_disaster_alert_tag_view_background_resource);
                tagView.setIncludeFontPadding(false);
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.permission_apps_editor_height);
                int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.red_dot_text_view_dot_size);
                tagView.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize2);
                tagView.setGravity(Gravity.CENTER_VERTICAL);
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
                layoutParams.setMarginStart(dimensionPixelSize3);
                layoutParams.topMargin = dimensionPixelSize2;
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.addView(tagView, layoutParams);
                linearLayout.setDrawingCacheEnabled(true);
                // Both specs are UNSPECIFIED with size 0, so the tag is measured at its natural
                // size.
                linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                // The layout box is the tag width plus its start margin, and the tag height plus
                // the vertical pad twice; for a 60x30 tag, margin 8 and pad 4 the box is 68x38.
                linearLayout.layout(0, 0, tagView.getMeasuredWidth() + dimensionPixelSize3, tagView.getMeasuredHeight() + (dimensionPixelSize2 * 2));
                // The cache is copied into a new bitmap before destroyDrawingCache, because the
                // span must keep the image after the cache is released.
                Bitmap createBitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
                linearLayout.destroyDrawingCache();
                // Alignment 2 is ImageSpan.ALIGN_CENTER, which centers the tag image on the text
                // line.
                ImageSpan imageSpan = new ImageSpan(context, createBitmap, 2);
                SpannableString spannableString = new SpannableString(fullText);
                // Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE. The span covers only the tag: with a
                // 10-character title and a 3-character tag it runs from 10 to 13.
                spannableString.setSpan(imageSpan, text.length(), fullText.length(), 34);
                textView.setText(spannableString);
            }
        }

        /**
         * Tapping the card and tapping the guide both open the detail screen for the model bound
         * at that time.
         */
        void onCardClick(Context context, DisasterAlertModel disasterAlertModel, View view) {
            startDisasterDetail(context, disasterAlertModel);
        }

        void onGuideClick(Context context, DisasterAlertModel disasterAlertModel, View view) {
            startDisasterDetail(context, disasterAlertModel);
        }

        /**
         * Without a tiny screen, or with no shared view, the card gets the background; on a tiny
         * screen the shared content view gets it, so the row bound last sets the colour of the
         * whole screen.
         */
        private void setContainerBackground(View view, boolean tinyScreen, int backgroundRes) {
            if (!tinyScreen || view == null) {
                this.mContainerCard.setBackgroundResource(backgroundRes);
            } else {
                view.setBackgroundResource(backgroundRes);
            }
        }

        private void startDisasterDetail(Context context, DisasterAlertModel disasterAlertModel) {
            WarningCenterDisasterDetailActivity.show(context, disasterAlertModel);
        }

        private void updateData(Context context, DisasterAlertModel disasterAlertModel, boolean tinyScreen, View view) {
            String msgTag;
            ImageView imageView = this.mType;
            if (imageView != null) {
                // Icons are looked up by event type; an unknown or null type gets the default
                // icon.
                Integer num = Utils.ICON_LIST.get(disasterAlertModel.getEventType());
                if (num != null) {
                    imageView.setImageResource(num.intValue());
                } else {
                    imageView.setImageResource(R.drawable.nearest_warning_preference_icon_res_id);
                }
            }
            // This match is exact and case-sensitive, unlike the msgType and severity checks. It
            // chooses the headline or a built title, the area source, the area label and the
            // source label.
            boolean equals = "accurate".equals(disasterAlertModel.getWarningType());
            // "Alert" and "Update" match in any case; any other message type gives an empty tag,
            // and the mFirst view is cleared.
            if ("Alert".equalsIgnoreCase(disasterAlertModel.getMsgType())) {
                msgTag = context.getResources().getString(R.string.warning_center_disaster_alert_msg_tag);
            } else if ("Update".equalsIgnoreCase(disasterAlertModel.getMsgType())) {
                msgTag = context.getResources().getString(R.string.warning_center_disaster_alert_msg_tag_2);
            } else {
                msgTag = "";
            }
            TextView textView = this.mFirst;
            if (textView != null) {
                textView.setText(msgTag);
            }
            String severityName;
            // Only red, orange and yellow have their own background and name; every other value,
            // blue and null included, falls to the default pair.
            if ("red".equalsIgnoreCase(disasterAlertModel.getSeverity())) {
                setContainerBackground(view, tinyScreen, R.drawable.warning_center_disaster_list_adapter_bg_id_3);
                severityName = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_3);
            } else if ("orange".equalsIgnoreCase(disasterAlertModel.getSeverity())) {
                setContainerBackground(view, tinyScreen, R.drawable.warning_center_disaster_list_adapter_bg_id_2);
                severityName = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_2);
            } else if ("yellow".equalsIgnoreCase(disasterAlertModel.getSeverity())) {
                setContainerBackground(view, tinyScreen, R.drawable.warning_center_disaster_list_adapter_bg_id_4);
                severityName = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_4);
            } else {
                setContainerBackground(view, tinyScreen, R.drawable.warning_center_disaster_list_adapter_bg_id);
                severityName = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name);
            }
            String title;
            // Accurate warnings show the headline as sent. Others build the title from the event
            // type's title string plus the severity name, or from the generic title when the type
            // is unknown.
            if (equals) {
                title = disasterAlertModel.getHeadline();
            } else {
                Integer num2 = Utils.TITLE_LIST.get(disasterAlertModel.getEventType());
                if (num2 != null) {
                    title = context.getResources().getString(num2.intValue()) + severityName;
                } else {
                    title = context.getResources().getString(R.string.warning_center_disaster_alert_title) + severityName;
                }
            }
            addTagToTextView(context, this.mTitle, title, msgTag);
            this.mAreaTitle.setText(equals ? R.string.warning_center_disaster_alert_area_title_text : R.string.warning_center_disaster_list_areas_str_0);
            // Built first as a fallback for when the effective time is missing or does not parse.
            String dateText = disasterAlertModel.getEffective() + " " + disasterAlertModel.getSender();
            try {
                // Parsing with this pattern and formatting back rewrites the time in the full
                // pattern, with two-digit fields and any text after the seconds dropped; text that
                // does not fit the pattern throws, and the raw value is shown instead.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = simpleDateFormat.format(simpleDateFormat.parse(disasterAlertModel.getEffective()));
                this.mDate.setText(formattedDate + " " + disasterAlertModel.getSender());
            } catch (Exception e) {
                this.mDate.setText(dateText);
            }
            String area;
            if (equals) {
                // County and location are joined with no separator.
                area = disasterAlertModel.getCounty() + disasterAlertModel.getLocation();
            } else {
                area = disasterAlertModel.getReceivePosition();
            }
            // An empty area clears the view, so a recycled holder does not keep the previous
            // alert's area.
            this.mArea.setText(area);
            // Unlike the background choice above, blue has its own level text here; any other
            // severity gives an empty level.
            String string = "red".equalsIgnoreCase(disasterAlertModel.getSeverity()) ? context.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str) : "orange".equalsIgnoreCase(disasterAlertModel.getSeverity()) ? context.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_2) : "yellow".equalsIgnoreCase(disasterAlertModel.getSeverity()) ? context.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_3) : "blue".equalsIgnoreCase(disasterAlertModel.getSeverity()) ? context.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_4) : "";
            this.mLevel.setText(string);
            this.mDescription.setText(disasterAlertModel.getDescription());
            if (this.mGuideContainer != null) {
                // The model's own instruction wins; when it is empty, guidance is looked up from
                // the app assets by event type and severity, and an empty result hides the whole
                // guide block.
                String guid = TextUtils.isEmpty(disasterAlertModel.getInstruction()) ? WarningCenterDisasterDetailActivity.Companion.getOfficialGuidance(context.getAssets(), disasterAlertModel.getEventType(), disasterAlertModel.getSeverity()) : disasterAlertModel.getInstruction();
                if (TextUtils.isEmpty(guid)) {
                    this.mGuideContainer.setVisibility(View.GONE);
                } else {
                    this.mGuideContainer.setVisibility(View.VISIBLE);
                    // The regex removes every newline, so the guide is shown as one run of text.
                    this.mGuide.setText(guid.replaceAll("\\n", ""));
                }
            }
            // Same case-sensitive "accurate" test as above, choosing which source label is shown.
            if ("accurate".equals(disasterAlertModel.getWarningType())) {
                this.mWarningFrom.setText(R.string.warning_center_disaster_alert_warning_from_text);
            } else {
                this.mWarningFrom.setText(R.string.warning_center_disaster_alert_warning_from_text_2);
            }
        }

        /**
         * Listeners are set again on every bind so that a recycled holder opens the model it now
         * shows, not the one it held before.
         */
        public void onBind(Context context, DisasterAlertModel disasterAlertModel, boolean tinyScreen, View view) {
            this.mContainerCard.setOnClickListener(v -> onCardClick(context, disasterAlertModel, v));
            RelativeLayout relativeLayout = this.mGuideContainer;
            if (relativeLayout != null) {
                relativeLayout.setOnClickListener(v -> onGuideClick(context, disasterAlertModel, v));
            }
            updateData(context, disasterAlertModel, tinyScreen, view);
        }
    }

    /**
     * Both fields are final, so they are built here rather than in onCreate.
     */
    public WarningCenterDisasterAlertActivity() {
        AlertWindowHelper alertWindowHelper = new AlertWindowHelper(this);
        this.helper = alertWindowHelper;
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder sb = new StringBuilder();
                sb.append("onReceive: ");
                sb.append(intent.getAction());
                Log.i(WarningCenterDisasterAlertActivity.TAG, sb.toString());
                // The filter set in onStart carries only this action, so any other action is only
                // logged.
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    NotificationUtil.muteVolume(context);
                }
            }
        };
    }

    /**
     * Views are looked up here, so onCreate must set the content view first.
     */
    private void initView(DisasterAlertModel disasterAlertModel) {
        // Tapping this view closes the alert.
        findViewById(R.id.warning_center_disaster_alert_view).setOnClickListener(view -> finishOnClick(view));
        this.mCloseContainer = findViewById(R.id.warning_center_disaster_alert_close_container);
        this.mContentView = findViewById(R.id.warning_center_disaster_alert_content_view);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.dock_short_cut_menu_recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This single-item list becomes the adapter's backing list and grows as onNewIntent adds
        // alerts.
        ArrayList arrayList = new ArrayList();
        arrayList.add(disasterAlertModel);
        Adapter adapter = new Adapter(this, this.mContentView, arrayList, this.mTinyScreen);
        this.mAdapter = adapter;
        this.mRecyclerView.setAdapter(adapter);
        // The base side padding is read once, before any insets arrive, so each insets pass adds
        // the cutout to the base value and repeated passes do not pile up.
        if (this.mTinyScreen) {
            this.mContentView = findViewById(R.id.warning_center_disaster_alert_content_view);
            int paddingLeft = this.mContentView.getPaddingLeft();
            int paddingRight = this.mContentView.getPaddingRight();
            this.mContentView.setOnApplyWindowInsetsListener((view, insets) -> applyInsetPadding(paddingLeft, paddingRight, view, insets));
        }
    }

    void finishOnClick(View view) {
        finish();
    }

    /**
     * Side padding is the base value plus the display-cutout inset: a base of 16 with an 80-pixel
     * left cutout gives 96 on the left. Top padding comes from ui.StatusBarPadding.resolvePadding
     * given a dimension, and bottom padding is kept. Returning CONSUMED stops the child views from
     * receiving these insets.
     */
    private WindowInsets applyInsetPadding(int paddingLeft, int paddingRight, View view, WindowInsets windowInsets) {
        Insets systemInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
        view.setPadding(paddingLeft + systemInsets.left, ui.StatusBarPadding.resolvePadding(this, getResources().getDimensionPixelSize(R.dimen.warning_center_disaster_alert_file_info_parser_resolve_padding)), paddingRight + systemInsets.right, view.getPaddingBottom());
        return WindowInsets.CONSUMED;
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * 3 is STREAM_MUSIC and 2 is AUDIOFOCUS_GAIN_TRANSIENT. Focus is requested and abandoned with
     * the same null listener, so abandonAudioFocus releases the request made here.
     */
    public void muteAudioFocus(boolean mute) {
        AudioManager audioManager = (AudioManager) getSystemService(AudioManager.class);
        if (mute) {
            audioManager.requestAudioFocus(null, 3, 2);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        // These lifecycle hooks each forward to ActivityLifecycleDispatcher with no other work.
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    /**
     * Side padding is read again from a dimension resource under the new configuration; top and
     * bottom padding are kept. mRecyclerView is used without a null check, so this relies on
     * initView having run.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.warning_center_disaster_alert_dimension_pixel_size);
        View view = this.mCloseContainer;
        if (view != null) {
            view.setPaddingRelative(dimensionPixelSize, view.getPaddingTop(), dimensionPixelSize, this.mCloseContainer.getPaddingBottom());
        }
        RecyclerView recyclerView = this.mRecyclerView;
        recyclerView.setPaddingRelative(dimensionPixelSize, recyclerView.getPaddingTop(), dimensionPixelSize, this.mRecyclerView.getPaddingBottom());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // International builds close at once, before any window setup, sound or audio focus.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        // The window background and delegate call come before setContentView.
        this.helper.setWindowBackground(getWindow());
        this.helper.delegate(false);
        boolean g = DisplayUtils.isTinyScreen(this);
        this.mTinyScreen = g;
        if (g) {
            setContentView(R.layout.warning_center_disaster_alert_2);
        } else {
            setContentView(R.layout.warning_center_disaster_alert);
        }
        // The screen is locked to portrait except on API 26 and on large screens.
        if (!(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O || DeviceWindowUtils.isLargeScreen())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // With no extras or no model there is nothing to show, so the activity closes before
        // sound, audio focus or analytics.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        DisasterAlertModel disasterAlertModel = (DisasterAlertModel) extras.getSerializable(EXTRA_DISASTERALERTMODEL);
        if (disasterAlertModel == null) {
            finish();
            return;
        }
        // Views are built before audio focus and sound, so a failed model read never starts
        // playback.
        initView(disasterAlertModel);
        muteAudioFocus(true);
        // The view model is scoped to this activity; playSound runs on every onCreate that gets a
        // valid model, recreation included, since the launch intent still holds its extras.
        this.mViewModel = (DisasterAlertViewModel) new ViewModelProvider(this).get(DisasterAlertViewModel.class);
        this.mViewModel.playSound();
        AnalyticHelper.trackMijiaModuleClick("disaster_alert_receive");
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // keyCode is read from the event, not from the first argument.
        int keyCode = keyEvent.getKeyCode();
        // Volume, camera, focus and mute keys are swallowed while the alert is shown
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_FOCUS && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Every other key goes to the normal handling; true below marks the listed keys as
            // handled.
            return super.onKeyDown(i, keyEvent);
        }
        return true;
    }

    /**
     * A repeat alert is added to this screen instead of opening a second one; it is inserted at
     * the top and scrolled into view. The sound is not played again here, but the analytics event
     * is recorded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            DisasterAlertModel disasterAlertModel = (DisasterAlertModel) extras.get(EXTRA_DISASTERALERTMODEL);
            if (disasterAlertModel != null) {
                Adapter adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.addData(0, disasterAlertModel);
                    this.mAdapter.notifyItemInserted(0);
                    this.mRecyclerView.smoothScrollToPosition(0);
                }
                AnalyticHelper.trackMijiaModuleClick("disaster_alert_receive");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Runs after onCreate, so the adapter built there from the launch intent is replaced by
        // the saved list, which restores every alert received before recreation.
        List list = (List) bundle.getSerializable("disaster_models");
        if (!list.isEmpty()) {
            this.mAdapter.setData(list);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The list is saved only when the adapter exists and holds at least one alert.
        super.onSaveInstanceState(bundle);
        Adapter adapter = this.mAdapter;
        if (adapter != null) {
            List data = adapter.getData();
            if (!data.isEmpty()) {
                bundle.putSerializable("disaster_models", (Serializable) data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the receiver is registered once per started
        // period.
        ReceiverUtils.registerReceiver(this, this.mReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"), 4);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio focus is requested only in onCreate, so returning from a stop does not take it
        // again.
        unregisterReceiver(this.mReceiver);
        muteAudioFocus(false);
    }
}
