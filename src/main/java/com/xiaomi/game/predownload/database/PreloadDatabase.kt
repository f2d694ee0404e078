/*
 * Defines the Room database that stores pre-download tasks, items, notices and global config, with
 * column conversion done by DownloadJsonConverter. Callers get one shared instance through
 * getDatabase and reach the tables only through the DAO it exposes.
 */
package com.xiaomi.game.predownload.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.download.model.GlobalConfigEntity
import app.download.model.PreDownloadItem
import app.download.model.PreDownloadNotice
import app.download.model.PreDownloadTask
import app.download.store.DownloadJsonConverter
import app.download.store.PreloadDao

/**
 * Schema version 1 with no exported schema. Any version bump relies on the destructive fallback
 * below, so stored rows are dropped rather than migrated.
 */
@Database(
    entities = [
        PreDownloadTask::class, PreDownloadItem::class, PreDownloadNotice::class,
        GlobalConfigEntity::class],
    version = 1,
    exportSchema = false)



@TypeConverters(DownloadJsonConverter::class)
abstract class PreloadDatabase : RoomDatabase() {

    abstract fun getPreloadDao(): PreloadDao

    companion object {

        @Volatile
        private var INSTANCE: PreloadDatabase? = null

        /**
         * Builds lazily on the first call and keeps only the application context, so a passed
         * Activity is never held by the singleton.
         */
        fun getDatabase(context: Context): PreloadDatabase {
            return INSTANCE
                ?: synchronized(this) {
                    // Another thread may have built the database while this one waited for the lock
                    INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        PreloadDatabase::class.java,
                        "preload.db"
                    ).fallbackToDestructiveMigration().build().also {
                        INSTANCE = it
                    }
                }
        }
    }
}
