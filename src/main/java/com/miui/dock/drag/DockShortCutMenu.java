/*
 * Shows a card popup with a horizontal, non-scrolling row of two shortcut actions, fullscreen and
 * split, for one dock item. bind stores the item, applies a shadow or elevation, rebuilds both
 * ActionItem entries and swaps them into the adapter, while exposure reporting for them is queued
 * on a scheduled task. Clicks hide the menu and go on to the optional outer listener.
 */
package com.miui.dock.drag;

import soltezo.ui.AppAdapter;

import icon.ShortcutMenuClickListener;

import app.dock.item.FullscreenItem;
import app.dock.item.DockItem;
import app.dock.item.ActionItem;
import app.dock.item.SplitItem;

import app.sidebar.SideBarAnalytics;

import melveNo.TaskScheduler;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.utils.ShadowUtils;
import com.miui.soltezo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class DockShortCutMenu extends CardView implements ShortcutItem.OnShortcutClickListener {
   /**
    * Rebuilt on each bind; the same list instance is handed to the adapter every time.
    */
   private List items = new ArrayList();
   private RecyclerView recyclerView;
   private LinearLayoutManager layoutManager;
   private AppAdapter adapter;
   private DockItem data;
   private ShortcutItem.OnShortcutClickListener listener;

   public DockShortCutMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.initView(context);
   }

   // Entry point used by the background task that reports the shortcut items.
   public static void launchShortcut(DockShortCutMenu menu, ActionItem currentItem, ActionItem previewItem) {
      menu.performLaunch(currentItem, previewItem);
   }

   /**
    * Builds the entries from data, so bind must set data first; the fullscreen entry always comes
    * first and the split entry second.
    */
   private void buildItems() {
      this.items.clear();
      ActionItem fullscreenItem = new FullscreenItem(this.data);
      fullscreenItem.iconRes = R.drawable.dock_short_cut_menu_icon_res;
      fullscreenItem.descRes = R.string.side_bar_analytics_shortcut_string;
      this.items.add(fullscreenItem);
      ActionItem splitItem = new SplitItem(this.data);
      // The split icon depends on the navigation mode at build time, so it only changes on the
      // next bind.
      if (ScreenUtils.isGestureNavigation(this.getContext())) {
         splitItem.iconRes = R.drawable.dock_short_cut_menu_icon_res_2;
      } else {
         splitItem.iconRes = R.drawable.dock_short_cut_menu_icon_res_3;
      }

      splitItem.descRes = R.string.dock_short_cut_menu_desc_res;
      this.items.add(splitItem);
      // Exposure reporting for both new items is queued on the shared TaskScheduler's light
      // runner.
      TaskScheduler.getInstance().runLight(new ShortcutExposeTask(this, fullscreenItem, splitItem));
   }

   private void initView(Context context) {
      inflate(context, R.layout.dock_short_cut_menu_view, this);
      this.recyclerView = this.findViewById(R.id.dock_short_cut_menu_recycler_view);
      // Orientation 0 is horizontal; the override turns off horizontal scrolling, so every entry
      // must fit inside the card.
      this.layoutManager = new LinearLayoutManager(this.getContext(), 0, false) {
         public boolean canScrollHorizontally() {
            return false;
         }

      };
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new AppAdapter(this.getContext());
      // The single registered row type gets a click listener built around this menu.
      this.adapter.registerType(new ShortcutItem(new ShortcutMenuClickListener(this)));
      this.recyclerView.setAdapter(this.adapter);
   }

   /**
    * Reports the package of the current item together with whether the preview item is enabled.
    */
   private void performLaunch(ActionItem currentItem, ActionItem previewItem) {
      SideBarAnalytics.reportShortcutExpose(this.getContext(), currentItem.getPackageName(), previewItem.enabled);
   }

   public void bind(DockItem dockItem) {
      this.data = dockItem;
      if (ShadowUtils.isMiShadowSupported()) {
         ShadowUtils.applyMiShadow(this, 1929379840, 0.0F, this.getResources().getDimensionPixelOffset(R.dimen.spacing_item_decoration_top_spacing), this.getResources().getDimensionPixelOffset(R.dimen.app_lock_miui_numeric_input_view_key_size_2), 1.0F);
      } else if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
         this.setElevation((float)this.getResources().getDimensionPixelOffset(R.dimen.dock_short_cut_menu_elevation));
      }

      this.buildItems();
      this.adapter.replaceItems(this.items);
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void onClick(View v) {
      // The menu hides itself before forwarding the click, and forwarding is skipped when no
      // listener has been set.
      if (this.getVisibility() == View.VISIBLE) {
         this.setVisibility(View.GONE);
      }

      if (this.listener != null) {
         this.listener.onClick(v);
      }

   }

   public void setOnShortcutClickListener(ShortcutItem.OnShortcutClickListener listener) {
      this.listener = listener;
   }
}
