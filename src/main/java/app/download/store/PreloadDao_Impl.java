/*
 * Stores and reads download tasks, their per-file resources, per-package notice state and one JSON
 * config row in SQLite through Room's adapter, shared-statement and pooled-query classes. The
 * constructor fixes every SQL string once. Each write borrows a reusable statement or adapter,
 * binds arguments in placeholder order and executes it. Each read binds into a pooled
 * RoomSQLiteQuery, walks the cursor and rebuilds objects column by column. Three task columns are
 * JSON text that goes through DownloadJsonConverter on the way in (bindTask, bindTaskUpdate) and
 * on the way out (findRecordById, listAllTasks), and booleans are stored as 1 or 0 and read back
 * as true for any nonzero value.
 */
package app.download.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.model.GlobalConfigEntity;
import app.download.model.PreDownloadItem;
import app.download.model.PreDownloadTask;
import app.download.model.PreDownloadNotice;
import app.download.model.DownloadConfig;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for four tables: pre_download_task, pre_download_resource, preload_game_info and
 * global_config. Each write runs between database.beginTransaction() and
 * database.endTransaction(), with endTransaction() in a finally block. Each read closes its
 * cursor and releases its query in finally.
 */
public final class PreloadDao_Impl implements PreloadDao {
    /**
     * The single database handle behind every method: writes open and close transactions on it,
     * and reads pass it to DBUtil.query together with a pooled query.
     */
    private final RoomDatabase database;
    /**
     * Adapter behind insertRecord; it writes a whole PreDownloadTask row with INSERT OR REPLACE
     * and fills its placeholders through bindTask.
     */
    private final EntityInsertionAdapter taskInsertAdapter;
    /**
     * Adapter behind insertTask; it writes a whole PreDownloadItem row into pre_download_resource
     * and fills its placeholders through bindResource.
     */
    private final EntityInsertionAdapter resourceInsertAdapter;
    /**
     * Adapter behind saveItem; it writes a whole PreDownloadNotice row into preload_game_info
     * through bindGameInfo.
     */
    private final EntityInsertionAdapter gameInfoInsertAdapter;
    /**
     * Adapter behind saveConfig; it writes a GlobalConfigEntity row into global_config through
     * bindConfig.
     */
    private final EntityInsertionAdapter configInsertAdapter;
    /**
     * Adapter behind updateRecord; it rewrites every column of the task row whose taskId matches,
     * through bindTaskUpdate.
     */
    private final EntityDeletionOrUpdateAdapter taskUpdateAdapter;
    /**
     * Adapter behind updateTask; it rewrites every column of the resource row whose id matches,
     * through bindResourceUpdate.
     */
    private final EntityDeletionOrUpdateAdapter resourceUpdateAdapter;
    /**
     * Adapter behind updateItem; it rewrites every column of the preload_game_info row whose
     * packageName matches, through bindGameInfoUpdate.
     */
    private final EntityDeletionOrUpdateAdapter gameInfoUpdateAdapter;
    /**
     * Statement used by deleteTask. Each SharedSQLiteStatement field here pairs one fixed SQL
     * string with acquire() and release() calls in exactly one method, so the compiled statement
     * is reused between calls instead of being prepared again each time.
     */
    private final SharedSQLiteStatement deleteTaskStatement;
    /**
     * Statement used by incrementRetry; it takes one argument, the taskId.
     */
    private final SharedSQLiteStatement incrementRetryStatement;
    /**
     * Statement used by updateTaskStatus; its placeholders are status first, then taskId.
     */
    private final SharedSQLiteStatement updateTaskStatusStatement;
    /**
     * Statement used by updateTimestamp; it writes the intervalFromTGPA column, not timeStamp.
     */
    private final SharedSQLiteStatement updateIntervalStatement;
    /**
     * Statement used by deleteAllTasks; it has no placeholders.
     */
    private final SharedSQLiteStatement deleteAllTasksStatement;
    private final SharedSQLiteStatement updateResourceProgressStatement;
    /**
     * Statement used by updateTaskInfo; despite that method's name it writes
     * pre_download_resource.
     */
    private final SharedSQLiteStatement updateResourceStatusStatement;
    /**
     * Statement used by deleteRecord; it removes all resource rows of one task.
     */
    private final SharedSQLiteStatement deleteResourcesByTaskStatement;
    /**
     * Statement used by clearCache; it has no placeholders and empties pre_download_resource.
     */
    private final SharedSQLiteStatement deleteAllResourcesStatement;
    /**
     * Statement used by deleteByPkg; it removes one package's preload_game_info row.
     */
    private final SharedSQLiteStatement deleteGameInfoStatement;
    /**
     * Statement used by deleteAllGameInfo; it has no placeholders.
     */
    private final SharedSQLiteStatement deleteAllGameInfoStatement;
    /**
     * Statement used by updateBtnStatus; the flag is bound as 1 or 0.
     */
    private final SharedSQLiteStatement updateBtnStatusStatement;
    /**
     * Statement used by updateLastNotifyTime; the time is bound as a long.
     */
    private final SharedSQLiteStatement updateLastNotifyStatement;
    /**
     * Statement used by setAllowNetwork; it writes the notShow column.
     */
    private final SharedSQLiteStatement updateNotShowStatement;
    private final SharedSQLiteStatement updateLastBindStatement;

    /**
     * Creates each adapter and shared statement once for this DAO instance, all tied to the same
     * database. The anonymous subclasses only supply SQL through createQuery() and, for adapters,
     * a bind() that forwards to a private bind method at the end of the class. Placeholder order
     * in each SQL string and argument indexes in its bind method must stay in step.
     */
    public PreloadDao_Impl(final RoomDatabase database) {
        this.database = database;
        // Insert adapter for tasks; PreloadDao_Impl.this is needed because bindTask is a private
        // method of the outer class called from inside an anonymous class.
        this.taskInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Seventeen placeholders in the listed column order, filled 1 to 17 by bindTask.
                // OR REPLACE overwrites a clashing row whole, so re-inserting a task also resets
                // its status, retryNum and rank to the values on the passed object.
                return "INSERT OR REPLACE INTO `pre_download_task` (`taskId`,`gameName`,`packageName`,`effectiveStartTime`,`effectiveEndTime`,`isTest`,`isTencentGame`,`timeStamp`,`cdnPeriods`,`pkgVersion`,`token`,`extraInfo`,`pkgList`,`intervalFromTGPA`,`status`,`retryNum`,`rank`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // The adapter passes an untyped Object, so anything that is not a PreDownloadTask
                // fails here with a ClassCastException before any column is bound.
                PreloadDao_Impl.this.bindTask(stmt, (PreDownloadTask) value);
            }
        };
        // Insert adapter for resource rows, filled by bindResource.
        this.resourceInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Fifteen placeholders filled 1 to 15 by bindResource; desc and index are
                // backquoted because both are SQL keywords. A nonzero id that already has a row
                // replaces that row under OR REPLACE.
                return "INSERT OR REPLACE INTO `pre_download_resource` (`id`,`taskId`,`pkgName`,`desc`,`index`,`fileName`,`md5`,`size`,`url`,`path`,`downloadId`,`downloadedBytes`,`totalBytes`,`status`,`extra`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts the adapter's Object to PreDownloadItem; another type throws
                // ClassCastException here.
                PreloadDao_Impl.this.bindResource(stmt, (PreDownloadItem) value);
            }
        };
        // Insert adapter for per-package notice rows, filled by bindGameInfo.
        this.gameInfoInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // When a new row clashes on a key, the old row is replaced whole. That includes
                // lastBindTime, lastNotifyTime, notShow and btnStatus, so saving a fresh
                // PreDownloadNotice discards flags set earlier through the single-column updates
                // below.
                return "INSERT OR REPLACE INTO `preload_game_info` (`packageName`,`versionCode`,`showName`,`lastBindTime`,`lastNotifyTime`,`notShow`,`btnStatus`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts to PreDownloadNotice before binding its seven columns.
                PreloadDao_Impl.this.bindGameInfo(stmt, (PreDownloadNotice) value);
            }
        };
        // Insert adapter for the global_config table, filled by bindConfig with an id and a JSON
        // string.
        this.configInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // getConfig only ever reads the row with id 0. A GlobalConfigEntity saved under any
                // other id is stored but never returned.
                return "INSERT OR REPLACE INTO `global_config` (`id`,`configJson`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts to GlobalConfigEntity; bindConfig then binds id at 1 and configJson at 2.
                PreloadDao_Impl.this.bindConfig(stmt, (GlobalConfigEntity) value);
            }
        };
        // Update adapter for tasks; handle() binds through bindTaskUpdate and executes one UPDATE.
        this.taskUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Eighteen placeholders: the seventeen SET values, then the WHERE key, which
                // bindTaskUpdate fills with the task's own taskId. A taskId with no row changes
                // nothing and raises no error; OR ABORT only applies when a constraint is broken.
                return "UPDATE OR ABORT `pre_download_task` SET `taskId` = ?,`gameName` = ?,`packageName` = ?,`effectiveStartTime` = ?,`effectiveEndTime` = ?,`isTest` = ?,`isTencentGame` = ?,`timeStamp` = ?,`cdnPeriods` = ?,`pkgVersion` = ?,`token` = ?,`extraInfo` = ?,`pkgList` = ?,`intervalFromTGPA` = ?,`status` = ?,`retryNum` = ?,`rank` = ? WHERE `taskId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts to PreDownloadTask and binds all eighteen arguments.
                PreloadDao_Impl.this.bindTaskUpdate(stmt, (PreDownloadTask) value);
            }
        };
        // Update adapter for resource rows; handle() binds through bindResourceUpdate.
        this.resourceUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Sixteen placeholders: fifteen SET values and the WHERE id. The item must carry
                // the id of its stored row, such as one read back by listRecordsByTask or
                // queryTask; an id with no row updates nothing.
                return "UPDATE OR ABORT `pre_download_resource` SET `id` = ?,`taskId` = ?,`pkgName` = ?,`desc` = ?,`index` = ?,`fileName` = ?,`md5` = ?,`size` = ?,`url` = ?,`path` = ?,`downloadId` = ?,`downloadedBytes` = ?,`totalBytes` = ?,`status` = ?,`extra` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts to PreDownloadItem and binds all sixteen arguments.
                PreloadDao_Impl.this.bindResourceUpdate(stmt, (PreDownloadItem) value);
            }
        };
        // Update adapter for per-package notice rows; handle() binds through bindGameInfoUpdate.
        this.gameInfoUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Eight placeholders: seven SET values and the WHERE packageName, so the notice's
                // packageName is bound twice. A null packageName binds NULL, and packageName =
                // NULL is never true in SQL, so nothing is updated.
                return "UPDATE OR ABORT `preload_game_info` SET `packageName` = ?,`versionCode` = ?,`showName` = ?,`lastBindTime` = ?,`lastNotifyTime` = ?,`notShow` = ?,`btnStatus` = ? WHERE `packageName` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                PreloadDao_Impl.this.bindGameInfoUpdate(stmt, (PreDownloadNotice) value);
            }
        };
        this.deleteTaskStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes by taskId in pre_download_task only; resource rows for the same taskId
                // are removed separately through deleteRecord.
                return "DELETE FROM pre_download_task WHERE taskId = ?";
            }
        };
        this.incrementRetryStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The increment is done by SQLite inside one statement, so the old count is never
                // read into Java: a retryNum of 2 becomes 3. A taskId with no row changes nothing.
                return "UPDATE pre_download_task SET retryNum = retryNum + 1 WHERE taskId = ?";
            }
        };
        this.updateTaskStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new status and placeholder 2 the taskId, the order
                // updateTaskStatus binds them in.
                return "UPDATE pre_download_task SET status = ? WHERE taskId = ?";
            }
        };
        this.updateIntervalStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Writes intervalFromTGPA; updateTimestamp binds its timeStamp argument at 1 and
                // the taskId at 2.
                return "UPDATE pre_download_task SET intervalFromTGPA = ? WHERE taskId = ?";
            }
        };
        this.deleteAllTasksStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every task row is deleted.
                return "DELETE FROM pre_download_task";
            }
        };
        this.updateResourceProgressStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "\n        UPDATE pre_download_resource \n        SET downloadedBytes = ?,\n            totalBytes = ?,\n            status = ?\n        WHERE downloadId = ?\n    ";
            }
        };
        this.updateResourceStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches taskId, md5 and fileName together and sets status on every matching row.
                // A NULL bound for md5 or fileName matches nothing, since comparing with NULL is
                // never true in SQL.
                return "\n        UPDATE pre_download_resource \n        SET status = ?\n        WHERE taskId = ? AND md5 = ? AND fileName = ?\n    ";
            }
        };
        this.deleteResourcesByTaskStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every resource row whose taskId matches, whatever its status.
                return "DELETE FROM pre_download_resource WHERE taskId = ?";
            }
        };
        this.deleteAllResourcesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every resource row is deleted.
                return "DELETE FROM pre_download_resource";
            }
        };
        this.deleteGameInfoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes the notice row for one package name.
                return "DELETE FROM preload_game_info WHERE packageName = ?";
            }
        };
        this.deleteAllGameInfoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every preload_game_info row is deleted.
                return "DELETE FROM preload_game_info";
            }
        };
        this.updateBtnStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets btnStatus, which hasTask reads back, for one package.
                return "\n        UPDATE preload_game_info \n        SET btnStatus = ? \n        WHERE packageName = ?\n    ";
            }
        };
        this.updateLastNotifyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets lastNotifyTime for one package; the value is stored as given.
                return "\n        UPDATE preload_game_info \n        SET lastNotifyTime = ?\n        WHERE packageName = ?\n    ";
            }
        };
        this.updateNotShowStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets notShow, which isPending reads back, for one package.
                return "\n        UPDATE preload_game_info \n        SET notShow = ?\n        WHERE packageName = ?\n    ";
            }
        };
        this.updateLastBindStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "\n        UPDATE preload_game_info \n        SET lastBindTime = ?\n        WHERE packageName = ?\n    ";
            }
        };
    }

    /**
     * Stores a task through INSERT OR REPLACE, creating the row or replacing the one with the same
     * key.
     */
    @Override
    public void insertRecord(final PreDownloadTask task) {
        // Room's check against running inside a suspending transaction runs before the transaction
        // is opened, so a failed check leaves no transaction behind.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds through bindTask, which runs the three JSON converters; if one
            // throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
            taskInsertAdapter.insert(task);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction() sits in finally, so it runs even when insert() or
            // setTransactionSuccessful() throws. On that path setTransactionSuccessful() is
            // skipped.
            database.endTransaction();
        }
    }

    /**
     * Stores a PreDownloadItem through the nullif insert, so an item whose id is 0 is written
     * with a NULL id.
     */
    @Override
    public void insertTask(final PreDownloadItem item) {
        // Same check-then-transaction pattern as insertRecord.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The void insert() form is used, so the id SQLite assigns when a 0 id becomes NULL is
            // not reported back; the stored row has to be read again, for example by queryTask or
            // listRecordsByTask, to learn it.
            resourceInsertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the existing preload_game_info row with this packageName; unlike
     * saveItem it never creates a row, so a package with no row is left absent.
     */
    @Override
    public void updateItem(final PreDownloadNotice notice) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle() binds through bindGameInfoUpdate and executes the UPDATE; the affected-row
            // count it returns is dropped, so a miss goes unreported.
            gameInfoUpdateAdapter.handle(notice);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites the existing task row with the same taskId, including status and retryNum; a task
     * with no row is not created.
     */
    @Override
    public void updateRecord(final PreDownloadTask task) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The row count from handle() is not returned, so callers cannot tell a matched update
            // from a miss.
            taskUpdateAdapter.handle(task);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites the resource row whose id equals item.getId(); no row is created when the id is
     * missing.
     */
    @Override
    public void updateTask(final PreDownloadItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle() fills sixteen placeholders through bindResourceUpdate; the affected-row
            // count is dropped.
            resourceUpdateAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes one pre_download_task row by taskId; a taskId with no row deletes nothing and raises
     * no error.
     */
    @Override
    public void deleteTask(final long taskId) {
        database.assertNotSuspendingTransaction();
        // acquire() hands out the shared compiled statement for this SQL; it is handed back by
        // release() in the finally block.
        final SupportSQLiteStatement stmt = deleteTaskStatement.acquire();
        stmt.bindLong(1, taskId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // release(stmt) runs after endTransaction() on every path, including when
            // executeUpdateDelete() throws.
            deleteTaskStatement.release(stmt);
        }
    }

    /**
     * Sets status on one task row. Example: updateTaskStatus(7, 2) binds 2 at placeholder 1 and 7
     * at placeholder 2, running SET status = 2 WHERE taskId = 7.
     */
    @Override
    public void updateTaskStatus(final long taskId, final int status) {
        database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction starts; executeUpdateDelete() then runs with
        // them inside it.
        final SupportSQLiteStatement stmt = updateTaskStatusStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        stmt.bindLong(_argIndex, taskId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateTaskStatusStatement.release(stmt);
        }
    }

    /**
     * Writes pre_download_resource, not pre_download_task: it sets status on each resource row
     * whose taskId, md5 and fileName all match. Example: (3, 7, "a", "b.zip") sets status 3 on
     * every row with taskId 7, md5 "a" and fileName "b.zip", which is more than one row if such
     * duplicates are stored.
     */
    @Override
    public void updateTaskInfo(final int status, final long taskId, final String md5,
                               final String fileName) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateResourceStatusStatement.acquire();
        int _argIndex = 1;
        // Argument order follows the SQL: status, taskId, md5, fileName, matching the method's
        // parameter order.
        stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        stmt.bindLong(_argIndex, taskId);
        _argIndex = 3;
        // A null md5 is bound as NULL, and the WHERE test md5 = NULL is never true, so no row is
        // updated; the same holds for a null fileName below.
        if (md5 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, md5);
        }
        _argIndex = 4;
        if (fileName == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, fileName);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateResourceStatusStatement.release(stmt);
        }
    }

    /**
     * Stores its timeStamp argument into intervalFromTGPA of the task row; the timeStamp column
     * itself keeps its old value. Example: updateTimestamp(3600000, 5) sets intervalFromTGPA to
     * 3600000 on task 5.
     */
    @Override
    public void updateTimestamp(final long timeStamp, final long taskId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateIntervalStatement.acquire();
        int _argIndex = 1;
        // Placeholder 1 takes the value and placeholder 2 the taskId, as in SET intervalFromTGPA =
        // ? WHERE taskId = ?.
        stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 2;
        stmt.bindLong(_argIndex, taskId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateIntervalStatement.release(stmt);
        }
    }

    /**
     * Adds one to retryNum of a task row without reading it first; repeated calls each add one, so
     * three calls on a retryNum of 0 leave 3.
     */
    @Override
    public void incrementRetry(final long taskId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = incrementRetryStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, taskId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            incrementRetryStatement.release(stmt);
        }
    }

    /**
     * Empties pre_download_task in one statement; the SQL touches no other table, so resource and
     * notice rows remain.
     */
    @Override
    public void deleteAllTasks() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllTasksStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllTasksStatement.release(stmt);
        }
    }

    /**
     * Empties pre_download_resource in one statement; task, notice and config rows are left in
     * place.
     */
    @Override
    public void clearCache() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllResourcesStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllResourcesStatement.release(stmt);
        }
    }

    /**
     * Returns the config row with id 0, or null when no such row exists.
     */
    @Override
    public GlobalConfigEntity getConfig() {
        final String _sql = "SELECT * FROM global_config WHERE id = 0 LIMIT 1";
        // The second argument of acquire() is the placeholder count, zero here because the id is
        // written into the SQL; the pooled query is given back by release() in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The null last argument passes no cancellation signal, so the query runs to completion
        // once started.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are located by name, so their position in SELECT * does not matter; a
            // missing column makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfConfigJson = CursorUtil.getColumnIndexOrThrow(_cursor, "configJson");
            final GlobalConfigEntity _result;
            // moveToFirst() is false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpConfigJson;
                // A NULL configJson stays null in the entity instead of becoming an empty string.
                if (_cursor.isNull(_cursorIndexOfConfigJson)) {
                    _tmpConfigJson = null;
                } else {
                    _tmpConfigJson = _cursor.getString(_cursorIndexOfConfigJson);
                }
                _result = new GlobalConfigEntity(_tmpId, _tmpConfigJson);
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
     * Returns the task row with this taskId, or null when none exists; LIMIT 1 keeps at most one
     * row.
     */
    @Override
    public PreDownloadTask findRecordById(final long taskId) {
        final String _sql = "SELECT * FROM pre_download_task WHERE taskId = ? LIMIT 1";
        // One placeholder, the taskId, bound at index 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Seventeen column indexes are looked up once before reading; a renamed or missing
            // column throws here rather than reading a wrong column.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfGameName = CursorUtil.getColumnIndexOrThrow(_cursor, "gameName");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfEffectiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effectiveStartTime");
            final int _cursorIndexOfEffectiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effectiveEndTime");
            final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "isTest");
            final int _cursorIndexOfIsTencentGame = CursorUtil.getColumnIndexOrThrow(_cursor, "isTencentGame");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfCdnPeriods = CursorUtil.getColumnIndexOrThrow(_cursor, "cdnPeriods");
            final int _cursorIndexOfPkgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVersion");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            final int _cursorIndexOfPkgList = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgList");
            final int _cursorIndexOfIntervalFromTGPA = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalFromTGPA");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRetryNum = CursorUtil.getColumnIndexOrThrow(_cursor, "retryNum");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final PreDownloadTask _result;
            // moveToFirst() false means no row matched, giving a null result.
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
                // Booleans are stored as integers, so any nonzero value reads as true: 1 gives
                // true, 0 gives false.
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
                // The stored JSON text, or null for a NULL column, goes to DownloadJsonConverter;
                // whatever the converter returns for that input becomes the cdnPeriods list.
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
                final DownloadConfig _tmpExtraInfo;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                // extraInfo is JSON text turned back into a DownloadConfig by the converter, the
                // reverse of taskConfigToJson in bindTask.
                _tmpExtraInfo = DownloadJsonConverter.jsonToTaskConfig(_tmp_3);
                final List _tmpPkgList;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPkgList)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfPkgList);
                }
                // pkgList is JSON text turned back into a list by the converter, the reverse of
                // taskListToJson in bindTask.
                _tmpPkgList = DownloadJsonConverter.jsonToTaskList(_tmp_4);
                final long _tmpIntervalFromTGPA;
                _tmpIntervalFromTGPA = _cursor.getLong(_cursorIndexOfIntervalFromTGPA);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final int _tmpRetryNum;
                _tmpRetryNum = _cursor.getInt(_cursorIndexOfRetryNum);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                // Constructor arguments follow the table's column order; a new column needs an
                // index lookup, a read step and a place in this call.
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
     * Returns the preload_game_info row for a package name, or null when none matches. A null name
     * is bound as NULL, and packageName = NULL matches no row, so it also yields null.
     */
    @Override
    public PreDownloadNotice findItemByName(final String name) {
        final String _sql = "SELECT * FROM preload_game_info WHERE packageName = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Seven columns are located by name before the first row is read.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
            final int _cursorIndexOfLastBindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBindTime");
            final int _cursorIndexOfLastNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastNotifyTime");
            final int _cursorIndexOfNotShow = CursorUtil.getColumnIndexOrThrow(_cursor, "notShow");
            final int _cursorIndexOfBtnStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "btnStatus");
            final PreDownloadNotice _result;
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
                // notShow is stored as an integer and read as true for any nonzero value.
                _tmpNotShow = _tmp != 0;
                final boolean _tmpBtnStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBtnStatus);
                _tmpBtnStatus = _tmp_1 != 0;
                // Constructor argument order follows the column order of preload_game_info.
                _result = new PreDownloadNotice(_tmpPackageName, _tmpVersionCode, _tmpShowName, _tmpLastBindTime, _tmpLastNotifyTime, _tmpNotShow, _tmpBtnStatus);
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
     * Returns the btnStatus flag of a package's notice row, read as nonzero means true. A missing
     * row and a stored 0 both give false, so this cannot tell them apart.
     */
    @Override
    public boolean hasTask(final String name) {
        // Only btnStatus is selected, so the result has a single column.
        final String _sql = "\n        SELECT btnStatus FROM preload_game_info\n        WHERE packageName = ?\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column index 0 is btnStatus, the only selected column. Without LIMIT the query
                // may return several rows, but only the first is read.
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
     * Returns all task rows sorted by rank ascending; rows with equal rank come in no fixed order,
     * and an empty table gives an empty list, not null.
     */
    @Override
    public List<PreDownloadTask> listAllTasks() {
        final String _sql = "SELECT * FROM pre_download_task ORDER BY rank ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfGameName = CursorUtil.getColumnIndexOrThrow(_cursor, "gameName");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfEffectiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effectiveStartTime");
            final int _cursorIndexOfEffectiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effectiveEndTime");
            final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "isTest");
            final int _cursorIndexOfIsTencentGame = CursorUtil.getColumnIndexOrThrow(_cursor, "isTencentGame");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfCdnPeriods = CursorUtil.getColumnIndexOrThrow(_cursor, "cdnPeriods");
            final int _cursorIndexOfPkgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVersion");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            final int _cursorIndexOfPkgList = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgList");
            final int _cursorIndexOfIntervalFromTGPA = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalFromTGPA");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRetryNum = CursorUtil.getColumnIndexOrThrow(_cursor, "retryNum");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            // The list is sized from getCount() so adding every row needs no regrowth.
            final List<PreDownloadTask> _result = new ArrayList<PreDownloadTask>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext() both moves to and tests each
            // row; an empty result skips the loop.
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
                // The converter rebuilds each row's time-period list from its JSON text, as in
                // findRecordById.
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
                final DownloadConfig _tmpExtraInfo;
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
                // Same construction as findRecordById, repeated for each row before it is added to
                // the list.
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
     * Returns every preload_game_info row with no filter and no ORDER BY, so the order is whatever
     * SQLite yields; notShow, btnStatus and the times play no part in the selection.
     */
    @Override
    public List<PreDownloadNotice> listTasksInProgress() {
        final String _sql = "SELECT * FROM preload_game_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
            final int _cursorIndexOfLastBindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBindTime");
            final int _cursorIndexOfLastNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastNotifyTime");
            final int _cursorIndexOfNotShow = CursorUtil.getColumnIndexOrThrow(_cursor, "notShow");
            final int _cursorIndexOfBtnStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "btnStatus");
            // Presized from getCount(); an empty table returns an empty list.
            final List<PreDownloadNotice> _result = new ArrayList<PreDownloadNotice>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreDownloadNotice _item;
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
                // notShow and btnStatus are read as nonzero means true, like the single-row reads.
                _tmpNotShow = _tmp != 0;
                final boolean _tmpBtnStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBtnStatus);
                _tmpBtnStatus = _tmp_1 != 0;
                _item = new PreDownloadNotice(_tmpPackageName, _tmpVersionCode, _tmpShowName, _tmpLastBindTime, _tmpLastNotifyTime, _tmpNotShow, _tmpBtnStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all resource rows of one task sorted by index ascending; index is backquoted because
     * it is an SQL keyword. A task with no resources gives an empty list.
     */
    @Override
    public List<PreDownloadItem> listRecordsByTask(final long taskId) {
        final String _sql = "SELECT * FROM pre_download_resource WHERE taskId = ? ORDER BY `index`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // taskId is bound at placeholder 1, the only placeholder in the SQL.
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedBytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final List<PreDownloadItem> _result = new ArrayList<PreDownloadItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreDownloadItem _item;
                final long _tmpId;
                // The stored id is read back here, so items from this list can be passed to
                // updateTask, which matches on id.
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
                // Constructor argument order follows the fifteen columns of pre_download_resource.
                _item = new PreDownloadItem(_tmpId, _tmpTaskId, _tmpPkgName, _tmpDesc, _tmpIndex, _tmpFileName, _tmpMd5, _tmpSize, _tmpUrl, _tmpPath, _tmpDownloadId, _tmpDownloadedBytes, _tmpTotalBytes, _tmpStatus, _tmpExtra);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a resource row by taskId, md5 and fileName together. Without LIMIT several rows may
     * match, but only the first is returned; no match, or a null md5 or fileName, gives null.
     */
    @Override
    public PreDownloadItem queryTask(final long taskId, final String md5, final String fileName) {
        final String _sql = "SELECT * FROM pre_download_resource WHERE taskId = ? AND md5 = ? AND fileName = ?";
        // Three placeholders, bound in the same order as the WHERE clause: taskId, md5, fileName.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        _argIndex = 2;
        // A null md5 binds NULL, which no row matches, so the result is null.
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedBytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final PreDownloadItem _result;
            // Only the first matching row is mapped; moveToFirst() false yields null.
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
                _result = new PreDownloadItem(_tmpId, _tmpTaskId, _tmpPkgName, _tmpDesc, _tmpIndex, _tmpFileName, _tmpMd5, _tmpSize, _tmpUrl, _tmpPath, _tmpDownloadId, _tmpDownloadedBytes, _tmpTotalBytes, _tmpStatus, _tmpExtra);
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
     * Deletes every pre_download_resource row of one task, the companion to deleteTask, which
     * removes only the task row.
     */
    @Override
    public void deleteRecord(final long taskId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteResourcesByTaskStatement.acquire();
        int _argIndex = 1;
        // taskId is bound as the only argument before the transaction opens.
        stmt.bindLong(_argIndex, taskId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteResourcesByTaskStatement.release(stmt);
        }
    }

    /**
     * Deletes the preload_game_info row for a package; a null pkgName binds NULL and deletes
     * nothing.
     */
    @Override
    public void deleteByPkg(final String pkgName) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteGameInfoStatement.acquire();
        int _argIndex = 1;
        if (pkgName == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, pkgName);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteGameInfoStatement.release(stmt);
        }
    }

    /**
     * Deletes every preload_game_info row; task, resource and config tables are untouched.
     */
    @Override
    public void deleteAllGameInfo() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllGameInfoStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllGameInfoStatement.release(stmt);
        }
    }

    /**
     * Sets btnStatus for a package, stored as 1 for true and 0 for false; hasTask reads it back. A
     * package with no row is not created.
     */
    @Override
    public void updateBtnStatus(final String pkgName, final boolean btnStatus) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateBtnStatusStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // true becomes 1 and false becomes 0, the encoding the reads decode with != 0.
        _tmp = btnStatus ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, pkgName);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateBtnStatusStatement.release(stmt);
        }
    }

    /**
     * Returns the notShow flag of a package's notice row, true for any nonzero value. A missing
     * row and a stored 0 both give false.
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column index 0 is notShow, the only selected column; only the first row is read.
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
     * Stores lastNotifyTime for a package exactly as given; a package with no row is not created,
     * and a null pkgName updates nothing.
     */
    @Override
    public void updateLastNotifyTime(final String pkgName, final long lastNotifyTime) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateLastNotifyStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, lastNotifyTime);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, pkgName);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLastNotifyStatement.release(stmt);
        }
    }

    /**
     * Stores isAllowed into the notShow column of a package's row. Example: setAllowNetwork("p",
     * true) stores 1, after which isPending("p") returns true; false stores 0 and isPending
     * returns false.
     */
    @Override
    public void setAllowNetwork(final String pkgName, final boolean isAllowed) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateNotShowStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The boolean is encoded as 1 or 0, the same scheme the reads decode.
        _tmp = isAllowed ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (pkgName == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, pkgName);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateNotShowStatement.release(stmt);
        }
    }

    /**
     * Inserts or replaces a global_config row under the id carried by the entity.
     */
    @Override
    public void saveConfig(final GlobalConfigEntity config) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // bindConfig binds the id and a nullable configJson; a null JSON is stored as NULL.
            configInsertAdapter.insert(config);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts a notice row for its packageName, creating it when absent, unlike updateItem which
     * only changes existing rows.
     */
    @Override
    public void saveItem(final PreDownloadNotice notice) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            gameInfoInsertAdapter.insert(notice);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fills the fifteen placeholders of the resource insert in column order. Index 1 gets the raw
     * id, which the SQL passes through nullif, so 0 there becomes NULL and a new id is assigned by
     * SQLite.
     */
    private void bindResource(final SupportSQLiteStatement stmt, final PreDownloadItem item) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, item.getId());
        _argIndex = 2;
        stmt.bindLong(_argIndex, item.getTaskId());
        _argIndex = 3;
        // Each nullable String is bound as NULL rather than skipped, so every placeholder is
        // always set.
        if (item.getPkgName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getPkgName());
        }
        _argIndex = 4;
        if (item.getDesc() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getDesc());
        }
        _argIndex = 5;
        // index, size, downloadId, byte counts and status are all bound as longs.
        stmt.bindLong(_argIndex, item.getIndex());
        _argIndex = 6;
        if (item.getFileName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getFileName());
        }
        _argIndex = 7;
        if (item.getMd5() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getMd5());
        }
        _argIndex = 8;
        stmt.bindLong(_argIndex, item.getSize());
        _argIndex = 9;
        if (item.getUrl() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getUrl());
        }
        _argIndex = 10;
        if (item.getPath() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getPath());
        }
        _argIndex = 11;
        stmt.bindLong(_argIndex, item.getDownloadId());
        _argIndex = 12;
        stmt.bindLong(_argIndex, item.getDownloadedBytes());
        _argIndex = 13;
        stmt.bindLong(_argIndex, item.getTotalBytes());
        _argIndex = 14;
        stmt.bindLong(_argIndex, item.getStatus());
        _argIndex = 15;
        if (item.getExtra() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getExtra());
        }
    }

    /**
     * Fills the seventeen placeholders of the task insert in column order, encoding booleans as 1
     * or 0 and three fields as JSON text.
     */
    private void bindTask(final SupportSQLiteStatement stmt, final PreDownloadTask task) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, task.getTaskId());
        _argIndex = 2;
        if (task.getGameName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getGameName());
        }
        _argIndex = 3;
        if (task.getPackageName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getPackageName());
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, task.getEffectiveStartTime());
        _argIndex = 5;
        stmt.bindLong(_argIndex, task.getEffectiveEndTime());
        _argIndex = 6;
        final int _tmp;
        // true is stored as 1 and false as 0, which the reads decode back with != 0.
        _tmp = task.isTest() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = task.isTencentGame() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 8;
        stmt.bindLong(_argIndex, task.getTimeStamp());
        _argIndex = 9;
        final String _tmp_2;
        // The list is turned into JSON text first; a null result from the converter is bound as
        // NULL.
        _tmp_2 = DownloadJsonConverter.timePeriodListToJson(task.getCdnPeriods());
        if (_tmp_2 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_2);
        }
        _argIndex = 10;
        if (task.getPkgVersion() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getPkgVersion());
        }
        _argIndex = 11;
        if (task.getToken() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getToken());
        }
        _argIndex = 12;
        final String _tmp_3;
        // extraInfo is stored as JSON produced by taskConfigToJson; findRecordById reverses it
        // with jsonToTaskConfig.
        _tmp_3 = DownloadJsonConverter.taskConfigToJson(task.getExtraInfo());
        if (_tmp_3 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_3);
        }
        _argIndex = 13;
        final String _tmp_4;
        // pkgList is stored as JSON produced by taskListToJson; the reads reverse it with
        // jsonToTaskList.
        _tmp_4 = DownloadJsonConverter.taskListToJson(task.getPkgList());
        if (_tmp_4 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_4);
        }
        _argIndex = 14;
        stmt.bindLong(_argIndex, task.getIntervalFromTGPA());
        _argIndex = 15;
        stmt.bindLong(_argIndex, task.getStatus());
        _argIndex = 16;
        stmt.bindLong(_argIndex, task.getRetryNum());
        _argIndex = 17;
        // rank is the last column; listAllTasks sorts by it.
        stmt.bindLong(_argIndex, task.getRank());
    }

    /**
     * Fills the seven placeholders of the notice insert in column order; notShow and btnStatus are
     * written as 1 or 0.
     */
    private void bindGameInfo(final SupportSQLiteStatement stmt, final PreDownloadNotice notice) {
        int _argIndex = 1;
        if (notice.getPackageName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, notice.getPackageName());
        }
        _argIndex = 2;
        stmt.bindLong(_argIndex, notice.getVersionCode());
        _argIndex = 3;
        if (notice.getShowName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, notice.getShowName());
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, notice.getLastBindTime());
        _argIndex = 5;
        stmt.bindLong(_argIndex, notice.getLastNotifyTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = notice.getNotShow() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = notice.getBtnStatus() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp_1);
    }

    /**
     * Binds the config id at placeholder 1 and the nullable JSON at placeholder 2; getConfig reads
     * back only the row whose id is 0.
     */
    private void bindConfig(final SupportSQLiteStatement stmt, final GlobalConfigEntity config) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, config.getId());
        _argIndex = 2;
        if (config.getConfigJson() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, config.getConfigJson());
        }
    }

    /**
     * Binds the same seventeen values as bindTask in the same order, then the taskId again at 18
     * for the WHERE clause. Example: a task with taskId 42 binds 42 at both 1 and 18, so the row
     * with taskId 42 is overwritten in place.
     */
    private void bindTaskUpdate(final SupportSQLiteStatement stmt, final PreDownloadTask task) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, task.getTaskId());
        _argIndex = 2;
        if (task.getGameName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getGameName());
        }
        _argIndex = 3;
        if (task.getPackageName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getPackageName());
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, task.getEffectiveStartTime());
        _argIndex = 5;
        stmt.bindLong(_argIndex, task.getEffectiveEndTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = task.isTest() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = task.isTencentGame() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 8;
        stmt.bindLong(_argIndex, task.getTimeStamp());
        _argIndex = 9;
        final String _tmp_2;
        _tmp_2 = DownloadJsonConverter.timePeriodListToJson(task.getCdnPeriods());
        if (_tmp_2 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_2);
        }
        _argIndex = 10;
        if (task.getPkgVersion() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getPkgVersion());
        }
        _argIndex = 11;
        if (task.getToken() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, task.getToken());
        }
        _argIndex = 12;
        final String _tmp_3;
        _tmp_3 = DownloadJsonConverter.taskConfigToJson(task.getExtraInfo());
        if (_tmp_3 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_3);
        }
        _argIndex = 13;
        final String _tmp_4;
        _tmp_4 = DownloadJsonConverter.taskListToJson(task.getPkgList());
        if (_tmp_4 == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, _tmp_4);
        }
        _argIndex = 14;
        stmt.bindLong(_argIndex, task.getIntervalFromTGPA());
        _argIndex = 15;
        stmt.bindLong(_argIndex, task.getStatus());
        _argIndex = 16;
        stmt.bindLong(_argIndex, task.getRetryNum());
        _argIndex = 17;
        stmt.bindLong(_argIndex, task.getRank());
        _argIndex = 18;
        // Placeholder 18 is the WHERE key; it comes from the same getter as placeholder 1, so this
        // update cannot move a row to another taskId.
        stmt.bindLong(_argIndex, task.getTaskId());
    }

    /**
     * Binds the fifteen SET values in column order, then the id again at 16 for the WHERE clause.
     * Unlike bindResource, the id is bound as given with no nullif, so an item with id 0 only
     * matches a row stored under id 0.
     */
    private void bindResourceUpdate(final SupportSQLiteStatement stmt, final PreDownloadItem item) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, item.getId());
        _argIndex = 2;
        stmt.bindLong(_argIndex, item.getTaskId());
        _argIndex = 3;
        if (item.getPkgName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getPkgName());
        }
        _argIndex = 4;
        if (item.getDesc() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getDesc());
        }
        _argIndex = 5;
        stmt.bindLong(_argIndex, item.getIndex());
        _argIndex = 6;
        if (item.getFileName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getFileName());
        }
        _argIndex = 7;
        if (item.getMd5() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getMd5());
        }
        _argIndex = 8;
        stmt.bindLong(_argIndex, item.getSize());
        _argIndex = 9;
        if (item.getUrl() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getUrl());
        }
        _argIndex = 10;
        if (item.getPath() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getPath());
        }
        _argIndex = 11;
        stmt.bindLong(_argIndex, item.getDownloadId());
        _argIndex = 12;
        stmt.bindLong(_argIndex, item.getDownloadedBytes());
        _argIndex = 13;
        stmt.bindLong(_argIndex, item.getTotalBytes());
        _argIndex = 14;
        stmt.bindLong(_argIndex, item.getStatus());
        _argIndex = 15;
        if (item.getExtra() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, item.getExtra());
        }
        _argIndex = 16;
        // Placeholder 16 is the WHERE id, taken from the same getter as placeholder 1.
        stmt.bindLong(_argIndex, item.getId());
    }

    /**
     * Binds the seven SET values in column order, then packageName again at 8 for the WHERE
     * clause, so the row keeps its package name.
     */
    private void bindGameInfoUpdate(final SupportSQLiteStatement stmt, final PreDownloadNotice notice) {
        int _argIndex = 1;
        if (notice.getPackageName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, notice.getPackageName());
        }
        _argIndex = 2;
        stmt.bindLong(_argIndex, notice.getVersionCode());
        _argIndex = 3;
        if (notice.getShowName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, notice.getShowName());
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, notice.getLastBindTime());
        _argIndex = 5;
        stmt.bindLong(_argIndex, notice.getLastNotifyTime());
        _argIndex = 6;
        final int _tmp;
        _tmp = notice.getNotShow() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp);
        _argIndex = 7;
        final int _tmp_1;
        _tmp_1 = notice.getBtnStatus() ? 1 : 0;
        stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 8;
        // A null packageName is bound as NULL here, so the WHERE test matches no row and the
        // update does nothing.
        if (notice.getPackageName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, notice.getPackageName());
        }
    }

    /**
     * Returns an empty list; the JSON conversions in this class are made through static calls on
     * DownloadJsonConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
