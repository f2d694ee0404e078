/*
 * Runs the floating dock sidebar for game, video, communication and global-dock sessions,
 * switching its mode and starting or stopping the helpers each mode needs. Requests arrive through
 * SolteZoWindowBinder, which posts them to mHandler, so enterDockMode and most follow-up work run
 * in order on the service's looper. exitDockMode tears a mode down and then picks the next mode
 * from whatever is still boosting or communicating. Much of the work is deferred: Runnables are
 * posted with fixed delays, jobs go to TaskScheduler, and broadcast receivers are registered per
 * mode. Those deferred tasks read shared state such as mBoosterPkgName, mBoosterUid,
 * mServiceStarted and the type in mDockModeManager, so each one rechecks it when it runs. In game
 * mode, a bound IGameCenterInterface drives AI and manual recording, and its events come back
 * through mGameServiceCallback.
 */
package com.miui.soltezo.service;

import android.os.UserHandle;
import app.predownload2.PredownloadUtils;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.IDisplayFoldListener;
import android.widget.Toast;

import com.miui.bubbles.utils.TipsManager;
import com.miui.common.utils.ActivityLauncher;
import app.autotask.DriveModeGuide;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.ServiceLifecycleTracker;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.guide.CasualModeGuide;
import com.miui.soltezo.utils.AnalyticsHelper;
import com.miui.soltezo.utils.BarrageUtils;
import com.miui.soltezo.utils.CasualModeUtils;
import com.miui.soltezo.utils.DeviceCapability;
import com.miui.soltezo.utils.DisplayEffectUtils;
import com.miui.soltezo.utils.DockTimeRecorder;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.FeatureSwitchUtils;
import com.miui.soltezo.utils.FunctionFeatureManager;
import com.miui.soltezo.utils.SolteZoConnector;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.GameLaunchRecorder;
import com.miui.soltezo.utils.GameModeTracker;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.GameTouchUtils;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.JoystickGameCenterProxy;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.PerformanceMonitor;
import com.miui.soltezo.utils.QuickActionUtils;
import com.miui.soltezo.utils.SmallWindowManager;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.ShortcutCreateRunnable;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.soltezo.utils.WonderfulMomentUtils;
import com.miui.networkassistant.utils.PackageUtil;
import com.miui.securitycenter.Application;
import com.miui.securityscan.shortcut.ShortcutManager;
import com.xiaomi.migameservice.IGameCenterInterface;
import com.xiaomi.migameservice.IGameServiceCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import miui.os.Build;
import miui.process.IActivityChangeListener;
import miui.yellowpage.ThreadPool;

import miuix.appcompat.app.AlertDialog;

import app.monitor.PackageInstallListener;
import app.monitor.ListenerRegistry;
import app.beauty.BeautyUtils;
import booster.BoosterServiceHelper;
import com.miui.common.utils.ActionStatHelper;
import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;
import conversation.ConversationInfo;
import conversation.ConversationManager;
import device.DeviceStateUtils;
import app.dock.DockWindowManager;
import dock.TipWindow;
import boost.BoostModeUtils;
import docktype.PanelStateHolder;
import feature.flags.FeatureFlags;
import gamemode.GameModeConfig;
import privitor.PriviTorManager;
import gamespace.GameSpaceUtils;
import app.guide.Guide;
import app.guide.GuideManager;
import app.macro.MacroUtil;
import gamemode.GameModeManager;
import app.device2.NetworkStateUtils;
import observer.GameStateObserver;
import power.PowerModeObserver;
import prefs.CloudConfig;
import prefs.GameBoosterPrefs;
import record.RecordFloatManager;
import constants.DockSettingsStore;
import rune.RuneInfo;
import rune.RuneModeManager;
import screen.ScreenStateMonitor;
import settings.WildModeSettings;
import sidebar.SidebarStateSwitcher;
import app.settings.AppSettingsPrefs;
import sunlight.SunlightModeManager;
import app.feature2.ToolFeature;
import trigger.TouchTriggerManager;
import app.soltezo.active.ActiveWindowManager;
import turbo.GameTurboBooster;
import turbo.TurboMode;
import turbo.VideoTurboBooster;
import turbosystem.TurboSystemModeReader;
import turbosystem.TurboSystemModeState;
import logging.DebugLog;
import reflect.ReflectMethodInvoker;
import reflect.ReflectionUtils;
import video.AudioDeviceUtils;
import com.miui.soltezo.utils.DeviceUtils;
import app.audio2.FpsHelper;
import app.audio2.TheatreModeHelper;
import video.VideoStats;
import pelvibex.VideoBoxSettings;
import voice.VoiceService;
import com.miui.securitycenter.R;

public class DockWindowManagerService extends Service {
    private static final String TAG = "DockWindowManagerService";
    /**
     * Static, so the delayed display-effect messages 1001 to 1003 belong to no single service
     * instance; scheduleCinemaModeOn and scheduleDisplayEffectMessage queue them, and exitDockMode
     * for video drops every pending one.
     */
    private static Handler sMainHandler;
    /**
     * Starts true; resetDisplayEffect is the only code here that clears it, and setEnabled lets
     * callers set it again.
     */
    private static boolean sEnabled = true;

    // Delayed display effect messages handled on the main looper
    static {
        sMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Each case runs 500 ms after it was queued. 1001 sets cinema mode 1. 1002
                // reapplies the saved display style. 1003 sets the effect to 0 but writes the
                // saved style back, so a later 1002 can restore what the user chose.
                switch (message.what) {
                    case 1001:
                        FpsHelper.setCinemaMode(1);
                        Log.d("TheatreModeUtils", "After delay, Set the Cinema Mode to be 1");
                        break;
                    case 1002: {
                        int displayStyle = VideoBoxSettings.getDisplayStyle();
                        Log.d("TheatreModeUtils", "set the display style to be " + displayStyle);
                        FpsHelper.setDisplayEffect(displayStyle);
                        VideoBoxSettings.saveDisplayStyle(displayStyle);
                        Log.d("TheatreModeUtils", "After delay, Recover the custom display effect");
                        break;
                    }
                    case 1003: {
                        int displayStyle = VideoBoxSettings.getDisplayStyle();
                        FpsHelper.setDisplayEffect(0);
                        VideoBoxSettings.saveDisplayStyle(displayStyle);
                        Log.d("TheatreModeUtils", "After delay, Close the display effect");
                        break;
                    }
                    default:
                        break;
                }
                // Returning false makes the Handler fall through to its own handleMessage, which
                // the plain Handler leaves empty, so nothing further happens.
                return false;
            }
        });
    }

    /**
     * Set only in onServiceConnected while GTB boosting is on, and cleared on disconnect or
     * release; every record call checks it for null before use.
     */
    private IGameCenterInterface mMiGameInterface;
    /**
     * True only after a connection completed its setup; releaseMiGameService unbinds only when
     * this flag and mMiGameInterface both say connected.
     */
    private boolean mMiGameBound = false;
    /**
     * Starts at -1, a value no rotation read matches, so the first handleDisplayChanged call
     * always rebuilds the sidebar.
     */
    private int mLastOrientation = -1;
    /**
     * Holds the last value from ScreenUtils.getDisplayHeight, compared in
     * handleScreenHeightChange; it starts at 0, so the first configuration change counts as a
     * change.
     */
    private int mScreenWidth;
    private int mLastDensityDpi;
    private int mLastUiMode;
    private boolean mLastFlipState;
    /**
     * Tracks whether mSolteZoReceiver is registered, so registerDockModeReceiver and
     * unregisterWonderfulReceiver do not register it twice or unregister it when it is absent.
     */
    private boolean mWonderReceiverRegistered;
    /**
     * Created in onCreate on that thread's looper; binder requests, mode tasks and receivers
     * registered with it all run here one at a time, in posting order.
     */
    Handler mHandler;

    boolean mCasualPending = false;
    // Set by the dock receivers once one of their toasts is up; the booster toast then stays away.
    boolean toastShown;
    // Whether the casual mode guide has been shown to this entry; the sidebar then skips it.
    public boolean mCasualGuideShown;

    /**
     * Set true by every accepted enterDockMode and set false only when exitDockMode finds no mode
     * left; delayed tasks check it so they do nothing once the dock has closed.
     */
    public boolean mServiceStarted;

    /**
     * Written on a TaskScheduler thread by checkCasualModeLaunch and handleCasualStart, and read
     * by isCasualModeActive.
     */
    private boolean mCasualModeActive = false;
    /**
     * Package and uid of the current entry, replaced on each enterDockMode; the uid goes through
     * UserHandle.getUserId wherever a per-user game setting is read.
     */
    protected String mBoosterPkgName;
    protected int mBoosterUid;
    /**
     * True while a TipWindow shown at game entry is up; game exit dismisses the window and clears
     * the flag.
     */
    public boolean mToolBoxFlag = false;
    public boolean mColdStart;
    private ISolteZo mSolteZo;
    /**
     * Runs 800 ms after each enterDockMode call. It attaches the sidebar to ActiveWindowManager, or
     * retries in 1000 ms while its service is not bound yet, and refreshes the sidebar. For type 5
     * it also shows the guide and checks the gesture effect. It then queues the Dolby-tip and fold
     * checks.
     */
    private final Runnable mDockCheckTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mServiceStarted && DockWindowManagerService.this.isSidebarPresent()) {
                if (ActiveWindowManager.getInstance().isManagerNull()) {
                    DockWindowManagerService.this.mHandler.postDelayed(DockWindowManagerService.this.mCloseGameTask, 1000L);
                } else {
                    ActiveWindowManager.getInstance().sidebarAttach();
                }
                DockWindowManagerService.this.mSidebarController.showSidebar();
                if (DockWindowManagerService.this.mDockModeManager.getType() == 5) {
                    if (!DockWindowManagerService.this.isCasualGestureActive()) {
                        DockWindowManagerService.this.mSidebarController.showConversationTips(DockWindowManagerService.this.mSidebarController);
                    }
                    DockWindowManagerService.this.mHandler.postDelayed(DockWindowManagerService.this.mPerformanceTask, 500L);
                }
                DockWindowManagerService.this.mHandler.postDelayed(DockWindowManagerService.this.mRefreshTask, 1000L);
                DockWindowManagerService.this.mHandler.postDelayed(DockWindowManagerService.this.mCheckFoldTask, 1000L);
            }
        }
    };
    /**
     * Cleared on every enterDockMode; no code in this class sets it true.
     */
    public boolean mRotationChanged = false;
    /**
     * True only while updateMiGameSidebar runs inside mPanelReceiver, so code reached from
     * showToolBoxPanel can learn through isPanelOpen that the panel broadcast asked for it.
     */
    private boolean mPanelOpen;
    /**
     * Volatile because initGameFeatures writes it on a TaskScheduler thread while exitDockMode
     * reads it on mHandler's thread.
     */
    public volatile boolean mGlobalDockSupported;
    private final Runnable mCloseGameTask = new Runnable() {
        @Override
        public void run() {
            ActiveWindowManager.getInstance().sidebarAttach();
        }
    };
    private final DisplayFoldListener mDisplayFoldListener = new DisplayFoldListener();
    /**
     * Fold support is read once, at construction; on devices where it is false the swipe-up
     * observer and isSwipeUpShowing do nothing.
     */
    private final boolean mHardwareSupported = HardwareSupportUtils.isFoldDevice();
    /**
     * Each run restarts the 500 ms wait of mPerformanceTask, so repeated fold checks collapse into
     * one gesture-effect check.
     */
    private final Runnable mCheckFoldTask = new DockRefreshTask(this);
    /**
     * Stays false except on fold devices; mMiGameCheckTask, refreshScreenState and
     * startMiGameService read it to keep recording and sunlight mode off while folded.
     */
    private boolean mFolded = false;
    private final Runnable mPerformanceTask = new Runnable() {
        @Override
        public void run() {
            DockWindowManagerService.this.checkGestureEffect();
        }
    };
    /**
     * The first fold callback only records mFolded; refreshScreenState runs from the second
     * callback on.
     */
    private boolean mFirstFoldEvent = true;
    /**
     * Set in handleAudioDeviceChange from the HDMI plug broadcast; a state extra of 1 means
     * plugged.
     */
    private boolean mHdmiAudioPlugged;
    private final Runnable mTrackSettingsTask = new Runnable() {
        @Override
        public void run() {
            Log.i(DockWindowManagerService.TAG, "do trackPerformanceSettings in thread");
            DockWindowManagerService.this.trackPerformanceSettings();
        }
    };
    /**
     * Used in video mode only: about 1000 ms after entry it shows the tip from showDolbyTips, but
     * only if the foreground app still needs that tip.
     */
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isVideoMode()) {
                DockWindowManagerService.this.showDolbyTips();
            }
        }
    };
    /**
     * Posted 2000 ms after a game entry; it checks game mode again, so an exit or a mode switch in
     * between means the main window is not shown.
     */
    private final Runnable mMainWindowTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isGameMode() && DockWindowManagerService.this.isSidebarPresent()) {
                DockWindowManagerService.this.mSidebarController.showMainWindow();
            }
        }
    };
    /**
     * Shows the SidebarStateSwitcher window for the current package and orientation; it checks
     * mServiceStarted because it runs up to 1000 ms after being posted.
     */
    private final Runnable mSidebarTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mServiceStarted) {
                SidebarStateSwitcher sidebarStateSwitcher = SidebarStateSwitcher.getInstance();
                sidebarStateSwitcher.show(DockWindowManagerService.this.mBoosterPkgName, DockWindowManagerService.this.mBoosterUid, VideoBoxSettings.isLandscape(Application.getInstance()));
            }
        }
    };
    /**
     * Reapplies the video look for the foreground package: first its LUT, then either theatre mode
     * or the saved display effect, then the sidebar. exitDockMode for video drops any pending run.
     */
    final Runnable mStateTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isVideoMode() && DockWindowManagerService.this.mServiceStarted) {
                TheatreModeHelper.updateLutForPackage(VideoBoxSettings.getForegroundPackage());
                if (VideoBoxSettings.isCinemaModeEnabled()) {
                    TheatreModeHelper.enterTheatreMode();
                } else {
                    FpsHelper.setDisplayEffect(VideoBoxSettings.getDisplayEffect());
                }
                if (DockWindowManagerService.this.isSidebarPresent()) {
                    DockWindowManagerService.this.mSidebarController.showSidebar();
                }
            }
        }
    };
    /**
     * Starts the macro service for the current game. It is posted 2000 ms after entry, after an
     * unfold, or after the macro package is installed, and game exit removes it.
     */
    private final Runnable mSaveTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isGameMode() && DockWindowManagerService.this.mServiceStarted) {
                MacroUtil.startMacroService(DockWindowManagerService.this.getApplicationContext(), DockWindowManagerService.this.getBoosterPkgName(), DockWindowManagerService.this.getBoosterUid(), false);
            }
        }
    };
    /**
     * Starts sunlight mode for the game if it is still enabled. The last argument is true only on
     * a folded fold device, although refreshScreenState posts this task only after an unfold.
     */
    private final Runnable mMiGameCheckTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isGameMode() && SunlightModeManager.getInstance().isEnabled() && DockWindowManagerService.this.mServiceStarted) {
                SunlightModeManager.getInstance().start(DockWindowManagerService.this.mBoosterPkgName, DockWindowManagerService.this.mBoosterUid, HardwareSupportUtils.isFoldDevice() && DockWindowManagerService.this.mFolded);
            }
        }
    };
    /**
     * Registered through GameSpaceUtils on game entry and removed on game exit. MANUAL asks the
     * connected service to save a clip now. FINISH runs the permission check again if the service
     * is bound, and otherwise tries to bind.
     */
    private final BroadcastReceiver mWonderfulReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.i(DockWindowManagerService.TAG, "wonder action:" + action);
            if (TextUtils.equals("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_MANUAL", action)) {
                DockWindowManagerService.this.manualStartSave();
            } else if (TextUtils.equals("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH", action)) {
                DockWindowManagerService.this.onWonderfulFloatFinish();
            }
        }
    };
    /**
     * Registered through ConversationManager only when communication mode (type 5) is entered, and
     * removed when that mode exits.
     */
    private final BroadcastReceiver mCommunicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.i(DockWindowManagerService.TAG, "communicat action:" + action);
            if (TextUtils.equals("com.miui.COMMUNICATION_DEVICE_CHANGE", action) && DockWindowManagerService.this.isSidebarPresent()) {
                DockWindowManagerService.this.mSidebarController.updateAudioState(AudioDeviceUtils.isHdmiAudioSupported() && TextUtils.equals(action, "android.media.action.HDMI_AUDIO_PLUG") && DockWindowManagerService.this.mHdmiAudioPlugged);
            }
        }
    };
    /**
     * Called on a binder thread, so sidebar work reached from here has to be posted;
     * openManualRecord does this for its button refresh. Any cmd other than 1, 2 or 3 is only
     * logged.
     */
    private IGameServiceCallback.Stub mGameServiceCallback = new IGameServiceCallback.Stub() {
        @Override
        public void onEvent(int cmd, String matchMd5) {
            Log.i(DockWindowManagerService.TAG, "cmd " + cmd);
            if (cmd == 1) {
                // For cmd 1, a count of 0 or less sends nothing. Otherwise the count goes out in a
                // broadcast to this app's own package, which mSolteZoReceiver catches in game mode
                // through its action_toast_wonderful_moment filter.
                int count = WonderfulMomentUtils.getVideoCount(DockWindowManagerService.this.getApplicationContext(), matchMd5);
                if (count > 0) {
                    Intent wonderfulIntent = new Intent("action_toast_wonderful_moment");
                    wonderfulIntent.setPackage("com.miui.securitycenter");
                    wonderfulIntent.putExtra("match_md5", matchMd5);
                    wonderfulIntent.putExtra("match_video_count", count);
                    DockWindowManagerService.this.getApplicationContext().sendBroadcast(wonderfulIntent);
                    AnalyticsHelper.trackWonderfulToast(DockWindowManagerService.this.getBoosterTypeName(), count);
                }
            } else if (cmd == 2) {
                DockWindowManagerService.this.openMiGameService();
            } else if (cmd == 3) {
                // For cmd 3, both record flags of this game are saved as false, so the next
                // startMiGameService call does not bind, and the record float is reset.
                GameCenterUtils.saveGameListEntry("key_gb_record_ai", DockWindowManagerService.this.mBoosterPkgName, false);
                GameCenterUtils.saveGameListEntry("key_gb_record_manual", DockWindowManagerService.this.mBoosterPkgName, false);
                RecordFloatManager.reset();
            }
        }
    };
    /**
     * Bound from launchIntent. A connection that arrives after GTB boosting has ended is ignored:
     * the interface is not kept and mMiGameBound stays false.
     */
    private final ServiceConnection mMiGameConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (!BoostModeUtils.isGtbBoosting(Application.getInstance())) {
                Log.i(DockWindowManagerService.TAG, "migame service is invalid!!!");
                return;
            }
            DockWindowManagerService.this.mMiGameInterface = IGameCenterInterface.Stub.asInterface(iBinder);
            try {
                // Generated asInterface returns null for a null binder, which is why the calls
                // below are guarded.
                if (DockWindowManagerService.this.mMiGameInterface != null) {
                    DockWindowManagerService.this.mMiGameInterface.setSdkVersion(30);
                    DockWindowManagerService.this.mMiGameInterface.registerCallback(546542, DockWindowManagerService.this.mGameServiceCallback);
                }
            } catch (RemoteException e) {
                Log.e(DockWindowManagerService.TAG, "set migameservice error", e);
            }
            // Only those two games go through checkMiGamePermission, which in its simple cases
            // ends in openMiGameService.
            if (LocalConfigReader.isSgameOrPubgMhd(DockWindowManagerService.this.mBoosterPkgName)) {
                DockWindowManagerService.this.checkMiGamePermission();
            }
            Log.d(DockWindowManagerService.TAG, "migame service has connected");
            DockWindowManagerService.this.mMiGameBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("gamecenter service disconnected ");
            sb2.append(componentName);
            Log.e(DockWindowManagerService.TAG, sb2.toString());
            DockWindowManagerService.this.mMiGameInterface = null;
            DockWindowManagerService.this.mMiGameBound = false;
        }
    };
    /**
     * Registered in onCreate under the dock-event permission for events that apply in every mode,
     * and unregistered only in onDestroy.
     */
    private final BroadcastReceiver mDockEventReceiver = new SolteZoActionReceiver(this);
    /**
     * Registered by enterDockMode whenever the dock is shown outside communication mode, with its
     * own permission and on mHandler.
     */
    private BroadcastReceiver mPanelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("pannel receive: ");
            sb2.append(action);
            Log.i(DockWindowManagerService.TAG, sb2.toString());
            action.hashCode();
            if (action.equals("com.miui.soltezo.PANNEL_OPEN")) {
                // mPanelOpen brackets the call, so it is true only while the toolbox panel is
                // opened for this broadcast.
                DockWindowManagerService.this.mPanelOpen = true;
                DockWindowManagerService.this.updateMiGameSidebar();
                DockWindowManagerService.this.mPanelOpen = false;
            }
        }
    };
    /**
     * Registered with a permission on game entry and removed on game exit; each action maps to one
     * panel or quick-action call, and other actions do nothing.
     */
    private final BroadcastReceiver mJoystickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("mGtHandleReceiver: action = ");
            sb2.append(action);
            Log.i(DockWindowManagerService.TAG, sb2.toString());
            if (TextUtils.equals("com.miui.soltezo.SHOW_JOYSTICK_KEY_MAPPING_VIEW", action)) {
                JoystickGameCenterProxy.showJoystickKeyMappingPanel();
                return;
            }
            if (TextUtils.equals("com.miui.soltezo.DISMISS_JOYSTICK_KEY_MAPPING_VIEW", action)) {
                JoystickGameCenterProxy.dismissJoystickKeyMappingPanel();
                return;
            }
            if (TextUtils.equals("com.miui.soltezo.ONE_KEY_CLEAN", action)) {
                QuickActionUtils.oneKeyClean(context);
                return;
            }
            if (TextUtils.equals("com.miui.soltezo.SCREEN_SHOT", action)) {
                QuickActionUtils.screenShot(context);
            } else if (TextUtils.equals("com.miui.soltezo.SCREEN_RECORD", action)) {
                QuickActionUtils.screenRecord(context);
            }
        }
    };
    /**
     * Registered by registerDockModeReceiver with a filter that depends on the current mode;
     * mWonderReceiverRegistered records whether it is registered.
     */
    private final BroadcastReceiver mSolteZoReceiver = new DockEventReceiver(this);
    private boolean mJoystickReceiverRegistered = false;
    /**
     * Handed by reflection to ProcessManager in global-dock mode (type 4) on Android S and later.
     */
    private final IActivityChangeListener.Stub mActivityChangeListener = new ActivityChangeWatcher(this);
    /**
     * Watches the swipe_up_is_showing secure setting, and only on fold devices.
     */
    ContentObserver mSwipeUpObserver = new SwipeUnlockObserver(this, this.mHandler);
    /**
     * Posted 1500 ms after a game entry. It starts package monitoring and then decides, on a
     * TaskScheduler thread, whether an AppChangeListener is needed.
     */
    private Runnable mSettingsTask = new Runnable() {
        @Override
        public void run() {
            if (DockWindowManagerService.this.mDockModeManager.isGameMode()) {
                ListenerRegistry.startMonitor(Application.getInstance());
                DockWindowManagerService.this.scheduleGameServiceStateRegister(Application.getInstance());
            }
        }
    };
    /**
     * The game-size alert PriviTorManager returned at game entry; game exit cancels it. Null when
     * no alert is up.
     */
    private AlertDialog mTipsDialog;
    /**
     * Holds the current dock type. In the branches here, 1 is game, 3 is video, 4 is global dock,
     * 5 is communication, and 0 is set when nothing is left.
     */
    private PanelStateHolder mDockModeManager;
    private SolteZoWindowBinder mBinder;
    /**
     * Null before onCreate and after onDestroy; isSidebarPresent guards most uses.
     */
    DockWindowManager mSidebarController;
    private AppChangeListener mAppChangeListener;
    /**
     * Receives the ISolteZo binder after the SolteZoConnector bind on game entry; the log prints
     * true when the conversion produced null.
     */
    BoosterServiceHelper.BinderCallback mSolteZoListener = new BoosterServiceHelper.BinderCallback() {
        @Override
        public boolean onBinderReady(IBinder binder) {
            DockWindowManagerService.this.mSolteZo = ISolteZo.Stub.asInterface(binder);
            Log.i(DockWindowManagerService.TAG, "solteZo :" + (DockWindowManagerService.this.mSolteZo == null));
            return false;
        }
    };

    /**
     * Binder calls arrive on binder threads, so the mode and flag changes are posted to mHandler
     * and run in call order on the service's looper. getWindowInfo reads mBoosterPkgName directly,
     * and handleWindowMode runs exitDockMode on the caller's thread.
     */
    public class SolteZoWindowBinder extends ISolteZoWindow.Stub {
        public SolteZoWindowBinder() {
        }

        @Override
        public String getWindowInfo() {
            return DockWindowManagerService.this.mBoosterPkgName;
        }

        @Override
        public void dismissWindow() {
            // The sidebar is rebuilt only while the dock is shown; otherwise the request is only
            // logged.
            DockWindowManagerService.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("removeView:");
                    sb2.append(DockWindowManagerService.this.mDockModeManager.isDockShown());
                    Log.i(DockWindowManagerService.TAG, sb2.toString());
                    if (DockWindowManagerService.this.mDockModeManager.isDockShown()) {
                        DockWindowManagerService.this.refreshDockWindow();
                    }
                }
            });
        }

        public void handleWindowMode(int exitDockType) {
            DockWindowManagerService.this.exitDockMode(exitDockType);
        }

        @Override
        public void setWindowParams(final int type, final boolean coldStart, final String pkgName, final String backgroundCategory, final int uid) {
            DockWindowManagerService.this.mHandler.post(() -> handleEnterDockMode(type, coldStart, pkgName, backgroundCategory, uid));
        }

        @Override
        public void setFlags(final boolean slip, final boolean startFreeForm) {
            DockWindowManagerService.this.mHandler.post(() -> handleSlipChanged(slip, startFreeForm));
        }

        @Override
        public void setWindowMode(final int mode) {
            DockWindowManagerService.this.mHandler.post(new WindowBinderTask(this, mode));
        }

        private void handleEnterDockMode(int type, boolean coldStart, String pkgName, String backgroundCategory, int uid) {
            DockWindowManagerService.this.enterDockMode(type, coldStart, pkgName, backgroundCategory, uid);
        }

        private void handleSlipChanged(boolean slip, boolean startFreeForm) {
            if (!DockWindowManagerService.this.isSidebarPresent()) {
                return;
            }
            DockWindowManagerService.this.mSidebarController.setSlip(slip);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("run: slip=");
            sb2.append(slip);
            sb2.append("\tstartFreeFrom=");
            sb2.append(startFreeForm);
            Log.i(DockWindowManagerService.TAG, sb2.toString());
            // slip true with startFreeForm false opens the toolbox panel. slip false collapses the
            // sidebar. slip and startFreeForm both true only record the slip.
            if (slip && !startFreeForm) {
                DockWindowManagerService.this.mSidebarController.showToolBoxPanel();
            } else if (!slip) {
                DockWindowManagerService.this.mSidebarController.collapse();
            }
        }
    }

    /**
     * Registered only when registerGameServiceStateChange finds the macro or record service
     * unusable. When the macro package is installed it posts mSaveTask after 2000 ms, if macros
     * are allowed and enabled. When the migameservice package is installed it starts binding.
     * Removals are ignored.
     */
    private class AppChangeListener implements PackageInstallListener {
        private AppChangeListener() {
        }

        @Override
        public void onPackageRemoved(String packageName) {
        }

        @Override
        public void onPackageAdded(String packageName) {
            // The game-size lookup runs before the package check, so every added package costs one
            // lookup.
            boolean doNotDisturb = PriviTorManager.getGameSizeInfo(DockWindowManagerService.this.getBoosterPkgName(), UserHandle.getUserId(DockWindowManagerService.this.getBoosterUid())).isRatioSet();
            if (TextUtils.equals("com.xiaomi.macro", packageName)) {
                if (!doNotDisturb && MacroUtil.canUseMacroFor(Application.getInstance(), DockWindowManagerService.this.getBoosterPkgName(), false) && MacroUtil.isMacroEnabled()) {
                    DockWindowManagerService.this.mHandler.postDelayed(DockWindowManagerService.this.mSaveTask, 2000L);
                    Log.i(DockWindowManagerService.TAG, "start Macro when service online");
                }
            } else if (TextUtils.equals("com.xiaomi.migameservice", packageName) && GameSpaceUtils.isSupported(DockWindowManagerService.this.getBoosterPkgName(), doNotDisturb) && GameCenterUtils.isMiGameServiceInstalled(Application.getInstance())) {
                DockWindowManagerService.this.startMiGameService();
                Log.i(DockWindowManagerService.TAG, "startMiGameService when service online");
            }
            DebugLog.d(DockWindowManagerService.TAG, "receiver app change. pkg = " + packageName);
        }
    }

    private class DisplayFoldListener extends IDisplayFoldListener.Stub {
        private DisplayFoldListener() {
        }

        public void onDisplayFoldChanged(int displayId, boolean folded) {
            // On non-fold devices the folded value is ignored and mFolded stays false.
            DockWindowManagerService.this.mFolded = HardwareSupportUtils.isFoldDevice() && folded;
            if (DockWindowManagerService.this.mFirstFoldEvent) {
                DockWindowManagerService.this.mFirstFoldEvent = false;
                return;
            }
            DockWindowManagerService.this.refreshScreenState();
        }
    }

    /**
     * Maps the stored current-booster string to an analytics label: "kpl" when it contains the
     * sgame package name, "pubg" when it contains the pubgmhd package name, and "" otherwise. The
     * test is a substring match, so other text in the stored value, such as a uid, does not
     * matter.
     */
    private String getBoosterTypeName() {
        String selectedApps = AppSettingsPrefs.getString("key_currentbooster_pkg_uid", null);
        if (selectedApps.contains("com.tencent.tmgp.sgame")) {
            return "kpl";
        }
        return selectedApps.contains("com.tencent.tmgp.pubgmhd") ? "pubg" : "";
    }

    /**
     * Called on exit from a shown, non-communication dock. If not connected, it just disconnects
     * and leaves the wanted state as it is. If connected and screening with a nonzero wanted
     * state, it shows the screening toast, keeps the connection and sets wanted to 0. In the
     * remaining connected cases it shows the disconnect toast, disconnects and sets wanted to 0.
     * Video type 3 uses the second set of strings.
     */
    private void updateSmallWindowConnection() {
        SmallWindowManager smallWindow = SmallWindowManager.getInstance(getApplicationContext());
        if (!smallWindow.isConnected()) {
            smallWindow.disconnect();
            return;
        }
        if (smallWindow.isConnected() && smallWindow.isScreening() && TurboSystemModeState.getWanted() != 0) {
            Log.i(TAG, "Small Window Screening do not disconnect!!!");
            int resId = this.mDockModeManager.getType() == 3 ? R.string.dock_window_manager_service_small_window_connection_2 : R.string.dock_window_manager_service_small_window_connection;
            smallWindow.showScreeningToast(resId);
            TurboSystemModeState.setWanted(0);
            return;
        }
        int resId = this.mDockModeManager.getType() == 3 ? R.string.dock_window_manager_service_small_window_connection_2 : R.string.dock_window_manager_service_small_window_connection;
        smallWindow.showDisconnectToast(resId);
        smallWindow.disconnect();
        TurboSystemModeState.setWanted(0);
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Cancels queued display-effect messages of one code, for example a 1001 cinema-mode switch
     * that should no longer happen.
     */
    public static void removeDelayedMessage(int cmd) {
        if (sMainHandler != null && sMainHandler.hasMessages(cmd)) {
            sMainHandler.removeMessages(cmd);
        }
    }

    private void scheduleInitialSetup() {
        TaskScheduler.getInstance().execute(() -> unregisterPanelReceiver());
    }

    /**
     * The isEnter extra set to true hides the sidebar; false or missing shows it.
     */
    void handleEnterExtra(Intent intent) {
        if (isSidebarPresent()) {
            boolean isEnterGame = intent.getBooleanExtra("isEnter", false);
            this.mSidebarController.hideOrShowSidebar(!isEnterGame, false);
        }
    }

    /**
     * Acts in game mode (type 1) only. Folding stops sunlight mode, macros and recording.
     * Unfolding posts the sunlight task after 2000 ms if sunlight is enabled, posts the macro task
     * after 2000 ms, and starts binding for recording at once.
     */
    private void refreshScreenState() {
        if (1 == this.mDockModeManager.getType()) {
            if (this.mFolded) {
                if (SunlightModeManager.getInstance().isEnabled()) {
                    SunlightModeManager.getInstance().stop();
                }
                MacroUtil.stopMacroService(getApplicationContext());
                stopMiGameService();
                return;
            }
            if (SunlightModeManager.getInstance().isEnabled()) {
                this.mHandler.postDelayed(this.mMiGameCheckTask, 2000L);
            }
            this.mHandler.postDelayed(this.mSaveTask, 2000L);
            startMiGameService();
        }
    }

    private void handleCastAction(int action) {
        if (action == 100) {
            this.mSidebarController.startCast();
        } else if (action == 200) {
            this.mSidebarController.stopCast();
        }
    }

    void showWildModeToast(Context ctx, int resId, boolean isHidden) {
        // The hidden flag is saved before the long toast is shown.
        GameBoosterPrefs.setWildModeHidden(isHidden);
        Toast.makeText(ctx, ctx.getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Clears mCasualModeActive first, so a value from an earlier entry does not survive when the
     * cloud, AI, network or device checks fail. submitTime is read on the calling thread, so
     * handleCasualStart can measure how long the job waited in the queue.
     */
    private void checkCasualModeLaunch() {
        this.mCasualModeActive = false;
        if (CloudConfig.getInstance().isCasualModeEnabled() && AiGuardSettings.isSupported() && NetworkStateUtils.isNetworkAvailable(this) && DeviceCapability.isSupported()) {
            long submitTime = System.currentTimeMillis();
            TaskScheduler.getInstance().submit(() -> handleCasualStart(submitTime));
        }
    }

    /**
     * On a changed height, in game mode with manual recording on, the record float is marked for
     * refresh and the record button is redrawn; large screens also rebuild the whole dock.
     * Example: a stored 2400 and a new 1080 run both steps, then 1080 is stored.
     */
    private void handleScreenHeightChange() {
        int screenHeight = ScreenUtils.getDisplayHeight(this);
        if (this.mScreenWidth != screenHeight) {
            Log.i(TAG, "screen height change");
            if (this.mDockModeManager.getType() == 1 && GameCenterUtils.hasFlagEnabled("key_gb_record_manual", this.mBoosterPkgName)) {
                RecordFloatManager.setNeedRefresh(true);
                if (isSidebarPresent()) {
                    this.mSidebarController.refreshRecordButton();
                }
            }
            if (HardwareSupportUtils.isLargeScreen()) {
                refreshDockWindow();
            }
            this.mScreenWidth = screenHeight;
        }
    }

    /**
     * The wanted turbo state is set to the current dock type, and the small window reconnects only
     * when that state is nonzero and the real state matches. Example: type 1 sets wanted to 1, and
     * the connection is restored only if the reader also reports 1 for type 1.
     */
    private void initTurboSettings() {
        TurboSystemModeState.setWanted(this.mDockModeManager.getType());
        int wantedTurboSystemModeState = TurboSystemModeState.getWanted();
        int realTurboSystemModeState = TurboSystemModeReader.getRealState(this.mDockModeManager.getType());
        if (wantedTurboSystemModeState != 0 && realTurboSystemModeState == wantedTurboSystemModeState) {
            SmallWindowManager.getInstance(getApplicationContext()).reconnect();
        }
    }

    /**
     * The voice service is preloaded at once and started 1500 ms later on mHandler; devices
     * without voice-changer support skip both steps.
     */
    private void initVoiceService() {
        if (AppSupportUtils.isVoiceChangerSupported()) {
            VoiceService.Loader.preload();
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(DockWindowManagerService.TAG, "voice service...start");
                    VoiceService.getInstance().start();
                }
            }, 1500L);
        }
    }

    public static void scheduleCinemaModeOn() {
        if (sMainHandler != null) {
            sMainHandler.sendEmptyMessageDelayed(1001, 500L);
        }
    }

    /**
     * Only 1002 and 1003 are accepted; any other status queues nothing. Each is delivered 500 ms
     * later on the main looper.
     */
    public static void scheduleDisplayEffectMessage(int displayStatus) {
        if (sMainHandler != null) {
            if (displayStatus == 1002) {
                sMainHandler.sendEmptyMessageDelayed(1002, 500L);
            } else if (displayStatus == 1003) {
                sMainHandler.sendEmptyMessageDelayed(1003, 500L);
            }
        }
    }

    /**
     * True only when BeautyUtils holds the simulate-video-call activity of the mihomemanager
     * package and the ai_gesture_effect_detail secure setting is 1; a missing setting counts as 0.
     */
    private boolean isCasualGestureActive() {
        boolean playEnable = false;
        if ("com.xiaomi.mihomemanager".equals(BeautyUtils.getInstance().getPackageName())) {
            if ("com.xiaomi.mihomemanager.ui.SimulateVideoCallActivity".equals(BeautyUtils.getInstance().getClassName())) {
                playEnable = Settings.Secure.getInt(
                        getContentResolver(),
                        "ai_gesture_effect_detail",
                        0) == 1;
            }
        }
        return playEnable;
    }

    boolean isSidebarPresent() {
        return this.mSidebarController != null;
    }

    private void updateMiGameSidebar() {
        if (this.mServiceStarted && isSidebarPresent()) {
            this.mSidebarController.showToolBoxPanel();
        }
    }

    private void notifySidebarState(ToolFeature sidebarState) {
        if (this.mServiceStarted && isSidebarPresent()) {
            this.mSidebarController.refreshSidebarFeature(sidebarState);
        }
    }

    /**
     * The tip and its key use the current foreground package, so the tip follows whichever app is
     * on top when the task runs.
     */
    private void showDolbyTips() {
        String currentPkg = VideoBoxSettings.getForegroundPackage();
        if (VideoBoxSettings.isDolbyTipNeeded(currentPkg) && isSidebarPresent()) {
            this.mSidebarController.showTips(com.miui.soltezo.R.string.dolby_close_tips, com.miui.soltezo.R.drawable.tips_close_dolby_gb, "dolby", currentPkg);
        }
    }

    /**
     * Layout direction 1 is the right-to-left constant of the platform; onWildModeResult uses this
     * to skip the TipWindow for right-to-left locales.
     */
    private boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    /**
     * Monitoring is stopped before the listener reference is dropped; any exception is logged and
     * not rethrown, so game exit continues.
     */
    private void unregisterGameServiceStateChange() {
        try {
            ListenerRegistry.stopMonitor(Application.getInstance());
            if (this.mAppChangeListener != null) {
                this.mAppChangeListener = null;
                Log.i(TAG, "unRegisterGameServiceStateChange");
            }
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("unRegisterGameServiceStateChange fail ");
            sb2.append(e);
            Log.e(TAG, sb2.toString());
        }
    }

    /**
     * Runs on a TaskScheduler thread. Holding the lock on this and clearing mMiGameBound inside it
     * means that when two releases are queued, only the first one unbinds. Any exception from
     * unbinding is logged.
     */
    private void releaseMiGameService() {
        try {
            synchronized (this) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("try to close migame service:");
                sb2.append(this.mMiGameBound);
                Log.d(TAG, sb2.toString());
                if (this.mMiGameInterface != null && this.mMiGameBound) {
                    getApplicationContext().unbindService(this.mMiGameConnection);
                    this.mMiGameInterface = null;
                    Log.d(TAG, "migame service has closed");
                    this.mMiGameBound = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "release migameservice error", e);
        }
    }

    /**
     * The remote calls close both recordings and drop the callback. If one of them throws, the
     * rest are skipped, but the finally block still queues the release. The record float is reset
     * even when no service was bound.
     */
    private void stopMiGameService() {
        IGameCenterInterface gameCenter = this.mMiGameInterface;
        if (gameCenter != null) {
            try {
                gameCenter.closeManualRecord();
                this.mMiGameInterface.closeAiRecord();
                this.mMiGameInterface.unregisterCallback(this.mGameServiceCallback);
            } catch (Exception e) {
                Log.e(TAG, "stop service", e);
            } finally {
                scheduleMiGameStop();
            }
        }
        RecordFloatManager.reset();
    }

    /**
     * Posts the barrage tips, registers the barrage listener when bullet chat is on, and applies
     * rune mode 500 ms later only when the game-size ratio is set and the rune state is 1. A
     * missing config or missing rune info leaves both conditions false.
     */
    private void showBarrageTipsNow() {
        TipsManager tipsManager = TipsManager.getInstance();
        this.mHandler.post(() -> showBarrageTips(tipsManager));
        GameModeConfig config = PriviTorManager.getGameSizeInfo(this.mBoosterPkgName, UserHandle.getUserId(this.mBoosterUid));
        boolean doNotDisturb = false;
        if (config != null) {
            doNotDisturb = config.isRatioSet();
        }
        if (BarrageUtils.isBulletChatEnabled(this)) {
            BarrageUtils.registerBarrageListener();
        }
        RuneInfo runeInfo = RuneModeManager.getInstance().getRuneInfo(this.mBoosterPkgName, this.mBoosterUid);
        int runeModeState = -1;
        if (runeInfo != null) {
            runeModeState = runeInfo.getState();
        }
        if (doNotDisturb && runeModeState == 1) {
            this.mHandler.postDelayed(() -> applyRuneMode(), 500L);
        }
    }

    /**
     * Stops the voice service on devices with voice-changer support; a failure is logged so game
     * exit can go on.
     */
    private void stopVoiceService() {
        if (AppSupportUtils.isVoiceChangerSupported()) {
            try {
                VoiceService.getInstance().stop();
                Log.i(TAG, "voice service...stop");
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("mMiuiVpnService Exception:");
                sb2.append(e);
                Log.e(TAG, sb2.toString());
            }
        }
    }

    private void runTrackPerformanceSettings() {
        trackPerformanceSettings();
    }

    /**
     * Only sends an analytics event for the package when sunlight mode is supported for it and
     * enabled; no state changes here.
     */
    private void registerCasualPendingCheck() {
        if (SunlightModeManager.getInstance().isSupported(this.mBoosterPkgName) && SunlightModeManager.getInstance().isEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entertainment_pkg", this.mBoosterPkgName);
            AnalyticsHelper.Event.track("gamebox_sungiht", params);
        }
    }

    /**
     * Static, and always run on worker threads. Without display-enhance support the boost level is
     * fixed at 4; otherwise the saved level is used.
     */
    private static void updateDisplayBoost() {
        if (AppSupportUtils.isDisplayEnhanceSupported()) {
            DisplayEffectUtils.setDisplayBoost(VideoBoxSettings.getDisplayBoostLevel());
        } else {
            DisplayEffectUtils.setDisplayBoost(4);
        }
    }

    /**
     * Runs on TaskScheduler from enterDockMode. The wild-mode check happens only on a cold start,
     * on unrestricted devices with wild-mode support; then the game mode manager is initialised
     * and told about the entry.
     */
    private void startGameMode(final boolean coldStart) {
        GameTitleStore.loadPelviBexData();
        if (coldStart && !HardwareSupportUtils.isRestricted() && AppSupportUtils.isWildModeSupported()) {
            processShowWildModeToast();
        }
        GameModeManager.getInstance().init(Application.getInstance());
        GameModeManager.getInstance().onEnterGame(this.mBoosterPkgName, this.mBoosterUid);
    }

    /**
     * For each of four settings, the current key is compared with the value stored for the
     * package; only a difference is tracked and stored. Example: stored "high" and current
     * "balanced" send "balanced" to analytics and store it, so the next entry with "balanced"
     * sends nothing.
     */
    private void trackPerformanceSettings() {
        Log.d(TAG, "start trackPerformanceSettings");
        if (!GameTitleStore.getDailyConfigKey(this.mBoosterPkgName).equals(TurboUtils.getDisplayStyle(this.mBoosterPkgName))) {
            AnalyticsHelper.Performance.trackPerformanceMode(GameTitleStore.getDailyConfigKey(this.mBoosterPkgName));
            TurboUtils.setDisplayStyle(this.mBoosterPkgName, GameTitleStore.getDailyConfigKey(this.mBoosterPkgName));
        }
        if (!TurboUtils.getBrightnessKey().equals(TurboUtils.getSmartFrameRate(this.mBoosterPkgName))) {
            AnalyticsHelper.Performance.trackTouchMode(TurboUtils.getBrightnessKey());
            TurboUtils.setSmartFrameRate(this.mBoosterPkgName, TurboUtils.getBrightnessKey());
        }
        if (!TurboUtils.getSharpnessKey().equals(TurboUtils.getSuperResolution(this.mBoosterPkgName))) {
            AnalyticsHelper.Performance.trackFrameMode(TurboUtils.getSharpnessKey());
            TurboUtils.setSuperResolution(this.mBoosterPkgName, TurboUtils.getSharpnessKey());
        }
        if (!TurboUtils.getPerfKey(this, this.mBoosterPkgName, this.mBoosterUid).equals(TurboUtils.getPerfConfig(this.mBoosterPkgName))) {
            AnalyticsHelper.Performance.trackResolution(TurboUtils.getPerfKey(this, this.mBoosterPkgName, this.mBoosterUid));
            TurboUtils.setPerfConfig(this.mBoosterPkgName, TurboUtils.getPerfKey(this, this.mBoosterPkgName, this.mBoosterUid));
        }
        Log.d(TAG, "end trackPerformanceSettings");
    }

    private static void showBarrageTips(TipsManager tipsManager) {
        tipsManager.showBarrageTipsIfNeed(null, 2);
    }

    /**
     * Sends the event only when AIPQ is supported, enabled for the foreground package, and the
     * display effect equals 12.
     */
    private void reportVideoUse() {
        if (FpsHelper.isAipqSupported() && FpsHelper.isAipqEnabled(VideoBoxSettings.getForegroundPackage()) && VideoBoxSettings.getDisplayEffect() == 12) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entertainment_pkg", VideoBoxSettings.getForegroundPackage());
            AnalyticsHelper.Event.track("video_aipq_use", params);
        }
    }

    private void applyRuneMode() {
        RuneModeManager.getInstance().applyRuneMode(this.mBoosterPkgName, this.mBoosterUid);
    }

    /**
     * Removes mActivityChangeListener through reflection on ProcessManager, using the method name
     * as the platform class spells it; a failure is logged.
     */
    private void unregisterActivityListener() {
        try {
            Class<?> processManagerClass = Class.forName("miui.process.ProcessManager");
            ReflectMethodInvoker.invoke(TAG, processManagerClass, "unregisterActivityChanageListener", new Class[]{IActivityChangeListener.class}, this.mActivityChangeListener);
        } catch (Exception e) {
            Log.e(TAG, "unregisterActivityChanageListener exception!", e);
        }
    }

    private void disableMiuiFeature() {
        FeatureSwitchUtils.setEnabled(getApplicationContext(), false);
    }

    /**
     * Runs disableMiuiFeature on a TaskScheduler thread on exit from a shown, non-communication
     * dock.
     */
    private void scheduleSwipeUpCheck() {
        TaskScheduler.getInstance().execute(() -> disableMiuiFeature());
    }

    /**
     * Runs on a TaskScheduler thread. It returns early when the shortcut is already recorded, when
     * an update of it is due, or when Guide reports one. Otherwise it posts the shortcut creation
     * to mHandler and marks it created at once, so the catch covers only errors in building or
     * posting the Runnable.
     */
    private void createTurboShortcut() {
        GameBoosterPrefs private_tap_detector = GameBoosterPrefs.getInstance(getApplicationContext());
        if (GameBoosterPrefs.isShortcutCreated()) {
            return;
        }
        if (GameBoosterPrefs.needUpdateShortcut()) {
            private_tap_detector.updateShortcut();
            return;
        }
        if (Guide.isShortcutCreated()) {
            return;
        }
        try {
            Log.i(TAG, "Create game turbo shortcut when first launch.");
            this.mHandler.post(new ShortcutCreateRunnable(ShortcutManager.ShortcutType.GAME_TURBO, getApplicationContext()));
            GameBoosterPrefs.setShortcutCreated(true);
        } catch (Exception exception) {
            GameBoosterPrefs.setShortcutCreated(false);
            Log.e(TAG, exception.toString());
        }
    }

    /**
     * Mirrors registerSwipeUpObserver, so it does nothing on devices without fold support.
     */
    private void unregisterSwipeUpObserver() {
        if (!this.mHardwareSupported) {
            return;
        }
        getContentResolver().unregisterContentObserver(this.mSwipeUpObserver);
    }

    /**
     * Posted from handleCasualStart once the casual check succeeds.
     */
    private void notifySidebarPause() {
        if (isSidebarPresent()) {
            this.mSidebarController.showCasualEntrance();
        }
    }

    /**
     * Unregisters mSolteZoReceiver, the receiver registered in registerDockModeReceiver. It
     * does so only while the service is started and the receiver is registered. Errors are logged
     * and not rethrown.
     */
    private void unregisterWonderfulReceiver() {
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("unregisterBroadcast:");
            sb2.append(this.mServiceStarted);
            Log.i(TAG, sb2.toString());
            if (this.mServiceStarted && this.mWonderReceiverRegistered) {
                unregisterReceiver(this.mSolteZoReceiver);
                this.mWonderReceiverRegistered = false;
            }
        } catch (Exception e) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("unregister error");
            sb3.append(e.getMessage());
            Log.e(TAG, sb3.toString());
        }
    }

    /**
     * Runs on a scheduler thread. submitTime is the time the check was submitted, so the entrance appears
     * no sooner than 800 ms after it. For example, if 300 ms have passed, the entrance is posted
     * 500 ms later. If 800 ms or more have passed, it is posted at once, as the sidebar's views
     * are touched only on the main thread.
     */
    private void handleCasualStart(long submitTime) {
        boolean isCasualMode = CasualModeUtils.isCasualMode(this, this.mBoosterPkgName);
        this.mCasualModeActive = isCasualMode;
        if (isCasualMode) {
            if (isSidebarPresent()) {
                long restLimit = 800 - (System.currentTimeMillis() - submitTime);
                this.mHandler.postDelayed(() -> notifySidebarPause(), restLimit);
                // Dock mode 1 is set only when the setting is not locked, the screen is in
                // portrait and the sidebar is collapsed.
                if (!DockSettingsStore.isLocked() && !VideoBoxSettings.isLandscape(this) && !this.mSidebarController.isExpanded()) {
                    DockSettingsStore.setMode(1);
                }
            }
            // The booster type string is written even without a sidebar.
            AppSettingsPrefs.putString("key_booster_type", "Casual Turbo");
        }
    }

    /**
     * The flag stops a second unregister; if unregistering throws, the flag stays true.
     */
    private void unregisterJoystickReceiver() {
        if (this.mJoystickReceiverRegistered) {
            try {
                unregisterReceiver(this.mJoystickReceiver);
                this.mJoystickReceiverRegistered = false;
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("unregisterJoystickReceiver:");
                sb2.append(e.toString());
                Log.e(TAG, sb2.toString());
            }
        }
    }

    /**
     * Runs on TaskScheduler from onCreate, which is why mGlobalDockSupported is volatile.
     */
    private void initGameFeatures() {
        this.mGlobalDockSupported = DeviceStateUtils.isGlobalDockSupported();
        ScreenStateMonitor.getInstance().start();
        PowerModeObserver.register(this);
    }

    /**
     * Any exception is dropped without logging, for example when the receiver was never
     * registered.
     */
    private void unregisterDockReceiver() {
        try {
            unregisterReceiver(this.mDockEventReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Posting makes updateStyle run on mHandler's looper, whichever thread the ScreenStateMonitor
     * listener calls from.
     */
    private void postSidebarRefresh() {
        this.mHandler.post(() -> updateSidebarStyle());
    }

    /**
     * Called back by checkWildMode. An ignored result does nothing; an on result shows the
     * TipWindow and sets mToolBoxFlag, except in right-to-left locales.
     */
    private void onWildModeResult(Context context, boolean isIgnored, boolean isOn) {
        if (isIgnored) {
            return;
        }
        if (isOn && !isRtlLocale()) {
            TipWindow.getInstance(context, this.mHandler).show();
            this.mToolBoxFlag = true;
        }
    }

    /**
     * In portrait with a keyboard open, the target Y is the usable bottom minus the keyboard and
     * two dimension offsets, adjusted for the cutout; the sidebars move only if that is higher
     * than now. Example: bottom 2400, keyboard 900 and offsets 40 and 60 give 1400; at a current Y
     * of 1600 they move to 1400. With no keyboard, or in landscape, they are put back at their own
     * Y.
     */
    void updateSidebarPositionIfNeed(int keyboardHeight) {
        if (!isSidebarPresent()) {
            return;
        }
        Log.d(TAG, "updateSidebarPositionIfNeed keyboardHeight = " + keyboardHeight);
        if (keyboardHeight > 0 && !VideoBoxSettings.isLandscape(this)) {
            int availableY = ScreenUtils.getAvailableBottom(this.mSidebarController.getWindowBottom()) - keyboardHeight
                    - getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_dimension_pixel_offset_3)
                    - getResources().getDimensionPixelOffset(R.dimen.dock_window_manager_service_sidebar_position_if_need);
            Log.i(TAG, "updateSidebarPositionIfNeed: keyboardHeight = " + keyboardHeight + " availableY = " + availableY);
            DockWindowManager controller = this.mSidebarController;
            int adaptedY = controller.calAdaptCutoutHeight(controller.getMainSidebar(), DockWindowManager.Position.UP, availableY);
            Log.i(TAG, "calAdaptCutoutHeight availableY = " + adaptedY);
            if (adaptedY < this.mSidebarController.getSidebarY()) {
                this.mSidebarController.moveSidebars(adaptedY);
            }
        } else {
            DockWindowManager controller = this.mSidebarController;
            controller.moveSidebars(controller.getSidebarY());
        }
    }

    private void refreshSidebar() {
        if (isSidebarPresent()) {
            this.mSidebarController.showSidebar();
        }
    }

    /**
     * Skipped in lite builds and outside game mode. A listener is needed when macros are allowed
     * but not enabled, or when the game supports game space but the migameservice package is
     * missing. Only then is an AppChangeListener stored and registered. Errors, including a null
     * game-size config, are logged.
     */
    private void registerGameServiceStateChange(Context context) {
        if (!ActionStatHelper.isLiteVersion() && this.mDockModeManager.isGameMode()) {
            try {
                boolean doNotDisturb = PriviTorManager.getGameSizeInfo(this.mBoosterPkgName, UserHandle.getUserId(this.mBoosterUid)).isRatioSet();
                boolean macroSupported = !doNotDisturb && MacroUtil.canUseMacroFor(context, this.mBoosterPkgName, false);
                boolean needRegister = macroSupported && !MacroUtil.isMacroEnabled();
                // Wait for the record service to be installed
                if (GameSpaceUtils.isSupported(this.mBoosterPkgName, doNotDisturb) && !GameCenterUtils.isMiGameServiceInstalled(context)) {
                    needRegister = true;
                }
                if (needRegister) {
                    AppChangeListener listener = new AppChangeListener();
                    this.mAppChangeListener = listener;
                    ListenerRegistry.receive(listener);
                    Log.i(TAG, "register BR for gameService");
                }
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("registerGameServiceStateChange fail ");
                sb2.append(e);
                Log.e(TAG, sb2.toString());
            }
        }
    }

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE. The application context binds, and releaseMiGameService
     * unbinds through the same context.
     */
    void launchIntent(Intent intent) {
        getApplicationContext().bindService(intent, this.mMiGameConnection, 1);
    }

    private void unregisterPanelReceiver() {
        try {
            unregisterReceiver(this.mPanelReceiver);
        } catch (Exception e) {
        }
    }

    private void updateSidebarStyle() {
        if (isSidebarPresent()) {
            this.mSidebarController.updateStyle();
        }
    }

    /**
     * Calls the static enterGame through reflection with a null receiver; any failure, including a
     * missing method, is only logged.
     */
    public static void noticeCnBuryPointEnterGame(String pkgName) {
        try {
            GameToolBox2BuryPoint point = GameToolBox2BuryPoint.INSTANCE;
            GameToolBox2BuryPoint.class.getDeclaredMethod("enterGame", String.class).invoke(null, pkgName);
        } catch (Exception e) {
            Log.e(TAG, "noticeCnBuryPointEnterGame failed");
        }
    }

    /**
     * Only re-entering communication mode does extra work: it resends the communication-device
     * broadcast.
     */
    private void onSameDockMode(int type, String pkgName, String backgroundCategory, int uid) {
        if (type == 5) {
            ConversationManager.getInstance().sendCommDeviceBroadcast();
        }
    }

    /**
     * Applies the two record flags of the game. Both on opens both recordings. Both off closes
     * both and queues a release of the binding. Mixed flags open one and close the other; for
     * example, AI on and manual off opens AI and closes manual, but keeps the binding.
     */
    private void openMiGameService() {
        Log.i(TAG, "openMiGameService");
        boolean miGameAi = GameCenterUtils.hasFlagEnabled("key_gb_record_ai", getBoosterPkgName());
        boolean miGameManual = GameCenterUtils.hasFlagEnabled("key_gb_record_manual", getBoosterPkgName());
        if (miGameAi && miGameManual) {
            openAiRecord();
            openManualRecord();
        } else if (!miGameAi && !miGameManual) {
            closeManualRecord();
            closeAiRecord();
            scheduleMiGameStop();
        } else {
            if (miGameAi) {
                openAiRecord();
            } else {
                closeAiRecord();
            }
            if (miGameManual) {
                openManualRecord();
            } else {
                closeManualRecord();
            }
        }
    }

    /**
     * Reads the game_turbo_iap meta-data of the securityadd package; a missing app, missing
     * meta-data or missing key all give false, since getInt returns 0 for a missing key.
     */
    private boolean isGameTurboIapEnabled() {
        ApplicationInfo info = ActivityLauncher.getApplicationInfo(Application.getInstance(), "com.miui.securityadd");
        if (info != null) {
            BaseBundle metaData = info.metaData;
            if (metaData != null) {
                return metaData.getInt("game_turbo_iap") == 1;
            }
        }
        return false;
    }

    /**
     * With both record flags off, it goes straight to openMiGameService, which closes the
     * recordings and unbinds. A migameservice running as uid 1000 is opened at once. Otherwise the
     * check is handed to the remote service; cmd 2 in mGameServiceCallback also leads to
     * openMiGameService.
     */
    private void checkMiGamePermission() {
        boolean miGameAi = GameCenterUtils.hasFlagEnabled("key_gb_record_ai", this.mBoosterPkgName);
        boolean miGameManual = GameCenterUtils.hasFlagEnabled("key_gb_record_manual", this.mBoosterPkgName);
        if (!miGameAi && !miGameManual) {
            openMiGameService();
            return;
        }
        // A system-uid migame service needs no permission check
        if (PackageUtil.getUidByPackageName(getApplicationContext(), "com.xiaomi.migameservice") == 1000) {
            openMiGameService();
            return;
        }
        try {
            Log.i(TAG, "check MiGame");
            IGameCenterInterface gameCenter = this.mMiGameInterface;
            if (gameCenter != null) {
                gameCenter.checkPermission();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "checkMiGamePermission error", e);
        }
    }

    /**
     * An HDMI broadcast updates mHdmiAudioPlugged first, so the sidebar sees the new value in the
     * same call. For the six audio actions, the sidebar gets true only for an HDMI plug on
     * hardware with HDMI audio support. In video mode the display boost is recomputed on
     * ThreadPool.
     */
    void handleAudioDeviceChange(String action, int state) {
        if (TextUtils.equals("android.media.action.HDMI_AUDIO_PLUG", action)) {
            this.mHdmiAudioPlugged = state == 1;
        }
        if ("android.intent.action.HEADSET_PLUG".equals(action)
                || "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)
                || "android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)
                || "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)
                || "android.bluetooth.adapter.action.STATE_CHANGED".equals(action)
                || "android.media.action.HDMI_AUDIO_PLUG".equals(action)) {
            if (isSidebarPresent()) {
                this.mSidebarController.updateAudioState(AudioDeviceUtils.isHdmiAudioSupported()
                        && TextUtils.equals(action, "android.media.action.HDMI_AUDIO_PLUG")
                        && this.mHdmiAudioPlugged);
            }
            if (this.mDockModeManager.isVideoMode()) {
                ThreadPool.execute(() -> updateDisplayBoost());
            }
        }
    }

    /**
     * When the wild-mode toast is on, wild mode is on and the build is not lite, the TipWindow
     * shows at once. Otherwise the check runs through checkWildMode, and onWildModeResult decides.
     */
    private void processShowWildModeToast() {
        Log.i(TAG, "processShowWildModeToast: ");
        if (WildModeSettings.isToastEnabled(this) && GameModeManager.isWildModeOn() && !ActionStatHelper.isLiteVersion()) {
            TipWindow.getInstance(this, this.mHandler).show();
            this.mToolBoxFlag = true;
        } else {
            GameModeManager.getInstance().checkWildMode((isIgnored, isOn) -> onWildModeResult(this, isIgnored, isOn));
        }
    }

    /**
     * Panel floats are removed before the sidebar, and the sidebar is shown again before the web
     * panel is dismissed; nothing happens while the service is stopped.
     */
    void refreshDockWindow() {
        if (this.mServiceStarted && isSidebarPresent()) {
            this.mSidebarController.removePanelFloatViews();
            this.mSidebarController.removeSidebar();
            this.mSidebarController.showSidebar();
            ActiveWindowManager.getInstance().dismissWebPanel();
        }
    }

    /**
     * Does nothing once the service is stopped. It removes any pending mPerformanceTask before
     * posting a new one, so only the last call in a burst runs, 500 ms later.
     */
    private class DockRefreshTask implements Runnable {
        final DockWindowManagerService service;

        private DockRefreshTask(DockWindowManagerService dockWindowManagerService) {
            service = dockWindowManagerService;
        }

        @Override
        public void run() {
            if (!service.mServiceStarted) {
                return;
            }
            service.mHandler.removeCallbacks(service.mPerformanceTask);
            service.mHandler.postDelayed(service.mPerformanceTask, 500L);
        }
    }

    /**
     * Queues releaseMiGameService on TaskScheduler, so the unbind happens off mHandler's thread.
     */
    private void scheduleMiGameStop() {
        TaskScheduler.getInstance().execute(() -> releaseMiGameService());
    }

    /**
     * Returns early unless rotation, density, UI mode or flip state changed. On a change, the
     * sidebar is hidden and removed and shown again 800 ms later. In game mode the web panel is
     * dismissed, and the state switcher is re-posted for rotation 90 or 270 and hidden for any
     * other value. The four values are stored at the end, so the next call compares against them.
     */
    private void handleDisplayChanged(int newUiMode) {
        int uiSide = ScreenUtils.getRotation(this);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        boolean flipState = com.miui.common.utils.DeviceUtils.isFlipDeviceFolded();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("onDisplayChanged:");
        sb2.append(this.mDockModeManager.getType());
        sb2.append("\tlast_ori=");
        sb2.append(this.mLastOrientation);
        sb2.append("\tcur_ori=");
        sb2.append(uiSide);
        sb2.append("\tdpi=");
        sb2.append(densityDpi);
        sb2.append("\tuimode=");
        sb2.append(newUiMode);
        Log.i(TAG, sb2.toString());
        if (this.mLastOrientation == uiSide && this.mLastDensityDpi == densityDpi && this.mLastUiMode == newUiMode && this.mLastFlipState == flipState) {
            return;
        }
        if (isSidebarPresent()) {
            this.mSidebarController.hideOrShowSidebar(false, false);
            this.mSidebarController.removeSidebar();
        }
        this.mHandler.postDelayed(() -> refreshSidebar(), 800L);
        if (this.mSidebarController != null) {
            this.mSidebarController.updateOrientation();
        }
        if (this.mDockModeManager.isGameMode()) {
            ActiveWindowManager.getInstance().dismissWebPanel();
            if (SidebarStateSwitcher.getInstance().isEnabled()) {
                if (uiSide == 90 || uiSide == 270) {
                    this.mHandler.removeCallbacks(this.mSidebarTask);
                    this.mHandler.post(this.mSidebarTask);
                } else {
                    this.mHandler.removeCallbacks(this.mSidebarTask);
                    SidebarStateSwitcher.getInstance().hide();
                }
            }
        }
        this.mLastOrientation = uiSide;
        this.mLastDensityDpi = densityDpi;
        this.mLastFlipState = flipState;
        this.mLastUiMode = newUiMode;
    }

    /**
     * Asks ProcessManager, through reflection, to report changes for the home package and the
     * circulate activity; a failure is only logged, so global-dock entry continues.
     */
    private void registerActivityListener() {
        try {
            List<String> monitorPackages = new ArrayList<>();
            monitorPackages.add("com.miui.home");
            List<String> monitorActivities = new ArrayList<>();
            monitorActivities.add("com.miui.circulate.world.AppCirculateActivity");
            Class<?> processManagerClass = Class.forName("miui.process.ProcessManager");
            ReflectMethodInvoker.invoke(TAG, processManagerClass, "registerActivityChangeListener", new Class[]{List.class, List.class, IActivityChangeListener.class}, monitorPackages, monitorActivities, this.mActivityChangeListener);
        } catch (Exception e) {
            Log.e(TAG, "registerActivityChangeListener exception!", e);
        }
    }

    /**
     * Prints the service flags, the type, the package and uid, and the last rotation, density and
     * stored height.
     */
    private void dumpServiceInfo(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strings) {
        printWriter.println("DockWindowManagerService start");
        printWriter.println("UIService info");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("isGlobalDockSupport: ");
        sb2.append(this.mGlobalDockSupported);
        printWriter.println(sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("isServiceStarted: ");
        sb3.append(this.mServiceStarted);
        printWriter.println(sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("isColdStart: ");
        sb4.append(this.mColdStart);
        printWriter.println(sb4.toString());
        StringBuilder sb5 = new StringBuilder();
        sb5.append("mDockWindowType: ");
        sb5.append(this.mDockModeManager.getType());
        printWriter.println(sb5.toString());
        StringBuilder sb6 = new StringBuilder();
        sb6.append("mBoosterPkgName: ");
        sb6.append(this.mBoosterPkgName);
        sb6.append(" uid: ");
        sb6.append(this.mBoosterUid);
        printWriter.println(sb6.toString());
        StringBuilder sb7 = new StringBuilder();
        sb7.append("rotation: ");
        sb7.append(this.mLastOrientation);
        sb7.append(" densityDpi: ");
        sb7.append(this.mLastDensityDpi);
        sb7.append(" width: ");
        sb7.append(this.mScreenWidth);
        printWriter.println(sb7.toString());
        printWriter.println();
        printWriter.println("DockWindowManagerService service end");
    }

    /**
     * Registers for swipe_up_is_showing with descendants included; devices without fold support
     * skip this.
     */
    private void registerSwipeUpObserver() {
        if (!this.mHardwareSupported) {
            return;
        }
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("swipe_up_is_showing"), true, this.mSwipeUpObserver);
    }

    /**
     * Runs on mHandler from the binder. It validates the type, records the entry, runs the
     * per-type start-up, and then queues the checks shared by all types.
     */
    private void enterDockMode(
            final int type,
            boolean coldStart,
            final String pkgName,
            String backgroundCategory,
            int uid) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("enterDockMode: m=");
        sb2.append(type);
        sb2.append("\tcurM=");
        sb2.append(this.mDockModeManager);
        sb2.append("\tcs=");
        sb2.append(coldStart);
        sb2.append("\tp=");
        sb2.append(pkgName);
        sb2.append("\tc=");
        sb2.append(backgroundCategory);
        sb2.append("\tisStart=");
        sb2.append(this.mServiceStarted);
        Log.i(TAG, sb2.toString());
        // An unknown type is rejected before any state changes.
        if (!PanelStateHolder.isValidType(type)) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("enterDockMode: invalid dock mode : ");
            sb3.append(type);
            Log.e(TAG, sb3.toString());
            return;
        }
        // PanelStateHolder can refuse a switch from the current type; the service state stays as
        // it was.
        if (!this.mDockModeManager.canSwitchTo(type)) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("enterDockMode: invalid mode change from ");
            sb4.append(this.mDockModeManager.getType());
            sb4.append(" to ");
            sb4.append(type);
            Log.e(TAG, sb4.toString());
            return;
        }
        // Re-entering the same type still runs the full entry below; onSameDockMode only adds the
        // communication broadcast.
        if (type == this.mDockModeManager.getType()) {
            Log.i(TAG, "onEnterSameDockMode");
            onSameDockMode(type, pkgName, backgroundCategory, uid);
        }
        // The type is set before onModeChanged, so the sidebar reads the new mode.
        this.mDockModeManager.setType(type);
        if (isSidebarPresent()) {
            this.mSidebarController.onModeChanged();
        }
        this.mColdStart = coldStart;
        this.mBoosterPkgName = pkgName;
        this.mBoosterUid = uid;
        // From here mServiceStarted is true, which the delayed tasks queued below check.
        this.mServiceStarted = true;
        this.mRotationChanged = false;
        int dockType = this.mDockModeManager.getType();
        if (dockType != 1) {
            if (dockType != 3) {
                if (dockType != 4) {
                    if (dockType == 5) {
                        StatTracker.setScenario(StatTracker.ToolboxType.COMMUNICATION, pkgName, backgroundCategory);
                        ConversationManager.getInstance().registerCommReceiver(this, this.mCommunicationReceiver);
                        BeautyUtils.getInstance().setCurrentInfo(pkgName, backgroundCategory);
                        ConversationManager.getInstance().enterConversationMode(this, ConversationManager.getInstance().isAppSupportGesture(), this.mSidebarController);
                        FunctionFeatureManager.getInstance().refresh();
                        new ConversationInfo(pkgName, backgroundCategory).report();
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    registerActivityListener();
                }
            } else {
                StatTracker.setScenario(StatTracker.ToolboxType.VIDEO, pkgName, backgroundCategory);
                DeviceUtils.register(this);
                startTurbo(TurboMode.VTB);
                reportVideoUse();
                VideoStats.Session.report();
            }
        } else {
            Log.d(TAG, "track PerformanceSettings in thread");
            // Tracking waits 3000 ms on a TaskScheduler thread and reads mBoosterPkgName when it
            // runs, not now.
            TaskScheduler.getInstance().executeDelayed(() -> runTrackPerformanceSettings(), 3000L);
            StatTracker.setScenario(StatTracker.ToolboxType.GAME, pkgName, backgroundCategory);
            startTurbo(TurboMode.GTB);
            PredownloadUtils.getInstance().setGameMode(true);
            startMiGameService();
            // Game tasks are staggered: the state switcher at 1000 ms, mSettingsTask at 1500 ms,
            // and the sunlight, macro and main-window tasks at 2000 ms. Each one checks the mode
            // again when it runs.
            this.mHandler.postDelayed(this.mMiGameCheckTask, 2000L);
            initVoiceService();
            this.mHandler.postDelayed(this.mSaveTask, 2000L);
            GameModeManager.getInstance().checkWildMode(null);
            this.mHandler.postDelayed(this.mMainWindowTask, 2000L);
            if (SidebarStateSwitcher.getInstance().isEnabled()) {
                this.mHandler.postDelayed(this.mSidebarTask, 1000L);
            }
            registerCasualPendingCheck();
            GameSpaceUtils.getInstance().registerReceiver(this, this.mWonderfulReceiver);
            GameStateObserver.getInstance().attach(this);
            this.mHandler.post(() -> showBarrageTipsNow());
            SolteZoConnector.getInstance(this).bind(this.mSolteZoListener);
            if (isSidebarPresent()) {
                this.mSidebarController.updateOrientation();
            }
            // startGameMode and createTurboShortcut go to TaskScheduler; coldStart is passed as an
            // argument, so a later entry cannot change the value they see.
            TaskScheduler.getInstance().execute(() -> startGameMode(coldStart));
            if (FeatureFlags.CASUAL_MODE_ENABLED) {
                GameLaunchRecorder.record(this.mBoosterPkgName);
            }
            TaskScheduler.getInstance().execute(() -> createTurboShortcut());
            // With vision enhancement the entry goes to that helper; without it, the game entry is
            // reported through noticeCnBuryPointEnterGame.
            if (GameBoxVisionEnhanceUtils.isSupported()) {
                GameBoxVisionEnhanceUtils.getInstance().onEnterGame(pkgName);
                GameBoxVisionEnhanceUtils.getInstance().registerListener(Application.getInstance());
            } else {
                noticeCnBuryPointEnterGame(pkgName);
            }
            this.mHandler.postDelayed(this.mSettingsTask, 1500L);
            PerformanceMonitor.getInstance().start();
            registerJoystickReceiver();
            JoystickGameCenterProxy.gameEnter(this.mBoosterPkgName);
            GameTouchUtils.start();
            GyroUtils.initGyroBoostEnable(this.mBoosterPkgName);
            // The returned dialog is kept so game exit can cancel it.
            this.mTipsDialog = PriviTorManager.showGameSizeAlertIfNeeded(coldStart, this.mBoosterPkgName, UserHandle.getUserId(this.mBoosterUid));
        }
        DockTimeRecorder.setEnterTime(System.currentTimeMillis());
        // Every accepted type queues mDockCheckTask 800 ms later.
        this.mHandler.postDelayed(this.mDockCheckTask, 800L);
        if (isSidebarPresent()) {
            this.mSidebarController.refreshDockLayout();
        }
        // A shown dock outside communication mode also sets up the turbo state, the panel receiver
        // and the active-window manager; any shown dock gets the mode receiver. Otherwise
        // mSolteZoReceiver is removed.
        if (this.mDockModeManager.isDockShown()) {
            if (!this.mDockModeManager.isCommunicationMode()) {
                initTurboSettings();
                registerPanelReceiver();
                ActiveWindowManager.getInstance().initManager(Application.getInstance());
            }
            registerDockModeReceiver();
        } else {
            unregisterWonderfulReceiver();
        }
        // Casual-mode detection runs only for game entries, and only with the feature flag on.
        if (FeatureFlags.CASUAL_MODE_ENABLED && this.mDockModeManager.isGameMode()) {
            checkCasualModeLaunch();
        }
    }

    /**
     * Dock-wide events are delivered on mHandler and only from senders holding the dock-event
     * permission.
     */
    private void registerDockEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.dock.DOCK_MODE_CHANGED");
        intentFilter.addAction("com.miui.soltezo.PPRIVACYAPP");
        intentFilter.addAction("com.miui.soltezo.UNINSTALLAPP");
        intentFilter.addAction("com.android.systemui.fsgesture");
        intentFilter.addAction("miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED");
        intentFilter.addAction("com.miui.dock.SHOW_DOCK_TIPS");
        intentFilter.addAction("com.miui.securitycenter.ACTION_START_RESTORE");
        intentFilter.addAction("com.miui.securitycenter.ACTION_END_RESTORE");
        ReceiverUtils.registerWithPermission(this, this.mDockEventReceiver, intentFilter, "com.miui.dock.permission.DOCK_EVENT", this.mHandler, 2);
    }

    /**
     * Fires once for each time the setting is turned on: in communication mode it refreshes the
     * gesture feature, then writes 0 back so the next check finds it off.
     */
    private void checkGestureEffect() {
        if (this.mDockModeManager.getType() == 5 && isCasualGestureActive()) {
            notifySidebarState(ToolFeature.GESTURE_EFFECT);
            Settings.Secure.putInt(
                    getContentResolver(),
                    "ai_gesture_effect_detail",
                    0);
        }
    }

    private void scheduleGameServiceStateRegister(Context ctx) {
        TaskScheduler.getInstance().execute(() -> registerGameServiceStateChange(ctx));
    }

    /**
     * The filter depends on the mode. Video gets screen, unlock, audio-device and audio-effect
     * actions. A shown non-communication dock gets the booster and freeform toasts, plus
     * brightness restore when game brightness is on. Communication gets only the audio-device
     * actions. The old registration is removed first, so the receiver is registered once.
     */
    private void registerDockModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        if (this.mDockModeManager.isVideoMode()) {
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("miui.intent.action.ACTION_SYSTEM_UI_DOLBY_EFFECT_SWITCH");
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.media.action.HDMI_AUDIO_PLUG");
            intentFilter.addAction("miui.intent.action.ACTION_AUDIO_EFFECT_REFRESH");
        } else if (!this.mDockModeManager.isCommunicationMode()) {
            if (this.mDockModeManager.isDockShown() && !this.mDockModeManager.isCommunicationMode()) {
                intentFilter.addAction("com.miui.FREEFORM_WINDOW_CLOSED");
                intentFilter.addAction("com.miui.securitycenter.intent.action.NOTIFY_DIVING_MODE_EXCEPTION");
                intentFilter.addAction("action_toast_booster_success");
                intentFilter.addAction("action_toast_booster_fail");
                intentFilter.addAction("action_toast_common_message");
                intentFilter.addAction("action_toast_wonderful_moment");
                intentFilter.addAction("action_toast_wlan_speed");
                if (AppSupportUtils.isBrightnessSupported() && AppSupportUtils.isGameBrightnessSupported() && TurboUtils.isGameBrightnessEnabled()) {
                    intentFilter.addAction("miui.intent.action.RESTORE_BRIGHTNESS");
                }
            }
        } else {
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.media.action.HDMI_AUDIO_PLUG");
        }
        unregisterWonderfulReceiver();
        ReceiverUtils.register(this, this.mSolteZoReceiver, intentFilter, 2);
        this.mWonderReceiverRegistered = true;
    }

    /**
     * Game turbo on international builds enables IAP when supported, then enters only when the
     * cloud whitelist is "ALL_SUPPORTED" or contains the package as a substring; an empty list
     * enters nothing. Other builds always enter. Video turbo uses the foreground package, and each
     * call notifies GameModeTracker.
     */
    private void startTurbo(TurboMode tbMode) {
        switch (tbMode) {
            case GTB:
                if (Build.IS_INTERNATIONAL_BUILD) {
                    if (DriveModeGuide.isSecurityAddSupported() && isGameTurboIapEnabled()) {
                        GameTurboBooster.getInstance().enableIap(this.mBoosterPkgName);
                    }
                    String whiteList = CloudConfig.getInstance().getTurboWhiteList();
                    if (!TextUtils.isEmpty(whiteList)) {
                        if ("ALL_SUPPORTED".equals(whiteList)) {
                            GameTurboBooster.getInstance().enter(this.mBoosterPkgName);
                        } else if (whiteList.contains(this.mBoosterPkgName)) {
                            GameTurboBooster.getInstance().enter(this.mBoosterPkgName);
                        }
                    }
                } else {
                    GameTurboBooster.getInstance().enter(this.mBoosterPkgName);
                }
                break;
            case VTB: {
                String apk = VideoBoxSettings.getForegroundPackage();
                VideoTurboBooster.getInstance().enter(apk);
                break;
            }
            default:
                break;
        }
        GameModeTracker.getInstance().onStart();
    }

    /**
     * The panel broadcast is delivered on mHandler only from senders holding its permission.
     */
    private void registerPanelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.soltezo.PANNEL_OPEN");
        ReceiverUtils.registerWithPermission(this, this.mPanelReceiver, intentFilter, "com.miui.soltezo.permission.PANNEL_OPEN", this.mHandler, 2);
    }

    /**
     * A null handler is passed, and mJoystickReceiverRegistered is set so game exit unregisters it
     * once.
     */
    private void registerJoystickReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.soltezo.SHOW_JOYSTICK_KEY_MAPPING_VIEW");
        intentFilter.addAction("com.miui.soltezo.DISMISS_JOYSTICK_KEY_MAPPING_VIEW");
        intentFilter.addAction("com.miui.soltezo.ONE_KEY_CLEAN");
        intentFilter.addAction("com.miui.soltezo.SCREEN_SHOT");
        intentFilter.addAction("com.miui.soltezo.SCREEN_RECORD");
        ReceiverUtils.registerWithPermission(this, this.mJoystickReceiver, intentFilter, "com.miui.soltezo.permission.JOYSTICK", null, 2);
        this.mJoystickReceiverRegistered = true;
    }

    /**
     * Game exit leaves turbo, resets it and releases the touch trigger for the package; video exit
     * uses the current foreground package.
     */
    private void stopTurbo(TurboMode tbMode) {
        switch (tbMode) {
            case GTB:
                GameTurboBooster.getInstance().exit(this.mBoosterPkgName);
                GameTurboBooster.getInstance().reset();
                TouchTriggerManager.getInstance().release(this.mBoosterPkgName);
                break;
            case VTB: {
                String apk = VideoBoxSettings.getForegroundPackage();
                VideoTurboBooster.getInstance().exit(apk);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The active web panel is dismissed and the manager's callback released before it is unbound.
     */
    private void releaseTurboController() {
        ActiveWindowManager hardware = ActiveWindowManager.getInstance();
        hardware.dismissWebPanel();
        hardware.refreshManager();
        hardware.releaseManager(Application.getInstance());
    }

    public boolean isPanelOpen() {
        return this.mPanelOpen;
    }

    /**
     * Game mode reports the booster package; other modes report the foreground package from
     * VideoBoxSettings.
     */
    public void trackDockUsage() {
        String pkgName;
        if (this.mDockModeManager.isGameMode()) {
            pkgName = this.mBoosterPkgName;
        } else {
            pkgName = VideoBoxSettings.getForegroundPackage();
        }
        AnalyticsHelper.trackDockShow(VideoBoxSettings.isLandscape(this), pkgName, this.mDockModeManager.getType());
    }

    /**
     * Does nothing when the service is not bound or the package is empty; a remote failure is
     * logged.
     */
    public void manualStartSave() {
        try {
            if (this.mMiGameInterface != null && !TextUtils.isEmpty(this.mBoosterPkgName)) {
                this.mMiGameInterface.manualStartSave(this.mBoosterPkgName);
                Log.i(TAG, "manualStartSave");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "save manual", e);
        }
    }

    /**
     * Returns early on a folded fold device, when the game-size ratio is set, or when
     * migameservice is missing. For sgame or pubgmhd it tracks the switches, and it binds only
     * when the flip device is not folded and at least one record flag is on; the bind runs through
     * LaunchIntentTask on TaskScheduler.
     */
    public void startMiGameService() {
        if (HardwareSupportUtils.isFoldDevice() && this.mFolded) {
            Log.i(TAG, "startMiGameService: folded device");
            return;
        }
        if (PriviTorManager.getGameSizeInfo(this.mBoosterPkgName, UserHandle.getUserId(this.mBoosterUid)).isRatioSet()) {
            Log.i(TAG, "startMiGameService: invalid");
            return;
        }
        if (!GameCenterUtils.isMiGameServiceInstalled(Application.getInstance())) {
            Log.i(TAG, "can't find migameservice");
            return;
        }
        try {
            boolean miGameAi = GameCenterUtils.hasFlagEnabled("key_gb_record_ai", this.mBoosterPkgName);
            boolean miGameManual = GameCenterUtils.hasFlagEnabled("key_gb_record_manual", this.mBoosterPkgName);
            boolean check = LocalConfigReader.isSgameOrPubgMhd(this.mBoosterPkgName);
            if (check) {
                AnalyticsHelper.Record.trackSwitch(miGameAi, miGameManual, this.mBoosterPkgName);
            }
            if (check && !com.miui.common.utils.DeviceUtils.isFlipDeviceFolded() && (miGameAi || miGameManual)) {
                Intent intent = new Intent();
                intent.setAction("com.xiaomi.migameservice.MiTimeControl");
                intent.setPackage("com.xiaomi.migameservice");
                TaskScheduler.getInstance().execute(new LaunchIntentTask(this, intent));
            }
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("start migameservice fail : ");
            sb2.append(e);
            Log.e(TAG, sb2.toString());
        }
    }

    @Override
    protected void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strings) {
        printWriter.println("=== DockWindowManagerService info ===");
        dumpServiceInfo(fileDescriptor, printWriter, strings);
        PerformanceMonitor.getInstance().dump(printWriter);
        printWriter.println();
    }

    /**
     * mCasualModeActive is not cleared on exit, so the game-mode check keeps this false outside
     * game mode.
     */
    public boolean isCasualModeActive() {
        return this.mCasualModeActive && this.mDockModeManager.isGameMode();
    }

    /**
     * Gives false only on Android S or later with the circulate activity on top; a null top
     * component or an older release gives true.
     */
    public boolean isTopNotCirculateActivity() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            ComponentName componentName = TopActivityUtils.getTopComponent(TopActivityUtils.getTaskInfo());
            if (componentName != null) {
                String className = componentName.getClassName();
                return !"com.miui.circulate.world.AppCirculateActivity".equals(className);
            }
            return true;
        }
        return true;
    }

    /** The sidebar line shows only once a dock mode has been entered. */
    public boolean isDockReady() {
        return this.mServiceStarted;
    }

    /** A cold start of the game keeps the toolbox guides on, as for the casual guide. */
    public boolean isLockedForGuide() {
        return this.mColdStart;
    }

    /** The game turbo of the current entry, handed to the toolbox panel with its binding. */
    public Object getGameTurboParams() {
        return GameTurboBooster.getInstance();
    }

    boolean isToastSuppressed() {
        return this.toastShown;
    }

    /**
     * Tips asked for by the dock broadcasts: 100 is the sidebar drag tip (dock settings), 200 the
     * slide-out tip (dock monitor). Other types show nothing.
     */
    void showDockTips(int type) {
        if (type == 100) {
            this.mSidebarController.showSidebarDragTips();
        } else if (type == 200) {
            this.mSidebarController.showSlideOutTipsIfNeeded();
        }
    }

    /** A freeform window opened from the dock was closed: the sidebar comes back. */
    void onFreeformWindowClosed() {
        if (this.mServiceStarted && isSidebarPresent()) {
            this.mSidebarController.showSidebar();
        }
    }

    public boolean isHdmiAudioPlugged() {
        return this.mHdmiAudioPlugged;
    }

    /**
     * Reads the setting through reflection on the platform's secure settings class; devices
     * without fold support and any reflection error give false.
     */
    public boolean isSwipeUpShowing() {
        if (!this.mHardwareSupported) {
            return false;
        }
        try {
            Class<?> miuiSettingsClazz = Class.forName("android.provider.MiuiSettings$Secure");
            return (Boolean) ReflectionUtils.callStaticMethod(
                    miuiSettingsClazz,
                    "getBoolean",
                    new Class[] { ContentResolver.class, String.class, boolean.class },
                    getContentResolver(),
                    "swipe_up_is_showing",
                    Boolean.FALSE);
        } catch (Exception e) {
            Log.e(TAG, "reflect error while get miui settings secure boolean", e);
            return false;
        }
    }

    public boolean isMiGameConnected() {
        return this.mMiGameInterface != null;
    }

    /**
     * Tracks the open with the booster label and asks the remote service to start AI recording; no
     * service or an empty package does nothing.
     */
    public void openAiRecord() {
        try {
            if (this.mMiGameInterface != null && !TextUtils.isEmpty(this.mBoosterPkgName)) {
                AnalyticsHelper.trackOpenAi(getBoosterTypeName());
                this.mMiGameInterface.openAiRecord(this.mBoosterPkgName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "open ai", e);
        }
    }

    /**
     * The button refresh is posted before the remote call, so it runs on mHandler even when this
     * is called from a binder thread.
     */
    public void openManualRecord() {
        try {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (DockWindowManagerService.this.isSidebarPresent()) {
                        DockWindowManagerService.this.mSidebarController.refreshRecordButton();
                    }
                }
            });
            if (this.mMiGameInterface != null && !TextUtils.isEmpty(this.mBoosterPkgName)) {
                AnalyticsHelper.trackOpenManual(getBoosterTypeName());
                this.mMiGameInterface.openManualRecord(this.mBoosterPkgName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "open manual", e);
        }
    }

    /**
     * A bound service only needs the permission check again; an unbound one goes through the whole
     * start path.
     */
    public void onWonderfulFloatFinish() {
        if (isMiGameConnected()) {
            checkMiGamePermission();
        } else {
            startMiGameService();
        }
    }

    /**
     * Guarded like openAiRecord; closing sends no package name to the remote service.
     */
    public void closeManualRecord() {
        try {
            if (this.mMiGameInterface != null && !TextUtils.isEmpty(this.mBoosterPkgName)) {
                AnalyticsHelper.trackCloseManual(getBoosterTypeName());
                this.mMiGameInterface.closeManualRecord();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "close manual", e);
        }
    }

    public void closeAiRecord() {
        try {
            if (this.mMiGameInterface != null && !TextUtils.isEmpty(this.mBoosterPkgName)) {
                AnalyticsHelper.trackCloseAi(getBoosterTypeName());
                this.mMiGameInterface.closeAiRecord();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "close ai", e);
        }
    }

    /**
     * Returns the SolteZoWindowBinder made in onCreate.
     */
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    /**
     * Display changes are handled before height changes; both compare against stored values and do
     * nothing when those values are unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleDisplayChanged(newConfig.uiMode);
        handleScreenHeightChange();
    }

    /**
     * The type holder and binder are created first, so onBind always has a binder. mHandler uses
     * the looper of the thread running onCreate, which is the main thread for a Service. Fold and
     * flip state are read now, so the first display change compares against real values.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.mDockModeManager = new PanelStateHolder();
        this.mBinder = new SolteZoWindowBinder();
        Looper looper = Looper.myLooper();
        this.mHandler = new Handler(looper);
        this.mSidebarController = new DockWindowManager(this, this.mHandler);
        registerDockEventReceiver();
        registerSwipeUpObserver();
        PredownloadUtils.getInstance().initMonitors();
        ScreenStateMonitor.getInstance().init();
        ScreenStateMonitor.getInstance().setListener(() -> postSidebarRefresh());
        TaskScheduler.getInstance().execute(() -> initGameFeatures());
        this.mLastDensityDpi = getResources().getDisplayMetrics().densityDpi;
        ScreenUtils.registerFoldListener(this.mDisplayFoldListener);
        if (ConversationManager.isConversationSupported()) {
            BeautyUtils.getInstance();
        }
        this.mFolded = HardwareSupportUtils.isFoldDevice() && HardwareSupportUtils.isFolded(this);
        this.mLastFlipState = com.miui.common.utils.DeviceUtils.isFlipDeviceFolded();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("onCreate: Service{ DockWindowManagerService , ");
        sb2.append(hashCode());
        sb2.append("}");
        Log.i(TAG, sb2.toString());
        TaskScheduler.getInstance().execute(() -> updateDisplayBoost());
        ServiceLifecycleTracker.getInstance().attach(this);
    }

    /**
     * The sidebar controller is released and set to null, so isSidebarPresent fails for any
     * callback that arrives later; pending fold and dock checks are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSidebarPresent()) {
            this.mSidebarController.release();
            this.mSidebarController.removePanelFloatViews();
            this.mSidebarController.removeSidebar();
            this.mSidebarController.removeAll();
            this.mSidebarController.setToolBoxShowFlag(0);
            this.mSidebarController = null;
        }
        TipWindow.getInstance(this, this.mHandler).destroy();
        this.mHandler.removeCallbacks(this.mPerformanceTask);
        this.mHandler.removeCallbacks(this.mDockCheckTask);
        unregisterDockReceiver();
        ScreenStateMonitor.getInstance().setListener(null);
        ScreenStateMonitor.getInstance().release();
        unregisterSwipeUpObserver();
        ScreenUtils.unregisterFoldListener(this.mDisplayFoldListener);
        PowerModeObserver.unregister(this);
        ServiceLifecycleTracker.getInstance().detach(this);
        Log.i(TAG, "onDestroy: D-WMS");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning 1 (START_STICKY) asks the system to restart the service if it is killed.
        super.onStartCommand(intent, flags, startId);
        return 1;
    }

    /**
     * Turns off the global LUT, then leaves theatre mode with 1003 if cinema mode is on, or
     * otherwise sets the effect to 0; then clears sEnabled.
     */
    public static void resetDisplayEffect() {
        TheatreModeHelper.turnOffGlobalLut();
        if (VideoBoxSettings.isCinemaModeEnabled()) {
            TheatreModeHelper.exitTheatreMode(1003);
        } else {
            FpsHelper.setDisplayEffect(0);
        }
        sEnabled = false;
    }

    /**
     * Only the owner user with a live sidebar can exit. It tears down the parts of exitDockType,
     * then picks the next mode from what is still active, or stops.
     */
    public void exitDockMode(int exitDockType) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("exitDockMode dock type: ");
        sb2.append(exitDockType);
        Log.i(TAG, sb2.toString());
        if (!UserUtils.isOwner() || !isSidebarPresent()) {
            Log.d(TAG, "exitDockMode invalid");
            return;
        }
        this.mSidebarController.removePanelFloatViews();
        this.mSidebarController.hideOrShowSidebar(false, true);
        // The current type is only logged; exitDockType alone decides which mode is torn down.
        int prevDockType = this.mDockModeManager.getType();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("current dock type:");
        sb3.append(prevDockType);
        Log.i(TAG, sb3.toString());
        boolean casualModeEnabled = FeatureFlags.CASUAL_MODE_ENABLED;
        if (casualModeEnabled) {
            GuideManager.getInstance().clearAll();
        }
        if (exitDockType != 1) {
            if (exitDockType != 3) {
                if (exitDockType != 4) {
                    if (exitDockType == 5) {
                        ConversationManager.getInstance().exitConversationMode(this, false);
                        ConversationManager.getInstance().unregisterCommReceiver(this, this.mCommunicationReceiver);
                        if (isSidebarPresent()) {
                            this.mSidebarController.dismissConversationTips();
                        }
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    unregisterActivityListener();
                }
            } else {
                this.mHandler.removeCallbacks(this.mRefreshTask);
                DeviceUtils.unregister(this);
                stopTurbo(TurboMode.VTB);
                this.mHandler.removeCallbacksAndMessages(this.mStateTask);
                // Clears every queued 1001 to 1003 message on the shared main handler.
                sMainHandler.removeCallbacksAndMessages(null);
            }
        } else {
            // Game teardown: joystick, touch and gyro first, then the size alert and saved size
            // info, then turbo, recording, voice, sunlight, macros and the pending game tasks.
            unregisterJoystickReceiver();
            JoystickGameCenterProxy.gameExit();
            GameTouchUtils.stop();
            GyroUtils.releaseGyroBoost();
            Dialog dialog = this.mTipsDialog;
            if (dialog != null) {
                dialog.cancel();
                this.mTipsDialog = null;
            }
            PriviTorManager.saveCurrentGameSizeInfo(this.mBoosterPkgName, UserHandle.getUserId(this.mBoosterUid));
            if (this.mToolBoxFlag) {
                TipWindow.getInstance(this, this.mHandler).dismiss("exit game mode");
                this.mToolBoxFlag = false;
            }
            stopTurbo(TurboMode.GTB);
            PredownloadUtils.getInstance().setGameMode(false);
            stopMiGameService();
            stopVoiceService();
            SunlightModeManager.getInstance().stop();
            if (SidebarStateSwitcher.getInstance().isShowing()) {
                this.mHandler.removeCallbacks(this.mSidebarTask);
                SidebarStateSwitcher.getInstance().hide();
            }
            GameSpaceUtils.getInstance().unregisterReceiver(this, this.mWonderfulReceiver);
            MacroUtil.stopMacroService(getApplicationContext());
            RuneModeManager.getInstance().release();
            this.mHandler.removeCallbacksAndMessages(this.mSaveTask);
            this.mHandler.removeCallbacksAndMessages(this.mMainWindowTask);
            this.mHandler.removeCallbacksAndMessages(this.mMiGameCheckTask);
            SolteZoConnector.getInstance(this).unbind();
            this.mSidebarController.clearGameViews();
            this.mSidebarController.clearRecordViews();
            GameModeManager.getInstance().onExitGame();
            this.mHandler.removeCallbacks(this.mSettingsTask);
            unregisterGameServiceStateChange();
            if (isSidebarPresent()) {
                this.mSidebarController.setGameMode(false);
            }
            if (casualModeEnabled) {
                CasualModeGuide.cancelPending();
            }
            PerformanceMonitor.getInstance().stop();
        }
        if (this.mDockModeManager.isDockShown()) {
            if (!this.mDockModeManager.isCommunicationMode()) {
                this.mHandler.removeCallbacks(this.mCheckFoldTask);
                updateSmallWindowConnection();
                releaseTurboController();
                scheduleSwipeUpCheck();
            }
            // mSolteZoReceiver is removed only when the exit matches the current type, so a stale
            // exit request leaves the active mode's receiver in place.
            if (exitDockType == this.mDockModeManager.getType()) {
                unregisterWonderfulReceiver();
            }
        }
        // The next mode is chosen by priority: game boosting, then video boosting, then an active
        // conversation, then the global dock when it is supported and enabled. Each skips the type
        // being exited. Example: exiting video (3) while game boosting gives type 1 and the
        // sidebar stays. With none of them, the type becomes 0 and the service stops.
        if (BoostModeUtils.isGtbBoosting(this) && exitDockType != 1) {
            this.mDockModeManager.setType(1);
            this.mSidebarController.showSidebar();
        } else if (BoostModeUtils.isVtbBoosting(this) && exitDockType != 3) {
            this.mDockModeManager.setType(3);
            this.mSidebarController.showSidebar();
        } else if (ConversationManager.getInstance().isCommunicating()) {
            this.mDockModeManager.setType(5);
            this.mSidebarController.showSidebar();
        } else if (this.mGlobalDockSupported && DockSettingsStore.isGlobalDockEnabled(this) && exitDockType != 4) {
            this.mDockModeManager.setType(4);
            this.mSidebarController.showSidebar();
        } else {
            this.mDockModeManager.setType(0);
            this.mHandler.removeCallbacks(this.mDockCheckTask);
            this.mSidebarController.removeSidebar();
            this.mServiceStarted = false;
        }
        this.mSidebarController.refreshDockLayout();
        // Vision enhancement is left only on a game exit, and only where it is supported.
        if (exitDockType == 1 && GameBoxVisionEnhanceUtils.isSupported()) {
            GameBoxVisionEnhanceUtils.getInstance().onExitGame();
            GameBoxVisionEnhanceUtils.getInstance().unregisterListener(Application.getInstance());
        }
    }

    public String getBoosterPkgName() {
        return this.mBoosterPkgName;
    }

    public int getBoosterUid() {
        return this.mBoosterUid;
    }

    /**
     * Returns the dock-type holder, so callers can read the current mode.
     */
    public PanelStateHolder getSidebarManager() {
        return this.mDockModeManager;
    }
}
