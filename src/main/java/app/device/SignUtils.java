/*
 * Signs a parameter map. signParams adds the app key, joins the sorted key=value pairs with & and
 * returns the MD5 digest as lowercase hex. The shared signer instance does the work behind the
 * static sign method.
 */
package app.device;

import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SignUtils {

    public static final String sign(Map map, String appkey) {
        return signer.signParams(map, appkey);
    }

    public static final class Md5Signer {

        public final String md5Hex(String input) {
            char[] hexDigits = "0123456789ABCDEF".toCharArray();

            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(input.getBytes(Charsets.UTF_8));
                byte digest[] = messageDigest.digest();
                char hexChars[] = new char[digest.length * 2];
                for (int i = 0, k = 0; i < digest.length; i++) {
                    byte b = digest[i];
                    // b is widened with sign extension, but >>> 4 followed by & 0xF still keeps
                    // only the high nibble. For example, byte 0xAB gives A and then B.
                    hexChars[k++] = hexDigits[b >>> 4 & 0xF];  /* mask and set high 4 bits */
                    hexChars[k++] = hexDigits[b & 0xF];        /* mask and set low 4 bits */
                }

                return new String(hexChars);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Returns an empty string for an empty map. The copy leaves the caller's map unchanged,
         * and appkey replaces any existing value under that key. Example: {b=2, a=1} with key k
         * becomes a=1&appkey=k&b=2 before hashing. Entries with null values are left out.
         */
        public final String signParams(Map map, String appkey) {
            if (map.isEmpty()) {
                return "";
            }
            Map params = MapsKt.toMutableMap(map);
            params.put("appkey", appkey);

            List<String> keys = new ArrayList<>(params.keySet());

            if (keys.isEmpty()) {
                return "";
            }
            Collections.sort(keys);

            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                if (params.containsKey(key) && params.get(key) != null) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(params.get(key));
                    sb.append("&");
                }
            }
            // Cuts off the last character, the trailing &, and lowers the uppercase digits that
            // md5Hex produces.
            return md5Hex(sb.substring(0, sb.length() - 1)).toLowerCase(Locale.getDefault());
        }

    }

    public static final Md5Signer signer = new Md5Signer();
}
