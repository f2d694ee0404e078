/*
 * Plain holder for a message to peer devices. The topic is fixed at construction, while base data
 * and extra data stay null until set.
 */
package com.miui.common.continuity.bean;

/**
 * A message for peer devices on a topic: a short base data tag and a JSON extra payload.
 */
public class ContinuityMessageData {
    private final String topic;
    private String baseData;
    private String extraData;

    public ContinuityMessageData(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return this.topic;
    }

    public String getBaseData() {
        return this.baseData;
    }

    public void setBaseData(String baseData) {
        this.baseData = baseData;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
