/*
 * Collects the locally stored advertisement tail records and reports them to a stats endpoint.
 * reportTail builds a body under the shared lock by reading the JSON array file under
 * files/advtail and copying its items into a header that holds a business id, a timestamp, their
 * MD5 sign and a device id. It then posts the body and deletes the file. When the file is missing,
 * empty or unparsable, nothing is sent and the file is kept.
 */
package obbenex.stats;

import melveNo.OaidProvider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;

import app.common.IoUtils;

import app.device.AdvertisingIdFetcher;
import app.device.DeviceInfoUtils;
import app.device.HttpUtils;

import crypto.Digests;

import app.common.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdvTailStatUtils {
   /**
    * Held while the tail file is read and turned into a report body.
    */
   private static final Object lock = new Object();

   /**
    * Removes the same path that readTailFile reads; a missing file is left alone.
    */
   private static void deleteTailFile(Context ctx) {
      StringBuilder builder = new StringBuilder();
      builder.append(ctx.getFilesDir());
      builder.append("/advtail/");
      builder.append("adv_tail_info");
      File file = new File(builder.toString());
      if (file.exists()) {
         file.delete();
      }
   }

   // Sorted key=value pairs joined by '&', MD5-hashed and hex-encoded in lower case.
   private static String buildSign(Map params) {
      // A null or empty map gives an empty sign instead of a digest.
      if (params != null && params.size() != 0) {
         Set keySet = params.keySet();
         List keys = new ArrayList(keySet);
         // Sorting makes the sign independent of HashMap iteration order; the keys must be
         // mutually comparable.
         Collections.sort(keys);
         StringBuilder builder = new StringBuilder();

         for (String key : (List<String>) keys) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key).toString());
            builder.append("&");
         }

         // Drops the trailing '&'; e.g. {timestamp=12345, biz_id=x} becomes
         // "biz_id=x&timestamp=12345" before hashing.
         String joined = builder.substring(0, builder.length() - 1);
         return SizeFormatter.toHex(Digests.digest(joined, "MD5")).toLowerCase();
      } else {
         return "";
      }
   }

   private static JSONObject buildReportBody(Context ctx) {
      synchronized (lock) {
         JSONArray tailItems = readTailFile(ctx);

         // A null from readTailFile and an empty array both lead to a null result, so reportTail
         // sends nothing.
         if (tailItems != null && tailItems.length() > 0) {
            JSONObject body = buildBodyHeader(ctx);
            // optJSONArray returns the array stored in the header, so items put into it appear in
            // the returned body.
            JSONArray data = body.optJSONArray("adv_tail_data");

            for (int i = 0; i < tailItems.length(); ++i) {
               // A failing item is logged and skipped so the remaining items are still copied.
               try {
                  data.put(tailItems.get(i));
               } catch (Exception e) {
                  Log.e("AdvTailStatUtils", "put item info failed", e);
               }
            }

            return body;
         } else {
            return null;
         }
      }
   }

   private static JSONObject buildBodyHeader(Context ctx) {
      JSONObject header = new JSONObject();

      try {
         header.put("biz_id", "tail4virusscan");
         // Seconds since the epoch; the same value is signed as a string, so the sign matches the
         // timestamp sent.
         int timestamp = (int)(System.currentTimeMillis() / 1000L);
         header.put("timestamp", timestamp);
         Map<String, String> signParams = new HashMap<>();
         signParams.put("biz_id", "tail4virusscan");
         signParams.put("timestamp", String.valueOf(timestamp));
         header.put("sign", buildSign(signParams));
         header.put("device", HttpUtils.deviceName);
         header.put("sender_version", ActivityLauncher.getVersion(ctx));
         header.put("did", getDeviceId(ctx));
         header.put("adv_tail_data", new JSONArray());
      } catch (Exception e) {
         Log.e("AdvTailStatUtils", "getBodyHeader failed ", e);
      }

      return header;
   }

   /**
    * International builds use the hex MD5 of the advertising id, or an empty string if that id is
    * empty or fetching it throws. Other builds send the optional id unhashed when it is enabled,
    * and otherwise the hex MD5 of getDeviceId2.
    */
   private static String getDeviceId(Context ctx) {
      String deviceId = "";
      if (Build.IS_INTERNATIONAL_BUILD) {
         try {
            String advertisingId = AdvertisingIdFetcher.fetchAdvertisingId(ctx);
            if (!TextUtils.isEmpty(advertisingId)) {
               deviceId = SizeFormatter.toHex(Digests.digest(advertisingId, "MD5"));
            }
         } catch (Exception e) {
            Log.e("AdvTailStatUtils", "getAdvertisingId error", e);
            deviceId = "";
         }
      } else if (HttpUtils.isOptionalIdEnabled()) {
         deviceId = OaidProvider.getOptionalId(ctx);
      } else {
         deviceId = SizeFormatter.toHex(Digests.digest(DeviceInfoUtils.getDeviceId2(ctx), "MD5"));
      }

      return deviceId;
   }

   private static boolean fileExists(String path) {
      File file = new File(path);
      return file.exists();
   }

   private static JSONArray readTailFile(Context ctx) {
      StringBuilder builder = new StringBuilder();
      builder.append(ctx.getFilesDir());
      builder.append("/advtail/");
      builder.append("adv_tail_info");
      String path = builder.toString();
      // Nothing recorded yet; returns null without opening a stream.
      if (!fileExists(path)) {
         return null;
      }

      FileInputStream stream = null;
      JSONArray items = null;

      try {
         stream = new FileInputStream(path);
         String content = IoUtils.readString(stream);
         // Empty content leaves items null, the same result as a missing file.
         if (!TextUtils.isEmpty(content)) {
            items = new JSONArray(content);
         }
      } catch (Exception e) {
         Log.e("AdvTailStatUtils", "openTailFileLocked failed ", e);
      } finally {
         try {
            // Closing in finally releases the stream after parse errors too.
            IoUtils.close(stream);
         } catch (Exception e) {
            Log.e("AdvTailStatUtils", "Exception close inputstream", e);
         }
      }

      return items;
   }

   /**
    * Posts only when there are items, then deletes the file so the same items are not reported by
    * the next call.
    */
   public static void reportTail(Context ctx) {
      JSONObject body = buildReportBody(ctx);
      if (body != null) {
         HttpUtils.post("https://stats.example/adv/tail", body);
         deleteTailFile(ctx);
      }
   }
}
