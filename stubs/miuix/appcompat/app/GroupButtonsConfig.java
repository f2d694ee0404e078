// Stand-in for the maker's miuix group-button configuration, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupButtonsConfig {
    public interface DismissCheck {
        boolean isDismissible(View view);
    }

    static class Entry {
        int index;
        CharSequence text;
        View.OnClickListener listener;
        DismissCheck dismissCheck;
        boolean visible = true;
        boolean primary;
    }

    private final List<Entry> mEntries;
    private Button mPrimaryButton;
    private Button mSecondaryButton;

    GroupButtonsConfig(List<Entry> entries) {
        mEntries = entries;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Button getPrimaryButton() {
        return mPrimaryButton;
    }

    public Button getSecondaryButton() {
        return mSecondaryButton;
    }

    LinearLayout createButtonBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        for (Entry e : mEntries) {
            Button b = new Button(context);
            b.setText(e.text);
            b.setVisibility(e.visible ? View.VISIBLE : View.GONE);
            b.setOnClickListener(v -> {
                if (e.listener != null) e.listener.onClick(v);
                if (e.dismissCheck != null && e.dismissCheck.isDismissible(v)) v.setVisibility(View.GONE);
            });
            bar.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (e.index == 0) mPrimaryButton = b;
            else if (e.index == 1) mSecondaryButton = b;
        }
        return bar;
    }

    public static class Builder {
        private final List<Entry> mEntries = new ArrayList<>();

        public Builder setButton(int index, CharSequence text) {
            return setButton(index, text, null, null, true, index == 0);
        }

        public Builder setButton(int index, CharSequence text, View.OnClickListener listener, DismissCheck dismissCheck) {
            return setButton(index, text, listener, dismissCheck, true, index == 0);
        }

        public Builder setButton(int index, CharSequence text, View.OnClickListener listener, DismissCheck dismissCheck,
                boolean visible, boolean primary) {
            Entry e = new Entry();
            e.index = index;
            e.text = text;
            e.listener = listener;
            e.dismissCheck = dismissCheck;
            e.visible = visible;
            e.primary = primary;
            mEntries.add(e);
            return this;
        }

        public GroupButtonsConfig build() {
            return new GroupButtonsConfig(mEntries);
        }
    }
}
