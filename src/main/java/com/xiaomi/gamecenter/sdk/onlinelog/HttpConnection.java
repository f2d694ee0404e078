/*
 * Holds a request URL and a parameter map and builds the pieces of an HTTP request from them.
 * appendParamsToUrl turns the map into a query string and stores the result back into url.
 * buildBasicAuthHeader Base64-encodes a fixed user and password pair by hand and returns a Basic
 * authorization header value.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HttpConnection {
    /**
     * When false, appendParamsToUrl leaves url untouched.
     */
    public boolean appendParams = true;
    /**
     * ConcurrentHashMap rejects null keys and values, and the order of parameters in the query
     * follows its iteration order, not insertion order.
     */
    public ConcurrentMap<String, String> params = new ConcurrentHashMap<>();
    public URL requestUrl;
    public String url;

    /**
     * A null or empty url throws at once; the URL syntax is checked only later, in
     * appendParamsToUrl.
     */
    public HttpConnection(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            return;
        }
        throw new RuntimeException("Connection URL is Empty!!!!!!");
    }

    public static String buildBasicAuthHeader() {
        String credentials = String.format("%s:%s", new Object[]{"sdk", "YOUR_PASSWORD"});
        StringBuilder header = new StringBuilder();
        header.append("Basic ");
        // getBytes uses the platform default charset.
        byte[] bytes = credentials.getBytes();
        StringBuffer buffer = new StringBuffer();
        int length = bytes.length;
        int i = 0;
        // Base64 encoding, padding is appended once the last partial group is reached
        while (i < length) {
            int secondIndex = i + 1;
            byte b0 = bytes[i];
            // Masking with 255 makes the byte unsigned, so the shift by 2 yields an index from 0
            // to 63; a negative byte would otherwise produce a negative index.
            int byte0 = b0 & 255;
            String padding;
            // One byte is left, which gives two characters and "==".
            if (secondIndex == length) {
                buffer.append(Base64Alphabet.ALPHABET[byte0 >>> 2]);
                buffer.append(Base64Alphabet.ALPHABET[(b0 & 3) << 4]);
                padding = "==";
            } else {
                int thirdIndex = i + 2;
                byte b1 = bytes[secondIndex];
                // A full group of three bytes remains.
                if (thirdIndex != length) {
                    byte b2 = bytes[thirdIndex];
                    buffer.append(Base64Alphabet.ALPHABET[byte0 >>> 2]);
                    buffer.append(Base64Alphabet.ALPHABET[((b0 & 3) << 4) | ((b1 & 240) >>> 4)]);
                    buffer.append(Base64Alphabet.ALPHABET[((b1 & 15) << 2) | ((b2 & 192) >>> 6)]);
                    buffer.append(Base64Alphabet.ALPHABET[b2 & 63]);
                    // Advances past the three bytes just consumed and keeps looping; only a
                    // partial final group reaches the padding and break below.
                    i = thirdIndex + 1;
                    continue;
                } else {
                    buffer.append(Base64Alphabet.ALPHABET[byte0 >>> 2]);
                    buffer.append(Base64Alphabet.ALPHABET[((b0 & 3) << 4) | ((b1 & 240) >>> 4)]);
                    buffer.append(Base64Alphabet.ALPHABET[(b1 & 15) << 2]);
                    padding = "=";
                }
            }
            buffer.append(padding);
            break;
        }

        header.append(new String(buffer.toString()));
        return header.toString();
    }

    public final void appendParamsToUrl() {
        if (this.params != null && this.params.size() != 0 && this.appendParams) {
            Set<String> keys = this.params.keySet();
            try {
                URL url = new URL(this.url);
                String oriQuery = url.getQuery();
                StringBuilder query = new StringBuilder(this.url);
                if (TextUtils.isEmpty(oriQuery)) {
                    query.append("?");
                } else {
                    query.append("&");
                }
                for (String key : keys) {
                    // Only the values are percent-encoded with Uri.encode; the keys go in as they
                    // are.
                    query.append(key).append("=").append(Uri.encode(this.params.get(key))).append("&");
                }
                // Removes the trailing "&" left by the last entry.
                query.deleteCharAt(query.length() - 1);
                this.url = query.toString();
            } catch (MalformedURLException e) {
            }
        }
    }
}
