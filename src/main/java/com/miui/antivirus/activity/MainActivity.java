/*
 * Sets the scan layout and, when an action bar exists, puts a manage-style image at its end. A
 * click on the image goes through MainActivityImageClickListener to onImageClick. The static
 * helpers take the activity as a parameter, which lets listener and action classes call them
 * without an instance method.
 */
package com.miui.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.ActionBar;

/**
 * The virus scan screen (action miui.intent.action.ANTI_VIRUS). Its layout hosts ScanFragment,
 * which runs the scan and swaps itself for the result page. The image at the end of the action
 * bar opens the signature exception list.
 */
public class MainActivity extends BaseActivity {

    /** The screen the action bar image opens. */
    public static Object getActivityAction(MainActivity activity) {
        return new Intent(activity, SignExceptionActivity.class);
    }

    public static void onImageClick(MainActivity activity, ImageView imageView, View view) {
        // The result of MainActivityAction.invoke is cast to Intent before it is started, so any
        // other result would throw ClassCastException.
        activity.startActivity((Intent) new MainActivityAction(activity).invoke());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_main_activity);
        ActionBar actionBar = getAppCompatActionBar();
        // Without an action bar, no image is added.
        if (actionBar != null) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(android.R.drawable.ic_menu_manage);
            imageView.setContentDescription(getString(R.string.antivirus_sign_exception_title));
            imageView.setOnClickListener(new MainActivityImageClickListener(this, imageView));
            actionBar.setEndView(imageView);
        }
    }
}
