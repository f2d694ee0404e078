/*
 * The onCreate of every subclass stores that screen in Refresher, so only the most recently
 * created screen can be reached there, even after another screen has been opened over it.
 */
package com.miui.soltezo.ui;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Base of the game toolbox screens. The last one created is kept weakly so that a delayed
 * refresh can redraw it.
 */
public class EntertainmentBaseActivity extends AppCompatActivity {

    public static final class Refresher {
        /**
         * Weak, so holding it does not keep a destroyed screen alive; it starts empty.
         */
        static WeakReference<Activity> current = new WeakReference<>(null);

        public static void refresh() {
            Activity activity = current.get();
            // Does nothing when the screen has been collected or is finishing; otherwise
            // invalidating the decor view redraws the whole window.
            if (activity != null && !activity.isFinishing()) {
                activity.getWindow().getDecorView().invalidate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Refresher.current = new WeakReference<>(this);
    }
}
