// Stand-in for DBFlow 5's query builder (com.dbflow5.query): SELECT / UPDATE / DELETE statements
// over one model table, with every value bound as a parameter.
package com.dbflow5.query

import com.dbflow5.config.ModelTable
import com.dbflow5.database.DatabaseWrapper
import kotlin.reflect.KClass

/** Something that can be run against a database. */
interface Queriable {
    fun execute(databaseWrapper: DatabaseWrapper)
}

object SQLite {
    @JvmStatic
    fun select(): Select = Select()

    @JvmStatic
    fun delete(): Delete = Delete()

    @JvmStatic
    fun <T : Any> update(table: Class<T>): Update<T> = Update(table)
}

class Select internal constructor() {
    fun <T : Any> from(table: Class<T>): Where<T> = Where(table, "SELECT * FROM `${ModelTable.of(table).name}`")

    fun <T : Any> from(table: KClass<T>): Where<T> = from(table.java)
}

class Delete internal constructor() {
    fun <T : Any> from(table: Class<T>): Where<T> = Where(table, "DELETE FROM `${ModelTable.of(table).name}`")

    fun <T : Any> from(table: KClass<T>): Where<T> = from(table.java)
}

class Update<T : Any> internal constructor(private val table: Class<T>) {
    /**
     * This set takes a single column assignment, unlike DBFlow's Update.set, which takes any
     * number of conditions.
     */
    fun set(condition: Operator<*>): Where<T> =
        Where(table, "UPDATE `${ModelTable.of(table).name}` SET ${condition.sql}", listOf(condition.value))
}

/** `column = value`, made by Property.eq. */
class Operator<T> internal constructor(private val column: String, val value: T?) {
    internal val sql get() = "`$column`=?"
}

class OrderBy internal constructor(private val column: String, private val ascending: Boolean) {
    internal val sql get() = "`$column` " + if (ascending) "ASC" else "DESC"
}

/** A statement with its optional WHERE (conditions joined by AND), ORDER BY and LIMIT. */
class Where<T : Any> internal constructor(
    private val table: Class<T>,
    private val head: String,
    private val headArgs: List<Any?> = emptyList()
) : Queriable {
    private val conditions = ArrayList<Operator<*>>()
    private val orders = ArrayList<OrderBy>()
    private var limit = -1

    fun where(condition: Operator<*>): Where<T> = apply { conditions += condition }

    fun orderBy(orderBy: OrderBy): Where<T> = apply { orders += orderBy }

    fun limit(count: Int): Where<T> = apply { limit = count }

    private fun sql(limit: Int): String {
        val sql = StringBuilder(head)
        if (conditions.isNotEmpty()) sql.append(" WHERE ").append(conditions.joinToString(" AND ") { it.sql })
        if (orders.isNotEmpty()) sql.append(" ORDER BY ").append(orders.joinToString(", ") { it.sql })
        if (limit >= 0) sql.append(" LIMIT ").append(limit)
        return sql.toString()
    }

    override fun execute(databaseWrapper: DatabaseWrapper) {
        databaseWrapper.execSQL(sql(limit), (headArgs + conditions.map { it.value }).toTypedArray())
    }

    fun queryList(databaseWrapper: DatabaseWrapper): MutableList<T> = query(databaseWrapper, limit)

    fun querySingle(databaseWrapper: DatabaseWrapper): T? = query(databaseWrapper, 1).firstOrNull()

    private fun query(databaseWrapper: DatabaseWrapper, limit: Int): MutableList<T> {
        val args = conditions.map { if (it.value is Boolean) (if (it.value) "1" else "0") else it.value.toString() }
        val modelTable = ModelTable.of(table)
        val list = ArrayList<T>()
        databaseWrapper.rawQuery(sql(limit), args.toTypedArray()).use { cursor ->
            while (cursor.moveToNext()) list += table.cast(modelTable.read(cursor))!!
        }
        return list
    }
}
