/*
 * Shows a card-style preference row with a fixed icon, title, summary and one button whose look
 * follows an enabled flag. Text setters only store values, which reach the views on the next
 * onBindViewHolder; setBtnEnable also restyles an already bound button at once. Button clicks go
 * through a CardBannerPreferenceClickListener built around this preference.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class CardBannerPreference extends Preference {

    public interface ClickListener {
        void onClick();
    }

    /**
     * Held until bind copies them into the views; a null value leaves its text view empty.
     */
    String title, summary, btnText;
    ClickListener listener;
    /**
     * Button from the most recent bind, null before the first bind; setBtnEnable uses it to
     * restyle in place.
     */
    Button btn;
    private boolean enable;

    public CardBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.bp_card_banner);
    }

    public CardBannerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.bp_card_banner);
    }

    /**
     * These two constructors also set the banner layout, so the views looked up in
     * onBindViewHolder are present.
     */
    public CardBannerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.bp_card_banner);
    }

    public CardBannerPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.bp_card_banner);
    }

    void onBannerClick(View unusedView) {
        listener.onClick();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imgView =  ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.banner_image);
        imgView.setScaleType(ImageView.ScaleType.CENTER);
        imgView.setImageResource(R.drawable.ic_usage_notification);
        TextView titleView = ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.title);
        TextView summaryView = ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.summary);

        titleView.setText(title);
        summaryView.setText(summary);

        btn = (Button) ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.card_button);
        // Reapplies the stored flag because the bound button may be a recycled view still styled
        // for an earlier state.
        setBtnEnable(enable);
        ((TextView) btn).setText(btnText);

        // A new click listener is attached on each bind, replacing whatever a recycled button
        // carried.
        btn.setOnClickListener(new CardBannerPreferenceClickListener(this));
    }

    public void setBannerSummary(String summary) {
        this.summary = summary;
    }

    public void setBannerTitle(String title) {
        this.title = title;
    }

    /**
     * Saves the flag first so a later bind restyles the button even when none is bound yet; for
     * example, calling with false before display stores it and returns, and the bind then applies
     * the disabled background and color.
     */
    public void setBtnEnable(boolean enable) {
        this.enable = enable;
        if (btn == null) {
            return;
        }
        btn.setBackgroundResource(enable ? R.drawable.card_button_enable_background : R.drawable.card_button_disable_background);
        btn.setTextColor(getContext().getColor(enable ? R.color.button_enable_color : R.color.button_disable_color));
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

}
