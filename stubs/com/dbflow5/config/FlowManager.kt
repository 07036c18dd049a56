// Stand-in for DBFlow 5's FlowManager: holds the app context and opens each database once.
package com.dbflow5.config

import android.content.Context
import java.lang.reflect.Modifier

object FlowManager {
    private var context: Context? = null
    private val databases = HashMap<Class<*>, DBFlowDatabase>()

    /** Call once from Application.onCreate; a second call closes the databases opened so far. */
    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        databases.values.forEach { it.close() }
        databases.clear()
        this.context = context.applicationContext ?: context
    }

    /**
     * An abstract database class is served by its generated subclass `<name>_Database` in the same
     * package, as DBFlow's processor names it.
     */
    @JvmStatic
    @Synchronized
    fun <T : DBFlowDatabase> getDatabase(databaseClass: Class<T>): T {
        val ctx = context ?: throw IllegalStateException("FlowManager.init(context) was not called")
        val db = databases.getOrPut(databaseClass) {
            val impl = if (Modifier.isAbstract(databaseClass.modifiers))
                Class.forName(databaseClass.name + "_Database", true, databaseClass.classLoader)
            else databaseClass
            (impl.getDeclaredConstructor().newInstance() as DBFlowDatabase).also { it.open(ctx) }
        }
        return databaseClass.cast(db)!!
    }
}

/** Runs [f] with the database of type [T] as receiver and returns that database. */
inline fun <reified T : DBFlowDatabase> database(f: T.() -> Unit): T {
    val db = FlowManager.getDatabase(T::class.java)
    db.f()
    return db
}
