/*
 * Keeps notification linkage notices as a JSON array in a private file and returns the ones still
 * due for display. Callers pass a notice to updateFromBundle or updateLinkageData.
 * applyLinkageData then queues a background task that either saves the entry by id (visible) or
 * deletes it and sends a local broadcast (not visible). getLinkageDatas reads the same file on the
 * calling thread and keeps only entries with a known icon, an unexpired duration and a language
 * matching the current locale, newest first. The save, remove and list paths each hold the one
 * static lock while touching the file, so they do not overlap.
 */
package notification.linkage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import settings.SettingsPrefs;
import app.common.IoUtils;
import com.miui.securitycenter.R;

public abstract class NotificationLinkage {
    /**
     * Orders by showTime descending: a later showTime compares as smaller, so it comes first.
     * Equal times keep their file order, since Collections.sort is stable.
     */
    private static final Comparator<NotificationLinkData> newestFirst = new Comparator<NotificationLinkData>() {
        @Override
        public int compare(NotificationLinkData a, NotificationLinkData b) {
            if (a.showTime < b.showTime) {
                return 1;
            } else {
                return a.showTime > b.showTime ? -1 : 0;
            }
        }
    };
    /**
     * Single monitor shared by the save task, the remove task and getLinkageDatas. It guards the
     * data file, not the in-memory records.
     */
    private static final Object lock = new Object();

    /**
     * Exposes the same monitor that the tasks here synchronize on.
     */
    static Object getLock() {
        return lock;
    }

    /**
     * Thin wrapper over indexOfId; returns -1 when there is no match.
     */
    static int findIndex(JSONArray jsonArray, String id) {
        return indexOfId(jsonArray, id);
    }

    /**
     * Thin wrapper over readDataFile. It always yields an array, never null, and the array is
     * empty when the file is missing or unreadable.
     */
    static JSONArray loadArray(Context context) {
        return readDataFile(context);
    }

    /**
     * Mutable record of one notice. Only id, action, text, language, show_time and duration are
     * written to the file. visible decides between save and remove, and iconResId is recomputed
     * from id on every read.
     */
    public static class NotificationLinkData {
        public String action;
        public boolean visible;
        public String id;
        /**
         * Stays -1 until getLinkageDatas fills it from getIconResId. Entries that resolve to 0 are
         * dropped.
         */
        public int iconResId = -1;
        public String text;
        public String language;
        /**
         * Epoch milliseconds, compared with System.currentTimeMillis() for expiry and used for
         * ordering.
         */
        public long showTime = 0;
        public long lastUpdated = 0;
        /**
         * Lifetime in whole hours, counted from showTime. updateFromBundle defaults it to 6.
         */
        public int duration;
    }

    //保存notification_linkage_data
    private static void saveLinkageData(final Context context, final NotificationLinkData data) {
        // Runs on the shared thread pool rather than the serial default executor, so saves and
        // removes may run concurrently and depend on lock for ordering.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voidArr) {
                synchronized (lock) {
                    // Reading inside the lock makes the whole load, modify and rewrite sequence
                    // atomic against the other tasks.
                    JSONArray entries = loadArray(context);
                    String id = data.id;
                    // A null or empty id skips all work and nothing is written.
                    if (!TextUtils.isEmpty(id)) {
                        int index = findIndex(entries, id); //从数组里面寻找
                        if (index != -1) {
                            // Removing the first entry with this id and appending a new one at the
                            // end replaces that notice instead of adding a second copy.
                            entries.remove(index);
                        }
                        JSONObject entry = null;
                        try {
                            entry = new JSONObject();
                            entry.put("id", data.id);
                            if (TextUtils.isEmpty(data.action)) {
                                // This return comes before any write, so the file on disk is left
                                // as it was, including any earlier entry for this id.
                                return null;
                            }
                            //如果说现在的data的action不为空, 那么久将这条广播保存起来, 否则为空的时候, 就不保存这条广播信息
                            entry.put("action", data.action);
                            if (TextUtils.isEmpty(data.text)) {
                                return null; //这里的text也是空的跑，也不保存
                            }
                            entry.put("text", data.text);
                            // Stored as given. getLinkageDatas later needs it to equal
                            // Locale.getDefault().toString() exactly, for example "en_US".
                            entry.put("language", data.language);
                            entry.put("show_time", data.showTime);
                            entry.put("duration", data.duration);
                        } catch (Exception e) {
                            Log.i("NotificationLinkUilts", "create json data failed", e);
                        }
                        if (entry != null) {
                            entries.put(entry);
                            // Same directory and file name that readDataFile and removeLinkageData
                            // build, so all three must stay in step.
                            File dir = new File(context.getFilesDir() + "/notification_linkage/");
                            if (!dir.exists()) {
                                dir.mkdir(); //这个文件夹不存在的话，我们直接创造一个
                            }
                            File dataFile = new File(dir, "notification_linkage_data");
                            if (!dataFile.exists()) {
                                try {
                                    dataFile.createNewFile(); //如果data文件不存在，这个文件我们也创造一个
                                } catch (Exception e) {
                                    Log.e("NotificationLinkUilts", "create data file failed", e);
                                }
                            }
                            FileOutputStream fileOutputStream = null;
                            PrintWriter printWriter = null;
                            try {
                                // FileOutputStream truncates the file, so the whole array is
                                // rewritten each time.
                                fileOutputStream = new FileOutputStream(dataFile.getPath());
                                printWriter = new PrintWriter(fileOutputStream);
                                printWriter.write(entries.toString());
                                printWriter.flush();
                                // Reached only after the write and flush succeed. If the write
                                // fails, this flag is left untouched.
                                SettingsPrefs.setFlag(id, false);
                            } catch (Exception e) {
                                Log.e("NotificationLinkUilts", "write data failed", e);
                            } finally {
                                IoUtils.closeWriter(printWriter);
                                IoUtils.closeOutputStream(fileOutputStream);
                            }
                        }
                    }
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns the index of the first entry whose "id" equals id, or -1 for a null or empty array
     * or no match. Entries that are not objects or lack "id" are logged and skipped. id must not
     * be null; both callers check for empty ids first.
     */
    private static int indexOfId(JSONArray jsonArray, String id) {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject entry = (JSONObject) jsonArray.get(i);
                    if (entry != null && id.equals(entry.getString("id"))) {
                        return i;
                    }
                } catch (Exception e) {
                    Log.e("NotificationLinkUilts", "find data in  file failed", e);
                }
            }
        }
        return -1;
    }

    /**
     * Maps a known notice id to its drawable in two steps, first id to a case number and then case
     * number to a resource, so several ids can share one icon. Unknown ids give 0, which
     * getLinkageDatas treats as not displayable.
     */
    private static int getIconResId(String id) {
        //各种广播的icon的R
        int c = -1;
        switch (id) {
            case "com.miui.securitycenter_com.miui.greenguard_50001":
                c = 0;
                break;
            case "com.miui.securitycenter_com.miui.applicationlock_102":
                c = 1;
                break;
            case "com.miui.securitycenter_com.miui.applicationlock_104":
                c = 2;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2001":
                c = 3;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2002":
                c = 4;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2003":
                c = 5;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2004":
                c = 6;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2005":
                c = 7;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2006":
                c = 8;
                break;
            case "com.miui.cleaner_com.miui.cleaner_2008":
                c = 9;
                break;
            case "com.miui.cleaner_com.miui.cleaner_3001":
                c = 10;
                break;
            case "com.miui.cleaner_com.miui.cleaner_3002":
                c = 11;
                break;
            case "com.miui.cleaner_com.miui.cleaner_4000":
                c = 12;
                break;
            case "com.miui.securitycenter_com.miui.optimizemanage_1011":
                c = 13;
                break;
            case "com.miui.fenrimex_com.miui.securitycenter_6000":
                c = 14;
                break;
            case "com.miui.securitycenter_com.miui.soltezo_10002":
                c = 15;
                break;
            case "com.miui.securitycenter_com.miui.soltezo_10003":
                c = 16;
                break;
            case "com.miui.securitycenter_com.miui.soltezo_20003":
                c = 17;
                break;
            case "com.miui.securitycenter_com.miui.securitycenter_1001":
                c = 18;
                break;
            case "com.miui.securitycenter_com.miui.antivirus_1012":
                c = 19;
                break;
            default:
                break;
        }
        // Grouped cases share one icon. For example, ids mapped to 3, 4 or 5 all return the same
        // drawable.
        switch (c) {
            case 0:
                return R.drawable.notification_linkage_icon_res_id_6;
            case 1:
            case 2:
                return R.drawable.notification_linkage_icon_res_id_2;
            case 3:
            case 4:
            case 5:
                return R.drawable.notification_linkage_icon_res_id_3;
            case 6:
            case 7:
            case 8:
            case 9:
                return R.drawable.notification_linkage_icon_res_id_4;
            case 10:
            case 11:
                return R.drawable.notification_linkage_icon_res_id_11;
            case 12:
                return R.drawable.notification_linkage_icon_res_id_9;
            case 13:
                return R.drawable.notification_linkage_icon_res_id_7;
            case 14:
                return R.drawable.notification_linkage_icon_res_id_8;
            case 15:
            case 16:
            case 17:
                return R.drawable.notification_linkage_icon_res_id_5;
            case 18:
                return R.drawable.notification_linkage_icon_res_id_10;
            case 19:
                return R.drawable.notification_linkage_icon_res_id;
            default:
                return 0;
        }
    }

    /**
     * Returns a raw List of NotificationLinkData. The list is built under lock on the caller's
     * thread, so this call blocks while a save or remove task holds the file.
     */
    public static List getLinkageDatas(Context context) {
        ArrayList linkageDatas = new ArrayList();
        synchronized (lock) {
            try {
                JSONArray entries = readDataFile(context);
                // Computed once per call, and each entry's language is compared with it.
                String locale = Locale.getDefault().toString();
                for (int i = 0; i < entries.length(); i++) {
                    NotificationLinkData data = new NotificationLinkData();
                    // A non-object entry throws here. The outer catch then ends the loop, and the
                    // list gathered so far is returned unsorted.
                    JSONObject entry = (JSONObject) entries.get(i);
                    data.id = entry.optString("id");
                    data.action = entry.optString("action");
                    // The icon is resolved first, and entries without one are skipped before their
                    // other fields are read.
                    data.iconResId = getIconResId(data.id);
                    if (data.iconResId != 0) {
                        data.text = entry.optString("text");
                        data.language = entry.optString("language");
                        data.showTime = entry.optLong("show_time");
                        data.duration = entry.optInt("duration");
                        // Whole hours elapsed, truncated by integer division. With duration 6, an
                        // entry shown 6.5 hours ago gives 6 and is dropped, while one shown 5.9
                        // hours ago gives 5 and is kept. A missing show_time reads as 0, which
                        // makes hours very large, so such an entry counts as expired.
                        long hours = (System.currentTimeMillis() - data.showTime) / 1000 / 60 / 60;
                        if (((long) data.duration) <= hours) {
                            continue;
                        }

                        // An empty default locale matches nothing, so every entry is skipped.
                        if (TextUtils.isEmpty(locale)) {
                            continue;
                        }
                        if (!locale.equals(data.language)) {
                            continue;
                        }
                        // Entries that the settings mark as excluded are left out of the result
                        // but stay in the file.
                        if (!SettingsPrefs.isExcluded(data.id)) {
                            linkageDatas.add(data);
                        }
                    }
                }
                if (linkageDatas.size() > 1) {
                    Collections.sort(linkageDatas, newestFirst);
                }
            } catch (Exception e) {
                Log.e("NotificationLinkUilts", "getNotificationLinkageDatas failed", e);
            }
            return linkageDatas;
        }
    }

    /**
     * A missing file, null content, read errors and unparsable JSON all yield an empty array,
     * never null.
     */
    private static JSONArray readDataFile(Context context) {
        JSONArray array = new JSONArray();
        String path = context.getFilesDir() + "/notification_linkage/" + "notification_linkage_data";
        if (!new File(path).exists()) {
            return array;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            String content = IoUtils.readToString(fileInputStream);
            if (content != null) {
                array = new JSONArray(content);
            }
        } catch (Exception e) {
            Log.e("NotificationLinkUilts", "read file data failed", e);
        } finally {
            try {
                IoUtils.closeInputStream(fileInputStream);
            } catch (Exception ignored) {
            }
        }
        return array;
    }

    /**
     * Deletes the first entry with data.id and rewrites the whole file. A successful removal then
     * notifies local listeners from onPostExecute, which runs on the main thread.
     */
    private static void removeLinkageData(final Context context, final NotificationLinkData data) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voidArr) {
                synchronized (lock) {
                    JSONArray loadArray = loadArray(context);
                    String id = data.id;
                    // Returning false here means no broadcast is sent.
                    if (TextUtils.isEmpty(id)) {
                        return false;
                    }
                    int index = findIndex(loadArray, id);
                    if (index != -1) {
                        loadArray.remove(index);
                        FileOutputStream fileOutputStream = null;
                        PrintWriter printWriter = null;
                        try {
                            fileOutputStream = new FileOutputStream(context.getFilesDir() + "/notification_linkage/" + "notification_linkage_data");
                            PrintWriter printWriter2 = new PrintWriter(fileOutputStream);
                            printWriter = printWriter2;
                            printWriter2.write(loadArray.toString());
                        } catch (Exception e) {
                            Log.e("NotificationLinkUilts", "exception when remove data", e);
                        } finally {
                            IoUtils.closeWriter(printWriter);
                            IoUtils.closeOutputStream(fileOutputStream);
                        }
                        // Returned whenever a matching entry was found and removed from the loaded
                        // array, and that alone triggers the broadcast.
                        return true;
                    }
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                // Only a removal sends the broadcast. The intent carries the id and the visible
                // flag, which applyLinkageData routes here only when it is false.
                if (bool.booleanValue()) {
                    LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("miui.intent.NOTIFICATION_LINKDAGE_DATA_CHANGED");
                    intent.putExtra("notification_id", data.id);
                    intent.putExtra("isShow", data.visible);
                    localBroadcast.sendBroadcast(intent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Both tasks receive the application context rather than the caller's context.
     */
    private static void applyLinkageData(Context context, NotificationLinkData data) {
        if (data.visible) {
            saveLinkageData(context.getApplicationContext(), data);
        } else {
            removeLinkageData(context.getApplicationContext(), data);
        }
    }

    /**
     * Builds a notice from Bundle keys and applies it. Missing keys fall back to an empty id, a
     * null action, not visible, empty text and language, showTime 0 and a 6-hour duration. A
     * bundle that is missing every key is therefore routed to removal, and that removal stops at
     * the empty id.
     */
    public static void updateFromBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        NotificationLinkData data = new NotificationLinkData();
        data.id = bundle.getString("key_notification_id", "");
        data.action = bundle.getString("key_notification_action");
        data.visible = bundle.getBoolean("key_notification_visible", false);
        data.text = bundle.getString("key_notificaton_text", "");
        data.language = bundle.getString("key_notificaton_language", "");
        data.showTime = bundle.getLong("key_notification_showtime", 0);
        data.duration = bundle.getInt("key_notification_duration", 6);
        applyLinkageData(context, data);
    }

    /**
     * A null record is ignored. Otherwise its visible flag picks save or remove, just as for a
     * bundle.
     */
    public static void updateLinkageData(Context context, NotificationLinkData data) {
        if (data == null) {
            return;
        }
        applyLinkageData(context, data);
    }
}
