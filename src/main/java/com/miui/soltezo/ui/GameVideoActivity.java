/*
 * A pass-through screen with no view of its own: it copies the two extras into an intent for
 * WonderfulMomentActivity, starts it and finishes at once.
 */
package com.miui.soltezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the wonderful-moment toast with the match's md5 ("match_md5") and the game
 * ("gamePkg"): hands them on to the wonderful moments of that match, and closes.
 */
public class GameVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent moments = new Intent(this, WonderfulMomentActivity.class);
        moments.putExtra("gamePkg", getIntent().getStringExtra("gamePkg"));
        moments.putExtra("match_md5", getIntent().getStringExtra("match_md5"));
        startActivity(moments);
        // Finishing right away keeps this screen off the back stack, so back does not return to
        // it.
        finish();
    }
}
