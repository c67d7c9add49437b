/*
 * Looks up the URL stored for a custom menu entry: it builds a query for the given net code, runs
 * it on the shared database and reads custom_text2 from the first row, returning null when nothing
 * is found.
 */
package com.jalralor.showcase.ui1.custommenu

import android.content.Context
import android.database.Cursor

import com.jalralor.showcase.db.DatabaseHelper
import com.jalralor.showcase.querylibrary.QueryLibrary

/**
 * Returns the `custom_text2` column (the URL) for a custom menu item,
 * read through [DatabaseHelper].
 */
class CustomMenuUtils {
    companion object {

        @JvmStatic
        fun Context.getCustomMenuUrlFromDb(netCode: Int): String? {
            var url: String? = null
            var cursor: Cursor? = null
            try {
                val query = QueryLibrary.ShowDb.with(applicationContext)
                    .findCustomMenuUrl(netCode)
                cursor = DatabaseHelper.getInstance(applicationContext).db.rawQuery(query,null)
                // With no matching row, url stays null; with several, only the first is read.
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    url = cursor.getString(cursor.getColumnIndex("custom_text2"))
                }
            } catch (e: java.lang.Exception) {
                // Any failure, including a missing custom_text2 column, is only logged, so the
                // caller gets null.
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            return url
        }
    }
}
