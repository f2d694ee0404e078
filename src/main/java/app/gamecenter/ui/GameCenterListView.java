/*
 * Card view for a lineup tool block that shows a team name, a main title and a horizontal
 * RecyclerView of role icons. The constructor builds the list, an AppAdapter with an ImageCardItem
 * registered on it, and attaches them. bind sets the texts right away but posts a ListUpdateTask
 * for the icon list, which later goes through setItems and applyItems to add the items to the
 * adapter and refresh it. At odd positions bind adds a left margin to the icon container.
 */
package app.gamecenter.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velrazo.VelraZoHomeModel.VelraZoBlock;
import app.grid.ImageCardItem;
import soltezo.ui.AppAdapter;

import com.miui.securitycenter.R;

import java.util.List;

public final class GameCenterListView extends FrameLayout {
    /**
     * Holds no state; its constructor only exists so the static instance can be created.
     */
    public static final Companion COMPANION = new Companion(null);
    private AppAdapter adapter;
    private RecyclerView listView;
    private TextView headerView;
    private TextView titleView;
    private ViewGroup iconContainer;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public GameCenterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.item_lineup_tool, this);
        this.iconContainer = (ViewGroup) findViewById(R.id.lineup_icon);
        this.headerView = (TextView) findViewById(R.id.strategy_text_like_count);
        this.listView = (RecyclerView) findViewById(R.id.lineup_list);
        this.titleView = (TextView) findViewById(R.id.calendar_title);
        RecyclerView recyclerView = this.listView;
        if (recyclerView != null) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and reverseLayout false keeps the
            // first item at the start edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        }
        AppAdapter appAdapter = new AppAdapter(context);
        this.adapter = appAdapter;
        RecyclerView recyclerView1 = this.listView;
        if (recyclerView1 != null) {
            recyclerView1.setAdapter(appAdapter);
        }
        // ImageCardItem is registered under 274 so the adapter has a binder for that type before
        // any items arrive.
        ImageCardItem imageCardItem = new ImageCardItem();
        AppAdapter appAdapter2 = this.adapter;
        if (appAdapter2 != null) {
            appAdapter2.registerTypeAt(274, imageCardItem);
        }
    }

    public GameCenterListView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Constructor that takes a mask: bit 2 replaces attrs with null and bit 4 replaces
        // defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Passes the list to the adapter's addItems and then does a full notifyDataSetChanged so the
     * RecyclerView rebinds every row.
     */
    private static final void applyItems(GameCenterListView view, List list) {
        AppAdapter baseAdapter = view.adapter;
        if (baseAdapter != null) {
            baseAdapter.addItems(list);
        }
        RecyclerView.Adapter baseAdapter2 = view.adapter;
        if (baseAdapter2 != null) {
            baseAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Static entry point used by ListUpdateTask to reach the private applyItems.
     */
    public static void setItems(GameCenterListView view, List items) {
        applyItems(view, items);
    }

    public final void bind(VelraZoBlock model, int position) {
        // Unlike the other tool views, a null model here throws right away rather than being
        // skipped.
        Intrinsics.checkNotNullParameter(model, "model");
        // Odd positions get the left margin from game_center_item_view_left_margin; even positions
        // are not changed.
        if (position % 2 != 0) {
            ViewGroup viewGroup = this.iconContainer;
            ViewGroup.LayoutParams coverLayoutParams;
            if (viewGroup != null) {
                coverLayoutParams = viewGroup.getLayoutParams();
            } else {
                coverLayoutParams = null;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            if (coverLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) coverLayoutParams;
            }
            if (marginLayoutParams != null) {
                marginLayoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
            }
        }
        TextView textView = this.headerView;
        if (textView != null) {
            VelraZoBlock.LineupToolExtra lineupToolExtra = model.getLineupToolExtra();
            // A missing lineup extra sets the header text to null rather than leaving the old
            // text.
            textView.setText(lineupToolExtra != null ? lineupToolExtra.getTeamName() : null);
        }
        TextView textView1 = this.titleView;
        if (textView1 != null) {
            textView1.setText(model.getMainTitle());
        }
        VelraZoBlock.LineupToolExtra lineupToolExtra = model.getLineupToolExtra();
        if (lineupToolExtra != null) {
            List modules = lineupToolExtra.getRoleIcons();
            if (modules != null) {
                // The list update is posted to this view's message queue, so it runs after the
                // current bind returns; a null icon list posts nothing.
                post(new ListUpdateTask(this, modules));
            }
        }
    }
}
