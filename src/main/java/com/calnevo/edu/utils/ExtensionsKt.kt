/*
 * Small helpers for Android screens and DBFlow. LiveData observation and coroutine launches are
 * bound to a LifecycleOwner so that they end with its lifecycle. Two helpers turn DBFlow's
 * callback-style async transactions into suspending results. Each starts the transaction, resumes
 * from its success or error callback, and cancels the transaction when the coroutine is cancelled.
 * The startActivity variants build an explicit Intent for a reified activity type.
 */
package com.calnevo.edu.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dbflow5.config.DBFlowDatabase
import com.dbflow5.database.DatabaseWrapper
import com.dbflow5.query.Queriable
import com.dbflow5.transaction.ITransaction
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * LiveData calls block only while the owner is at least started, and removes the observer when the
 * owner is destroyed.
 */
fun <T> LifecycleOwner.subscribe(liveData: LiveData<T>, block: (T) -> Unit) {
    liveData.observe(this, Observer { block(it) })
}

/**
 * The work runs on the IO dispatcher but still belongs to lifecycleScope, so it is cancelled when
 * the owner is destroyed.
 */
fun LifecycleOwner.launchIO(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch(Dispatchers.IO, block = block)
}

fun LifecycleOwner.launchMain(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch(Dispatchers.Main, block = block)
}

/**
 * Runs [queriableFunction] on [modelQueriable] in an async transaction and suspends
 * until its result is available.
 */
suspend fun <Q : Queriable, R> DBFlowDatabase.awaitTransact(
    modelQueriable: Q,
    queriableFunction: Q.() -> R
): R {
    return suspendCancellableCoroutine { continuation ->
        val transaction = beginTransactionAsync(object : ITransaction<R> {
            override fun execute(databaseWrapper: DatabaseWrapper): R {
                // The DatabaseWrapper argument is ignored; the result is the receiver lambda
                // applied to modelQueriable.
                return queriableFunction(modelQueriable)
            }
        })
            .success { _, result ->
                continuation.resume(result)
            }
            .error { _, throwable ->
                if (!continuation.isCancelled)
                    // An error is passed on only while the coroutine has not been cancelled.
                    continuation.resumeWithException(throwable)
            }
            .build()

        transaction.execute()
        // Cancelling the coroutine is forwarded to DBFlow, so the queued transaction is cancelled
        // as well.
        continuation.invokeOnCancellation { if (continuation.isCancelled) transaction.cancel() }
    }

}

/**
 * Runs [fn] in an async transaction on [databaseDefinition] and resumes [continuation]
 * with its result or error. Cancelling the [continuation] cancels the transaction.
 */
fun <R> constructCoroutine(
    continuation: CancellableContinuation<R>,
    databaseDefinition: DBFlowDatabase,
    fn: () -> R
) {
    // This is the same bridge as awaitTransact, but the caller supplies the continuation, for
    // example from its own suspendCancellableCoroutine block. It must not resume that continuation
    // elsewhere, because the success callback resumes it.
    val transaction = databaseDefinition.beginTransactionAsync(object : ITransaction<R> {
        override fun execute(databaseWrapper: DatabaseWrapper): R {
            return fn()
        }
    })
        .success { _, result ->
            continuation.resume(result)
        }
        .error { _, throwable ->
            if (!continuation.isCancelled) {
                continuation.resumeWithException(throwable)
            }
        }.build()

    transaction.execute()

    continuation.invokeOnCancellation {
        if (continuation.isCancelled) {
            transaction.cancel()
        }
    }
}

inline fun <reified T : Activity> Activity.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * When the fragment has no host activity this returns null and starts nothing; otherwise the host
 * activity launches the intent.
 */
inline fun <reified T : Activity> Fragment.startActivity() =
    activity?.let {
        val intent = Intent(it, T::class.java)
        it.startActivity(intent)
    }

/**
 * The pair becomes a single string extra, with first as the key and second as the value.
 */
inline fun <reified T : Activity> Activity.startActivity(pair: Pair<String, String>) {
    val intent = Intent(this, T::class.java).apply {
        putExtra(pair.first, pair.second)
    }
    startActivity(intent)
}

inline fun <reified T : Activity> Fragment.startActivity(pair: Pair<String, String>) =
    activity?.let {
        val intent = Intent(it, T::class.java).apply {
            putExtra(pair.first, pair.second)
        }
        it.startActivity(intent)
    }
