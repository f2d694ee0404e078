/*
 * Verifies signatures in three steps. The Base64 public key is decoded into an X.509 spec and then
 * an RSA key. The content's UTF-8 bytes are fed to a SHA1WithRSA verifier, which then checks the
 * Base64-decoded signature.
 */
package com.miui.earthquakewarning.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a Base64 SHA1withRSA signature of a push's text against a Base64 X.509 public key. */
public class SHA1WithRSAUtil {
    private SHA1WithRSAUtil() {
    }

    public static boolean virefy(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("SHA1WithRSAUtil", "verify error", e);
            return false;
        }
    }
}
