/*
 * Holds a server reply: a header with code, message, server name, status, time and version, plus a
 * raw string payload. isSucceed is the success test. It is true only when a header is present and
 * its code equals SUCCESS_CODE. The payload is never inspected, so a reply with code 200 and null
 * data still counts as a success.
 */
package com.miui.securityscan.model.privacy;

public class PrivacyRspModel {
    private HeadData head;
    private String data;

    public static class HeadData {
        /**
         * This is the only code isSucceed accepts; any other value, for example 500 or 0, fails.
         */
        public static final int SUCCESS_CODE = 200;

        private int code;
        private String msg;
        private String server;
        private int status;
        private long time;
        private String version;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Package-private static accessor that reads the field directly instead of going through
         * getCode.
         */
        static int readCode(HeadData head) {
            return head.code;
        }
    }

    public HeadData getHead() {
        return head;
    }

    public void setHead(HeadData head) {
        this.head = head;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The head is null-checked first, so a reply with no header returns false instead of throwing.
     * A header whose code was never set holds 0, which also fails.
     */
    public boolean isSucceed() {
        return (head != null && HeadData.readCode(head) == HeadData.SUCCESS_CODE);
    }
}
