package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/** Binding for banner_view, one banner of the game box (image, app icon, texts, install button). */
public final class BannerViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView bannerImage;
    @NonNull
    public final View imagePlaceholder;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView descText;
    @NonNull
    public final Button installButton;

    private BannerViewBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.bannerImage = rootView.findViewById(R.id.banner_image);
        this.imagePlaceholder = rootView.findViewById(R.id.image_placeholder);
        this.appIcon = rootView.findViewById(R.id.app_icon);
        this.labelText = rootView.findViewById(R.id.label_text);
        this.descText = rootView.findViewById(R.id.desc_text);
        this.installButton = rootView.findViewById(R.id.install_button);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BannerViewBinding((ConstraintLayout) root);
    }
}
