// Stand-in for the maker's trust-service client SDK (its request key and payload builders), absent here.
package app.invoke;

import android.content.Context;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

import functions.OneArgFunction;

/**
 * Without the SDK no signed payload can be built: every payload request is answered at once
 * with null, which the trust service client then reports as a failed request. The request key
 * is a fresh random key of this process.
 */
public abstract class TrustCrypto {
    public static final KeyProvider provider = new KeyProvider();

    public static final class KeyProvider {
        private Key key;

        public synchronized Key getKey() {
            if (this.key == null) {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    this.key = generator.generateKey();
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
            return this.key;
        }
    }

    public static void requestCertPayload(OneArgFunction callback) {
        callback.invoke(null);
    }

    public static void requestSizedPayload(int[] sizes, OneArgFunction callback) {
        callback.invoke(null);
    }

    public static void requestArrayPayload(int[] pointIds, int[] pointValues, OneArgFunction callback) {
        callback.invoke(null);
    }

    public static void requestContextPayload(Context context, OneArgFunction callback) {
        callback.invoke(null);
    }
}
