/*
 * Builds a game-center home panel that shows either a casual-game list or a set of tool cards with
 * a paged feed, depending on what the casual data source returns. Construction inflates the layout
 * and wires the feed recycler, then a coroutine fetches casual content off the main thread and
 * binds it. Only after that does registerCallbacks register HomeModelCallback and start the feed
 * request. HomeModelCallback turns home blocks into tool views placed in two rows. DataCallback
 * appends feed pages and clears the shared loading flag that LoadMoreScrollListener checks before
 * asking for more. Exposure tracking is kept per position in SparseBooleanArrays and as stay time
 * on detach.
 */
package com.miui.gamecenter.ui

import app.gamecenter.ui.MainViewBindRunnable
import app.gamecenter.ui.MainViewClickListener
import app.gamecenter.ui.MainViewDataTask
import app.gamecenter.ui.MainViewIndexedInvoker
import app.gamecenter.ui.MainViewLoadTask
import app.gamecenter.ui.MainViewPairInvoker
import app.gamecenter.ui.MainViewRefreshTask
import app.gamecenter.ui.MainViewSecondPairInvoker
import app.gamecenter.ui.MainViewSupplier
import app.gamecenter.ui.MainViewToggleTask
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import game.banner.GameBoxItemDecoration
import com.miui.common.utils.ImageLoader
import com.miui.soltezo.utils.GameTitleStore
import androidx.appcompat.content.res.AppCompatResources
import app.grid.PermissionAppAdapter
import app.grid.StaggeredFullSpanAdapter
import java.time.LocalDateTime
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.CasualGameDataSource
import loader.CasualGameRegistry
import loader.LoadListener
import market.config.MarketLinkConfig
import miui.os.Build
import app.velrazo.VelraZoBaseModel
import app.velrazo.VelraZoHomeModel
import app.velrazo.VelraZoHomeModel.VelraZoBlock
import app.velrazo.VelraZoHomeModel.VelraZoToolType
import app.velrazo.GameCasualAdModel
import model.RecommendModel
import model.RecommendModel.ContentsBean
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import app.recommend.BannerItemDelegate
import app.recommend.RankItemDelegate
import soltezo.ui.AppAdapter
import app.turbo.tracking.GameCenterHelper
import app.turbo.tracking.TurboAnalytics
import app.gamecenter.ui.GameCenterItemView
import app.gamecenter.ui.GameCenterListView
import app.gamecenter.ui.GameCenterStatView
import app.gamecenter.ui.ImageCardView
import com.miui.securitycenter.R

class GameCenterMainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set only when HomeModelCallback accepts a model, and passed to the stay-time report.
     */
    private var contentData: VelraZoHomeModel? = null

    /**
     * Stays null below API 26, and reportExposure then reports nothing.
     */
    private var lastUpdateTime: LocalDateTime? = null
    /**
     * Null until registerCallbacks runs, so requestRefresh sends no request before the casual data
     * has been bound.
     */
    private var dataCallback: LoadListener? = null
    /**
     * Becomes true only when bindCasualDataList receives a non-empty list.
     */
    private var hasCasualData: Boolean = false

    private var hasMoreData = false
    private var moreUrl: String? = null

    /**
     * SupervisorJob keeps a failing child from cancelling the others. The scope is cancelled on
     * detach, and a cancelled scope cannot launch again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT decodes with an
     * integer sample size. Both keep the feed icon's bitmap small.
     */
    private val imageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build()
    /**
     * Read once at construction and used as the key for the casual fetch, the callback
     * registration and every feed request.
     */
    private var channelKey = GameTitleStore.getCurrentPackage()
    /**
     * Set by requestRefresh and cleared by both DataCallback outcomes. While it is true, scrolling
     * to the end does not request another page.
     */
    private var loading = false
    private val toolsLayoutManager = LinearLayoutManager(context)
    /**
     * With one span, the staggered grid lays out as a single column, so the first and last
     * positions read from index 0 cover the whole list.
     */
    private var casualLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
    /**
     * Raised by incrementCounterBridge and passed as the third argument of each feed request.
     */
    private var refreshCount = 0

    /**
     * Positions already reported for the feed list. This array is cleared on detach so positions
     * can be reported again, but casualReported is not cleared.
     */
    private val toolsReported = SparseBooleanArray()
    private val casualReported = SparseBooleanArray()

    private var bannerImage: ImageView? = null
    private var titleText: TextView? = null
    private var contentContainer: ViewGroup? = null
    private var emptyContainer: ViewGroup? = null
    private var topToolsLayout: LinearLayout? = null
    private var bottomToolsLayout: LinearLayout? = null
    private var lineupToolView: GameCenterListView? = null
    private var socialCardView: GameCenterStatView? = null
    private var commonToolView: ImageCardView? = null
    private var calendarToolView: GameCenterItemView? = null
    private var toolsRecycler: RecyclerView? = null
    private var casualRecycler: RecyclerView? = null
    private var arrowImage: ImageView? = null
    private var moreText: TextView? = null
    private var toolsAdapter: AppAdapter? = null
    private var toolsPanel: ViewGroup? = null
    private var casualPanel: ViewGroup? = null
    private var casualAdapter: AppAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_casual_home, this, true)
        toolsPanel = findViewById(R.id.tools_panel)
        casualPanel = findViewById(R.id.casual_container)
        topToolsLayout = findViewById(R.id.line_up_tool_layout)
        bottomToolsLayout = findViewById(R.id.line_up_tool_layout2)
        toolsRecycler = findViewById(R.id.casual_item_recycler)
        casualRecycler = findViewById(R.id.casual_item_recycler2)
        arrowImage = findViewById(R.id.feed_more)
        moreText = findViewById(R.id.more_text)
        bannerImage = findViewById(R.id.banner_image)
        titleText = findViewById(R.id.title_text)
        contentContainer = findViewById(R.id.content_container)
        emptyContainer = findViewById(R.id.empty_container)
        // Clicks on the "more" text reach onClick, which acts only once moreUrl has been set by a
        // feed load.
        moreText?.setOnClickListener(this)
        val adapter = AppAdapter(context)
        // The permission adapter is registered on the feed adapter before it is attached to the
        // recycler.
        adapter.registerTypeAt(4369, PermissionAppAdapter())
        toolsAdapter = adapter
        if (Build.IS_TABLET) {
            titleText?.text = context.getString(R.string.more_casual_game)
        }

        val toolsSupplier = MainViewSupplier(this)
        val toolsClickAction = MainViewPairInvoker()
        // toolsClickAction is passed as the scroll listener's report function and toolsSupplier as
        // its load-more callback.
        setupRecycler(toolsRecycler, toolsLayoutManager, toolsAdapter, toolsReported, toolsClickAction, toolsSupplier)
        // Starts the asynchronous chain that ends in registerCallbacks. The feed is therefore not
        // requested until the casual fetch finishes.
        loadCasualData()
    }

    /**
     * Receives feed pages for the request made in requestRefresh and writes the paging state that
     * the scroll listener reads.
     */
    class DataCallback(private val owner: GameCenterMainView) : LoadListener {
        override fun onNetworkState(isConnected: Boolean) {
            owner.post(MainViewToggleTask(isConnected, owner))
        }

        override fun onLoadSuccess(data: Any) {
            // The cast throws if the loader delivers anything other than a RecommendModel.
            onContentLoaded(data as RecommendModel)
        }

        fun onContentLoaded(model: RecommendModel) {
            // Appends rather than replaces, so each successful page extends the list already
            // shown.
            owner.toolsAdapter?.addItems(model.contents)
            owner.hasMoreData = model.hasMore
            owner.moreUrl = model.moreUrl
            owner.post(MainViewLoadTask(owner))
            // Cleared only after the load task is posted, so the next end-of-list scroll can
            // request another page.
            owner.loading = false
        }

        override fun onLoadFail(errorMsg: String) {
            owner.loading = false
            // Clearing loading here lets a later scroll retry after a failed page.
            owner.post(MainViewRefreshTask(owner))
            Log.d("GameCenterMainView", "onLoadFail: $errorMsg")
        }

        companion object {
            @JvmStatic
            fun hideContentPanelBridge(view: GameCenterMainView) { view.casualPanel?.visibility = View.GONE }

            @JvmStatic
            fun showEmptyStateBridge(isConnected: Boolean, view: GameCenterMainView) {
                // Only a disconnected state changes the title. The empty views are shown in both
                // cases.
                if (!isConnected) {
                    view.titleText?.text = view.resources.getString(R.string.net_work_not_connected)
                }
                view.setViewVisibility(false)
            }

            @JvmStatic
            fun notifyAdapterChangedBridge(view: GameCenterMainView) { view.toolsAdapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Registered under channelKey, it turns the home model's blocks into tool cards.
     */
    class HomeModelCallback(private val owner: GameCenterMainView) : LoadListener {
        override fun onNetworkState(isConnected: Boolean) {
            // Shows the empty state whether or not the network is connected. A disconnected
            // network additionally replaces the title with the offline message.
            if (!isConnected) {
                owner.titleText?.text = owner.resources.getString(R.string.net_work_not_connected)
            }
            owner.setViewVisibility(false)
        }

        override fun onLoadSuccess(data: Any) {
            val model = data as VelraZoHomeModel
            onToolsLoaded(model)
        }

        override fun onLoadFail(errorMsg: String) {
            Log.d("GameCenterMainView", "onLoadFail: $errorMsg")
        }

        fun onToolsLoaded(model: VelraZoHomeModel) {
            val blocks = model.blocks
            val blockSize = blocks.size
            
            // A block count that GameCenterHelper.isEven rejects drops the whole model, leaving
            // contentData and the market URL unchanged.
            if (!GameCenterHelper.instance.isEven(blockSize)) {
                return
            }
            
            owner.contentData = model
            val marketUrl = model.deeplink
            if (marketUrl != null) {
                MarketLinkConfig.INSTANCE.setMarketUrl(marketUrl)
            }
            
            // index counts every block, including types that match no branch below, so row
            // placement in addToolViewBridge follows the position in blocks and not the number of views
            // built.
            for (index in 0 until blockSize) {
                val toolData = blocks[index]
                val toolTypes: VelraZoToolType.Companion = VelraZoToolType.Companion
                // Block types that fromValue does not map to one of the four tool types below
                // produce no view.
                val toolType = toolTypes.fromValue(toolData.blockType)

                when {
                    toolType == VelraZoToolType.LINEUP_TOOL -> {
                        // Each matching block creates a new view and overwrites this field, so two
                        // blocks of the same type leave only the last view referenced.
                        owner.lineupToolView = GameCenterListView(owner.context, null, 0)
                        owner.postToolExposure(index, owner.lineupToolView, toolData)
                        owner.lineupToolView?.bind(toolData, index)
                    }
                    toolType == VelraZoToolType.SOCIAL_CARD -> {
                        owner.socialCardView = GameCenterStatView(owner.context, null, 0)
                        owner.socialCardView?.bind(toolData, index)
                        owner.postToolExposure(index, owner.socialCardView, toolData)
                    }
                    toolType == VelraZoToolType.COMMON_TOOL -> {
                        owner.commonToolView = ImageCardView(owner.context, null, 0)
                        owner.commonToolView?.bind(toolData, index)
                        owner.postToolExposure(index, owner.commonToolView, toolData)
                    }
                    toolType == VelraZoToolType.CALENDAR_TOOL -> {
                        owner.calendarToolView = GameCenterItemView(owner.context, null, 0)
                        owner.calendarToolView?.bind(toolData, index)
                        owner.postToolExposure(index, owner.calendarToolView, toolData)
                    }
                }
            }

            // Posted after the loop, so it is queued behind the addToolViewBridge posts from
            // postToolExposure and runs once those views are added.
            owner.post(MainViewDataTask(owner, model))
        }

        companion object {
            @JvmStatic
            fun loadToolsImageBridge(view: GameCenterMainView, model: VelraZoHomeModel) {
                // Passing true hides the empty views and shows the content container before the
                // feed icon loads into the arrow image.
                view.setViewVisibility(true)
                ImageLoader.displayImageWithOptions(model.feedIcon, view.arrowImage, view.imageOptions)
            }
        }
    }

    /**
     * Skips null views. Otherwise it posts the bind runnable, so the view is added to its row on
     * the next main-loop pass rather than during the block loop.
     */
    fun postToolExposure(index: Int, view: View?, tool: VelraZoBlock) {
        if (view == null) {
            return
        }

        post(MainViewBindRunnable(index, this, view, tool))
    }

    /**
     * The stay-time report runs before state is torn down.
     */
    override fun onDetachedFromWindow() {
        reportExposure()
        toolsReported.clear()
        // Cancels any casual fetch still running, so its main-thread block will not touch a
        // detached view.
        scope.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Used for both recyclers. It triggers paging when the last item comes into view and reports
     * each visible position at most once through reportFunction.
     */
    class LoadMoreScrollListener(
        val layoutManager: RecyclerView.LayoutManager,
        val loadMore: (() -> Unit)?,
        val view: GameCenterMainView,
        val reported: SparseBooleanArray,
        val adapter: AppAdapter?,
        val reportFunction: (Int, Any) -> Unit
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // For a staggered grid, only span 0's position is read, which is exact for the
            // single-span layout used here.
            val lastVisibleItem = when (val manager = layoutManager) {
                is LinearLayoutManager -> manager.findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null)[0]
                else -> -1
            }

            val firstVisibleItem = when (val manager = layoutManager) {
                is LinearLayoutManager -> manager.findFirstVisibleItemPosition()
                is StaggeredGridLayoutManager -> manager.findFirstVisibleItemPositions(null)[0]
                else -> -1
            }

            // -1 means no visible item, for example an empty list, so nothing is loaded or
            // reported.
            if (lastVisibleItem == -1 || firstVisibleItem == -1) return

            if (loadMore != null) {
                val totalItem = layoutManager.itemCount
                // Loads only at the exact last position. For example, with 20 items, the last
                // visible index must be 19 while no load is running and more data exists.
                if (!view.loading && view.hasMoreData && lastVisibleItem == totalItem - 1) {
                    loadMore?.invoke()
                }
            }

            Log.d("GameCenterMainView", "onScrolled: $firstVisibleItem, $lastVisibleItem")
            for (i in firstVisibleItem..lastVisibleItem) {
                val child = layoutManager.findViewByPosition(i) ?: continue
                // Positions whose view fails isViewVisible are left unmarked, so they can still be
                // reported on a later scroll.
                if (!view.isViewVisible(child) || reported.get(i)) continue
                val item = adapter?.getItem(i) ?: continue
                // The position is marked before the report function runs, so each position is
                // reported once per array lifetime.
                reported.put(i, true)
                reportFunction(i, item)
            }
        }
    }

    // Converts a dp value to pixels.
    private fun Int.toPx(): Int {
        // For example, 2 dp at density 2.75 gives 5.5, which rounds to 6 px.
        return (this * resources.displayMetrics.density).roundToInt()
    }

    /**
     * Does nothing if the context, text view or drawable is missing. Otherwise it places the
     * drawable at the end of the text with 2 dp padding.
     */
    private fun setEndDrawable(context: Context?, textView: TextView?, drawableRes: Int) {
        if (context != null && textView != null) {
            val drawable: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
            if (drawable != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                textView.compoundDrawablePadding = 2.toPx()
            }
        }
    }

    /**
     * Counts a view as visible only when its full width and at least half its height are on
     * screen. For example, a 300 px tall view needs 150 px showing, and a 301 px view also needs
     * 150, because of integer division.
     */
    private fun isViewVisible(view: View): Boolean {
        val rect = Rect()
        return if (view.getGlobalVisibleRect(rect)) {
            rect.width() >= view.width && rect.height() >= (view.height / 2)
        } else false
    }

    private fun loadCasualData() {
        val view = this
        // The fetch runs on the IO dispatcher. Binding and callback registration switch back to
        // Main because they touch views.
        scope.launch(Dispatchers.IO) {
            Log.d("GameCenterMainView", "int ugc load data")
            val casualData = CasualGameDataSource.getInstance().getVelraZoContent(view.channelKey)
            Log.d("GameCenterMainView", "load finished and update view")
            withContext(Dispatchers.Main) {
                view.setEndDrawable(view.context, view.moreText, R.drawable.ic_arrow)
                view.bindCasualDataList(casualData)
                view.registerCallbacks()
            }
        }
    }

    private fun requestRefresh() {
        loading = true
        val cb = dataCallback
        if (cb != null) {
            // The callback and refreshCount go with channelKey, and the reply arrives through
            // DataCallback.
            CasualGameRegistry.request(channelKey, cb, refreshCount)
        }
    }

    /**
     * LocalDateTime needs API 26, so older devices never set the timestamp.
     */
    fun refreshLastUpdate() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            lastUpdateTime = LocalDateTime.now()
        }
    }

    fun reportVisibleExposure() { reportExposure() }

    /**
     * Returns until refreshLastUpdate has run once. The visibility flag passed to trackStayTime
     * comes from casualPanel.
     */
    private fun reportExposure() {
        if (lastUpdateTime == null) return
        val panel = casualPanel
        val toolsVisible = panel != null && panel != null && panel.visibility == View.VISIBLE
        TurboAnalytics.trackStayTime(contentData, lastUpdateTime, toolsVisible, hasCasualData)
    }

    override fun onClick(v: View?) {
        if (v == moreText) {
            val url = moreUrl
            // moreUrl is null until the first feed page arrives, and until then clicks on the
            // "more" text do nothing.
            if (url != null) {
                GameCenterHelper.instance.openGameCenterLink(getContext(), url)
                TurboAnalytics.trackEntryClick("文章推荐_更多", "文章推荐_更多", moreUrl, true)
            }
        }
    }

    /**
     * true shows the content container and hides the banner, title and empty container. false does
     * the reverse.
     */
    private fun setViewVisibility(hasNetWork: Boolean) {
        val visibility = if (hasNetWork) GONE else VISIBLE
        bannerImage?.visibility = visibility
        titleText?.visibility = visibility
        emptyContainer?.visibility = visibility
        contentContainer?.visibility = if (hasNetWork) VISIBLE else GONE
    }

    /**
     * A null recycler is skipped entirely. Each call adds another scroll listener, so calling it
     * twice on the same recycler would report twice.
     */
    private fun setupRecycler(
        recyclerView: RecyclerView?,
        manager: RecyclerView.LayoutManager,
        adapter: AppAdapter?,
        reportedPositions: SparseBooleanArray,
        reportFunction: (Int, Any) -> Unit,
        loadMoreFunction: (() -> Unit)?
    ) {
        if (recyclerView != null) {
            recyclerView.layoutManager = manager
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(LoadMoreScrollListener(manager, loadMoreFunction, this, reportedPositions, adapter, reportFunction))
        }
    }

    private fun registerCallbacks() {
        // The loader callback is registered under channelKey before the first request, which is
        // answered through DataCallback.
        val cb = HomeModelCallback(this)
        CasualGameRegistry.register(channelKey, cb)
        dataCallback = DataCallback(this)
        requestRefresh()
    }

    private fun bindCasualDataList(casualData: GameCasualAdModel) {
        val list = casualData.velraZoAdData
        // An empty list keeps the tools and casual panels visible, hides the casual recycler, and
        // leaves hasCasualData false.
        if (list.isEmpty()) {
            Log.d("GameCenterMainView", "velraZoAdData is empty")
            toolsPanel?.visibility = View.VISIBLE
            casualPanel?.visibility = View.VISIBLE
            casualRecycler?.visibility = View.GONE
            return
        }

        val bannerSize = casualData.bannerTypeSize
        Log.d("GameCenterMainView", "velraZoAdData banner type size $bannerSize")
        toolsPanel?.visibility = View.GONE
        casualPanel?.visibility = View.GONE
        casualRecycler?.visibility = View.VISIBLE
        // Read by reportExposure as the casual-data flag of the stay-time report.
        hasCasualData = true

        val bannerSupplier = MainViewIndexedInvoker(bannerSize)
        // The adapter receives an invoker built from the banner-type count reported by the data
        // source.
        casualAdapter = StaggeredFullSpanAdapter(this.context, bannerSupplier)

        val bannerDelegate = BannerItemDelegate(this.context)
        val rankDelegate = RankItemDelegate(this.context)
        val offset = resources.getDimensionPixelOffset(R.dimen.casual_game_banner_item_offset)
        // The decoration is built from the same list that is loaded into the adapter below.
        val decoration = GameBoxItemDecoration(offset, list)

        casualRecycler?.addItemDecoration(decoration)
        // Delegates are registered before replaceItems, so every item has a view type when it is
        // first bound.
        casualAdapter?.registerType(bannerDelegate)
        casualAdapter?.registerType(rankDelegate)
        casualAdapter?.replaceItems(list)

        val casualClickAction = MainViewSecondPairInvoker()
        // Null is passed as load-more, so the casual list never pages. Its scroll listener only
        // reports exposure.
        setupRecycler(casualRecycler, casualLayoutManager, casualAdapter, casualReported, casualClickAction, null)

        Log.d("GameCenterMainView", "update view finish")
    }

    /**
     * Increments the counter before requesting, so each request carries a count one higher than
     * the last.
     */
    fun incrementCounterBridge() {
        refreshCount++
        requestRefresh()
    }

    fun onToolClickBridge(tool: VelraZoBlock, toolIndex: Int, it: View) {
        GameCenterHelper.instance.openGameCenterLink(context, tool.jumpUrl)
        val title = tool.mainTitle
        val blockId = tool.id
        val url = tool.jumpUrl
        // toolIndex + 1 makes the reported position one-based: the block at index 0 is reported as
        // 1.
        TurboAnalytics.trackEntryEvent("运营卡片", title, toolIndex + 1, blockId.toString(), null, url, true, true)
    }

    companion object {
        @JvmStatic
        fun reportInstallClickBridge(position: Int, item: Any) {
            // The cast throws unless the adapter item is a VelraZoBaseModel.
            val model = item as VelraZoBaseModel
            TurboAnalytics.trackItemExpose(model, "安装", position, "1513.2.3.1.38803")
        }

        @JvmStatic
        fun reportContentClickBridge(position: Int, item: Any) {
            // The cast throws unless the item is a feed ContentsBean.
            val content = item as ContentsBean
            TurboAnalytics.trackArticleClick(position, content.reportId, content.jumpUrl, false)
        }

        @JvmStatic
        fun compareCounts(threshold: Int, position: Int): kotlin.Boolean {
            // Returns true when position has reached threshold. For example, threshold 3 and
            // position 3 give true, while position 2 gives false.
            return position >= threshold
        }

        // The first two tools go into the top row, the rest into the bottom row.
        @JvmStatic
        fun addToolViewBridge(toolIndex: Int, view: GameCenterMainView, toolView: View, tool: VelraZoBlock) {
            if (toolIndex < 2) {
                view.topToolsLayout?.addView(toolView)
            } else {
                view.bottomToolsLayout?.addView(toolView)
            }
            // The listener carries the tool and its block index, which onToolClickBridge turns
            // into the link and the one-based tracked position.
            toolView.setOnClickListener(MainViewClickListener(view, tool, toolIndex))
        }
    }
}
