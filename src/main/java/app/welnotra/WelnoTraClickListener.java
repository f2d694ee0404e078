package app.welnotra;

import android.view.View;

import com.miui.networkassistant.viewholder.WelnoTraHolder;

/**
 * Forwards each click, with the view captured at construction, to
 * WelnoTraHolder.onRefreshClick.
 */
public final class WelnoTraClickListener implements View.OnClickListener {
   public final View view;

   public WelnoTraClickListener(View view) {
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      WelnoTraHolder.onRefreshClick(this.view, clicked);
   }
}
