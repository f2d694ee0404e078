/*
 * Reads a whole file as UTF-8 text in one call and turns any I/O or runtime failure into a logged
 * warning.
 */
package app.beauty;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reads a thermal sysfs node; null when the node can't be read. */
public final class ThermalFileReader {
    public static String readFile(String path) {
        // Callers must check for null: a missing file, a denied read and an invalid path all come
        // back as null instead of throwing.
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.w("ThermalFileReader", "read " + path + " failed: " + e);
            return null;
        }
    }
}
