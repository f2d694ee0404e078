/*
 * Keeps a static map from tag to the view last shown under it, guarded by the class lock. A
 * Builder collects text, view, size and position into overlay layout params. show removes any
 * window with the same tag, adds the text as a centered TextView, adds the view to the window
 * manager, and then records it. removeWindow drops the map entry and detaches the view only if it
 * is still attached.
 */
package app.ui.misc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Small overlay windows kept by tag (the game timer shown over a game). A window is built with
 * createFloatWindow(...).setContent(..).setView(..).setPosition(..).show(tag) and taken down with
 * removeWindow(tag).
 */
public final class FloatWindowManager {
    /**
     * Holds at most one view per tag. Entries leave the map only through removeWindow.
     */
    private static final Map<String, View> WINDOWS = new HashMap<>();

    private FloatWindowManager() {
    }

    public static synchronized boolean hasWindow(String tag) {
        return WINDOWS.containsKey(tag);
    }

    public static synchronized void removeWindow(String tag) {
        View view = WINDOWS.remove(tag);
        // The attached check skips asking the window manager to remove a view it does not hold,
        // which would throw.
        if (view != null && view.isAttachedToWindow()) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
        }
    }

    public static Builder createFloatWindow(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final WindowManager.LayoutParams params;
        private String content;
        private View view;

        Builder(Context context) {
            this.context = context;
            // An application overlay that never takes focus, so key input still goes to the window
            // beneath. It may lay out over the whole screen. The translucent format keeps
            // transparent parts see-through.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            // With top-start gravity, x and y from setPosition are offsets from the top start
            // corner.
            params.gravity = Gravity.TOP | Gravity.START;
        }

        /** The text shown in the window. */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setView(View view, int width, int height) {
            this.view = view;
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            params.x = x;
            params.y = y;
            return this;
        }

        public void show(String tag) {
            removeWindow(tag);
            // The text is added only when the view is a ViewGroup; otherwise the content is
            // ignored.
            if (content != null && view instanceof ViewGroup) {
                TextView text = new TextView(context);
                text.setText(content);
                text.setGravity(Gravity.CENTER);
                ((ViewGroup) view).addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            // Registered only after addView, so a failing addView leaves no entry.
            synchronized (FloatWindowManager.class) {
                WINDOWS.put(tag, view);
            }
        }
    }
}
