// Stand-in for the game SDK's online-log UploadJsonLogEntity, written from its callers in this tree.
package com.xiaomi.gamecenter.sdk.onlinelog.entity;

/** One log entry of an upload; Gson writes its fields by name. */
public class UploadJsonLogEntity {
    private String uid;
    private String oaid;
    private int pid;
    private long tid;
    private String level;
    private String event;
    private String subEvent;
    private String msg;
    private String extra;
    private long time;
    private String ua;
    private String uploadIndex;
    private String version;
    private String network;
    private String game;

    public static class Builder {
        private final UploadJsonLogEntity entity = new UploadJsonLogEntity();

        public Builder uid(String uid) {
            entity.uid = uid;
            return this;
        }

        public Builder oaid(String oaid) {
            entity.oaid = oaid;
            return this;
        }

        public Builder pid(int pid) {
            entity.pid = pid;
            return this;
        }

        public Builder tid(long tid) {
            entity.tid = tid;
            return this;
        }

        public Builder level(String level) {
            entity.level = level;
            return this;
        }

        public Builder event(String event) {
            entity.event = event;
            return this;
        }

        public Builder subEvent(String subEvent) {
            entity.subEvent = subEvent;
            return this;
        }

        public Builder msg(String msg) {
            entity.msg = msg;
            return this;
        }

        public Builder extra(String extra) {
            entity.extra = extra;
            return this;
        }

        public Builder time(long time) {
            entity.time = time;
            return this;
        }

        public Builder ua(String ua) {
            entity.ua = ua;
            return this;
        }

        public Builder uploadIndex(String uploadIndex) {
            entity.uploadIndex = uploadIndex;
            return this;
        }

        public Builder version(String version) {
            entity.version = version;
            return this;
        }

        public Builder network(String network) {
            entity.network = network;
            return this;
        }

        public Builder game(String game) {
            entity.game = game;
            return this;
        }

        public UploadJsonLogEntity build() {
            return entity;
        }
    }
}
