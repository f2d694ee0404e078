/*
 * Shows the filter choices for one package in a grid, under a topbar. Attaching to a window loads
 * the filter list into the adapter and records the selection at that moment. Detaching compares
 * the current selection with that record. If anything differs, it saves the new setting and,
 * unless the choice is the no-filter option, starts watching the game scene. onSceneChanged shows
 * a toast for this package when the reported scene is not a batter scene.
 */
package com.miui.soltezo.customview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appswitch.FilterAdapter
import com.miui.gamebooster.customview.OwnerInvokeAdapter
import com.miui.soltezo.utils.GameFilterUtils
import com.miui.soltezo.utils.TouchPrefUtils
import com.miui.soltezo.windowmanager.GBTopbarLayout
import com.miui.securitycenter.R

class GameDetailView @JvmOverloads constructor(
    ctx: Context, val pkg: String, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(ctx, attrs, defStyle) {
    private val adapter = FilterAdapter(pkg)
    private val items = ArrayList<FilterAdapter.FilterItem>()
    /**
     * Set only by loadFilters; onDetachedFromWindow reads it, so it must be attached first or the
     * read throws.
     */
    private lateinit var mDefaultSelect: FilterAdapter.FilterItemModel
    private var topbar: GBTopbarLayout? = null

    init {
        Log.d("GameFilter_View","init")
        orientation = VERTICAL
        val root = LayoutInflater.from(context).inflate(R.layout.view_game_detail, this)
        topbar = root.findViewById(R.id.topbar_game_detail)
        val list = root.findViewById<RecyclerView>(R.id.list_filter)
        val layoutManager = list.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 10 take one grid cell; every other type spans the full row.
                if (adapter.getItemViewType(position) == 10) return 1
                return layoutManager.spanCount
            }
        }
        list.adapter = adapter
    }

    fun setOnBackClickListener(li: GBTopbarLayout.OnBackListener) {
        topbar?.setOnBackListener(li)
    }

    fun loadFilters() {
        // Appends to items, which is cleared on detach, so attaching again does not duplicate
        // entries.
        items.addAll(GameFilterUtils.instance.getFilterList(pkg))
        adapter.setData(items)
        val selectedModel = adapter.getSelectedItem()
        // Copies the three fields into a new model, kept as the snapshot for the comparison on
        // detach.
        mDefaultSelect = FilterAdapter.FilterItemModel(selectedModel.id, selectedModel.openSwitch, selectedModel.strength)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("GameFilter_View","onAttachedToWindow")
        loadFilters()
    }

    override fun onDetachedFromWindow() {
        Log.d("GameFilter_View","onDetachedFromWindow")
        val model = adapter.getSelectedItem()
        if (mDefaultSelect.id != model.id
            || mDefaultSelect.openSwitch != model.openSwitch
            || mDefaultSelect.strength != model.strength
        ) {
            // A null switch is saved as false and a null strength as 0.
            TouchPrefUtils.saveFilterSetting(
                pkg,
                GameFilterUtils.instance.getPreviewPath(model.id),
                model.openSwitch ?: false,
                model.strength ?: 0
            )
            if (GameFilterUtils.instance.isNoFilter(model.id)) {
                Log.d("GameFilter_View","Select filter is original!")
            } else {
                // OwnerInvokeAdapter wraps this view as the observer.
                GameFilterUtils.instance.observeGameScene(OwnerInvokeAdapter(this))
            }
        }
        items.clear()
        super.onDetachedFromWindow()
    }

    fun onSceneChanged(pkg: String, isBatterScene: Boolean) {
        val sb = StringBuilder()
        sb.append("Batter scene:")
        sb.append(isBatterScene)
        sb.append(", package:")
        sb.append(pkg)
        Log.i("GameFilter_View", sb.toString())
        // The toast appears only for this view's package, and only when the scene is not a batter
        // scene.
        if (pkg == this.pkg && !isBatterScene) {
            val text = context.getString(R.string.game_filter_apply_intro_title)
            GameFilterUtils.instance.showApplyToast(text)
        }
    }

    companion object
}
