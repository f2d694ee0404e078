/*
 * Card view for a social-style tool block. The constructor inflates the layout and finds an icon
 * container and four text views. bind writes the main title and, when the block has a social card,
 * its like count, user name and introduction. At odd positions bind also gives the icon container
 * a left margin.
 */
package app.gamecenter.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velrazo.VelraZoHomeModel.VelraZoBlock;

import com.miui.securitycenter.R;

public final class GameCenterStatView extends LinearLayout {
    private TextView footerView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private ViewGroup iconContainer;

    public GameCenterStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.item_strategy_video_tool, this);
        this.iconContainer = (ViewGroup) findViewById(R.id.strategy_video_icon);
        // Field names do not follow the view ids: the like-count id is filled with the
        // introduction, and the game-name id with the like count.
        this.footerView = (TextView) findViewById(R.id.strategy_text_like_count);
        this.titleView = (TextView) findViewById(R.id.calendar_title);
        this.subtitleView = (TextView) findViewById(R.id.strategy_text_author_name);
        this.valueView = (TextView) findViewById(R.id.strategy_text_game_name);
    }

    /**
     * Constructor that takes a mask: bit 2 replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0.
     */
    public GameCenterStatView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void bind(VelraZoBlock model, int position) {
        // Odd positions only; for example position 3 gets the margin and position 4 keeps its
        // current params.
        if (position % 2 != 0) {
            ViewGroup viewGroup = this.iconContainer;
            ViewGroup.MarginLayoutParams layoutParams = null;
            ViewGroup.LayoutParams coverLayoutParams;
            if (viewGroup != null) {
                coverLayoutParams = viewGroup.getLayoutParams();
            } else {
                coverLayoutParams = null;
            }
            if (coverLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                layoutParams = (ViewGroup.MarginLayoutParams) coverLayoutParams;
            }
            if (layoutParams != null) {
                layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
            }
        }
        // A null model skips all text updates and leaves earlier values on screen.
        if (model != null) {
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(model.getMainTitle());
            }
            VelraZoBlock.SocialCardExtra socialCardExtra = model.getSocialCard();
            // Without a social card, only the title is updated and the other three views keep
            // their text.
            if (socialCardExtra != null) {
                TextView textView1 = this.valueView;
                if (textView1 != null) {
                    // The like count is turned into text with String.valueOf, so a count of 42
                    // shows as "42".
                    textView1.setText(String.valueOf(socialCardExtra.getLikeCount()));
                }
                TextView textView2 = this.subtitleView;
                if (textView2 != null) {
                    textView2.setText(socialCardExtra.getUsername());
                }
                TextView textView3 = this.footerView;
                if (textView3 != null) {
                    textView3.setText(socialCardExtra.getIntroduction());
                }
            }
        }
    }
}
