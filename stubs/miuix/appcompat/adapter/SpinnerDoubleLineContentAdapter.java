// Stand-in for the maker's miuix SpinnerDoubleLineContentAdapter (rows of an optional icon, a title and an optional summary), written from its callers in this tree.
package miuix.appcompat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpinnerDoubleLineContentAdapter extends BaseAdapter {
    private final Context mContext;
    private final CharSequence[] mTitles, mSummaries;
    private final int[] mIcons;

    public SpinnerDoubleLineContentAdapter(Context context, CharSequence[] titles, CharSequence[] summaries, int[] icons) {
        mContext = context;
        mTitles = titles;
        mSummaries = summaries;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(new ImageView(mContext));
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPaddingRelative(pad / 2, 0, 0, 0);
            texts.addView(new TextView(mContext));
            TextView summary = new TextView(mContext);
            summary.setAlpha(0.6f);
            texts.addView(summary);
            row.addView(texts);
        }
        ImageView icon = (ImageView) row.getChildAt(0);
        boolean hasIcon = mIcons != null && position < mIcons.length;
        icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        if (hasIcon) icon.setImageResource(mIcons[position]);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(mTitles[position]);
        TextView summary = (TextView) texts.getChildAt(1);
        boolean hasSummary = mSummaries != null && position < mSummaries.length && mSummaries[position] != null;
        summary.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        if (hasSummary) summary.setText(mSummaries[position]);
        return row;
    }
}
