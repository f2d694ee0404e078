package app.download.store;

import U.F_2;
import U.f_2;
import U.h_2;
import U.x_2;

import app.download.model.DownloadConfig;
import model.PreDownloadResource;
import app.download.model.PreDownloadTask;
import model.PreloadGameInfo;
import model.TaskConfig;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for four tables: pre_download_task, pre_download_resource, preload_game_info and
 * global_config. Each write runs between database.h() and database.q(), with q() in a finally
 * block. Each read closes its cursor and releases its query in finally.
 */
public final class PreloadDao_Impl implements PreloadDao {
    private final x_2 database;
    private final h_2 taskInsertAdapter;
    private final h_2 resourceInsertAdapter;
    private final h_2 gameInfoInsertAdapter;
    private final h_2 configInsertAdapter;
    private final f_2 taskUpdateAdapter;
    private final f_2 resourceUpdateAdapter;
    private final f_2 gameInfoUpdateAdapter;
    private final F_2 deleteTaskStatement;
    private final F_2 incrementRetryStatement;
    private final F_2 updateTaskStatusStatement;
    private final F_2 updateIntervalStatement;
    private final F_2 deleteAllTasksStatement;
    private final F_2 updateResourceProgressStatement;
    private final F_2 updateResourceStatusStatement;
    private final F_2 deleteResourcesByTaskStatement;
    private final F_2 deleteAllResourcesStatement;
    private final F_2 deleteGameInfoStatement;
    private final F_2 deleteAllGameInfoStatement;
    private final F_2 updateBtnStatusStatement;
    private final F_2 updateLastNotifyStatement;
    private final F_2 updateNotShowStatement;
    private final F_2 updateLastBindStatement;

    public PreloadDao_Impl(final x_2 database) {
        this.database = database;
        this.taskInsertAdapter = new h_2(database) {
            @Override
            public String e() {
                // When the new row clashes on a key, INSERT OR REPLACE deletes the old row first.
                // Inserting a task with an existing taskId therefore overwrites every column, not
                // just the changed ones. The 17 columns map one to one onto positions 1 to 17 in
                // bindTask, so any change to this list has to be mirrored there.
                return "INSERT OR REPLACE INTO `pre_download_task` (`taskId`,`gameName`,`packageName`,`effectiveStartTime`,`effectiveEndTime`,`isTest`,`isTencentGame`,`timeStamp`,`cdnPeriods`,`pkgVersion`,`token`,`extraInfo`,`pkgList`,`intervalFromTGPA`,`status`,`retryNum`,`rank`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindTask(stmt, (PreDownloadTask) value);
            }
        };
        this.resourceInsertAdapter = new h_2(database) {
            @Override
            public String e() {
                // nullif(?, 0) turns an id of 0 into NULL, so a resource that has no id yet is
                // never stored under id 0. For example, id 0 is written as NULL and id 42 as 42.
                // If id is the table's integer primary key, SQLite then picks the next free value.
                // The other 14 placeholders take positions 2 to 15 in bindResource. `desc` and
                // `index` are quoted because both are SQL keywords.
                return "INSERT OR REPLACE INTO `pre_download_resource` (`id`,`taskId`,`pkgName`,`desc`,`index`,`fileName`,`md5`,`size`,`url`,`path`,`downloadId`,`downloadedBytes`,`totalBytes`,`status`,`extra`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindResource(stmt, (PreDownloadResource) value);
            }
        };
        this.gameInfoInsertAdapter = new h_2(database) {
            @Override
            public String e() {
                // When a new row clashes on a key, the old row is replaced whole. That includes
                // lastBindTime, lastNotifyTime, notShow and btnStatus, so saving a fresh
                // PreloadGameInfo discards flags set earlier through the single-column updates
                // below.
                return "INSERT OR REPLACE INTO `preload_game_info` (`packageName`,`versionCode`,`showName`,`lastBindTime`,`lastNotifyTime`,`notShow`,`btnStatus`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindGameInfo(stmt, (PreloadGameInfo) value);
            }
        };
        this.configInsertAdapter = new h_2(database) {
            @Override
            public String e() {
                // getConfig only ever reads the row with id 0. A DownloadConfig saved under any
                // other id is stored but never returned.
                return "INSERT OR REPLACE INTO `global_config` (`id`,`configJson`) VALUES (?,?)";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindConfig(stmt, (DownloadConfig) value);
            }
        };
        this.taskUpdateAdapter = new f_2(database) {
            @Override
            public String e() {
                // There are 17 SET values plus the WHERE key, so 18 placeholders. bindTaskUpdate
                // binds the object's taskId at both 1 and 18, so this update never moves a row to
                // a different taskId. A task whose taskId has no stored row changes nothing. OR
                // ABORT means a constraint violation stops this statement and undoes what it
                // changed.
                return "UPDATE OR ABORT `pre_download_task` SET `taskId` = ?,`gameName` = ?,`packageName` = ?,`effectiveStartTime` = ?,`effectiveEndTime` = ?,`isTest` = ?,`isTencentGame` = ?,`timeStamp` = ?,`cdnPeriods` = ?,`pkgVersion` = ?,`token` = ?,`extraInfo` = ?,`pkgList` = ?,`intervalFromTGPA` = ?,`status` = ?,`retryNum` = ?,`rank` = ? WHERE `taskId` = ?";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindTaskUpdate(stmt, (PreDownloadTask) value);
            }
        };
        this.resourceUpdateAdapter = new f_2(database) {
            @Override
            public String e() {
                // This follows the task update: 15 SET values, then the WHERE id at position 16.
                // An id that has no stored row makes the update change nothing.
                return "UPDATE OR ABORT `pre_download_resource` SET `id` = ?,`taskId` = ?,`pkgName` = ?,`desc` = ?,`index` = ?,`fileName` = ?,`md5` = ?,`size` = ?,`url` = ?,`path` = ?,`downloadId` = ?,`downloadedBytes` = ?,`totalBytes` = ?,`status` = ?,`extra` = ? WHERE `id` = ?";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindResourceUpdate(stmt, (PreDownloadResource) value);
            }
        };
        this.gameInfoUpdateAdapter = new f_2(database) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `preload_game_info` SET `packageName` = ?,`versionCode` = ?,`showName` = ?,`lastBindTime` = ?,`lastNotifyTime` = ?,`notShow` = ?,`btnStatus` = ? WHERE `packageName` = ?";
            }

            @Override
            public void j(final d0.h_2 stmt, final Object value) {
                PreloadDao_Impl.this.bindGameInfoUpdate(stmt, (PreloadGameInfo) value);
            }
        };
        this.deleteTaskStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM pre_download_task WHERE taskId = ?";
            }
        };
        this.incrementRetryStatement = new F_2(database) {
            @Override
            public String e() {
                // The increment happens in SQL, so retryNum doesn't have to be read first. For
                // example, 2 becomes 3. An unknown taskId changes nothing. A later updateRecord
                // with an older PreDownloadTask still writes that object's retryNum back over this
                // value.
                return "UPDATE pre_download_task SET retryNum = retryNum + 1 WHERE taskId = ?";
            }
        };
        this.updateTaskStatusStatement = new F_2(database) {
            @Override
            public String e() {
                return "UPDATE pre_download_task SET status = ? WHERE taskId = ?";
            }
        };
        this.updateIntervalStatement = new F_2(database) {
            @Override
            public String e() {
                return "UPDATE pre_download_task SET intervalFromTGPA = ? WHERE taskId = ?";
            }
        };
        this.deleteAllTasksStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM pre_download_task";
            }
        };
        this.updateResourceProgressStatement = new F_2(database) {
            @Override
            public String e() {
                return "\n        UPDATE pre_download_resource \n        SET downloadedBytes = ?,\n            totalBytes = ?,\n            status = ?\n        WHERE downloadId = ?\n    ";
            }
        };
        this.updateResourceStatusStatement = new F_2(database) {
            @Override
            public String e() {
                // A row must match taskId, md5 and fileName together. If md5 or fileName is bound
                // as NULL, no row matches, because = NULL is never true in SQL.
                return "\n        UPDATE pre_download_resource \n        SET status = ?\n        WHERE taskId = ? AND md5 = ? AND fileName = ?\n    ";
            }
        };
        this.deleteResourcesByTaskStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM pre_download_resource WHERE taskId = ?";
            }
        };
        this.deleteAllResourcesStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM pre_download_resource";
            }
        };
        this.deleteGameInfoStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM preload_game_info WHERE packageName = ?";
            }
        };
        this.deleteAllGameInfoStatement = new F_2(database) {
            @Override
            public String e() {
                return "DELETE FROM preload_game_info";
            }
        };
        // Each of the four statements below sets one column of preload_game_info by packageName
        // and leaves the rest of the row as it was.
        this.updateBtnStatusStatement = new F_2(database) {
            @Override
            public String e() {
                return "\n        UPDATE preload_game_info \n        SET btnStatus = ? \n        WHERE packageName = ?\n    ";
            }
        };
        this.updateLastNotifyStatement = new F_2(database) {
            @Override
            public String e() {
                return "\n        UPDATE preload_game_info \n        SET lastNotifyTime = ?\n        WHERE packageName = ?\n    ";
            }
        };
        this.updateNotShowStatement = new F_2(database) {
            @Override
            public String e() {
                return "\n        UPDATE preload_game_info \n        SET notShow = ?\n        WHERE packageName = ?\n    ";
            }
        };
        this.updateLastBindStatement = new F_2(database) {
            @Override
            public String e() {
                return "\n        UPDATE preload_game_info \n        SET lastBindTime = ?\n        WHERE packageName = ?\n    ";
            }
        };
    }

    /**
     * Stores a PreDownloadTask through INSERT OR REPLACE. An existing row with the same key is
     * replaced in full.
     */
    @Override
    public void insertRecord(final PreDownloadTask task) {
        database.g();
        database.h();
        try {
            taskInsertAdapter.k(task);
            database.S();
        } finally {
            // q() sits in finally, so it runs even when k() or S() throws. On that path S() is
            // skipped.
            database.q();
        }
    }

    /**
     * Stores a PreDownloadResource through the nullif insert, so an item whose id is 0 is written
     * with a NULL id.
     */
    @Override
    public void insertTask(final PreDownloadResource item) {
        database.g();
        database.h();
        try {
            resourceInsertAdapter.k(item);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * Updates the preload_game_info row keyed by the object's packageName. When no row has that
     * name, nothing is written; saveItem would insert one instead.
     */
    @Override
    public void updateItem(final PreloadGameInfo notice) {
        database.g();
        database.h();
        try {
            gameInfoUpdateAdapter.k(notice);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * Rewrites all 17 task columns from the object, status and retryNum included. Values set
     * earlier through updateTaskStatus or incrementRetry are replaced by whatever this object
     * holds.
     */
    @Override
    public void updateRecord(final PreDownloadTask task) {
        database.g();
        database.h();
        try {
            taskUpdateAdapter.k(task);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * Rewrites every resource column from the object, including downloadedBytes, totalBytes and
     * status. A row changes only if its id equals item.getId().
     */
    @Override
    public void updateTask(final PreDownloadResource item) {
        database.g();
        database.h();
        try {
            resourceUpdateAdapter.k(item);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * This statement only touches pre_download_task. Resource rows with the same taskId are
     * deleted through deleteRecord.
     */
    @Override
    public void deleteTask(final long taskId) {
        database.g();
        final d0.h_2 stmt = deleteTaskStatement.b();
        stmt.e(1, taskId);
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            // h(stmt) runs after q() on every path, including when n() throws.
            deleteTaskStatement.h(stmt);
        }
    }

    @Override
    public void updateTaskStatus(final long taskId, final int status) {
        database.g();
        final d0.h_2 stmt = updateTaskStatusStatement.b();
        // Position 1 is status and position 2 is taskId, matching the placeholder order in SET
        // status = ? WHERE taskId = ?.
        int _argIndex = 1;
        stmt.e(_argIndex, status);
        _argIndex = 2;
        stmt.e(_argIndex, taskId);
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateTaskStatusStatement.h(stmt);
        }
    }

    /**
     * Sets status on every resource row that matches taskId, md5 and fileName. No LIMIT applies,
     * so several rows can change at once.
     */
    @Override
    public void updateTaskInfo(final int status, final long taskId, final String md5,
                               final String fileName) {
        database.g();
        final d0.h_2 stmt = updateResourceStatusStatement.b();
        int _argIndex = 1;
        stmt.e(_argIndex, status);
        _argIndex = 2;
        stmt.e(_argIndex, taskId);
        _argIndex = 3;
        if (md5 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, md5);
        }
        _argIndex = 4;
        if (fileName == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, fileName);
        }
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateResourceStatusStatement.h(stmt);
        }
    }

    @Override
    public void updateTimestamp(final long timeStamp, final long taskId) {
        database.g();
        final d0.h_2 stmt = updateIntervalStatement.b();
        int _argIndex = 1;
        stmt.e(_argIndex, taskId);
        _argIndex = 2;
        stmt.e(_argIndex, timeStamp);
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateIntervalStatement.h(stmt);
        }
    }

    @Override
    public void incrementRetry(final long taskId) {
        database.g();
        final d0.h_2 stmt = incrementRetryStatement.b();
        int _argIndex = 1;
        stmt.e(_argIndex, taskId);
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            incrementRetryStatement.h(stmt);
        }
    }

    /**
     * Removes every row of pre_download_task. preload_game_info and global_config are untouched.
     */
    @Override
    public void deleteAllTasks() {
        database.g();
        final d0.h_2 stmt = deleteAllTasksStatement.b();
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            deleteAllTasksStatement.h(stmt);
        }
    }

    /**
     * Empties pre_download_resource only. Tasks, game info and config are kept.
     */
    @Override
    public void clearCache() {
        database.g();
        final d0.h_2 stmt = deleteAllResourcesStatement.b();
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            deleteAllResourcesStatement.h(stmt);
        }
    }

    /**
     * Returns null when there is no row with id 0, so callers have to handle a missing config.
     * Even in a non-null result, configJson may still be null.
     */
    @Override
    public DownloadConfig getConfig() {
        final String _sql = "SELECT * FROM global_config WHERE id = 0 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before reading, so the column order of
            // SELECT * doesn't matter.
            final int _cursorIndexOfId = a0.a_2.e(_cursor, "id");
            final int _cursorIndexOfConfigJson = a0.a_2.e(_cursor, "configJson");
            final DownloadConfig _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpConfigJson;
                // isNull is checked before getString, so a NULL configJson becomes null in the
                // result.
                if (_cursor.isNull(_cursorIndexOfConfigJson)) {
                    _tmpConfigJson = null;
                } else {
                    _tmpConfigJson = _cursor.getString(_cursorIndexOfConfigJson);
                }
                _result = new DownloadConfig(_tmpId, _tmpConfigJson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor close and the query release both run on every path, including a throw
            // while a row is being read. The query must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no task has this taskId. LIMIT 1 keeps only the first row.
     */
    @Override
    public PreDownloadTask findRecordById(final long taskId) {
        final String _sql = "SELECT * FROM pre_download_task WHERE taskId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = a0.a_2.e(_cursor, "taskId");
            final int _cursorIndexOfGameName = a0.a_2.e(_cursor, "gameName");
            final int _cursorIndexOfPackageName = a0.a_2.e(_cursor, "packageName");
            final int _cursorIndexOfEffectiveStartTime = a0.a_2.e(_cursor, "effectiveStartTime");
            final int _cursorIndexOfEffectiveEndTime = a0.a_2.e(_cursor, "effectiveEndTime");
            final int _cursorIndexOfIsTest = a0.a_2.e(_cursor, "isTest");
            final int _cursorIndexOfIsTencentGame = a0.a_2.e(_cursor, "isTencentGame");
            final int _cursorIndexOfTimeStamp = a0.a_2.e(_cursor, "timeStamp");
            final int _cursorIndexOfCdnPeriods = a0.a_2.e(_cursor, "cdnPeriods");
            final int _cursorIndexOfPkgVersion = a0.a_2.e(_cursor, "pkgVersion");
            final int _cursorIndexOfToken = a0.a_2.e(_cursor, "token");
            final int _cursorIndexOfExtraInfo = a0.a_2.e(_cursor, "extraInfo");
            final int _cursorIndexOfPkgList = a0.a_2.e(_cursor, "pkgList");
            final int _cursorIndexOfIntervalFromTGPA = a0.a_2.e(_cursor, "intervalFromTGPA");
            final int _cursorIndexOfStatus = a0.a_2.e(_cursor, "status");
            final int _cursorIndexOfRetryNum = a0.a_2.e(_cursor, "retryNum");
            final int _cursorIndexOfRank = a0.a_2.e(_cursor, "rank");
            final PreDownloadTask _result;
            if (_cursor.moveToFirst()) {
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                final String _tmpGameName;
                if (_cursor.isNull(_cursorIndexOfGameName)) {
                    _tmpGameName = null;
                } else {
                    _tmpGameName = _cursor.getString(_cursorIndexOfGameName);
                }
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final long _tmpEffectiveStartTime;
                _tmpEffectiveStartTime = _cursor.getLong(_cursorIndexOfEffectiveStartTime);
                final long _tmpEffectiveEndTime;
                _tmpEffectiveEndTime = _cursor.getLong(_cursorIndexOfEffectiveEndTime);
                final boolean _tmpIsTest;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTest);
                // Any non-zero integer reads as true, so a stored 2 is true and only 0 is false.
                _tmpIsTest = _tmp != 0;
                final boolean _tmpIsTencentGame;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTencentGame);
                _tmpIsTencentGame = _tmp_1 != 0;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                final List _tmpCdnPeriods;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCdnPeriods)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCdnPeriods);
                }
                // A NULL column is passed to DownloadJsonConverter as null rather than being
                // replaced by an empty list here. The same holds for extraInfo and pkgList below.
                _tmpCdnPeriods = DownloadJsonConverter.jsonToTimePeriodList(_tmp_2);
                final String _tmpPkgVersion;
                if (_cursor.isNull(_cursorIndexOfPkgVersion)) {
                    _tmpPkgVersion = null;
                } else {
                    _tmpPkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
                }
                final String _tmpToken;
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final TaskConfig _tmpExtraInfo;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _tmpExtraInfo = DownloadJsonConverter.jsonToTaskConfig(_tmp_3);
                final List _tmpPkgList;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPkgList)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfPkgList);
                }
                _tmpPkgList = DownloadJsonConverter.jsonToTaskList(_tmp_4);
                final long _tmpIntervalFromTGPA;
                _tmpIntervalFromTGPA = _cursor.getLong(_cursorIndexOfIntervalFromTGPA);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final int _tmpRetryNum;
                _tmpRetryNum = _cursor.getInt(_cursorIndexOfRetryNum);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                // Arguments follow the PreDownloadTask constructor's parameter order, not the
                // order the cursor returned the columns in.
                _result = new PreDownloadTask(_tmpTaskId, _tmpGameName, _tmpPackageName, _tmpEffectiveStartTime, _tmpEffectiveEndTime, _tmpIsTest, _tmpIsTencentGame, _tmpTimeStamp, _tmpCdnPeriods, _tmpPkgVersion, _tmpToken, _tmpExtraInfo, _tmpPkgList, _tmpIntervalFromTGPA, _tmpStatus, _tmpRetryNum, _tmpRank);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null name is bound as NULL, and packageName = NULL matches nothing, so the result is null.
     */
    @Override
    public PreloadGameInfo findItemByName(final String name) {
        final String _sql = "SELECT * FROM preload_game_info WHERE packageName = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = a0.a_2.e(_cursor, "packageName");
            final int _cursorIndexOfVersionCode = a0.a_2.e(_cursor, "versionCode");
            final int _cursorIndexOfShowName = a0.a_2.e(_cursor, "showName");
            final int _cursorIndexOfLastBindTime = a0.a_2.e(_cursor, "lastBindTime");
            final int _cursorIndexOfLastNotifyTime = a0.a_2.e(_cursor, "lastNotifyTime");
            final int _cursorIndexOfNotShow = a0.a_2.e(_cursor, "notShow");
            final int _cursorIndexOfBtnStatus = a0.a_2.e(_cursor, "btnStatus");
            final PreloadGameInfo _result;
            if (_cursor.moveToFirst()) {
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final long _tmpVersionCode;
                _tmpVersionCode = _cursor.getLong(_cursorIndexOfVersionCode);
                final String _tmpShowName;
                if (_cursor.isNull(_cursorIndexOfShowName)) {
                    _tmpShowName = null;
                } else {
                    _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
                }
                final long _tmpLastBindTime;
                _tmpLastBindTime = _cursor.getLong(_cursorIndexOfLastBindTime);
                final long _tmpLastNotifyTime;
                _tmpLastNotifyTime = _cursor.getLong(_cursorIndexOfLastNotifyTime);
                final boolean _tmpNotShow;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotShow);
                _tmpNotShow = _tmp != 0;
                final boolean _tmpBtnStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBtnStatus);
                _tmpBtnStatus = _tmp_1 != 0;
                _result = new PreloadGameInfo(_tmpPackageName, _tmpVersionCode, _tmpShowName, _tmpLastBindTime, _tmpLastNotifyTime, _tmpNotShow, _tmpBtnStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads btnStatus from preload_game_info. The result is true only when a row exists for the
     * name and its btnStatus is non-zero. A missing row, or a null name, gives false. There is no
     * LIMIT, so only the first row the cursor returns is read.
     */
    @Override
    public boolean hasTask(final String name) {
        final String _sql = "\n        SELECT btnStatus FROM preload_game_info\n        WHERE packageName = ?\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Index 0 refers to the only column this query selects.
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows are ordered by rank, ascending. Rows with equal rank come back in no guaranteed order.
     * An empty table yields an empty list, never null.
     */
    @Override
    public List<PreDownloadTask> listAllTasks() {
        final String _sql = "SELECT * FROM pre_download_task ORDER BY rank ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = a0.a_2.e(_cursor, "taskId");
            final int _cursorIndexOfGameName = a0.a_2.e(_cursor, "gameName");
            final int _cursorIndexOfPackageName = a0.a_2.e(_cursor, "packageName");
            final int _cursorIndexOfEffectiveStartTime = a0.a_2.e(_cursor, "effectiveStartTime");
            final int _cursorIndexOfEffectiveEndTime = a0.a_2.e(_cursor, "effectiveEndTime");
            final int _cursorIndexOfIsTest = a0.a_2.e(_cursor, "isTest");
            final int _cursorIndexOfIsTencentGame = a0.a_2.e(_cursor, "isTencentGame");
            final int _cursorIndexOfTimeStamp = a0.a_2.e(_cursor, "timeStamp");
            final int _cursorIndexOfCdnPeriods = a0.a_2.e(_cursor, "cdnPeriods");
            final int _cursorIndexOfPkgVersion = a0.a_2.e(_cursor, "pkgVersion");
            final int _cursorIndexOfToken = a0.a_2.e(_cursor, "token");
            final int _cursorIndexOfExtraInfo = a0.a_2.e(_cursor, "extraInfo");
            final int _cursorIndexOfPkgList = a0.a_2.e(_cursor, "pkgList");
            final int _cursorIndexOfIntervalFromTGPA = a0.a_2.e(_cursor, "intervalFromTGPA");
            final int _cursorIndexOfStatus = a0.a_2.e(_cursor, "status");
            final int _cursorIndexOfRetryNum = a0.a_2.e(_cursor, "retryNum");
            final int _cursorIndexOfRank = a0.a_2.e(_cursor, "rank");
            // getCount() presizes the list to the row count, so adding rows never has to grow it.
            final List<PreDownloadTask> _result = new ArrayList<PreDownloadTask>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreDownloadTask _item;
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                final String _tmpGameName;
                if (_cursor.isNull(_cursorIndexOfGameName)) {
                    _tmpGameName = null;
                } else {
                    _tmpGameName = _cursor.getString(_cursorIndexOfGameName);
                }
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final long _tmpEffectiveStartTime;
                _tmpEffectiveStartTime = _cursor.getLong(_cursorIndexOfEffectiveStartTime);
                final long _tmpEffectiveEndTime;
                _tmpEffectiveEndTime = _cursor.getLong(_cursorIndexOfEffectiveEndTime);
                final boolean _tmpIsTest;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTest);
                _tmpIsTest = _tmp != 0;
                final boolean _tmpIsTencentGame;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTencentGame);
                _tmpIsTencentGame = _tmp_1 != 0;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                final List _tmpCdnPeriods;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCdnPeriods)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCdnPeriods);
                }
                _tmpCdnPeriods = DownloadJsonConverter.jsonToTimePeriodList(_tmp_2);
                final String _tmpPkgVersion;
                if (_cursor.isNull(_cursorIndexOfPkgVersion)) {
                    _tmpPkgVersion = null;
                } else {
                    _tmpPkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
                }
                final String _tmpToken;
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final TaskConfig _tmpExtraInfo;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _tmpExtraInfo = DownloadJsonConverter.jsonToTaskConfig(_tmp_3);
                final List _tmpPkgList;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPkgList)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfPkgList);
                }
                _tmpPkgList = DownloadJsonConverter.jsonToTaskList(_tmp_4);
                final long _tmpIntervalFromTGPA;
                _tmpIntervalFromTGPA = _cursor.getLong(_cursorIndexOfIntervalFromTGPA);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final int _tmpRetryNum;
                _tmpRetryNum = _cursor.getInt(_cursorIndexOfRetryNum);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                _item = new PreDownloadTask(_tmpTaskId, _tmpGameName, _tmpPackageName, _tmpEffectiveStartTime, _tmpEffectiveEndTime, _tmpIsTest, _tmpIsTencentGame, _tmpTimeStamp, _tmpCdnPeriods, _tmpPkgVersion, _tmpToken, _tmpExtraInfo, _tmpPkgList, _tmpIntervalFromTGPA, _tmpStatus, _tmpRetryNum, _tmpRank);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every preload_game_info row, with no filter and no ORDER BY. An empty table yields
     * an empty list.
     */
    @Override
    public List<PreloadGameInfo> listTasksInProgress() {
        final String _sql = "SELECT * FROM preload_game_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = a0.a_2.e(_cursor, "packageName");
            final int _cursorIndexOfVersionCode = a0.a_2.e(_cursor, "versionCode");
            final int _cursorIndexOfShowName = a0.a_2.e(_cursor, "showName");
            final int _cursorIndexOfLastBindTime = a0.a_2.e(_cursor, "lastBindTime");
            final int _cursorIndexOfLastNotifyTime = a0.a_2.e(_cursor, "lastNotifyTime");
            final int _cursorIndexOfNotShow = a0.a_2.e(_cursor, "notShow");
            final int _cursorIndexOfBtnStatus = a0.a_2.e(_cursor, "btnStatus");
            final List<PreloadGameInfo> _result = new ArrayList<PreloadGameInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreloadGameInfo _item;
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final long _tmpVersionCode;
                _tmpVersionCode = _cursor.getLong(_cursorIndexOfVersionCode);
                final String _tmpShowName;
                if (_cursor.isNull(_cursorIndexOfShowName)) {
                    _tmpShowName = null;
                } else {
                    _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
                }
                final long _tmpLastBindTime;
                _tmpLastBindTime = _cursor.getLong(_cursorIndexOfLastBindTime);
                final long _tmpLastNotifyTime;
                _tmpLastNotifyTime = _cursor.getLong(_cursorIndexOfLastNotifyTime);
                final boolean _tmpNotShow;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotShow);
                _tmpNotShow = _tmp != 0;
                final boolean _tmpBtnStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBtnStatus);
                _tmpBtnStatus = _tmp_1 != 0;
                _item = new PreloadGameInfo(_tmpPackageName, _tmpVersionCode, _tmpShowName, _tmpLastBindTime, _tmpLastNotifyTime, _tmpNotShow, _tmpBtnStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows are ordered by `index`, which needs backticks because INDEX is an SQL keyword. An
     * unknown taskId yields an empty list.
     */
    @Override
    public List<PreDownloadResource> listRecordsByTask(final long taskId) {
        final String _sql = "SELECT * FROM pre_download_resource WHERE taskId = ? ORDER BY `index`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a0.a_2.e(_cursor, "id");
            final int _cursorIndexOfTaskId = a0.a_2.e(_cursor, "taskId");
            final int _cursorIndexOfPkgName = a0.a_2.e(_cursor, "pkgName");
            final int _cursorIndexOfDesc = a0.a_2.e(_cursor, "desc");
            final int _cursorIndexOfIndex = a0.a_2.e(_cursor, "index");
            final int _cursorIndexOfFileName = a0.a_2.e(_cursor, "fileName");
            final int _cursorIndexOfMd5 = a0.a_2.e(_cursor, "md5");
            final int _cursorIndexOfSize = a0.a_2.e(_cursor, "size");
            final int _cursorIndexOfUrl = a0.a_2.e(_cursor, "url");
            final int _cursorIndexOfPath = a0.a_2.e(_cursor, "path");
            final int _cursorIndexOfDownloadId = a0.a_2.e(_cursor, "downloadId");
            final int _cursorIndexOfDownloadedBytes = a0.a_2.e(_cursor, "downloadedBytes");
            final int _cursorIndexOfTotalBytes = a0.a_2.e(_cursor, "totalBytes");
            final int _cursorIndexOfStatus = a0.a_2.e(_cursor, "status");
            final int _cursorIndexOfExtra = a0.a_2.e(_cursor, "extra");
            final List<PreDownloadResource> _result = new ArrayList<PreDownloadResource>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreDownloadResource _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                final String _tmpPkgName;
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _tmpPkgName = null;
                } else {
                    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final long _tmpDownloadId;
                _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                final long _tmpDownloadedBytes;
                _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item = new PreDownloadResource(_tmpId, _tmpTaskId, _tmpPkgName, _tmpDesc, _tmpIndex, _tmpFileName, _tmpMd5, _tmpSize, _tmpUrl, _tmpPath, _tmpDownloadId, _tmpDownloadedBytes, _tmpTotalBytes, _tmpStatus, _tmpExtra);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first matching row only. Nothing in this query stops several rows from sharing
     * taskId, md5 and fileName, and with no ORDER BY, which one comes first is not defined. A null
     * md5 or fileName always yields null, because = NULL never matches.
     */
    @Override
    public PreDownloadResource queryTask(final long taskId, final String md5, final String fileName) {
        final String _sql = "SELECT * FROM pre_download_resource WHERE taskId = ? AND md5 = ? AND fileName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        _argIndex = 2;
        if (md5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, md5);
        }
        _argIndex = 3;
        if (fileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileName);
        }
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a0.a_2.e(_cursor, "id");
            final int _cursorIndexOfTaskId = a0.a_2.e(_cursor, "taskId");
            final int _cursorIndexOfPkgName = a0.a_2.e(_cursor, "pkgName");
            final int _cursorIndexOfDesc = a0.a_2.e(_cursor, "desc");
            final int _cursorIndexOfIndex = a0.a_2.e(_cursor, "index");
            final int _cursorIndexOfFileName = a0.a_2.e(_cursor, "fileName");
            final int _cursorIndexOfMd5 = a0.a_2.e(_cursor, "md5");
            final int _cursorIndexOfSize = a0.a_2.e(_cursor, "size");
            final int _cursorIndexOfUrl = a0.a_2.e(_cursor, "url");
            final int _cursorIndexOfPath = a0.a_2.e(_cursor, "path");
            final int _cursorIndexOfDownloadId = a0.a_2.e(_cursor, "downloadId");
            final int _cursorIndexOfDownloadedBytes = a0.a_2.e(_cursor, "downloadedBytes");
            final int _cursorIndexOfTotalBytes = a0.a_2.e(_cursor, "totalBytes");
            final int _cursorIndexOfStatus = a0.a_2.e(_cursor, "status");
            final int _cursorIndexOfExtra = a0.a_2.e(_cursor, "extra");
            final PreDownloadResource _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                final String _tmpPkgName;
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _tmpPkgName = null;
                } else {
                    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final long _tmpDownloadId;
                _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                final long _tmpDownloadedBytes;
                _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _result = new PreDownloadResource(_tmpId, _tmpTaskId, _tmpPkgName, _tmpDesc, _tmpIndex, _tmpFileName, _tmpMd5, _tmpSize, _tmpUrl, _tmpPath, _tmpDownloadId, _tmpDownloadedBytes, _tmpTotalBytes, _tmpStatus, _tmpExtra);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every resource row for the task. The task row itself stays.
     */
    @Override
    public void deleteRecord(final long taskId) {
        database.g();
        final d0.h_2 stmt = deleteResourcesByTaskStatement.b();
        int _argIndex = 1;
        stmt.e(_argIndex, taskId);
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            deleteResourcesByTaskStatement.h(stmt);
        }
    }

    /**
     * Removes the preload_game_info row for the package. A null pkgName deletes nothing.
     */
    @Override
    public void deleteByPkg(final String pkgName) {
        database.g();
        final d0.h_2 stmt = deleteGameInfoStatement.b();
        int _argIndex = 1;
        if (pkgName == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, pkgName);
        }
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            deleteGameInfoStatement.h(stmt);
        }
    }

    @Override
    public void deleteAllGameInfo() {
        database.g();
        final d0.h_2 stmt = deleteAllGameInfoStatement.b();
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            deleteAllGameInfoStatement.h(stmt);
        }
    }

    /**
     * Stores true as 1 and false as 0, and hasTask reads this back. An unknown or null pkgName
     * matches no row, so nothing changes.
     */
    @Override
    public void updateBtnStatus(final String pkgName, final boolean btnStatus) {
        database.g();
        final d0.h_2 stmt = updateBtnStatusStatement.b();
        int _argIndex = 1;
        final int _tmp;
        _tmp = btnStatus ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, pkgName);
        }
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateBtnStatusStatement.h(stmt);
        }
    }

    /**
     * Reads notShow, the column setAllowNetwork writes. A missing row or a null pkgName gives
     * false.
     */
    @Override
    public boolean isPending(final String pkgName) {
        final String _sql = "\n        SELECT notShow FROM preload_game_info\n        WHERE packageName = ?\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pkgName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgName);
        }
        database.g();
        final Cursor _cursor = a0.b_2.f(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Changes only lastNotifyTime, storing the value as given. An unknown or null pkgName changes
     * nothing.
     */
    @Override
    public void updateLastNotifyTime(final String pkgName, final long lastNotifyTime) {
        database.g();
        final d0.h_2 stmt = updateLastNotifyStatement.b();
        int _argIndex = 1;
        stmt.e(_argIndex, lastNotifyTime);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, pkgName);
        }
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateLastNotifyStatement.h(stmt);
        }
    }

    /**
     * Writes isAllowed into the notShow column, true as 1 and false as 0. isPending returns this
     * value later. An unknown or null pkgName changes nothing.
     */
    @Override
    public void setAllowNetwork(final String pkgName, final boolean isAllowed) {
        database.g();
        final d0.h_2 stmt = updateNotShowStatement.b();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isAllowed ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, pkgName);
        }
        database.h();
        try {
            stmt.n();
            database.S();
        } finally {
            database.q();
            updateNotShowStatement.h(stmt);
        }
    }

    /**
     * Replaces the config row when the key clashes. getConfig only sees the result if
     * config.getId() is 0.
     */
    @Override
    public void saveConfig(final DownloadConfig config) {
        database.g();
        database.h();
        try {
            configInsertAdapter.k(config);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * Inserts or fully replaces the game-info row, so any flags set earlier for this package are
     * reset to the object's values.
     */
    @Override
    public void saveItem(final PreloadGameInfo notice) {
        database.g();
        database.h();
        try {
            gameInfoInsertAdapter.k(notice);
            database.S();
        } finally {
            database.q();
        }
    }

    /**
     * Positions 1 to 15 must follow the column list of the resource insert. Binding an id of 0
     * here is what makes nullif store NULL instead of 0. Every nullable string goes down one of
     * two bind branches, so no position is ever left unbound.
     */
    private void bindResource(final d0.h_2 stmt, final PreDownloadResource item) {
        int _argIndex = 1;
        stmt.e(_argIndex, item.getId());
        _argIndex = 2;
        stmt.e(_argIndex, item.getTaskId());
        _argIndex = 3;
        if (item.getPkgName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getPkgName());
        }
        _argIndex = 4;
        if (item.getDesc() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getDesc());
        }
        _argIndex = 5;
        stmt.e(_argIndex, item.getIndex());
        _argIndex = 6;
        if (item.getFileName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getFileName());
        }
        _argIndex = 7;
        if (item.getMd5() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getMd5());
        }
        _argIndex = 8;
        stmt.e(_argIndex, item.getSize());
        _argIndex = 9;
        if (item.getUrl() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getUrl());
        }
        _argIndex = 10;
        if (item.getPath() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getPath());
        }
        _argIndex = 11;
        stmt.e(_argIndex, item.getDownloadId());
        _argIndex = 12;
        stmt.e(_argIndex, item.getDownloadedBytes());
        _argIndex = 13;
        stmt.e(_argIndex, item.getTotalBytes());
        _argIndex = 14;
        stmt.e(_argIndex, item.getStatus());
        _argIndex = 15;
        if (item.getExtra() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getExtra());
        }
    }

    /**
     * Positions 1 to 17 follow the column list of the task insert. The three JSON fields are
     * converted first and bound as NULL whenever the converter returns null.
     */
    private void bindTask(final d0.h_2 stmt, final PreDownloadTask task) {
        int _argIndex = 1;
        stmt.e(_argIndex, task.getTaskId());
        _argIndex = 2;
        if (task.getGameName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getGameName());
        }
        _argIndex = 3;
        if (task.getPackageName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getPackageName());
        }
        _argIndex = 4;
        stmt.e(_argIndex, task.getEffectiveStartTime());
        _argIndex = 5;
        stmt.e(_argIndex, task.getEffectiveEndTime());
        _argIndex = 6;
        final int _tmp;
        // Booleans are stored as 1 or 0. The read side treats any non-zero value as true.
        _tmp = task.isTest() ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = task.isTencentGame() ? 1 : 0;
        stmt.e(_argIndex, _tmp_1);
        _argIndex = 8;
        stmt.e(_argIndex, task.getTimeStamp());
        _argIndex = 9;
        final String _tmp_2;
        _tmp_2 = DownloadJsonConverter.timePeriodListToJson(task.getCdnPeriods());
        if (_tmp_2 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_2);
        }
        _argIndex = 10;
        if (task.getPkgVersion() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getPkgVersion());
        }
        _argIndex = 11;
        if (task.getToken() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getToken());
        }
        _argIndex = 12;
        final String _tmp_3;
        _tmp_3 = DownloadJsonConverter.taskConfigToJson(task.getExtraInfo());
        if (_tmp_3 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_3);
        }
        _argIndex = 13;
        final String _tmp_4;
        _tmp_4 = DownloadJsonConverter.taskListToJson(task.getPkgList());
        if (_tmp_4 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_4);
        }
        _argIndex = 14;
        stmt.e(_argIndex, task.getIntervalFromTGPA());
        _argIndex = 15;
        stmt.e(_argIndex, task.getStatus());
        _argIndex = 16;
        stmt.e(_argIndex, task.getRetryNum());
        _argIndex = 17;
        stmt.e(_argIndex, task.getRank());
    }

    private void bindGameInfo(final d0.h_2 stmt, final PreloadGameInfo notice) {
        int _argIndex = 1;
        if (notice.getPackageName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, notice.getPackageName());
        }
        _argIndex = 2;
        stmt.e(_argIndex, notice.getVersionCode());
        _argIndex = 3;
        if (notice.getShowName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, notice.getShowName());
        }
        _argIndex = 4;
        stmt.e(_argIndex, notice.getLastBindTime());
        _argIndex = 5;
        stmt.e(_argIndex, notice.getLastNotifyTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = notice.getNotShow() ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = notice.getBtnStatus() ? 1 : 0;
        stmt.e(_argIndex, _tmp_1);
    }

    private void bindConfig(final d0.h_2 stmt, final DownloadConfig config) {
        int _argIndex = 1;
        stmt.e(_argIndex, config.getId());
        _argIndex = 2;
        if (config.getConfigJson() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, config.getConfigJson());
        }
    }

    /**
     * Positions 1 to 17 are bound exactly as in bindTask. Position 18 repeats taskId for the WHERE
     * clause, so a column added to the task table means changing both helpers and both SQL
     * strings.
     */
    private void bindTaskUpdate(final d0.h_2 stmt, final PreDownloadTask task) {
        int _argIndex = 1;
        stmt.e(_argIndex, task.getTaskId());
        _argIndex = 2;
        if (task.getGameName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getGameName());
        }
        _argIndex = 3;
        if (task.getPackageName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getPackageName());
        }
        _argIndex = 4;
        stmt.e(_argIndex, task.getEffectiveStartTime());
        _argIndex = 5;
        stmt.e(_argIndex, task.getEffectiveEndTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = task.isTest() ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = task.isTencentGame() ? 1 : 0;
        stmt.e(_argIndex, _tmp_1);
        _argIndex = 8;
        stmt.e(_argIndex, task.getTimeStamp());
        _argIndex = 9;
        final String _tmp_2;
        _tmp_2 = DownloadJsonConverter.timePeriodListToJson(task.getCdnPeriods());
        if (_tmp_2 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_2);
        }
        _argIndex = 10;
        if (task.getPkgVersion() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getPkgVersion());
        }
        _argIndex = 11;
        if (task.getToken() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, task.getToken());
        }
        _argIndex = 12;
        final String _tmp_3;
        _tmp_3 = DownloadJsonConverter.taskConfigToJson(task.getExtraInfo());
        if (_tmp_3 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_3);
        }
        _argIndex = 13;
        final String _tmp_4;
        _tmp_4 = DownloadJsonConverter.taskListToJson(task.getPkgList());
        if (_tmp_4 == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, _tmp_4);
        }
        _argIndex = 14;
        stmt.e(_argIndex, task.getIntervalFromTGPA());
        _argIndex = 15;
        stmt.e(_argIndex, task.getStatus());
        _argIndex = 16;
        stmt.e(_argIndex, task.getRetryNum());
        _argIndex = 17;
        stmt.e(_argIndex, task.getRank());
        _argIndex = 18;
        // This is the same value as position 1. The row is found by its current taskId and keeps
        // that taskId.
        stmt.e(_argIndex, task.getTaskId());
    }

    /**
     * The id is bound as is, without the nullif used on insert, and again at position 16 for the
     * WHERE clause. An item still holding id 0 therefore only updates a row whose id is 0, if one
     * exists.
     */
    private void bindResourceUpdate(final d0.h_2 stmt, final PreDownloadResource item) {
        int _argIndex = 1;
        stmt.e(_argIndex, item.getId());
        _argIndex = 2;
        stmt.e(_argIndex, item.getTaskId());
        _argIndex = 3;
        if (item.getPkgName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getPkgName());
        }
        _argIndex = 4;
        if (item.getDesc() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getDesc());
        }
        _argIndex = 5;
        stmt.e(_argIndex, item.getIndex());
        _argIndex = 6;
        if (item.getFileName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getFileName());
        }
        _argIndex = 7;
        if (item.getMd5() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getMd5());
        }
        _argIndex = 8;
        stmt.e(_argIndex, item.getSize());
        _argIndex = 9;
        if (item.getUrl() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getUrl());
        }
        _argIndex = 10;
        if (item.getPath() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getPath());
        }
        _argIndex = 11;
        stmt.e(_argIndex, item.getDownloadId());
        _argIndex = 12;
        stmt.e(_argIndex, item.getDownloadedBytes());
        _argIndex = 13;
        stmt.e(_argIndex, item.getTotalBytes());
        _argIndex = 14;
        stmt.e(_argIndex, item.getStatus());
        _argIndex = 15;
        if (item.getExtra() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, item.getExtra());
        }
        _argIndex = 16;
        stmt.e(_argIndex, item.getId());
    }

    /**
     * packageName is bound at both 1 and 8. A null package name leaves the WHERE clause matching
     * nothing.
     */
    private void bindGameInfoUpdate(final d0.h_2 stmt, final PreloadGameInfo notice) {
        int _argIndex = 1;
        if (notice.getPackageName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, notice.getPackageName());
        }
        _argIndex = 2;
        stmt.e(_argIndex, notice.getVersionCode());
        _argIndex = 3;
        if (notice.getShowName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, notice.getShowName());
        }
        _argIndex = 4;
        stmt.e(_argIndex, notice.getLastBindTime());
        _argIndex = 5;
        stmt.e(_argIndex, notice.getLastNotifyTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = notice.getNotShow() ? 1 : 0;
        stmt.e(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = notice.getBtnStatus() ? 1 : 0;
        stmt.e(_argIndex, _tmp_1);
        _argIndex = 8;
        if (notice.getPackageName() == null) {
            stmt.h(_argIndex);
        } else {
            stmt.c0(_argIndex, notice.getPackageName());
        }
    }

    /**
     * This class calls DownloadJsonConverter only through static methods, so it lists no converter
     * classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
