/*
 * Shows one card of detected items, each with a checkbox, plus a count title and ignore and action
 * buttons. createCardHolder wires a DialogListBinding to the card and collects the viruses flow
 * while the result fragment's view is at least STARTED. Each emission updates the count, asks the
 * owner to remove the card when the list is empty, and submits the list to the inner adapter.
 * selectedViruses is the state shared by row checks, long clicks and both buttons, and the button
 * callbacks clear it only when they return true.
 */
package com.miui.antivirus.activity

import com.miui.common.utils.AppListUtils
import android.content.Context
import android.util.ArraySet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckableItemBinding
import app.binding.DialogListBinding
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import miuix.animation.Folme
import com.miui.securitycenter.R

class VirusCard(
    private val viruses: StateFlow<List<AppItemInfo>>,
    val action: suspend (VirusCard, View, Any) -> Boolean,
    val ignoreAction: suspend (VirusCard, View, Any) -> Boolean,
    val onVirusClicked: (VirusCard, View, AppItemInfo) -> Unit,
    val onVirusLongClicked: suspend (VirusCard, View, Any) -> Boolean,
    private val onCardRemove: (VirusCard) -> Unit
) : AppItemFactory {

    /**
     * Every item in the flow's value at construction starts out selected; later emissions never
     * add to this set. Only check changes, a successful long click and a successful action or
     * ignore change it.
     */
    private val selectedViruses: ArraySet<AppItemInfo> = ArraySet<AppItemInfo>().apply { addAll(viruses.value) }

    /**
     * These are set in createCardHolder, and updateList checks isInitialized so it skips any view
     * that has not been set yet.
     */
    private lateinit var countText: TextView
    private lateinit var adapter: ListAdapter<AppItemInfo, VirusItemHolder>
    private lateinit var recyclerView: RecyclerView

    private class VirusItemHolder(val binding: CheckableItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AppItemViewHolder {
        val binding = DialogListBinding.inflate(inflater, parent, false)
        val holder = createViewHolder(binding) { b, card -> createCardHolder(this@VirusCard, b as DialogListBinding, card as VirusCard) }
        return holder
    }

    private inner class ItemAdapter(
        private val context: Context,
        private val card: VirusCard,
        diffCallback: AppItemDiffCallback
    ) : ListAdapter<AppItemInfo, VirusItemHolder>(diffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirusItemHolder {
            val itemBinding = CheckableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Gives each row Folme touch feedback on its own root view.
            Folme.useAt(itemBinding.root).touch().handleTouchOf(itemBinding.root)
            return VirusItemHolder(itemBinding)
        }

        override fun onBindViewHolder(h: VirusItemHolder, pos: Int) {
            val item = getItem(pos)
            h.binding.icon.setImageDrawable(item.icon)
            h.binding.title.text = item.label
            h.binding.value.text = AppListUtils.getFileSizeText(item, h.binding.root.context)
            h.binding.root.setOnLongClickListener(CardLongClickListener(this@VirusCard, card, item))
            // The check state is read from selectedViruses on every bind, so a recycled row shows
            // the current selection rather than the state of its previous item.
            h.binding.checkLayout.isChecked = selectedViruses.contains(item)
            h.binding.checkLayout.contentDescription = item.label
            h.binding.checkLayout.setOnCheckedChangeListener(CheckedChangeListener(this@VirusCard, item))
            h.binding.root.setOnClickListener { this.onItemClick(card, item, it) }
            // The subtitle depends on the item's type and install state. For example, an
            // uninstalled RiskTag gets residual_risk and an installed ScanItem gets
            // virus_card_bind_view_holder. Any item that is neither type throws.
            h.binding.subMessage.text = when {
                item is RiskTag && item.isInstalled() -> context.getString(R.string.virus_detected)
                item is RiskTag && !item.isInstalled() -> context.getString(R.string.residual_risk)
                item is ScanItem && !item.isInstalled() -> context.getString(R.string.residual_file)
                item is ScanItem && item.isInstalled() -> context.getString(R.string.virus_card_bind_view_holder)
                else -> throw IllegalArgumentException()
            }
        }

        private fun onItemClick(card: VirusCard, item: AppItemInfo, view: View) {
            onVirusClicked.invoke(card, view, item)
        }

    }

    /** The rows' long-click and check handlers, on the card that holds the selection. */
    object VirusItemHandler {
        @JvmStatic
        fun onLongClick(holder: VirusCard, card: VirusCard, finding: AppItemInfo, view: View): Boolean {
            // The callback runs in the lifecycle scope of the view's tree owner. If no owner is
            // found, nothing is launched, but the click is still consumed. A true result drops the
            // item from the selection.
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                if (holder.onVirusLongClicked.invoke(card, view, finding)) {
                    holder.selectedViruses.remove(finding)
                }
            }
            return true
        }

        @JvmStatic
        fun onCheckedChange(holder: VirusCard, finding: AppItemInfo, button: CompoundButton, isChecked: Boolean) {
            // Keeps the selection in step with the checkbox, so the buttons act on exactly the
            // checked items.
            if (isChecked) {
                holder.selectedViruses.add(finding)
            } else {
                holder.selectedViruses.remove(finding)
            }
        }
    }

    private fun updateCountText(countText: TextView, size: Int) {
        val resources = countText.context.resources
        // The plural form is chosen by size, and size is also the format argument. For example, 3
        // selects the "other" form for English and fills in 3.
        countText.text = resources.getQuantityString(R.plurals.summary, size, size)
    }

    /**
     * submitList runs the callback after the diffed list has been committed to the adapter.
     */
    private fun updateList(list: List<AppItemInfo>, callback: Runnable) {
        if (this::countText.isInitialized) {
            updateCountText(countText, list.size)
        }

        // An empty list asks the owner to remove the card, but the empty list is still submitted
        // to the adapter afterward.
        if (list.isEmpty()) {
            onCardRemove(this)
        }
        if (this::adapter.isInitialized) {
            adapter.submitList(list, callback)
        }
    }

    companion object {

        @JvmStatic
        fun onIgnoreClick(card: VirusCard, target: VirusCard, view: View) {
            return runIgnore(card, target, view)
        }

        @JvmStatic
        fun onActionClick(card: VirusCard, target: VirusCard, view: View) {
            return runAction(card, target, view)
        }

        @JvmStatic
        fun createCardHolder(card: VirusCard, holder: DialogListBinding, scanData: VirusCard) {
            val context = holder.root.context
            val diffCallback = AppItemDiffCallback()
            val adapter: ItemAdapter = card.ItemAdapter(context, scanData, diffCallback)
            holder.let {
                it.recyclerView.adapter = adapter;
                // With no item animator, the rows change without animation when a new list is
                // submitted.
                it.recyclerView.itemAnimator = null //disable animation
                card.adapter = adapter
                card.recyclerView = it.recyclerView
            }
            holder.let {
                it.negativeButton.setOnClickListener { view ->
                    onIgnoreClick(card, scanData, view)
                }
                it.positiveButton.setOnClickListener { view ->
                    onActionClick(card, scanData, view)
                }
            }
            // The count title is bound to scanData, which may not be the same card whose adapter
            // is set above.
            scanData.countText = holder.titleTv
            val resultFragment = holder.recyclerView.context.getResultFragment()
            resultFragment.viewLifecycleOwner.lifecycleScope.launch {
                // repeatOnLifecycle cancels collection when the view drops below STARTED and
                // starts it again on return. On restart the StateFlow delivers its current list
                // again, so the card refreshes.
                resultFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    card.viruses.collect {
                        card.updateList(it) {
                            // refresh this card's row in the outer list
                            val parent = holder.root.parent
                            if (parent is RecyclerView) {
                                val pos = parent.getChildAdapterPosition(holder.root)
                                checkNotNull(parent.adapter).notifyItemChanged(pos)
                            }
                        }
                    }
                }
            }
        }

        /**
         * This does nothing when the view has no lifecycle owner or nothing is selected. Otherwise
         * the action receives the selection set itself, and the set is cleared only if the action
         * returns true.
         */
        private fun runAction(finding: VirusCard, card: VirusCard, view: View) {
            val lifecycleOwner: LifecycleOwner = view.findViewTreeLifecycleOwner() ?: return
            if (finding.selectedViruses.isNotEmpty()) {
                lifecycleOwner.lifecycleScope.launch {
                    if (finding.action.invoke(card, view, finding.selectedViruses)) {
                        finding.selectedViruses.clear()
                    }
                }
            }
        }

        /**
         * This follows the same rules as runAction but calls ignoreAction. It clears the selection
         * only when ignoreAction returns true.
         */
        private fun runIgnore(finding: VirusCard, card: VirusCard, view: View) {
            val lifecycleOwner: LifecycleOwner = view.findViewTreeLifecycleOwner() ?: return
            if (finding.selectedViruses.isNotEmpty()) {
                lifecycleOwner.lifecycleScope.launch {
                    if (finding.ignoreAction.invoke(card, view, finding.selectedViruses)) {
                        finding.selectedViruses.clear()
                    }
                }
            }
        }

    }
}
