/*
 * Shows the expanded toolbox as a four-column grid of function items with a back button. Tool taps
 * clear the red-dot mark for the current game package and are forwarded to the GameToolboxMainView
 * set by setMainView. Back taps go to the callback set by setOnBackClickListener. The constructor
 * builds the adapter, so setMoreToolsFunctionData and refreshItem only work on it afterwards.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.soltezo.active.ActiveRepository;
import soltezo.ui.AppAdapter;
import soltezo.ui.ItemViewHolder;
import toolitem.ToolItemViewType;

import com.miui.soltezo.customview.recyclerview.UnscrollableGridLayoutManager;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.GameTitleStore;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class MoreToolsView extends ConstraintLayout {
    private final Context context;
    private RecyclerView recyclerView;
    private AppAdapter adapter;
    /**
     * Must match the column count passed to UnscrollableGridLayoutManager, because the item
     * decoration uses it to find the first row.
     */
    private final int spanCount = 4;
    private GameToolboxMainView.ClickCallback backClickListener;
    /**
     * A list owned by this view; setMoreToolsFunctionData copies into it rather than keeping the
     * caller's list.
     */
    private final List functionData = new ArrayList();
    private ImageView moreButton;
    private GameToolboxMainView mainView;
    /**
     * The height of the title area, used as top spacing for the first row.
     */
    private final int topOffset;

    public MoreToolsView(Context context) {
        this(context, null, 0);
    }

    public MoreToolsView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        this.topOffset = context.getResources().getDimensionPixelOffset(R.dimen.game_more_tools_title_height);
        this.initView();
    }

    private void initRecyclerView() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.toolsMoreList);
        // Force dark exists only from Android Q, so it is checked and turned off for this list
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && RecyclerForceDarkQuery.isAllowed(this.recyclerView)) {
            RecyclerForceDarkSetter.setAllowed(this.recyclerView, false);
        }
        this.recyclerView.setLayoutManager(new UnscrollableGridLayoutManager(this.context, 4));
        this.adapter = new AppAdapter(this.context);
        // The package and uid are read once, when the view is built, and every item click uses
        // them.
        final String currentPackage = GameTitleStore.getCurrentPackage();
        int currentStatus = GameTitleStore.getUid();
        ToolItemViewType itemType = new ToolItemViewType(currentPackage, currentStatus) {
            @Override
            public void onDisplayItemClick(int i, ItemViewHolder mineViewHolder, FunctionItem item) {
                super.onDisplayItemClick(i, mineViewHolder, item);
                ActiveRepository.getInstance().markRedPointShow(currentPackage, item);
                if (MoreToolsView.this.mainView != null) {
                    MoreToolsView.this.mainView.onClickToolItem(i, true, mineViewHolder, item);
                }
            }
        };
        this.adapter.registerType(itemType);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                int i = 0;
                // Only positions below spanCount, the first row, get the title offset; for example
                // positions 0 to 3 get topOffset and position 4 gets 0.
                if (recyclerView.getChildAdapterPosition(view) < MoreToolsView.this.spanCount) {
                    i = MoreToolsView.this.topOffset;
                }
                rect.top = i;
            }
        });
    }

    private void initView() {
        Log.d("GameMoreToolsView", "init GameMoreToolsView");
        LayoutInflater.from(this.context).inflate(R.layout.game_tool_more_view, this);
        this.moreButton = (ImageView) this.findViewById(R.id.buttonBack);
        this.moreButton.setOnClickListener(view -> {

                notifyBackClick(view);

        });
        this.initRecyclerView();
    }

    private void notifyBackClick(View view) {
        if (this.backClickListener != null) {
            this.backClickListener.onClick(view);
        }
    }

    /**
     * Does nothing if no adapter has been created.
     */
    public void refreshItem(int position) {
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(position);
        }
    }

    public void setMainView(GameToolboxMainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Replaces all items at once; data must not be null, because addAll is called on it.
     */
    public void setMoreToolsFunctionData(List<FunctionItem> data) {
        this.functionData.clear();
        this.functionData.addAll(data);
        this.adapter.replaceItems(this.functionData);
    }

    public void setOnBackClickListener(GameToolboxMainView.ClickCallback clickListener) {
        this.backClickListener = clickListener;
    }
}
