// Stands in for Net's (com.drake.net) download progress record.
package com.drake.net.component

/** Bytes received so far out of the whole body; [totalByteCount] is -1 when the server gives no length. */
class Progress(
    var currentByteCount: Long = 0,
    var totalByteCount: Long = -1,
) {
    /** Percent done, 0..100; 0 while the length is unknown. */
    fun progress(): Int {
        if (totalByteCount <= 0) return 0
        return (currentByteCount * 100 / totalByteCount).toInt().coerceIn(0, 100)
    }
}
