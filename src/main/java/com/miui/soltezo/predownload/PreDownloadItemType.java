/*
 * Binds one row of the pre-download list for every game except com.tencent.tmgp.sgame: an icon, a
 * name, a selection switch and an award chip. Toggling the switch flips gameItem.selected, tells
 * the ItemClickListener the row's position, reports the change and rebinds the chip. Tapping the
 * chip sends a logged-out user to LoginActivity. For a logged-in user it either reports an award
 * already received or requests one through GameAwardManager, animating the chip text until
 * postUpdate cancels the animation and posts ShowPreDownloadResultTask. An unselected row without
 * a received award only shows a toast.
 */
package com.miui.soltezo.predownload;

import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import active.ActiveManager;


import app.common.ViewUtils;

import elsalin.GameAwardManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.AccountUtils;
import com.miui.soltezo.voicechanger.LoginActivity;
import com.miui.soltezo.widget.SwitchButton;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.List;
import java.util.Map;

import accessibility.CheckBoxBinder;

import collection.CollectionUtils2;

import app.animation2.PressFeedbackHelper;

import app.predownload2.GameItem;
import app.predownload2.ShowPreDownloadResultTask;
import app.predownload2.PredownloadTracker;
import app.predownload2.PredownloadUtils;
import app.gamecenter.config.GameAward;

public class PreDownloadItemType implements ItemType {
    /**
     * Receives the adapter position of a row whose switch was just toggled, after selected has
     * already changed.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final ItemClickListener itemClickListener;

    /**
     * The listener may be null, in which case a toggle skips the call.
     */
    public PreDownloadItemType(ItemClickListener itemClickListener) {
        super();
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getViewType() {
        return R.layout.preview_module_subdetail_list_item;
    }

    @Override
    public boolean isClickable() {
        // The row itself takes no clicks; the switch and the chip set their own listeners in
        // bindItem and bindAwardView.
        return false;
    }

    public boolean isSelectable(GameItem gameItem, int position) {
        // Excludes the one package that TencentSgameItemType handles; matches delegates to this
        // check.
        return !"com.tencent.tmgp.sgame".equals(gameItem.packageName);
    }

    protected boolean isAwardEmpty(GameAward award) {
        // An award counts as not yet received while its cdKey is null or empty; award must be
        // non-null.
        return TextUtils.isEmpty(award.getCdKey());
    }

    @Override
    public View getItemView() {
        return null;
    }

    protected void bindAwardView(final TextView targetView, final GameItem gameItem) {
        final GameAward award = gameItem.award;
        if (targetView == null) {
            return;
        }
        // A recycled row of another game keeps that game's chip unless it is hidden here.
        if (award == null) {
            ViewUtils.setVisibility(targetView, View.GONE);
            return;
        }

        if (ActivityUtils.isSupported()) {
            PressFeedbackHelper.applyTouchEffect(targetView);
        }

        // isNotExpired is treated as a Boolean, so a null value hides the chip just like false.
        boolean shouldVisible =
                award.isSupported() && Boolean.TRUE.equals(award.isNotExpired());
        ViewUtils.setVisibility(targetView, shouldVisible ? View.VISIBLE : View.GONE);
        if (!shouldVisible) {
            return;
        }
        // activated mirrors the row's selection and selected marks an award not yet received, so
        // the chip's look can depend on both.
        targetView.setActivated(gameItem.selected);
        targetView.setSelected(this.isAwardEmpty(award));
        targetView.setText(this.isAwardEmpty(award) ? R.string.game_lucky_reservation : R.string.game_lucky_received);
        targetView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Passes when the row is selected or the award already has a cdKey. For
                        // example, an unselected row with an empty cdKey falls to the toast at the
                        // end, while an unselected row with a cdKey goes on to the report branch.
                        if (gameItem.selected || !PreDownloadItemType.this.isAwardEmpty(award))
                         {
                            final Context context = v.getContext();
                            if (!AccountUtils.isLoggedIn(v.getContext())) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed in case context is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (PreDownloadItemType.this.isAwardEmpty(award)) {
                                // Animates trailing dots while the award is being requested.
                                targetView.post(new Runnable() {
                                    // Cycles the suffix through none, one, two and three dots:
                                    // each run shows the current suffix, reschedules itself 500 ms
                                    // later and only then advances, so the first frame has no
                                    // dots.
                                    private String dots = "";

                                    @Override
                                    public void run() {
                                        // Stops itself once the view leaves the window, so a
                                        // closed or scrolled-away row stops posting frames.
                                        if (!targetView.isAttachedToWindow()) {
                                            targetView.removeCallbacks(this);
                                            return;
                                        }

                                        // Stored as the view's tag so postUpdate can cancel this
                                        // exact runnable.
                                        targetView.setTag(this);
                                        targetView.setText(Application.getInstance().getString(R.string.game_lucky_receiving) + this.dots);
                                        targetView.postDelayed(this, 500);
                                        this.dots = this.dots.length() == 0 ? "." : (this.dots.length() == 1 ? ".." : (this.dots.length() == 2 ? "..." : ""));
                                    }
                                });
                                // The request is keyed by package name, and the answer is looked
                                // up under the same key.
                                GameAwardManager.getInstance().queryAwardAsync(gameItem.packageName, new GameAwardManager.AwardCallback() {
                                    @Override
                                    public void onReceived(Map awards) {
                                        // An empty answer returns without calling postUpdate.
                                        if (CollectionUtils2.isEmpty(awards)) {
                                            return;
                                        }

                                        GameAward loadedAward = ((GameAward) awards.get(gameItem.packageName));
                                        // Here isNotExpired only needs to be not FALSE, so null
                                        // passes; bindAwardView will still hide a chip whose
                                        // isNotExpired is null.
                                        if (loadedAward != null && !Boolean.FALSE.equals(loadedAward.isNotExpired())) {
                                            // The loaded award replaces the item's award before
                                            // the rebind, so the chip and the status update both
                                            // see the new award.
                                            gameItem.award = loadedAward;
                                            postUpdate(v.getContext(), targetView, null, gameItem);
                                            ActiveManager.getInstance().reportAward(loadedAward.getPackageName(), loadedAward.getCdKey(), loadedAward.getGameCenterUrl());
                                            PredownloadUtils.getInstance().updatePredownloadStatus(context, gameItem, false);
                                        } else {
                                            StringBuilder message = new StringBuilder();
                                            message.append("onClick: invalid game award");
                                            message.append(loadedAward);
                                            Log.e("PreDownloadItemType", message.toString());
                                            postUpdate(context, targetView, context.getString(R.string.game_lucky_receiving_fail_message), gameItem);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // The failure message goes to postUpdate in the same way
                                        // as the error text above.
                                        postUpdate(context, targetView, msg, gameItem);
                                    }

                                    @Override
                                    public void onQueried(List games) {
                                    }
                                });
                            } else {
                                // An award already received is reported again, with no new
                                // request.
                                ActiveManager.getInstance().reportAward(award.getPackageName(), award.getCdKey(), award.getGameCenterUrl());
                            }
                            return;
                        }

                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.game_lucky_au_message), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void bindItem(ItemViewHolder holder, GameItem gameItem, int position) {
        ImageLoader.displayImageWithPlaceholder("pkg_icon://".concat(gameItem.packageName), (ImageView) holder.findViewById(R.id.picture), holder.getContext().getResources().getDrawable(R.drawable.game_def_icon));
        holder.setText(R.id.title, gameItem.name);
        ((SwitchButton) holder.findViewById(R.id.check)).setCheckedImmediatelyNoEvent(gameItem.selected);
        TextView awardView = (TextView) holder.findViewById(R.id.tips_view);
        this.bindAwardView(awardView, gameItem);
        holder.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model flips first, so the listener, the tracker and the rebind all see the
                // new state; position is the value captured at bind time.
                gameItem.selected = !gameItem.selected;
                if (PreDownloadItemType.this.itemClickListener != null) {
                    PreDownloadItemType.this.itemClickListener.onItemClick(position);
                }
                PredownloadTracker.reportSetStatus(gameItem);
                bindAwardView(awardView, gameItem);
            }
        });

        // Ties the accessibility check box to the switch, labelled with the title text set above.
        CheckBoxBinder.bind(holder.findViewById(R.id.check_box), CheckBoxBinder.BindType.CHECK_BOX, holder.findViewById(R.id.check), ((TextView) holder.findViewById(R.id.title)).getText().toString());
    }

    // Cancels the pending dots animation before showing the result.
    private void postUpdate(Context context, TextView view, String message, GameItem gameItem) {
        // The tag holds the dots runnable stored in run(), so removing it stops the next frame
        // from overwriting the result text.
        view.removeCallbacks(((Runnable) view.getTag()));
        view.post(new ShowPreDownloadResultTask(this, view, gameItem, message, context));
    }

    /**
     * Rebinds the chip from the item's current award and toasts message only when it is non-empty;
     * the success path passes null, so it shows no toast.
     */
    public void showResult(TextView view, GameItem gameItem, String message, Context context) {
        this.bindAwardView(view, gameItem);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object item, int position) {
        // The item must be a GameItem, as matches also assumes.
        this.bindItem(holder, ((GameItem) item), position);
    }

    @Override
    public boolean matches(Object item, int position) {
        return this.isSelectable(((GameItem) item), position);
    }

}
