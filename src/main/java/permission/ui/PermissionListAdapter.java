/*
 * Feeds a RecyclerView with four fixed rows (a title, a header with a master switch, a spacer and
 * a type 3 row), then one row per app with its own switch, or a single extra row once a loaded
 * list proves empty. setData fills the list, getItemViewType maps positions to types,
 * onCreateViewHolder inflates a holder per type, and onBindViewHolder fills it. Every switch
 * change, from the header or an app row, goes through the static forwarders to the
 * PermissionSwitchCallback given to setListener. headerChecked keeps the header's state across
 * rebinds.
 */
package permission.ui;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ui.ItemViewDecorator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.model.PermissionAppInfo;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.slidingwidget.widget.SlidingSwitch;
import com.miui.securitycenter.R;

public class PermissionListAdapter extends BaseCardGroupAdapter {
   /**
    * Used both to inflate every row and to decorate each bound row.
    */
   private final Context context;
   /**
    * Called on every switch change without a null check, so setListener must run before any switch
    * can change.
    */
   private PermissionSwitchCallback listener;
   /**
    * The adapter's own copy of the apps; the app row at position p shows element p - 4.
    */
   private final List<PermissionAppInfo> data = new ArrayList<>();
   /**
    * True until the first setData, so before loading no extra row appears even though the list is
    * empty.
    */
   private boolean empty;
   /**
    * Header switch state, starting checked; reapplied each time the header row is bound.
    */
   private boolean headerChecked = true;

   public PermissionListAdapter(Context context) {
      this.context = context;
      this.empty = true;
   }

   /**
    * Static entry points for the listener classes; each forwards to a private method below.
    */
   public static void onAppItemClick(AppViewHolder holder, View view) {
      performAppClick(holder, view);
   }

   public static void onAppSwitchChanged(PermissionListAdapter adapter, PermissionAppInfo model, CompoundButton button, boolean checked) {
      adapter.notifyAppSwitch(model, button, checked);
   }

   public static void onHeaderItemClick(HeaderViewHolder holder, View view) {
      performHeaderClick(holder, view);
   }

   public static void onHeaderSwitchChanged(PermissionListAdapter adapter, CompoundButton button, boolean checked) {
      adapter.applyHeaderSwitch(button, checked);
   }

   private void notifyAppSwitch(PermissionAppInfo model, CompoundButton button, boolean checked) {
      this.listener.onSwitchChanged(button, checked, model);
   }

   /**
    * Clicking the switch makes a tap anywhere on the row act like a direct tap on the switch.
    */
   private static void performAppClick(AppViewHolder holder, View view) {
      AppViewHolder.getSwitch(holder).performClick();
   }

   private void applyHeaderSwitch(CompoundButton button, boolean checked) {
      // Stored before reporting so a later rebind shows what the user chose; no notify is needed
      // because the switch already displays the new state.
      this.headerChecked = checked;
      // A null appInfo marks the header as the source, unlike app rows, which pass their model.
      this.listener.onSwitchChanged(button, checked, null);
   }

   private static void performHeaderClick(HeaderViewHolder holder, View view) {
      HeaderViewHolder.getSwitch(holder).performClick();
   }

   /**
    * Returns the internal list itself, not a copy, so callers changing it bypass setData and its
    * notifications.
    */
   public List<PermissionAppInfo> getData() {
      return this.data;
   }

   // Four fixed rows precede the app rows; one extra row is shown once a loaded list turns out empty.
   @Override
   public int getItemCount() {
      int count;
      if (this.data.isEmpty()) {
         if (this.empty) {
            count = 0;
         } else {
            count = 1;
         }
      } else {
         count = this.data.size();
      }

      // Example: before setData, 0 + 4 = 4 rows; after setData with an empty list, 1 + 4 = 5; with
      // three apps, 3 + 4 = 7.
      return count + 4;
   }

   @Override
   public int getItemViewGroup(int position) {
      int viewType = this.getItemViewType(position);
      // The header (type 6) and the app rows (type 2) join group 1; every other row gets
      // Integer.MIN_VALUE.
      if (viewType != 2 && viewType != 6) {
         return Integer.MIN_VALUE;
      }

      return 1;
   }

   @Override
   public int getItemViewType(int position) {
      // Positions 0 to 3 are fixed: title (1), header (6), spacer (5) and type 3.
      if (position == 0) {
         return 1;
      } else if (position == 1) {
         return 6;
      } else if (position == 2) {
         return 5;
      } else if (position == 3) {
         return 3;
      } else {
         // Position 4 is the type 4 row only while data is empty; otherwise it and every later
         // position is an app row.
         return position == 4 && this.data.isEmpty() ? 4 : 2;
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      // Every row is decorated after the base class binds it; spacer and type 3 rows get nothing
      // more.
      ItemViewDecorator.Companion.decorate(this.context, holder.itemView);
      if (holder instanceof TitleViewHolder) {
         TitleViewHolder.getTextView((TitleViewHolder)holder).setText(R.string.permission_list_adapter_bind_view_holder_text_3);
      } else if (holder instanceof AppViewHolder) {
         // Offset by the four fixed rows: position 4 binds data[0], and position 6 binds data[2].
         PermissionAppInfo model = (PermissionAppInfo)this.data.get(position - 4);
         AppViewHolder it = (AppViewHolder)holder;
         AppViewHolder.getTitle(it).setText(model.getAppName());
         StringBuilder builder = new StringBuilder();
         builder.append("pkg_icon://");
         builder.append(model.getPackageName());
         ImageLoader.displayImageMaybeGif(builder.toString(), AppViewHolder.getIcon(it), ImageLoader.previewOptions);
         // Alpha, badge and switch visibility are reset on every bind so a recycled holder carries
         // nothing over from the row it showed before.
         AppViewHolder.getIcon(it).setAlpha(1.0F);
         AppViewHolder.getBadge(it).setVisibility(View.GONE);
         AppViewHolder.getSwitch(it).setVisibility(View.VISIBLE);
         // The listener is replaced before setChecked, so any change reported by setChecked names
         // this row's model, not the one the recycled holder showed before.
         AppViewHolder.getSwitch(it).setOnPerformCheckedChangeListener(new PermissionSwitchListener(this, model));
         holder.itemView.setOnClickListener(new AppItemClickListener(it));
         AppViewHolder.getSwitch(it).setChecked(model.isSystemApp());
         // Accessibility treats the whole row as one Switch, taking its enabled and checked state
         // from the real switch and its label from the title.
         ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
               super.onInitializeAccessibilityNodeInfo(host, info);
               info.setEnabled(AppViewHolder.getSwitch(it).isEnabled());
               info.setClassName(Switch.class.getName());
               info.setChecked(AppViewHolder.getSwitch(it).isChecked());
               info.setText(AppViewHolder.getTitle(it).getText());
            }
         });
      } else if (holder instanceof FooterViewHolder) {
         // Only reached at position 4 when a loaded list is empty.
         FooterViewHolder.getTextView((FooterViewHolder)holder).setText(R.string.app_permission_adapter_bind_view_holder_text);
      } else if (holder instanceof HeaderViewHolder) {
         HeaderViewHolder it = (HeaderViewHolder)holder;
         HeaderViewHolder.getTitle(it).setText(R.string.permission_list_adapter_bind_view_holder_text_2);
         HeaderViewHolder.getSummary(it).setText(R.string.permission_list_adapter_bind_view_holder_text);
         // As for app rows, the listener is set before setChecked applies headerChecked.
         HeaderViewHolder.getSwitch(it).setOnPerformCheckedChangeListener(new HeaderSwitchListener(this));
         HeaderViewHolder.getSwitch(it).setChecked(this.headerChecked);
         holder.itemView.setOnClickListener(new HeaderClickListener(it));
         ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
               super.onInitializeAccessibilityNodeInfo(host, info);
               info.setEnabled(HeaderViewHolder.getSwitch(it).isEnabled());
               info.setClassName(Switch.class.getName());
               info.setChecked(HeaderViewHolder.getSwitch(it).isChecked());
               info.setText(HeaderViewHolder.getTitle(it).getText());
            }
         });
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      // Types 1, 3, 4, 5 and 6 each map to one layout and holder; any other type, including 2,
      // becomes an app row.
      if (viewType != 1) {
         if (viewType != 3) {
            if (viewType != 4) {
               if (viewType != 5) {
                  if (viewType != 6) {
                     View v = LayoutInflater.from(this.context).inflate(R.layout.app_permission_adapter_switch_view_holder_1, parent, false);
                     viewHolder = new AppViewHolder(v);
                  } else {
                     View v = LayoutInflater.from(this.context).inflate(R.layout.permission_apps_editor_create_view_holder_3, parent, false);
                     viewHolder = new HeaderViewHolder(v);
                  }
               } else {
                  View v = LayoutInflater.from(this.context).inflate(R.layout.permission_apps_editor_create_view_holder_2, parent, false);
                  viewHolder = new SpacerViewHolder(v);
               }
            } else {
               View v = LayoutInflater.from(this.context).inflate(R.layout.auto_start_adapter_v4, parent, false);
               viewHolder = new FooterViewHolder(v);
            }
         } else {
            View v = LayoutInflater.from(this.context).inflate(R.layout.app_permission_adapter_create_view_holder_1, parent, false);
            viewHolder = new EmptyViewHolder(v);
         }
      } else {
         View v = LayoutInflater.from(this.context).inflate(R.layout.auto_start_adapter_v3, parent, false);
         viewHolder = new TitleViewHolder(v);
      }

      return viewHolder;
   }

   @Override
   public void setHasStableIds() {
      // Declares item ids as unstable.
      this.setHasStableIds(false);
   }

   public void setHeaderChecked(boolean checked) {
      // Only a real change rebinds position 1, the header row, which then applies the new value
      // through setChecked.
      if (this.headerChecked != checked) {
         this.headerChecked = checked;
         this.notifyItemChanged(1);
      }

   }

   public void setListener(PermissionSwitchCallback permissionSwitchCallback) {
      this.listener = permissionSwitchCallback;
   }

   public void setData(List value) {
      // Clears, then copies, so the adapter keeps its own list and later changes to the value list
      // do not reach it.
      this.data.clear();
      this.data.addAll(value);
      // Marks the list as loaded, so an empty value now yields the one extra row.
      this.empty = false;
      // Full refresh first, then the base class rebuilds its group info for the new rows.
      this.notifyDataSetChanged();
      this.updateGroupInfo();
   }

   /**
    * Holds the four views of an app row, looked up once by id; the static getters give the adapter
    * access to them.
    */
   static class AppViewHolder extends RecyclerView.ViewHolder {
      private final ImageView badgeView;
      private final ImageView iconView;
      private final TextView titleView;
      private final SlidingSwitch switchView;

      public AppViewHolder(View view) {
         super(view);
         this.titleView = (TextView)view.findViewById(R.id.electric_mask_divider);
         this.iconView = (ImageView)view.findViewById(R.id.risk_card_adapter_icon_view);
         this.badgeView = (ImageView)view.findViewById(R.id.permission_apps_editor_status_icon);
         this.switchView = (SlidingSwitch)view.findViewById(R.id.auto_start_adapter_sliding_switch);
      }

      /**
       * The badge is hidden on every bind.
       */
      static ImageView getBadge(AppViewHolder holder) {
         return holder.badgeView;
      }

      static ImageView getIcon(AppViewHolder holder) {
         return holder.iconView;
      }

      static SlidingSwitch getSwitch(AppViewHolder holder) {
         return holder.switchView;
      }

      static TextView getTitle(AppViewHolder holder) {
         return holder.titleView;
      }
   }

   /**
    * Text row used at position 4 when a loaded list is empty.
    */
   private static class FooterViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;

      public FooterViewHolder(View view) {
         super(view);
         this.textView = (TextView)view.findViewById(R.id.auto_start_adapter_title_view);
      }

      static TextView getTextView(FooterViewHolder holder) {
         return holder.textView;
      }
   }

   /**
    * Views of the header row at position 1; its switch shows headerChecked.
    */
   static class HeaderViewHolder extends RecyclerView.ViewHolder {
      private TextView titleView;
      private TextView summaryView;
      private SlidingSwitch switchView;

      public HeaderViewHolder(View view) {
         super(view);
         this.titleView = (TextView)view.findViewById(R.id.permission_apps_editor_title);
         this.summaryView = (TextView)view.findViewById(R.id.permission_apps_editor_summary);
         this.switchView = (SlidingSwitch)view.findViewById(R.id.permission_apps_editor_switch_view);
      }

      static SlidingSwitch getSwitch(HeaderViewHolder holder) {
         return holder.switchView;
      }

      static TextView getSummary(HeaderViewHolder holder) {
         return holder.summaryView;
      }

      static TextView getTitle(HeaderViewHolder holder) {
         return holder.titleView;
      }
   }

   /**
    * Title row at position 0; its text is set on every bind.
    */
   private static class TitleViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;

      public TitleViewHolder(View view) {
         super(view);
         this.textView = (TextView)view.findViewById(R.id.permission_apps_editor_hint);
      }

      static TextView getTextView(TitleViewHolder holder) {
         return holder.textView;
      }
   }

   /**
    * Spacer at position 2; it has no views of its own and is only decorated when bound.
    */
   private static class SpacerViewHolder extends RecyclerView.ViewHolder {
       public SpacerViewHolder(View view) {
           super(view);
       }
   }

   /**
    * Fixed row at position 3 with no views of its own; it is only decorated when bound.
    */
   private static class EmptyViewHolder extends RecyclerView.ViewHolder {
       public EmptyViewHolder(View view) {
           super(view);
       }
   }
}
