// Stand-in for DBFlow 5's annotations (com.dbflow5.annotation); the stand-in reads them at run time.
package com.dbflow5.annotation

import kotlin.reflect.KClass

/** Marks a database class; [version] is the SQLite schema version. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Database(val version: Int)

/** Marks a model class stored in a table named after the class. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Table(val database: KClass<*>)

/** The key column; with [autoincrement] a model whose key is 0 gets the next row id on save. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey(val autoincrement: Boolean = false)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Column
