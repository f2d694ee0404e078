/*
 * Models one tile in the video toolbox grid, bound to a ToolFeature and an icon resource.
 * isAvailable decides per feature whether the tile can be used, and isVideoModeActive blocks two
 * features while VideoBoxManager reports overheating. bindView combines the two to enable the
 * holder's icon, subtitle and container, and derives each one's selected state from current
 * settings. onClick sends a tap to a launcher, toggles Dolby or opens the settings activity. For
 * the premium sound feature, bindView posts a DelayedStateUpdater 300 ms later and keeps it under
 * a view tag, so the next bind cancels it before posting a new one.
 */
package videobox.toolbar;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ViewUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.gamebooster.utils.DolbyEffectUtils;
import com.miui.gamebooster.utils.MiracastHelper;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.gamebooster.utils.VisualEffectUtils;
import com.miui.gamebooster.videobox.utils.MiSoundEffectUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import o4.VideoBoxPagerAdapter;
import cast.ConnectionListener;
import app.animation2.PressFeedbackHelper;
import app.audio2.AudioEffectHelper;
import app.audio2.CallAudioUtils;
import app.audio2.ConnectionHelper;
import app.audio2.ConversationUiHelper;
import app.audio2.FpsHelper;
import app.audio2.PlayerHelper;
import app.audio2.TheatreModeHelper;
import helper.ToolLauncher;
import app.audio2.AiSubtitleUtils;
import video.thermal.VideoBoxManager;
import app.feature2.ToolFeature;
import pelvibex.VideoBoxSettings;

/**
 * Builds on ToolboxItem, which supplies the id passed to the constructor and the title resource
 * read through getTitleRes.
 */
public class ToolboxButton extends ToolboxItem {
    /**
     * Same 300 ms value that bindView passes to postDelayed for the premium sound refresh.
     */
    private final int delayMillis = 300;
    private int iconRes;
    /**
     * Chooses every branch in isAvailable, bindView, isVideoModeActive and onClick; only
     * isVideoModeActive checks it for null.
     */
    private ToolFeature feature;
    /**
     * Read only in the VIDEO_DOLBY case of isAvailable, where true makes the tile unavailable
     * whatever Dolby support reports.
     */
    private boolean suppressed;

    public ToolboxButton(int id, int iconRes, ToolFeature feature) {
        super(id);
        this.iconRes = iconRes;
        this.feature = feature;
    }

    /**
     * Enables the holder's views unless Miracast is restricted. When it is not restricted and an
     * icon exists, copies the connection state into selection and the content description, then
     * registers a listener on the shared helper that keeps selection in step afterwards.
     */
    private void bindScreeningState(final VideoBoxPagerAdapter.GridViewHolder gridViewHolder) {
        if (gridViewHolder == null) {
            return;
        }
        MiracastHelper miracastHelper = MiracastHelper.getInstance(Application.getInstance());
        boolean restricted = miracastHelper.isRestricted();
        View container = gridViewHolder.container;
        if (container != null) {
            // Each view is null-checked on its own, so a holder missing some views still has the
            // rest updated.
            container.setEnabled(!restricted);
        }
        TextView subtitle = gridViewHolder.subtitle;
        if (subtitle != null) {
            subtitle.setEnabled(!restricted);
        }
        View icon = gridViewHolder.icon;
        if (icon != null) {
            icon.setEnabled(!restricted);
            if (restricted) {
                // A restricted state returns before touching selection, description or listener,
                // so those keep whatever an earlier bind set.
                return;
            }
            boolean connected = miracastHelper.isConnected();
            gridViewHolder.icon.setSelected(connected);
            StringBuilder sb = new StringBuilder();
            sb.append(gridViewHolder.container.getContext().getString(R.string.miracast_title));
            sb.append(" ");
            // The description joins the title with a state word: when connected it reads title,
            // space, the stopped string; when disconnected, title, space, the started string.
            sb.append(gridViewHolder.container.getContext().getString(connected ? R.string.miracast_stopped : R.string.miracast_started));
            gridViewHolder.container.setContentDescription(sb.toString());
            TextView textView2 = gridViewHolder.subtitle;
            if (textView2 != null) {
                textView2.setSelected(connected);
            }
            // The callbacks change only selection, not the content description, so the description
            // stays as computed at the last bind until the tile is bound again.
            miracastHelper.setConnectionListener(new ConnectionListener() {
                @Override
                public void onDisconnected() {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("disConnect: ");
                    sb2.append(gridViewHolder.icon);
                    Log.i("VBFunction", sb2.toString());
                    ImageView imageView = gridViewHolder.icon;
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                    TextView textView3 = gridViewHolder.subtitle;
                    if (textView3 != null) {
                        textView3.setSelected(false);
                    }
                }

                @Override
                public void onConnected() {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("connectSuccess: ");
                    sb2.append(gridViewHolder.icon);
                    Log.i("VBFunction", sb2.toString());
                    ImageView imageView = gridViewHolder.icon;
                    if (imageView != null) {
                        imageView.setSelected(true);
                    }
                    TextView textView3 = gridViewHolder.subtitle;
                    if (textView3 != null) {
                        textView3.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * When Dolby is supported and enabled and AudioEffectHelper reports effect support, sets the
     * MiSound effect mode to 0 if MiSound is on and not exempt, and turns the secondary effect off
     * if it is on and not exempt; otherwise it does nothing.
     */
    private void enableSoundEffects(Context context) {
        if (DolbyEffectUtils.isDolbySupported() && DolbyEffectUtils.isDolbyEnabled() && AudioEffectHelper.isEffectSupported()) {
            if (AudioEffectHelper.isMiSoundOn() && !AudioEffectHelper.isMiSoundExempt()) {
                MiSoundEffectUtils.setEffectMode(0);
            }
            if (AudioEffectHelper.isSecondaryEffectOn() && !AudioEffectHelper.isSecondaryEffectExempt()) {
                AudioEffectHelper.setSecondaryEffect(context, false);
            }
        }
    }

    /**
     * Per-feature availability; any feature not listed falls to default and reports false.
     */
    @Override
    public boolean isAvailable() {
        switch (this.feature) {
            case SCREEN_RECORD:
            case HANGUP_LISTENING:
                // Screen record and hang-up listening are offered only when the current user id is
                // 0.
                return UserUtils.getCurrentUserId() == 0;
            case SCREEN_CAPTURE:
            case DRARIRO_SCREENING:
            case AI_SUBTITLE:
            case RECOMMEND_APPS:
            case SETTINGS:
            case GESTURE_EFFECT:
                return true;
            case AUTO_BGM:
                return PlayerHelper.isBgmSupported(Application.getInstance());
            case DISPLAY_STYLE:
                return FpsHelper.isDisplayStyleSupported();
            case SRS_PREMIUM_SOUND:
                return MiSoundEffectUtils.isMiSoundSupported() || MiSoundEffectUtils.isSrsSupported() || AudioEffectHelper.isEffectSupported();
            case VIDEO_DOLBY:
                // Dolby is unavailable when suppressed, unsupported or restricted; all three must
                // be clear for true.
                return (this.suppressed || !DolbyEffectUtils.isDolbySupported() || DolbyEffectUtils.isDolbyRestricted()) ? false : true;
            case ADVANCED_SETTINGS: {
                String packageName = VideoBoxSettings.getCurrentPackage();
                // Available when the current package supports at least one of enhancement or
                // adjustment.
                boolean enhancement = ConversationUiHelper.supportsEnhancement(packageName);
                boolean adjustment = ConversationUiHelper.supportsAdjustment(packageName);
                return enhancement || adjustment;
            }
            case DYNAMIC_FPS:
                return AppSupportUtils.isDynamicFpsSupported();
            case VIDEO_DIVISION:
                return ConversationUiHelper.supportsDivision(VideoBoxSettings.getCurrentPackage());
            case VISUAL:
                return VisualEffectUtils.isSupported();
            default:
                return false;
        }
    }

    /**
     * Clears any pending updater before checking the tag, so a stale refresh cannot run against a
     * view that is rebound to something else or to another feature.
     */
    public void bindView(int position, View view) {
        if (view == null) {
            return;
        }
        // A pending state update may still be attached to the view from an earlier bind.
        Object pendingTag = view.getTag(33554432);
        if (pendingTag instanceof Runnable) {
            view.removeCallbacks((Runnable) pendingTag);
        }
        // Views without a GridViewHolder tag get no binding and no touch effect.
        if (!(view.getTag() instanceof VideoBoxPagerAdapter.GridViewHolder)) {
            return;
        }
        VideoBoxPagerAdapter.GridViewHolder gridViewHolder = (VideoBoxPagerAdapter.GridViewHolder) view.getTag();
        boolean isAvailable = isAvailable();
        boolean isVideoModeActive = isVideoModeActive();
        // Example: VIDEO_DIVISION on a supported package while overheated gives available true,
        // video mode active true, so enabled is false and icon, subtitle and container all go
        // disabled.
        boolean enabled = isAvailable && !isVideoModeActive;
        // The listed features share one binding path; others, such as RECOMMEND_APPS and
        // GESTURE_EFFECT, only reach the touch-effect step below.
        switch (this.feature) {
            case SCREEN_RECORD:
            case SCREEN_CAPTURE:
            case DRARIRO_SCREENING:
            case HANGUP_LISTENING:
            case AUTO_BGM:
            case AI_SUBTITLE:
            case DISPLAY_STYLE:
            case SRS_PREMIUM_SOUND:
            case VIDEO_DOLBY:
            case ADVANCED_SETTINGS:
            case DYNAMIC_FPS:
            case VIDEO_DIVISION:
            case SETTINGS:
            case VISUAL:
                if (!(view.getTag() instanceof VideoBoxPagerAdapter.GridViewHolder)) {
                    break;
                }
                // While video enhancement is on, every selection computed below is forced to
                // false.
                boolean recording = TheatreModeHelper.isVideoEnhanceEnabled();
                ImageView imageView = gridViewHolder.icon;
                if (imageView != null) {
                    // The icon drawable is reset on each bind so a recycled view does not keep the
                    // fps drawable that DYNAMIC_FPS may have set for another binding.
                    imageView.setImageResource(this.iconRes);
                    gridViewHolder.icon.setEnabled(enabled);
                    if (this.feature == ToolFeature.DISPLAY_STYLE) {
                        // Display style counts as selected only when the stored style is non-zero
                        // and enhancement is off.
                        gridViewHolder.icon.setSelected((recording || VideoBoxSettings.getDisplayStyle() == 0) ? false : true);
                    } else if (this.feature == ToolFeature.VIDEO_DOLBY) {
                        gridViewHolder.icon.setSelected(!recording && DolbyEffectUtils.isDolbyEnabled());
                    } else if (this.feature == ToolFeature.ADVANCED_SETTINGS) {
                        String packageName = VideoBoxSettings.getCurrentPackage();
                        boolean enhancement = ConversationUiHelper.supportsEnhancement(packageName);
                        boolean adjustment = ConversationUiHelper.supportsAdjustment(packageName);
                        ImageView imageView2 = gridViewHolder.icon;
                        // Selected when a supported sub-feature is also switched on, e.g.
                        // adjustment supported and enabled but enhancement unsupported still gives
                        // true.
                        imageView2.setSelected(!recording && ((enhancement && VideoBoxSettings.isEnhancementEnabled()) || (adjustment && VideoBoxSettings.isAdjustmentEnabled())));
                    } else if (this.feature == ToolFeature.VIDEO_DIVISION) {
                        boolean division = ConversationUiHelper.supportsDivision(VideoBoxSettings.getCurrentPackage());
                        ImageView imageView3 = gridViewHolder.icon;
                        imageView3.setSelected(!recording && division && VideoBoxSettings.isDivisionEnabled());
                    } else if (this.feature == ToolFeature.VISUAL) {
                        ImageView imageView4 = gridViewHolder.icon;
                        imageView4.setSelected(!recording && VisualEffectUtils.isSupported() && VisualEffectUtils.isEnabled());
                    }
                }
                if (gridViewHolder.subtitle != null) {
                    // DYNAMIC_FPS handles icon, title and selection inside the subtitle check, so
                    // without a subtitle view none of this fps display runs.
                    if (this.feature == ToolFeature.DYNAMIC_FPS) {
                        if (!recording) {
                            int fps = FpsHelper.getCurrentFps();
                            // With dynamic fps on and a positive rate, the title shows the rate
                            // plus a unit; otherwise the title is hidden and the plain fps icon
                            // restored. While enhancement is on, neither branch runs and the title
                            // keeps its previous visibility.
                            if (VideoBoxSettings.isDynamicFpsEnabled() && fps > 0) {
                                gridViewHolder.icon.setImageResource(R.drawable.toolbox_button_icon_image_resource);
                                StringBuilder sb = new StringBuilder();
                                sb.append(fps);
                                sb.append(view.getContext().getResources().getString(R.string.dynamic_fps_unit));
                                SpannableString spannableString = new SpannableString(sb.toString());
                                int dimensionPixelSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_fps_unit);
                                // The size span covers only the digits: for fps 90 the text is 90
                                // followed by the unit, and the span runs over characters 0 to 2.
                                spannableString.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), 0, String.valueOf(fps).length(), 33);
                                gridViewHolder.title.setVisibility(View.VISIBLE);
                                gridViewHolder.title.setText(spannableString);
                            } else {
                                gridViewHolder.title.setVisibility(View.GONE);
                                gridViewHolder.icon.setImageResource(R.drawable.tool_item_provider_dynamic_fps_icon);
                            }
                        }
                        ImageView imageView5 = gridViewHolder.icon;
                        imageView5.setSelected(!recording && VideoBoxSettings.isDynamicFpsEnabled());
                        gridViewHolder.subtitle.setSelected(!recording && VideoBoxSettings.isDynamicFpsEnabled());
                    }
                    // A title resource of 0 or less leaves the subtitle text as it was.
                    if (getTitleRes() > 0) {
                        gridViewHolder.subtitle.setText(view.getContext().getResources().getString(getTitleRes()));
                    }
                    gridViewHolder.subtitle.setEnabled(enabled);
                    // The subtitle repeats the icon's selection rules for each feature so both
                    // views always show the same state.
                    if (this.feature == ToolFeature.DISPLAY_STYLE) {
                        gridViewHolder.subtitle.setSelected((recording || VideoBoxSettings.getDisplayStyle() == 0) ? false : true);
                    } else if (this.feature == ToolFeature.VIDEO_DOLBY) {
                        gridViewHolder.subtitle.setSelected(!recording && DolbyEffectUtils.isDolbyEnabled());
                    } else if (this.feature == ToolFeature.ADVANCED_SETTINGS) {
                        String packageName = VideoBoxSettings.getCurrentPackage();
                        boolean enhancement = ConversationUiHelper.supportsEnhancement(packageName);
                        boolean adjustment = ConversationUiHelper.supportsAdjustment(packageName);
                        TextView textView = gridViewHolder.subtitle;
                        textView.setSelected(!recording && ((enhancement && VideoBoxSettings.isEnhancementEnabled()) || (adjustment && VideoBoxSettings.isAdjustmentEnabled())));
                    } else if (this.feature == ToolFeature.VIDEO_DIVISION) {
                        boolean division = ConversationUiHelper.supportsDivision(VideoBoxSettings.getCurrentPackage());
                        TextView textView2 = gridViewHolder.subtitle;
                        textView2.setSelected(!recording && division && VideoBoxSettings.isDivisionEnabled());
                    } else if (this.feature == ToolFeature.VISUAL) {
                        TextView textView3 = gridViewHolder.subtitle;
                        textView3.setSelected(!recording && VisualEffectUtils.isSupported() && VisualEffectUtils.isEnabled());
                    }
                }
                View view2 = gridViewHolder.container;
                if (view2 != null) {
                    view2.setEnabled(enabled);
                }
                // Feature-specific extras run after the container is enabled, so
                // bindScreeningState can still disable it when Miracast is restricted.
                if (this.feature == ToolFeature.DRARIRO_SCREENING) {
                    bindScreeningState(gridViewHolder);
                } else if (this.feature == ToolFeature.DISPLAY_STYLE) {
                    ImageView imageView6 = gridViewHolder.icon;
                    if (imageView6 != null) {
                        imageView6.setSelected((recording || VideoBoxSettings.getDisplayStyle() == 0) ? false : true);
                    }
                } else if (this.feature == ToolFeature.VIDEO_DOLBY) {
                    // Binding the Dolby tile also changes audio state through enableSoundEffects
                    // on every bind, not only the UI.
                    enableSoundEffects(view.getContext());
                } else if (this.feature == ToolFeature.SRS_PREMIUM_SOUND) {
                    // Premium sound selection is computed 300 ms later by the updater; storing it
                    // under tag key 33554432 is what lets the next bindView find and cancel it.
                    DelayedStateUpdater delayedStateUpdater = new DelayedStateUpdater(view);
                    view.postDelayed(delayedStateUpdater, 300L);
                    view.setTag(33554432, delayedStateUpdater);
                }
                break;
            default:
                break;
        }
        // Applies to every holder-tagged view regardless of feature, including those that fall to
        // the default case.
        if (ViewUtils.isAnimationEnabled()) {
            PressFeedbackHelper.applyTouchEffect(view);
        }
    }

    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * Description and title share one resource id.
     */
    public int getDescResId() {
        return getTitleRes();
    }

    public ToolFeature getFeature() {
        return this.feature;
    }

    /**
     * True only when the manager reports overheating and the feature is VIDEO_DIVISION or
     * ADVANCED_SETTINGS; a null feature gives false before the manager is consulted.
     */
    public boolean isVideoModeActive() {
        ToolFeature currentFeature = this.feature;
        if (currentFeature == null) {
            return false;
        }
        if (!VideoBoxManager.getInstance().isOverheated()) {
            return false;
        }
        ToolFeature currentFeature2 = this.feature;
        return currentFeature2 == ToolFeature.VIDEO_DIVISION || currentFeature2 == ToolFeature.ADVANCED_SETTINGS;
    }

    /**
     * Takes effect only on the next isAvailable or bindView call; nothing is rebound here.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * VIDEO_DOLBY is handled first and returns, SETTINGS falls through to the settings intent, and
     * other features are dispatched by the switch.
     */
    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (this.feature == ToolFeature.VIDEO_DOLBY) {
            // A locked Dolby state ignores taps entirely.
            if (DolbyEffectUtils.isDolbyLocked()) {
                return;
            }
            // While enhancement is on, a tap leaves theatre mode with code 1002 and clears sound
            // record, then turns Dolby on only if sound record no longer reports active.
            if (TheatreModeHelper.isVideoEnhanceEnabled()) {
                TheatreModeHelper.exitTheatreMode(1002);
                VideoBoxSettings.setSoundRecordEnabled(false);
                if (!VideoBoxSettings.isSoundRecordActive()) {
                    DolbyEffectUtils.setDolbyEnabled(true);
                    return;
                }
                return;
            }
            // Otherwise a plain toggle: Dolby on becomes off and off becomes on.
            DolbyEffectUtils.setDolbyEnabled(!DolbyEffectUtils.isDolbyEnabled());
            return;
        }
        if (this.feature != ToolFeature.SETTINGS) {
            switch (this.feature) {
                case SCREEN_RECORD:
                    ToolLauncher.startScreenRecord(view.getContext());
                    return;
                case SCREEN_CAPTURE:
                    ToolLauncher.takeScreenshot(view.getContext());
                    return;
                case DRARIRO_SCREENING:
                    // startScreening returning false means no cast session could start, so a toast
                    // explains it instead.
                    if (!ToolLauncher.startScreening(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.cast_not_available_message), 0).show();
                        return;
                    }
                    return;
                case HANGUP_LISTENING:
                    ToolLauncher.startHangupListening(context);
                    return;
                case AUTO_BGM:
                    // Launches the player's radar intent aimed at the player package through
                    // TopActivityUtils.
                    TopActivityUtils.launchApp(view.getContext(), PlayerHelper.createRadarIntent(), "com.miui.player");
                    return;
                case AI_SUBTITLE:
                    AiSubtitleUtils.startAiSubtitles(view.getContext(), "video_toolbox");
                    return;
                // Features without a launcher here, such as DISPLAY_STYLE or VISUAL, do nothing on
                // tap.
                default:
                    return;
            }
        }
        Intent intent = new Intent("com.miui.gamebooster.action.VIDEOBOX_SETTINGS");
        // CLEAR_TOP brings an existing settings screen forward instead of stacking another;
        // NEW_TASK lets startActivity work when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }

    /**
     * Posted by bindView for premium sound; it holds the view only weakly, so a pending post does
     * not keep a detached view alive.
     */
    private static class DelayedStateUpdater implements Runnable {
        private final WeakReference<View> viewRef;

        public DelayedStateUpdater(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        // Whether the premium sound button should show as selected.
        private boolean computeSelected() {
            // Enhancement on always yields false. Devices with immersion sound need both immersive
            // mode and spatial audio. Otherwise a non-zero premium mode or level counts as active,
            // and without effect support that is the answer.
            if (TheatreModeHelper.isVideoEnhanceEnabled()) {
                return false;
            }
            if (ConnectionHelper.getInstance().isImmersionSoundSupported()) {
                if (!ConnectionHelper.getInstance().isImmersiveEnabled() || !ConnectionHelper.isSpatialAudioEnabled()) {
                    return false;
                }
                return true;
            }
            boolean active = VideoBoxSettings.getPremiumSoundMode() != 0 || VideoBoxSettings.getPremiumSoundLevel() != 0;
            if (!AudioEffectHelper.isEffectSupported()) {
                return active;
            }
            // With effect support, active settings give true; when inactive and the effect is off,
            // the fallback effect decides. Example: mode 0, level 0, no camera check, effect on
            // gives true.
            if (!active) {
                // When the camera check applies, a disconnected headset counts as the effect being
                // off even if the effect itself reports on.
                boolean effectOff = AudioEffectHelper.requiresCameraCheck()
                        ? !CallAudioUtils.isHeadsetConnected() || !AudioEffectHelper.isEffectOn()
                        : !AudioEffectHelper.isEffectOn();
                if (effectOff) {
                    return AudioEffectHelper.isFallbackEffectOn();
                }
            }
            return true;
        }

        @Override
        public void run() {
            // If the view was collected or rebound without a holder tag by the time this runs,
            // nothing is changed.
            View view = this.viewRef.get();
            if (view != null && (view.getTag() instanceof VideoBoxPagerAdapter.GridViewHolder)) {
                VideoBoxPagerAdapter.GridViewHolder gridViewHolder = (VideoBoxPagerAdapter.GridViewHolder) view.getTag();
                if (gridViewHolder == null) {
                    return;
                }
                // Computed once and applied to both icon and subtitle so they cannot disagree.
                boolean computeSelected = computeSelected();
                if (gridViewHolder.icon != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("holder.iconView setSelected: ");
                    sb.append(computeSelected);
                    Log.d("VBFunction", sb.toString());
                    gridViewHolder.icon.setSelected(computeSelected);
                }
                if (gridViewHolder.subtitle != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("holder.titleView setSelected: ");
                    sb2.append(computeSelected);
                    Log.d("VBFunction", sb2.toString());
                    gridViewHolder.subtitle.setSelected(computeSelected);
                }
            }
        }
    }
}
