/*
 * Helpers for shared files: copying, pruning old files, splitting names and extensions, image
 * checks, and resolving a shared Uri to a local File. uriToFile first tries an image Uri's last
 * path segment, then branches on scheme. For file Uris it queries MediaStore, and for content Uris
 * it reads the provider's data column. Whenever a lookup yields nothing or throws, it falls back
 * to uriToFileBySplit. Errors are logged under one tag and become null or an early return rather
 * than being thrown.
 */
package app.lanterix;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Locale;

public abstract class ShareFileUtils {
    /**
     * Copies in 8192-byte chunks until read returns 0 or less. A missing source only logs and
     * leaves the destination untouched. An IOException mid-copy is logged and may leave a partial
     * destination file; try-with-resources closes both streams.
     */
    public static void copyFile(File fileSource, File fileDest) {
        if (fileSource == null || !fileSource.exists()) {
            Log.e("zman_share_sec", "src: is null");
            return;
        }
        try (InputStream inputStream = new FileInputStream(fileSource);
             OutputStream outputStream = new FileOutputStream(fileDest)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("zman_share_sec", "IOException: copy File", e);
        }
    }

    /**
     * Recurses through subdirectories and deletes only regular files that isFileExpired accepts;
     * directories are never removed, even when left empty. Missing, non-directory or unlistable
     * input returns without doing anything.
     */
    public static void deleteExpiredFiles(File file) {
        if (file == null || !file.exists() || !file.isDirectory() || file.listFiles() == null) {
            return;
        }
        for (File child : file.listFiles()) {
            if (child.isFile() && isFileExpired(child)) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteExpiredFiles(child);
            }
        }
    }

    /**
     * Returns the input itself when the searched character is absent, otherwise the part after its
     * last occurrence. One trailing "/" is trimmed first, so a path ending in a slash still yields
     * its last name instead of an empty string.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        if (path.indexOf(47) == -1) {
            return path;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf(47) + 1);
    }

    /**
     * Takes the final name from getFileName and returns what follows its last matching character,
     * or null when the name has none. getExtensionOrEmpty differs by returning an empty string
     * instead.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = getFileName(path);
        int lastIndexOf = name.lastIndexOf(46);
        if (lastIndexOf == -1) {
            return null;
        }
        return name.substring(lastIndexOf + 1);
    }

    public static String getExtensionOrEmpty(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // The dot must come after the last separator, so "dir.v2/file" gives "" while "a/b.tar.gz"
        // gives "gz".
        int lastDotIndex = filePath.lastIndexOf('.');
        int lastSlashIndex = filePath.lastIndexOf(File.separator);
        if (lastDotIndex != -1 && lastSlashIndex < lastDotIndex) {
            return filePath.substring(lastDotIndex + 1);
        }
        return "";
    }

    /**
     * Expired means last modified at least 86400000 ms (24 hours) ago. lastModified returns 0 for
     * a file it cannot read, so such a file also counts as expired.
     */
    private static boolean isFileExpired(File file) {
        return System.currentTimeMillis() - file.lastModified() >= 86400000;
    }

    /**
     * Decides only from a "mimeType" query parameter, URL-decoding it first so "image%2Fpng" still
     * matches the "image/" prefix. A Uri without that parameter, or any exception, gives false.
     */
    private static boolean isImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            String mimeType = uri.getQueryParameter("mimeType");
            if (mimeType != null) {
                try {
                    mimeType = URLDecoder.decode(mimeType, "UTF-8");
                } catch (Exception ignored) {
                    // keeps the undecoded value
                }
            }
            return mimeType != null && mimeType.startsWith("image/");
        } catch (Exception e) {
            Log.e("zman_share_sec", e.getMessage());
            return false;
        }
    }

    /**
     * Judges by extension alone, lowercased and mapped through MimeTypeMap; the file must exist,
     * but its content is never read.
     */
    public static boolean isImageFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String fileExtension = getFileExtension(file.getPath());
        if (fileExtension == null) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            return false;
        }
        return mimeType.startsWith("image");
    }

    public static File uriToFile(Uri uri, Context context) {
        String path = null;
        File file;
        Cursor query;
        if (uri == null || TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        try {
            if (isImageUri(uri)) {
                file = galleryUriToFile(uri);
                if (file != null) {
                    return file;
                }
            }
            String scheme = uri.getScheme();
            int schemeType = -1;
            int hashCode = scheme.hashCode();
            // Both hash and equals must match, so only an exact "file" or "content" scheme selects
            // branch 0 or 1. Anything else stays -1 and goes to uriToFileBySplit.
            if (hashCode != 3143036) {
                if (hashCode == 951530617 && scheme.equals("content")) {
                    schemeType = 1;
                }
            } else if (scheme.equals("file")) {
                schemeType = 0;
            }
            if (schemeType == 0) {
                path = uri.getEncodedPath();
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                path = Uri.decode(path);
                ContentResolver contentResolver = context.getContentResolver();
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                sb.append(MediaStore.Images.ImageColumns.DATA);
                sb.append("=?)");
                query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", MediaStore.Images.ImageColumns.DATA}, sb.toString(), new String[]{path}, null);
                if (query == null) {
                    return null;
                }
                query.moveToFirst();
                int id = 0;
                // If several rows match, id and path end up holding the last row's values. With no
                // rows, path keeps the decoded Uri path and id stays 0.
                while (!query.isAfterLast()) {
                    id = query.getInt(query.getColumnIndex("_id"));
                    path = query.getString(query.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    query.moveToNext();
                }
                query.close();
                // A file is returned only when no media row was matched
                if (id == 0) {
                    if (TextUtils.isEmpty(path)) {
                        return null;
                    }
                    return new File(path);
                }
                return null;
            } else if (schemeType != 1) {
                return uriToFileBySplit(uri);
            } else {
                String dataPath = null;
                try {
                    // A null cursor, an empty result or an exception all end in uriToFileBySplit.
                    Cursor dataCursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                    if (dataCursor == null) {
                        return uriToFileBySplit(uri);
                    }
                    String data = null;
                    if (dataCursor.moveToFirst()) {
                        data = dataCursor.getString(dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    }
                    dataPath = data;
                    dataCursor.close();
                } catch (Exception e) {
                    Log.e("zman_share_sec", uri + " to file exception: " + e.getMessage());
                }
                if (TextUtils.isEmpty(dataPath)) {
                    return uriToFileBySplit(uri);
                }
                return new File(dataPath);
            }
        } catch (Exception e) {
            Log.e("zman_share_sec", uri + " to file exception: " + e.getMessage());
            return uriToFileBySplit(uri);
        }
    }

    /**
     * Treats the Uri's last path segment, as getLastPathSegment returns it, as a file path and
     * returns it only if that file exists.
     */
    private static File galleryUriToFile(Uri uri) {
        boolean fileExists;
        File file = null;
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }
        try {
            String lastPathSegment = uri.getLastPathSegment();
            if (TextUtils.isEmpty(lastPathSegment)) {
                return null;
            }
            file = new File(lastPathSegment);
            fileExists = true;
            if (!file.exists()) {
                fileExists = false;
            }
            if (fileExists) {
                return file;
            }
            return null;
        } catch (Exception e) {
            Log.e("zman_share_sec", "galleryUriToFile error : " + uri.toString(), e);
            return null;
        }
    }

    /**
     * Takes the text after the last "/external_files" in the Uri string, appends it to the
     * external storage directory and URL-decodes the result. For example,
     * ".../external_files/DCIM/a.jpg" becomes that directory plus "/DCIM/a.jpg". If that file is
     * missing, the text after the last "/root_files" is decoded and used as a path instead.
     */
    public static File uriToFileBySplit(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(uri.getScheme())) {
            Log.e("zman_share_sec", "uriToFile uri is null");
            return null;
        }
        try {
            String uriString = uri.toString();
            String[] externalParts = uriString.split("/external_files");
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            // When the marker is absent, split returns the whole Uri string as the only element,
            // which normally yields a nonexistent path, so the root_files fallback runs.
            sb.append(externalParts[externalParts.length - 1]);
            String path = URLDecoder.decode(sb.toString(), "UTF-8");
            File file = new File(path);
            if (!file.exists()) {
                // Falls back to the part after "/root_files"
                String[] rootParts = uriString.split("/root_files");
                path = URLDecoder.decode(rootParts[rootParts.length - 1], "UTF-8");
                file = new File(path);
            }
            Log.d("zman_share_sec", "uriToFileBySplit path: " + path);
            if (file.exists()) {
                return file;
            }
            return null;
        } catch (Exception e) {
            Log.e("zman_share_sec", "uriToFileBySplit Exception: " + uri, e);
            return null;
        }
    }
}
