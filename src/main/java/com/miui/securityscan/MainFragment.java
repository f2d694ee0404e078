/*
 * Builds the home card list on top of the activity's scan header. The list is a three-column grid
 * whose span lookup gives function cells one column and other cards all three. A touch listener
 * passes touches on the first card through to the header, and the top padding follows the header's
 * extra height. fillCards always clears and refills the adapter in one pass. The activity calls
 * refreshCards, setHeaderExtraHeight and loadData from outside.
 */
package com.miui.securityscan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeDataLoadTask;

import contentframe.ContentFrameView;

import com.miui.common.card.CardViewRvAdapter;
import com.miui.common.card.models.FuncGrid6CardModel;
import com.miui.common.card.models.FuncGrid9ColorfulCardModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.ui.main.FuncGridItemDecoration;

import home.cards.HomeCardBuilder;
import home.cards.HomeCardData;

import java.util.ArrayList;

import melveNo.TaskScheduler;

import miuix.appcompat.app.Fragment;

/**
 * The home page: the scan header (the layout's content frame) lies behind a list of cards, in
 * which the function cells stand three to a row and every other card takes a whole row. The
 * list starts from the cached home cards, or the built-in ones, and HomeDataLoadTask then brings
 * fresh cards; those are shown at once on the first load and otherwise kept in pendingData until
 * the page resumes.
 */
public class MainFragment extends Fragment {
    /**
     * The last home cards worth caching, shared by every MainFragment of the process.
     */
    public static ArrayList cachedHomeList;
    private static final int GRID_COLUMNS = 3;
    public int layoutFlag;
    public boolean firstLoad = true;
    public boolean loadDone;
    public HomeCardData pendingData;
    /**
     * Passed to HomeCardBuilder and to getCardsLimited whenever cards are built.
     */
    private int topCount = 1;
    private int bottomCount = 1;
    private RecyclerView cardList;
    private CardViewRvAdapter cardAdapter;
    private int listTopPadding;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_scan_main_fragment, container, false);
        cardList = view.findViewById(R.id.main_card_list);
        // The header registered itself with the activity while it was inflated; its action
        // button and main container start the scan.
        ContentFrameView header = ((MainActivity) getActivity()).getContentFrame();
        // getContentFrame must already be set, which the header does while this layout inflates.
        header.inflateActionButton();
        header.setActionButtonText(getString(R.string.ui_2_0_scan));
        header.setContentMainClickable(true);
        View headerView = view.findViewById(R.id.main_content_frame);
        // The list's first card is an empty space over the header: a touch that starts there
        // goes on to the header, until the list starts to scroll.
        cardList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private boolean onHeader;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // The choice is made once per gesture, on ACTION_DOWN, from the card under the
                    // finger.
                    onHeader = child != null && rv.getChildAdapterPosition(child) == 0;
                }
                if (onHeader) {
                    // A copy is sent so that changing the action for the header leaves the list's
                    // own event untouched; the copy is recycled afterwards.
                    MotionEvent event = MotionEvent.obtain(e);
                    if (rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Once the list starts dragging, the header gets a cancel so it drops its
                        // press, and forwarding stops for the rest of the gesture.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        onHeader = false;
                    }
                    headerView.dispatchTouchEvent(event);
                    event.recycle();
                }
                // Never intercepts, so the list keeps scrolling as usual while the header also
                // sees the touch.
                return false;
            }
        });
        cardAdapter = new CardViewRvAdapter(getActivity(), new Handler(Looper.getMainLooper()), 1);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object card = cardAdapter.getModelList().get(position);
                // For example, six function cells fill two rows of three, and the next whole-row
                // card starts its own row.
                return card instanceof FuncGrid6CardModel || card instanceof FuncGrid9ColorfulCardModel ? 1 : GRID_COLUMNS;
            }
        });
        cardList.setLayoutManager(layoutManager);
        cardList.addItemDecoration(new FuncGridItemDecoration(getResources().getDimensionPixelSize(R.dimen.func_grid_spacing), GRID_COLUMNS, layoutManager, cardAdapter));
        cardList.setAdapter(cardAdapter);
        // The padding from the layout is kept as the base, so extra heights are added to it and
        // never pile up.
        listTopPadding = cardList.getPaddingTop();
        // The cache is copied so that adapter changes cannot alter the shared list; with no cache,
        // the built-in cards show until the load returns.
        fillCards(cachedHomeList != null ? new ArrayList(cachedHomeList) : HomeCardBuilder.getHomeCards(false, topCount));
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards that arrived while the page was away are shown once and then dropped.
        if (pendingData != null) {
            showCards(pendingData.getCardsLimited(topCount));
            pendingData = null;
        }
    }

    /**
     * Cards that arrive after the first visit wait in pendingData until the page resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        firstLoad = false;
    }

    /**
     * Loads the home cards in the background; the task posts them back on the main thread.
     */
    public void loadData() {
        MainActivity activity = (MainActivity) getActivity();
        // Without an attached activity, no load is started.
        if (activity != null) {
            TaskScheduler.getInstance().runLight(new HomeDataLoadTask(activity, this, activity.getPhoneManagerFragment()));
        }
    }

    public void showCards(ArrayList items) {
        fillCards(items);
        loadDone = true;
    }

    private void fillCards(ArrayList items) {
        // The adapter is null until the view is inflated, so calls before that are ignored.
        if (cardAdapter != null) {
            cardAdapter.clear();
            cardAdapter.addAll(items);
            cardAdapter.notifyDataSetChanged(false);
        }
    }

    public void refreshCards() {
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged(false);
        }
    }

    /**
     * Extra header height (a status text of more than one line) pushes the cards down by as much.
     */
    public void setHeaderExtraHeight(int extraHeight) {
        if (cardList != null) {
            // The padding is absolute, not cumulative: a base of 20 px with extra 30 gives 50, and
            // extra 0 gives back 20.
            cardList.setPadding(cardList.getPaddingLeft(), listTopPadding + extraHeight, cardList.getPaddingRight(), cardList.getPaddingBottom());
        }
    }

    public int getTopCount() {
        return topCount;
    }

    public int getBottomCount() {
        return bottomCount;
    }
}
