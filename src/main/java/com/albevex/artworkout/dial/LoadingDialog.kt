/*
 * Builds a cancelable loading dialog from a fixed style and layout. The window gets a transparent
 * background, is sized to its content and is centred. Its message text can be replaced afterwards
 * through setText.
 */
package com.albevex.artworkout.dial

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.albevex.artworkout.R

class LoadingDialog : Dialog {

    interface CallBack {
        fun onEnable()
        fun unEnable()
    }

    private var message: String? = null
    private var mContext: Context? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
    }

    companion object {
        fun buildDialog(context: Context): LoadingDialog {
            return buildDialog(context, null)
        }

        fun buildDialog(context: Context, callBack: CallBack?): LoadingDialog {
            val loadingDialog = LoadingDialog(context, R.style.dialog_style)
            // The content view must be set before initView, because initView finds loadTxt with
            // findViewById. At this point message is still null, so the layout's own text stays.
            loadingDialog.setContentView(R.layout.base_dialog_loading_layout)
            loadingDialog.setCancelable(true)
            loadingDialog.initView()
            loadingDialog.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes: WindowManager.LayoutParams = it.attributes
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                it.attributes = attributes
            }
            return loadingDialog
        }
    }

    /**
     * Stores the message and pushes it into loadTxt at once. An empty string leaves the shown text
     * unchanged.
     */
    fun setText(msg: String) {
        this.message = msg
        this.initView()
    }

    private fun initView() {
        val messageTv = findViewById<TextView>(R.id.loadTxt)
        if (!TextUtils.isEmpty(this.message) && null != messageTv) {
            messageTv.text = message
        }
    }

}
