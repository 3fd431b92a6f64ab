/*
 * Shows a dialog that explains a permission request. buildDialog sets the layout and wires both
 * buttons, setTips fills in the message, and setTipsDialogCallBack chooses who hears the user's
 * choice. Each button dismisses the dialog before it notifies the callback. The callback stays
 * null until it is set, so a tap before then only closes the dialog.
 */
package com.albevex.artworkout.utils

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.albevex.artworkout.R

/**
 * Explains why a permission is asked for; ok calls onAction and cancel onCancel, both closing it.
 */
class PerMissionDialog constructor(context: Context) : Dialog(context, R.style.dialog_style) {

    interface TipsDialogCallBack {
        fun onCancel()
        fun onAction()
    }

    private var callBack: TipsDialogCallBack? = null

    companion object {
        fun buildDialog(context: Context): PerMissionDialog {
            val dialog = PerMissionDialog(context)
            // The content view must be set before the button lookups, because the buttons exist
            // only in this layout.
            dialog.setContentView(R.layout.permission_dialog_layout)
            dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
                dialog.dismiss()
                dialog.callBack?.onCancel()
            }
            dialog.findViewById<TextView>(R.id.ok).setOnClickListener {
                dialog.dismiss()
                dialog.callBack?.onAction()
            }
            return dialog
        }
    }

    fun setTipsDialogCallBack(callBack: TipsDialogCallBack) {
        this.callBack = callBack
    }

    /**
     * Works only on a dialog made by buildDialog, since only that layout has been set and holds
     * dialogTips.
     */
    fun setTips(tips: String) {
        findViewById<TextView>(R.id.dialogTips).text = tips
    }
}
