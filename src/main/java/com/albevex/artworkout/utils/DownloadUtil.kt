package com.albevex.artworkout.utils

import android.os.Environment
import androidx.fragment.app.FragmentActivity
import com.drake.net.Get
import com.drake.net.utils.scopeNetLife
import com.drake.tooltip.toast
import java.io.File

/**
 * The file of that name in the app's pictures folder, or null when there is no such folder.
 */
fun PicFile(name: String): File? =
    CommonUtils.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { File(it, name) }

/**
 * Downloads url into the file at path, then tells the user.
 */
fun FragmentActivity.downloadImage(url: String, path: String) {
    val file = File(path)
    scopeNetLife {
        Get<File>(url) {
            setDownloadFileName(file.name)
            setDownloadDir(file.parentFile!!)
        }.await()
        toast("图片已保存到 $path")
    }
}
