/*
 * Contract for one kind of list row: it claims rows by item and position, creates and binds their
 * holders, and reports drawCard.
 */
package com.miui.networkassistant.ui.base.recyclerview;

import android.view.ViewGroup;

public interface ItemViewType<T extends BaseEntity> {
    boolean checkType(BaseEntity item, int position);

    MultiTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent);

    boolean drawCard();

    void onBindViewHolder(MultiTypeAdapter.ViewHolder holder, T item, int position);
}
