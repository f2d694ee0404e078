package app.download.model;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;
import app.service.DeviceProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot of device properties. Any value that is missing or unreadable falls back to "" for text
 * or -1 for versions.
 */
public final class DeviceInfo2 {

    public final static Companion Companion = new Companion(null);
    private final String model;
    private final long hyperOsVersion;
    private final long miuiVersion;
    private final int sdkVersion;
    private final String oaid;

    public static final class Companion {

        private Companion() {
        }

        public Companion( DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each property is read once for the null check and again inside the try block, so a value
         * that turns null between the reads goes down the failure path. A failed read is logged
         * and never thrown.
         */
        public final DeviceInfo2 collect() {
            Object wrap;
            String unsafeCast;
            long hyperOsVersionCode;
            long parseLong;
            String initialModel = DeviceProperties.getModel();
            String oaidValue = "";
            // The model is only read when it is available.
            if (initialModel != null) {
                try {
                    String rawModel = DeviceProperties.getModel();
                    Intrinsics.checkNotNull(rawModel);
                    wrap = rawModel;
                } catch (Throwable throwable) {
                    wrap = ResultKt.createFailure( throwable);
                }

                Throwable modelError = (wrap instanceof Result.Failure ? ((Result.Failure) wrap).exception : null);
                if (modelError != null) {
                    Logger.error("DeviceInfo", "getDevice error", modelError);
                    wrap = "";
                }
                // Reaching this cast, wrap is either the model string or "" after a logged
                // failure.
                unsafeCast = (String) wrap;
            } else {
                unsafeCast = "";
            }
            // An absent HyperOS code gives -1. A non-numeric one makes Long.parseLong throw; that
            // is caught and logged, and -1 is used.
            String rawVersion1 = DeviceProperties.getHyperOsVersionCode(); 
            if (rawVersion1 != null) {
                Object versionMetricPlaceholder;
                try {
                    String rawVersion2 = DeviceProperties.getHyperOsVersionCode();
                    Intrinsics.checkNotNull(rawVersion2);
                    versionMetricPlaceholder = Long.parseLong(rawVersion2);
                } catch (Throwable throwable) {
                    versionMetricPlaceholder = ResultKt.createFailure( throwable);
                }

                Object versionMetricDefaultValue;
                Throwable versionError = (versionMetricPlaceholder instanceof Result.Failure ? ((Result.Failure) versionMetricPlaceholder).exception : null);
                if (versionError == null) {
                    versionMetricDefaultValue = versionMetricPlaceholder;
                } else {
                    Logger.error("DeviceInfo", "getHyperOsVersionCode error", versionError);
                    versionMetricDefaultValue = -1L;
                }

                long j = ((Number) versionMetricDefaultValue).longValue();
                hyperOsVersionCode = j;

            }  else {
                hyperOsVersionCode = -1L;
            }

            // The MIUI code follows the same rule: absent or non-numeric gives -1.
            String rawVersion3 = DeviceProperties.getMiuiVersionCode();
            if (rawVersion3 != null) {
                Object miuiVersionMetric;
                try {
                    String rawVersion4 = DeviceProperties.getMiuiVersionCode();
                    Intrinsics.checkNotNull(rawVersion4);
                    miuiVersionMetric = Long.parseLong(rawVersion4);
                } catch (Throwable throwable) {
                    miuiVersionMetric = ResultKt.createFailure( throwable);
                }

                Object j2;
                Throwable miuiVersionError = (miuiVersionMetric instanceof Result.Failure ? ((Result.Failure) miuiVersionMetric).exception : null);
                if (miuiVersionError == null) {
                    j2 =miuiVersionMetric;
                } else {
                    Logger.error("DeviceInfo", "getHyperOsVersionCode error", miuiVersionError);
                    j2 = -1L;
                }
                long longValue = ((Number) j2).longValue();
                parseLong = longValue;
            } else {
                parseLong = -1L;
            }
            // oaidValue stays "" when the OAID is absent or its read fails.
            String oaidCheck = DeviceProperties.getOaid();
            if (oaidCheck != null) {
                Object dataElement;
                try {
                    String rawOaid = DeviceProperties.getOaid();
                    Intrinsics.checkNotNull(rawOaid);
                    dataElement = rawOaid;
                } catch (Throwable throwable) {
                    dataElement = ResultKt.createFailure( throwable);
                }

                Object str2 = dataElement;
                Throwable oaidError = (dataElement instanceof Result.Failure ? ((Result.Failure) dataElement).exception : null);
                if ( oaidError != null) {
                    Logger.error("DeviceInfo", "getOAID error", oaidError);
                } else {
                    oaidValue = (String) str2;
                }

            }
            int sdkVersion = DeviceProperties.getSdkVersion();
            String str4 = oaidValue;

            return new DeviceInfo2(unsafeCast, hyperOsVersionCode, parseLong, sdkVersion, str4);
        }



    }

    /**
     * The third argument is stored as miuiVersion.
     */
    public DeviceInfo2( String model, long hyperOsVersionCode, long hyperOsVersionCode2, int sdkInt, String oaid) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(oaid, "oaid");
        this.model = model;
        this.hyperOsVersion = hyperOsVersionCode;
        this.miuiVersion = hyperOsVersionCode2;
        this.sdkVersion = sdkInt;
        this.oaid = oaid;
    }

    /**
     * The version fields are written as numbers, including -1 when unknown. The key is spelled
     * "hyperOSVersion".
     */
    public final String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model", this.model);
        jsonObject.put("hyperOSVersion", this.hyperOsVersion);
        jsonObject.put("miuiVersion", this.miuiVersion);
        jsonObject.put("sdkVersion", this.sdkVersion);
        jsonObject.put("oaid", this.oaid);
        String jsonString = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "JSONObject().apply {\n   \u2026aid)\n        }.toString()");
        return jsonString;
    }


    @Override
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceInfo2)) {
            return false;
        }
        DeviceInfo2 deviceInfo2 =(DeviceInfo2) other;
        if (!Intrinsics.areEqual( this.model,  deviceInfo2.model)) {
            return false;
        }
        if (this.hyperOsVersion != deviceInfo2.hyperOsVersion) {
            return false;
        }
        if (this.miuiVersion != deviceInfo2.miuiVersion) {
            return false;
        }
        if (this.sdkVersion != deviceInfo2.sdkVersion) {
            return false;
        }
        return Intrinsics.areEqual(  this.oaid,  deviceInfo2.oaid);
    }

    @Override
    public int hashCode() {
        // Folds the same five fields that equals compares, using multiplier 31.
        return ((((this.model.hashCode() * 31) + Long.hashCode( this.hyperOsVersion)) * 31 + Long.hashCode(  this.miuiVersion)) * 31 + this.sdkVersion) * 31 + this.oaid.hashCode();
    }

  
    @Override
    public String toString() {
        String str =this.model;
        long j = this.hyperOsVersion;
        long j2 =this.miuiVersion;
        int i = this.sdkVersion;

        return "DeviceInfo(model=" + str + ", hyperOSVersion=" + j + ", miuiVersion=" + j2 + ", sdkVersion=" + i + ", oaid=" +  this.oaid + ")";
    }


}
