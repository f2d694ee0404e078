package com.miui.antivirus.activity

import androidx.viewbinding.ViewBinding
import miuix.animation.Folme

/*
 * Adds touch feedback and a long click handler for provider items, then delegates binding to bindImpl.
 */
internal class ItemViewHolder(
    private val binding2: ViewBinding,
    private val bindImpl: (ViewBinding, AppItemFactory) -> Unit,
    private val unbindImpl: () -> Unit
) : AppItemViewHolder(binding2) {
    override fun bindItem(item: AppItemFactory) {
        // Only provider items get touch feedback and a long-click listener. bindImpl runs for
        // every item.
        if (item is AppItemFactory.AppItemFactoryProvider) {
            Folme.useAt(itemView).touch().handleTouchOf(itemView)
            itemView.setOnLongClickListener { view -> item.mapper.invoke(item, view) as Boolean }
        }
        bindImpl(binding2, item)
    }
}
