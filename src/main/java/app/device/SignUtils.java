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

    /**
     * Delegates to the shared signer instance.
     */
    public static final String sign(Map map, String appkey) {
        return signer.signParams(map, appkey);
    }

    public static final class Md5Signer {

        /**
         * Returns uppercase hex, 32 chars for the 16-byte digest, or "" if hashing throws.
         */
        public final String md5Hex(String s) {
            char[] digest_char = "0123456789ABCDEF".toCharArray();

            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(s.getBytes(Charsets.UTF_8));
                byte digest_array[] = messageDigest.digest();
                char rec[] = new char[digest_array.length * 2];
                for (int i = 0, k = 0; i < digest_array.length; i++) {
                    byte j = digest_array[i];
                    // The byte is sign-extended to int, so the mask keeps only the high nibble;
                    // for example, 0xA5 gives 'A' then '5'.
                    rec[k++] = digest_char[j >>> 4 & 0xF];  /* mask and set high 4 bits */
                    rec[k++] = digest_char[j & 0xF];        /* mask and set low 4 bits */
                }

                return new String(rec);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * An empty input map gives "" even though appkey would still be added.
         */
        public final String signParams(Map map, String str) {
            if (map.isEmpty()) {
                return "";
            }
            Map hashMap = MapsKt.toMutableMap(map);
            hashMap.put("appkey", str);

            List<String> keys = new ArrayList<>(hashMap.keySet());

            if (keys.isEmpty()) {
                return "";
            }
            // Keys are sorted in String natural order. Example: {b=2, a=1} with appkey k hashes
            // "a=1&appkey=k&b=2".
            Collections.sort(keys);

            StringBuilder sb = new StringBuilder();
            for (String str2 : keys) {
                // Entries with null values are left out of the signed string.
                if (hashMap.containsKey(str2) && hashMap.get(str2) != null) {
                    sb.append(str2);
                    sb.append("=");
                    sb.append(hashMap.get(str2));
                    sb.append("&");
                }
            }
            // Drops the trailing "&" after the last pair.
            String substring = sb.substring(0, sb.length() - 1);
            String md5Hex = md5Hex(substring);
            Locale default2 = Locale.getDefault();
            String lowerCase = md5Hex.toLowerCase(default2);
            return lowerCase;
        }

    }

    public static final Md5Signer signer = new Md5Signer();
}
