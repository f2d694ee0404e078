/*
 * Carries one alert's details as plain strings: location names, identifier, message and event
 * type, validity window, sender, texts, severity and a warning type. All values go in through
 * setters and come back unchanged through getters, and the class is Java-serializable. Nested
 * types describe geometry: Circle holds a centre and radius, and Coordinate a longitude and
 * latitude pair that CoordinateAdapter maps to and from a two-element Gson array. Columns lists
 * the stored column names.
 */
package com.miui.warningcenter.disasterwarning.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 紧急事件详情数据model
 */
@Deprecated
public class DisasterAlertModel implements Serializable {

    public static final String KEY_WARINGSIGN = "WaringSign";
    public static final String KEY_WARNING = "warning";

    /**
     * The two warningType values named here; setWarningType accepts any string, so nothing limits
     * the field to these.
     */
    public static final String WARNNING_TYPE_ACCURATE = "accurate";
    public static final String WARNNING_TYPE_DISASTER = "disaster";

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returned as stored; no date parsing or validation is done on effective or expires.
     */
    public String getEffective() {
        return effective;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventTypeCN() {
        return eventTypeCN;
    }

    public String getExpires() {
        return expires;
    }

    public String getHeadline() {
        return headline;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getLocation() {
        return location;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNote() {
        return note;
    }

    public String getProvince() {
        return province;
    }

    public String getReceivePosition() {
        return receivePosition;
    }

    public String getReferencesInfo() {
        return referencesInfo;
    }

    public String getSender() {
        return sender;
    }

    public String getSeverity() {
        return severity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeCN(String eventTypeCN) {
        this.eventTypeCN = eventTypeCN;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setReceivePosition(String receivePosition) {
        this.receivePosition = receivePosition;
    }

    public void setReferencesInfo(String referencesInfo) {
        this.referencesInfo = referencesInfo;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * Every field is a String and starts null except warningType, so getters return null for
     * anything never set.
     */
    private String province;
    private String city;
    private String county;
    private String identifier;
    private String referencesInfo;
    private String msgType;
    private String eventType;
    private String eventTypeCN;
    private String effective;
    private String expires;
    private String receivePosition;
    private String sender;
    private String headline;
    private String description;
    private String instruction;
    private String severity;
    private String note;
    private String location;

    public String getWarningType() {
        return warningType;
    }

    public void setWarningType(String warningType) {
        this.warningType = warningType;
    }

    /**
     * This default makes a model built without setWarningType count as a disaster alert rather
     * than an accurate one.
     */
    private String warningType = WARNNING_TYPE_DISASTER;

    public static class Circle {
        /**
         * Boxed Doubles, so any of them may be null if passed that way.
         */
        Double latitude;
        Double longitude;
        Double radius;

        /**
         * Takes longitude before latitude, the reverse of the field order, so callers must pass
         * the arguments in this order.
         */
        public Circle(Double longitude, Double latitude, Double radius) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.radius = radius;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Double getRadius() {
            return radius;
        }
    }

    public static class Coordinate {
        /**
         * Spelled longgitude in both the field and the getter; the adapter reads getLonggitude for
         * the first array slot.
         */
        private Double longgitude;
        private Double latitude;

        public Coordinate(Double longgitude, Double latitude) {
            this.longgitude = longgitude;
            this.latitude = latitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLonggitude() {
            return longgitude;
        }
    }

    /**
     * When registered with Gson for Coordinate, it replaces the default object form with a bare
     * array of longitude then latitude.
     */
    public static class CoordinateAdapter implements JsonDeserializer<Coordinate>, JsonSerializer<Coordinate> {
        @Override
        public Coordinate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonArray throws if the element is not an array, a shorter array fails on
            // get(1), and elements past the second are ignored.
            JsonArray array = json.getAsJsonArray();
            // Index 0 is longitude and index 1 latitude: [10.5, 20.25] gives longgitude 10.5 and
            // latitude 20.25.
            return new Coordinate(array.get(0).getAsDouble(), array.get(1).getAsDouble());
        }

        @Override
        public JsonElement serialize(Coordinate src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            // Writes longitude first so serialize and deserialize round-trip: the coordinate above
            // becomes [10.5, 20.25] again.
            array.add(src.getLonggitude());
            array.add(src.getLatitude());
            return array;
        }

    }

    /**
     * Column names for stored alerts; several, such as sendtime, circle and polygon, have no
     * matching field in this model.
     */
    public static class Columns {
        public static String ID = "_id";
        public static String warningType = "warningType";
        public static String info = "info";
        public static String identifier = "identifier";
        /**
         * serverity and severity hold the same string, so both name the one severity column.
         */
        public static String serverity = "severity";
        public static String sendtime = "sendtime";
        public static String province = "province";
        public static String city = "city";
        public static String area = "area";
        public static String msgType = "msgType";
        public static String effective = "effective";
        public static String expires = "expires";
        public static String receivePosition = "receivePosition";
        public static String sender = "sender";
        public static String headline = "headline";
        public static String description = "description";
        public static String instruction = "instruction";
        public static String referencesInfo = "referencesInfo";
        public static String latitude = "latitude";
        public static String longitude = "longitude";
        public static String radius = "radius";
        public static String circle = "circle";
        public static String location = "location";
        public static String polygon = "polygon";

        public static String severity = "severity";
        public static String note = "note";
        public static String eventType = "eventType";
        public static String eventTypeCN = "eventTypeCN";

        public static String county = "county";
        private Columns() {
        }

    }
}
