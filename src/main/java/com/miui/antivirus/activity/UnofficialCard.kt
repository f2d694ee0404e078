/*
 * Shows a card that lists apps as rows, each with an icon, a label and an action button, fed from
 * a flow of app lists. createViewHolder inflates the panel and calls bindCardHolder, which
 * installs an ItemAdapter and collects the flow while the result fragment's view is at least
 * STARTED. Each list it emits updates the count text, asks the owner to remove the card when the
 * list is empty, and is diffed into the adapter. After that diff commits, the card's own row in
 * the outer RecyclerView is bound again. Row clicks and long clicks launch the suspend callbacks
 * in the view's lifecycle scope.
 */
package com.miui.antivirus.activity

import com.miui.common.utils.AppListUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonRowBinding
import app.binding.ListPanelBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import miuix.animation.Folme
import com.miui.securitycenter.R

class UnofficialCard(
    private val unofficial: Flow<List<AppItemInfo>>,
    val onUnofficialAction: suspend (
        UnofficialCard,
        View,
        AppItemInfo
    ) -> Any?,
    val onUnofficialLongClicked: suspend (
        UnofficialCard,
        View,
        AppItemInfo
    ) -> Unit,
    private val onCardRemove: (UnofficialCard) -> Unit
) : AppItemFactory {
    /** Re-binds this card's row in the enclosing list after its items changed. */
    private class NotifyChangedRunnable(private val binding: ListPanelBinding) : Runnable {
        /**
         * Runs as the commit callback of submitList; the panel row is bound again only while the
         * panel root is a direct child of a RecyclerView, and otherwise nothing happens.
         */
        override fun run() {
            val parent = binding.root.parent
            if (parent is RecyclerView) {
                val position = parent.getChildAdapterPosition(binding.root)
                checkNotNull(parent.adapter).notifyItemChanged(position)
            }
        }
    }

    /**
     * Adapter from the latest setupCardHolder call; until one exists, emitted lists only update
     * the count text and are not shown as rows.
     */
    private var adapter: UnofficialCard.ItemAdapter? = null

    /**
     * Receives the panel's emptyText view when a holder is set up; while null, the count is not
     * written anywhere.
     */
    private var countView: TextView? = null
    private fun submitCardList(it: List<AppItemInfo>, runnable: Runnable?) {
        submitItems(it, runnable)
    }

    fun bindCardHolder(binding: ListPanelBinding, card: UnofficialCard) {
        setupCardHolder(binding, card)
    }

    /**
     * Runs in a fixed order: count text, then the removal callback for an empty list, then the
     * diff. A list of two apps sets the plural text for 2 and submits both rows. An empty list
     * sets the text for 0, calls onCardRemove and still submits the empty list, so the old rows
     * are cleared.
     */
    private fun submitItems(it: List<AppItemInfo>, runnable: Runnable?) {
        val size = it.size
        countView?.let { countView ->
            setCountText(countView, size)
        }
        if (it.isEmpty()) {
            onCardRemove(this)
        }
        adapter?.submitList(it, runnable)
    }

    private fun setCountText(view: TextView, count: Int) {
        // The count chooses the plural form and is also the format argument, so 3 gives the plural
        // form with 3 inserted.
        view.text = view.context.resources.getQuantityString(R.plurals.unofficial_count, count, count)
    }


    private fun setupCardHolder(
        binding: ListPanelBinding,
        card: UnofficialCard
    ) {
        // Each bind gets a new adapter, and this card is passed as owner so that row events reach
        // its onUnofficialAction and onUnofficialLongClicked lambdas.
        val adapter = ItemAdapter(this, card, AppItemDiffCallback())
        binding.listView.itemAnimator = null
        binding.listView.adapter = adapter
        this.adapter = adapter
        card.countView = binding.emptyText
        binding.listView.context.getResultFragment().run {
            // Collection follows the fragment's view lifecycle: it stops below STARTED and starts
            // a new collect when the view is started again. Each bind launches its own collector.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    unofficial.collect {
                        // A new runnable for each emission holds the binding whose outer row must
                        // be bound again once this diff is applied.
                        submitCardList(it, NotifyChangedRunnable(binding))
                    }
                }
            }
        }
    }

    /**
     * Inflates the panel without attaching it to the parent; the lambda casts the binding and card
     * back to their concrete types before binding.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AppItemViewHolder =
        createViewHolder(ListPanelBinding.inflate(inflater, parent, false)) { binding, card ->
            bindCardHolder(binding as ListPanelBinding, card as UnofficialCard)
        }

    /**
     * Rows are diffed with AppItemDiffCallback; owner supplies the suspend callbacks, and card is
     * passed to them as their first argument.
     */
    class ItemAdapter(
        private val owner: UnofficialCard,
        private val card: UnofficialCard,
        diffCallback: AppItemDiffCallback
    ) : ListAdapter<AppItemInfo, ViewHolder>(diffCallback) {
        companion object {
            fun onItemClick(holder: UnofficialCard.ViewHolder, view: View, it1: AccessibilityViewCommand.CommandArguments?): Boolean {
                return performItemClick(holder, view, it1)
            }

            fun onViewClick(
                owner: UnofficialCard,
                card: UnofficialCard,
                it1: AppItemInfo,
                view: View
            ) = launchClickAction(owner, card, it1, view)

            fun onViewLongClick(
                owner: UnofficialCard,
                card: UnofficialCard,
                it1: AppItemInfo,
                view: View
            ): Boolean {
                return launchLongClickAction(owner, card, it1, view)
            }

            private fun launchClickAction(
                owner: UnofficialCard,
                card: UnofficialCard,
                it1: AppItemInfo,
                view: View
            ) {
                // If the view has no lifecycle owner in its view tree, the tap launches nothing.
                val lifecycleScope = view.findViewTreeLifecycleOwner()?.lifecycleScope
                lifecycleScope?.launch {
                    owner.onUnofficialAction(card, view, it1)
                }
            }

            private fun launchLongClickAction(
                owner: UnofficialCard,
                card: UnofficialCard,
                it1: AppItemInfo,
                view: View,
            ): Boolean {
                val lifecycleScope = view.findViewTreeLifecycleOwner()?.lifecycleScope
                lifecycleScope?.launch {
                    owner.onUnofficialLongClicked(card, view, it1)
                }
                // Reports the long click as consumed even when nothing was launched, so no
                // ordinary click follows it.
                return true
            }

            private fun performItemClick(
                holder: ViewHolder,
                view: View,
                it1: AccessibilityViewCommand.CommandArguments?
            ): Boolean {
                // An accessibility click on the whole row is sent to the action button, so it runs
                // the same handler as a tap on the button.
                holder.binding.actionButton.performClick()
                return true
            }
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            val it1 = getItem(position)
            val view = holder.binding.root
            // Replaces the row's click action with no custom label, so accessibility services call
            // onItemClick instead of the root view's own click.
            ViewCompat.replaceAccessibilityAction(
                view,
                AccessibilityActionCompat.ACTION_CLICK,
                null
            ) { v, args -> onItemClick(holder, v, args) }
            // The listeners capture it1 from this bind; when the holder is bound again, they are
            // replaced with listeners for the new item.
            view.setOnLongClickListener { v ->
                onViewLongClick(
                    owner,
                    card,
                    it1,
                    v
                )
            }
            holder.binding.iconImage.setImageDrawable(
                it1.icon
            )
            holder.binding.titleText.text = it1.label
            holder.binding.actionButton.setOnClickListener { v ->
                onViewClick(
                    owner,
                    card,
                    it1,
                    v
                )
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): UnofficialCard.ViewHolder {
            return ViewHolder(
                ButtonRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ).apply {
                    // Touch feedback is attached once, when the row is created, and not on every
                    // bind.
                    Folme.useAt(root).touch().handleTouchOf(root)
                }
            )
        }
    }

    class ViewHolder(val binding: ButtonRowBinding) : RecyclerView.ViewHolder(binding.root)
}
