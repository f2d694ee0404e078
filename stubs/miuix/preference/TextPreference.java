// Stand-in for the maker's miuix text preference, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.preference.PreferenceViewHolder;

/** A preference showing a text at the row's end (in the widget frame). */
public class TextPreference extends BasePreference {
    public interface TextProvider {
        CharSequence provideText(TextPreference preference);
    }

    private CharSequence text;
    private TextProvider textProvider;

    public TextPreference(Context context) {
        super(context, null);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readText(context, attrs);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readText(context, attrs);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readText(context, attrs);
    }

    /** The layout's android:text is the text shown until one is set. */
    private void readText(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        text = a.getText(0);
        a.recycle();
    }

    public void setText(CharSequence text) {
        this.text = text;
        notifyChanged();
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    /** The provider's text, when set, is shown instead of the set text. */
    public CharSequence getText() {
        return textProvider != null ? textProvider.provideText(this) : text;
    }

    public void setTextProvider(TextProvider provider) {
        this.textProvider = provider;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        showEndText(holder, getText());
    }

    static void showEndText(PreferenceViewHolder holder, CharSequence shown) {
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) frame;
        TextView view = group.findViewById(android.R.id.text2);
        if (view == null) {
            view = new TextView(group.getContext());
            view.setId(android.R.id.text2);
            group.addView(view);
        }
        view.setText(shown);
        view.setVisibility(shown == null ? View.GONE : View.VISIBLE);
        group.setVisibility(View.VISIBLE);
    }
}
