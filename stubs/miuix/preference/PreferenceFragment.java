// Stand-in for the maker's miuix preference fragment, written from its callers in this tree.
package miuix.preference;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import miuix.animation.Folme;

/**
 * Binds each row as the androidx fragment does, then gives TouchAnimationPreference rows the press animation (unless
 * they turn it off) and lets ExtraPaddingPreference rows adjust to the extra horizontal padding.
 */
public abstract class PreferenceFragment extends androidx.preference.PreferenceFragmentCompat {
    private int extraPaddingHorizontal;

    /** The host activity's action bar; null when the host has none. */
    public miuix.appcompat.app.ActionBar getActionBar() {
        return getActivity() instanceof miuix.appcompat.app.AppCompatActivity
                ? ((miuix.appcompat.app.AppCompatActivity) getActivity()).getAppCompatActionBar() : null;
    }

    /** Takes the host's extra horizontal padding and rebinds the rows with it. */
    public void onExtraPaddingChanged(int padding) {
        extraPaddingHorizontal = padding;
        RecyclerView list = getListView();
        if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
    }

    @NonNull
    @Override
    @SuppressLint("RestrictedApi")
    protected RecyclerView.Adapter onCreateAdapter(@NonNull PreferenceScreen screen) {
        return new PreferenceGroupAdapter(screen) {
            @Override
            public void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                if (preference instanceof TouchAnimationPreference && ((TouchAnimationPreference) preference).isTouchAnimationEnable()) {
                    // The tree's own card press (FolmeHelper) uses this 8% dark overlay.
                    Folme.useAt(holder.itemView).touch().setScale(1f).setBackgroundColor(0.08f, 0f, 0f, 0f)
                            .handleTouchOf(holder.itemView);
                }
                if (preference instanceof ExtraPaddingPreference) ((ExtraPaddingPreference) preference).a(holder, extraPaddingHorizontal);
            }
        };
    }
}
