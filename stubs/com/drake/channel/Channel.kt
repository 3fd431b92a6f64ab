// Stands in for Channel (com.drake.channel): an in-process tag event bus.
package com.drake.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

private class TagReceiver(
    val tags: Array<out String>,
    val scope: CoroutineScope,
    val block: suspend CoroutineScope.(tag: String) -> Unit,
)

private val receivers = CopyOnWriteArrayList<TagReceiver>()

/** Delivers [tag] to every live receiver registered for it, each on the main thread. */
fun sendTag(tag: String) {
    for (receiver in receivers) {
        if (tag in receiver.tags) {
            receiver.scope.launch { receiver.block(this, tag) }
        }
    }
}

/**
 * Runs [block] on the main thread for each [tags] sent while this owner lives; the receiver is
 * removed (and running blocks cancelled) when the owner is destroyed. Call on the main thread.
 */
fun LifecycleOwner.receiveTag(
    vararg tags: String,
    block: suspend CoroutineScope.(tag: String) -> Unit,
): Job {
    val job = SupervisorJob()
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        job.cancel()
        return job
    }
    val receiver = TagReceiver(tags, CoroutineScope(job + Dispatchers.Main), block)
    receivers.add(receiver)
    job.invokeOnCompletion { receivers.remove(receiver) }
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                receiver.scope.cancel()
            }
        }
    })
    return job
}
