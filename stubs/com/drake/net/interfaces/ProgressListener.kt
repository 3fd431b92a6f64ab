// Stands in for Net's (com.drake.net) progress listener.
package com.drake.net.interfaces

import com.drake.net.component.Progress

/** Told of download progress, on the download's own (background) thread. */
abstract class ProgressListener {
    abstract fun onProgress(p: Progress)
}
