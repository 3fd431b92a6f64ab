package com.albevex.artworkout.base

import android.os.SystemClock
import android.view.View

/**
 * A click listener that drops the clicks coming within interval milliseconds of the last one run.
 */
fun View.throttleClick(interval: Long = 500, block: View.() -> Unit) {
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block()
        }
    }
}
