/*
 * Converts numbers to pixels using the system display density (truncating toward zero) and to byte
 * counts in multiples of 1024.
 */
package com.albevex.artworkout.base

import android.content.res.Resources

inline val Number.dp get() = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()
inline val Number.sp get() = (this.toFloat() * Resources.getSystem().displayMetrics.scaledDensity).toInt()
inline val Number.KB get() = this.toLong() * 1024L
inline val Number.MB get() = this.KB * 1024L
inline val Number.GB get() = this.MB * 1024L
