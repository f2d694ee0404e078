/*
 * Card view for a calendar-style tool block. The constructor inflates the layout and looks up one
 * icon container and five text views. bind then fills the main title and up to two entries from
 * the block's calendar tool items, each entry showing a date-time line and a title line. At odd
 * list positions bind also pushes the icon container right with a left margin.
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

import java.util.List;

public final class GameCenterItemView extends LinearLayout {
    private TextView titleView;
    private TextView firstTitleView;
    private TextView secondTitleView;
    private TextView firstSubtitleView;
    private TextView secondSubtitleView;
    private ViewGroup iconContainer;

    public GameCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout is inflated with this view as the root, so its children become children of
        // this LinearLayout and findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.item_calendar_tool, this);
        this.iconContainer = (ViewGroup) findViewById(R.id.calendar_icon);
        this.titleView = (TextView) findViewById(R.id.calendar_title);
        this.firstTitleView = (TextView) findViewById(R.id.month_card_title);
        this.firstSubtitleView = (TextView) findViewById(R.id.month_card_time);
        this.secondTitleView = (TextView) findViewById(R.id.month_card_title_2);
        this.secondSubtitleView = (TextView) findViewById(R.id.month_card_time_2);
    }

    public GameCenterItemView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Constructor that takes a mask: bit 2 replaces attrs with null and bit 4 replaces
        // defStyleAttr with 0, e.g. a mask of 6 yields (context, null, 0).
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void bind(VelraZoBlock model, int position) {
        // Only odd positions (1, 3, 5, …) get the extra left margin; even positions leave the
        // params as they are.
        if (position % 2 != 0) {
            ViewGroup viewGroup = this.iconContainer;
            ViewGroup.MarginLayoutParams layoutParams = null;
            ViewGroup.LayoutParams coverLayoutParams;
            if (viewGroup != null) {
                coverLayoutParams = viewGroup.getLayoutParams();
            } else {
                coverLayoutParams = null;
            }
            // The margin is set only when the container's layout params support margins; otherwise
            // the step is skipped.
            if (coverLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                layoutParams = (ViewGroup.MarginLayoutParams) coverLayoutParams;
            }
            if (layoutParams != null) {
                layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
            }
        }
        // A null model leaves every text view with whatever text it already had.
        if (model != null) {
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(model.getMainTitle());
            }
            VelraZoBlock.CalendarToolExtra calendarToolExtra = model.getCalendarToolExtra();
            if (calendarToolExtra != null) {
                List<VelraZoBlock.CalendarToolExtra.CalendarToolItem> calendarToolItems = calendarToolExtra.getCalendarToolItems();
                // A missing or empty item list leaves both entry rows untouched.
                if (calendarToolItems != null && !calendarToolItems.isEmpty()) {
                    TextView textView1 = this.firstTitleView;
                    if (textView1 != null) {
                        // The first entry's getDataTime goes into the title view and its getTitle
                        // into the subtitle view; the second entry below uses the same split.
                        textView1.setText(((VelraZoBlock.CalendarToolExtra.CalendarToolItem) calendarToolItems.get(0)).getDataTime());
                    }
                    TextView textView2 = this.firstSubtitleView;
                    if (textView2 != null) {
                        textView2.setText(((VelraZoBlock.CalendarToolExtra.CalendarToolItem) calendarToolItems.get(0)).getTitle());
                    }
                    // With exactly one item, the second row is not cleared and keeps its previous
                    // text.
                    if (calendarToolItems.size() > 1) {
                        TextView textView3 = this.secondTitleView;
                        if (textView3 != null) {
                            textView3.setText(((VelraZoBlock.CalendarToolExtra.CalendarToolItem) calendarToolItems.get(1)).getDataTime());
                        }
                        TextView textView4 = this.secondSubtitleView;
                        if (textView4 != null) {
                            textView4.setText(((VelraZoBlock.CalendarToolExtra.CalendarToolItem) calendarToolItems.get(1)).getTitle());
                        }
                    }
                }
            }
        }
    }
}
