/*
 * Gathers one device description. Companion.collect reads the model, the HyperOS and MIUI version
 * codes, the OAID and the SDK level from DeviceProperties. It wraps each guarded read in an Object
 * slot holding either the value or a kotlin Result.Failure, logs failures, substitutes defaults
 * and builds an immutable instance. toJson writes the five fields as a JSON object, and equals,
 * hashCode and toString use the same five fields.
 */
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
public final class DeviceSnapshot {

    /**
     * Built through the marker constructor with null. It is the only instance, because the
     * no-argument constructor is private.
     */
    public final static Companion Companion = new Companion(null);
    private final String model;
    private final long hyperOsVersion;
    private final long miuiVersion;
    /**
     * Copied straight from DeviceProperties.getSdkVersion() with no fallback, unlike the other
     * four fields.
     */
    private final int sdkVersion;
    /**
     * Checked non-null by the constructor, like model, so equals and hashCode can use it directly.
     */
    private final String oaid;

    public static final class Companion {

        private Companion() {
        }

        /**
         * Only delegates to the private constructor, and the marker argument is ignored.
         */
        public Companion( DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each property is read once for the null check and again inside the try block, so a value
         * that turns null between the reads goes down the failure path. A failed read is logged
         * and never thrown.
         */
        public final DeviceSnapshot collect() {
            Object modelResult;
            String model;
            long hyperOsVersionCode;
            long miuiVersionCode;
            // This first read is used only for the null test, and its value is not kept.
            String initialModel = DeviceProperties.getModel();
            String oaidValue = "";
            // The model is only read when it is available.
            if (initialModel != null) {
                try {
                    String rawModel = DeviceProperties.getModel();
                    // Throws if the second read returned null, which sends control to the catch
                    // block.
                    Intrinsics.checkNotNull(rawModel);
                    modelResult = rawModel;
                } catch (Throwable throwable) {
                    // Stores the throwable as a Result.Failure in the same Object slot, so
                    // instanceof tells success from failure below.
                    modelResult = ResultKt.createFailure( throwable);
                }

                // A plain string is never a Result.Failure, so modelError is null on success.
                Throwable modelError = (modelResult instanceof Result.Failure ? ((Result.Failure) modelResult).exception : null);
                if (modelError != null) {
                    Logger.error("DeviceInfo", "getDevice error", modelError);
                    modelResult = "";
                }
                // Reaching this cast, modelResult is either the model string or "" after a logged
                // failure.
                model = (String) modelResult;
            } else {
                model = "";
            }
            // An absent HyperOS code gives -1. A non-numeric one makes Long.parseLong throw; that
            // is caught and logged, and -1 is used.
            String rawVersion1 = DeviceProperties.getHyperOsVersionCode(); 
            if (rawVersion1 != null) {
                Object hyperOsVersionResult;
                try {
                    String rawVersion2 = DeviceProperties.getHyperOsVersionCode();
                    Intrinsics.checkNotNull(rawVersion2);
                    // For example, "816" parses to 816, while "1.0" or "abc" throws
                    // NumberFormatException, which the catch turns into a failure.
                    hyperOsVersionResult = Long.parseLong(rawVersion2);
                } catch (Throwable throwable) {
                    hyperOsVersionResult = ResultKt.createFailure( throwable);
                }

                Object hyperOsVersionValue;
                Throwable versionError = (hyperOsVersionResult instanceof Result.Failure ? ((Result.Failure) hyperOsVersionResult).exception : null);
                if (versionError == null) {
                    hyperOsVersionValue = hyperOsVersionResult;
                } else {
                    Logger.error("DeviceInfo", "getHyperOsVersionCode error", versionError);
                    hyperOsVersionValue = -1L;
                }

                // Both branches leave a boxed Long here, so the Number cast always succeeds and
                // unboxes to long.
                hyperOsVersionCode = ((Number) hyperOsVersionValue).longValue();

            }  else {
                hyperOsVersionCode = -1L;
            }

            // The MIUI code follows the same rule: absent or non-numeric gives -1.
            String rawVersion3 = DeviceProperties.getMiuiVersionCode();
            if (rawVersion3 != null) {
                Object miuiVersionResult;
                try {
                    String rawVersion4 = DeviceProperties.getMiuiVersionCode();
                    Intrinsics.checkNotNull(rawVersion4);
                    miuiVersionResult = Long.parseLong(rawVersion4);
                } catch (Throwable throwable) {
                    miuiVersionResult = ResultKt.createFailure( throwable);
                }

                Object miuiVersionValue;
                Throwable miuiVersionError = (miuiVersionResult instanceof Result.Failure ? ((Result.Failure) miuiVersionResult).exception : null);
                if (miuiVersionError == null) {
                    miuiVersionValue =miuiVersionResult;
                } else {
                    Logger.error("DeviceInfo", "getHyperOsVersionCode error", miuiVersionError);
                    miuiVersionValue = -1L;
                }
                miuiVersionCode = ((Number) miuiVersionValue).longValue();
            } else {
                miuiVersionCode = -1L;
            }
            // oaidValue stays "" when the OAID is absent or its read fails.
            String oaidCheck = DeviceProperties.getOaid();
            if (oaidCheck != null) {
                Object oaidResult;
                try {
                    String rawOaid = DeviceProperties.getOaid();
                    Intrinsics.checkNotNull(rawOaid);
                    oaidResult = rawOaid;
                } catch (Throwable throwable) {
                    oaidResult = ResultKt.createFailure( throwable);
                }

                Throwable oaidError = (oaidResult instanceof Result.Failure ? ((Result.Failure) oaidResult).exception : null);
                if ( oaidError != null) {
                    Logger.error("DeviceInfo", "getOAID error", oaidError);
                } else {
                    // The cast holds because on success oaidResult is the string from the second
                    // read.
                    oaidValue = (String) oaidResult;
                }

            }
            // Read outside any try block, so anything it throws leaves collect instead of being
            // logged.
            int sdkVersion = DeviceProperties.getSdkVersion();

            // Arguments follow the constructor order: model, HyperOS code, MIUI code, SDK level,
            // OAID.
            return new DeviceSnapshot(model, hyperOsVersionCode, miuiVersionCode, sdkVersion, oaidValue);
        }



    }

    /**
     * The third argument is stored as miuiVersion.
     */
    public DeviceSnapshot( String model, long hyperOsVersionCode, long miuiVersionCode, int sdkInt, String oaid) {
        // Kotlin's parameter checks throw on a null model or oaid, so neither field is ever null.
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(oaid, "oaid");
        this.model = model;
        this.hyperOsVersion = hyperOsVersionCode;
        this.miuiVersion = miuiVersionCode;
        this.sdkVersion = sdkInt;
        this.oaid = oaid;
    }

    /**
     * The version fields are written as numbers, including -1 when unknown. The key is spelled
     * "hyperOSVersion".
     */
    public final String toJson() throws JSONException {
        // A new JSONObject is built on every call. Putting a long or an int writes a JSON number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model", this.model);
        jsonObject.put("hyperOSVersion", this.hyperOsVersion);
        jsonObject.put("miuiVersion", this.miuiVersion);
        jsonObject.put("sdkVersion", this.sdkVersion);
        jsonObject.put("oaid", this.oaid);
        String jsonString = jsonObject.toString();
        // Throws only if toString() returned null. The message text is a diagnostic label and is
        // not part of the output.
        Intrinsics.checkNotNullExpressionValue(jsonString, "JSONObject().apply {\n   \u2026aid)\n        }.toString()");
        return jsonString;
    }


    @Override
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so null compares unequal.
        if (!(other instanceof DeviceSnapshot)) {
            return false;
        }
        DeviceSnapshot info =(DeviceSnapshot) other;
        // areEqual tolerates nulls, although the constructor keeps both strings non-null.
        if (!Intrinsics.areEqual( this.model,  info.model)) {
            return false;
        }
        // The numeric fields are compared by value. The order of the checks only decides which
        // mismatch returns first.
        if (this.hyperOsVersion != info.hyperOsVersion) {
            return false;
        }
        if (this.miuiVersion != info.miuiVersion) {
            return false;
        }
        if (this.sdkVersion != info.sdkVersion) {
            return false;
        }
        return Intrinsics.areEqual(  this.oaid,  info.oaid);
    }

    /**
     * model.hashCode() and oaid.hashCode() are called without null checks, relying on the
     * constructor's checks.
     */
    @Override
    public int hashCode() {
        // Folds the same five fields that equals compares, using multiplier 31.
        return ((((this.model.hashCode() * 31) + Long.hashCode( this.hyperOsVersion)) * 31 + Long.hashCode(  this.miuiVersion)) * 31 + this.sdkVersion) * 31 + this.oaid.hashCode();
    }

  
    @Override
    public String toString() {
        // The label reads DeviceInfo. The version entry is written hyperOSVersion, matching the
        // JSON key rather than the field name.
        return "DeviceInfo(model=" + this.model + ", hyperOSVersion=" + this.hyperOsVersion + ", miuiVersion=" + this.miuiVersion + ", sdkVersion=" + this.sdkVersion + ", oaid=" +  this.oaid + ")";
    }


}
