/*
 * Binds call-log cursor rows into CallLogHolder views for a RecyclerView. For each row, bindRecord
 * first hides every view. When multiple SIMs are enabled, it maps the row's "simid" to a slot and
 * picks a badge. It then posts the formatted "date" text onto the date view and installs a click
 * handler that reports the bound position to the listener.
 */
package app.selection;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.ui.view.RecyclerViewExt.CursorRecyclerAdapter;

import miui.telephony.SubscriptionManager;
import miui.telephony.TelephonyManager;

import sms.antispam.BlacklistUtils;
import sms.antispam.SimUtils;
import com.miui.securitycenter.R;

/**
 * Shows call-log records from a cursor as rows with a date and, on multi-SIM devices, a SIM badge.
 * Taps are passed on by position to an OnItemClickListener.
 */
public final class CallLogCursorAdapter extends CursorRecyclerAdapter {
    /**
     * Used to inflate rows and to format dates. It is kept as it was given, not reduced to the
     * application context.
     */
    private Context context;
    /**
     * Null until setOnItemClickListener is called. The click handler reads it through getListener
     * at each click.
     */
    private OnItemClickListener listener;

    public CallLogCursorAdapter(Context context) {
        super(context, null, 0);
        this.context = context;
    }

    /**
     * The change is posted to the view's queue, so it runs after the current bind, including the
     * reset that hid the view. Visibility 0 is View.VISIBLE.
     */
    private void showText(final TextView textView, final CharSequence charSequence) {
        textView.post(new Runnable() {
            public void run() {
                textView.setVisibility(View.VISIBLE);
                textView.setText(charSequence);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type gets the same row layout.
        return inflateHolder(viewGroup, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder,Cursor cursor , int pos) {
        // The cast holds because onCreateViewHolder only ever returns a CallLogHolder.
        bindRecord((CallLogHolder)holder,cursor,pos);
    }

    /**
     * The body is empty, so content-change notifications routed here do nothing in this adapter.
     */
    @Override
    protected void onContentChanged() {
    }

    /**
     * The cursor must already be positioned on the row for position and must have "simid" and
     * "date" columns.
     */
    public void bindRecord(CallLogHolder holder, Cursor cursor, int position) {
        // Every view is hidden first, so a recycled holder never keeps the badge or date of an
        // earlier record. Only the views set below are shown again.
        CallLogHolder.reset(holder);
        // The SIM badge is shown only on multi-SIM devices. On single-SIM devices it stays gone.
        if (TelephonyManager.getDefault().isMultiSimEnabled()) {
            CallLogHolder.getSimIcon(holder).setVisibility(View.VISIBLE);
            long simId = cursor.getLong(cursor.getColumnIndex("simid"));
            SubscriptionManager instance = SubscriptionManager.getDefault();
            // The long "simid" value is narrowed to int for the slot lookup. Values outside int
            // range wrap.
            int subId = (int)simId;
            int slotId = instance.getSlotIdForSubscription(subId);
            // SIM badge for the slot the record belongs to
            if (slotId == 0) {
                CallLogHolder.getSimIcon(holder).setImageResource(R.drawable.call_log_adapter2_record_image_resource);
            }else if (1 == slotId) {
                // For slot 1 the badge also depends on SimUtils.isSimEnabled(), which is checked
                // again at each bind.
                if (SimUtils.isSimEnabled()) {
                    CallLogHolder.getSimIcon(holder).setImageResource(R.drawable.call_log_adapter2_record_image_resource_3);
                } else {
                    CallLogHolder.getSimIcon(holder).setImageResource(R.drawable.call_log_adapter2_record_image_resource_2);
                }
            } else {
                // Any slot other than 0 or 1 gets this badge.
                CallLogHolder.getSimIcon(holder).setImageResource(R.drawable.call_log_adapter2_record_image_resource_4);
            }
        } else {
            // reset already hid it; it is set again explicitly for the single-SIM case.
            CallLogHolder.getSimIcon(holder).setVisibility(View.GONE);
        }
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        // reset hid the date view, so showText both sets the text and makes the view visible
        // again.
        showText(CallLogHolder.getDateView(holder), BlacklistUtils.formatDate(context, date, false));
        // The listener is read at click time, so one set after binding still gets taps, and a null
        // listener is skipped. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getListener(CallLogCursorAdapter.this) != null) {
                    getListener(CallLogCursorAdapter.this).onItemClick(position);
                }
            }
        });
    }

    public CallLogHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself. The
        // parent is still passed so the row's layout params are resolved against it.
        CallLogHolder holder = new CallLogHolder(LayoutInflater.from(context).inflate(R.layout.call_log_adapter2_holder_1, viewGroup, false));
        return holder;
    }

    /**
     * Replaces any earlier listener. Passing null turns click delivery off, because the handler
     * checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's date, detail and SIM views once, at construction, so binds never search
     * for them again. The static accessors let the adapter reach the private fields.
     */
    public static final class CallLogHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView detailView;
        private final ImageView simIcon;

        /**
         * Private, so only code in this adapter, through inflateHolder, creates holders.
         */
        private CallLogHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.detailView = (TextView) view.findViewById(R.id.detail);
            this.simIcon = (ImageView) view.findViewById(R.id.sim_icon);
        }

        static TextView getDateView(CallLogHolder holder) {
            return holder.dateView;
        }

        static ImageView getSimIcon(CallLogHolder holder) {
            return holder.simIcon;
        }

        /**
         * Hides the date, detail and SIM views. Each bind calls this before showing anything.
         */
        static void reset(CallLogHolder holder) {
            holder.hideViews();
        }

        private void hideViews() {
            dateView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            simIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor that the click handler uses to read the current listener at click time.
     */
    static OnItemClickListener getListener(CallLogCursorAdapter adapter) {
        return adapter.listener;
    }
}
