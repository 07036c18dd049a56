/*
 * Lets an operation on a stored queriable run inside a DBFlow transaction. The wrapper passed to
 * execute is not used, and the result is whatever function returns for queriable.
 */
package com.calnevo.edu.utils

import com.dbflow5.config.DBFlowDatabase
import com.dbflow5.database.DatabaseWrapper
import com.dbflow5.query.Queriable
import com.dbflow5.transaction.ITransaction

internal class ExtensionsTransaction3(
    private val database: DBFlowDatabase,
    private val function: (Any) -> Any,
    private val queriable: Queriable
) :
    ITransaction<Any?> {
    override fun execute(databaseWrapper: DatabaseWrapper): Any? {
        return function(
            queriable
        )
    }
}
