/*
 * A view that lists voice modes in a four-column grid. It switches between an online list loaded
 * from the voice change manager and a default local list, and applies the chosen voice to the app
 * recorded as the current booster target. On attach it registers a trial status callback and picks
 * the mode from what the device supports. It then either shows a login prompt or starts loading
 * and asks for user info, and callbacks later post refreshes through the shared handler. Trial
 * days and key live in package-private fields that the callback classes read and write. Detaching
 * dismisses dialogs, drops pending posts and unregisters the callback.
 */
package com.miui.soltezo.customview;

import com.miui.gamebooster.customview.DelayedInvoker;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import soltezo.ui.AppAdapter;
import collection.CollectionUtils2;
import decoration.GridSpacingItemDecoration;
import app.dock.VisibilityCallback;
import voicechanger.models.VoiceModels;
import app.settings.AppSettingsPrefs;
import trial.TrialPrefs;
import voice.AuditionCallback;
import voice.VoiceChangeManager;
import voice.VoicePreviewPlayer;
import voice.VoiceToast;

import com.miui.gamebooster.service.MiuiVoiceChangeCallback;
import com.miui.common.utils.AccountUtils;
import com.miui.soltezo.utils.AppInstallChecker;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.TouchPrefUtils.Tracker;
import app.common.ViewUtils;
import com.miui.soltezo.utils.VoiceChangerUtils;
import com.miui.soltezo.voicechanger.LoginActivity;
import com.miui.soltezo.voicechanger.SettingsView;
import com.miui.soltezo.voicechanger.model.VoiceModel;
import com.miui.soltezo.voicechanger.model.VoiceTipsModel;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.recyclerview.widget.RecyclerView;

public class VoiceChangerView extends FrameLayout
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        SettingsView.MainContent {

    static final String TAG = "VoiceChangerChildView";
    private static final int PRIMARY_MODE = 0;
    private static final int SECONDARY_MODE = 1;
    /**
     * Online models from the manager; a null or empty result from the manager leaves the previous
     * entries in place.
     */
    private final List mainModels = new ArrayList();
    /**
     * Default models shown in secondary mode.
     */
    private final List otherModels = new ArrayList();
    RecyclerView recyclerView;
    AppAdapter voiceAdapter;
    GridLayoutManager layoutManager;
    private ImageView backButton;
    /**
     * Tile treated as current by selection and audition; reassigned on taps, on audition start and
     * end, and when the first voice is auto-selected.
     */
    VoiceModeView selectedModeView;
    private TextView tipText;

    ValueAnimator ionAnimator;
    private ImageView loadingIcon;
    private RotateAnimation rotateAnimation;

    private View previewContainer;

    /**
     * PRIMARY_MODE (0) shows the online list and trial area; SECONDARY_MODE (1) shows the default
     * list.
     */
    private int mode = 0;
    private RadioGroup modeGroup;
    private View modeContainer;
    private RadioButton primaryModeButton;
    private RadioButton secondaryModeButton;
    private TextView trialText;
    private AuditionView auditionView;
    private AuditionCallback voiceChangerCallback = new VoiceChangerCallback(this);
    private VisibilityCallback statusChangeListener;
    private ViewGroup trialContainer;
    private View trialBadge;
    /**
     * Written by TrialStatusCallback; a null or empty key makes requestTrial use the keyless
     * request.
     */
    int trialDays;
    String trialKey;
    /**
     * Bound to the looper of the constructing thread; every posted UI update runs there and is
     * removed on detach.
     */
    Handler handler = new Handler();
    private AudioManager audioManager;
    boolean callbackEnabled = true;
    private View listContainer;
    private SettingsView settingsView;
    private BackClickListener backClickListener;

    public VoiceChangerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_changer_layout, this);
        ViewUtils.init(this, false);
        bindViews();
    }

    /**
     * Each list is replaced only when its new source is non-empty, so a failed load keeps what was
     * there.
     */
    private void loadModels() {
        List main = VoiceChangeManager.getInstance().getVoiceModels();
        if (main != null && main.size() > 0) {
            mainModels.clear();
            mainModels.addAll(main);
        }
        List other = VoiceModels.createDefaultModels();
        if (other != null && other.size() > 0) {
            otherModels.clear();
            otherModels.addAll(other);
        }
    }

    private void initLoadingAnimation() {
        // Built once; startLoading restarts this same instance.
        if (rotateAnimation != null) return;

        // Spins 360 degrees around the icon's centre once a second, repeating forever at constant
        // speed.
        rotateAnimation =
                new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setAnimation(rotateAnimation);
    }

    private void initPreviewLayout() {
        ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.voice_cheanger_view_width);
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.voice_cheanger_view_height);
        previewContainer.setLayoutParams(params);
        backButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        previewContainer.setOnTouchListener(this);
    }

    private void bindViews() {
        this.previewContainer = findViewById(R.id.preview_container);
        this.trialContainer = (ViewGroup) findViewById(R.id.trial_layout);
        this.tipText = (TextView) findViewById(R.id.skip_text);
        this.trialText = (TextView) findViewById(R.id.trial_text);
        this.loadingIcon = (ImageView) findViewById(R.id.progress_bar);
        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.modeGroup = (RadioGroup) findViewById(R.id.mode_group);
        this.modeContainer = findViewById(R.id.mode_container);
        this.primaryModeButton = (RadioButton) findViewById(R.id.normal_mode);
        this.secondaryModeButton = (RadioButton) findViewById(R.id.primary_mode);

        this.recyclerView = (RecyclerView) findViewById(R.id.voice_list);
        this.auditionView = (AuditionView) findViewById(R.id.sample_audio);
        // The audition view reports play start and end to voiceChangerCallback, which drives the
        // selected tile's progress.
        this.auditionView.setVoiceChangerWindow(voiceChangerCallback);
        this.listContainer = findViewById(R.id.list_container);
        this.settingsView = (SettingsView) findViewById(R.id.settings);
        this.trialBadge = findViewById(R.id.trial_badge);
        this.tipText.setOnClickListener(this);
        this.trialText.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.settingsView.setMainContent(this);
        findViewById(R.id.back).setOnClickListener(this);
        this.modeGroup.setOnCheckedChangeListener(this);

        initLoadingAnimation();
        // The adapter is created empty; updateModeVisibility later fills it with one of these
        // lists.
        loadModels();

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        this.layoutManager = new GridLayoutManager(getContext(), 4);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.voiceAdapter = new AppAdapter(getContext());
        this.voiceAdapter.registerType(new VoiceItemListener(this));

        int space = getResources().getDimensionPixelOffset(R.dimen.voice_recycler_item_space);
        // The decoration reads the layout's span count, so its gaps match the four columns.
        GridSpacingItemDecoration spaceItemDecoration = new GridSpacingItemDecoration(layoutManager.getSpanCount(), space, false);
        this.recyclerView.addItemDecoration(spaceItemDecoration);
        this.recyclerView.setAdapter(voiceAdapter);

        initPreviewLayout();
        backButton.setOnClickListener(this);
        tipText.setOnClickListener(this);

        previewContainer.setOnTouchListener(this);
    }

    public void stopAudition() {
        auditionView.stop();
    }

    @Override
    public void showSettings() {
        toggleSettings(true);
    }

    @Override
    public void startVoiceChangeWithCode() {
        startVoiceChange(2);
    }

    /**
     * Reloads the online list. When the manager asks for it, the first item is marked selected and
     * applied without a click report. If position 0 has no laid-out view, nothing is selected.
     */
    @Override
    public void refreshOnStatusChange() {
        refreshModels();
        if (VoiceChangeManager.getInstance().shouldSelectFirstVoice()) {
            VoiceModeView view = (VoiceModeView) layoutManager.findViewByPosition(0);
            if (view != null) {
                selectedModeView = view;
                VoiceModel gl = (VoiceModel) voiceAdapter.getItem(0);
                gl.setSelected(true);
                (voiceAdapter).notifyDataSetChanged();
                // hasClick false skips the selection tracking event on the local voice path.
                selectModeView(view, gl.getType(), false);
            }
        }
    }

    @Override
    public void startVoiceChangeFromUser() {
        TouchPrefUtils.reportVoiceShopClick(VoiceChangeManager.getInstance().getUserStatus());
        if (!AccountUtils.isLoggedIn(getContext())) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            stopAudition();
        } else {
            startVoiceChange(PRIMARY_MODE);
        }
    }

    public interface BackClickListener {
        void onBackClick();
    }

    /**
     * Primary mode shows the trial area and back button and lists mainModels. Secondary mode hides
     * the trial area, makes the back button INVISIBLE so it keeps its space, and lists
     * otherModels. Selection flags are resynced to the stored current voice before the redraw.
     */
    private void updateModeVisibility(boolean isPrimaryMode) {
        this.trialContainer.setVisibility(isPrimaryMode ? View.VISIBLE : View.GONE);
        this.backButton.setVisibility(isPrimaryMode ? View.VISIBLE : View.INVISIBLE);
        if (recyclerView != null && voiceAdapter != null) {
            this.voiceAdapter.replaceItems(isPrimaryMode ? mainModels : otherModels);
            updateSelection();
            this.voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In secondary mode this does nothing; otherwise stopLoading runs on the handler.
     */
    void postRefresh() {
        if (!isPrimaryMode()) {
            return;
        }
        this.handler.post(() -> stopLoading());
    }

    /**
     * hide true slides settings out, and the list and badge come back only when that animation
     * ends. hide false shows settings at once and hides the list and badge. Showing returns early
     * when settings are already visible; hiding has no such check.
     */
    private void toggleSettings(boolean hide) {
        if (!hide && settingsView.getVisibility() == VISIBLE) {
            return;
        }
        if (hide) {
            Animation rightOutAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.recovery_slide_out_from_right);
            rightOutAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation a) {
                            settingsView.setVisibility(GONE);
                            listContainer.setVisibility(VISIBLE);
                            trialBadge.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animation a) {}

                        @Override
                        public void onAnimationRepeat(Animation a) {}
                    });
            settingsView.startAnimation(rightOutAnimation);
        } else {
            settingsView.setVisibility(View.VISIBLE);
            settingsView.refreshState();
            Animation rightInAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.recovery_slide_in_from_right);

            settingsView.startAnimation(rightInAnimation);
            listContainer.setVisibility(GONE);
            trialBadge.setVisibility(GONE);
        }
    }

    boolean isPrimaryMode() {
        return this.mode == PRIMARY_MODE;
    }

    /**
     * Stops the spinner, clears the loading background and lets accessibility reach the tip text
     * again.
     */
    void stopLoading() {
        rotateAnimation.cancel();
        loadingIcon.setVisibility(GONE);
        this.trialContainer.setBackground(null);
        tipText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * Confirm action of the trial dialog: the trial is requested first, then the click is logged
     * with the day count.
     */
    void reportTrialClick(Map data) {
        requestTrial();
        Map data0 = new HashMap();
        data0.put("voice_experience_card_dialog_click", String.valueOf(trialDays));
        Tracker.trackEventWithParams("voice_experience_card_dialog_click", data0);
    }

    /**
     * Makes the trial area visible even if it was hidden. rotateAnimation must already exist,
     * which initLoadingAnimation ensures during bindViews.
     */
    void startLoading() {
        trialContainer.setVisibility(View.VISIBLE);
        this.trialContainer.setBackgroundResource(R.drawable.voice_changer_show_trial_bg_loading);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
        tipText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Confirm action of the review dialog; the user voice change flow it starts may open login
     * instead.
     */
    void reportReviewClick(Map stringObjectMap) {
        // send data
        Tracker.trackEvent("voice_review_click");
        startVoiceChangeFromUser();
    }

    /**
     * A null or empty message hides the tip; otherwise it is shown with a star icon, trial colours
     * and focus.
     */
    public void showTipsStatic(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bd_voicechanger_icon_star, 0, 0, 0);
            tipText.setVisibility(VISIBLE);
            tipText.setText(message);
            tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.bd_voicechanager_trial_text_color));
            this.trialContainer.setBackgroundResource(R.drawable.singlechoice_voice_changer_view_show_trial_bg);
            tipText.requestFocus();
        } else {
            tipText.setVisibility(GONE);
        }
    }

    /**
     * Module 0 sends a child account to the parent verification when it can. Every other case,
     * including module 0 without it, goes through the web page. The listener gets false now and true only when the
     * web page is dismissed.
     */
    private void startVoiceChange(int module) {
        if (statusChangeListener != null) {
            statusChangeListener.onStateChanged(false);
        }

        if (module == 0 && AppInstallChecker.canJumpToParentVerify(getContext())) {
            AppInstallChecker.jumpVoiceChangeParentVerify(getContext(), module);
        } else {
            VoiceChangeManager.getInstance().openWebPage(
                    module,
                    new MiuiVoiceChangeCallback() {
                        @Override
                        public void onWebPageDismiss() {
                            if (statusChangeListener != null) {
                                statusChangeListener.onStateChanged(true);
                            }
                        }
                    });
        }
    }

    /**
     * The title is stored only for voices that take the switchVoice path; other voices store an
     * empty string.
     */
    private void startVoiceMode(String module, String text, boolean hasClick) {
        text = VoiceChangerUtils.isXunyouVoice(module) ? text : "";
        VoiceChangerUtils.setCurrentVoice(module, text);

        String currentPackage = null;
        int uid = -1;

        // The stored value is package and uid split on a comma, for example
        // "com.example.game,10123" gives package com.example.game and uid 10123. A uid that fails
        // to parse leaves -1, and a missing entry leaves a null package.
        String rawString = AppSettingsPrefs.getString("key_currentbooster_pkg_uid", null);
        if (rawString != null) {
            String[] param = rawString.split(",");
            currentPackage = param[0];
            String uidText = param[1];

            try {
                uid = Integer.parseInt(uidText);
            } catch (Exception e) {
                Log.e(TAG, "parseInt error while get uid");
            }
        }

        if (VoiceChangerUtils.isXunyouVoice(module)) {
            // Both branches receive the package name through their text parameter.
            startXunyouVoice(module, currentPackage, uid, hasClick);
        } else {
            recordOriginalUsage(module, currentPackage, uid);
            if (hasClick) {
                TouchPrefUtils.reportVoiceSelected(module);
            }
        }
    }

    /**
     * Marks exactly the items whose type equals the stored current voice type; with no match, none
     * is selected.
     */
    private void updateSelection() {
        List modules = voiceAdapter.getItems();
        if (!CollectionUtils2.isEmpty(modules)) {
            for (int i = 0; i < modules.size(); i++) {
                VoiceModel model = (VoiceModel) modules.get(i);
                if (TextUtils.equals(VoiceChangerUtils.getCurrentVoiceType(), model.getType())) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
            }
        }
    }

    /**
     * On the handler it shows the manager's status tips, reloads models and saves the selected
     * item's title, then tells the manager the status was applied. Because refreshModels replaces
     * the adapter items first, the saved title comes from the selection flags carried by the newly
     * loaded models.
     */
    void saveCurrentVoice() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String module = VoiceChangeManager.getInstance().getStatusTips();
                        updateStatus(module);
                        refreshModels();
                        saveSelectedModeTitle();
                        VoiceChangeManager.getInstance().onStatusUpdated();
                    }

                    private void saveSelectedModeTitle() {
                        VoiceModel model = getSelectModel();
                        if (model != null) {
                            VoiceChangerUtils.setSelectedModeTitle(model.getModeTitle());
                        }
                    }
                });
    }

    /**
     * Replaces any earlier manager callback; onDetachedFromWindow resets it to null.
     */
    private void registerTrialCallback() {
        VoiceChangeManager.getInstance().setCallback(new TrialStatusCallback(this));
    }

    /**
     * Shows a loading dialog that the result handlers dismiss. An empty key uses the keyless
     * request answered by TrialRequestCallback, which may show the guide. A stored key uses
     * TrialResultCallback, which clears the key.
     */
    private void requestTrial() {
        VoiceDialogHelper.getInstance().showLoading(this, R.string.voice_changer_accept_dialog_title);
        if (TextUtils.isEmpty(trialKey)) {
            VoiceChangeManager.getInstance().requestTrial(new TrialRequestCallback(this));
        } else {
            VoiceChangeManager.getInstance().requestTrialWithKey(trialKey, new TrialResultCallback(this));
        }
    }

    /**
     * For "original" it restores the normal voice and, if a start time was saved, adds the whole
     * minutes since then to the total. For example, 150000 ms elapsed gives 150000 / 60000 = 2
     * minutes. Any other module applies the local voice and stamps a new start time.
     */
    private void recordOriginalUsage(String moudle, String text, int uid) {
        if ("original".equals(moudle)) {
            VoiceChangerUtils.restoreOriginalVoice(this.audioManager, getContext(), text, uid);
            long start = VoiceChangerUtils.getStartTime();
            if (start != 0) {
                long duration = (System.currentTimeMillis() - start) / 60000;
                TouchPrefUtils.reportVoiceUsageDuration(moudle, text, duration + "");
                VoiceChangerUtils.setTotalUsageMinutes(VoiceChangerUtils.getTotalUsageMinutes() + duration);
            }
        } else {
            VoiceChangerUtils.applyLocalVoice(this.audioManager, getContext(), moudle, text, uid);
            VoiceToast.getInstance().showToast(this, R.string.voice_changer_original_tip);
            VoiceChangerUtils.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Logged-out users are sent to login and switched back to voice "0" with the original audio
     * restored. Logged-in users get the same fallback plus the review dialog when the module is
     * not off and the manager reports the service unavailable. Otherwise module "0" closes the
     * usage timer and any other module starts it, and switchVoice then applies the choice.
     */
    private void startXunyouVoice(String moudle, String text, int uid, boolean start) {
        if (!AccountUtils.isLoggedIn(getContext())) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            stopAudition();
            VoiceChangerUtils.restoreOriginalVoice(this.audioManager, getContext(), text, uid);
            VoiceChangeManager.getInstance().switchVoice("0", uid);
        } else {
            if (!VoiceChangerUtils.isVoiceOff(moudle) && !VoiceChangeManager.getInstance().isXunyouAvailable()) {
                VoiceChangerUtils.restoreOriginalVoice(this.audioManager, getContext(), text, uid);
                VoiceChangeManager.getInstance().switchVoice("0", uid);
                showReviewDialog();
                if (start) {
                    Tracker.trackEvent("voice_xunyou_unavalibal");
                }
            } else {
                if ("0".equals(moudle)) {
                    long start0 = VoiceChangerUtils.getStartTime();
                    if (start0 != 0) {
                        // Integer division keeps whole minutes only; 119 seconds counts as 1.
                        long duration = (System.currentTimeMillis() - start0) / 60000;
                        TouchPrefUtils.reportVoiceUsageDuration(moudle, text, duration + "");
                        VoiceChangerUtils.setTotalUsageMinutes(VoiceChangerUtils.getTotalUsageMinutes() + duration);
                    }
                } else {
                    VoiceToast.getInstance().showToast(this, R.string.voice_changer_original_tip);
                    VoiceChangerUtils.setStartTime(System.currentTimeMillis());
                }
                VoiceChangeManager.getInstance().switchVoice(moudle, uid);
                if (start) {
                    Tracker.trackEvent("voice_xunyou_avalibal");
                }
            }
        }
    }

    /**
     * The show event is logged before the dialog; confirming calls reportReviewClick.
     */
    private void showReviewDialog() {
        Tracker.trackEvent("voice_review_show");
        VoiceDialogHelper.getInstance().showConfirmDialog(
                this,
                R.string.voice_changer_unavaliable_dialog_title,
                R.string.yes_btn,
                R.string.bd_voicechanager_no_btn,
                null, map -> reportReviewClick(map));
    }

    /**
     * With isClick true it shows a confirm dialog whose OK button calls reportTrialClick. With
     * false it logs a receive event and requests the trial at once, and title is not used.
     */
    void showTrialDialog(String title, boolean isClick) {
        if (isClick) {
            Map value = new HashMap();
            value.put("voice_experience_card_days", String.valueOf(trialDays));
            Tracker.trackEventWithParams("voice_experience_card_dialog_show", value);
            VoiceDialogHelper.getInstance().showDialog(this, title, getContext().getString(R.string.voice_changer_trial_dialog_ok), getContext().getString(R.string.cancel), null, map -> reportTrialClick(map), R.drawable.bd_voicechanager_gradient_button, R.drawable.voice_changer_gradient_btn_bg_cancel, null);
        } else {
            Map value = new HashMap();
            value.put("voice_experience_card_dialog_click", String.valueOf(trialDays));
            Tracker.trackEventWithParams("voice_experience_card_dialog_recevie", value);
            requestTrial();
        }
    }

    /**
     * Only primary mode enters the loading state after attach; postRefresh later leaves it.
     */
    private void postRefreshOnAttach() {
        if (!isPrimaryMode()) {
            return;
        }
        this.handler.post(() -> startLoading());
    }

    void updateStatus(String status) {
        Log.i(TAG, "updateStatus status: " + status);
        this.handler.post(new DelayedInvoker(this, status));
    }

    /**
     * Unlike loadModels it calls loadVoiceModels and touches the adapter only in primary mode. An
     * empty result keeps the previous online list.
     */
    private void refreshModels() {
        List main = VoiceChangeManager.getInstance().loadVoiceModels();
        if (main != null && main.size() > 0) {
            mainModels.clear();
            mainModels.addAll(main);
        }
        if (this.isPrimaryMode()) {
            this.voiceAdapter.replaceItems(mainModels);
            this.voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null tips model leaves the trial text as it was.
     */
    void updateVoiceTips(VoiceTipsModel voiceTips) {
        Log.i(TAG, "updateVoiceTips voiceTips is null: " + (voiceTips == null));
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voiceTips != null) {
                            trialText.setVisibility(VISIBLE);
                            trialText.setText(voiceTips.getTitle());
                            trialText.setTextColor(voiceTips.getTitleColor());
                            trialText.setBackgroundResource(voiceTips.getBgRes());
                            trialContainer.setBackgroundResource(
                                    R.drawable.singlechoice_voice_changer_view_show_trial_bg);
                        }
                    }
                });
    }

    private void cancelIonAnimation() {
        if (ionAnimator != null && ionAnimator.isRunning()) {
            ionAnimator.cancel();
        }
    }

    /**
     * The callbackEnabled check lets the audition callback block tile taps.
     */
    void selectModeView(VoiceModeView view, String moudle, boolean hasClick) {
        if (!callbackEnabled || view == null) {
            return;
        }

        // When the tap moves to another tile, the old tile stops its progress animation and
        // audition if it is in status 2 (the value onPlayStart sets), and goes back to status 0.
        if (view != selectedModeView) {
            if (selectedModeView.getStatus() == 2) {
                cancelIonAnimation();
                auditionView.reset();
            }
            selectedModeView.setIonBgStatus(0);
        }
        int status = view.getStatus();
        // A tapped tile in status 2 stops its audition; status 0 applies the voice; any other
        // status does nothing here.
        if (status == 2) {
            cancelIonAnimation();
            auditionView.reset();
        } else if (status == 0) {
            startVoiceMode(moudle, view.getModeTitle(), hasClick);
            view.setIonBgStatus(1);
            selectedModeView.setIonBgStatus(0);
        }
    }

    /**
     * Clears flags only; callers must notify the adapter to redraw.
     */
    public void clearSelection() {
        List modules = voiceAdapter.getItems();
        if (!CollectionUtils2.isEmpty(modules)) {
            for (int i = 0; i < modules.size(); i++) {
                VoiceModel model = (VoiceModel) modules.get(i);
                model.setSelected(false);
            }
        }
    }

    /**
     * With both features supported, the tabs show and primary mode starts. With only the first,
     * the tabs hide and primary mode runs under the online label. In every other case the tabs
     * hide and secondary mode runs under that label. Checking a button also notifies
     * onCheckedChanged, which applies the same mode again.
     */
    public void updateModeState() {
        boolean supportXunYou = VoiceChangerUtils.isXunyouSupported(getContext());
        boolean supportOnline = AppSupportUtils.isOnlineVoiceChangerSupported();

        if (supportXunYou && supportOnline) {
            this.modeContainer.setVisibility(VISIBLE);
            this.primaryModeButton.setChecked(true);
            this.modeGroup.check(R.id.normal_mode);
            this.mode = PRIMARY_MODE;
            updateModeVisibility(true);
        } else if (supportXunYou) {
            this.modeContainer.setVisibility(GONE);
            this.secondaryModeButton.setVisibility(GONE);
            this.primaryModeButton.setChecked(true);
            this.modeGroup.check(R.id.normal_mode);
            this.primaryModeButton.setText(R.string.online_voice_changer);
            this.mode = PRIMARY_MODE;
            updateModeVisibility(true);
        } else {
            this.primaryModeButton.setVisibility(GONE);
            this.modeContainer.setVisibility(GONE);
            this.secondaryModeButton.setChecked(true);
            this.secondaryModeButton.setText(R.string.online_voice_changer);
            this.modeGroup.check(R.id.primary_mode);
            this.mode = SECONDARY_MODE;
            updateModeVisibility(false);
        }
    }

    /**
     * Returns the first selected item in the current adapter list, or null when the list is empty
     * or nothing is selected.
     */
    public VoiceModel getSelectModel() {
        List modules = voiceAdapter.getItems();
        if (!CollectionUtils2.isEmpty(modules)) {
            for (int i = 0; i < modules.size(); i++) {
                VoiceModel model = (VoiceModel) modules.get(i);
                if (model.isSelected()) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Maps the first selected item to its child view. It returns null when nothing is selected or
     * when that row is not currently laid out.
     */
    public VoiceModeView getSelectView() {
        List modules = voiceAdapter.getItems();
        if (!CollectionUtils2.isEmpty(modules)) {
            for (int i = 0; i < modules.size(); i++) {
                VoiceModel model = (VoiceModel) modules.get(i);
                if (model.isSelected()) {
                    return (VoiceModeView) layoutManager.findViewByPosition(i);
                }
            }
        }
        return null;
    }

    /**
     * Logged-out users see a login prompt with a trailing arrow in the tip area. Logged-in users
     * see loading until a status callback calls postRefresh, and user info is refreshed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTrialCallback();
        updateModeState();
        if (!AccountUtils.isLoggedIn(getContext())) {
            this.tipText.setText(getContext().getString(R.string.voice_change_login_msg));
            this.tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.bd_white));
            this.trialContainer.setBackgroundResource(R.drawable.voice_changer_show_trial_bg_loading);
            this.tipText.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.view_margin_right), 0);
            this.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_changer_login_arrow, 0);
        } else {
            postRefreshOnAttach();
            VoiceChangeManager.getInstance().refreshUserInfo();
        }
    }

    /**
     * Any tab change closes settings without animation; an unrecognised id leaves the mode
     * unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.settingsView.setVisibility(GONE);
        this.listContainer.setVisibility(VISIBLE);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.normal_mode:
                this.mode = PRIMARY_MODE;
                updateModeVisibility(true);
                break;
            case R.id.primary_mode:
                this.mode = SECONDARY_MODE;
                updateModeVisibility(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
            case R.id.back_button:
                // back_button opens settings; toggleSettings(false) is the showing direction.
                toggleSettings(false);
                break;
            case R.id.skip_text:
                // The tip text only acts for logged-out users.
                if (!AccountUtils.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    stopAudition();
                }
                break;
            // When a trial is available, a one-time guide flag picks between logging a click plus
            // showTrialDialog and a direct request. With no trial and no key it starts the user
            // voice change. With a key, a one-time dialog flag picks between showTrialDialog and a
            // direct request. Both showTrialDialog calls pass false, so both log a receive event
            // and request the trial without showing a dialog.
            case R.id.trial_text:
                if (VoiceChangeManager.getInstance().isTrialAvailable()) {
                    if (TrialPrefs.shouldShowTrialGuide()) {
                        Map map = new HashMap();
                        map.put("voice_experience_card_days", String.valueOf(trialDays));
                        Tracker.trackEventWithParams("voice_experience_card_click", map);
                        showTrialDialog(String.format(getContext().getResources().getString(R.string.voice_changer_trial_dialog_title), trialDays), false);
                    } else {
                        requestTrial();
                    }
                } else if (TextUtils.isEmpty(trialKey)) {
                    startVoiceChangeFromUser();
                } else if (TrialPrefs.shouldShowTrialDialog()) {
                    Map map = new HashMap();
                    map.put("voice_experience_card_days", String.valueOf(trialDays));
                    Tracker.trackEventWithParams("voice_experience_card_click", map);
                    showTrialDialog(getContext().getResources().getQuantityString(R.plurals.voice_changer_trial_dialog_days_title, trialDays, trialDays), false);
                    TrialPrefs.setShowTrialDialog(false);
                } else {
                    requestTrial();
                }
                break;
        }
    }

    /**
     * Dialogs are dismissed first, then queued runnables are dropped so none touch the detached
     * view, then the manager callback is unregistered and the preview player released.
     */
    @Override
    protected void onDetachedFromWindow() {
        VoiceDialogHelper.getInstance().dismissAll();
        handler.removeCallbacksAndMessages(null);
        VoiceChangeManager.getInstance().setCallback(null);
        VoicePreviewPlayer.getInstance().release();
        super.onDetachedFromWindow();
    }

    /**
     * Returning true consumes every touch on the preview container, so it stops there.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (previewContainer == v) {
            return true;
        }
        return false;
    }

    public void setBackClick(BackClickListener listener) {
        backClickListener = listener;
    }

    public void setOnStatusChangeListener(VisibilityCallback listener) {
        statusChangeListener = listener;
    }
}
