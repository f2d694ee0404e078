/*
 * Preference shown as a display-only item. Touch animation is turned off, and each bind installs a
 * touch listener and clears click and long-click. The static onItemTouch returns true for every
 * event, through consumeTouch, regardless of the view or event it gets.
 */
package com.miui.idprovider.ui.legacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.permission.ui.OAIDExhibitTouchListener;

import miuix.preference.TouchAnimationPreference;

public class OAIDExhibitPreference extends Preference implements TouchAnimationPreference {
   public OAIDExhibitPreference(Context context) {
      super(context);
   }

   public OAIDExhibitPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public OAIDExhibitPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Returns true for every view and event, the value a touch listener returns to mark an event as
    * consumed.
    */
   public static boolean onItemTouch(View view, MotionEvent event) {
      return consumeTouch(view, event);
   }

   private static boolean consumeTouch(View view, MotionEvent event) {
      return true;
   }

   @Override
   public boolean isTouchAnimationEnable() {
      return false;
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
      // The superclass binds first so these settings override its defaults. They are applied on
      // every bind because a reused holder may have carried another item's settings.
      super.onBindViewHolder(holder);
      // The item is display-only: swallow touches and disable clicks
      holder.itemView.setOnTouchListener(new OAIDExhibitTouchListener());
      holder.itemView.setClickable(false);
      holder.itemView.setLongClickable(false);
   }
}
