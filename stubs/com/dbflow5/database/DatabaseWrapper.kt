// Stand-in for DBFlow 5's DatabaseWrapper: the SQL access the stand-in's queries and models use.
package com.dbflow5.database

import android.database.Cursor

interface DatabaseWrapper {
    /** Runs [query] with [args] bound to its `?` parameters. */
    fun execSQL(query: String, args: Array<out Any?> = emptyArray())

    fun rawQuery(query: String, selectionArgs: Array<String>): Cursor

    /** Runs an INSERT with [args] bound and returns the new row id. */
    fun executeInsert(query: String, args: Array<out Any?>): Long
}
