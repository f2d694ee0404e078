package zmanutils;

import android.app.Activity;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.lanterix.ShareFileUtils;

/** Reads and clears the location and camera details that photos carry in their EXIF data. */
public final class ImageInfoUtils {
    private static final String TAG = "zman_share_sec";
    private static final String[] LOCATION_TAGS = {
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD};
    private static final String[] CAMERA_TAGS = {
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE};

    private ImageInfoUtils() {
    }

    /** The app that opened the screen, or null when it was not started for a result. */
    public static String getCallingPackage(Activity activity) {
        return activity == null ? null : activity.getCallingPackage();
    }

    /** A share is handled only for a caller that names itself. */
    public static boolean isLegalPackage(String packageName) {
        return packageName != null && !packageName.isEmpty();
    }

    /** The events of a screen name the app that opened it. */
    public static String getEventParam(Activity activity) {
        return getCallingPackage(activity);
    }

    public static boolean hasLocationInfo(File file) {
        return hasAny(file, LOCATION_TAGS);
    }

    public static boolean hasCameraInfo(File file) {
        return hasAny(file, CAMERA_TAGS);
    }

    private static boolean hasAny(File file, String[] tags) {
        try {
            return hasAny(new ExifInterface(file.getAbsolutePath()), tags);
        } catch (IOException e) {
            Log.w(TAG, "read exif: ", e);
            return false;
        }
    }

    /** True for an image that carries a location or camera details. */
    public static boolean needHideImageInfo(String path) {
        File file = new File(path);
        if (!ShareFileUtils.isImageFile(file)) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            return hasAny(exif, LOCATION_TAGS) || hasAny(exif, CAMERA_TAGS);
        } catch (IOException e) {
            Log.w(TAG, "needHideImageInfo: ", e);
            return false;
        }
    }

    /** False when the cleared details could not be saved and the file still carries one to hide. */
    public static boolean clearImageInfo(File file, boolean clearLocation, boolean clearCamera) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            if (clearLocation) {
                clear(exif, LOCATION_TAGS);
            }
            if (clearCamera) {
                clear(exif, CAMERA_TAGS);
            }
            exif.saveAttributes();
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            Log.w(TAG, "clearImageInfo: ", e);
            return !(clearLocation && hasLocationInfo(file)) && !(clearCamera && hasCameraInfo(file));
        }
    }

    private static boolean hasAny(ExifInterface exif, String[] tags) {
        for (String tag : tags) {
            if (exif.getAttribute(tag) != null) {
                return true;
            }
        }
        return false;
    }

    private static void clear(ExifInterface exif, String[] tags) {
        for (String tag : tags) {
            exif.setAttribute(tag, null);
        }
    }
}
