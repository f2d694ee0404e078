/*
 * Gson fills these private fields by name, so the JSON needs "data" and inside it "nonce". getData
 * or getNonce returns null when its key is absent.
 */
package com.miui.tvm.model;

/**
 * The server's answer to the TVM challenge request (JSON, read with Gson): data.nonce.
 */
public class TvmNonceModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String nonce;

        public String getNonce() {
            return nonce;
        }
    }
}
