/*
 * Shows an app-update screen sized to part of the display, listing the version from SerialConfig
 * and scrollable release notes. A throttled tap on the update button downloads the package file
 * and hands it to the installer. The download runs in scopeNetLife and reports percent progress on
 * the button. Installation starts only after the file has fully arrived.
 */
package com.albevex.artworkout.homepage

import android.content.Context
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import com.drake.net.Get
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.drake.net.utils.scopeNetLife
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.base.EngineActivity
import com.albevex.artworkout.base.throttleClick
import com.albevex.artworkout.databinding.ActivityUpgradeBinding
import com.albevex.artworkout.utils.CommonUtils
import java.io.File

class UpgradeActivity : EngineActivity<ActivityUpgradeBinding>(R.layout.activity_upgrade) {
    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UpgradeActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun initView() {
        setDisplay()
        binding.tvVersion.text = "v" + SerialConfig.versionCode
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvContent.text = SerialConfig.versionNote

        binding.tvUpdate.throttleClick { upgrade() }
    }

    private fun upgrade() {
        scopeNetLife {
            val pathFile = Get<File>(SerialConfig.pathUrl) {
                setDownloadFileName(CommonUtils.appName + "_v" + SerialConfig.versionCode + ".apk")
                // Prefers the app-specific external cache and falls back to the internal files dir
                // when externalCacheDir is null. For versionCode 12, the file is named
                // appName_v12.apk.
                setDownloadDir(requireActivity().externalCacheDir ?: requireActivity().filesDir)
                addDownloadListener(object : ProgressListener() {
                    override fun onProgress(p: Progress) {
                        // Progress callbacks may arrive off the main thread, so the text update is
                        // posted to the view's thread.
                        binding.tvUpdate.post {
                            binding.tvUpdate.text =
                                "${getString(R.string.upgrade_downloading)}${p.progress()}%"
                        }
                    }
                })
            }.await()
            // Runs only after await returns the downloaded File. If the download throws, neither
            // finishing nor installing happens.
            finishTransition()
            CommonUtils.installApp(pathFile, "${CommonUtils.appPackageName}.fileprovider")
        }
    }

    private fun setDisplay() {
        val dm = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        // Example: a 1080 by 2400 display yields an 864 by 1440 window.
        params.width = (dm.widthPixels * 0.8).toInt()
        params.height = (dm.heightPixels * 0.6).toInt()
        window.attributes = params
    }
}
