// Stands in for Net's (com.drake.net.utils) lifecycle-bound network scope, scopeNetLife.
package com.drake.net.utils

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.drake.tooltip.toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main dispatcher; the coroutine is cancelled when this owner is destroyed.
 * An error thrown in it (a failed await included) ends the block and is shown as a toast with
 * its message instead of crashing. Call on the main thread.
 */
fun LifecycleOwner.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job {
    val owner = this
    val handler = CoroutineExceptionHandler { _, e ->
        if (e is CancellationException) return@CoroutineExceptionHandler
        Log.e("scopeNetLife", "Request failed", e)
        val context: Context? = when (owner) {
            is Context -> owner
            is Fragment -> owner.context
            else -> null
        }
        context?.toast(e.message ?: e.toString())
    }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + handler)
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        scope.cancel()
    } else {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    scope.cancel()
                }
            }
        })
    }
    return scope.launch(block = block)
}
