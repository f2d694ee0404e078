// Stand-in for the maker's miuix ProvisionBaseActivity (a setup page: title, content frame, back and next buttons), written from its callers in this tree.
package miuix.provision;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProvisionBaseActivity extends miuix.appcompat.app.AppCompatActivity {
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mTitleView = new TextView(this);
        mTitleView.setTextSize(24);
        mTitleView.setText(getTitle());
        root.addView(mTitleView);
        FrameLayout content = new FrameLayout(this);
        content.setId(com.miui.securitycenter.R.id.content_fragment);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (P0()) {
            Button back = new Button(this);
            back.setText(android.R.string.cancel);
            back.setOnClickListener(v -> h());
            buttons.addView(back);
        }
        if (R0()) {
            Button next = new Button(this);
            next.setText(android.R.string.ok);
            next.setOnClickListener(v -> v());
            buttons.addView(next);
        }
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) mTitleView.setText(title);
    }

    /** Whether the page shows a back button. */
    public boolean P0() {
        return false;
    }

    /** Whether the page shows a next button. */
    public boolean R0() {
        return false;
    }

    /** The back button was pressed. */
    public void h() {
    }

    /** The next button was pressed. */
    public void v() {
    }
}
