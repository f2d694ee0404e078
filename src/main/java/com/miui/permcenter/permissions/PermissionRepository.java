/*
 * A single shared LiveData that publishes PackagePermissionUpdateEvent values to observers.
 * forceLoadAll posts an empty-package event with the force flag set. reloadPermissions posts an
 * event that is neither forced nor single. postLoadEvent posts an event built from caller-supplied
 * values. Only forceLoadAll goes through dispatchEvent, so it is the only one that may be called
 * off the main thread.
 */
package com.miui.permcenter.permissions;

import android.os.Looper;
import android.util.ArrayMap;

import androidx.lifecycle.MutableLiveData;

import app.permission.ui2.PackagePermissionUpdateEvent;

public final class PermissionRepository extends MutableLiveData<PackagePermissionUpdateEvent> {
    public static final Companion Companion = new Companion();
    /**
     * The one shared instance, returned both by the static getInstance and by the Companion's
     * getInstance.
     */
    private static final PermissionRepository instance = new PermissionRepository();

    public final void dispatchEvent(MutableLiveData<Object> liveData, Object obj) {
        // setValue is only allowed on the main thread; post from any other thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(obj);
        } else {
            liveData.postValue(obj);
        }
    }

    public final void forceLoadAll() {
        dispatchEvent((MutableLiveData) this, new PackagePermissionUpdateEvent("forceLoadAll", 0, new ArrayMap(), false, true));
    }

    public final void reloadPermissions() {
        // setValue is called directly, so this must run on the main thread.
        setValue(new PackagePermissionUpdateEvent("", 0, new ArrayMap(), false, false));
    }

    public static PermissionRepository getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public final PermissionRepository getInstance() {
            return PermissionRepository.instance;
        }
    }

    public final void postLoadEvent(String pkgName, int userId, ArrayMap<Long, Integer> resultPermAction, boolean isSingleLoad, boolean isForce) {
        // setValue is called directly, so this must run on the main thread.
        setValue(new PackagePermissionUpdateEvent(pkgName, userId, resultPermAction, isSingleLoad, isForce));
    }
}
