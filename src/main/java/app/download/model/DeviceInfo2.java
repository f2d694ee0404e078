package app.download.model;

import Ka.o_2;
import Ka.p_2;

import Za.h_2;
import Za.n_2;

import app.logging.Logger;
import app.service.DeviceProperties;
import app.util.LongHashUtils;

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

        public Companion( h_2 defaultConstructorMarker) {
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
            String initialOaid = DeviceProperties.getOaid();
            String oaidValue = "";
            // The model is only read when an OAID is available.
            if (initialOaid != null) {
                try {
                    String rawModel = DeviceProperties.getModel();
                    n_2.b(rawModel);
                    wrap = o_2.b(rawModel);
                } catch (Throwable throwable) {
                    wrap = o_2.b( p_2.a( throwable));
                }

                Throwable modelError = o_2.d( wrap);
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
                    n_2.b(rawVersion2);
                    versionMetricPlaceholder = o_2.b( Long.parseLong(rawVersion2));
                } catch (Throwable throwable) {
                    versionMetricPlaceholder = o_2.b( p_2.a( throwable));
                }

                Object versionMetricDefaultValue;
                Throwable versionError = o_2.d( versionMetricPlaceholder);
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
                    n_2.b(rawVersion4);
                    miuiVersionMetric = o_2.b( Long.parseLong(rawVersion4) );
                } catch (Throwable throwable) {
                    miuiVersionMetric = o_2.b( p_2.a( throwable));
                }

                Object j2;
                Throwable miuiVersionError = o_2.d( miuiVersionMetric);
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
                    n_2.b(rawOaid);
                    dataElement = o_2.b( rawOaid);
                } catch (Throwable throwable) {
                    dataElement = o_2.b( p_2.a( throwable));
                }

                Object str2 = dataElement;
                Throwable oaidError = o_2.d(dataElement);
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
        n_2.e(model, "model");
        n_2.e(oaid, "oaid");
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
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model", this.model);
        jsonObject.put("hyperOSVersion", this.hyperOsVersion);
        jsonObject.put("miuiVersion", this.miuiVersion);
        jsonObject.put("sdkVersion", this.sdkVersion);
        jsonObject.put("oaid", this.oaid);
        String jsonString = jsonObject.toString();
        n_2.d(jsonString, "JSONObject().apply {\n   \u2026aid)\n        }.toString()");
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
        if (!n_2.a( this.model,  deviceInfo2.model)) {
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
        return n_2.a(  this.oaid,  deviceInfo2.oaid);
    }

    @Override
    public int hashCode() {
        // Folds the same five fields that equals compares, using multiplier 31.
        return ((((this.model.hashCode() * 31) + LongHashUtils.hash( this.hyperOsVersion)) * 31 + LongHashUtils.hash(  this.miuiVersion)) * 31 + this.sdkVersion) * 31 + this.oaid.hashCode();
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
