/*
 * Shows a list of apps whose selection can be switched, under a topbar with a back button. In init
 * it inflates the binding, then loads the apps in the view's coroutine scope and attaches the
 * adapter only once they have arrived. Each switch change marks the app on its row, saves the
 * whole list asynchronously and calls BarrageUtils.registerBarrageListener. A back press on the
 * topbar goes to the optional pageChangeListener.
 */
package com.miui.soltezo.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.appswitch.AppSwitchAdapter
import app.barrage.AppListLoader
import app.binding.RecyclerTopbarBinding
import com.miui.gamebooster.customview.CoroutineFrameLayout
import com.miui.soltezo.model.BarrageAppInfo
import com.miui.soltezo.utils.BarrageUtils
import com.miui.soltezo.windowmanager.GBTopbarLayout
import kotlinx.coroutines.launch

class FilterPageView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null, defStyle: Int = 0, var pageChangeListener: PageView.PageChangeListener? = null
) : CoroutineFrameLayout(context, attrs, defStyle) {
    val _repository = AppListLoader()
    private val items = ArrayList<BarrageAppInfo>()
    var _adapter: AppSwitchAdapter? = null
    lateinit var binding: RecyclerTopbarBinding
    private val checkedListener = CompoundButton.OnCheckedChangeListener { view, isChecked ->
        val item = view?.tag as? BarrageAppInfo
        if (item != null) {
            item.isSelected = isChecked
            viewCoroutineScope.launch {
                // The full list is saved each time, not just the item that changed.
                _repository.updateAppConfig(items)
            }
            BarrageUtils.registerBarrageListener();
        }
    }

    init {
        loadData()
    }

    private fun setupRecyclerView() {
        // The adapter is built once around the same items list that loadData fills.
        if (_adapter == null) {
            _adapter = AppSwitchAdapter(items, context, checkedListener)
        }

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.list.layoutManager = linearLayoutManager
        binding.list.adapter = _adapter
    }

    private fun loadData() {
        binding = RecyclerTopbarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.topbar.setOnBackListener(TopbarBackListener(this))

        // The list stays without an adapter until loading finishes; results are added to the
        // existing items.
        viewCoroutineScope.launch {
            val result = _repository.loadAppsAsync()
            items.addAll(result)
            setupRecyclerView()
        }
    }

    fun onBackClicked(view: View) {
        pageChangeListener?.onPageBack(this)
    }

    private class TopbarBackListener(private val view: FilterPageView) : GBTopbarLayout.OnBackListener {
        override fun onBackClick(backView: View) {
            view.onBackClicked(backView)
        }
    }
}
