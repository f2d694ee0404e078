/*
 * Renders WhiteListHeaderItem entries in a MultiTypeAdapter: checkType claims an item by its
 * runtime class, onCreateViewHolder inflates header_item into the nested ViewHolder, which caches
 * its title view, and onBindViewHolder copies the item's title into that view.
 */
package com.miui.networkassistant.ui.base.recyclerview.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.networkassistant.model.WhiteListHeaderItem
import com.miui.networkassistant.ui.base.recyclerview.BaseEntity
import com.miui.networkassistant.ui.base.recyclerview.ItemViewType
import com.miui.networkassistant.ui.base.recyclerview.MultiTypeAdapter
import com.miui.securitycenter.R

class HeaderItemViewType(var context: Context) : ItemViewType<WhiteListHeaderItem> {
    override fun checkType(item: BaseEntity?, position: Int): Boolean {
        return item is WhiteListHeaderItem
    }

    override fun onCreateViewHolder(parent: ViewGroup?): MultiTypeAdapter.ViewHolder {
        // With a null root, the layout_ attributes on the layout's root view are not applied here.
        val v: View = LayoutInflater.from(context).inflate(R.layout.header_item, null)
        return HeaderItemViewType.ViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: MultiTypeAdapter.ViewHolder?,
        data: WhiteListHeaderItem?,
        position: Int
    ) {
        // The holder must come from onCreateViewHolder above; a null or foreign holder makes this
        // cast throw.
        val viewHolder = holder as HeaderItemViewType.ViewHolder
        // When data is null, the title text becomes null.
        viewHolder.title.text = data?.title
    }

    override fun drawCard(): Boolean {
        return false
    }

    class ViewHolder(itemView: View) : MultiTypeAdapter.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
