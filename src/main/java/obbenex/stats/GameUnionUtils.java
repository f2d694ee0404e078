/*
 * Keeps a JSON array file at gameunion/gameunion_pkg_info under the app's files directory, with
 * one object per package holding pkg_name and is_union_game. saveGameUnionPackage runs on a
 * thread-pool AsyncTask: it reads the array, appends an entry only when the package is absent, and
 * rewrites the whole file. getPackageEntry reads the file and searches it. Both paths hold the
 * same static lock, but clearGameUnionInfo deletes the file without taking it.
 */
package obbenex.stats;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameUnionUtils {
    /**
     * Held across the whole read, check, append and write sequence, so two concurrent saves cannot
     * both read the old array and overwrite each other's entry.
     */
    private static final Object lock = new Object();

    static Object getLock() {
        return lock;
    }

    static JSONObject findEntry(JSONArray array, String packageName) {
        return searchEntry(array, packageName);
    }

    /**
     * Expects the caller to already hold the lock; it reads the file without synchronizing.
     */
    static JSONArray readInfoLocked(Context context) {
        return readInfoFile(context);
    }

    /**
     * Returns at once, and the write happens later on the pool, so a lookup made just after may
     * not yet see the entry. An existing entry is never updated: saving the same package again
     * with a different flag is ignored.
     */
    public static void saveGameUnionPackage(final Context context, final String packageName, final boolean isUnionGame) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (GameUnionUtils.getLock()) {
                    JSONArray cachedInfo = GameUnionUtils.readInfoLocked(context);
                    Log.i("GameUnionUtils", "cachedInfo : " + cachedInfo);
                    JSONObject existingEntry = GameUnionUtils.findEntry(cachedInfo, packageName);
                    if (existingEntry != null) {
                        return null;
                    }
                    // If building the object throws, entry stays null and the method returns below
                    // without touching the file.
                    JSONObject entry = null;
                    try {
                        entry = new JSONObject();
                        entry.put("pkg_name", packageName);
                        entry.put("is_union_game", isUnionGame);
                    } catch (Exception e) {
                        Log.e("GameUnionUtils", "create jsonObject failed", e);
                    }
                    if (cachedInfo == null) {
                        cachedInfo = new JSONArray();
                    }
                    if (entry != null) {
                        cachedInfo.put(entry);
                    } else {
                        return null;
                    }
                    // mkdir creates only the last directory and its result is ignored; if the
                    // directory is missing, the write below fails and is only logged.
                    File file = new File(context.getFilesDir() + "/gameunion/");
                    file.mkdir();
                    File infoFile = new File(file, "gameunion_pkg_info");
                    if (!infoFile.exists()) {
                        try {
                            infoFile.createNewFile();
                        } catch (IOException e) {
                            Log.e("GameUnionUtils", "create gameunion file failed", e);
                        }
                    }
                    FileOutputStream fileOutputStream = null;
                    PrintWriter printWriter = null;
                    try {
                        // The stream is not opened in append mode, so the file is truncated and
                        // replaced with the full array including the new entry.
                        fileOutputStream = new FileOutputStream(infoFile.getPath());
                        printWriter = new PrintWriter(fileOutputStream);
                        printWriter.write(cachedInfo.toString());
                        printWriter.flush();
                    } catch (Exception e) {
                        Log.e("GameUnionUtils", "write game union file failed", e);
                    } finally {
                        app.common.IoUtils.closeOutput(fileOutputStream);
                        app.common.IoUtils.closeWriter(printWriter);
                    }
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static void clearGameUnionInfo(Context context) {
        // This path must match the one readInfoFile builds, or clearing would miss the file that
        // saves and lookups use.
        File file = new File(context.getFilesDir() + "/gameunion/" + "gameunion_pkg_info");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Linear scan that returns the first match. Items that are not objects throw and are skipped,
     * and entries with a missing or empty pkg_name (optString gives "") never match, so an empty
     * packageName finds nothing.
     */
    private static JSONObject searchEntry(JSONArray array, String packageName) {
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject entry = array.getJSONObject(i);
                String pkgName = entry.optString("pkg_name");
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(packageName)) {
                    return entry;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reads under the lock, then searches the returned array outside it; returns null when no
     * entry has a matching name.
     */
    public static JSONObject getPackageEntry(Context context, String packageName) {
        JSONArray readInfo = readInfo(context);
        if (readInfo == null) {
            return null;
        }
        return searchEntry(readInfo, packageName);
    }

    private static boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    private static JSONArray readInfo(Context context) {
        synchronized (lock) {
            return readInfoFile(context);
        }
    }

    /**
     * Gives an empty array when the file is missing, empty or unparseable; a save after an
     * unparseable read then rewrites the file with only the new entry.
     */
    private static JSONArray readInfoFile(Context context) {
        JSONArray array = new JSONArray();
        String path = context.getFilesDir() + "/gameunion/" + "gameunion_pkg_info";
        if (!fileExists(path)) {
            return array;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            String content = app.common.IoUtils.readString(fileInputStream);
            if (!TextUtils.isEmpty(content)) {
                array = new JSONArray(content);
            }
        } catch (Exception e) {
            Log.e("GameUnionUtils", "openGameUnionFileLocked failed ", e);
        } finally {
            try {
                app.common.IoUtils.closeInput(fileInputStream);
            } catch (Exception e) {
                Log.e("GameUnionUtils", "Exception close inputstream", e);
            }
        }
        return array;
    }
}
