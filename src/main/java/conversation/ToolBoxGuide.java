/*
 * Shows a guide popup pointing at the sidebar a limited number of times. Two show counters are
 * stored in GameBoxPreferenceHelper, one for the common guide and one for the simultaneous guide.
 * Each text lookup that passes its counter check, which requires the stored count to be below
 * maxShowTimes (3), increments that counter, and a non-empty text is then shown in a
 * GuidePopupWindow. While showGuide runs, dockWindowManager.muted is set true; clearDockFlag sets
 * it back to false. resetCounters writes the maximum into both counters, which stops further
 * guides.
 */
package conversation;

import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;

import app.beauty.BeautyUtils;
import app.conversation2.SimultaneousInterpreter;
import app.dock.DockWindowManager;
import com.miui.common.utils.DeviceUtils;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.utils.BasePreferenceHelper;
import com.miui.soltezo.utils.GameBoxPreferenceHelper;
import com.miui.soltezo.utils.ScreenUtils;

import java.lang.ref.WeakReference;

import miuix.popupwidget.widget.GuidePopupWindow;
import com.miui.securitycenter.R;

public final class ToolBoxGuide {
    public static final Companion companion;
    private static final int maxShowTimes;
    private final static String commonGuideKey;
    private final static String simultaneousGuideKey;
    private final Context applicationContext;
    private final String tag;
    /**
     * Weak reference to the sidebar; if it has been cleared, showGuideIfNeeded logs the fact and
     * shows nothing.
     */
    private final WeakReference sideBarRef;
    private final DockWindowManager dockWindowManager;
    /**
     * The current popup, or null before the first show or after dismissGuide.
     */
    private GuidePopupWindow guidePopup;
    /**
     * Fixed at construction. It chooses the retro strings when true and the ruyi strings when
     * false.
     */
    private final boolean alternateLayout;

    public ToolBoxGuide(Context _applicationCtx, WeakReference _sideBarWrap, DockWindowManager mDockWindowManager) {
        applicationContext = _applicationCtx;
        sideBarRef = _sideBarWrap;
        dockWindowManager = mDockWindowManager;
        tag = "ConversationToolBoxGuide";
        alternateLayout = ConversationManager.isNotRuyiSupported();
    }

    /**
     * Returns an empty string once the counter reaches the limit. For example, a stored 2 passes
     * the check (2 <= 2) and writes 3, and the next call returns "". The counter is written before
     * the text is loaded, so a passing call uses up one showing even if no popup appears later.
     */
    private final String getCommonGuideText() {
        String guideText = "";
        BasePreferenceHelper preferenceHelper1 = GameBoxPreferenceHelper.getInstance();
        String commonGuideKey = ToolBoxGuide.commonGuideKey;
        int showTime = preferenceHelper1.getPreferenceInt(commonGuideKey,0);
        if (showTime <= ToolBoxGuide.maxShowTimes - 1) {
            // When face support and vcb are both available, the _vcb variant of the string is
            // chosen.
            boolean faceSupport = BeautyUtils.getInstance().isFaceSupportedForCurrent() && BeautyUtils.isVcbAvailable();
            int guideId;
            if (alternateLayout) {
                if (faceSupport) {
                    guideId = R.string.conversation_guide_common_retro_vcb;
                } else {
                    guideId = R.string.conversation_guide_common_retro;
                }
            } else if (faceSupport) {
                guideId = R.string.conversation_guide_common_ruyi_vcb;
            } else {
                guideId = R.string.conversation_guide_common_ruyi;
            }
            GameBoxPreferenceHelper.getInstance().setPreferenceInt(commonGuideKey, showTime + 1);
            guideText = applicationContext.getResources().getString(guideId);
        }
        return guideText;
    }

    /**
     * The simultaneous counter gates everything. If that counter is exhausted, the result is ""
     * without checking the common counter. If the scene is not translate or the feature is
     * unsupported, this falls back to getCommonGuideText, which checks and increments only the
     * common counter and leaves this one unchanged.
     */
    private final String getSimultaneousGuideText() {
        String guideText = "";
        BasePreferenceHelper preferenceHelper1 = GameBoxPreferenceHelper.getInstance();
        String simultaneousGuideKey = ToolBoxGuide.simultaneousGuideKey;
        int showTime = preferenceHelper1.getPreferenceInt(simultaneousGuideKey,0);
        if (showTime <= ToolBoxGuide.maxShowTimes - 1) {
            if (ConversationManager.getInstance().isSceneTranslate() && SimultaneousInterpreter.companion.isSupportFeature()) {
                GameBoxPreferenceHelper.getInstance().setPreferenceInt(simultaneousGuideKey, showTime + 1);
                boolean faceSupport = BeautyUtils.getInstance().isFaceSupportedForCurrent() && BeautyUtils.isVcbAvailable();
                int guideId;
                if (alternateLayout) {
                    if (faceSupport) {
                        guideId = R.string.conversation_guide_simultaneous_retro_vcb;
                    } else {
                        guideId = R.string.conversation_guide_simultaneous_retro;
                    }
                } else if (faceSupport) {
                    guideId = R.string.conversation_guide_simultaneous_ruyi_vcb;
                } else {
                    guideId = R.string.conversation_guide_simultaneous_ruyi;
                }
                guideText = applicationContext.getResources().getString(guideId);
            } else {
                guideText = getCommonGuideText();
            }
        }
        return guideText;
    }

    /**
     * Clears the muted flag that showGuide sets; clearDockFlag is the public way in.
     */
    private static void resetDockBusy(final ToolBoxGuide _this) {
        _this.dockWindowManager.muted = false;
    }

    public static void clearDockFlag(final ToolBoxGuide instance) {
        resetDockBusy(instance);
    }

    public static int getMaxShowTimes() {
        return maxShowTimes;
    }

    public static String getCommonGuideKey() {
        return commonGuideKey;
    }

    public static String getSimultaneousGuideKey() {
        return simultaneousGuideKey;
    }

    /**
     * Stores maxShowTimes in both counters, so later lookups return empty text. This marks the
     * guides as used up rather than restarting them.
     */
    public static final void resetCounters() {
        companion.resetCounters();
    }

    private final void showGuide(String _guideText, SidebarWrapper _sideBar) {
        try {
            // Muted is set before the popup is built.
            dockWindowManager.muted = true;
            ContextThemeWrapper mPopupWindowContext = new ContextThemeWrapper(applicationContext, R.style.GlobalPopupMenu);
            guidePopup = new GuidePopupWindow(mPopupWindowContext);
            guidePopup.setGuideText(_guideText);
            if (guidePopup != null) {
                guidePopup.setOnDismissListener(new OwnerDismissListener(this));
            }

            // the arrow points toward the sidebar, mirrored for RTL layouts
            int arrowMode;
            // The result depends on isLeft and isInLeftHalf, and RTL swaps the pairs. For example,
            // a left sidebar in the left half gives 9 in LTR and 10 in RTL.
            boolean rtl = ScreenUtils.isRtlLayout();
            if (rtl) {
                if (_sideBar.isLeft()) {
                    if (_sideBar.isInLeftHalf()) {
                        arrowMode = 10;
                    } else {
                        arrowMode = 17;
                    }
                } else {
                    if (_sideBar.isInLeftHalf()) {
                        arrowMode = 9;
                    } else {
                        arrowMode = 18;
                    }
                }
            } else {
                if (_sideBar.isLeft()) {
                    if (_sideBar.isInLeftHalf()) {
                        arrowMode = 9;
                    } else {
                        arrowMode = 18;
                    }
                } else {
                    if (_sideBar.isInLeftHalf()) {
                        arrowMode = 10;
                    } else {
                        arrowMode = 17;
                    }
                }
            }
            guidePopup.setArrowMode(arrowMode);
            guidePopup.setWindowLayoutType(2003);
            int yOffset;
            // Modes 9 and 10 get a negative offset and modes 17 and 18 a positive one, each the
            // dimens_8_dp size in pixels.
            if (arrowMode == 9 || arrowMode == 10) {
                yOffset = -applicationContext.getResources().getDimensionPixelOffset(R.dimen.dimens_8_dp);
            } else {
                yOffset = applicationContext.getResources().getDimensionPixelOffset(R.dimen.dimens_8_dp);
            }
            // The popup is anchored to the sidebar's line view with no horizontal offset.
            guidePopup.show(_sideBar.getLineView(), 0, yOffset, false);
            Log.i(tag, "showGuide");
        } catch (java.lang.Exception e) {
            Log.e(tag, "showGuide fail " + e);
        }
    }

    /**
     * Clears the reference even when there was no popup. It does not reset
     * dockWindowManager.muted.
     */
    public final void dismissGuide() {
        try {
            if (guidePopup != null) {
                guidePopup.dismiss();
            }
            guidePopup = null;
            Log.i(tag, "dismissGuide");
        } catch (java.lang.Exception e) {
            Log.e(tag, "dismissGuide fail " + e);
        }
    }

    public final void showGuideIfNeeded() {
        String guideText;
        SidebarWrapper sidebar = (SidebarWrapper) sideBarRef.get();
        if (sidebar == null) {
            Log.i(tag, "sidebar is null!");
            return;
        }
        boolean z = SimultaneousInterpreter.companion.isSupportFeature();
        boolean isVersion = DeviceUtils.isAboveOS2Version();

        // On devices above OS2 the simultaneous path is taken even without the feature;
        // getSimultaneousGuideText then falls back to the common text.
        if (z || isVersion) {
            guideText = getSimultaneousGuideText();
        } else {
            guideText = getCommonGuideText();
        }

        // Empty text means the relevant counter is exhausted or no guide applies, so no popup is
        // shown.
        if (guideText.length() > 0) {
            showGuide(guideText, sidebar);
        }
    }

    public final static class Companion {

        private Companion() {
        }

        public final void resetCounters() {
            GameBoxPreferenceHelper.getInstance().setPreferenceInt(getSimultaneousGuideKey(), getMaxShowTimes());
            GameBoxPreferenceHelper.getInstance().setPreferenceInt(getCommonGuideKey(), getMaxShowTimes());
        }
    }

    static {
        // With maxShowTimes 3, each guide can be shown for stored counts 0, 1 and 2 only.
        companion = new Companion();
        commonGuideKey = "PREF_COMMON_GUIDE_TIPS_SHOW_TIMES";
        simultaneousGuideKey = "PREF_SIMULTANEOUS_GUIDE_TIPS_SHOW_TIMES";
        maxShowTimes = 3;
    }
}
