/*
 * Builds the game toolbox page for performance options: it inflates the layout, shows a level seek
 * bar only when the device supports performance tuning, and lists the available tool functions in
 * a two-column grid. A level change from the seek bar reaches onLevelChanged, which pushes the new
 * status, stores the level for the current package, rewrites the description and redraws the first
 * grid item. Clicking one of functions 1 to 4 builds a BaseChildView and shows it in the
 * containers of the ContainerHost, so setRootView must be called before items are clicked. Static
 * dispatch methods let outside callers reach the private handlers.
 */
package com.miui.gamebooster.windowmanager.newbox;

import com.miui.soltezo.windowmanager.newbox.GridSpacingDecoration;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import soltezo.ui.PerformanceFunctionAdapter;
import types.ActiveType;

import com.miui.soltezo.LevelSeekBarViewV2;
import com.miui.soltezo.customview.recyclerview.UnscrollableGridLayoutManager;
import com.miui.soltezo.model.BaseFunctionModel;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.utils.TextStyleUtils;

import java.util.List;
import com.miui.securitycenter.R;
import com.miui.soltezo.windowmanager.newbox.BaseChildView;
import com.miui.soltezo.windowmanager.newbox.ContainerHost;
import com.miui.soltezo.windowmanager.newbox.ContainerTransition;
import com.miui.soltezo.windowmanager.newbox.GameToolboxMainView;
import com.miui.soltezo.windowmanager.newbox.LevelSeekBarListener;
import com.miui.soltezo.windowmanager.newbox.ModelMapper;
import com.miui.soltezo.windowmanager.newbox.RecyclerForceDarkQuery;
import com.miui.soltezo.windowmanager.newbox.RecyclerForceDarkSetter;
import com.miui.soltezo.windowmanager.newbox.ToolBoxClickListener;
import com.miui.soltezo.windowmanager.newbox.TopbarLayoutListener;

public class OptionPageView extends ConstraintLayout implements PerformanceFunctionAdapter.OnItemClickListener {

    private static final String TAG = "PerformanceConfigView";
    /**
     * Kept for inflation, string lookups, the grid layout manager and adapter, and the sub panels
     * built in onItemClick.
     */
    private final Context context;
    private PerformanceFunctionAdapter functionAdapter;
    /**
     * Supplies the second and third containers for sub panels; null until setRootView, and
     * showSubPage and onItemClick dereference it.
     */
    private ContainerHost rootView;
    /**
     * Optional; while it is null, notifyBackClick ignores clicks.
     */
    private GameToolboxMainView.ClickCallback backListener;

    public OptionPageView(Context context) {
        this(context, null);
    }

    public OptionPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private ImageView closeIcon;
    private TextView descriptionText;
    private RecyclerView functionList;

    /**
     * Bound only when performance tuning is supported, so it stays null on other devices.
     */
    private LevelSeekBarViewV2 levelSeekBar;
    /** 调节bar显示隐藏控制 */
    private View levelBarContainer;

    /**
     * initView binds every view and builds the grid before saveDisplayItems reports the shown
     * items.
     */
    public OptionPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        saveDisplayItems();
    }

    /**
     * Static entry to the private level handler; the view must have finished construction so the
     * adapter exists.
     */
    public static void dispatchLevelChanged(OptionPageView view, int level) {
        view.onLevelChanged(level);
    }

    /**
     * Resolves a display name from the model's function id, not from the model itself.
     */
    public static String mapFunctionName(BaseFunctionModel model) {
        return getFunctionName(model);
    }

    public static void dispatchShowSubPage(OptionPageView view, BaseChildView panel, View clicked) {
        view.showSubPage(panel, clicked);
    }

    public static void dispatchBackClick(OptionPageView view, View clicked) {
        view.notifyBackClick(clicked);
    }

    public void setOnBackClickListener(GameToolboxMainView.ClickCallback listener) {
        backListener = listener;
    }

    /**
     * Requires functionList to be bound already, so it runs at the end of initView.
     */
    private void initRecyclerView() {
        // Force dark control exists from Android 10 (API 29); it is switched off only where the
        // list currently allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && RecyclerForceDarkQuery.isAllowed(this.functionList)) {
            RecyclerForceDarkSetter.setAllowed(this.functionList, false);
        }
        /**
         * 1. 获取可用工具 数据
         * 2. 构建 Recyclerview
         */

        /* List of 模型 */

        List<BaseFunctionModel> availableToolModels = GameTitleStore.getAvailableToolModels();
        UnscrollableGridLayoutManager layoutManager = new UnscrollableGridLayoutManager(this.context, 2);
        this.functionList.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
        PerformanceFunctionAdapter adapter = new PerformanceFunctionAdapter(this.context, availableToolModels);
        this.functionAdapter = adapter;
        // Item clicks from the adapter arrive in onItemClick of this page.
        adapter.setOnItemClickListener(this);
        this.functionList.setAdapter((RecyclerView.Adapter)this.functionAdapter);
        this.functionList.addItemDecoration((RecyclerView.ItemDecoration)new GridSpacingDecoration(this.context));

    }

    private void initView() {
        Log.d(TAG, "init PerformanceConfigView");
        // Inflating with this as the root attaches the layout's children directly to this
        // ConstraintLayout, so the findViewById calls below search that layout.
        LayoutInflater.from(this.context).inflate(R.layout.option_page_view_view, this);

        TextStyleUtils.applyTextStyle((TextView)this.findViewById(R.id.tv_title));
        TextStyleUtils.applyTextStyle((TextView)this.findViewById(R.id.tv_level_lower));
        TextStyleUtils.applyTextStyle((TextView)this.findViewById(R.id.tv_level_bar));
        TextStyleUtils.applyTextStyle((TextView)this.findViewById(R.id.performance_config));
        TextStyleUtils.applyTextStyle((TextView)this.findViewById(R.id.optimized_function));

        this.closeIcon = (ImageView)this.findViewById(R.id.img_back);
        // A click on the back icon goes through ToolBoxClickListener, which is given this page.
        closeIcon.setOnClickListener(new ToolBoxClickListener(OptionPageView.this));

        this.descriptionText = (TextView)this.findViewById(R.id.description);

        this.functionList = (RecyclerView)this.findViewById(R.id.function_list);
        this.levelBarContainer = this.findViewById(R.id.performance_config_layout);

        View levelBarContainer;

        /**
         * 设备是否支持性能调节
         */
        final boolean performanceSupported = GameTitleStore.isPerformanceSupported();

        levelBarContainer = this.levelBarContainer;
        if (performanceSupported) {
            // 支持的话显示level
            levelBarContainer.setVisibility(View.VISIBLE);
        } else {
            levelBarContainer.setVisibility(View.GONE);
        }

        // 获取当前 level
        int curLevel = GameTitleStore.getPerformanceConfigLevel(GameTitleStore.getCurrentPackage());
        if (performanceSupported) {
            this.levelSeekBar = (LevelSeekBarViewV2)this.findViewById(R.id.level_seek_bar);
            this.levelSeekBar.setOnLevelChangeListener(new LevelSeekBarListener(this));
            // The bar is set to the stored level and the description is matched to it before any
            // user change arrives.
            this.levelSeekBar.setCurrentLevel(curLevel);
            this.updateDescription(curLevel);
            String s = this.context.getString(R.string.option_page_view_text);
            String s2 = this.context.getString(R.string.option_page_view_s2);
            String s3 = this.context.getString(R.string.option_page_view_s3);
            String string = this.context.getString(R.string.option_page_view_text_2);
            // Three per-level labels plus one extra string are passed separately.
            this.levelSeekBar.setLevelLabels(new String[] { s, s2, s3 }, string);
        } else if (curLevel != 1) {
            GameTitleStore.setPerformanceConfigLevel(GameTitleStore.getCurrentPackage(), 1);
        }
        initRecyclerView();
    }

    /**
     * Forwards the back click only when a listener has been set.
     */
    private void notifyBackClick(View view) {
        GameToolboxMainView.ClickCallback callback = this.backListener;
        if (callback != null) {
            callback.onClick(view);
        }
    }

    /**
     * Order matters: the vision-enhance status is updated from the converted level, then the level
     * is stored, then the text and grid refresh. For example, level 2 sends
     * convertLevelToStatus(2) for the current package, saves 2 and shows the level-2 description.
     */
    private void onLevelChanged(int level) {
        Log.i(TAG, "level changed to " + level);
        GameBoxVisionEnhanceUtils.getInstance().updatePerformanceStatus(GameTitleStore.getCurrentPackage(), GameTitleStore.convertLevelToStatus(level));
        GameTitleStore.setPerformanceConfigLevel(GameTitleStore.getCurrentPackage(), level);
        this.updateDescription(level);

        // 根据改变的档位刷新第一个模块
        this.functionAdapter.notifyItemChanged(0);
    }

    public void setRootView(ContainerHost rootView) {
        this.rootView = rootView;
    }

    /**
     * Swaps the given panel into the host's third container against the second; the clicked view
     * is not read, and rootView must be set first.
     */
    private void showSubPage(BaseChildView view, View t) {
        ContainerTransition.getInstance().replaceView(view, this.rootView.getThirdContainer(), this.rootView.getSecondContainer());
    }

    private static String getFunctionName(BaseFunctionModel model) {
        return BaseFunctionModel.getFunctionName(model.getFunctionId());
    }

    /**
     * Function ids map to sub panels: 1 display enhance, 2 SOLLALIO, 3 network acceleration, 4
     * audio effect. Any other id leaves panel null, and the click is only logged. Each panel gets
     * the current package and the cached level.
     */
    @Override
    public void onItemClick(View view, int position, BaseFunctionModel model) {
        int functionId = model.getFunctionId();
        Log.i(TAG, "onFunctionClick: " + position + " functionId = " + functionId);
        final String currentPackage = GameTitleStore.getCurrentPackage();
        final int cachedLevel = GameTitleStore.getCachedLevel();
        BaseChildView panel = null;
        switch (functionId) {
            case 4: {
                panel = new BaseChildView(this.context, currentPackage, cachedLevel, ActiveType.GAME_AUDIO_EFFECT);
                break;
            }
            case 3: {
                panel = new BaseChildView(this.context, currentPackage, cachedLevel, ActiveType.AI_NET_ACCELERATE);
                break;
            }
            case 2: {
                panel = new BaseChildView(this.context, currentPackage, cachedLevel, ActiveType.SOLLALIO);
                break;
            }
            case 1: {
                panel = new BaseChildView(this.context, currentPackage, cachedLevel, ActiveType.GAME_DISPLAY_ENHANCE);
                break;
            }
        }
        if (null != panel) {
            // The panel's back click goes to TopbarLayoutListener, which holds both this page and
            // the panel.
            panel.setBackClick(new TopbarLayoutListener(OptionPageView.this, panel));
            ContainerTransition.getInstance().showPanel(panel, this.rootView.getThirdContainer(), this.rootView.getSecondContainer());
        }

    }

    /**
     * Reports the shown items under "game_turbo_performance_config": one mapped entry per
     * available tool model, plus "performance_config_bar" when the level bar is visible.
     */
    private void saveDisplayItems() {
        final List list = kotlin.collections.CollectionsKt.map(GameTitleStore.getAvailableToolModels(), new ModelMapper());
        if (GameTitleStore.isPerformanceSupported()) {
            list.add("performance_config_bar");
        }
        StatTracker.reportFeatureInitialized("game_turbo_performance_config", list);
    }

    /**
     * Levels 0, 1 and 2 each pick their own HTML string, with the shared description string as the
     * format argument. Any other level leaves the current text unchanged; for example, level 1
     * renders option_page_view_description_text_text.
     */
    private void updateDescription(int level) {

        Resources resources = this.getResources();
        String str = resources.getString(R.string.option_page_view_description);
        if (level != 0) {
            if (level != 1) {
                if (level == 2) {
                    this.descriptionText.setText(Html.fromHtml(resources.getString(R.string.option_page_view_description_text_text_2, new Object[] { str })));
                }
            }
            else {
                this.descriptionText.setText(Html.fromHtml(resources.getString(R.string.option_page_view_description_text_text, new Object[] { str })));
            }
        }
        else {
            this.descriptionText.setText(Html.fromHtml(resources.getString(R.string.option_page_view_description_text_text_3, new Object[] { str })));
        }
    }
}
