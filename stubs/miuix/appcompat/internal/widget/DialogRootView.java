// Stand-in for the maker's miuix dialog root view, written from its callers in this tree.
package miuix.appcompat.internal.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DialogRootView extends FrameLayout {
    public interface ConfigurationChangedCallback {
        void onConfigurationChanged(Configuration configuration, int width, int height, int oldWidth, int oldHeight);
    }

    private ConfigurationChangedCallback mCallback;

    public DialogRootView(Context context) {
        super(context);
    }

    public DialogRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigurationChangedCallback(ConfigurationChangedCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In this stub the old width and height are always the current ones, so a callback never
        // sees a size change; the miuix view reports the size from before the change.
        if (mCallback != null) mCallback.onConfigurationChanged(newConfig, getWidth(), getHeight(), getWidth(), getHeight());
    }
}
