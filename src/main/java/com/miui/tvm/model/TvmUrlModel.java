/*
 * Gson fills the private fields by name through reflection, so the keys must read "data", "file",
 * "version", "sign" and "sha256sum" exactly. Renaming a field stops it from being read. A missing
 * key leaves its getter returning null.
 */
package com.miui.tvm.model;

/**
 * The server's answer to the TVM resource request (JSON, read with Gson): the image file URL,
 * its version, signature and SHA-256 sum.
 */
public class TvmUrlModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String file;
        private String version;
        private String sign;
        private String sha256sum;

        public String getFile() {
            return file;
        }

        public String getVersion() {
            return version;
        }

        public String getSign() {
            return sign;
        }

        public String getSha256sum() {
            return sha256sum;
        }
    }
}
