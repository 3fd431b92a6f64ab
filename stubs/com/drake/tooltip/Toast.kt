// Stands in for Tooltip (com.drake.tooltip): the toast(msg) shortcut.
package com.drake.tooltip

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Shows [msg] as a short Toast; from another thread it is posted to the main thread. */
fun Context.toast(msg: CharSequence?) {
    val show = Runnable { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
    if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
}
