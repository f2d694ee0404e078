/*
 * Builds a VIEW intent for a fixed custom-scheme URI and asks the package manager whether any
 * activity resolves it; no match gives false.
 */
package app.filter;

import android.content.Intent;
import android.net.Uri;

import com.miui.securitycenter.Application;

/**
 * Whether the music app on the device handles the song-recognition ("radar") link the video box's
 * background music button opens.
 */
public class MusicRadarSupport {

    public static boolean isSupported() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("miui-music://radar"));
        return intent.resolveActivity(Application.getInstance().getPackageManager()) != null;
    }
}
