/*
 * Builds signed HTTP GET requests for two services and returns their bodies as strings: one
 * returns questionnaire configuration and the other a device activation time. A synchronized lazy
 * value resolves the application once and supplies the context for the device and platform id
 * lookups. Null responses become empty strings, so callers test for emptiness rather than null.
 */
package lanvotix;

import android.text.TextUtils;

import app.device.AdvertisingIdFetcher;
import app.device.HttpUtils;
import app.device2.RequestTag;
import app.util3.SignUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.FidSigner;
import com.miui.securitycenter.Application;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import melveNo.OaidProvider;

public final class GsNetUtil {
   private static final String API_SECRET = "YOUR_API_SECRET";
   public static final GsNetUtil instance = new GsNetUtil();
   /**
    * Computed at most once, on the first getValue call, through ApplicationSupplier; later calls
    * return the cached instance.
    */
   private static final Lazy applicationLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ApplicationSupplier());

   private GsNetUtil() {
   }

   private final String getDispatchUrl() {
      return "https://questionnaire.example/satisfaction/questionnaire/dispatch";
   }

   private final Application getLazyApplication() {
      return (Application) applicationLazy.getValue();
   }

   public static final Application getApplication() {
      return getApplicationInstance();
   }

   private static final Application getApplicationInstance() {
      return Application.getInstance();
   }

   public static final String getPlatformId() {
      // International builds use the advertising id and others use the optional id provider; a
      // null from either becomes an empty string.
      String platformId = Build.IS_INTERNATIONAL_BUILD ? AdvertisingIdFetcher.fetchAdvertisingId(instance.getLazyApplication()) : OaidProvider.getOptionalId(instance.getLazyApplication());
      if (platformId == null) {
         platformId = "";
      }
      return platformId;
   }

   public static final String getDeviceActiveTimeData() {
      Map params = new LinkedHashMap();
      String originData = FidSigner.getInstance().checkFid();
      String originUrl = "https://deviceapi.cloud.example/mic/find/v4/anonymous/device/activeTime";
      // The hashed string lists method, path and the three parameters in a fixed order, so its
      // values must match those put into params below.
      String signBaseStringOri = "GET&/mic/find/v4/anonymous/device/activeTime&cloudsp_devId=" + ConfigUtils.getDeviceId(instance.getLazyApplication()) + "&cloudsp_fid=" + originData + "&cloudsp_service=securitycenter";
      String signature = SignUtils.hashString(signBaseStringOri);
      // The LinkedHashMap keeps these parameters in insertion order.
      params.put("cloudsp_devId", ConfigUtils.getDeviceId(instance.getLazyApplication()));
      params.put("cloudsp_service", "securitycenter");
      params.put("cloudsp_fid", originData);
      params.put("cloudp_sign", signature);
      String source = HttpUtils.get(originUrl, params, new RequestTag("gs_config"));
      if (source == null) {
         source = "";
      }
      return source;
   }

   public static final String getQuestionnaireConfig() throws JSONException {
      Map params = new LinkedHashMap();
      String url = instance.getDispatchUrl();
      params.put("mi", getPlatformId());
      params.put("version", "1");
      // The signature covers only mi and version, because sign is added to the map afterwards.
      String sign = HttpUtils.getParamsSignature(params, API_SECRET);
      params.put("sign", sign);
      String parseGsConfigData = HttpUtils.get(url, params, new RequestTag("gs_config"));
      if (parseGsConfigData == null) {
         parseGsConfigData = "";
      }
      GsUtils.logDebug("lanvotix_GSNetUtil", "pullQuestionnaireConfiguration = " + parseGsConfigData);
      // A non-empty body must be a JSON object with a string field named data, or a JSONException
      // reaches the caller; an empty body is returned as is.
      if (!TextUtils.isEmpty(parseGsConfigData)) {
         parseGsConfigData = new JSONObject(parseGsConfigData).getString("data");
      }
      return parseGsConfigData;
   }
}
