/*
 * Deletes spam call-log entries and blocked SMS conversations with content-provider batch
 * operations, on a background executor. Two static flags mark a call-log job and an SMS job as
 * running. Each public delete method does nothing while its flag is set; otherwise it sets the
 * flag before queueing work, and the worker clears it when done. Call-log deletions gather one
 * number per listed or checked item, then split those numbers into batches of at most batchSize
 * delete operations, each limited to rows whose firewalltype is nonzero. Conversation deletions
 * send one operation per thread id in a single batch.
 */
package sms.antispam;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build.VERSION;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.provider.ExtraTelephony.MmsSms;

import com.miui.common.utils.AsyncExecutor;

import app.selection.ActionModeSelectAdapter;
import app.selection.CallLogAdapter;
import selection.CallLogData;

public abstract class AntiSpamLogOperator {
    /**
     * Set while a conversation deletion is queued or running; its worker clears it after the
     * batch.
     */
    private static AtomicBoolean smsCleaning = new AtomicBoolean(false);
    /**
     * Set by both call-log entry points and cleared only at the end of deleteCallLogsInBatches.
     */
    private static AtomicBoolean callLogCleaning = new AtomicBoolean(false);
    /**
     * Largest number of delete operations sent in one applyBatch call.
     */
    private static int batchSize = 3000;

    /**
     * Returns the shared flag object rather than its current value, so the worker can clear it.
     */
    static AtomicBoolean getSmsCleaning() {
        return smsCleaning;
    }

    /**
     * Runs on the executor thread; the batch routine it calls also clears callLogCleaning before
     * returning.
     */
    static void deleteCallLogs(ContentResolver contentResolver, ArrayList arrayList) {
        deleteCallLogsInBatches(contentResolver, arrayList);
    }

    public static void deleteAllCallLogs(final ContentResolver contentResolver, final CallLogAdapter callLogAdapter) {
        // A null resolver or adapter, or a job already running, makes the call a no-op and leaves
        // the flag unchanged.
        if (!callLogCleaning.get() && contentResolver != null && callLogAdapter != null) {
            callLogCleaning.set(true);
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    int itemCount = ((RecyclerView.Adapter) callLogAdapter).getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        CallLogData.CallLogItem item = (CallLogData.CallLogItem) callLogAdapter.getItem(i);
                        // The normalized number is used first and the raw number only when it is
                        // null, so an entry can still be null if both are.
                        String str = item.normalizedNumber;
                        if (str == null) {
                            str = item.number;
                        }
                        arrayList.add(str);
                    }
                    AntiSpamLogOperator.deleteCallLogs(contentResolver, arrayList);
                }
            });
        }
    }

    /**
     * Splits the list into ceil(size / batchSize) batches: 7000 numbers give 3 batches covering
     * indexes 0–2999, 3000–5999 and 6000–6999. Each batch is applied on its own, so a failing
     * batch is logged and the later batches still run.
     */
    private static void deleteCallLogsInBatches(ContentResolver contentResolver, ArrayList arrayList) {
        StringBuilder stringBuilder;
        if (arrayList.size() > 0) {
            int batchCount = (int) Math.ceil(((double) arrayList.size()) / ((double) batchSize));
            for (int i = 0; i < batchCount; i++) {
                ArrayList operations = new ArrayList();
                int index = i * batchSize;
                for (int min = Math.min(batchSize + index, arrayList.size()); index < min; index++) {
                    String str = (String) arrayList.get(index);
                    if (str != null) {
                        // An empty string matches on the number column, and a non-empty one on
                        // normalized_number or number. Null entries are skipped earlier and produce
                        // no operation.
                        boolean hasNumber = !TextUtils.isEmpty(str);
                        String column = hasNumber ? "normalized_number" : "number";
                        Builder newDelete = ContentProviderOperation.newDelete(Calls.CONTENT_URI);
                        stringBuilder = new StringBuilder();
                        // Only rows with a nonzero firewalltype are deleted, so ordinary call-log
                        // rows with the same number are kept.
                        stringBuilder.append("firewalltype <> 0 AND (");
                        stringBuilder.append(column);
                        stringBuilder.append(" = ?");
                        String[] selectionArgs = new String[]{str};
                        if (hasNumber) {
                            stringBuilder.append(" OR number = ?");
                            selectionArgs = new String[]{str, str};
                        }
                        stringBuilder.append(")");
                        operations.add(newDelete.withSelection(stringBuilder.toString(), selectionArgs).build());
                    }
                }
                try {
                    String authority = Calls.CONTENT_URI.getAuthority();
                    // Uses a fixed authority name when the URI carries none.
                    if (TextUtils.isEmpty(authority)) {
                        authority = "call_log";
                    }
                    contentResolver.applyBatch(authority, operations);
                    operations.clear();
                } catch (Exception e) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("删除通话记录失败, ");
                    stringBuilder.append(e);
                    Log.e("AntiSpamLogOperator", stringBuilder.toString());
                }
            }
        }
        // Also reached for an empty list, so the flag is released on every path, whoever set it.
        callLogCleaning.set(false);
    }

    public static void deleteCheckedCallLogs(final ContentResolver contentResolver, final ActionModeSelectAdapter actionModeSelectAdapter, final SparseBooleanArray sparseBooleanArray) {
        // Unlike deleteAllCallLogs, this also does nothing when the checked-item array is empty.
        if (!callLogCleaning.get() && contentResolver != null && actionModeSelectAdapter != null && sparseBooleanArray.size() != 0) {
            callLogCleaning.set(true);
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < sparseBooleanArray.size(); i++) {
                        // Only entries whose value is true are collected, and keyAt gives the
                        // adapter position of each checked item.
                        if (sparseBooleanArray.valueAt(i)) {
                            CallLogData.CallLogItem callLogItem = (CallLogData.CallLogItem) actionModeSelectAdapter.getItem(sparseBooleanArray.keyAt(i));
                            String str = callLogItem.normalizedNumber;
                            if (str == null) {
                                str = callLogItem.number;
                            }
                            arrayList.add(str);
                        }
                    }
                    AntiSpamLogOperator.deleteCallLogs(contentResolver, arrayList);
                }
            });
        }
    }

    public static void deleteBlockedConversations(final ContentResolver contentResolver, final long[] threadIds) {
        // Same guard pattern as the call-log methods, applied to the SMS flag; an empty id array
        // does nothing.
        if (!smsCleaning.get() && contentResolver != null && threadIds.length != 0) {
            smsCleaning.set(true);
            AsyncExecutor.execute(new Runnable() {
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    for (long threadId : threadIds) {
                        Builder newDelete = ContentProviderOperation.newDelete(MmsSms.BLOCKED_CONVERSATION_CONTENT_URI);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("thread_id = ");
                        // The numeric id goes straight into the selection text, so no selection
                        // arguments are passed.
                        stringBuilder.append(threadId);
                        arrayList.add(newDelete.withSelection(stringBuilder.toString(), null).build());
                    }
                    try {
                        Uri uri = MmsSms.BLOCKED_CONVERSATION_CONTENT_URI;
                        String authority = uri.getAuthority();
                        if (TextUtils.isEmpty(authority)) {
                            authority = "mms-sms";
                        }
                        // All conversation deletions go in one batch, with no split by batchSize.
                        contentResolver.applyBatch(authority, arrayList);
                        // On SDK 30 and later, a change notification for the blocked-conversation
                        // URI is sent explicitly after the batch succeeds.
                        if (VERSION.SDK_INT >= 30) {
                            ResolverNotifier.notifyChange(contentResolver, uri, null, 32768);
                        }
                    } catch (Exception e) {
                        StringBuilder errorBuilder = new StringBuilder();
                        errorBuilder.append("delete sms log failed, ");
                        errorBuilder.append(e);
                        Log.e("AntiSpamLogOperator", errorBuilder.toString());
                    }
                    // Placed after the try/catch so the flag is cleared whether the batch
                    // succeeded or threw.
                    AntiSpamLogOperator.getSmsCleaning().set(false);
                }
            });
        }
    }

    public static boolean isCallLogCleaning() {
        return callLogCleaning.get();
    }

    /**
     * True while either kind of job is in progress.
     */
    public static boolean isCleaning() {
        return isSmsCleaning() || isCallLogCleaning();
    }

    public static boolean isSmsCleaning() {
        return smsCleaning.get();
    }
}
