/*
 * Dialog whose whole content is the GiftPanel passed in at construction, shown without a title
 * bar.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public class GuideDialog extends Dialog {

    private GiftPanel contentView;

    public GuideDialog(Context context, GiftPanel contentView, int theme) {
        super(context, theme);
        this.contentView = contentView;
    }

    private void setupContent() {
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes before
        // setupContent; requesting a feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupContent();
    }
}
