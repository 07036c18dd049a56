// Part of the DBFlow 5 stand-in: what its annotation processor would generate per model (table
// schema, reading and writing rows), found here by reflection on the @PrimaryKey/@Column fields.
package com.dbflow5.config

import android.database.Cursor
import com.dbflow5.annotation.Column
import com.dbflow5.annotation.PrimaryKey
import com.dbflow5.database.DatabaseWrapper
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap

internal class ModelTable private constructor(private val type: Class<*>) {
    val name: String = type.simpleName
    private val fields: List<Field> = type.declaredFields
        .filter { it.isAnnotationPresent(PrimaryKey::class.java) || it.isAnnotationPresent(Column::class.java) }
        .onEach { it.isAccessible = true }
    private val key: Field? = fields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    private val autoincrement = key?.getAnnotation(PrimaryKey::class.java)?.autoincrement == true

    fun createSql(): String {
        val columns = fields.map {
            val column = "`${it.name}` ${sqlType(it.type)}"
            if (it == key && autoincrement) "$column PRIMARY KEY AUTOINCREMENT" else column
        }
        val keyClause = if (key != null && !autoincrement) ", PRIMARY KEY(`${key.name}`)" else ""
        return "CREATE TABLE IF NOT EXISTS `$name`(${columns.joinToString(", ")}$keyClause)"
    }

    /** Inserts the row, or replaces the row with the same key; an autoincrement key of 0 gets a new id. */
    fun save(model: Any, db: DatabaseWrapper): Boolean {
        val newRow = autoincrement && (key!!.get(model) as Number).toLong() == 0L
        val saved = if (newRow) fields.filter { it != key } else fields
        // DBFlow's save checks whether the row exists and then updates or inserts it. This stub
        // always runs INSERT OR REPLACE, which in SQLite deletes any row with the same key before
        // inserting the new one.
        val sql = "INSERT OR REPLACE INTO `$name`(${saved.joinToString(", ") { "`${it.name}`" }}) " +
            "VALUES(${saved.joinToString(", ") { "?" }})"
        val rowId = db.executeInsert(sql, saved.map { it.get(model) }.toTypedArray())
        if (newRow) {
            if (key!!.type == Int::class.javaPrimitiveType || key.type == Int::class.javaObjectType) key.set(model, rowId.toInt())
            else key.set(model, rowId)
        }
        return rowId != -1L
    }

    fun read(cursor: Cursor): Any {
        val model = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for (field in fields) {
            val i = cursor.getColumnIndex(field.name)
            if (i < 0) continue
            if (cursor.isNull(i)) {
                if (!field.type.isPrimitive) field.set(model, null)
                continue
            }
            field.set(model, when (field.type) {
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(i)
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(i)
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(i) != 0
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> cursor.getDouble(i)
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(i)
                ByteArray::class.java -> cursor.getBlob(i)
                else -> cursor.getString(i)
            })
        }
        return model
    }

    /**
     * Field types other than the numbers, Boolean and ByteArray become TEXT, written with
     * toString() by DBFlowDatabase.executeInsert; DBFlow stores such types only through a
     * TypeConverter.
     */
    private fun sqlType(type: Class<*>): String = when (type) {
        Long::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
        Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType,
        Float::class.javaObjectType -> "REAL"
        ByteArray::class.java -> "BLOB"
        else -> "TEXT"
    }

    companion object {
        private val tables = ConcurrentHashMap<Class<*>, ModelTable>()

        fun of(type: Class<*>): ModelTable = tables.getOrPut(type) { ModelTable(type) }
    }
}
