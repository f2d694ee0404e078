/*
 * Supplies one shared preference helper bound to the app's private "game_box_ve_helper" store,
 * which is opened through the application instance on first access.
 */
package com.miui.soltezo.utils;

import com.miui.securitycenter.Application;

public class GameBoxPreferenceHelper extends BasePreferenceHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile GameBoxPreferenceHelper instance = null;

    public static GameBoxPreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (GameBoxPreferenceHelper.class) {
                if (instance == null) {
                    instance = new GameBoxPreferenceHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initPreferences() {
        if (this.preferences == null) {
            this.preferences = Application.getInstance().getSharedPreferences("game_box_ve_helper", 0);
        }
    }
}
