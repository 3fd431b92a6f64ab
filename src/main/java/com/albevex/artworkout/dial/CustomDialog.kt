package com.albevex.artworkout.dial

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/**
 * A dialog of the given theme whose content is the given layout, set when it is first shown.
 */
class CustomDialog(context: Context, themeResId: Int, private val layoutResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
    }
}
