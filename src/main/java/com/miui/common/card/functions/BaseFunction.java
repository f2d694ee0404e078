/*
 * On a tap, parses the stored intent uri into an Intent, tags it with the way the page was entered
 * and starts it.
 */
package com.miui.common.card.functions;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.cleaner.ActivityStarter;

/**
 * What tapping a card entry does: start the entry's action, an intent uri.
 */
public class BaseFunction {
    private static final String TAG = "BaseFunction";
    private final String action;

    public BaseFunction(String action) {
        this.action = action;
    }

    public void onClick(View view) {
        // A null or empty action makes the tap do nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(action, 0);
            intent.putExtra("enter_homepage_way", "home_page");
            ActivityStarter.startActivity(view.getContext(), intent);
        } catch (Exception e) {
            Log.e(TAG, "start " + action, e);
        }
    }
}
