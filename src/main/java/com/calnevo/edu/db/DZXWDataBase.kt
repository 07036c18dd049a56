/*
 * Declares the DBFlow database, schema version 2, that the history tables use.
 */
package com.calnevo.edu.db

import com.dbflow5.annotation.Database
import com.dbflow5.config.DBFlowDatabase

@Database(version = 2)
abstract class DZXWDataBase : DBFlowDatabase()
