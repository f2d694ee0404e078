/*
 * Before the device is provisioned, forces the app's auto-density scale and PPI from two secure
 * settings and keeps them in step with later changes. syncAutoDensityScale applies the current
 * values once and then registers one DensityScaleObserver for both keys. Each change re-reads both
 * keys and applies them as a pair through applyAutoDensity, which falls back when the values are
 * missing or cannot be parsed.
 */
package com.miui.permcenter.provision;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;
import miuix.autodensity.AutoDensityConfig;

public final class DensityScaleSync {
    public static final DensityScaleSync instance = new DensityScaleSync();

    /**
     * Re-reads both settings on any change, so an update to either key reapplies the scale and PPI
     * together.
     */
    public static final class DensityScaleObserver extends ContentObserver {
        private final Context context;

        public DensityScaleObserver(Handler handler, Context context) {
            super(handler);
            Intrinsics.checkNotNullParameter(context, "mContext");
            this.context = context;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i("ProvisionExtra", "syncAutoDensityScale onChange");
            DensityScaleSync.instance.applyAutoDensity(Settings.Secure.getString(this.context.getContentResolver(), "provision_auto_density_scale"), Settings.Secure.getString(this.context.getContentResolver(), "provision_auto_density_ppi"));
        }
    }

    private DensityScaleSync() {
    }

    /**
     * A missing device_provisioned value counts as 0, meaning not yet provisioned.
     */
    private final boolean isDeviceProvisioned(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "device_provisioned", 0) != 0;
    }

    /**
     * An empty scale, or any parse failure, falls back to the values from
     * miuix.autodensity.DeviceDensity.getInstance(). A scale with a null PPI fails at checkNotNull and also takes the
     * fallback.
     */
    private final void applyAutoDensity(String scale, String ppi) {
        if (TextUtils.isEmpty(scale)) {
            AutoDensityConfig.setForceDeviceScale((float) miuix.autodensity.DeviceDensity.getInstance().a());
            AutoDensityConfig.setForcePPI((int) miuix.autodensity.DeviceDensity.getInstance().b());
            Log.i("ProvisionExtra", "setAutoDensityScaleAndPpi Empty");
            return;
        }
        // For example, scale "2.75" with ppi "440" forces 2.75 and 440, while a scale of "abc"
        // throws NumberFormatException and takes the fallback.
        try {
            Intrinsics.checkNotNull(scale);
            float densityScale = Float.parseFloat(scale);
            Intrinsics.checkNotNull(ppi);
            int densityPpi = Integer.parseInt(ppi);
            AutoDensityConfig.setForceDeviceScale(densityScale);
            AutoDensityConfig.setForcePPI(densityPpi);
            Log.i("ProvisionExtra", "setAutoDensityScaleAndPpi Success vScale:" + densityScale + " vPpi:" + densityPpi);
        } catch (Exception e) {
            AutoDensityConfig.setForceDeviceScale((float) miuix.autodensity.DeviceDensity.getInstance().a());
            AutoDensityConfig.setForcePPI((int) miuix.autodensity.DeviceDensity.getInstance().b());
            Log.i("ProvisionExtra", "setAutoDensityScaleAndPpi Exception", e);
        }
    }

    public final void syncAutoDensityScale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Nothing is applied or observed once the device is provisioned or while multi-display is
        // enabled.
        if (isDeviceProvisioned(context) || DeviceUtils.isMultiDisplayEnabled()) {
            return;
        }
        Log.d("ProvisionExtra", "syncAutoDensityScale");
        applyAutoDensity(Settings.Secure.getString(context.getContentResolver(), "provision_auto_density_scale"), Settings.Secure.getString(context.getContentResolver(), "provision_auto_density_ppi"));
        ContentResolver contentResolver = context.getContentResolver();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; observer callbacks then arrive on that thread.
        Handler handler = new Handler();
        DensityScaleObserver densityScaleObserver = new DensityScaleObserver(handler, context);
        // The same observer instance watches both keys. notifyForDescendants is false, so only
        // these exact setting URIs trigger it.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("provision_auto_density_scale"), false, densityScaleObserver);
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("provision_auto_density_ppi"), false, densityScaleObserver);
    }
}
