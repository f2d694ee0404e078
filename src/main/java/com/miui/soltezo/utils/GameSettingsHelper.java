/*
 * Owns one SQLite database with a single table, opened lazily through a synchronized singleton
 * that always uses the application context. Rows are unique per package and uid; every writer
 * first inserts the row with conflicts ignored and then updates only the columns it owns, so
 * per-game settings and the gravity and ratio pair build up on one row. Readers select by flag,
 * and the list and config readers log cursor failures and fall back to an empty or partial list or
 * to null instead of throwing.
 */
package com.miui.soltezo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import gamemode.GameModeConfig;

/**
 * The game list: one row per game (package and uid), with its per-game settings columns. Flag 0
 * marks a game the user keeps in the list.
 */
public class GameSettingsHelper extends SQLiteOpenHelper {
    private static final String TAG = "GameSettingsHelper";
    private static final String TABLE = "gamebooster_table";
    /**
     * Each name becomes an INTEGER column defaulting to -1, so a setting never saved reads back as
     * -1.
     */
    private static final String[] SETTINGS = {"settings_follow", "settings_finger", "settings_hot_area", "settings_edge", "settings_shake", "settings_vibrator", "settings_touch_mode", "settings_hdr"};
    /**
     * Created once by db() and kept for the life of the process.
     */
    private static GameSettingsHelper sInstance;

    private GameSettingsHelper(Context context) {
        // Version 1 with no upgrade steps; the null factory gives default cursors.
        super(context, "gamebooster.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot build two helpers; getWritableDatabase runs onCreate the
     * first time the database does not exist yet.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (sInstance == null) {
            sInstance = new GameSettingsHelper(context.getApplicationContext());
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // flag defaults to 0, so a row inserted without a flag is a kept game; game_ratio is TEXT
        // with no default and reads null until saved.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, package_uid INTEGER, flag INTEGER DEFAULT 0, game_gravity INTEGER DEFAULT 0, game_ratio TEXT");
        for (String key : SETTINGS) {
            sql.append(", ").append(key).append(" INTEGER DEFAULT -1");
        }
        // The unique pair is what lets addGame's CONFLICT_IGNORE detect an existing row; the same
        // package under two uids gives two rows.
        db.execSQL(sql.append(", UNIQUE(package_name, package_uid))").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static Cursor query(Context context, int flag) {
        // Returns an open cursor over all columns; the caller must close it.
        return db(context).query(TABLE, null, "flag = ?", new String[]{String.valueOf(flag)}, null, null, null);
    }

    public static Cursor queryCursor(Context context, int flag) {
        return query(context, flag);
    }

    public static Cursor querySettings(Context context, String pkg, int flag, int uid) {
        // All three conditions must match, so a listed game whose flag differs from the one asked
        // for is not found.
        return db(context).query(TABLE, null, "package_name = ? AND flag = ? AND package_uid = ?", new String[]{pkg, String.valueOf(flag), String.valueOf(uid)}, null, null, null);
    }

    /** Adds the game to the list; a game already listed keeps its settings. */
    public static void addGame(Context context, String pkg, int uid) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("package_uid", uid);
        values.put("flag", 0);
        // On an existing package and uid pair the insert is dropped and flag is not reset, so a
        // game whose flag was changed keeps it.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void removeGame(Context context, String pkg, int uid) {
        // Deletes the whole row, and every saved setting with it.
        db(context).delete(TABLE, "package_name = ? AND package_uid = ?", new String[]{pkg, String.valueOf(uid)});
    }

    /** Sets the flag of a game already listed; packages not in the list are left out. */
    public static void setFlag(Context context, String pkg, int uid, int flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        // Matches on package and uid only, whatever the current flag.
        db(context).update(TABLE, values, "package_name = ? AND package_uid = ?", new String[]{pkg, String.valueOf(uid)});
    }

    public static void updateSetting(Context context, String pkg, int uid, String key, int value) {
        // Makes sure the row exists, so the update below always has exactly one row to change; key
        // must be one of the table's column names.
        addGame(context, pkg, uid);
        ContentValues values = new ContentValues();
        values.put(key, value);
        db(context).update(TABLE, values, "package_name = ? AND package_uid = ?", new String[]{pkg, String.valueOf(uid)});
    }

    public static void insertSetting(Context context, String pkg, int uid, String key, int value) {
        updateSetting(context, pkg, uid, key, value);
    }

    public static void saveSetting(Context context, String pkg, int uid, String key, int value) {
        updateSetting(context, pkg, uid, key, value);
    }

    public static void saveIntSetting(Context context, String pkg, int uid, String key, int value) {
        updateSetting(context, pkg, uid, key, value);
    }

    public static void putSetting(Context context, String pkg, int uid, String key, int value) {
        updateSetting(context, pkg, uid, key, value);
    }

    public static List<String> getGameList(Context context) {
        List<String> list = new ArrayList<>();
        // Only flag 0 rows are listed; an error partway keeps the names read so far and is logged.
        try (Cursor cursor = query(context, 0)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
            }
        } catch (Exception e) {
            Log.e(TAG, "getGameList", e);
        }
        return list;
    }

    public static List<String> getGamePackages(Context context) {
        return getGameList(context);
    }

    public static List<String> getStoredGames(Context context) {
        return getGameList(context);
    }

    /** Packages never to be added to the game list automatically. */
    public static List<String> getGameExclusiveList() {
        return new ArrayList<>();
    }

    public static GameModeConfig getGameModeInfo(Context context, String pkg, int uid) {
        // Only a flag 0 row for this package and uid counts.
        try (Cursor cursor = querySettings(context, pkg, 0, uid)) {
            if (cursor.moveToFirst()) {
                return new GameModeConfig(pkg, uid, cursor.getInt(cursor.getColumnIndexOrThrow("game_gravity")), cursor.getString(cursor.getColumnIndexOrThrow("game_ratio")));
            }
        } catch (Exception e) {
            Log.e(TAG, "getGameModeInfo", e);
        }
        // Null also covers a game not in the list and any read error.
        return null;
    }

    public static GameModeConfig getGameModeConfig(Context context, String pkg, int uid) {
        GameModeConfig config = getGameModeInfo(context, pkg, uid);
        // isRatioSet is decided by GameModeConfig; when it is false the caller gets null, just as
        // for a missing game.
        return config != null && config.isRatioSet() ? config : null;
    }

    public static List<GameModeConfig> getGameModeInfoList(Context context) {
        List<GameModeConfig> list = new ArrayList<>();
        try (Cursor cursor = query(context, 0)) {
            while (cursor.moveToNext()) {
                list.add(new GameModeConfig(cursor.getString(cursor.getColumnIndexOrThrow("package_name")), cursor.getInt(cursor.getColumnIndexOrThrow("package_uid")), cursor.getInt(cursor.getColumnIndexOrThrow("game_gravity")), cursor.getString(cursor.getColumnIndexOrThrow("game_ratio"))));
            }
        } catch (Exception e) {
            Log.e(TAG, "getGameModeInfoList", e);
        }
        return list;
    }

    public static void saveGameModeInfo(Context context, GameModeConfig config) {
        // Creates the row if needed, then writes gravity and ratio together in one update.
        addGame(context, config.pkgName, config.uid);
        ContentValues values = new ContentValues();
        values.put("game_gravity", config.gravity);
        values.put("game_ratio", config.aspectRatio);
        db(context).update(TABLE, values, "package_name = ? AND package_uid = ?", new String[]{config.pkgName, String.valueOf(config.uid)});
    }

    public static void notifyError(Context context, String pkg, int uid, boolean read, int code) {
        // Only logs; nothing is retried or returned.
        Log.e(TAG, "game list " + (read ? "read" : "write") + " failed: " + pkg + " uid=" + uid + " code=" + code);
    }
}
