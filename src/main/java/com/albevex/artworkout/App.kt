/*
 * Hands the application context to CommonUtils as soon as the app starts.
 */
package com.albevex.artworkout

import android.app.Application
import com.albevex.artworkout.utils.CommonUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        CommonUtils.context = this
    }
}
