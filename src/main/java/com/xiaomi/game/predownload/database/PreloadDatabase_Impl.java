/*
 * Implements the Room database behind pre-download tasks, their resource files, per-game display
 * state and a single global config row, stored as four SQLite tables. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops, validates and opens that schema at version 1, then
 * hands it to the configured SQLite open helper factory. onOpen stores the opened database in
 * mDatabase and initializes invalidation tracking before any registered callback runs.
 * createInvalidationTracker lists the same four tables, so observers can follow changes to them.
 * The DAO is built lazily, once per database instance, and clearAllTables empties every table in
 * one transaction off the main thread.
 */
package com.xiaomi.game.predownload.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import app.download.store.PreloadDao;
import app.download.store.PreloadDao_Impl;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room's concrete database class: it turns the schema into SQL and checks, and shares one DAO
 * instance between all callers.
 */
public final class PreloadDatabase_Impl extends PreloadDatabase {
    /**
     * volatile so that a DAO assigned inside the synchronized block of getPreloadDao is fully
     * visible to threads reading it outside the lock.
     */
    private volatile PreloadDao preloadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1. The first string passed after this delegate is the identity hash, and
        // it must equal the value that createAllTables writes into room_master_table. When the
        // stored and expected hashes differ, Room refuses to open the file instead of reading rows
        // with a mismatched layout.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only extraInfo and pkgList may hold null; each other column is NOT NULL. These
                // flags must match the notNull arguments checked in onValidateSchema, or
                // validation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pre_download_task` (`taskId` INTEGER NOT NULL, `gameName` TEXT NOT NULL, `packageName` TEXT NOT NULL, `effectiveStartTime` INTEGER NOT NULL, `effectiveEndTime` INTEGER NOT NULL, `isTest` INTEGER NOT NULL, `isTencentGame` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `cdnPeriods` TEXT NOT NULL, `pkgVersion` TEXT NOT NULL, `token` TEXT NOT NULL, `extraInfo` TEXT, `pkgList` TEXT, `intervalFromTGPA` INTEGER NOT NULL, `status` INTEGER NOT NULL, `retryNum` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`taskId`))");
                // `desc` and `index` are SQL keywords, so the backticks are required. taskId has
                // no declared foreign key, so deleting a task row leaves its resource rows in
                // place. AUTOINCREMENT means an id is never reused, even after rows are deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pre_download_resource` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` INTEGER NOT NULL, `pkgName` TEXT NOT NULL, `desc` TEXT NOT NULL, `index` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `md5` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `path` TEXT, `downloadId` INTEGER NOT NULL, `downloadedBytes` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `status` INTEGER NOT NULL, `extra` TEXT)");
                // packageName is the primary key, so there is at most one row per package.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `preload_game_info` (`packageName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `showName` TEXT NOT NULL, `lastBindTime` INTEGER NOT NULL, `lastNotifyTime` INTEGER NOT NULL, `notShow` INTEGER NOT NULL, `btnStatus` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                // Keyed by id. Writing the same id twice has to replace or update the existing
                // row, because a plain insert would conflict on the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `global_config` (`id` INTEGER NOT NULL, `configJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps its schema fingerprint here; createAllTables runs only when the file
                // is first created.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 together with INSERT OR REPLACE keeps exactly one fingerprint
                // row, overwriting any earlier one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ee5290d940e3ae1229d9add8529ffa7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for destructive migration. All four tables go away, and createAllTables
                // rebuilds them empty afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `pre_download_task`");
                _db.execSQL("DROP TABLE IF EXISTS `pre_download_resource`");
                _db.execSQL("DROP TABLE IF EXISTS `preload_game_info`");
                _db.execSQL("DROP TABLE IF EXISTS `global_config`");
                // mCallbacks is null when no callback was registered on the builder. Each callback
                // is told about the destructive migration only after the tables are already
                // dropped.
                if (PreloadDatabase_Impl.this.mCallbacks != null) {
                    int _size = PreloadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // The cast assumes every registered callback is a RoomDatabase.Callback;
                        // an entry of any other type throws ClassCastException here.
                        RoomDatabase.Callback callback = (RoomDatabase.Callback)PreloadDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs once, right after createAllTables on a new file, so callbacks can seed rows
                // into the empty tables.
                if (PreloadDatabase_Impl.this.mCallbacks != null) {
                    int _size = PreloadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback)PreloadDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker initialized before user
                // callbacks run. A callback that queries or writes in onOpen therefore sees a
                // ready database.
                PreloadDatabase_Impl.this.mDatabase = _db;
                PreloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PreloadDatabase_Impl.this.mCallbacks != null) {
                    int _size = PreloadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback)PreloadDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onOpen(_db);
                    }
                }
            }

            // No work is needed before migrations run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any leftover Room FTS content-sync triggers after a migration. None of
                // the four tables here is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, a type affinity, notNull, its primary key position (0
                // means not part of the key), a default value and a source flag. For example,
                // taskId is primary key column 1 and extraInfo is nullable. The map capacity of 17
                // equals the column count.
                final HashMap<String, TableInfo.Column> _columnsPreDownloadTask = new HashMap<String, TableInfo.Column>(17);
                _columnsPreDownloadTask.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, 1));
                _columnsPreDownloadTask.put("gameName", new TableInfo.Column("gameName", "TEXT", true, 0, null, 1));
                _columnsPreDownloadTask.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                _columnsPreDownloadTask.put("effectiveStartTime", new TableInfo.Column("effectiveStartTime", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("effectiveEndTime", new TableInfo.Column("effectiveEndTime", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("isTest", new TableInfo.Column("isTest", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("isTencentGame", new TableInfo.Column("isTencentGame", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("cdnPeriods", new TableInfo.Column("cdnPeriods", "TEXT", true, 0, null, 1));
                _columnsPreDownloadTask.put("pkgVersion", new TableInfo.Column("pkgVersion", "TEXT", true, 0, null, 1));
                _columnsPreDownloadTask.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
                _columnsPreDownloadTask.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, 1));
                _columnsPreDownloadTask.put("pkgList", new TableInfo.Column("pkgList", "TEXT", false, 0, null, 1));
                _columnsPreDownloadTask.put("intervalFromTGPA", new TableInfo.Column("intervalFromTGPA", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("retryNum", new TableInfo.Column("retryNum", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadTask.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected for this table, so the expected
                // description holds empty sets.
                final HashSet<TableInfo.ForeignKey> _foreignKeysPreDownloadTask = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPreDownloadTask = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPreDownloadTask = new TableInfo("pre_download_task", _columnsPreDownloadTask, _foreignKeysPreDownloadTask, _indicesPreDownloadTask);
                // Reads the real layout of the existing file. If a column's type, nullability or
                // key position differs, equals fails and opening stops with the expected and found
                // descriptions.
                final TableInfo _existingPreDownloadTask = TableInfo.read(_db, "pre_download_task");
                if (!_infoPreDownloadTask.equals(_existingPreDownloadTask)) {
                    // Validation returns at the first mismatching table, so the message names only
                    // that one. The tables after it are not checked.
                    return new RoomOpenHelper.ValidationResult(false, "pre_download_task(com.xiaomi.game.predownload.model.PreDownloadTask).\n"
                            + " Expected:\n" + _infoPreDownloadTask + "\n"
                            + " Found:\n" + _existingPreDownloadTask);
                }
                // Same check for resources. id is the only primary key column, and path and extra
                // are its only nullable columns.
                final HashMap<String, TableInfo.Column> _columnsPreDownloadResource = new HashMap<String, TableInfo.Column>(15);
                _columnsPreDownloadResource.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPreDownloadResource.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 0, null, 1));
                _columnsPreDownloadResource.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, 1));
                _columnsPreDownloadResource.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
                _columnsPreDownloadResource.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                _columnsPreDownloadResource.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsPreDownloadResource.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsPreDownloadResource.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("downloadedBytes", new TableInfo.Column("downloadedBytes", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsPreDownloadResource.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPreDownloadResource = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPreDownloadResource = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPreDownloadResource = new TableInfo("pre_download_resource", _columnsPreDownloadResource, _foreignKeysPreDownloadResource, _indicesPreDownloadResource);
                final TableInfo _existingPreDownloadResource = TableInfo.read(_db, "pre_download_resource");
                if (!_infoPreDownloadResource.equals(_existingPreDownloadResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "pre_download_resource(com.xiaomi.game.predownload.model.PreDownloadResource).\n"
                            + " Expected:\n" + _infoPreDownloadResource + "\n"
                            + " Found:\n" + _existingPreDownloadResource);
                }
                // packageName is the key column, at position 1. Every game-info column must be NOT
                // NULL.
                final HashMap<String, TableInfo.Column> _columnsPreloadGameInfo = new HashMap<String, TableInfo.Column>(7);
                _columnsPreloadGameInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                _columnsPreloadGameInfo.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, 1));
                _columnsPreloadGameInfo.put("showName", new TableInfo.Column("showName", "TEXT", true, 0, null, 1));
                _columnsPreloadGameInfo.put("lastBindTime", new TableInfo.Column("lastBindTime", "INTEGER", true, 0, null, 1));
                _columnsPreloadGameInfo.put("lastNotifyTime", new TableInfo.Column("lastNotifyTime", "INTEGER", true, 0, null, 1));
                _columnsPreloadGameInfo.put("notShow", new TableInfo.Column("notShow", "INTEGER", true, 0, null, 1));
                _columnsPreloadGameInfo.put("btnStatus", new TableInfo.Column("btnStatus", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPreloadGameInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPreloadGameInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPreloadGameInfo = new TableInfo("preload_game_info", _columnsPreloadGameInfo, _foreignKeysPreloadGameInfo, _indicesPreloadGameInfo);
                final TableInfo _existingPreloadGameInfo = TableInfo.read(_db, "preload_game_info");
                if (!_infoPreloadGameInfo.equals(_existingPreloadGameInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "preload_game_info(com.xiaomi.game.predownload.model.PreloadGameInfo).\n"
                            + " Expected:\n" + _infoPreloadGameInfo + "\n"
                            + " Found:\n" + _existingPreloadGameInfo);
                }
                // Two columns: an integer key and a non-null JSON text.
                final HashMap<String, TableInfo.Column> _columnsGlobalConfig = new HashMap<String, TableInfo.Column>(2);
                _columnsGlobalConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsGlobalConfig.put("configJson", new TableInfo.Column("configJson", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGlobalConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGlobalConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGlobalConfig = new TableInfo("global_config", _columnsGlobalConfig, _foreignKeysGlobalConfig, _indicesGlobalConfig);
                final TableInfo _existingGlobalConfig = TableInfo.read(_db, "global_config");
                if (!_infoGlobalConfig.equals(_existingGlobalConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "global_config(com.xiaomi.game.predownload.model.GlobalConfigEntity).\n"
                            + " Expected:\n" + _infoGlobalConfig + "\n"
                            + " Found:\n" + _existingGlobalConfig);
                }
                // Reached only when all four tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2ee5290d940e3ae1229d9add8529ffa7", "03ed3fb0c5759bc0f26603603a337297");
        // The RoomOpenHelper is the callback, so create, upgrade and open events from SQLite are
        // routed into the delegate above. config.name selects the database file.
        final SupportSQLiteOpenHelper.Configuration _sqlite3HelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        // The factory from the configuration decides the concrete SQLite implementation.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqlite3HelperConfiguration);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no shadow tables and no views. The name array
        // is the set of tables whose changes observers can be notified about.
        HashMap hashMap = new HashMap(0);
        return new InvalidationTracker(this, hashMap, new HashMap(0), new String[]{"pre_download_task", "pre_download_resource", "preload_game_info", "global_config"});
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        // Opening the writable database can trigger creation or migration through the delegate
        // before the deletes run.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back, so either all four tables are emptied or none is.
            super.beginTransaction();
            // No foreign keys are declared, so the delete order does not matter. DELETE does not
            // reset the AUTOINCREMENT counter, so new resource ids continue from the last value
            // used.
            _db.execSQL("DELETE FROM `pre_download_task`");
            _db.execSQL("DELETE FROM `pre_download_resource`");
            _db.execSQL("DELETE FROM `preload_game_info`");
            _db.execSQL("DELETE FROM `global_config`");
            // Marks the transaction for commit; the commit itself happens in endTransaction.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO class to the type converters its generated code needs. Room uses this to
        // check that those converters were supplied when the database was built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PreloadDao.class, PreloadDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public PreloadDao getPreloadDao() {
        // Fast path with no lock once the DAO exists.
        if (preloadDao != null) {
            return preloadDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one PreloadDao_Impl.
                if(preloadDao == null) {
                    preloadDao = new PreloadDao_Impl(this);
                }
                return preloadDao;
            }
        }
    }
}
