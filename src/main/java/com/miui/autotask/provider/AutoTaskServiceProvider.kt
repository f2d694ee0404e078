/*
 * Exposes two entry points through a content provider: call() runs a named task through an
 * interceptor chain, and query() reads one table through a single matched URI. Both first pass
 * AppUseHelper.checkPermission. call() also requires the caller's package to be allowed for the
 * channel given in extras, while query() accepts any package. Rejected or malformed calls get an
 * error bundle with result 0, and insert, update, delete and getType only return null or 0.
 */
package com.miui.autotask.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import autotask.AutoTaskDbHelper
import com.miui.autotask.bean.StateChangeBean
import com.miui.securitycenter.Application
import taskchain.AppUseHelper
import taskchain.Interceptor
import taskchain.TaskChain
import app.autotask2.MiHomeTaskHandle

class AutoTaskServiceProvider : ContentProvider() {

    private val logTag = "AutoTaskServiceProvider"
    private val authority = "com.miui.autotask.provider.auto_task_service"
    /**
     * The chain holds only MiHomeTaskHandle, and executeTask starts TaskChain at index 0 of this
     * list.
     */
    private val interceptors = listOf<Interceptor<StateChangeBean, Bundle?>>(MiHomeTaskHandle())
    private val matchCode = 601
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        // This is the only registered path, so query returns null for any other URI.
        addURI(authority, "condition_associated_third_apps/queryAllTask", matchCode)
    }

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Sets the class loader before any value is read from extras, so parcelled values in it
        // can be unpacked with this app's classes.
        extras?.classLoader = AutoTaskProvider::class.java.classLoader
        // 进行权限认证，extras 携带调用方渠道ID
        if (!AppUseHelper.checkPermission(Application.getInstance()) { pkgName: String ->
                AppUseHelper.isChannelAllowed(pkgName, extras?.getString("argument_channel") ?: "")
            }) {
            Log.e(logTag,"permission deny!!!")
            return errorBundle("permission deny!")
        }
        return executeTask(method, extras)
    }

    private fun executeTask(method: String, extras: Bundle?): Bundle {
        // The same error bundle is returned for an empty method or null extras, and is passed to
        // TaskChain as its default result.
        val bundle = errorBundle("param error!")
        if (!TextUtils.isEmpty(method) && extras != null) {
            val stateChangeBean = StateChangeBean(extras, method)
            return TaskChain(interceptors, stateChangeBean, 0, bundle).proceed(stateChangeBean) as Bundle
        }
        return bundle
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // 接受所有调用方
        if (!AppUseHelper.checkPermission(Application.getInstance()) { true }) {
            Log.e(logTag,"permission deny!!!")
            return null
        }
        when (uriMatcher.match(uri)) {
            matchCode -> {
                // 调用方的列、条件和排序只能引用本表的列，不能带子查询
                val builder = SQLiteQueryBuilder().apply {
                    tables = "condition_associated_third_apps"
                    // Maps each allowed column to itself, so strict columns limit projections to
                    // these six names.
                    projectionMap = listOf("id", "scene_id", "user_id", "enable", "trigger_rule", "channel").associateWith { it }
                    // Strict mode also checks the caller's selection and sort order against the
                    // projection map and the grammar rules.
                    isStrict = true
                    isStrictColumns = true
                    isStrictGrammar = true
                }
                // There is no group-by or having clause, and the caller owns the returned cursor.
                return builder.query(AutoTaskDbHelper.getInstance().readableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            else -> {
                return null
            }
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * A result of 0 marks failure, and error_msg carries the reason.
     */
    private fun errorBundle(msg: String) = Bundle().apply {
        putInt("result", 0)
        putString("error_msg", msg)
    }
}
