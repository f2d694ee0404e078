/*
 * Exposes NFC access data to other processes only through call(). Every query, insert, update and
 * delete throws SecurityException. The one supported method name is get_nfc_reader_access, which
 * returns a Bundle holding NfcAccessManager's JSON under accessValue.
 */
package com.miui.nfcaccess

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

class NfcAccessProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Reads and writes through the standard provider API are refused, so callers must use
        // call().
        throw SecurityException("you can't call this!")
    }

    override fun getType(uri: Uri): String {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw SecurityException("you can't call this!")
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw SecurityException("you can't call this!")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw SecurityException("you can't call this!")
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Any other method name returns null instead of throwing.
        return if (method == "get_nfc_reader_access") {
            Bundle().also { it.putString("accessValue", NfcAccessManager.getAccessJson()) }
        } else null

    }

    companion object {
        /**
         * This is the provider's authority URI, which getContentUri hands to callers.
         */
        private val CONTENT_URI: Uri = Uri.parse("content://com.miui.securitycenter.NfcAccessProvider")

        fun getContentUri(): Uri {
            return CONTENT_URI
        }
    }
}
