/*
 * Shows a title, a grid of cards and a "more" toggle. The grid holds normal cards followed by
 * activity cards and is cut to a fixed number of rows until it is expanded. XML attributes set the
 * span count, row count, title and item styling once in the constructor. setData stores both lists
 * and calls refreshData, which recomputes the span count, drops any cached animator and fills the
 * adapter with the cut or full list. Each click on tvMore flips stateExpanded and animates the
 * grid height: expanding loads every card before the grid grows, while collapsing shrinks the grid
 * first and trims the list at the end.
 */
package com.miui.networkassistant.ui.widget

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.miui.common.utils.DeviceWindowUtils
import com.miui.networkassistant.ui.adapter.CardsAdapter
import com.miui.networkassistant.ui.bean.CardSData
import com.miui.networkassistant.ui.widget.expose.ExposeNodeInterface
import com.miui.networkassistant.utils.DisplayUtil
import com.miui.networkassistant.utils.FolmeHelper
import com.miui.networkassistant.viewholder.CardOnClickListener
import com.miui.networkassistant.viewholder.NoPhoneNumCardOnClickListener
import java.util.ArrayList
import java.util.Locale
import com.miui.securitycenter.R

class CardsView : LinearLayout, ExposeNodeInterface {

    /**
     * Views are looked up lazily on first use, which comes after inflate in the constructor has
     * added them as children.
     */
    private val rvGrid: RecyclerViewCompat by lazy { findViewById(R.id.rv_grid) }
    private val tvMore: TextView by lazy { findViewById(R.id.tv_more) }
    private val tvName: TextView by lazy { findViewById(R.id.tv_name) }
    private var mAdapter: CardsAdapter? = null
    /**
     * Cards shown first; while this is null, refreshData leaves the toggle and adapter untouched
     * even if activity cards are set.
     */
    private var mNormal: List<CardSData>? = null
    /**
     * Always placed after the normal cards, which are trimmed so these stay visible when
     * collapsed.
     */
    private var mActivityData: List<CardSData>? = null
    private var mNotice: String? = null

    //是否处于展开状态
    private var stateExpanded: Boolean = false
    /**
     * Cached by onMoreClick and discarded by refreshData, so its heights follow the current data
     * and span count.
     */
    private var mExpandAnimator: ValueAnimator? = null
    /**
     * Columns actually used; the constructor always replaces the initial 20.
     */
    private var mSpanCount = 20
    /**
     * Rows kept when collapsed, so the collapsed grid holds at most mSpanCount * mCommonLines
     * cards.
     */
    private var mCommonLines = 1
    private var originSpanCount = 20
    var spanAutoFix: Boolean = false
    lateinit var mLayoutManager: GridLayoutManager
    private val divLineHeight = 21.81f
    private var mAgree = false
    private var mBindToNumber = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Adds the layout as children of this view before the lazy view fields below are first
        // touched.
        inflate(context, R.layout.widget_card_grid, this)
        mAdapter = CardsAdapter(context)
        rvGrid.adapter = mAdapter
        // Spacing between cells, given in dp and converted to pixels.
        rvGrid.addItemDecoration(GridSpacesItemDecoration(DisplayUtil.dip2px(divLineHeight)))
        FolmeHelper.onDefaultViewPress(tvMore)
        tvMore.setOnClickListener(View.OnClickListener {
            onMoreClick()
        })
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardsView, defStyleAttr, 0)

        tvMore.text = typedArray.getString(R.styleable.CardsView_more_txt)
        // All constructors reach this line, so the field's 20 is always overwritten; the
        // attribute's own default is 1 column.
        originSpanCount = typedArray.getInt(R.styleable.CardsView_span_count, 1)
        spanAutoFix = typedArray.getBoolean(R.styleable.CardsView_span_auto_fix, false)
        val spanAddition = context.resources.getInteger(R.integer.add_span_integer)
        // Large screens widen the grid by add_span_integer only when span_auto_fix is set and the
        // sum stays positive; e.g. 4 columns plus 2 gives 6, while a sum of 0 or less falls back
        // to the XML count.
        if (DeviceWindowUtils.isLargeScreen() && spanAutoFix && (originSpanCount + spanAddition) > 0) {
            mSpanCount = originSpanCount + spanAddition
        } else {
            mSpanCount = originSpanCount
        }
        mCommonLines = typedArray.getInt(R.styleable.CardsView_lines, 1)
        // tvName shows title_txt when it is set; when it is absent the text is cleared so the
        // title is hidden below.
        val titleTxt = typedArray.getString(R.styleable.CardsView_title_txt)
        if (titleTxt == null) {
            tvName.text = ""
        } else {
            tvName.text = titleTxt
        }

        // An empty or missing title removes the title row from the layout.
        tvName.visibility = if (!TextUtils.isEmpty(tvName.text.toString())) VISIBLE else GONE

        mLayoutManager = GridLayoutManager(
            context,
            mSpanCount
        )
        rvGrid.layoutManager = mLayoutManager

        // Read as an int that falls back to the R.color.color_blue resource id, which the adapter
        // then receives.
        mAdapter?.setItemColor(typedArray.getInt(R.styleable.CardsView_item_color, R.color.color_blue))
        mAdapter?.setItemDisableColor(
            typedArray.getInt(
                R.styleable.CardsView_item_disable_color,
                R.color.color_blue
            )
        )
        mAdapter?.setType(typedArray.getInt(R.styleable.CardsView_card_type, 1))
        // Recycled only after every attribute above has been read.
        typedArray.recycle()
    }

    /**
     * These look the child view up again on each call instead of using the lazy fields.
     */
    fun findRvGrid(): RecyclerViewCompat = findViewById(R.id.rv_grid)

    fun findTvMore(): TextView = findViewById(R.id.tv_more)

    fun findTvName(): TextView = findViewById(R.id.tv_name)

    /**
     * Flips between collapsed and expanded, animates the grid height and swaps the arrow icon on
     * tvMore to match.
     */
    fun onMoreClick() {
        var newDrawable: Drawable?
        var mNewHeight = 0
        var mNeedRefresh = 0
        if (stateExpanded) {
            stateExpanded = false
            newDrawable = context.getDrawable(R.drawable.ic_card_more)
            newDrawable?.setBounds(0, 0, newDrawable.intrinsicWidth, newDrawable.intrinsicHeight)
        } else {
            // When expanding, the full list is set before the animation so the new rows exist
            // while the grid grows.
            stateExpanded = true
            newDrawable = context.getDrawable(R.drawable.ic_card_less)
            newDrawable?.setBounds(0, 0, newDrawable.intrinsicWidth, newDrawable.intrinsicHeight)

            var cardsData = ArrayList<CardSData>()
            mNormal?.let {
                cardsData.addAll(it)
            }
            mActivityData?.let {
                mNeedRefresh = it.size
                cardsData.addAll(it)
            }
            // The second argument is the number of activity cards at the end of the list.
            mAdapter?.setData(cardsData, mNeedRefresh)
        }

        // The animator and its endpoints are built on the first click, so rowCount and both
        // heights are fixed from the data and size at that moment. Later clicks replay the same
        // range until refreshData discards the animator.
        if (mExpandAnimator == null) {
            // Rows beyond the collapsed ones; e.g. 10 cards over 4 columns with 1 common line
            // gives ceil(2.5) - 1 = 2.
            var rowCount =
                Math.ceil((((mNormal?.size ?: 0) + (mActivityData?.size ?: 0)) / mSpanCount.toFloat()).toDouble())
                    .toFloat() - mCommonLines
            var currentHeight = 0
            var newHeight = 0
            // When collapsing, newHeight is the current grid height and currentHeight is the share
            // of it taken by mCommonLines of the mCommonLines + rowCount rows.
            if (!stateExpanded) {
                mNewHeight = height - tvName.height - tvMore.height

                newHeight = mNewHeight

                currentHeight =
                    (newHeight - (newHeight + DisplayUtil.dip2px(0f)) / (mCommonLines + rowCount) * rowCount).toInt()
            } else {
                // When expanding, one row's height is the collapsed grid height split over
                // mCommonLines, so a 200 px grid with one line and rowCount 2 grows to about 200 +
                // 200 * 2 = 600.
                currentHeight = height - tvName.height - tvMore.height
                var oneRowHeight = (currentHeight + DisplayUtil.dip2px(0f)) / mCommonLines
                newHeight = (currentHeight + oneRowHeight * rowCount).toInt()
            }
            // The animator always runs from the smaller height to the larger one; the listener
            // mirrors the value when collapsing, so one animator serves both directions.
            mExpandAnimator = ValueAnimator.ofInt(currentHeight, newHeight)
            mExpandAnimator?.duration = 200
            mExpandAnimator?.addUpdateListener(AnimatorUpdateListener {
                var height = mExpandAnimator?.animatedValue as Int
                if (!stateExpanded) {
                    // 收起时高度反向变化，到达收起高度后截断数据
                    height = newHeight + currentHeight - height
                    if (height == currentHeight) {
                        val dataSize = mAdapter?.getData()?.size
                        // Trims only while the adapter still holds the full list, so further
                        // frames at the collapsed height do not rebuild the data.
                        if (dataSize == ((mNormal?.size ?: 0) + (mActivityData?.size ?: 0))) {
                            var data = ArrayList<CardSData>()
                            mActivityData?.let {
                                mNeedRefresh = it.size
                                // Keeps mSpanCount * mCommonLines cards in total with the activity
                                // cards last; e.g. 4 columns, 1 line and 1 activity card keep the
                                // first 3 normal cards.
                                data.addAll(mNormal?.subList(0, mSpanCount * mCommonLines - mNeedRefresh)!!)
                                data.addAll(it)
                            } ?: run {
                                data.addAll(mNormal?.subList(0, mSpanCount * mCommonLines)!!)
                            }
                            mAdapter?.setData(data, mNeedRefresh)
                        }
                    }
                }
                // Only the grid's layout height is set on each frame; the title and toggle keep
                // their own size.
                val params = rvGrid.layoutParams
                params.height = height
                rvGrid.layoutParams = params
            })
        }
        // Runs the animation in whichever direction stateExpanded now holds.
        mExpandAnimator?.start()
        tvMore?.setCompoundDrawables(null, null, newDrawable, null)
    }

    /**
     * Only cards bound to a number are affected; otherwise both disable and enable return without
     * any change.
     */
    fun disable() {
        if (!mBindToNumber) {
            return
        }
        mAdapter?.disable()
        tvMore.isEnabled = false
    }

    fun enable() {
        if (!mBindToNumber) {
            return
        }
        mAdapter?.enable()
        tvMore.isEnabled = true
    }

    override fun onDetachedFromWindow() {
        // Errors during cleanup are swallowed so that super.onDetachedFromWindow still runs.
        runCatching {
            mExpandAnimator?.removeAllListeners()
            mExpandAnimator?.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Rebuilds the adapter list for the current state, data and screen; setData calls this after
     * storing new lists.
     */
    fun refreshData() {
        val spanAddition = context.resources.getInteger(R.integer.add_span_integer)
        if (DeviceWindowUtils.isLargeScreen() && spanAutoFix && (originSpanCount + spanAddition) > 0) {
            mSpanCount = originSpanCount + spanAddition
        } else {
            mSpanCount = originSpanCount
        }
        // The span count is recomputed here, so a change in screen size takes effect on the next
        // data refresh.
        mLayoutManager.setSpanCount(mSpanCount)
        // Ending the animation first lets a running one reach its final height before its update
        // listener is removed; setting the field to null makes the next click rebuild the heights
        // for the new data.
        mExpandAnimator?.end()
        mExpandAnimator?.removeAllUpdateListeners()
        mExpandAnimator = null
        mNormal?.let {
            // The toggle is shown only when the cards do not fit in the collapsed rows; INVISIBLE
            // keeps its space in the layout.
            tvMore.visibility =
                if (it.size + (mActivityData?.size ?: 0) > mCommonLines * mSpanCount) VISIBLE else INVISIBLE

            if (tvMore.visibility == VISIBLE) {
                // The values are in pixels, and this padding stays after the toggle later turns
                // invisible.
                tvMore.setPadding(0, 60, 0, 70)
            }

            tvMore.setCompoundDrawables(
                null, null,
                context.getDrawable(if (!stateExpanded) R.drawable.ic_card_more else R.drawable.ic_card_less)
                    ?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                null
            )

            val data = ArrayList<CardSData>()
            // When expanded, the cap is 100 rows, so at most 100 * mSpanCount cards are shown.
            var commonLine = if (stateExpanded) 100 else mCommonLines
            var mNeedRefresh = 0

            mActivityData?.let {
                mNeedRefresh = it.size
                mNormal?.let {
                    // Normal cards are cut to leave room for every activity card; e.g. 4 columns,
                    // 1 line and 2 activity cards keep 2 normal cards.
                    if (it.size > mSpanCount * commonLine - mNeedRefresh) {
                        data.addAll(it.subList(0, mSpanCount * commonLine - mNeedRefresh))
                    } else {
                        data.addAll(it)
                    }
                }
                data.addAll(it)
            } ?: run {
                mNormal?.let {
                    if (it.size > mSpanCount * commonLine) {
                        data.addAll(it.subList(0, mSpanCount * commonLine))
                    } else {
                        data.addAll(it)
                    }
                }
            }

            // The notice reaches the adapter only here, not from onMoreClick.
            mAdapter?.setData(
                data,
                mNeedRefresh,
                mNotice
            )
        }
    }

    /**
     * Most setters return this view so calls can be chained; setBgId and setTitleTextColor return
     * nothing.
     */
    fun setActBgId(gColor: Int) = apply {
        mAdapter?.setActBgId(gColor)
    }

    fun setBgId(gColor: Int) {
        mAdapter?.setBgId(gColor)
    }

    fun setBindToNumber(bindToNumber: Boolean) = apply {
        this.mBindToNumber = bindToNumber
    }

    fun setCommonLines(commonLines: Int) = apply {
        this.mCommonLines = commonLines
    }

    fun setData(
        normalData: List<CardSData>?,
        activityData: List<CardSData>?,
        notice: String? = null,
        isExpand: Boolean? = null
    ) {
        mNormal = normalData
        mActivityData = activityData
        this.mNotice = notice
        refreshData()
    }

    fun setItemColor(colorResId: Int) = apply {
        mAdapter?.setItemColor(colorResId)
    }

    fun setItemDisableColor(colorResId: Int) = apply {
        mAdapter?.setItemDisableColor(colorResId)
    }

    fun setOnCardClick(cardOnClickListener: CardOnClickListener? = null) = apply {
        mAdapter?.cardOnClickListener = cardOnClickListener
    }

    fun setOnNoNumCardClick(noPhoneNumOnClickListener: NoPhoneNumCardOnClickListener? = null) =
        apply {
            mAdapter?.noPhoneNumListener = noPhoneNumOnClickListener
        }

    fun setPhoneNumber(phoneNumber: String?) = apply {
        mAdapter?.setPhoneNumber(phoneNumber)
    }

    /**
     * The agree flag is always passed on, but the policy text only when it is not null.
     */
    fun setPolicy(valid: Boolean, policy: String?) = apply {
        mAdapter?.setAgree(valid)
        policy?.let { mAdapter?.setText(it) }
    }

    fun setTitle(
        title: String,
        isBold: Boolean = false,
        textSizeDp: Float? = null,
        textColor: Int? = null,
        paddingStart: Int = 0,
    ) = apply {
        // An empty title hides the title row and leaves its text, size and color unchanged.
        if (TextUtils.isEmpty(title)) {
            tvName.visibility = GONE
            return@apply
        }
        tvName.visibility = VISIBLE
        tvName.text = title
        textSizeDp?.let {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it)
        }
        textColor?.let {
            tvName.setTextColor(it)
        }
        if (isBold) {
            tvName.typeface = Typeface.DEFAULT_BOLD
        }
        // paddingStart goes on the right side under a right-to-left default locale and on the left
        // otherwise; the other three paddings are kept.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            tvName.setPadding(tvName.paddingLeft, tvName.paddingTop, paddingStart, tvName.paddingBottom)
        } else {
            tvName.setPadding(paddingStart, tvName.paddingTop, tvName.paddingRight, tvName.paddingBottom)
        }
    }

    fun setTitleTextColor(color: Int) {
        tvName.setTextColor(color)
    }

    fun setType(type: Int) = apply {
        mAdapter?.setType(type)
    }

    fun setValid(valid: Boolean) = apply {
        mAdapter?.setValid(valid)
    }
}
