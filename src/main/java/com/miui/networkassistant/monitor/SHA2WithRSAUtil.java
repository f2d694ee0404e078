/*
 * Helpers for SHA256withRSA signing and checking of text, with keys given as Base64-encoded DER
 * strings (PKCS#8 private keys, X.509 public keys). sign() and verify() first rebuild the key
 * through the matching loader, then feed the UTF-8 bytes of the text to a Signature instance, and
 * signatures travel as Base64. buildPlain() produces the text to check by stripping the sign field
 * from a JSON object. Failures from the crypto APIs are rethrown unchanged without being declared.
 */
package com.miui.networkassistant.monitor;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SHA2WithRSAUtil {
    private static final String SIGN_TYPE_RSA = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";
    private static final String CHARSETTING = "UTF-8";

    // 去除sign并转换为String
    public static String buildPlain(JsonObject obj) {
        // plain is the same object as obj, so the removal below also changes the caller's
        // JsonObject.
        JsonObject plain = obj;
        if (obj.has("sign")) {
            obj.remove("sign");
        }
        // Verification compares exact bytes, so the signing side must serialize identically, with
        // the same member order and Gson's compact form.
        return plain.toString();
    }

    // 通过Base64 获得Key对象
    // 注意，此处得到的秘钥应该是通过Base64的方式处理过的字符串的byte数组
    public static PrivateKey getPrivateKeyFromPKCS8(String algorithm,String privateKeyString){
        // Null or empty arguments return null instead of throwing.
        if(algorithm == null || "".equals(algorithm)
                || privateKeyString == null|| "".equals(privateKeyString)){
            return null;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            byte[] encodedKey = Base64.decode(privateKeyString.getBytes(), Base64.DEFAULT);
            PrivateKey pk = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
            return pk;
        }catch (Throwable t){
            // Checked exceptions such as NoSuchAlgorithmException or InvalidKeySpecException
            // escape unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }


    // 通过Base64 获得Key对象
    // 注意，此处得到的秘钥应该是通过Base64的方式处理过的字符串的byte数组
    public static PublicKey getPublicKeyFromX509(String algorithm,String publicKeyString){
        if(algorithm == null || "".equals(algorithm)
                || publicKeyString == null|| "".equals(publicKeyString)){
            return null;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            byte[] encodedKey = Base64.decode(publicKeyString.getBytes(), Base64.DEFAULT);
            PublicKey pk = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            return pk;
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }


    // 签名过程
    public static String sign(String plain, String keyBase64){
        if(plain == null || "".equals(plain)
                || keyBase64 == null || "".equals(keyBase64)){
            // Empty text or an empty key returns null instead of a signature.
            return null;
        }

        try {
            PrivateKey privateKey = getPrivateKeyFromPKCS8(SIGN_TYPE_RSA, keyBase64);
            Signature signer = Signature.getInstance(SIGN_ALGORITHMS);
            // 设置签名的秘钥
            signer.initSign(privateKey);
            // 设置签名的原文
            signer.update(plain.getBytes(CHARSETTING));
            // 通过Base64编码
            byte[] signBase64 = Base64.encode(signer.sign(),Base64.DEFAULT);
            // Base64.DEFAULT wraps output every 76 characters and adds a trailing newline, so the
            // returned string contains line breaks.
            return new String(signBase64);
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }


    // 验证签名
    public static boolean verify(String content, String sign, String publicKey){
        if(content == null || "".equals(content)
                || sign == null || "".equals(sign)
                || publicKey == null || "".equals(publicKey)){
            // Missing input returns false instead of throwing.
            return false;
        }

        try{
            PublicKey publicKeyFromX509 = getPublicKeyFromX509(SIGN_TYPE_RSA, publicKey);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(publicKeyFromX509);
            signature.update(content.getBytes(CHARSETTING));

            // A well-formed but wrong signature returns false, while undecodable Base64 or a bad
            // key throws through sneakyThrow.
            boolean bverify = signature.verify(Base64.decode(sign.getBytes(), Base64.DEFAULT));
            return bverify;
        }catch (Throwable throwable){
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常而直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed, and the
        // erased cast lets any Throwable propagate. The RuntimeException return type lets callers
        // write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
