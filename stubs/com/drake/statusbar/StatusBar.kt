// Stands in for StatusBar (com.drake.statusbar): status bar colour and light/dark icons.
package com.drake.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.ColorInt

/** Paints the window's status bar with [color]. */
@Suppress("DEPRECATION")
fun Activity.statusBarColor(@ColorInt color: Int) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

/** [darkMode] true shows dark status bar icons (a light status bar), false light ones. */
@Suppress("DEPRECATION")
fun Activity.darkMode(darkMode: Boolean = true) {
    val decor = window.decorView
    val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    decor.systemUiVisibility =
        if (darkMode) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        window.insetsController?.setSystemBarsAppearance(if (darkMode) appearance else 0, appearance)
    }
}
