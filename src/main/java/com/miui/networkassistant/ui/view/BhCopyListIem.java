/*
 * A row view that inflates its own layout, then shows a label and a value through setTitle and
 * setValue. Tapping its copy view runs onItemClick, which puts the value on the clipboard,
 * labelled with the title, and shows a short toast.
 */
package com.miui.networkassistant.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.securitycenter.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A row of the business hall's order details: a label, its value (an order number, say) and a
 * copy button that puts the value on the clipboard.
 */
public class BhCopyListIem extends LinearLayout {
    private final Lazy<Object> titleView = LazyKt.lazy(new BhCopyListIemSupplierOne(this));
    private final Lazy<Object> valueView = LazyKt.lazy(new BhCopyListIemSupplierTwo(this));
    private final Lazy<Object> copyView = LazyKt.lazy(new BhCopyListIemSupplierThree(this));

    public BhCopyListIem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's views under this row. That is why it
        // must come before any lazy view is read: findViewById only finds them after this call.
        LayoutInflater.from(context).inflate(R.layout.bh_copy_list_item, this, true);
        ((View) this.copyView.getValue()).setOnClickListener(new BhCopyListIemClickListener(this));
    }

    public void setTitle(CharSequence title) {
        ((TextView) this.titleView.getValue()).setText(title);
    }

    public void setValue(CharSequence value) {
        ((TextView) this.valueView.getValue()).setText(value);
    }

    TextView firstLazyValue() {
        return findViewById(R.id.bh_copy_item_title);
    }

    TextView secondLazyValue() {
        return findViewById(R.id.bh_copy_item_value);
    }

    View thirdLazyValue() {
        return findViewById(R.id.bh_copy_item_copy);
    }

    /**
     * Copies whatever the value view shows at the time of the tap, so a later setValue changes
     * what is copied.
     */
    void onItemClick(View view) {
        CharSequence value = ((TextView) this.valueView.getValue()).getText();
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, or an empty value, the tap does nothing: no clip is set and
        // no toast is shown.
        if (clipboard == null || value == null || value.length() == 0) {
            return;
        }
        // The title text becomes the clip's label, so a row titled "Order number" with value "123"
        // puts "123" on the clipboard under that label.
        clipboard.setPrimaryClip(ClipData.newPlainText(((TextView) this.titleView.getValue()).getText(), value));
        Toast.makeText(getContext(), R.string.na_copied, Toast.LENGTH_SHORT).show();
    }
}
