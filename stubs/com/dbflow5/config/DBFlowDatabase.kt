// Stand-in for DBFlow 5's DBFlowDatabase: one SQLite database (android.database.sqlite) named after
// its @Database class, whose tables are created from the model classes when it opens.
package com.dbflow5.config

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dbflow5.annotation.Database
import com.dbflow5.database.DatabaseWrapper
import com.dbflow5.transaction.ITransaction
import com.dbflow5.transaction.Transaction

abstract class DBFlowDatabase : DatabaseWrapper {

    /** The model classes of this database's tables (listed by the generated `<Name>_Database` class). */
    abstract val tables: List<Class<*>>

    private var helper: SQLiteOpenHelper? = null

    private val database: SQLiteDatabase
        get() = (helper ?: throw IllegalStateException("database is closed")).writableDatabase

    internal fun open(context: Context) {
        var annotated: Class<*> = javaClass
        while (!annotated.isAnnotationPresent(Database::class.java)) annotated = annotated.superclass
        val version = annotated.getAnnotation(Database::class.java)!!.version
        helper = object : SQLiteOpenHelper(context, annotated.simpleName + ".db", null, version) {
            override fun onCreate(db: SQLiteDatabase) = createTables(db)

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = createTables(db)
        }
    }

    private fun createTables(db: SQLiteDatabase) {
        tables.forEach { db.execSQL(ModelTable.of(it).createSql()) }
    }

    internal fun close() {
        helper?.close()
        helper = null
    }

    override fun execSQL(query: String, args: Array<out Any?>) = database.execSQL(query, args)

    override fun rawQuery(query: String, selectionArgs: Array<String>): Cursor = database.rawQuery(query, selectionArgs)

    override fun executeInsert(query: String, args: Array<out Any?>): Long =
        database.compileStatement(query).use { statement ->
            args.forEachIndexed { i, value ->
                when (value) {
                    null -> statement.bindNull(i + 1)
                    is Boolean -> statement.bindLong(i + 1, if (value) 1 else 0)
                    is Double, is Float -> statement.bindDouble(i + 1, (value as Number).toDouble())
                    is Number -> statement.bindLong(i + 1, value.toLong())
                    is ByteArray -> statement.bindBlob(i + 1, value)
                    else -> statement.bindString(i + 1, value.toString())
                }
            }
            statement.executeInsert()
        }

    /** Runs [transaction] inside one SQLite transaction on the calling thread. */
    fun <R> executeTransaction(transaction: ITransaction<R>): R {
        val db = database
        db.beginTransaction()
        try {
            val result = transaction.execute(this)
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Builds a transaction that runs on the background transaction queue when executed. */
    fun <R> beginTransactionAsync(transaction: ITransaction<R>): Transaction.Builder<R> =
        Transaction.Builder(transaction, this)
}
