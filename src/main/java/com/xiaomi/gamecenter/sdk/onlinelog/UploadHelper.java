/*
 * Uploads a log file as one JSON record. run reads the file line by line, decrypts each line,
 * picks out the first uploadIndex= and type= lines and any kill marker, and gathers the text up to
 * a size cap. uploadLog wraps that text in an entity list with device and game details from the
 * LoggerInfoProvider, serializes it with the shared Gson, and posts it to the online log URL from
 * OnlineLogConfig. The file is deleted after a successful upload or when nothing was collected,
 * and kept when the upload fails.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.xiaomi.gamecenter.sdk.onlinelog.entity.UploadJsonListLogEntity;
import com.xiaomi.gamecenter.sdk.onlinelog.entity.UploadJsonLogEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class UploadHelper implements Runnable {
    public final String filePath;
    /**
     * When set, the event name starts with file_log instead of runtime, and a marker sentence is
     * appended to the uploaded text.
     */
    public final boolean fromFile;
    /**
     * run fills this from the first uploadIndex= line unless it is already set, and it is sent
     * with the upload.
     */
    public String uploadIndex;
    public LoggerInfoProvider infoProvider;

    public UploadHelper(String filePath, boolean fromFile, LoggerInfoProvider infoProvider) {
        this.filePath = filePath;
        this.fromFile = fromFile;
        this.infoProvider = infoProvider;
    }

    /**
     * A binderDied: line gives killGame even when report is false; a UIInterruptReport: line gives
     * mayKillGame only when report is true; any other line gives an empty string. For example, a
     * line holding both markers yields killGame.
     */
    public static String classifyKillReport(String line, boolean report) {
        return line.contains("binderDied:") ? "killGame" : (report && line.contains("UIInterruptReport:")) ? "mayKillGame" : "";
    }

    /**
     * Builds and posts a single-entry log list and returns true only when the request result is
     * OK; a null result, a non-200 status or a thrown request all count as false. In run, filePath
     * carries the collected log text, not a path.
     */
    public static boolean uploadLog(String filePath, String uploadIndex, String appVersion, String type, String subEvent, boolean fromFile, boolean exceedLengthLimit, String oaid, String hostUa, String gameId, String miuiVersion, String uId, int pid) {
        boolean result = false;
        LogUtil.log("RuntimeLoggerUploader real upload for type : " + type);
        // Line separators in the text become && so the message travels as one line; the separator
        // is used here as a regex pattern.
        filePath = filePath.replaceAll(System.lineSeparator(), "&&");
        // Event name example: fromFile true, subEvent killGame and exceedLengthLimit true give
        // file_log_killGame_strTooLong. Because event is always set first, a non-empty subEvent is
        // always joined with an underscore.
        String event = fromFile ? "file_log" : "runtime";
        if (!TextUtils.isEmpty(subEvent)) {
            event = TextUtils.isEmpty(event) ? subEvent : event + "_" + subEvent;
        }
        if (exceedLengthLimit) {
            event = event + "_strTooLong";
        }
        // An empty type is reported under a fixed default event name.
        if (TextUtils.isEmpty(type)) {
            type = "MiGameSDK_Other";
        }
        long time = System.currentTimeMillis();
        // oaid and the text are encrypted, then Base64 encoded URL-safe without wrapping (flag
        // 10), with = padding turned into dots; if any step throws, the value keeps its previous
        // content.
        if (!TextUtils.isEmpty(oaid)) {
            try {
                oaid = Base64.encodeToString(PackageVersions.encryptAes(oaid, "".getBytes("UTF-8")), 10).replaceAll("=", ".");
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            try {
                filePath = Base64.encodeToString(PackageVersions.encryptAes(filePath, "".getBytes("UTF-8")), 10).replaceAll("=", ".");
            } catch (Exception e) {
            }
        }
        // In the report, type goes into event, appVersion into subEvent, the text into msg and the
        // composed event name into extra; tid is the uploading thread's id.
        UploadJsonLogEntity jsonEntity = new UploadJsonLogEntity.Builder().uid(uId).oaid(oaid).pid(pid).tid(Thread.currentThread().getId()).level("").event(type).subEvent(appVersion).msg(filePath).extra(event).time(time).ua(hostUa).uploadIndex(uploadIndex).version(miuiVersion).network(null).game(gameId).build();
        UploadJsonListLogEntity jsonListEntity = new UploadJsonListLogEntity();
        jsonListEntity.getLogList().add(jsonEntity);
        OnlineLogConfig config = OnlineLogConfig.getInstance();
        // Gson is created lazily and kept on the shared config for later uploads.
        if (config.gson == null) {
            config.gson = new Gson();
        }
        HttpConnection connection = new HttpConnection(config.urls.onlineLogReportUrl);
        // Because appendParams is cleared just before the check, the request goes through doPost
        // with the JSON body.
        connection.appendParams = false;
        String params = config.gson.toJson(jsonListEntity);
        RequestResult requestResult = connection.appendParams ? doGet(connection) : doPost(connection, params);
        if (requestResult != null && requestResult.status == RequestStatus.OK) {
            result = true;
        }
        LogUtil.log("RuntimeLoggerUploader real upload result : " + result);
        return result;
    }

    /**
     * Sends a GET with basic auth and Connection: close, using 10 s connect and 8 s read timeouts.
     * It returns OK with the body decoded in the default charset; a non-200 code or any throwable
     * gives IO_ERROR with no content.
     */
    private static RequestResult doGet(HttpConnection connection) {
        LogUtil.log("BasicAuthConnection doGet mUrlString : " + connection.url);
        RequestResult requestResult = new RequestResult();
        connection.appendParamsToUrl();
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            URL url = new URL(connection.url);
            connection.requestUrl = url;
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(8000);
            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Authorization", HttpConnection.buildBasicAuthHeader());
            urlConnection.addRequestProperty("Connection", "close");
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                for (String key : headerFields.keySet()) {
                    List<String> values = headerFields.get(key);
                }
                requestResult.status = RequestStatus.IO_ERROR;
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                }
                return requestResult;
            }
            inputStream = urlConnection.getInputStream();
            bis = new BufferedInputStream(inputStream);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ((read = bis.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }
            requestResult.status = RequestStatus.OK;
            requestResult.content = bos.toString();
        } catch (Throwable e) {
            LogUtil.log("BasicAuthConnection doGet ex : " + e.getMessage());
            // closing stops at the first failure
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable closeError) {
            }
            requestResult.status = RequestStatus.IO_ERROR;
            return requestResult;
        }
        // On the success path the streams are closed after the body was copied; close errors are
        // ignored because the result is already set.
        try {
            urlConnection.disconnect();
            bis.close();
            bos.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Throwable e) {
        }
        return requestResult;
    }

    /**
     * Posts params as application/json with basic auth. A 200 response yields OK with the body
     * read as UTF-8; any other code yields IO_ERROR whose content is a JSON summary of the URL,
     * code, posted body, method and elapsed milliseconds. Unlike doGet, a throwable returns null
     * rather than an IO_ERROR result.
     */
    private static RequestResult doPost(HttpConnection connection, String params) {
        LogUtil.log("BasicAuthConnection doPost params : " + params);
        LogUtil.log("BasicAuthConnection doPost mUrlString : " + connection.url);
        RequestResult requestResult = new RequestResult();
        connection.appendParamsToUrl();
        PrintWriter writer = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            long startTime = System.currentTimeMillis();
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(connection.url).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.addRequestProperty("Authorization", HttpConnection.buildBasicAuthHeader());
            urlConnection.addRequestProperty("Connection", "close");
            writer = new PrintWriter(urlConnection.getOutputStream());
            writer.write(params);
            // flush pushes the body out before getResponseCode waits for the reply.
            writer.flush();
            int responseCode = urlConnection.getResponseCode();
            LogUtil.log("BasicAuthConnection doPost retCode : " + responseCode);
            long endTime = System.currentTimeMillis();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                JSONObject object = new JSONObject();
                object.put("url", connection.url);
                object.put("response_code", responseCode);
                object.put("post", params);
                object.put("method", "post");
                // The duration covers connection setup, writing the body and waiting for the
                // response code.
                object.put("duration", endTime - startTime);
                requestResult.content = object.toString();
                requestResult.status = RequestStatus.IO_ERROR;
            } else {
                bis = new BufferedInputStream(urlConnection.getInputStream());
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int read;
                while ((read = bis.read(buf)) != -1) {
                    bos.write(buf, 0, read);
                    bos.flush();
                }
                String response = bos.toString("utf-8");
                requestResult.status = RequestStatus.OK;
                requestResult.content = response;
                try {
                    bos.close();
                    bis.close();
                } catch (IOException e) {
                    // A close failure still returns the OK result, but skips closing the writer
                    // below.
                    return requestResult;
                }
            }
        } catch (Throwable e) {
            LogUtil.log("BasicAuthConnection doPost ex : " + e.getMessage());
            // closing stops at the first failure
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException closeError) {
            }
            return null;
        }
        // Reached on both the 200 and non-200 paths; writer is non-null here because it was
        // created before either branch.
        writer.close();
        return requestResult;
    }

    /**
     * Decodes one stored line from Base64 (NO_WRAP, flag 2) and decrypts it with DES under a key
     * derived from a fixed string; mode 2 is Cipher.DECRYPT_MODE. Any failure returns the input
     * unchanged, so lines that were never encrypted pass through as they are.
     */
    public final String decrypt(String key) {
        try {
            DESKeySpec dks = new DESKeySpec("RuntimeLogWriter".getBytes(StandardCharsets.UTF_8));
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            byte[] bytes = Base64.decode(key, 2);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, securekey);
            return new String(cipher.doFinal(bytes));
        } catch (Exception e) {
            return key;
        }
    }

    @Override
    public void run() {
        String killType = "";
        File file = new File(this.filePath);
        LogUtil.log("RuntimeLoggerUploader run begin filePath : " + this.filePath);
        // For a missing or empty file, or without a provider, nothing happens and the file is left
        // in place.
        if (file.exists() && file.length() != 0 && this.infoProvider != null) {
            StringBuffer buffer = new StringBuffer();
            FileInputStream fis = null;
            Reader reader = null;
            String type = "";
            boolean exceedLengthLimit = false;
            try {
                LogUtil.log("RuntimeLoggerUploader run begin read file ");
                fis = new FileInputStream(this.filePath);
                reader = new LineNumberReader(new InputStreamReader(fis));
                while (true) {
                    String line = ((LineNumberReader) reader).readLine();
                    // The loop ends at end of file, or on the iteration after a line pushed the
                    // total past the cap.
                    if (line == null || exceedLengthLimit) {
                        break;
                    } else {
                        // Markers are matched on the decrypted text; only the first uploadIndex=
                        // and type= lines are kept.
                        line = decrypt(line);
                        if (TextUtils.isEmpty(this.uploadIndex) && line.startsWith("uploadIndex=")) {
                            this.uploadIndex = line.replace("uploadIndex=", "");
                        }
                        if (TextUtils.isEmpty(type) && line.startsWith("type=")) {
                            type = line.replace("type=", "");
                        }
                        // stop collecting once the buffer would reach 4M characters
                        exceedLengthLimit = ((long) line.length()) + buffer.length() >= 4194304L;
                        // For example, with 4,194,000 characters buffered, a 400-character line
                        // gives 4,194,400, which is at least 4,194,304, so that line is dropped
                        // and reading stops; its kill marker is still checked below.
                        if (!exceedLengthLimit) {
                            buffer.append(line);
                            buffer.append(System.lineSeparator());
                        }
                        // The last line carrying a kill marker decides killType, so a later
                        // UIInterruptReport: line replaces an earlier killGame.
                        String lineKillType = classifyKillReport(line, true);
                        if (!TextUtils.isEmpty(lineKillType)) {
                            killType = lineKillType;
                        }
                    }
                }
                LogUtil.log("RuntimeLoggerUploader run read file end");
                try {
                    ((LineNumberReader) reader).close();
                    fis.close();
                } catch (IOException e) {
                }
            } catch (IOException e2) {
                // A read error keeps what was gathered so far, and the partial buffer is still
                // uploaded below.
                LogUtil.log("RuntimeLoggerUploader run error ex: " + e2.getMessage());
                try {
                    if (reader != null) {
                        ((LineNumberReader) reader).close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e3) {
                }
            } catch (Throwable th) {
                try {
                    if (reader != null) {
                        ((LineNumberReader) reader).close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e4) {
                }
                // Other throwables close the streams and propagate, so the file is neither
                // uploaded nor deleted.
                throw th;
            }
            // An empty buffer skips the upload, and the file is deleted below as having nothing to
            // report.
            if (!TextUtils.isEmpty(buffer)) {
                LogUtil.log("RuntimeLoggerUploader run begin create request params");
                if (this.fromFile) {
                    // The marker sentence is appended after the size check, so the sent text can
                    // exceed the cap by its length.
                    buffer.append("this log come form file");
                }
                // pid stays 0 when there is no context or no running process named after the
                // package.
                int pid = 0;
                if (this.infoProvider.getContext() != null) {
                    int[] processIdAndUid = PackageVersions.getProcessIdAndUid(this.infoProvider.getContext(), this.infoProvider.getContext().getPackageName());
                    if (processIdAndUid != null) {
                        pid = processIdAndUid[0];
                    }
                }
                // appVersion is passed empty, and miuiVersion receives the provider's version
                // name.
                boolean uploadResult = uploadLog(buffer.toString(), this.uploadIndex, "", type, killType, this.fromFile, exceedLengthLimit, this.infoProvider.getOAID(), this.infoProvider.getUserAgent(), this.infoProvider.getGameId(), this.infoProvider.getVersionName(), this.infoProvider.getFuid(), pid);
                // On failure the method returns before the delete, so the file stays on disk.
                if (!uploadResult) {
                    return;
                }
            }
            // Reached after a successful upload or when nothing was collected; the result of
            // delete is not checked.
            file.delete();
        }
    }
}
