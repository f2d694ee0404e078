/*
 * Lists the scan whitelist entries that match a manual group model, lets the user check rows, and
 * removes the checked keys from the whitelist. onCreate wires the views and starts
 * LoadWhiteListTask on the thread pool. The task's result reaches updateList on the main thread,
 * which switches between the list and the empty view, sets the count text and resets the adapter.
 * Checkbox changes keep the adapter's selectedKeys in step and enable the remove button only while
 * that set is non-empty. The button hands a copy of those keys to RemoveWhiteListTask, which
 * deletes them in the background and then starts a fresh load.
 */
package com.miui.securityscan.ui.settings;

import app.device.ScanWhiteList;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.GroupModel;
import com.miui.securityscan.model.ModelFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class WhiteListActivity extends BaseActivity implements View.OnClickListener {

  private RecyclerView recyclerView;
  /**
   * Owns the selectedKeys set that onClick and updateList read; the set is emptied whenever new
   * models are loaded.
   */
  private WhiteListAdapter adapter;
  private Button deleteButton;
  private TextView countText;
  private EmptyView emptyView;
  private View bottomBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setExtraHorizontalPaddingEnable(true);
    setContentView(R.layout.white_list_activity);
    // The bt_scan button acts as the remove button, and onClick matches clicks by this id.
    deleteButton = (Button) findViewById(R.id.bt_scan);
    deleteButton.setOnClickListener(this);
    deleteButton.setText(R.string.white_list_remove);
    emptyView = (EmptyView) findViewById(R.id.white_list_empty);
    emptyView.setHintView(R.string.no_results);
    adapter = new WhiteListAdapter(this);
    recyclerView = (RecyclerView) findViewById(R.id.white_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // Start miuix card padding for recyclerview
    recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
    countText = (TextView) findViewById(R.id.white_list_count);
    bottomBar = (View) findViewById(R.id.buttonbar_layout);
    adapterNevgation();
    // Nothing is shown from code until onPostExecute calls updateList, so the first visibilities
    // come from the layout.
    new LoadWhiteListTask()
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Applies only in a non-floating theme. Each time insets reach bottomBar, the button's bottom
   * margin becomes the navigation-bar bottom inset plus scanning_buttom_margin_bottom; for
   * example, a 48 px inset and a 30 px dimension give 78 px.
   */
  private void adapterNevgation() {
    if (!isFloatingTheme) {
      ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new androidx.core.view.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
          androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
          // The cast requires the button's parent to be a RelativeLayout; any other parent throws
          // ClassCastException here.
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
          layoutParams.bottomMargin = bars.bottom
              + getResources().getDimensionPixelSize(R.dimen.scanning_buttom_margin_bottom);
          deleteButton.setLayoutParams(layoutParams);
          return insets;
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bt_scan) {
      Set<String> keys = new HashSet<String>(adapter.getSelectedKeys());
      // The task receives a copy of the adapter's set. The reload that follows removal clears the
      // adapter's set in place.
      new RemoveWhiteListTask(keys)
              .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * setChecked(!selected) always changes the state, so the change listener installed in bindItem
   * always fires and updates selectedKeys and the button.
   */
  static void toggleChecked(ItemViewHolder item, View v) {
    boolean selected = item.checkBox.isChecked();
    item.checkBox.setChecked(!selected);
  }

  /**
   * Single-group card adapter: every position reports view group 0 and uses its position as item
   * id, so ids shift after a reload.
   */
  class WhiteListAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {

    private LayoutInflater inflater;
    private List<AbsModel> models = new ArrayList<AbsModel>();
    private Set<String> selectedKeys = new HashSet<String>();

    public WhiteListAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    public Set<String> getSelectedKeys() {
      return selectedKeys;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public void setHasStableIds() {
    }

    @Override
    public int getItemCount() {
      return models.size();
    }

    @Override
    public int getItemViewGroup(int position) {
      return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    /**
     * Order matters for recycled holders. setChecked(false) runs while the previous binding's tag
     * and listener are still attached, so a row that was checked drops its old model's key from
     * selectedKeys before the new tag and listener go in. Every bound row starts unchecked.
     */
    public void bindItem(final ItemViewHolder holder, int position) {
      AbsModel model = models.get(position);
      holder.titleView.setText(model.getTitle());
      holder.checkBox.setChecked(false);
      // The tag lets the listener find the model, and so the item key, of the row that changed.
      holder.checkBox.setTag(model);
      holder.itemView.setOnClickListener(new ItemClickListener(holder));

      holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          AbsModel model = (AbsModel) buttonView.getTag();
          if (model != null) {
            if (isChecked) {
              selectedKeys.add(model.getItemKey());
            } else {
              selectedKeys.remove(model.getItemKey());
            }
            // This check runs on every change, so unchecking the last row disables the remove
            // button.
            deleteButton.setEnabled(!selectedKeys.isEmpty());
          }
        }
      });

      // Presents the whole row to accessibility services as a checkable CheckBox, with the live
      // checkbox state and the title as its description.
      ViewCompat.setAccessibilityDelegate(holder.itemView, new androidx.core.view.AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
          super.onInitializeAccessibilityNodeInfo(host, info);
          info.setCheckable(true);
          info.setClassName(android.widget.CheckBox.class.getName());
          info.setChecked(holder.checkBox.isChecked());
          info.setContentDescription(holder.titleView.getText());
        }
      });
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.white_list_item, parent, false);
      return new ItemViewHolder(view);
    }

    /**
     * Clears the selection first, since old keys may not belong to any new row. A null list leaves
     * the adapter empty. Callers still have to notify the adapter, as updateList does.
     */
    public void setModels(List<? extends AbsModel> models) {
      selectedKeys.clear();
      this.models.clear();
      if (models != null) {
        this.models.addAll(models);
      }
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    CheckBox checkBox;

    public ItemViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.title);
      checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
    }
  }

  /**
   * Returns null when the whitelist is null or empty or when no manual groups are produced.
   * Otherwise it returns the models whose item key is in the whitelist, in group order. For
   * example, a whitelist of a and c against a group holding a, b and c yields a and c.
   */
  private class LoadWhiteListTask extends AsyncTask<Void, Void, List<AbsModel>> {

    @Override
    protected List<AbsModel> doInBackground(Void... arg0) {
      List<String> whiteList = ScanWhiteList.getWhiteList();
      if (whiteList == null || whiteList.isEmpty()) {
        return null;
      }
      List<GroupModel> manualGroups =
              ModelFactory.produceManualGroupModel(WhiteListActivity.this);
      if (manualGroups != null) {
        List<AbsModel> models = new ArrayList<AbsModel>();
        for (GroupModel groupModel : manualGroups) {
          for (AbsModel absModel : groupModel.getModelList()) {
            if (whiteList.contains(absModel.getItemKey())) {
              models.add(absModel);
            }
          }
        }
        return models;
      }
      return null;
    }

    @Override
    protected void onPostExecute(List<AbsModel> result) {
      updateList(result);
    }
  }

  /**
   * Works on the copied key set, so later changes to the adapter's selection don't alter which
   * keys are removed.
   */
  private class RemoveWhiteListTask extends AsyncTask<Void, Void, Void> {

    private Set<String> selectedKeys;
    public RemoveWhiteListTask(Set<String> selectedKeys) {
      this.selectedKeys = selectedKeys;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      for (String key : selectedKeys) {
        ScanWhiteList.removeFromWhiteList(key);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      new LoadWhiteListTask()
              .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * A null or empty list hides the button, the count and the list, and shows the empty view.
   * Otherwise the count text is the whitelist_destrubing plural for the list size, passed to
   * highlightTerms with the theme color and the size as a string; for example, 3 rows pick the
   * quantity string for 3 along with "3". setModels then clears the selection, so the last line
   * disables the button after every load.
   */
  private void updateList(List<AbsModel> list) {
    if (list == null || list.isEmpty()) {
      deleteButton.setVisibility(View.GONE);
      countText.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      deleteButton.setVisibility(View.VISIBLE);
      countText.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.VISIBLE);
      int color = getResources().getColor(R.color.theme_prominent_color);
      Resources resources = getResources();
      String template = resources.getQuantityString(R.plurals.whitelist_destrubing,
              list.size(), list.size());
      countText.setText(ActivityUtils.highlightTerms(template, color, String.valueOf(list.size())));
    }
    adapter.setModels(list);
    adapter.notifyDataSetChanged();
    deleteButton.setEnabled(!adapter.getSelectedKeys().isEmpty());
  }

  /**
   * Only the decoration at index 0 is adjusted, which is the BaseCardItemDecoration added in
   * onCreate.
   */
  @Override
  public void onExtraPaddingChanged(int padding) {
    super.onExtraPaddingChanged(padding);
    RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
    if (itemDecorationAt instanceof BaseCardItemDecoration) {
      // The value is padding + SpacingTokens.d × 3 × density, truncated to int; for example,
      // padding 16 at density 3 gives 16 + 9·d pixels.
      int w = (int) (padding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
      BaseCardItemDecoration x8CardItemDecoration = (BaseCardItemDecoration) itemDecorationAt;
      x8CardItemDecoration.w(w);
      x8CardItemDecoration.v(w);
      // Rebinds so existing rows pick up the new spacing.
      if (recyclerView.getAdapter() != null) {
        recyclerView.getAdapter().notifyDataSetChanged();
      }
      // The count text gets w plus the l_1 dimension as padding at both start and end.
      int allAppCountMargin = w + getResources().getDimensionPixelSize(R.dimen.l_1);
      countText.setPaddingRelative(allAppCountMargin, 0, allAppCountMargin, 0);
    }
  }
}
