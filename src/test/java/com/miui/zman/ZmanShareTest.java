/*
 * Tests photo-sharing privacy. The settings screen is opened through its intent action, and its
 * location switch is checked to be stored and read back by a fresh screen. Photos written to
 * external storage are addressed by a gallery-style content URI and passed to the clean provider
 * through a query. The provider answers with a cleaned copy under its file provider, returns no
 * cursor when it cannot clear the details, and starts the loading screen for a share of ten
 * photos.
 */
package com.miui.zman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.zman.ui.LoadingActivity;
import com.miui.zman.ui.ShareSettingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zmansettings.HideSettings;

/**
 * Photo-sharing privacy: the share settings screen stores its switches, and a photo shared through
 * the zman provider comes back as a copy without its location and camera details; a share of many
 * photos shows the progress screen until all are done.
 */
@RunWith(RobolectricTestRunner.class)
public class ZmanShareTest {

    /**
     * Resolves the setting action to ShareSettingActivity, builds the activity from that intent,
     * and returns its location switch. Each call builds a fresh activity, so the switch's checked
     * state comes from what was stored.
     */
    private static CheckBoxPreference openLocationSwitch() {
        Intent intent = new Intent("miui.intent.action.ZMAN_SECURITY_SHARE_SETTING");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ShareSettingActivity.class.getName(), info.activityInfo.name);
        ShareSettingActivity activity = Robolectric.buildActivity(ShareSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return ((PreferenceFragmentCompat) fragment).findPreference("pref_key_image_location");
    }

    @Test
    public void locationSwitchIsStoredAndShownOnNextStart() {
        CheckBoxPreference location = openLocationSwitch();
        assertTrue(location.isChecked());
        location.performClick();
        Context app = RuntimeEnvironment.getApplication();
        // Clicking the location switch turns off only location hiding; camera hiding stays on.
        assertFalse(HideSettings.isHideLocation(app));
        assertTrue(HideSettings.isHideCamera(app));
        assertFalse(openLocationSwitch().isChecked());
    }

    /** A gallery share of a JPEG photo; a tagged one carries a location and the camera's maker. */
    private static Uri sharedPhoto(boolean tagged) throws Exception {
        // Robolectric's MIME map has no such mapping until it is added, so the jpg extension would
        // not resolve to image/jpeg without this line.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // the smallest JPEG: start, a JFIF header, an empty scan, end
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8,
                    (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0,
                    (byte) 0xFF, (byte) 0xDA, 0, 8, 1, 1, 0, 0, 63, 0, 0,
                    (byte) 0xFF, (byte) 0xD9});
        }
        // A tagged photo gets a GPS latitude and a camera maker. Re-reading the maker confirms the
        // save wrote them, before the share is checked for removing them.
        if (tagged) {
            ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,54/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
            exif.saveAttributes();
            assertNotNull(new ExifInterface(photo.getAbsolutePath()).getAttribute(ExifInterface.TAG_MAKE));
        }

        // appendPath encodes the slashes of the absolute path, so the whole path is a single
        // segment. getLastPathSegment later decodes it back to the file path.
        return new Uri.Builder().scheme("content").authority("com.miui.gallery.open")
                .appendPath("raw").appendPath(photo.getAbsolutePath())
                .appendQueryParameter("mimeType", "image/jpeg").build();
    }

    @Test
    public void sharedPhotoLosesLocationAndCameraDetails() throws Exception {
        Uri shared = sharedPhoto(true);
        Context app = RuntimeEnvironment.getApplication();
        Uri result;
        // The shared URIs go in the projection slot and the string "false" in the selection. The
        // single result row holds the cleaned copy's URI in column 0.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.miui.securitycenter.zman.provider/clean"),
                new String[]{shared.toString()}, "false", null, null)) {
            assertTrue(c.moveToFirst());
            result = Uri.parse(c.getString(0));
        }
        assertEquals("com.miui.securitycenter.zman.fileProvider", result.getAuthority());
        // The copy sits in the app's external cache under security_share, named after the result
        // URI's last segment.
        ExifInterface copy = new ExifInterface(new File(app.getExternalCacheDir(), "security_share/" + result.getLastPathSegment()).getAbsolutePath());
        assertNull(copy.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertNull(copy.getAttribute(ExifInterface.TAG_MAKE));
        // The original photo still carries its maker; only the shared copy loses it.
        assertEquals("Maker", new ExifInterface(shared.getLastPathSegment()).getAttribute(ExifInterface.TAG_MAKE));
    }

    @Test
    public void photoWhoseDetailsCannotBeClearedIsNotShared() throws Exception {
        // a TIFF carrying the camera's maker: ExifInterface reads it but saves only JPEG, PNG and WebP
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("tif", "image/tiff");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.tif");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0,
                    0x0F, 0x01, 2, 0, 6, 0, 0, 0, 26, 0, 0, 0, 0, 0, 0, 0, 'M', 'a', 'k', 'e', 'r', 0});
        }
        // Confirms the maker is readable from the file, so a null answer from the provider cannot
        // come from the file lacking the detail.
        assertEquals("Maker", new ExifInterface(photo.getAbsolutePath()).getAttribute(ExifInterface.TAG_MAKE));
        Uri shared = new Uri.Builder().scheme("content").authority("com.miui.gallery.open")
                .appendPath("raw").appendPath(photo.getAbsolutePath())
                .appendQueryParameter("mimeType", "image/tiff").build();
        // A TIFF's details cannot be written back, so the clean query must return no cursor and
        // the photo is not shared.
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.miui.securitycenter.zman.provider/clean"),
                new String[]{shared.toString()}, "false", null, null));
    }

    @Test
    public void bigShareShowsProgressScreenUntilEveryPhotoIsDone() throws Exception {
        // untagged photos: FileProvider keeps its roots in a static cache that outlives one test's folders
        String[] uris = new String[10];
        // Ten copies of the same untagged photo URI.
        java.util.Arrays.fill(uris, sharedPhoto(false).toString());
        Application app = RuntimeEnvironment.getApplication();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.miui.securitycenter.zman.provider/clean"),
                uris, null, null, null)) {
            // The provider returns one row per URI passed in, 10 here.
            assertEquals(10, c.getCount());
        }
        // The share must have started LoadingActivity. Building it from the recorded intent runs
        // the screen with the same extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        // Set up after the query has already returned its ten rows, the loading screen is already
        // finishing.
        assertTrue(loading.isFinishing());
    }
}
