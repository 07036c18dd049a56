// Stand-in for DBFlow 5's transactions: ITransaction runs inside one SQLite transaction on a single
// background queue; the success/error callbacks run on the main thread.
package com.dbflow5.transaction

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dbflow5.config.DBFlowDatabase
import com.dbflow5.database.DatabaseWrapper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface ITransaction<R> {
    fun execute(databaseWrapper: DatabaseWrapper): R
}

class Transaction<R> private constructor(
    private val transaction: ITransaction<R>,
    private val database: DBFlowDatabase,
    private val success: ((Transaction<R>, R) -> Unit)?,
    private val error: ((Transaction<R>, Throwable) -> Unit)?
) {
    @Volatile
    private var cancelled = false
    private var future: Future<*>? = null

    /** Queues the transaction; it runs after the ones queued before it. */
    fun execute() {
        future = queue.submit {
            if (cancelled) return@submit
            try {
                val result = database.executeTransaction(transaction)
                onMain { if (!cancelled) success?.invoke(this, result) }
            } catch (t: Throwable) {
                onMain {
                    if (cancelled) return@onMain
                    if (error != null) error.invoke(this, t) else Log.e("DBFlow", "transaction failed", t)
                }
            }
        }
    }

    /** Drops the transaction if it has not started, and its callbacks if they have not run. */
    fun cancel() {
        cancelled = true
        future?.cancel(false)
    }

    class Builder<R>(private val transaction: ITransaction<R>, private val database: DBFlowDatabase) {
        private var success: ((Transaction<R>, R) -> Unit)? = null
        private var error: ((Transaction<R>, Throwable) -> Unit)? = null

        fun success(success: (Transaction<R>, R) -> Unit): Builder<R> = apply { this.success = success }

        fun error(error: (Transaction<R>, Throwable) -> Unit): Builder<R> = apply { this.error = error }

        fun build(): Transaction<R> = Transaction(transaction, database, success, error)
    }

    private companion object {
        val queue: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "DBFlow Transaction Queue").apply { isDaemon = true }
        }

        fun onMain(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }
    }
}
