/*
 * Window-insets listener that forwards every insets callback to handleWindowInsets on the held
 * VideoBoxAppManageActivity and returns whatever that method returns, so the activity alone
 * decides which insets are consumed or passed on.
 */
package pelvibex;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.gamebooster.videobox.settings.VideoBoxAppManageActivity;

public final class VideoBoxInsetsListener implements OnApplyWindowInsetsListener {
    public final VideoBoxAppManageActivity activity;

    public VideoBoxInsetsListener(VideoBoxAppManageActivity videoBoxAppManageActivity) {
        this.activity = videoBoxAppManageActivity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.activity.handleWindowInsets(view, windowInsetsCompat);
    }
}
