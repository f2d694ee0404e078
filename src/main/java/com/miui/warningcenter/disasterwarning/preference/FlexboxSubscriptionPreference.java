/*
 * A preference row that shows a RecyclerView whose items flow in rows and wrap, using an adapter
 * supplied by the caller. setAdapter only stores the adapter; it reaches the list when
 * onBindViewHolder runs, so it must be set before the row is bound to take effect.
 */
package com.miui.warningcenter.disasterwarning.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import binding.SubscriptionBinding;

import miuix.preference.CardStylePreference;

public class FlexboxSubscriptionPreference extends Preference implements CardStylePreference {
   private SubscriptionBinding binding;
   private RecyclerView.Adapter adapter;

   public FlexboxSubscriptionPreference(@NonNull Context context) {
      super(context);
   }

   public FlexboxSubscriptionPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public FlexboxSubscriptionPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public FlexboxSubscriptionPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   public boolean enabledCardStyle() {
      return false;
   }

   @Override
   public boolean isTouchAnimationEnable() {
      return false;
   }

   @Override
   public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      // The binding is rebuilt on each bind because the holder's item view can differ between
      // binds.
      this.binding = SubscriptionBinding.bind(holder.itemView);
      // Flexbox direction 0 is row and wrap mode 1 is wrap, so items go left to right and continue
      // on a new line when the current one is full.
      this.binding.recyclerView.setLayoutManager(new FlexboxLayoutManager(this.getContext(), 0, 1));
      this.binding.recyclerView.setAdapter(this.adapter);
   }

   public void setAdapter(RecyclerView.Adapter adapter) {
      this.adapter = adapter;
   }
}
