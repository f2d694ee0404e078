/*
 * Static helpers manage a trusted VM image kept under /data/misc/vm-system. They build signed
 * download parameters, send GET requests, copy a finished download into system.img, and write
 * sign.json with the signature, version and SHA-256 held by TvmManager. Later they check that
 * image against sign.json and an embedded RSA public key. getTvmStatus combines system properties,
 * network state, the pending download id and getSysImgVersion into the numeric codes named by
 * getStatusDescription. checkAndStart and startTvm start the VM through the trusted-UI binder
 * service and poll a property until it reports running. Whitelist helpers match a package name and
 * signature hash against cloud settings data, falling back to a bundled asset.
 */
package tvm;

import app.common.IoUtils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.utils.LogUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.permcenter.compact.MiuiSettingsCompat;
import com.miui.tvm.TvmManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import miui.cloud.os.ServiceManager;

import app.device2.NetworkStateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.xiaomi.hardware.mitrustedui.IMiTrustedUIService;
import com.miui.securitycenter.R;

public abstract class TvmUtils {

    private static final String TAG = "Tvm.TvmUtils";

    /**
     * Pause between status polls in startTvm. With its 25-pass loop there are at most 24 sleeps,
     * so about 4.8 seconds pass before the timeout branch fires.
     */
    private static final Long retryIntervalMs = 200L;
    /**
     * Shows a short failure toast using the context held by TvmManager, on whatever thread calls
     * it.
     */
    private static void showFailureToast() {
        Toast.makeText(TvmManager.getInstance().getContext(), TvmManager.getInstance().getContext().getString(R.string.tvm_utils_toast_text_2), Toast.LENGTH_SHORT).show();
    }

    private static void showBusyToast() {
        Toast.makeText(TvmManager.getInstance().getContext(), TvmManager.getInstance().getContext().getString(R.string.tvm_utils_toast_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when the part counts differ, so "1.2" and "1.2.0" are not comparable. Parts
     * made only of digits are compared as numbers, so "9" sorts before "10"; other parts as text.
     */
    private static boolean isVersionAtMost(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        if (parts1.length != parts2.length) {
            return false;
        }

        for (int i = 0; i < parts1.length; i++) {
            int cmp = compareVersionPart(parts1[i], parts2[i]);
            if (cmp != 0) {
                // The first unequal part decides the result, so "1.9.0" against "1.10.0" returns
                // true at the middle part. When every part is equal the result is also true, which
                // is why getTvmStatus tests plain equality first.
                return cmp < 0;
            }
        }
        return true;
    }

    /**
     * Both parts must be all digits to be compared as numbers; BigInteger keeps long digit runs
     * from overflowing. A mixed pair such as "2" and "2a" falls back to String.compareTo, where
     * "2" sorts first as a prefix.
     */
    private static int compareVersionPart(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        return a.compareTo(b);
    }

    /**
     * Reads the whole file as text using the platform default charset. Any failure, including a
     * missing file, is logged and yields an empty string, which callers cannot tell apart from an
     * empty file. Passing that empty string to new JSONObject throws JSONException.
     */
    public static String readFile(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(filePath)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                stringBuilder.append(new String(buffer, 0, bytesRead));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "readFile exception: " + e.getMessage());
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Loads the bundled tvm_whitelist.json asset, joining its lines with no separator, which keeps
     * JSON content intact. On error it logs and returns whatever was read so far, possibly
     * nothing, which isInWhitelist and getSignatureFromWhitelist then treat as no match.
     */
    public static String readWhitelistFromAssets(Context context) {
        StringBuilder fileContent = new StringBuilder();
        try (InputStream inputStream = context.getResources().getAssets().open("tvm_whitelist.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "readSignatureFromAssets: " + e);
        }
        return fileContent.toString();
    }

    /**
     * Writes sign.json under /data/misc/vm-system, creating the directory and file if needed.
     * isSystemImgAvailable and getSysImgVersion read the sig, version and sha256sum keys back, so
     * these key names must stay in step with theirs. Failing to create the directory or file
     * throws IOException, while a failure during writing is logged and returns null, so callers
     * must handle both outcomes.
     */
    public static File saveSignInfo() throws IOException, JSONException {
        String DIR_PATH = "/data/misc/";
        String DIR_NAME = "vm-system";
        String JSON_FILE_NAME = "sign.json";
        String sigKey = "sig";
        String verKey = "version";
        String sumKey = "sha256sum";
        File dir = new File(DIR_PATH, DIR_NAME);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdirs();
            if (!mkdir) {
                throw new IOException("save sign, mkdirs failed");
            }
        }
        LogUtils.i(TAG,"save sign info, dir file:" + dir.getAbsolutePath() + ", exist: " + dir.exists());

        File file = new File(dir, JSON_FILE_NAME);
        if (!file.exists()) {
            boolean newFile = file.createNewFile();
            if (!newFile) {
                throw new IOException("save sign, createNewFile failed");
            }
        }
        LogUtils.i(TAG,"save sign info, sign file:" + file.getAbsolutePath() + ", exist: " + file.exists());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(sigKey, TvmManager.getInstance().getSignature());
        jsonObject.put(verKey, TvmManager.getInstance().getVersion());
        jsonObject.put(sumKey, TvmManager.getInstance().getSha256());
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                String jsonString = jsonObject.toString();
                // 去掉 JSON 字符串中的所有反斜杠
                jsonString = jsonString.replaceAll("\\\\", "");
                // String.getBytes uses the platform default charset, the same one readFile decodes
                // with when the file is read back.
                byte[] bytes = jsonString.getBytes();
                fos.write(bytes);
                fos.flush();
            }
            return file;
        } catch (Exception e) {
            LogUtils.e(TAG, "saveSignInfo exception: " + e.getMessage());
            return null;
        }
    }
    /**
     * start tvm and wait until it reports running or the retries run out
     */
    public static void startTvm() {
        // A failure to reach the service is only logged, and polling still runs, so a VM that is
        // already running is still detected. This includes the NullPointerException that follows
        // when getTrustedUiService returns null.
        try {
            IMiTrustedUIService service = getTrustedUiService();
            int result = service.startTvm();
            LogUtils.i(TAG,"startTvm: result:" + result);
        } catch (Exception e) {
            LogUtils.e(TAG, "startTvm exception: " + e);
        }

        int loopCount = 0;

        // Blocks the calling thread for up to about 4.8 seconds while it checks the property up to
        // 25 times. The result tasks are posted to the main looper rather than run here.
        while (loopCount < 25) {
            if (isTvmRunning()) {
                new Handler(Looper.getMainLooper()).post(new StartTvmTask());
                // Status 4 is "running" in getStatusDescription.
                TvmManager.getInstance().setStatus(4);
                LogUtils.i(TAG,"startTvm: running");
                break;
            }

            // This test comes after the running test, so the final pass still gets one last look
            // at the property before status 7 ("system exception") is set.
            if (loopCount == 24) {
                LogUtils.i(TAG,"startTvm: timeout");
                new Handler(Looper.getMainLooper()).post(new TimeoutTask());
                TvmManager.getInstance().setStatus(7);
                break;
            }
            try {
                Thread.sleep(retryIntervalMs);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "startTvm InterruptedException: " + e);
            }
            loopCount++;
        }
    }

    /**
     * Turns the numeric codes passed to TvmManager.setStatus and returned by getTvmStatus into log
     * text. Any value outside 0 to 7 gives "error type".
     */
    public static String getStatusDescription(int status) {
        switch (status) {
            case 0:
                return "not download";
            case 1:
                return "need upgrade";
            case 2:
                return "downloading";
            case 3:
                return "downloaded";
            case 4:
                return "running";
            case 5:
                return "user cancel";
            case 6:
                return "network failed";
            case 7:
                return "system exception";
            default:
                return "error type";
        }
    }

    /**
     * Produces lowercase hex with two characters per byte: 0x0A becomes "0a" through the padding
     * branch and 0xFF becomes "ff". Masking with 0xFF stops negative bytes from expanding to eight
     * digits.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int i = b & 0xFF;
            if (Integer.toHexString(i).length() == 1) {
                result.append("0").append(Integer.toHexString(i));
            } else {
                result.append(Integer.toHexString(i));
            }
        }
        return result.toString();
    }

    /**
     * Hashes the file with getFileSha256 and compares the result with the hash TvmManager holds. A
     * missing file, a read error or an empty expected hash gives false, so two empty values never
     * count as a match.
     */
    public static boolean isSha256Matching(File file) {
        String actualSha256 = getFileSha256(file);
        //判断实际和期望的 sha256 哈希值是否为空。
        if (TextUtils.isEmpty(actualSha256) || TextUtils.isEmpty(TvmManager.getInstance().getSha256())) return false;
        return actualSha256.equals(TvmManager.getInstance().getSha256());
    }

    /**
     * Checks a SHA256withRSA signature over the text "tvm:<version>:<sha256>", using a public key
     * decoded from the embedded Base64 X.509 key spec. For version "1.0" and hash "ab12" the
     * signed text is "tvm:1.0:ab12". Bad Base64, a null sig or any crypto error is logged and
     * reported as false.
     */
    public static boolean verifySign(String sig, String version, String sha256) {
        try {
            String data = "tvm:" + version + ":" + sha256;
            // String.getBytes uses the platform default charset, so the signed text must be
            // encoded the same way on the signing side.
            byte[] dataBytes = data.getBytes();

            Signature signature = Signature.getInstance("SHA256withRSA");
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(base64Decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt/vN4yC4J+NPDRPEDsXIq7wT8CiNmnwWcx7T5dTC13mIBP3zk4vh+gho2uZ4jzC1UwZ5v8/gBmEjjY6fwyWIxnb5ZKV19EOMzJfvLUR2w2Vb1dp+UKq/25mNMjUYHZoe3Lz0n4Zt32vyhWMY7cSb3xUb0u17Q4lFApo6c3VWgtCwZpkV+jMX3X1X0G9Ro0khRgunzzzYPLe19iGV275OW6h2u0HT3D0pwHMXoZDSBYU8aggdGAfn/MJxweqBGxBdhVwt8WCO1eY5Pudzn4sE4nFlLWjTe8nZdeYUvMced+HgUbqeUe6dPlXhpboF/PGGIOlvSlshcXI5FluhNftQQQIDAQAB"))
            );

            signature.initVerify(publicKey);
            signature.update(dataBytes);
            return signature.verify(base64Decode(sig));
        } catch (Exception e) {
            LogUtils.e(TAG, "verifySign exception: " + e);
            return false;
        }
    }

    /**
     * Public entry point that shows the busy toast at once on the calling thread, unlike startTvm,
     * which posts its result tasks to the main looper.
     */
    public static void showBusyToastNow() {
        showBusyToast();
    }

    public static void showFailureToastNow() {
        showFailureToast();
    }

    /**
     * Builds the text that getTvmDownloadParams hashes and signs: the method, the fixed resource
     * path, then the four query fields in alphabetical key order, joined by "&". With device
     * "abc", fid "f", nonce "n" and version "1" the result is
     * "GET&/mic/binding/v1/anonymous/device/resource/tvm&cloudsp_deviceName=abc&cloudsp_fid=f&cloudsp_nonce=n&cloudsp_version=1".
     * Values are inserted as given, so they must equal the ones put in the request map.
     */
    public static String buildSignSource(String nonce, String fid, String version) {
        StringBuilder signatureBaseStringBuilder = new StringBuilder();
        signatureBaseStringBuilder.append("GET&");
        signatureBaseStringBuilder.append("/mic/binding/v1/anonymous/device/resource/tvm").append("&");
        signatureBaseStringBuilder.append("cloudsp_deviceName=").append(Build.DEVICE).append("&");
        signatureBaseStringBuilder.append("cloudsp_fid=").append(fid).append("&");
        signatureBaseStringBuilder.append("cloudsp_nonce=").append(nonce).append("&");
        signatureBaseStringBuilder.append("cloudsp_version=").append(version);
        return signatureBaseStringBuilder.toString();
    }

    /**
     * Starts the VM only while system.img still matches the hash recorded in sign.json. Otherwise
     * it sets status 7 and deletes both files, so a later getTvmStatus that gets past its running,
     * network and download checks reports 0 ("not download"). A malformed sign.json throws
     * JSONException out of here before any deletion.
     */
    public static void checkAndStart() throws JSONException {
        if (isSystemImgAvailable()) {
            TvmUtils.startTvm();
        } else {
            TvmManager.getInstance().setStatus(7);
            deleteSystemImg();
            deleteSignFile();
        }
    }

    /**
     * Unlike getSysImgVersion, this only compares the image hash with sha256sum from sign.json and
     * does not check the RSA signature. An unreadable sign.json becomes an empty string in
     * readFile, which makes the JSONObject constructor throw.
     */
    public static boolean isSystemImgAvailable() throws JSONException {
        File systemImgFile = new File("/data/misc/vm-system", "system.img");
        if (!systemImgFile.exists()) {
            LogUtils.i(TAG, "checkFileAvailable: system.img not exist");
            return false;
        }
        File signatureFile = new File("/data/misc/vm-system", "sign.json");
        if (!signatureFile.exists()) {
            LogUtils.i(TAG, "checkFileAvailable: sign.json not exist");
            return false;
        }
        String fileSha256 = getFileSha256(systemImgFile);
        JSONObject jsonData = new JSONObject(readFile(signatureFile.getAbsolutePath()));
        String savedSha256 = jsonData.optString("sha256sum");
        // optString yields an empty string when sha256sum is absent, and getFileSha256 returns
        // null on read errors. Both cases stop here instead of reaching equals.
        if (TextUtils.isEmpty(savedSha256) || TextUtils.isEmpty(fileSha256)) {
            LogUtils.i(TAG, "checkFileAvailable: savedSha256 empty error");
            return false;
        }

        if (!fileSha256.equals(savedSha256)) {
            LogUtils.i(TAG, "checkFileAvailable: not equal error");
            return false;
        }
        return true;
    }

    /**
     * Expects the asset layout: a JSON object whose tvm_whitelist field holds the array text that
     * isSha256InWhitelist parses. Empty arguments or a missing field give false, and malformed
     * JSON throws JSONException.
     */
    public static boolean isInWhitelist(String packageName, String signature, String whitelistStr) throws JSONException {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(whitelistStr)) {
            return false;
        }
        JSONObject signatureJson = new JSONObject(whitelistStr);
        String sb = signatureJson.optString("tvm_whitelist");
        if (TextUtils.isEmpty(sb)) {
            return false;
        }

        return isSha256InWhitelist(packageName, signature, sb);
    }

    /**
     * Parses sb as an array of objects shaped like {package_name, tui_apps: [{sha256}]}. It
     * returns true when any entry for packageName lists a sha256 exactly equal to signature. Every
     * entry with that package name is scanned, not only the first, and the comparison is
     * case-sensitive. An array element that is not an object makes getJSONObject throw.
     */
    public static boolean isSha256InWhitelist(String packageName, String signature, String sb) throws JSONException {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(sb)) {
            return false;
        }

        JSONArray jsonArray = new JSONArray(sb);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            String jsonPackageName = jsonObj.optString("package_name");
            if (packageName.equals(jsonPackageName)) {
                JSONArray apps = jsonObj.optJSONArray("tui_apps");
                if (apps != null) {
                    for (int j = 0; j < apps.length(); j++) {
                        JSONObject appObj = apps.getJSONObject(j);
                        String appSha256 = appObj.optString("sha256");
                        LogUtils.i(TAG,"sha256: " + appSha256);
                        if (signature.equals(appSha256)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cloud settings data wins when present and goes straight to isSha256InWhitelist, so the cloud
     * value is the bare array. The bundled asset wraps the same array in a tvm_whitelist field and
     * goes through isInWhitelist instead. An empty or absent cloud value falls back to the asset.
     */
    public static boolean isTuiSignatureAllowed(Context context, String packageName, String signature) throws JSONException {
        String name = "tvm_whitelist";
        String cloudSignatureData =
                MiuiSettingsCompat.getCloudDataString(context.getContentResolver(),
                        "tvm_cloud_whitelist", name, null);
        LogUtils.i(TAG, "tui get cloud signature info, is isEmpty: " + TextUtils.isEmpty(cloudSignatureData));
        if (!TextUtils.isEmpty(cloudSignatureData)) {
            return isSha256InWhitelist(packageName, signature, cloudSignatureData);
        }
        return isInWhitelist(packageName, signature, readWhitelistFromAssets(context));
    }

    /**
     * Copies the finished download for downloadId from its DownloadManager URI into
     * /data/misc/vm-system/system.img, replacing any earlier content. Failing to create the
     * directory or file throws IOException. Any failure during the copy is logged and returns
     * null, and bytes already written stay in the file.
     */
    public static File copyDownloadedFile(Context context, DownloadManager downloadManager, long downloadId) throws IOException {
        String DIR_PATH = "/data/misc/";
        String DIR_NAME = "vm-system";
        String SYSTEM_IMG_FILE = "system.img";
        File dir = new File(DIR_PATH, DIR_NAME);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                throw new IOException("copy file, mkdirs failed");
            }
        }
        LogUtils.i(TAG, "copyFile, dir file:" + dir.getAbsolutePath() + ", exist: " + dir.exists());

        File sysImgFile = new File(dir, SYSTEM_IMG_FILE);
        if (!sysImgFile.exists()) {
            boolean newFile = sysImgFile.createNewFile();
            if (!newFile) {
                throw new IOException("copy file, createNewFile failed");
            }
        }
        LogUtils.i(TAG, "copyFile, system.img file:" + sysImgFile.getAbsolutePath() + ", exist: " + sysImgFile.exists());

        // DownloadManager returns null here when the download did not succeed; any exception from
        // opening or copying is caught below and yields null.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(sysImgFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // setReadable(true, false) grants read access to all users, not only the owner. Its
            // result is only logged, so a false value does not fail the copy.
            boolean setReadable = sysImgFile.setReadable(true, false);
            LogUtils.i(TAG, "copyFile, setReadable result: " + setReadable);
        } catch (Exception e) {
            LogUtils.e(TAG, "copyFile, exception: " + e.getMessage());
            return null;
        }
        return sysImgFile;
    }

    /**
     * Base64.DEFAULT expects standard Base64; invalid input throws IllegalArgumentException, which
     * verifySign catches.
     */
    private static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    public static void deleteSignFile() {
        File signFile = new File("/data/misc/vm-system", "sign.json");
        if (!signFile.exists()) return;
        boolean deleteResult = signFile.delete();
        LogUtils.i(TAG,  "delete sign file, result: " + deleteResult);
    }

    /**
     * Deletes system.img if present, logging the result. With either file gone,
     * isSystemImgAvailable returns false and getSysImgVersion returns "none".
     */
    public static void deleteSystemImg() {
        File sysImgFile = new File("/data/misc/vm-system", "system.img");
        if (!sysImgFile.exists()) return;
        boolean deleteResult = sysImgFile.delete();
        LogUtils.i(TAG,  "delete system.img file, result: " + deleteResult);
    }

    /**
     * Sends a GET with 15-second connect and read timeouts and returns the body only for HTTP 200.
     * Any other status, an empty url or any exception gives null. Keys and values must be Strings,
     * because the casts run before the try and a ClassCastException would reach the caller. Pairs
     * follow the map's iteration order: for {a=1, b=2} the request goes to url?a=1&b=2 once the
     * trailing "&" is removed.
     */
    public static String httpGet(String url, Map params) {
        URL httpUrl;
        String resultStr = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        //把参数组装成 ?key=value&key=value 形式
        StringBuilder stringBuilder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            stringBuilder.append("?");
            Set<Map.Entry> entrys = params.entrySet();
            for (Map.Entry entry : entrys) {
                stringBuilder.append((String) entry.getKey()).append("=")
                        .append((String) entry.getValue())
                        .append("&");
            }
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        url = stringBuilder.toString();
        LogUtils.i(TAG,"doGet url: " + url);

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        ByteArrayOutputStream baos = null;

        try {
            httpUrl = new URL(url);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                resultStr = baos.toString();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "exception when do get request: " + e);
        } finally {
            IoUtils.closeInputStream(in);
            IoUtils.closeOutputStream(baos);
        }
        return resultStr;
    }

    /**
     * Hashes exactly length bytes from the buffer's current position in 1 MiB blocks, advancing
     * that position. For length 2,500,000 it reads two full blocks of 1,048,576 bytes, then the
     * remaining 402,848. If fewer than length bytes remain, ByteBuffer.get throws
     * BufferUnderflowException, which is caught and returns null. The hex form matches
     * getFileSha256.
     */
    public static String sha256Of(ByteBuffer buffer, int length) {

        final int BLOCK_SIZE = 1024 * 1024;

        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] block = new byte[BLOCK_SIZE];
            int buffer_block_count = length / block.length;
            int left_len = length - (buffer_block_count * block.length);
            for (int iter = 0; iter < buffer_block_count; iter++) {
                buffer.get(block);
                digest.update(block, 0, block.length);
            }
            if (left_len > 0) {
                buffer.get(block, 0, left_len);
                digest.update(block, 0, left_len);
            }
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hentKey = Integer.toHexString(0xFF & aMessageDigest);
                if (hentKey.length() == 1) hexString.append('0');
                hexString.append(hentKey);
            }
            return hexString.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileSha256 exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Streams the file through SHA-256 in 1 MiB reads and returns 64 lowercase hex characters. A
     * null or missing file, or any read error, returns null. isSystemImgAvailable and
     * getSysImgVersion compare this output with the text stored in sign.json, so both sides must
     * use the same lowercase form.
     */
    public static String getFileSha256(File file) {
        FileInputStream inputStream = null;
        try {
            if (file == null || !file.exists()) {
                return null;
            }

            MessageDigest digest;
            inputStream = new FileInputStream(file);

            digest = MessageDigest.getInstance("SHA-256");
            byte[] block = new byte[1024*1024];
            int length;
            while ((length = inputStream.read(block)) != -1) {
                digest.update(block, 0, length);
            }
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hentKey = Integer.toHexString(0xFF & aMessageDigest);
                if (hentKey.length() == 1) hexString.append('0');
                hexString.append(hentKey);
            }
            return hexString.toString();

        } catch (Exception e) {
            LogUtils.e(TAG, "getFileSha256 exception: " + e.getMessage());
            return null;
        } finally {
            IoUtils.closeInputStream(inputStream);
        }
    }

    /**
     * Looks up the service's default instance by name. When no binder is registered,
     * Stub.asInterface receives null and returns null, which callers must allow for.
     */
    public static IMiTrustedUIService getTrustedUiService() {
        IBinder binder = ServiceManager.getService("vendor.xiaomi.hardware.mitrustedui." +
                "IMiTrustedUIService/default");
        return IMiTrustedUIService.Stub.asInterface(binder);
    }

    /**
     * Returns a map holding at most one pair, packageName to its whitelist "signature" value.
     * Cloud settings data, a bare array, takes precedence; otherwise the bundled asset's
     * tvm_whitelist array is used. No match or empty input gives an empty map, and malformed JSON
     * throws.
     */
    public static Map getCloudSignatureInfo(Context context, String packageName) throws JSONException {
        String name = "tvm_whitelist";
        String cloudSignatureData =
                MiuiSettingsCompat.getCloudDataString(context.getContentResolver(),
                        "tvm_cloud_whitelist", name, null);
        LogUtils.i(TAG, "get cloud signature info, is isEmpty: " + TextUtils.isEmpty(cloudSignatureData) + ", packageName:" + packageName);
        if (!TextUtils.isEmpty(cloudSignatureData)) {
            return getPackageSignatureFromJson(packageName, cloudSignatureData);
        }
        return getSignatureFromWhitelist(packageName, readWhitelistFromAssets(context));
    }

    /**
     * Unwraps the asset form, whose array sits in a tvm_whitelist field, before the shared lookup.
     * An empty package name, empty asset text or missing field returns an empty map.
     */
    private static Map getSignatureFromWhitelist(String packageName, String whitelistStr) throws JSONException {
        Map packageAndSigMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(whitelistStr)) {
            return packageAndSigMap;
        }
        JSONObject signatureJson = new JSONObject(whitelistStr);
        String sb = signatureJson.optString("tvm_whitelist");
        if (TextUtils.isEmpty(sb)) return packageAndSigMap;
        return getPackageSignatureFromJson(packageName, sb);
    }

    /**
     * Only the first entry whose package_name equals packageName is used. Its signature field
     * becomes the single map value, or an empty string when the field is absent. Later entries for
     * the same package are ignored, whereas isSha256InWhitelist scans them all.
     */
    private static Map getPackageSignatureFromJson(String packageName, String sb) throws JSONException {
        Map packageAndSigMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sb)) {
            LogUtils.i(TAG, "getPackageAndSignatureInfoFromCloudData return, packageName: " + packageName);
            return packageAndSigMap;
        }
        JSONArray jsonArray = new JSONArray(sb);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            String jsonPackageName = jsonObj.optString("package_name");
            LogUtils.i(TAG, "getPackageAndSignatureInfoFromCloudData for each jsonPackageName: " + jsonPackageName);
            if (packageName.equals(jsonPackageName)) {
                String signature = jsonArray.getJSONObject(i).optString("signature");
                LogUtils.i(TAG, "getPackageAndSignatureInfoFromCloudData jsonPackageName:" + jsonPackageName
                        + ", signature: " + signature);
                packageAndSigMap.put(packageName, signature);
                return packageAndSigMap;
            }
        }
        return packageAndSigMap;
    }

    /**
     * Builds the download query map from the device name, fid, nonce and version. It adds
     * cloudp_sign, made by the service from TvmManager.getMtdService signing the lowercase hex
     * SHA-256 of buildSignSource's text. Because the signed text and the map carry the same four
     * values, changing a field here means changing buildSignSource too. The map is returned even
     * when signing fails.
     */
    public static Map getTvmDownloadParams(String nonce, String fid, String version) {
        Map result = new HashMap();
        result.put("cloudsp_deviceName", Build.DEVICE);
        result.put("cloudsp_fid", fid);
        result.put("cloudsp_nonce", nonce);
        result.put("cloudsp_version", version);

        StringBuilder stringBuilder = new StringBuilder();

        try {
            String source = buildSignSource(nonce, fid, version);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexBuilder.append('0');
                }
                hexBuilder.append(hex);
            }

            // The result is split at 64 hex characters below, so it must be 128 hex characters
            // holding the two 32-byte halves. If this call throws, cloudp_sign is empty. If the
            // result is null or shorter than 64 characters, substring throws after the "30440220"
            // prefix has been appended, leaving only that prefix.
            String sign = TvmManager.getMtdService().eccSign(0, hexBuilder.toString());

            // DER form of the raw signature: 30 44 | 02 20 <r: first 64 hex chars> | 02 20 <s: remaining hex chars>
            stringBuilder.append("30440220");
            stringBuilder.append(sign.substring(0, 64));
            stringBuilder.append("0220");
            stringBuilder.append(sign.substring(64));

        } catch (Exception e) {
            LogUtils.e(TAG, "getTvmDownloadUrl params exception: " + e.getMessage());
        }

        result.put("cloudp_sign", stringBuilder.toString());

        LogUtils.d(TAG,"getTvmDownloadUrl params: " + result);
        return result;
    }

    /**
     * Feeds each signature's bytes into one SHA-256 digest in array order and returns the hex from
     * bytesToHex. A package with several signatures therefore gets one combined hash, not one per
     * signature. An empty package name, an unknown package or a missing digest algorithm returns
     * null.
     */
    public static String getPackageSha256(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        android.content.pm.Signature[] signatures = getPackageSignatures(context, packageName);

        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            if (signatures == null) return null;
            for (android.content.pm.Signature signature : signatures) {
                md.update(signature.toByteArray());
            }
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On Android P and later it requests GET_SIGNING_CERTIFICATES and passes signingInfo to
     * SigningHistoryUtils.getSigningHistory; older releases read the GET_SIGNATURES array. An
     * unknown package prints the stack trace and returns null.
     */
    private static android.content.pm.Signature[] getPackageSignatures(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            android.content.pm.Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);

                signatures = SigningHistoryUtils.getSigningHistory(packageInfo.signingInfo);
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            return signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "none" when system.img or sign.json is missing. It returns "broken" when the stored
     * sha256sum is empty or differs from the image hash, or when the RSA signature over version
     * and hash fails. Otherwise it returns the version string from sign.json. A sign.json that is
     * not valid JSON throws JSONException.
     */
    public static String getSysImgVersion() throws JSONException {
        long tStart = System.currentTimeMillis();
        File systemImgFile = new File("/data/misc/vm-system", "system.img");
        if (!systemImgFile.exists()) {
            LogUtils.i(TAG, "checkFileAvailable: system.img not exist");
            return "none";
        }
        File signatureFile = new File("/data/misc/vm-system", "sign.json");
        if (!signatureFile.exists()) {
            LogUtils.i(TAG, "checkFileAvailable: sign.json not exist");
            return "none";
        }
        String fileSha256 = getFileSha256(systemImgFile);
        String strJson = readFile(signatureFile.getAbsolutePath());
        JSONObject jsonData = new JSONObject(strJson);
        String savedSha256 = jsonData.optString("sha256sum");
        if (TextUtils.isEmpty(savedSha256) || TextUtils.isEmpty(fileSha256)) {
            LogUtils.i(TAG, "checkFileAvailable: savedSha256 empty error");
            return "broken";
        }

        if (!fileSha256.equals(savedSha256)) {
            LogUtils.i(TAG, "checkFileAvailable: not equal error");
            return "broken";
        }

        // Missing sig or version keys become empty strings through optString. The computed hash is
        // passed to verifySign, and at this point it equals the stored one.
        String sign = jsonData.optString("sig");
        String verStr = jsonData.optString("version");

        if (!verifySign(sign, verStr, fileSha256)) {
            LogUtils.i(TAG, "checkFileAvailable: verifyJsonSign error");
            return "broken";
        }
        long tEnd = System.currentTimeMillis();
        Log.e(TAG, "getSysImgVersion cost time: " + (tEnd - tStart) + "ms");

        return verStr;
    }

    // status codes as described by getStatusDescription
    public static int getTvmStatus(Context context) throws JSONException {
        int resultStatus;

        // The order of checks matters. A running VM reports 4 even when offline. A lost network
        // reports 6 before any file is read. A pending download id, anything other than -1,
        // reports 2 before the image on disk is checked.
        if (isTvmRunning()) {
            resultStatus = 4;
            return resultStatus;
        }

        if (!NetworkStateUtils.isNetworkConnected(context)) {
            resultStatus = 6;
            return resultStatus;
        }

        if (TvmManager.getInstance().getDownloadId() != -1L) {
            resultStatus = 2;
            return resultStatus;
        }

        // A malformed sign.json makes this throw JSONException, which reaches the caller instead
        // of producing a status.
        String systemImgVersion = TvmUtils.getSysImgVersion();

        LogUtils.i(TAG, "systemImgVersion: " + systemImgVersion);
        if (systemImgVersion.equals("none")) {
            resultStatus = 0;
            return resultStatus;
        }

        if (systemImgVersion.equals("broken")) {
            resultStatus = 7;
            return resultStatus;
        }

        String trustedVmVersion = getTrustedVmVersion();

        if (TextUtils.isEmpty(trustedVmVersion)) {
            resultStatus = 7;
            return resultStatus;
        }
        LogUtils.i(TAG, "trusteDvmVersion: " + trustedVmVersion);

        // Equal versions give 3 ("downloaded"). Otherwise isVersionAtMost decides: image "1.2"
        // against property "1.3" gives 1 ("need upgrade"). "1.4" against "1.3", or "1.2" against
        // "1.2.1" with its different part count, falls through to 7.
        if (systemImgVersion.equals(trustedVmVersion)) {
            resultStatus = 3;
            return resultStatus;
        }

        if (isVersionAtMost(systemImgVersion, trustedVmVersion)) {
            resultStatus = 1;
            return resultStatus;
        }

        resultStatus = 7;
        return resultStatus;
    }

    /**
     * Reads the trusted VM version property, or null when it is unset; getTvmStatus treats null or
     * empty as status 7.
     */
    public static String getTrustedVmVersion() {
        return SystemPropUtils.get("vendor.xiaomi.trustedvm.version", null);
    }

    /**
     * True only when the status property equals "RUNNING", ignoring case. An unset property gives
     * null and therefore false.
     */
    public static boolean isTvmRunning() {
        String status = SystemPropUtils.get("vendor.qvirtmgr.trustedvm.status", null);
        LogUtils.i(TAG,"isTvmRunning status: " + status);
        return "RUNNING".equalsIgnoreCase(status);
    }
}
