/*
 * Callback for the VIP dialog, with one method for confirm and one for cancel.
 */
package com.albevex.artworkout.painting

/**
 * VIP弹窗回调
 */
interface VipDialogCallback {
    fun onConfirm()

    fun onCancel()
}
