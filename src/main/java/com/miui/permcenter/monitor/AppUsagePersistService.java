/*
 * Bound service that buffers usage records in memory and later writes them to files. Clients send
 * messages through the messenger: code 3603 appends a record string to the list under its key, and
 * code 3604 hands a UsagePersistTask for this service to the background executor. persistRecords,
 * reached through flushRecords, writes each non-empty list via PrivacyFileUtils, clears the buffer
 * and notifies AppUsageMonitor. The records map is the lock shared by the handler and the flush.
 */
package com.miui.permcenter.monitor;

import app.dns.SecurityThread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.stats.PrivacyFileUtils;
import app.stats.UsagePersistTask;
import app.power.BackgroundExecutor;

public class AppUsagePersistService extends Service {
   private final Handler handler;
   private final Messenger messenger;
   /**
    * Maps a key string to the list of record strings received for it; every access holds this
    * map's monitor.
    */
   private final ArrayMap records;

   public AppUsagePersistService() {
      // Messages are handled on the SecurityThread looper rather than the main thread.
      HandlerThread thread = (HandlerThread)SecurityThread.getInstance();
      Looper looper = thread.getLooper();
      this.records = new ArrayMap();
      Handler messageHandler = new Handler(looper) {
         @Override
         public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 3603) {
               if (what == 3604) {
                  AppUsagePersistService.triggerPersist(AppUsagePersistService.this);
               }
            } else {
               BaseBundle data = message.getData();
               String key = data.getString("android.intent.extra.TITLE");
               String record = data.getString("android.intent.extra.RETURN_RESULT");
               ArrayMap lock = AppUsagePersistService.getRecords(AppUsagePersistService.this);
               synchronized (lock) {
                  ArrayMap recordMap = AppUsagePersistService.getRecords(AppUsagePersistService.this);
                  List list = (List)recordMap.get(key);
                  // The list for a key is created on first use, so two 3603 messages with key "a"
                  // leave one list holding both records in arrival order.
                  if (list == null) {
                     list = new ArrayList();
                     recordMap = AppUsagePersistService.getRecords(AppUsagePersistService.this);
                     recordMap.put(key, list);
                  }

                  list.add(record);
               }
            }

         }
      };
      this.handler = messageHandler;
      this.messenger = new Messenger(this.handler);
   }

   static ArrayMap getRecords(AppUsagePersistService service) {
      return service.records;
   }

   static void triggerPersist(AppUsagePersistService service) {
      service.persistToFile();
   }

   private void persistRecords() {
      Object lock = this.records;
      synchronized (lock) {
         for (int i = 0; i < this.records.size(); ++i) {
            String key = (String)this.records.keyAt(i);
            List list = (List)this.records.valueAt(i);
            // Entries with a null or empty key, or with an empty list, are not written, but the
            // clear below drops them as well.
            if (!TextUtils.isEmpty(key) && list != null) {
               if (!list.isEmpty()) {
                  Context context = this.getApplicationContext();
                  PrivacyFileUtils.writeLines(context, key, list);
               }
            }
         }

         this.records.clear();
         AppUsageMonitor.getInstance().onRecordsPersisted(this);
      }

   }

   public static void flushRecords(AppUsagePersistService service) {
      service.persistRecords();
   }

   private void persistToFile() {
      Log.i("Malicious-Persist", "persistToFile now");
      BackgroundExecutor.execute(new UsagePersistTask(this));
   }

   public IBinder onBind(Intent intent) {
      return this.messenger.getBinder();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Returning 1, START_STICKY, asks the system to recreate the service after it is killed.
      return 1;
   }
}
