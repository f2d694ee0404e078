/*
 * Drives a settings list for one package in which image rows pick a filter, and a switch row and a
 * strength slider edit that filter's two values. Each holder reports user actions through the
 * adapter's listener with its position and, for the switch or slider, a one-entry map, and
 * updateHashInvoker routes the report by the row's class. Picking an image row points the switch
 * and strength rows at the picked filter's id and copies its values. Rows that change are
 * refreshed with the "StateChange" payload, so only updateState runs on them. Every change ends in
 * GameFilterUtils.updateFilterModel for pkg, with an id, a switch state and a strength.
 */
package app.appswitch

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.common.utils.ImageLoader
import com.miui.soltezo.utils.GameFilterUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import miuix.slidingwidget.widget.SlidingButton
import com.miui.securitycenter.R

class FilterAdapter(private val pkg: String) :
    RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    /**
     * Created on first use by an image row and then shared by every ImageHolder.
     */
    private val options: DisplayImageOptions by lazy { defaultOptions() }
    /**
     * Row models in display order; positions reported by holders index straight into this list, so
     * it must match what RecyclerView was last told.
     */
    private val items = ArrayList<FilterItem>()

    // Invoked by the holders with the adapter position and, for strength/switch rows, the new value
    private val listener: (Int, HashMap<String, Any>?) -> Unit = { position: Int, changed: HashMap<String, Any>? ->
        updateHashInvoker(position, changed)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type code comes from the model class (10 image, 11 switch, 12 strength) and picks the
     * holder in createHolder.
     */
    override fun getItemViewType(i: Int, )= items[i].viewType

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int
    ) = bindItem(holder, position)

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = bindItemWithPayloads(holder, position, payloads)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    )= createHolder(parent, viewType)

    /**
     * Scans every row and keeps the last FilterItemModel with select set. With none selected it
     * returns a blank model with id 0, empty name and path, and null values.
     */
    fun getSelectedItem(): FilterItemModel {
        var selected: FilterItem? = null
        for (i in items){
            if (i is FilterItemModel && i.select){
                selected = i
            }
        }
        return selected as FilterItemModel? ?: FilterItemModel(0, null, null)
    }

    /**
     * Replaces the whole list and redraws every row; the selection comes only from the select
     * flags inside dataList.
     */
    fun setData(dataList: List<FilterItem>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Images are cached in memory but not on disk, empty_shape shows while loading and on
         * failure, and RGB_565 bitmaps drop alpha to use two bytes per pixel.
         */
        @JvmStatic
        fun defaultOptions(): DisplayImageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .showImageOnLoading(R.drawable.empty_shape)
            .showImageOnFail(R.drawable.empty_shape)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()

        // The row views of the holders, looked up lazily on first use
        @JvmStatic
        fun findImage(view: View): ImageView = view.findViewById(R.id.image)

        @JvmStatic
        fun findContainer(view: View): View = view.findViewById(R.id.select_container)

        @JvmStatic
        fun findText(view: View): TextView = view.findViewById(R.id.text)

        @JvmStatic
        fun findSwitch(view: View): SlidingButton = view.findViewById(R.id.primary_switch)

        @JvmStatic
        fun findSeekBar(view: View): miuix.androidbasewidget.widget.SeekBar = view.findViewById(R.id.seek_bar)
    }

    /**
     * An image row is selected as a whole. The slider and switch rows read their new value from
     * the map under "STRENGTH" or "STITCH" and save only that value. Their holders always send the
     * matching key.
     */
    fun updateHashInvoker(position: Int, changed: HashMap<String, Any>?){
        val item = items[position]
        if (item is FilterItemModel) {
            updateStates(item)
        } else if (item is FilterStrengthModel) {
            item.strength = changed?.get("STRENGTH") as Int
            saveItemState(item.id,item.strength,null)
        } else if (item is FilterSwitchModel) {
            item.openSwitch = changed?.get("STITCH") as Boolean
            saveItemState(item.id,null,item.openSwitch)

        }
    }

    /**
     * Base holder whose bind and updateState do nothing; it also serves as the blank row for
     * unknown view types.
     */
    open class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(model: FilterItem) {
        }

        open fun updateState(model: FilterItem) {
        }
    }

    private fun bindItem(holder: FilterViewHolder, i: Int) = holder.bind(items[i])

    /**
     * A "StateChange" payload, sent by updateStates, refreshes only the selection or value, so the
     * image is not loaded again. Any other call falls back to the full bind through the base
     * two-argument onBindViewHolder.
     */
    private fun bindItemWithPayloads(holder: FilterViewHolder, i: Int, payloads: MutableList<Any>) {
        if (payloads.contains("StateChange")) {
            holder.updateState(items[i])
        } else {
            super.onBindViewHolder(holder, i, payloads)
        }
    }

    /**
     * Unknown type codes get a bare, empty View instead of an inflated layout.
     */
    private fun createHolder(parent: ViewGroup, i: Int): FilterViewHolder {
        return when (i) {
            10 -> {
                ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_setting_img_item,parent,false))
            }
            11 -> {
                SwitchHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_setting_switch_item,parent,false))
            }
            12 ->{
                StrengthHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_setting_strength_item,parent,false))
            }

            else -> {
                FilterViewHolder(View(parent.context))
            }
        }
    }


    /**
     * Selects model and points the value rows at it. Example: rows A(id 3, selected), B(id 5,
     * switch false, strength 70), switch(id 3, true) and strength(id 3, 40). Clicking B deselects
     * A, selects B and turns the value rows into id 5 with false and 70, sending four StateChange
     * updates. Ids are re-pointed even when the value already matches, but unchanged rows are not
     * redrawn.
     */
    private fun updateStates(model: FilterItemModel) {
        var i=0
        while (i<items.size){
            val item = items[i]
            if (item is FilterItemModel) {
                val isSelected = item.id == model.id
                if (item.select != isSelected) {
                    item.select = isSelected
                    notifyItemChanged(i, "StateChange")
                }
            }else if (item is FilterSwitchModel){
                item.id = model.id
                if (item.openSwitch != model.openSwitch) {
                    item.openSwitch = model.openSwitch
                    notifyItemChanged(i, "StateChange")
                }

            }else if (item is FilterStrengthModel){
                item.id = model.id
                if (item.strength != model.strength){
                    item.strength = model.strength
                    notifyItemChanged(i,"StateChange")
                }
            }
            i++
        }
        // Saved after the loop with the picked row's own values, so the stored filter for pkg
        // follows the selection.
        GameFilterUtils.instance.updateFilterModel(pkg,model)
    }

    // Writes the changed value into the matching filter and saves it together with the filter's other value
    private fun saveItemState(id: Int,strength: Int?,openSwitch: Boolean?){
        // Starts from the given values; the one left null is filled from the filter row whose id
        // matches. Example: strength 60 for id 5 whose row has switch true saves (5, true, 60). If
        // no FilterItemModel has that id, the missing value is saved as null.
        var openSwitch1 = openSwitch
        var strength1 = strength
        for (i in items){
            if (i.id != id)continue
            if (i is FilterItemModel) {
                if (strength != null){
                    i.strength = strength
                    openSwitch1 = i.openSwitch
                }
                if (openSwitch != null) {
                    i.openSwitch = openSwitch
                    strength1 = i.strength
                }
            }
        }
        GameFilterUtils.instance.updateFilterModel(pkg, FilterItemModel(id, openSwitch1, strength1))
    }

    inner class ImageHolder(itemView: View): FilterViewHolder(itemView){
        private val imageView: ImageView by lazy { findImage(itemView) }
        private val container: View by lazy { findContainer(itemView) }
        private val textView: TextView by lazy { findText(itemView) }

        init {
            itemView.setOnClickListener { onItemClick(this@FilterAdapter, it) }
        }

        fun onItemClick(adapter: FilterAdapter, view: View) {
            // A row with no position, or one already showing its selection container, is ignored,
            // so clicking the selected filter again saves nothing.
            if (bindingAdapterPosition == -1 || container.visibility == View.VISIBLE){
                return
            }
            // With a null map, updateHashInvoker takes the image-row branch, which needs no value.
            adapter.listener.invoke(bindingAdapterPosition,null)
        }

        override fun bind(model: FilterItem) {
            super.bind(model)
            if (model is FilterItemModel){
                textView.text = model.name
                // The image is read from the local file at the model's path through a file URI,
                // using the shared options.
                ImageLoader.displayImageMaybeGif("file://${model.path}",imageView,options)
            }
            updateState(model)
        }

        override fun updateState(model: FilterItem) {
            super.updateState(model)
            if (model is FilterItemModel){
                // The container also serves as the selected marker that onItemClick checks.
                container.visibility = if (model.select) View.VISIBLE else View.GONE
            }
        }

    }

    inner class SwitchHolder(itemView: View): FilterViewHolder(itemView){
        private val switchButton: SlidingButton by lazy { findSwitch(itemView) }

        init {
            // Accessing switchButton here resolves its lazy lookup as soon as the holder is built.
            switchButton.setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener { button, isChecked: Boolean ->
                onCheckedChanged(this@FilterAdapter, button, isChecked)
            })
        }

        fun onCheckedChanged(adapter: FilterAdapter, button: CompoundButton, isChecked: Boolean) {
            if (bindingAdapterPosition == -1){
                return
            }
            // The key is spelled "STITCH" and must match what updateHashInvoker reads.
            adapter.listener.invoke(bindingAdapterPosition, hashMapOf<String, Any>("STITCH" to isChecked))
        }

        override fun bind(model: FilterItem) {
            super.bind(model)
            updateState(model)
        }

        override fun updateState(model: FilterItem) {
            super.updateState(model)
            if (model is FilterSwitchModel){
                // A null state hides the row; otherwise the row shows unless GameFilterUtils
                // reports the id as having no filter.
                if (model.openSwitch != null){
                    switchButton.isChecked = model.openSwitch!!
                    itemView.visibility = if (GameFilterUtils.instance.isNoFilter(model.id)){View.GONE}else{View.VISIBLE}
                }else{
                    this.itemView.visibility = View.GONE
                }
            }
        }

    }

    inner class StrengthHolder(itemView: View): FilterViewHolder(itemView){
        private val seekBar: miuix.androidbasewidget.widget.SeekBar by lazy { findSeekBar(itemView) }

        init {
            seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags are reported; setting progress in updateState reports
                    // fromUser false, so a rebind does not save again. Each progress step during a
                    // drag is saved separately.
                    if (fromUser) {
                        if (this@StrengthHolder.bindingAdapterPosition == -1) return
                        this@FilterAdapter.listener.invoke(
                            this@StrengthHolder.bindingAdapterPosition,
                            hashMapOf<String, Any>("STRENGTH" to progress)
                        )
                    }
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {
                }

                override fun onStopTrackingTouch(bar: SeekBar?) {
                }
            })
        }

        override fun bind(model: FilterItem) {
            super.bind(model)
            updateState(model)
        }

        override fun updateState(model: FilterItem) {
            super.updateState(model)
            // Same visibility rule as the switch row: a null strength or a no-filter id hides it.
            if (model is FilterStrengthModel){
                if (model.strength != null){
                    seekBar.progress = model.strength!!
                    itemView.visibility =  if (GameFilterUtils.instance.isNoFilter(model.id)){View.GONE}else{View.VISIBLE}
                }else{
                    this.itemView.visibility = View.GONE
                }

            }
        }

    }
    /**
     * Common base of the row models; id ties a value row to a filter and viewType picks the
     * holder.
     */
    abstract class FilterItem(private var itemId: Int){
        abstract val id: Int
        abstract val viewType: Int

        companion object
    }

    /**
     * Image row for one filter, carrying its display name, image path, saved switch state and
     * strength; select marks the current pick.
     */
    data class FilterItemModel(val name: String,override var id: Int,val path: String,var openSwitch: Boolean?,var strength: Int?,var select: Boolean = false): FilterItem(id){
        override val viewType: Int
            get() = 10

        /**
         * Value-only form used when saving, with empty name and path and not selected.
         */
        constructor(id: Int, openSwitch: Boolean?, strength: Int?) : this("", id, "", openSwitch, strength, false)

        /**
         * Copies every field, including select.
         */
        constructor(model: FilterItemModel) : this(model.name,model.id,model.path,model.openSwitch,model.strength,model.select)
    }
    /**
     * Switch row; updateStates points its id at the selected filter, and saveItemState uses that
     * id to find the filter it writes into.
     */
    data class FilterSwitchModel(override var id: Int,var openSwitch: Boolean?): FilterItem(id){
        override val viewType: Int
            get() = 11
    }
    data class FilterStrengthModel(override var id: Int,var strength: Int?): FilterItem(id){
        override val viewType: Int
            get() = 12
    }

}
