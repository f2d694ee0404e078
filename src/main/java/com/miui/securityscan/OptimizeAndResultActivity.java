/*
 * Runs the scan as soon as the screen is created and, once it finishes, rebuilds a card list of
 * the items ScoreManager holds as found. ScoreManager is the shared state. The scan callback, the
 * fix-all button and each card's fix and ignore buttons all change it and then call showFound,
 * which reads the score and the found list afresh and replaces every card. Progress and the finish
 * arrive on the scanning thread and are posted to a main-thread handler before any view is
 * touched, so views are only changed on the main thread.
 */
package com.miui.securityscan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.CardViewRvAdapter;
import com.miui.common.card.models.BaseCardModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.GroupModel;
import com.miui.securityscan.scanner.ScanCallback;
import com.miui.securityscan.scanner.ScoreManager;

import contentframe.ContentFrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan and optimize screen: it runs the one-tap scan on entry, shows the score and the items
 * found, and puts them right one by one or all at once, or leaves them (white list).
 */
public class OptimizeAndResultActivity extends BaseActivity {
    private ContentFrameView contentFrame;
    private TextView scoreView;
    private TextView statusView;
    private Button optimizeAllButton;
    private RecyclerView resultList;
    private CardViewRvAdapter resultAdapter;
    /**
     * The list's own top padding from the layout, saved once so setStatusBottomExtraHeight adds to
     * it instead of to a padding it has already grown.
     */
    private int listTopPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimize_and_result_activity);
        resultList = findViewById(R.id.result_card_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own main-thread handler, separate from the one the scan callback
        // posts to.
        resultAdapter = new CardViewRvAdapter(this, new Handler(Looper.getMainLooper()), 2);
        resultList.setAdapter(resultAdapter);
        // Read here, before setStatusBottomExtraHeight can run, so it holds the layout's padding
        // and nothing extra.
        listTopPadding = resultList.getPaddingTop();
        scoreView = findViewById(R.id.result_score);
        statusView = findViewById(R.id.result_status);
        optimizeAllButton = findViewById(R.id.result_optimize_all);
        // Fixes every found item not marked delay-optimized, then redraws from the new state;
        // delayed items stay listed and keep lowering the score.
        optimizeAllButton.setOnClickListener(v -> {
            ScoreManager.getInstance().optimizeAll(this);
            showFound();
        });
        final Handler handler = new Handler(Looper.getMainLooper());
        // The scan starts on every onCreate, so a recreated activity scans again. Start and cancel
        // do nothing here, so after a cancel the status keeps its last progress text.
        ScoreManager.getInstance().startScan(this, new ScanCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanProgress(int progress, int total, String desc) {
                // Posted because this runs on the scanning thread, and a TextView may only be
                // changed on the main thread.
                handler.post(() -> statusView.setText(getString(R.string.scan_result_scanning, desc, progress, total)));
            }

            @Override
            public void onScanFinished(List<GroupModel> groups, int result) {
                // The groups and result code are not read. showFound takes everything from
                // ScoreManager, which has already rebuilt its list and score before it calls this.
                handler.post(() -> showFound());
            }

            @Override
            public void onScanCanceled() {
            }
        });
    }

    /**
     * The score and a card for each item the last scan found.
     */
    void showFound() {
        // State is read from the manager on every call rather than kept here, so after a fix or
        // ignore the screen matches it. Example: three items in danger give a score of 85 and a
        // status for 3 found.
        ScoreManager manager = ScoreManager.getInstance();
        scoreView.setText(String.valueOf(manager.getScore()));
        statusView.setText(getString(R.string.scan_result_found, manager.getSystemConfigItems().size()));
        // With nothing found the fix-all button is disabled, since optimizeAll would have no item
        // to work on.
        optimizeAllButton.setEnabled(!manager.getSystemConfigItems().isEmpty());
        // One card per found item, in the order the manager lists them.
        ArrayList cards = new ArrayList();
        for (AbsModel model : manager.getSystemConfigItems()) {
            cards.add(new ResultItemCardModel(model));
        }
        showResults(cards);
    }

    /**
     * Shows the result cards of the last scan.
     */
    public void showResults(ArrayList cards) {
        // The whole list is replaced rather than diffed, so every call rebinds every card.
        resultAdapter.clear();
        resultAdapter.addAll(cards);
        resultAdapter.notifyDataSetChanged(false);
    }

    public void setContentFrame(ContentFrameView frame) {
        contentFrame = frame;
    }

    /**
     * A new status text drops the extra height of the old one.
     */
    public void onStatusBottomTextChanged(String text) {
        // The text itself is not used; any change puts the list's top padding back to its saved
        // value.
        setStatusBottomExtraHeight(0);
    }

    /**
     * Extra header height (a status text of more than one line) pushes the results down.
     */
    public void setStatusBottomExtraHeight(int extraHeight) {
        // Example: saved top padding 24 and extraHeight 40 give a top padding of 64 pixels; the
        // other three sides keep their current values.
        resultList.setPadding(resultList.getPaddingLeft(), listTopPadding + extraHeight, resultList.getPaddingRight(), resultList.getPaddingBottom());
    }

    /**
     * One item the scan found, with its fix and ignore buttons.
     */
    public static class ResultItemCardModel extends BaseCardModel {
        final AbsModel model;

        public ResultItemCardModel(AbsModel model) {
            super(R.layout.scan_result_item_card);
            this.model = model;
        }

        @Override
        public boolean validate() {
            // Always false, whatever the item's state.
            return false;
        }

        public static class ResultItemViewHolder extends BaseViewHolder {
            private final Button optimizeButton;
            private final Button ignoreButton;

            public ResultItemViewHolder(View itemView) {
                super(itemView);
                optimizeButton = itemView.findViewById(R.id.result_item_optimize);
                ignoreButton = itemView.findViewById(R.id.result_item_ignore);
            }

            @Override
            public void fillData(View view, BaseCardModel card, int position) {
                // The card must be a ResultItemCardModel and the view's context this activity;
                // otherwise the casts throw ClassCastException.
                AbsModel model = ((ResultItemCardModel) card).model;
                OptimizeAndResultActivity activity = (OptimizeAndResultActivity) view.getContext();
                // titleView and summaryView come from BaseViewHolder.
                titleView.setText(model.getTitle());
                summaryView.setText(model.getSummary());
                String buttonTitle = model.getButtonTitle();
                // With a null title the button's text is left as it is, from the layout or from an
                // earlier bind of this holder.
                if (buttonTitle != null) {
                    optimizeButton.setText(buttonTitle);
                }
                // Listeners are set anew on each bind, so a recycled holder always acts on the
                // item it shows now.
                optimizeButton.setOnClickListener(v -> {
                    // The item leaves the list only if it scans SAFE after the fix; showFound
                    // redraws either way.
                    ScoreManager.getInstance().optimize(activity, model);
                    activity.showFound();
                });
                ignoreButton.setOnClickListener(v -> {
                    // Ignore white-lists the item key, so later scans leave the item out too.
                    ScoreManager.getInstance().ignore(model);
                    activity.showFound();
                });
            }
        }
    }
}
