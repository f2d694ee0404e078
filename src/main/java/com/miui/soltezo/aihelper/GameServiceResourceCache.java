/*
 * Checks the installed game service package to decide whether game AI is available, and fetches
 * one game's AI configuration over HTTP. The version and metadata checks are static and read the
 * package each time. fetchGameAiConfig sends the package name, locale and that version code, then
 * parses the JSON reply into GameAIHttpResp. The singleton keeps no state.
 */
package com.miui.soltezo.aihelper;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import app.device.HttpUtils;
import app.device2.RequestTag;

import com.google.gson.Gson;
import com.miui.common.utils.ActivityLauncher;

import java.util.Locale;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class GameServiceResourceCache {
   public static final GameServiceResourceCache instance = new GameServiceResourceCache();

   private GameServiceResourceCache() {
   }

   public static final int getGameServiceVersionCode(Context context) {
      // Reads the package's version code and logs it before returning.
      int versionCode = ActivityLauncher.getVersionCode(context, "com.xiaomi.migameservice");
      Log.d("AIHelperResourceCache", "MIGameService versionCode = " + versionCode);
      return versionCode;
   }

   /**
    * Returns true only when metadata exists, the version key is at least 10000, and the
    * support-apps string is non-empty. Example: version 9999 returns false even with apps listed.
    */
   public static final boolean isGameAiSupported() {
      BaseBundle metaData = ActivityLauncher.getMetaData("com.xiaomi.migameservice");
      boolean supported = false;
      if (metaData != null) {
         int versionCode = metaData.getInt("venus_gameai_version_code");
         String supportApps = metaData.getString("venus_gameai_support_apps");
         Log.d("AIHelperResourceCache", "MIGameService meta = [venus_gameai_version_code: " + versionCode + ", venus_gameai_support_apps: " + supportApps + "]");
         if (versionCode >= 10000) {
            boolean empty = TextUtils.isEmpty(supportApps);
            if (!empty) {
               supported = true;
            }
         }
      }

      return supported;
   }

   /**
    * The query holds the package name, the default locale's string form and the game service
    * version code. If the response string is null, Gson returns null.
    */
   public final GameAIHttpResp fetchGameAiConfig(Context context, String packageName) {
      Gson gson = new Gson();
      Pair<String, String> packageNamePair = TuplesKt.to("packageName", packageName);
      Pair<String, String> languagePair = TuplesKt.to("language", Locale.getDefault().toString());
      Pair<String, String> versionPair = TuplesKt.to("highEnergyVersion", String.valueOf(getGameServiceVersionCode(context)));
      String resp = HttpUtils.get(MapsKt.mapOf(packageNamePair, languagePair, versionPair),
              "https://game-ai.example/gameTurbo/game-ai/gt-setting-info", new RequestTag(""));
      Log.i("AIHelperResourceCache", "resp is " + resp);
      return (GameAIHttpResp) gson.fromJson(resp, GameAIHttpResp.class);
   }
}
