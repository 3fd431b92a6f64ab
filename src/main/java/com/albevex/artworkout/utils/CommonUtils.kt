package com.albevex.artworkout.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.albevex.artworkout.R
import java.io.File

@SuppressLint("StaticFieldLeak")
object CommonUtils {
    /** The application, set by App. */
    lateinit var context: Context

    val appName: String get() = context.getString(R.string.app_name)

    val appPackageName: String get() = context.packageName

    /**
     * Starts the package installer on the file, shared through the FileProvider of that authority.
     */
    fun installApp(file: File, authority: String) {
        val uri = FileProvider.getUriForFile(context, authority, file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
