/*
 * Bound service that hands out a shortcut Binder in one of two interface flavours, chosen once in
 * onCreate from the package CleanerUtils reports as the cleaner. If that package is
 * com.miui.cleaner, it serves the com.miui.cleaner interface; for any other package it serves the
 * com.miui.cleanmaster one. onBind returns the created flavour's binder when the intent action
 * selects that flavour, and null otherwise. Both implementations share one logic: create adds the
 * CLEANMASTER shortcut only when ShortcutManager reports none, and the query returns whether it
 * exists.
 */
package com.miui.cleanmaster;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securityscan.shortcut.ShortcutManager;

import app.cleaner.CleanerUtils;

public class CleanerHandleService extends Service {
    /**
     * onCreate sets only one of these two fields; the other stays null.
     */
    private ICleanerShortcut cleanmasterShortcut;

    private com.miui.cleaner.ICleanerShortcut cleanerShortcut;

    /**
     * Checking first means a call made when the shortcut already exists adds nothing.
     */
    private static void ensureShortcutCreated() {
        Application application = Application.getInstance();
        ShortcutManager.ShortcutType shortcutType = ShortcutManager.ShortcutType.CLEANMASTER;
        if (ShortcutManager.hasShortcut(application, shortcutType)) {
            return;
        }
        ShortcutManager.addShortcut(application, shortcutType);
    }

    static void handleCreateShortcut() {
        ensureShortcutCreated();
    }

    public IBinder onBind(Intent intent) {
        // An action of CREATE_CLEANER_SHORTCUT selects the com.miui.cleaner binder, and any other
        // action, including none, selects the com.miui.cleanmaster one. If that field was not set
        // in onCreate, binding yields null.
        IInterface iInterface = TextUtils.equals("miui.intent.action.CREATE_CLEANER_SHORTCUT", intent.getAction()) ? this.cleanerShortcut : this.cleanmasterShortcut;
        IBinder iBinder;
        if (iInterface == null) {
            iBinder = null;
        } else {
            iBinder = iInterface.asBinder();
        }
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The package is checked once per service instance, so the flavour stays fixed for the
        // service's lifetime.
        if (TextUtils.equals("com.miui.cleaner", CleanerUtils.getCleanerPackage(this))) {
            this.cleanerShortcut = new CleanerShortcutImpl2();
        } else {
            this.cleanmasterShortcut = new CleanerShortcutImpl();
        }
    }

    /**
     * Serves the com.miui.cleaner descriptor and behaves the same as CleanerShortcutImpl apart
     * from its log text.
     */
    public static class CleanerShortcutImpl2 extends com.miui.cleaner.ICleanerShortcut.Stub {
        // 创建 cleaner shortcut
        @Override
        public void createCleanerShortcut() {
            CleanerHandleService.handleCreateShortcut();
            Log.i("CleanerHandleService", "handleCreateCleanerShortcut: Create cleaner shortcut2");
        }

        // cleaner shortcut 是否已创建
        @Override
        public boolean isCleanerShortcutCreated() {
            Application application = Application.getInstance();
            // Reports the same CLEANMASTER shortcut type that createCleanerShortcut adds.
            return ShortcutManager.hasShortcut(application, ShortcutManager.ShortcutType.CLEANMASTER);
        }

    }

    public static class CleanerShortcutImpl extends ICleanerShortcut.Stub {
        // 创建 cleaner shortcut
        @Override
        public void createCleanerShortcut() {
            CleanerHandleService.handleCreateShortcut();
            Log.i("CleanerHandleService", "createCleanerShortcut: handleCreateCleanerShortcut: Create cleaner shortcut");
        }

        // cleaner shortcut 是否已创建
        @Override
        public boolean isCleanerShortcutCreated() {
            Application application = Application.getInstance();
            return ShortcutManager.hasShortcut(application, ShortcutManager.ShortcutType.CLEANMASTER);
        }

    }

}
