/*
 * Wraps a no-argument function as a DBFlow ITransaction; execute ignores the wrapper and returns
 * the function's result.
 */
package com.calnevo.edu.utils

import com.dbflow5.database.DatabaseWrapper
import com.dbflow5.transaction.ITransaction

internal class ExtensionsTransaction2(private val function: () -> Any) : ITransaction<Any?> {
    override fun execute(databaseWrapper: DatabaseWrapper): Any? {
        return function()
    }
}
