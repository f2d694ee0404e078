package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/** Binding for ai_guard_poster: the AI guard intro with its settings list and protect button. */
public final class AiGuardPosterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button protectButton;

    private AiGuardPosterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.protectButton = rootView.findViewById(R.id.ai_guard_poster_protect_button);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiGuardPosterBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.ai_guard_poster, null, false);
        return new AiGuardPosterBinding((LinearLayout) root);
    }
}
