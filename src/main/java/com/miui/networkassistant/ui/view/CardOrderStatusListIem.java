/*
 * A vertical block that inflates its own layout, then shows an order status through one call.
 * setStatus fills the icon, the status text and the description together, so no half-updated state
 * is visible between them.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The status block of a business hall order: a status icon, the status and its description. */
public class CardOrderStatusListIem extends LinearLayout {
    private final Lazy<Object> iconView = LazyKt.lazy(new CardOrderStatusListIemSupplierOne(this));
    private final Lazy<Object> statusView = LazyKt.lazy(new CardOrderStatusListIemSupplierTwo(this));
    private final Lazy<Object> descView = LazyKt.lazy(new CardOrderStatusListIemSupplierThree(this));

    public CardOrderStatusListIem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The orientation is set before inflating, so the icon, status and description stack from
        // top to bottom.
        setOrientation(VERTICAL);
        // attachToRoot true adds the layout's children under this view, where the lookups in the
        // lazy-value methods find them.
        LayoutInflater.from(context).inflate(R.layout.card_order_status_list_item, this, true);
    }

    /**
     * All three parts are replaced on every call. TextView.setText shows an empty text for a null
     * description, so callers pass every part each time.
     */
    public void setStatus(int iconRes, CharSequence status, CharSequence description) {
        ((ImageView) this.iconView.getValue()).setImageResource(iconRes);
        ((TextView) this.statusView.getValue()).setText(status);
        ((TextView) this.descView.getValue()).setText(description);
    }

    ImageView firstLazyValue() {
        return findViewById(R.id.card_order_status_icon);
    }

    TextView secondLazyValue() {
        return findViewById(R.id.card_order_status_text);
    }

    TextView thirdLazyValue() {
        return findViewById(R.id.card_order_status_desc);
    }
}
