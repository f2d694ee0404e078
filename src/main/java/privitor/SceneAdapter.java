/*
 * Card-group RecyclerView adapter that lists game apps, each row with an icon, a label and a
 * two-choice spinner. Choice 0 maps to the fullscreen ratio and choice 1 to the default ratio. The
 * spinner is not clickable by itself: the row's touch listener animates the press and opens the
 * spinner at the touch point on release. Picking a choice writes center gravity and that ratio
 * into the row's GameModeAppInfo and saves it with PriviTorManager.restoreGameSize. setItems
 * replaces the whole list and redraws it.
 */
package privitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;

import gamemode.GameModeAppInfo;
import gamemode.GameModeConfig;
import gamemode.GameModeConstants;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter;
import miuix.appcompat.widget.Spinner;
import com.miui.securitycenter.R;

public class SceneAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
   private Context context;
   private List<GameModeAppInfo> items = new ArrayList();
   private SpinnerDoubleLineContentAdapter spinnerAdapter;
   /**
    * icons and labels are parallel arrays, and their index is the spinner position that the
    * selection listener maps to a ratio.
    */
   private int[] icons;
   private String[] labels;

   static Context getContext(SceneAdapter adapter) {
      return adapter.context;
   }

   public SceneAdapter(Context context) {
      this.context = context;
      this.initAdapters();
   }

   private void initAdapters() {
      this.icons = new int[]{R.drawable.scene_adapter_icons_1, R.drawable.scene_adapter_icons_2};
      String firstLabel = this.context.getString(R.string.scene_adapter_first_label);
      String secondLabel = this.context.getString(R.string.scene_adapter_second_label);
      this.labels = new String[]{firstLabel, secondLabel};
      this.spinnerAdapter = new SpinnerDoubleLineContentAdapter(this.context, this.labels, (String[])null, this.icons);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * The id is just the position, so it follows the slot, not the app shown there.
    */
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public int getItemViewGroup(int position) {
      // Every row is reported in group 0, so all rows share one card group.
      return 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
      this.bindItem((ItemViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createItemHolder(parent, viewType);
   }

   public void bindItem(final ItemViewHolder holder, int position) {
      final GameModeAppInfo info = (GameModeAppInfo)this.items.get(position);
      // user id 999 is the second-space user
      if (UserUtils.getUserId(info.getAppInfo().uid) == 999) {
         ImageLoader.displayImageWithDrawableFallback("pkg_icon_xspace://".concat(info.getAppInfo().packageName), holder.iconView, ImageLoader.previewOptions, this.context.getResources().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
      } else {
         ImageLoader.displayImageWithDrawableFallback("pkg_icon://".concat(info.getAppInfo().packageName), holder.iconView, ImageLoader.previewOptions, this.context.getResources().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
      }

      holder.titleView.setText(info.getLabel());
      holder.spinner.setDoubleLineContentAdapter(this.spinnerAdapter);
      holder.spinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      // Detaches any listener left on a recycled holder, which still holds another row's info,
      // before the selection is changed for this row.
      holder.spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
      // A valid ratio shows choice 1 (default ratio), and anything else shows choice 0
      // (fullscreen), matching the listener's mapping below.
      holder.spinner.setSelection(info.hasValidRatio() ? 1 : 0, true);
      // The spinner takes no direct clicks or background, so it opens only through the row's touch
      // listener.
      holder.spinner.setClickable(false);
      holder.spinner.setLongClickable(false);
      holder.spinner.setContextClickable(false);
      holder.spinner.setBackground(null);
      holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         // Gravity is always set to center, and only the ratio depends on the choice. For example,
         // selected 0 stores Float.toString(ratioFullscreen), and the info is then converted and
         // saved.
         public void onItemSelected(AdapterView parent, View view, int selected, long id) {
            GameModeAppInfo target = info;
            target.gravity = GameModeConstants.gravityCenter;
            float ratio;
            if (selected == 0) {
               ratio = GameModeConstants.ratioFullscreen;
            } else {
               ratio = GameModeConstants.ratioDefault;
            }

            target.ratioString = Float.toString(ratio);
            GameModeConfig config = info.toGameModeInfo();
            PriviTorManager.restoreGameSize(SceneAdapter.getContext(SceneAdapter.this), config);
         }

         public void onNothingSelected(AdapterView parent) {
         }
      });
      holder.spinner.setOnSpinnerDismissListener(new Spinner.OnSpinnerDismissListener() {
         @Override
         public void onSpinnerDismiss() {
            // Releases the pressed-state animation that ACTION_DOWN started, since ACTION_UP
            // itself leaves the row pressed while the spinner is open.
            Folme.useAt(holder.itemView).touch().touchUp();
         }
      });
      holder.itemView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Every event returns true so the row keeps the whole gesture. Down starts the press
            // animation, up opens the spinner at the touch coordinates, cancel releases the press,
            // and move does nothing.
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               Folme.useAt(view).touch().setScale(1.0F).touchDown();
               return true;
            case MotionEvent.ACTION_UP:
               float x = event.getX();
               float y = event.getY();
               holder.spinner.performClick(x, y);
               return true;
            case MotionEvent.ACTION_MOVE:
            default:
               return true;
            case MotionEvent.ACTION_CANCEL:
               Folme.useAt(view).touch().touchUp();
               return true;
            }
         }
      });
   }

   public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.scene_adapter_item_holder, parent, false);
      return new ItemViewHolder(view);
   }

   @Override
   public void setHasStableIds() {
   }

   /**
    * Copies the given list's elements into this adapter's own list, so later adds or removes on
    * the caller's list do not change the rows. A null list throws NullPointerException.
    */
   public void setItems(List<GameModeAppInfo> list) {
      this.items.clear();
      this.items.addAll(list);
      this.notifyDataSetChanged();
   }

   /**
    * Looks up the icon, title and spinner views once per inflated row so bindItem can reuse them.
    */
   static class ItemViewHolder extends RecyclerView.ViewHolder {
      ImageView iconView;
      Spinner spinner;
      TextView titleView;

      public ItemViewHolder(View view) {
         super(view);
         this.iconView = (ImageView)view.findViewById(R.id.risk_card_adapter_icon_view);
         this.titleView = (TextView)view.findViewById(R.id.electric_mask_divider);
         this.spinner = (Spinner)view.findViewById(R.id.scene_adapter_spinner);
      }
   }
}
