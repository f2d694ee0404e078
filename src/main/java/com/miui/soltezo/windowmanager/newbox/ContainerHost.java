/*
 * Inflates the game toolbox host: a blurred panel with rounded corners, three frame containers, a
 * two-tab radio group, an icon, a red-dot image, a toolbox view and a game-center view. The
 * constructor writes the label and index into GameTitleStore before inflating, and then reads
 * three flags back from that store. updateView turns those flags into the visible layout branch,
 * the checked tab, the bold tab, the visible content view and the red dot, and reports a shown
 * event. onCheckedChanged rewrites the flags when a tab is chosen and calls updateView again.
 * Getters expose the frame containers and the status callback to other code.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dock.DockWindowManager;
import app.dock.VisibilityCallback;
import app.resources.ResourceLoader;
import app.shield.GtbSupport;
import com.miui.common.utils.BlurUtils;
import collection.CollectionUtils2;
import com.miui.common.utils.ImageLoader;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.TextStyleUtils;
import com.miui.gamecenter.ui.GameCenterMainView;
import constants.DockSettingsStore;

import java.util.HashMap;
import java.util.Map;
import com.miui.securitycenter.R;

// 游戏中心主容器，负责管理工具箱和游戏中心的显示
public class ContainerHost extends ConstraintLayout implements RadioGroup.OnCheckedChangeListener {

    private final Context context;
    private FrameLayout mainContainer;

    private FrameLayout secondContainer;
    private FrameLayout thirdContainer;
    private ImageView icon;
    private RadioGroup tabGroup;
    private RadioButton gameCenterTab;
    private RadioButton gameModeTab;
    private ImageView redDot;
    private GameToolboxMainView toolboxView;
    private View gameCenterView;
    /**
     * True when the store reports game-center support; it picks which of the two top-level layout
     * branches updateView shows.
     */
    private boolean supportGameCenter;
    /**
     * When true, the game-center view is shown and the toolbox is hidden; it is read from the
     * store at init and changed afterwards only by tab clicks.
     */
    private boolean showGameCenter;
    /**
     * Read from the store at init and set back to false when the game-mode tab is chosen; nothing
     * here ever sets it to true again.
     */
    private boolean showGameCenterRedDot;
    /**
     * Only stored and returned by getStatusListener; nothing in this class calls it.
     */
    private VisibilityCallback statusListener;
    private boolean isLeft;

    public ContainerHost(Context context, String label, int index, boolean isLeft, boolean flagEnabled) {
        super(context);
        this.context = context;
        this.isLeft = isLeft;
        Log.d("GameTurboMainView", "GameTurboMainView: " + label + " " + index + " mLeft" + this.isLeft);
        // These values are stored before initViews runs, because initViews reads other values back
        // from GameTitleStore.
        GameTitleStore.setCurrentPackage(label);
        GameTitleStore.setCachedLevel(index);
        initViews();
    }

    private void initViews() {
        Log.d("GameTurboMainView", "init GameTurboMainView");
        LayoutInflater.from(context).inflate(R.layout.container_host_views, this);
        applyBackground();
        mainContainer = findViewById(R.id.container_host_main_container);
        secondContainer = findViewById(R.id.container_host_second_container);
        thirdContainer = findViewById(R.id.container_host_third_container);
        icon = findViewById(R.id.container_host_icon);

        tabGroup = findViewById(R.id.container_host_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        gameCenterTab = findViewById(R.id.container_host_game_center_tab);
        gameCenterTab.setText(CollectionUtils2.useAlternateTitle() ?
                R.string.container_host_game_center_tab_text_2 : R.string.container_host_game_center_tab_text);
        gameModeTab = findViewById(R.id.container_host_game_mode_tab);
        TextStyleUtils.applyStyle(gameCenterTab);
        TextStyleUtils.applyStyle(gameModeTab);

        redDot = findViewById(R.id.container_host_red_dot);
        toolboxView = findViewById(R.id.container_host_toolbox_view);
        // Gives the toolbox view a reference back to this host.
        toolboxView.setRootView(this);
        gameCenterView = findViewById(R.id.container_host_game_center_view);

        supportGameCenter = GameTitleStore.isGameCenterSupported();
        showGameCenter = GameTitleStore.isAiFunctionsSupported();
        showGameCenterRedDot = GameTitleStore.isGameToolsSupported();
        // The three flags must be read before updateView, which derives every visibility from
        // them.
        updateView();
    }

    private void applyBackground() {

        BlurUtils.applyBlurBackground(
                this, R.color.container_host_apply_background_background, this.context
        );

        // Corner radius in pixels from a dimension resource, applied after the blur background has
        // been set.
        int radius = getResources().getDimensionPixelOffset(R.dimen.container_host_radius);
        BlurUtils.setRoundCorner(this, radius);
    }

    // 更新视图显示状态
    private void updateView() {
        Log.i("GameTurboMainView", "updateView: supportGameCenter = " + supportGameCenter
                + " mShowGameCenter = " + showGameCenter + " mShowGameCenterRedDot = " + showGameCenterRedDot);
        // 根据是否支持游戏中心来显示或隐藏相应的视图
        findViewById(R.id.container_host_view).setVisibility(supportGameCenter ? VISIBLE : GONE);
        findViewById(R.id.container_host_view_2).setVisibility(supportGameCenter ? GONE : VISIBLE);

        if (supportGameCenter) {

            // The icon drawable follows whichever content is active.
            Drawable drawable = ResourceLoader.loadDrawable(this.context, showGameCenter ? R.drawable.container_host_resource_loader_drawable : R.drawable.container_host_resource_loader_drawable_2);
            icon.setBackground(drawable);

            // RadioGroup.check calls onCheckedChanged only when the checked id actually changes.
            // That callback rewrites the flags and calls updateView again; the nested pass checks
            // the same id, so it does not recurse further. When showGameCenter is true, this path
            // also clears the red-dot flag, both here and in the store.
            tabGroup.check(showGameCenter ? R.id.container_host_game_mode_tab : R.id.container_host_game_center_tab);
            // Style 1 is bold and 0 is normal, so the tab matching the visible content is bold and
            // the other one is plain.
            gameCenterTab.setTypeface(null, showGameCenter ? 0 : 1);
            gameModeTab.setTypeface(null, showGameCenter ? 1 : 0);
            toolboxView.setVisibility(showGameCenter ? GONE : VISIBLE);
            gameCenterView.setVisibility(showGameCenter ? VISIBLE : GONE);

            // Key-value data for the shown event; it stays empty on middle and lite CN devices.
            Map kv = new HashMap();
            boolean middleAndLiteCnDevice = GtbSupport.isMiddleAndLiteCnDevice();
            Log.d("GameTurboMainView", "updateView: middleAndLiteCnDevice = " + middleAndLiteCnDevice);
            if (!middleAndLiteCnDevice) {
                kv.put("item_pos", "exhale_zone");
                int dockLineLocation = DockSettingsStore.getDockLineLocation();

                // item_status is "1" when this panel's side matches the dock line location,
                // meaning left with 0 or right with 1. For example, isLeft true with location 1
                // gives "0".
                String str = (isLeft && dockLineLocation == 0 || !isLeft && dockLineLocation == 1) ? "1" : "0";
                kv.put("item_status", str);
                Log.d("GameTurboMainView", "updateView: isLeft = " + isLeft + " dockLineLocation = " + dockLineLocation + " itemStatus = " + str);
            }
            // Runs on every updateView call while game center is supported, so each tab switch
            // reports again.
            GameToolBox2BuryPoint.gameToolboxShown(kv, supportGameCenter, showGameCenter, this);
        }

        // The red dot appears only when the toolbox is the visible content, the red-dot flag is
        // set, and the current user string is non-empty; that string is handed to the image loader
        // as the image to show.
        if (showGameCenter || !showGameCenterRedDot) {
            redDot.setVisibility(GONE);
        } else {
            String currentUser = GameTitleStore.getCurrentUser();
            // If the user string is empty, the dot keeps whatever visibility it already had.
            if (!TextUtils.isEmpty(currentUser)) {
                redDot.setVisibility(VISIBLE);
                ImageLoader
                        .getImageLoader()
                        .displayImage(currentUser, redDot);
            }
        }
    }

    /**
     * The three frame containers are found in initViews and returned as they are, for other code
     * to fill.
     */
    public ViewGroup getMainContainer() {
        return mainContainer;
    }

    public ViewGroup getSecondContainer() {
        return secondContainer;
    }

    public VisibilityCallback getStatusListener() {
        return statusListener;
    }

    public ViewGroup getThirdContainer() {
        return thirdContainer;
    }

    // 切换工具箱与游戏中心
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's current id rather than checkedId. Any other id skips the flag
        // changes but still leads to updateView below.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.container_host_game_mode_tab:
                // 显示游戏中心
                GameTitleStore.setGameToolsSupported(false);
                // The store flag is cleared along with the field, so later hosts that read the
                // store at init also start without the red dot.
                showGameCenterRedDot = false;
                showGameCenter = true;
                View view = gameCenterView;
                if (view instanceof GameCenterMainView) {
                    GameCenterMainView mainView = (GameCenterMainView) view;
                    // Only a GameCenterMainView gets this refresh; any other view type skips it.
                    mainView.refreshLastUpdate();
                }
                GameToolBox2BuryPoint.saveStayPage("游戏中心");
                break;
            case R.id.container_host_game_center_tab:
                // 显示工具箱
                showGameCenter = false;
                // Leaving game center reports exposure on the game-center view, and
                // showGameCenterRedDot is not restored.
                view = gameCenterView;
                if (view instanceof GameCenterMainView) {
                    ((GameCenterMainView) this.gameCenterView).reportVisibleExposure();
                }
                break;
        }
        updateView();
    }

    public void setDockWindowManager(DockWindowManager manager) {
    }

    // <editor-fold defaultstate="collapsed" desc="Public API">
    public void setOnBrightnessChange(OnClickListener listener) {
        // Passed on to the toolbox view; ToolboxContainerView sends a listener here that toggles
        // its brightness panel.
        this.toolboxView.setOnBrightnessChange(listener);
    }

    public void setOnStatusChangeListener(VisibilityCallback callback) {
        this.statusListener = callback;
    }
    // </editor-fold>
}
