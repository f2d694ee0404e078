/*
 * Shows the detail settings for one ToolFeature at a time inside a fixed panel: setFunctionType
 * swaps the title, the list adapter, the switch row's visibility and, for DISPLAY_STYLE only, a
 * footer. The children are looked up in onFinishInflate, which must run before setFunctionType or
 * any click, and the back and switch clicks are forwarded to the registered listener with the
 * current type. postHideDelayed stores a pending flag that hideRunnable pushes into the dolby and
 * sound adapters two seconds later. Detaching cancels that queued work.
 */
package com.miui.soltezo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import adapters.ByteEncoder;
import adapters.CodecProvider;
import adapters.DeleteClickListener;
import game.p2pupgrade.JoyoseCallbackTask;
import adapters.IconReduceAlphaTask;
import adapters.MessageParser;
import com.miui.earthquakewarning.ui.QuakeItemApplyRunnable;

import app.feature2.ToolFeature;

import app.audio2.ConversationUiHelper;
import app.audio2.FpsHelper;

import pelvibex.VideoBoxSettings;

import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.R;

public class DetailSettingsLayout extends LinearLayout {

    private TextView titleView;
    private ImageView backButton;
    private View emptyView;
    private ListView listView;
    /**
     * Shown only for DISPLAY_STYLE; clicks on it reach the listener's onSwitch.
     */
    private View switchView;
    /**
     * Built once on the first DISPLAY_STYLE entry and reused afterwards.
     */
    private View footerView;

    /**
     * Null until setFunctionType runs; both click handlers read it when the click happens.
     */
    private ToolFeature functionType;
    private OnDetailEventListener listener;

    private CodecProvider displayAdapter;
    private JoyoseCallbackTask soundAdapter;
    private ByteEncoder dolbyAdapter;
    private MessageParser advancedAdapter;
    private QuakeItemApplyRunnable dynamicFpsAdapter;

    private IconReduceAlphaTask divisionAdapter;
    private DeleteClickListener visualAdapter;

    /**
     * Read by hideRunnable only when it runs, so two quick postHideDelayed calls both apply the
     * later value.
     */
    private boolean pending;

    public DetailSettingsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each adapter is created once and kept, so moving between types reuses the same
        // instances.
        displayAdapter = new CodecProvider();
        soundAdapter = new JoyoseCallbackTask();
        dolbyAdapter = new ByteEncoder();
        advancedAdapter = new MessageParser();
        dynamicFpsAdapter = new QuakeItemApplyRunnable();
        divisionAdapter = new IconReduceAlphaTask();
        visualAdapter = new DeleteClickListener();
    }

    private View createFooterView() {
        Context context = getContext();
        // MarqueeTextView always reports focus, so the marquee set below scrolls without the view
        // being focused.
        TextView view = new MarqueeTextView(context);

        view.setTextColor(Color.parseColor("#66FFFFFF"));
        // The size is given in raw pixels because the dimension is already converted to pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.dp_14));

        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        if (ConversationUiHelper.isExpandedLayout() || ConversationUiHelper.isWideLayout()) {
            // The text is chosen only when the footer is first built. Expanded or wide layouts get
            // multi-line text, others a single scrolling line, and each picks its wording from
            // whether AIPQ is enabled.
            view.setText(context.getString(FpsHelper.isAipqEnabled()
                    ? R.string.xspace_pipeline_recognized : R.string.gamebox_aipq_start));
        } else {
            view.setSingleLine();
            view.setEllipsize(TruncateAt.MARQUEE);
            view.setText(context.getString(FpsHelper.isAipqEnabled()
                    ? R.string.gamebox_ai_ipq_prompt1 : R.string.gamebox_ai_ipq_prompt));
        }
        int primaryDisplayHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        view.setPadding(0, 0, 0, primaryDisplayHeight);
        return view;
    }

    /**
     * Runs after a back click. Only DISPLAY_STYLE resets displayAdapter's showing flag, which is
     * the counterpart of setShowing(true) in setFunctionType. Switching on a null type throws, so
     * a type must already be set.
     */
    private void updateFooter() {
        switch (functionType) {
            case DISPLAY_STYLE:
                displayAdapter.setShowing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Reads pending when it runs. Both adapters receive the flag, but only the sound adapter is
     * notified to redraw.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (dolbyAdapter != null) {
                dolbyAdapter.setPending(pending);
            }
            if (soundAdapter != null) {
                soundAdapter.setPending(pending);
                soundAdapter.notifyDataSetChanged();
            }
        }
    };

    public ToolFeature getCurrentFunctionType() {
        return functionType;
    }

    /**
     * Uses the argument, not the current type, so it may refresh an adapter that is not on screen.
     * Only VIDEO_DOLBY and SRS_PREMIUM_SOUND are handled; other types do nothing.
     */
    public void refreshAdapter(ToolFeature functionType) {
        switch (functionType) {
            case VIDEO_DOLBY:
                dolbyAdapter.refresh();
                dolbyAdapter.notifyDataSetChanged();
                break;
            case SRS_PREMIUM_SOUND:
                soundAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void postHideDelayed(boolean pending) {
        this.pending = pending;
        // For example, postHideDelayed(true) leads, 2000 ms later, to setPending(true) on the
        // dolby and sound adapters.
        postDelayed(hideRunnable, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every queued run, so no adapter is touched after the view leaves the window.
        removeCallbacks(hideRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children are used without null checks, so the inflated layout must contain all of
        // these ids.
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.lv_list);
        emptyView = findViewById(R.id.tv_empty);
        switchView = findViewById(R.id.ll_switch);

        if (switchView.getBackground() != null) {
            // Auto-mirroring flips the background in right-to-left layouts; the back icon below
            // gets the same treatment.
            switchView.getBackground().setAutoMirrored(true);
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack(functionType);
                }
                // The listener is told first, then the DISPLAY_STYLE showing flag is cleared.
                updateFooter();
            }
        });
        Drawable drawable = backButton.getDrawable();
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitch(functionType);
                }
            }
        });
        // Swallows clicks on the panel itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setFunctionType(ToolFeature functionType) {
        this.functionType = functionType;
        // The footer is removed on every call so that only DISPLAY_STYLE ends up with it.
        // Switching from DISPLAY_STYLE to VISUAL leaves the visual adapter with no footer.
        listView.removeFooterView(footerView);
        switch (functionType) {
            case SRS_PREMIUM_SOUND:
                titleView.setText(R.string.gamebox_entertainment_music_premium_sound_settings);
                listView.setAdapter(soundAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            case VIDEO_DOLBY:
                titleView.setText(R.string.gamebox_entertainment_music_video_dolby);
                // The dolby and advanced adapters refresh before being attached; the others are
                // attached as they are.
                dolbyAdapter.refresh();
                listView.setAdapter(dolbyAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            case ADVANCED_SETTINGS:
                titleView.setText(R.string.gamebox_entertainment_advanced);
                advancedAdapter.refresh();
                listView.setAdapter(advancedAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            case DISPLAY_STYLE:
                displayAdapter.setShowing(true);
                titleView.setText(R.string.gamebox_media_front_display_style_title);
                switchView.setContentDescription(getResources().getString(
                        R.string.entertainment_patterns_switch_btn_desc));
                listView.setAdapter(displayAdapter);
                if (footerView == null) {
                    footerView = createFooterView();
                }
                listView.addFooterView(footerView);

                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);

                // Each entry into DISPLAY_STYLE with AIPQ on records a video_aipq_show event keyed
                // by the current package.
                if (FpsHelper.isAipqEnabled()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("entertainment_pkg", VideoBoxSettings.getCurrentPackage());
                    TouchPrefUtils.trackEvent("video_aipq_show", map);
                }
                break;
            case VIDEO_DIVISION:
                titleView.setText(R.string.gamebox_split_screen_mode);
                listView.setAdapter(divisionAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            case VISUAL:
                titleView.setText(R.string.gamebox_vision_enhancement);
                listView.setAdapter(visualAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            case DYNAMIC_FPS:
                // DYNAMIC_FPS clears the title instead of setting one.
                titleView.setText("");
                listView.setAdapter(dynamicFpsAdapter);
                emptyView.setVisibility(View.GONE);
                switchView.setVisibility(View.INVISIBLE);
                break;
            // Other types keep the previous title and adapter, but functionType is updated and the
            // footer is already gone.
            default:
                break;
        }
    }

    /**
     * Holds a single listener, replaced on each call; null stops both callbacks.
     */
    public void setmOnDetailEventListener(OnDetailEventListener listener) {
        this.listener = listener;
    }

    public interface OnDetailEventListener {
        void onBack(ToolFeature toolFeature);

        void onSwitch(ToolFeature toolFeature);
    }
}
