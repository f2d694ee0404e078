/*
 * Builds the game toolbox's main panel. It inflates its layout, loads the function items for the
 * current game package and uid, and splits them into a first-level list and a drill-down "more
 * tools" list. The first-level list is shown in a four-column grid where hot items span two
 * columns. Each click goes through onClickToolItem, which either acts on a setting directly or
 * opens a sub-panel through ContainerTransition across the main, second and third containers of
 * the ContainerHost given to setRootView. Most sub-panels are created on first use and cached in
 * fields; on back they are swapped out and the clicked item is refreshed, either in this grid or
 * in the more-tools view, and a tracking runnable runs when this view is detached or hidden.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.UserUtils;
import com.miui.soltezo.aihelper.AiHelperView;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.customview.BarrageNoticePageView;
import com.miui.soltezo.customview.BarrageNoticeView;
import com.miui.soltezo.customview.GameDetailView;
import com.miui.soltezo.customview.PageView;
import com.miui.soltezo.customview.VoiceChangerView;
import com.miui.soltezo.customview.recyclerview.UnscrollableGridLayoutManager;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.soltezo.utils.JoystickGameCenterProxy;
import com.miui.soltezo.utils.MemoryCleanUtils;
import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import com.miui.soltezo.utils.ProtectEyeManager;
import com.miui.soltezo.utils.SettingsLauncher;
import com.miui.soltezo.utils.DialogActionHelper;
import com.miui.soltezo.utils.FeatureSupportUtils;
import com.miui.soltezo.utils.ToolboxActions;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.soltezo.utils.VoiceChangeSupport;

import app.soltezo.active.ActiveViewUtils;
import app.soltezo.active.ActiveRepository;
import app.soltezo.active.ActiveInfoType;

import collection.CollectionUtils2;

import norvofen.BackListenerView;

import app.audio.GameAudioUtils;

import kotlin.Unit;

import gamemode.SceneView;
import shoulder.ShoulderKeySettings;

import app.macro.MacroUtil;

import app.settings.AppSettingsPrefs;

import gamespace.GameSpaceUtils;

import app.zenneto.ZenneToManager;

import melveNo.TaskScheduler;

import soltezo.ui.AppAdapter;
import soltezo.ui.ItemViewHolder;

import toolitem.HotItemViewType;
import toolitem.ToolItemViewType;

import types.ActiveType;
import types.ItemVisibility;

import app.dialog.VoiceChangeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.util.HardwareInfo;
import com.miui.gamebooster.windowmanager.newbox.RecordFloatView;
import com.miui.securitycenter.R;

/**
 * Setup happens entirely in the constructor, but rootContainer stays null until setRootView is
 * called, so any click that opens a panel needs the host to be set first.
 */
public class GameToolboxMainView extends ConstraintLayout {
    /**
     * Constructor context, kept for inflating, reading strings and colors, showing toasts and
     * building every sub-panel.
     */
    private final Context context;
    /**
     * Read once from GameTitleStore in initView and passed to the panels and actions that need the
     * game identity, so it is fixed for this view's lifetime.
     */
    private String gamePackageName;
    private int gameUid;

    /**
     * Raw list of FunctionItem entries, filled by splitFunctionData; getSpanSize casts each entry
     * back, and positions here are the grid positions used for refreshes.
     */
    private final List mainFunctions = new ArrayList<>(); // 1级展示item
    /**
     * Entries that follow the fixed more-tools item; handed to MoreToolsView each time that item
     * is clicked.
     */
    private final List moreFunctions = new ArrayList<>(); // 更多item
    private RecyclerView recyclerView;
    private AppAdapter toolAdapter;
    private VoiceChangerView voiceChangeView;// pane
    /**
     * Created on the first more-tools click and reused; refreshItemState sends refreshes here when
     * the click came from the drill-down list.
     */
    private MoreToolsView moreToolsView;
    private BackListenerView backView; // pane 准星
    private PageView pageView; // pane 弹幕
    private GameDetailView gameDetailView; // pane 滤镜
    private SceneView sceneView; // pane 场景
    private RecordFloatView recordFloatView; // 录屏

    // nullable
    @Nullable private Runnable detachRunnable;

    // 亮度
    private View.OnClickListener brightnessListener;

    // 面板所挂载的容器
    private ContainerHost rootContainer;

    /**
     * Inflation constructor; forwards with a default style attribute of 0.
     */
    public GameToolboxMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameToolboxMainView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as the default style resource, so only the theme attribute and the XML
        // attributes style this layout.
        super(context, attrs, defStyleAttr, 0);

        this.context = context;

        initView();
    }

    /**
     * The game identity must be read before initRecyclerView, since the function data and both
     * item types are built from it.
     */
    private void initView() {
        Log.d("GameToolboxMainView", "init GameToolboxMainView");

        // Inflates with this view as the parent, so the layout's children become direct children
        // of this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.game_toolbox_main_view_view, this);

        gamePackageName = GameTitleStore.getCurrentPackage();
        gameUid = GameTitleStore.getUid();

        initRecyclerView();
    }

    /**
     * Builds the grid in a fixed order: load data, record tracking, split into main and more
     * lists, then set the layout manager, item types, data, adapter and decoration.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.game_toolbox_main_view_recycler_view);
        // On Android 10 and later, force-dark is switched off for the list when it is currently
        // allowed, so the system does not recolor the items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (RecyclerForceDarkQuery.isAllowed(recyclerView)) {
                RecyclerForceDarkSetter.setAllowed(recyclerView, false);
            }
        }

        // Function items for this game come from ActiveRepository; they are split below, so the
        // order of this list decides what lands in the first level.
        List<FunctionItem> functionData = ActiveRepository.getInstance()
                .buildFunctionData(context, gamePackageName, gameUid);
        GameToolBox2BuryPoint.saveAIFunctionSupport(functionData);
        // switchTab receives the mainFunctions list object before splitFunctionData fills it on
        // the next line; the returned runnable is kept for detach and hide.
        detachRunnable = GameToolBox2BuryPoint.switchTab(mainFunctions);

        splitFunctionData(functionData);

        // Four columns per row: a hot item takes two and any other item one, so hot, normal,
        // normal fills one row exactly.
        GridLayoutManager layoutManager = new UnscrollableGridLayoutManager(context, 4);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position indexes mainFunctions directly, which relies on the adapter showing
                // that list in the same order.
                FunctionItem functionItem = (FunctionItem) mainFunctions.get(position);
                return functionItem.getToolType() == ItemVisibility.HOT ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        toolAdapter = new AppAdapter(context);

        // Handler for regular items: after the base handling, the item's red point is marked as
        // shown for this game, then the shared click path runs with the main-grid flag.
        ToolItemViewType typeClickListener = new ToolItemViewType(gamePackageName, gameUid) {
            @Override
            public void onDisplayItemClick(int index, ItemViewHolder viewHolder, FunctionItem toolItem) {
                super.onDisplayItemClick(index, viewHolder, toolItem);
                ActiveRepository.getInstance().markRedPointShow(gamePackageName, toolItem);
                onToolItemClickInternal(index, viewHolder, toolItem);
            }
        };

        // Handler for hot items: onItemShown, after the base call, passes the item to the same
        // click path as a regular click.
        HotItemViewType hotItemType = new HotItemViewType() {
            @Override
            public void onItemShown(int index, ItemViewHolder viewHolder, FunctionItem toolItem) {
                super.onItemShown(index, viewHolder, toolItem);
                onToolItemClickInternal(index, viewHolder, toolItem);
            }
        };

        // Both handlers are registered on one adapter; the hot handler is also passed to the grid
        // decoration below.
        toolAdapter.registerType(hotItemType);
        toolAdapter.registerType(typeClickListener);

        // The adapter gets the first-level items only; the remaining items are shown only in
        // MoreToolsView.
        toolAdapter.replaceItems(mainFunctions);

        recyclerView.setAdapter(toolAdapter);

        GameGridItemDecoration decoration = new GameGridItemDecoration(context, hotItemType);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * @param indexInList : 索引
     * @param isChildList : 是否是下钻后push的列表
     */
    private void showBackView(int indexInList, boolean isChildList) {

        // Shared container rule for stacked panels: from the main grid (false) the panel slides
        // into the second container over the main one; from the drill-down list (true) it slides
        // into the third over the second.
        ViewGroup mainContainer = isChildList
                ? rootContainer.getSecondContainer() : rootContainer.getMainContainer();

        ViewGroup subContainer = isChildList ? rootContainer.getThirdContainer()
                : rootContainer.getSecondContainer();

        // The crosshair panel is built once; its back listener keeps the containers, flag and
        // index of the call that created it.
        if (backView == null) {
            backView = new BackListenerView(context, gamePackageName, gameUid);
            backView.setOnBackListener(
                    v -> onBackViewDismiss(subContainer, mainContainer, isChildList, indexInList, v));
        }

        // The panel is shown again on each click, reusing the cached instance.
        ContainerTransition.getInstance().showPanel(backView, subContainer, mainContainer);
    }

    private void onBackViewDismiss(ViewGroup subContainer, ViewGroup mainContainer,
                                   boolean isChildList, int indexInList, View v) {
        // Swaps the crosshair panel back out before refreshing the item, so the refreshed item is
        // visible once the panel is gone.
        ContainerTransition.getInstance().replaceView(backView, subContainer, mainContainer);
        refreshItemState(isChildList, indexInList);
    }

    /**
     * Same container rule as showBackView, but a cached scene view is refreshed before it is shown
     * again.
     */
    private void showSceneView(int indexInList, boolean isChildList, FunctionItem item) {
        ViewGroup mainContainer = isChildList
                ? rootContainer.getSecondContainer() : rootContainer.getMainContainer();

        ViewGroup subContainer = isChildList ? rootContainer.getThirdContainer()
                : rootContainer.getSecondContainer();

        if (sceneView == null) {
            sceneView = new SceneView(context, gamePackageName, gameUid);
            // The back listener updates the scene item's icon and subtitle from the shoulder-key
            // setting before closing the panel.
            sceneView.setOnBackListener(
                    v -> refreshFunctionItem(item, subContainer, mainContainer, isChildList, indexInList, v));
        } else {
            sceneView.refresh();
        }

        ContainerTransition.getInstance().showPanel(sceneView, subContainer, mainContainer);
    }

    /**
     *
     * @param isChildList : 这个参数表示通过RootView，调到的Pane，还是叠在原有Pane上
     *                    true 表示叠在原有的Pane上，false表示通过rootView调到的Pane
     */
    void refreshFunctionItem(FunctionItem functionItem,
                                     ViewGroup subContainer, ViewGroup mainContainer,
                                     boolean isChildList, int indexInList, View v) {
        // The shoulder-key setting for this game decides both the icon and the subtitle written
        // into the scene item.
        boolean isEnable = ShoulderKeySettings.getSettings(gamePackageName, gameUid).isEnabled();
        // Icon choice: enabled in dark mode gives the _item_2 drawable, enabled in light mode
        // gives the AI helper card icon, and disabled gives the plain item drawable in either
        // theme.
        int resoureId = isEnable ? com.miui.common.utils.ThemeUtils.isDarkMode(context) ? R.drawable.game_toolbox_main_view_function_item_2 : R.drawable.ai_helper_card_view_icon_res : R.drawable.game_toolbox_main_view_function_item;
        // The item is changed before the panel swap and refresh, so the redrawn cell shows the new
        // icon and subtitle.
        functionItem.setResId(resoureId);
        functionItem.setSubtitle(context.getString(isEnable ? R.string.scene_adapter_second_label : R.string.scene_adapter_first_label));
        ContainerTransition.getInstance().replaceView(sceneView, subContainer, mainContainer);

        refreshItemState(isChildList, indexInList);
    }

    /**
     * A performance page is always opened from the main grid into the second container, so it is
     * closed back over the main container; the view argument is not used.
     */
    void dismissOptionPage(OptionPageView optionPageV, View v) {
        ContainerTransition.getInstance().replaceView(optionPageV, rootContainer.getSecondContainer(),
                rootContainer.getMainContainer());
    }

    /**
     * Back callback for the AI helper panel, reached through GameToolboxSupplier; it swaps the
     * panel out of the second container back to the main one.
     */
    public Unit dispatchAiHelper(AiHelperView aiHelperView) {
        ContainerTransition.getInstance().replaceView(aiHelperView, rootContainer.getSecondContainer(),
                rootContainer.getMainContainer());
        // Returns null because the back listener callback only needs a Unit type, not a
        // value.
        return null;
    }

    /**
     * 关闭更多工具
     */
    void dismissMoreTools(View v) {
        // Closes the drill-down list; the view stays cached in moreToolsView for the next open.
        ContainerTransition.getInstance().replaceView(moreToolsView, rootContainer.getSecondContainer(),
                rootContainer.getMainContainer());
    }

    private void dismissPageView(ViewGroup subContainer, ViewGroup mainContainer,
                                 boolean isChildList, int indexInList, View v) {
        // Closes the barrage panel with the containers captured when it was created, then
        // refreshes the item in the list it came from.
        ContainerTransition.getInstance().replaceView(pageView, subContainer, mainContainer);
        refreshItemState(isChildList,indexInList) ;
    }

    private void dismissGameDetail(ViewGroup subContainer, ViewGroup mainContainer,
                                   boolean isChildList, int indexInList, View v) {
        // Closes the filter panel the same way, then refreshes the opening item.
        ContainerTransition.getInstance().replaceView(gameDetailView, subContainer, mainContainer);
        refreshItemState(isChildList,indexInList) ;
    }

    /**
     * @param index item 位置
     */
    void onVoiceChangeDismiss(int index) {
        // The voice changer always opens over the main grid in the second container, so it closes
        // there and refreshes the main-grid item at the given index.
        ContainerTransition.getInstance().replaceView(voiceChangeView,
                rootContainer.getSecondContainer(), rootContainer.getMainContainer());

        notifyItemChangedAt(index);
    }

    /**
     * Index is an adapter position of the main grid; nothing happens before the adapter exists.
     */
    private void notifyItemChangedAt(int index) {
        if (null != toolAdapter) {
            toolAdapter.notifyItemChanged(index);
        }
    }

    /**
     * @param isChildList 是否是下钻的列表
     * @param positionInList item的位置
     */
    private void refreshItemState(boolean isChildList, int positionInList) {
        // moretool的刷新
        boolean needRefreshChild = isChildList && null != moreToolsView;

        // A refresh goes to the drill-down list only when the click came from it and that view
        // exists; otherwise the main-grid item at the same position is refreshed.
        if (needRefreshChild) {
            moreToolsView.refreshItem(positionInList);
        } else {
            notifyItemChangedAt(positionInList);
        }
    }

    /**
     * 主列表点击回调
     */
    private void onToolItemClickInternal(int index, ItemViewHolder holder, FunctionItem item) {
        // Clicks from the main grid always pass false for the drill-down flag.
        onClickToolItem(index, false, holder, item );
    }

    /**
     * Dispatches one click by the item's type, then checks feature support and records click
     * tracking; MoreToolsView may call this with the flag set to true.
     */
    public void onClickToolItem(int index, boolean isChildList, ItemViewHolder holder, FunctionItem item) {
        ActiveType activeType = item.getType();

        Log.i("GameToolboxMainView", "onClickToolItem: " + activeType);

        // Only the game audio and eye-protect branches set these; every other type reports null
        // for both to functionClick.
        String value = null;
        String track = null;

        switch (activeType) {
            case DRARIRO:
                ToolboxActions.openDrariro(context);
                break;
            case HANGUP:
                ToolboxActions.startHangup(context);
                break;
            case DND:
                ToolboxActions.toggleDnd(context, holder.itemView, true);
                break;

            case GAME_AUDIO:
                ToolboxActions.toggleGameAudio(context, holder.itemView);
                track = "game_sound";
                // Read after the toggle, so the value is "1" when the effect is now on and "0"
                // when off.
                value = GameAudioUtils.isGameSoundEffectEnabled() ? "1":"0";
                break;
            case EYE_PROTECT:
                ToolboxActions.toggleEyeProtect(context, holder.itemView, gamePackageName);
                track = "game_eyeprotetion";
                // Eye-protect state is looked up by package and by the user id derived from the
                // uid in GameTitleStore.
                value = ProtectEyeManager.Companion.getInstance().isEnabled(
                        gamePackageName, UserUtils.getUserId(GameTitleStore.getUid())) ? "1":"0";
                break;
            case GAME_MACRO:
                //开启宏设置页
                MacroUtil.startMacroService(context, gamePackageName, gameUid, true);
                break;
            case VOICECHANGER:
                // May show a prompt dialog before the voice changer panel opens.
                requestVoiceChange(context, index);
                break;
            case ONEKEYCLEAN:
                onKeyClean();
                break;
            case QUICKSCREENSHOT:
                ToolboxActions.takeScreenshot(context);
                break;
            case RECORD:
                ToolboxActions.startRecord(context);
                break;
            case BARRAGE_NOTICE:
                ToolboxActions.toggleBarrageNotice(context, holder.itemView);
                break;
            case BARRAGE_NOTICE_v2:
            case BARRAGE_NOTICE_V3:
                showBarrageNotice(index, activeType, isChildList);
                break;
            case GAME_TIME:
                ToolboxActions.toggleGameTime(context, holder.itemView, gamePackageName);
                // Game time refreshes its item here, in whichever list it came from.
                refreshItemState(isChildList, index);
                break;
            case GAMEBRIGHTNESS:
                // The clicked cell is passed so its icon and text color can follow the brightness
                // flag.
                updateVoiceSelected(context, holder.itemView);
                break;
            case PERFORMANCE_CONFIG:

                // A new performance page is built on every click, unlike the cached panels, and
                // its back listener closes that same instance.
                OptionPageView page = new OptionPageView(context);
                page.setRootView(rootContainer);
                page.setOnBackClickListener(v -> dismissOptionPage(page, v));

                ContainerTransition.getInstance().showPanel(page, rootContainer.getSecondContainer(),
                        rootContainer.getMainContainer());
                break;
            case NORVOFEN:
                // 准星
                showBackView(index, isChildList);
                break;
            case WONDERFULE_MOMENT:
                showRecordFloat(index, isChildList);
                break;
            case GAME_MORE_TOOLS:
                // 下钻 更多工具的item
                if (moreToolsView == null) {
                    moreToolsView = new MoreToolsView(context);
                }
                moreToolsView.setMoreToolsFunctionData(moreFunctions);
                moreToolsView.setMainView(this);
                moreToolsView.setOnBackClickListener(v -> dismissMoreTools(v));

                ContainerTransition.getInstance().showPanel(moreToolsView, rootContainer.getSecondContainer(),
                        rootContainer.getMainContainer());
                break;
            case SETTINGS:
                SettingsLauncher.open(context);
                break;
            case WIFI:
                ToolboxActions.toggleWifi(context, holder.itemView);
                break;
            case SIMCARD:
                ToolboxActions.toggleSimCard(context, holder.itemView);
                break;
            case GAME_AI_SERVICE:
                // A new AI helper panel is built on every click; bindPackage runs after the panel
                // has been shown.
                AiHelperView aiHelperView = new AiHelperView(context);

                aiHelperView.setBackListener(new GameToolboxSupplier(this, aiHelperView));

                ContainerTransition.getInstance().showPanel(aiHelperView, rootContainer.getSecondContainer(),
                        rootContainer.getMainContainer());

                aiHelperView.bindPackage(gamePackageName);

                break;
            case GAME_AI_QA:
                String url = item.getDeeplink();
                Log.i("GameToolboxMainView", "AI_QA link: " + url);

                // An empty or null deep link does nothing in this branch.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    int result = TopActivityUtils.openUri(context, uri, null, R.string.game_center_helper_toast_text, true);
                    // Only a result of 2 from openUri triggers an extra feature check with a null
                    // type.
                    if (result == 2) {
                        FeatureSupportUtils.ensureFeatureSupported(context, null);
                    }
                }

                break;
            case GAMEMODE:
                showSceneView(index, isChildList, item);
                break;
            case GAME_FILTER:
                showGameDetail(index, isChildList);
                break;
            case JOYSTICK_KEY_MAPPING:
                JoystickGameCenterProxy.showJoystickKeyMappingPanel();
                break;
            case GYRO_BOOST:
                // The toggle runs first, then the resulting state picks the tracking key; this
                // type uses its own tracking and is skipped by functionClick below.
                GyroUtils.toggleGyroBoost(gamePackageName, holder.itemView);

                HashMap<String, String> map = new HashMap<>();
                if (GyroUtils.checkGyroBoostEnabled()) {
                    map.put("game_gyroscope_on", "game_gyroscope_on");
                } else {
                    map.put("game_gyroscope_off", "game_gyroscope_off");
                }
                GameToolBox2BuryPoint.trackClick(map, true);
                break;
            case SLOW_CHARGING:
                DialogActionHelper.onSlowChargingClick(holder.itemView);
                break;
            case SHOULDER_KEY:
                ZenneToManager.getInstance().show(gamePackageName);
                break;
            case NONE:
                int id = item.getFunctionId();
                // A NONE item with function id 0 is treated as an activity entry found by data id;
                // any other id does nothing here.
                if (id == 0) {
                    String dataId = item.getDataId();

                    ActiveModel activeModel = ActiveRepository.getInstance()
                            .findModelByDataId(gamePackageName, dataId);
                    if (activeModel != null) {
                        // The uid is set only when a model is found; handleClick is called either
                        // way, with null when nothing matched.
                        activeModel.setUid(gameUid);
                    }
                    ActiveViewUtils.handleClick(context, activeModel, ActiveInfoType.GTB);
                }
                break;
            default:
                break;
        }

        // Runs after every branch, including NONE and default.
        FeatureSupportUtils.ensureFeatureSupported(context, activeType);

        if (activeType != ActiveType.GYRO_BOOST) { // 单独使用上面的埋点
            GameToolBox2BuryPoint.functionClick(item, index, isChildList, track, value);
        }
    }

    /**
     * Replaces any earlier listener; pass null to stop the callback.
     */
    public void setOnBrightnessChange(View.OnClickListener listener) {
        brightnessListener = listener;
    }

    private void requestVoiceChange(Context context, int index) {
        // The prompt shows only when VoiceChangeSupport asks for one and the TurboUtils voice flag
        // is off; confirming sets the flag and opens the panel, canceling leaves both unchanged.
        if (VoiceChangeSupport.needsPrompt(context) && !TurboUtils.isXunyouVoiceEnabled()) {
            String dialogToast = context.getString(R.string.game_toolbox_main_view_dialog_toast);
            String supportMsg = context.getString(R.string.game_toolbox_main_view_support_msg);
            String joinBtn = context.getString(R.string.game_toolbox_main_view_join_btn);
            String link = "https://xunyou.mobi/article-4584.html";
            VoiceChangeDialog.getInstance()
                    .showDialog(context, dialogToast, supportMsg, joinBtn, link, "xunyou_voice",
                            new VoiceChangeDialog.VoiceChangeCallback() {
                                @Override
                                public void onConfirm() {
                                    TurboUtils.setXunyouVoiceEnabled(true);
                                    showVoiceChangeView(index);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
        } else {
            showVoiceChangeView(index);
        }
    }

    private void showVoiceChangeView(int index) {
        Log.i("GameToolboxMainView", "showVoiceChangeView: " + index);
        // The panel is built once, with its back action tied to the index of the call that created
        // it and its status listener taken from the host.
        if (voiceChangeView == null) {
            voiceChangeView = new VoiceChangerView(context);
            voiceChangeView.setOnStatusChangeListener(rootContainer.getStatusListener());
            voiceChangeView.setBackClick(() -> onVoiceChangeDismiss(index));
        }
        ContainerTransition.getInstance().showPanel(voiceChangeView,
                rootContainer.getSecondContainer(), rootContainer.getMainContainer());
    }

    private void onKeyClean() {
        // The first toast shows at once; the result toast follows after the delay below.
        Toast.makeText(context, context.getString(R.string.game_toolbox_main_view_toast_text), Toast.LENGTH_SHORT).show();
        // The free-memory reading is made non-negative, divided by 1048576 (1024 × 1024) and
        // truncated to int before being stored.
        final int freeBefore = (int) (Math.abs(HardwareInfo.getFreeMemory()) / 1048576);
        Log.d("GameToolboxMainView", "onKeyClean, begin:" + freeBefore);

        // After 1.5 seconds the freed amount is the absolute difference of the two readings: 800
        // before and 1100 after gives 300 in the toast.
        postDelayed(new Runnable() {
            public void run() {
                Log.d("GameToolboxMainView", "get post result");
                int result = Math.abs(freeBefore - (int) (Math.abs(HardwareInfo.getFreeMemory()) / 1048576));
                Log.d("GameToolboxMainView", "onKeyClean result:" + result);
                Toast.makeText(context, context.getString(R.string.game_toolbox_main_view_toast_text_2, Math.abs(result)), Toast.LENGTH_SHORT).show();
            }
        }, 1500L);
        Log.d("GameToolboxMainView", "post Delayed");
        // The clean broadcast is sent from TaskScheduler through a runnable that holds this view
        // only weakly.
        TaskScheduler.getInstance().execute(new BroadcastRunnable(this));
    }

    /**
     * Static so it holds no implicit reference to the view; it does nothing once the view has been
     * collected.
     */
    private static class BroadcastRunnable implements Runnable {
        private final WeakReference viewRef;

        public BroadcastRunnable(GameToolboxMainView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void run() {
            if (viewRef != null) {
                GameToolboxMainView view = (GameToolboxMainView) viewRef.get();
                if (view != null) {
                    // The clean list is built with the view's context and sent in a broadcast to
                    // the package named in the call.
                    ArrayList data = MemoryCleanUtils.getCleanList(view.context);
                    Log.i("GameToolboxMainView", "send broadcast");
                    MemoryCleanUtils.sendCleanBroadcast(view.context, "com.miui.securitycenter", data);
                }
            }
        }
    }

    /**
     * Same container rule as showBackView; the panel type is chosen only on the first call, a page
     * view for V3 and a plain notice view otherwise.
     */
    private void showBarrageNotice(int index, ActiveType activeType, boolean isChild) {
        ViewGroup mainContainer = isChild
                ? rootContainer.getSecondContainer() : rootContainer.getMainContainer();

        ViewGroup subContainer = isChild
                ? rootContainer.getThirdContainer() : rootContainer.getSecondContainer();

        if (pageView == null) {
            if (activeType == ActiveType.BARRAGE_NOTICE_V3) {
                BarrageNoticePageView barragePageView = new BarrageNoticePageView(getContext());
                pageView = barragePageView;
                // Page navigation for V3: a new page container is added under subContainer and
                // swapped in over its parent, while going back removes the container and swaps the
                // page view back in.
                barragePageView.setPageChangeListener(new PageView.PageChangeListener() {
                    @Override
                    public void onPageBack(ViewGroup container) {
                        // Going back, the page's container is dropped and slides out while the page
                        // slides back in; when pages switch, the new one is added under
                        // subContainer and slides in over the old one.
                        ContainerTransition.getInstance().removeFromParent(container);

                        boolean isSelf = true;
                        ContainerTransition.getInstance().animateSwap(container, pageView, isSelf);
                    }

                    @Override
                    public void onPageChanged(ViewGroup parent, ViewGroup container) {
                        ContainerTransition.getInstance().addView(container, subContainer);

                        boolean isSelf = false;
                        ContainerTransition.getInstance().animateSwap(container, parent, isSelf);
                    }
                });
            } else {
                pageView = new BarrageNoticeView(getContext());
            }

            // The back listener keeps the containers, flag and index of the first call.
            pageView.setOnBackClickListener(
                    v -> dismissPageView(subContainer, mainContainer, isChild, index, v));
        }

        ContainerTransition.getInstance().showPanel(pageView, subContainer, mainContainer);
    }

    /**
     * Same container rule as showBackView; the filter panel is built once for this game package.
     */
    private void showGameDetail(int index, boolean isChild) {
        ViewGroup mainContainer = isChild
                ? rootContainer.getSecondContainer() : rootContainer.getMainContainer();

        ViewGroup subContainer = isChild
                ? rootContainer.getThirdContainer() : rootContainer.getSecondContainer();

        if (gameDetailView == null) {
            gameDetailView = new GameDetailView(getContext(), gamePackageName);
            gameDetailView.setOnBackClickListener(
                    v -> dismissGameDetail(subContainer, mainContainer, isChild, index, v));
        }

        ContainerTransition.getInstance().showPanel(gameDetailView, subContainer, mainContainer);
    }

    /**
     * 显示录屏面板
     */
    private void showRecordFloat(int indexInList, boolean isChildList) {
        ViewGroup mainContainer = isChildList
                ? rootContainer.getSecondContainer() : rootContainer.getMainContainer();

        ViewGroup subContainer = isChildList
                ? rootContainer.getThirdContainer() : rootContainer.getSecondContainer();

        // The record panel is built once; its action and back callbacks both send the finish
        // action, swap the panel out and refresh the opening item.
        if (recordFloatView == null) {
            recordFloatView = new RecordFloatView(context, gamePackageName);
            recordFloatView.setListener(new RecordFloatView.RecordFinishListener() {
                @Override
                public void onActionClick() {
                    // 通知录屏结束
                    GameSpaceUtils.getInstance()
                            .sendAction(context, "com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");

                    ContainerTransition.getInstance().replaceView(
                            recordFloatView, subContainer, mainContainer);

                    refreshItemState(isChildList, indexInList);
                }

                @Override
                public void onBackPressed() {
                    GameSpaceUtils.getInstance()
                            .sendAction(context, "com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");

                    ContainerTransition.getInstance().replaceView(
                            recordFloatView, subContainer, mainContainer);

                    refreshItemState(isChildList, indexInList);
                }

                @Override
                public void onManualRecordChanged() {
                    // With manual recording flagged on for this game, both stored point
                    // coordinates are set to -1 and manual recording is reset; otherwise recording
                    // starts.
                    if (GameCenterUtils.hasFlagEnabled("key_gb_record_manual", gamePackageName)) {
                        // 清空数据
                        AppSettingsPrefs.putInt("key_point_x" + gamePackageName, -1);
                        AppSettingsPrefs.putInt("key_point_y" + gamePackageName, -1);

                        GameSpaceUtils.getInstance()
                                .resetManualRecord(context, gamePackageName);
                    } else {
                        GameSpaceUtils.getInstance().startRecord();
                    }
                }
            });
        }

        ContainerTransition.getInstance().showPanel(recordFloatView, subContainer, mainContainer);

        // After the panel is shown, the manual-record red point is cleared and the
        // wonderful-moment red-point setting is written as 3.
        TouchPrefUtils.clearRedPoint("manual_record");
        AppSettingsPrefs.putInt("wonderful_moment_red_point", 3);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass is called first, then the tracking runnable runs if switchTab gave one.
        super.onDetachedFromWindow();
        if (null != detachRunnable) {
            detachRunnable.run();
        }
    }

    /**
     * The listener is called with a null view before the cell is updated; a cell without the image
     * does not change its look.
     */
    private void updateVoiceSelected(Context context, View v) {
        if (null != brightnessListener) {
            brightnessListener.onClick(null);
        }

        ImageView imageview = v.findViewById(R.id.game_toolbox_main_view_imageview);

        // When the brightness flag is on, the icon is selected and the label gets the first color;
        // otherwise the icon is deselected and the label gets the second color.
        if (imageview == null) {
            return;
        } else if (TurboUtils.isGameBrightnessEnabled()) {
            imageview.setSelected(true);
            TextView tv = v.findViewById(R.id.game_toolbox_main_view_tv);
            tv.setTextColor(context.getResources().getColor(R.color.game_toolbox_main_view_tv_text_color));
        } else {
            imageview.setSelected(false);
            TextView tv = v.findViewById(R.id.game_toolbox_main_view_tv);
            tv.setTextColor(context.getResources().getColor(R.color.game_toolbox_main_view_tv_text_color_2));
        }
    }

    /**
     * Must be called before any click that opens a panel, since every panel method reads the
     * host's containers.
     */
    public void setRootView(ContainerHost rootView) {
        this.rootContainer = rootView;
    }

    /**
     * Empty input returns before clearing, so both lists keep their old contents.
     */
    private void splitFunctionData(List<FunctionItem> functionData) {
        if (CollectionUtils2.isEmpty(functionData)) {
            return;
        }

        mainFunctions.clear();
        moreFunctions.clear();

        // Items go to the main list until the fixed more-tools item is reached; that item also
        // stays in the main list and everything after it goes to moreFunctions.
        boolean mainIndex = true; // 1级位置
        for (FunctionItem item : functionData) {
            // Example: A, B, more-tools, C, D gives main A, B, more-tools and more C, D; if the id
            // never appears, every item stays in the main list.
            if (item.getFunctionId() == 10020199) { // '更多工具'需要显示在主列表
                mainFunctions.add(item);
                mainIndex = false; // 后续的item都不在主列表
            } else if (mainIndex) {
                mainFunctions.add(item);
            } else {
                moreFunctions.add(item);
            }
        }

        Log.i("GameToolboxMainView", "splitFunctionData: mainFunction = " + mainFunctions.size()
                + " moreFunction = " + moreFunctions.size());
    }

    /**
     * Single-method callback that receives the clicked view.
     */
    public interface ClickCallback {
        void onClick(View view);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE run the tracking runnable, in addition to any run on detach.
        if (visibility != View.VISIBLE) {
            if (null != detachRunnable) {
                detachRunnable.run();
            }
        }
    }
}
