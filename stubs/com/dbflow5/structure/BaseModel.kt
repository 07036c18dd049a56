// Stand-in for DBFlow 5's BaseModel: a model that saves itself into its table.
package com.dbflow5.structure

import com.dbflow5.config.ModelTable
import com.dbflow5.database.DatabaseWrapper

open class BaseModel {
    /** Inserts this model, or replaces the stored row that has the same primary key. */
    open fun save(databaseWrapper: DatabaseWrapper): Boolean = ModelTable.of(javaClass).save(this, databaseWrapper)
}
