/*
 * Shows the scan's cards in a RecyclerView built in code. It collects VirusScanViewModel.cardsFlow
 * while the view is at least started and keeps only AppItemFactory cards. Each card builds its own
 * view holder, and CardAdapter gives each card class one view type. Results from
 * VirusDetailActivity come back through detailLauncher and become an uninstall or a list removal
 * in the shared view model. awaitConfirm wraps a dialog as a suspend call.
 */
package com.miui.antivirus.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.scan.result.AppResultCard
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog

/**
 * The result page that replaces ScanFragment: the cards the scan left, each card building its own
 * row. The "interrupt" argument says whether the user stopped the scan.
 */
class ResultFragment : Fragment() {
    private val viewModel: VirusScanViewModel by activityViewModels()

    /** Opens VirusDetailActivity; its "type" 2 asks to remove the app, 1 says it is trusted. */
    val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        val model = data.getSerializableExtra("model") as? AppResultCard ?: return@registerForActivityResult
        // The card's summary holds an app path; the matching entry in virusListFlow is found by
        // that path, and a result with no match is ignored.
        val pkg = viewModel.virusListFlow.value.firstOrNull { it.path == model.summary } ?: return@registerForActivityResult
        // Any type other than 2, including a missing one read as 0, removes the app from the virus
        // list.
        if (data.getIntExtra("type", 0) == 2) viewModel.uninstallPackage(pkg) else viewModel.removeVirusPackage(pkg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = CardAdapter()
        (view as RecyclerView).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Cards that are not AppItemFactory are dropped before the list is submitted.
                viewModel.cardsFlow.collect { cards -> adapter.submitList(cards.filterIsInstance<AppItemFactory>()) }
            }
        }
    }

    /**
     * Asks the user to confirm with the given message. onConfirm runs only on the positive button,
     * and its answer is returned; the negative button or a cancel returns false.
     */
    suspend fun awaitConfirm(message: CharSequence, onConfirm: () -> Boolean): Boolean {
        val handled = AtomicBoolean(false)
        // Both listeners share the handled flag, because a continuation may be resumed only once.
        val confirmed = suspendCoroutine<Boolean> { cont ->
            val clickListener = ClickResumeListener(handled, cont)
            AlertDialog.Builder(requireContext()).setMessage(message)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setOnCancelListener(CancelResumeListener(handled, cont)).show()
        }
        // Because of &&, onConfirm runs only when the dialog was confirmed.
        return confirmed && onConfirm()
    }

    /** One view type per card class; the first card of that class builds the row. */
    private class CardAdapter : ListAdapter<AppItemFactory, AppItemViewHolder>(CardDiff()) {
        /**
         * Grows as new card classes appear and is never cleared, so a class keeps its view-type
         * index for the adapter's whole life.
         */
        private val types = ArrayList<Class<*>>()

        /**
         * For example, a list whose classes are A, B, A gives view types 0, 1, 0.
         */
        override fun getItemViewType(position: Int): Int {
            val type = getItem(position).javaClass
            if (type !in types) types += type
            return types.indexOf(type)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemViewHolder =
            currentList.first { it.javaClass == types[viewType] }.createViewHolder(LayoutInflater.from(parent.context), parent)

        override fun onBindViewHolder(holder: AppItemViewHolder, position: Int) = holder.bindItem(getItem(position))
    }

    private class CardDiff : DiffUtil.ItemCallback<AppItemFactory>() {
        /**
         * Items match only when they are the same instance, so a new but equal card counts as a
         * removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: AppItemFactory, newItem: AppItemFactory) = oldItem === newItem

        override fun areContentsTheSame(oldItem: AppItemFactory, newItem: AppItemFactory) = oldItem == newItem
    }

    companion object {
        /**
         * The flag goes into the arguments bundle, so it survives fragment recreation.
         */
        fun newInstance(interrupt: Boolean) = ResultFragment().apply { arguments = bundleOf("interrupt" to interrupt) }
    }
}
