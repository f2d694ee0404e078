/*
 * Supplies device details and server endpoint URLs for network-assistant requests. All values are
 * static finals computed once when the class loads, so a later change to the preview-environment
 * flag leaves every URL unchanged.
 */
package app.device2;

import android.os.Build.VERSION;

import com.miui.common.utils.SystemPropUtils;
import com.miui.networkassistant.ui.bean.ParamsUtils;

import miui.os.Build;

/**
 * The protected device fields can be read only by subclasses and this package.
 */
public abstract class ApiUrls {
    /**
     * Unset properties yield "unknown" rather than null.
     */
    protected static final String device = SystemPropUtils.getString("ro.product.device", "unknown");
    protected static final String carrier = SystemPropUtils.getString("ro.carrier.name", "unknown");
    protected static final String region = Build.getRegion();
    /**
     * For example, an incremental build "V12" gives "MIUI-V12".
     */
    protected static final String miuiVersion = "MIUI-" + VERSION.INCREMENTAL;

    // The preview environment talks to the staging server.
    public static final String productInfoUrl = ParamsUtils.isPreviewEnv() ? "https://staging-net-assistant.example/product/getProductInfo":
            "https://net-assistant.example/product/getProductInfo";
    /**
     * Picks the staging or production host for offline package-query configuration, like
     * productInfoUrl.
     */
    public static final String offlineConfigUrl = ParamsUtils.isPreviewEnv() ? "https://staging-net-assistant.example/setting/getNetAssistantPackageQueryOfflineConfigInfo":
            "https://net-assistant.example/setting/getNetAssistantPackageQueryOfflineConfigInfo";
    /** The function items (entries) of the network assistant's main screen; chosen like productInfoUrl. */
    public static final String FUNCTION_ITEM_INFO = ParamsUtils.isPreviewEnv() ? "https://staging-net-assistant.example/function/getFunctionItemInfo":
            "https://net-assistant.example/function/getFunctionItemInfo";
}
