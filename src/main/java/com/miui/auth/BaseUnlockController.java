/*
 * Base type for the unlock screens: a subclass must supply applyTheme and enter, and may override
 * the lifecycle, key, result and configuration hooks, which do nothing here. Controllers share one
 * UnlockConfig, where activate records the screen now in use, and parentScreen links a screen to
 * another one.
 */
package com.miui.auth;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public abstract class BaseUnlockController {
    protected BaseUnlockController parentScreen;
    protected UnlockConfig manager;

    public BaseUnlockController(UnlockConfig manager) {
        this.manager = manager;
    }

    public abstract void applyTheme(boolean z);

    public void onStop() {
    }

    public void activate(String cause) {
        this.manager.setCurrent(this);
    }

    public void activateDefault() {
        activate(null);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns false, meaning the key is not consumed, unless a subclass overrides it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void exit() {
    }

    public abstract void enter();

    public void onPause() {
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void setParentScreen(BaseUnlockController screen) {
        this.parentScreen = screen;
    }
}
