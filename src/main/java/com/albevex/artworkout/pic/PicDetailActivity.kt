/*
 * Shows one picture with the title passed in its launch intent, and lets the user download it or
 * set it as wallpaper. Both buttons follow the same path. When SerialConfig.adFlag is 1, a
 * rewarded ad must report success first. Then the READ_MEDIA_IMAGES check runs, and only after it
 * passes does the download or wallpaper step run. The URL in pic stays empty until initData fills
 * it, and both actions read it later. One loading dialog and one permission dialog are kept in
 * fields and reused across calls.
 */
package com.albevex.artworkout.pic

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.drake.tooltip.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.base.EngineToolbarActivity
import com.albevex.artworkout.base.throttleClick
import com.albevex.artworkout.databinding.ActivityPicDetailBinding
import com.albevex.artworkout.dial.LoadingDialog
import com.albevex.artworkout.utils.ImageLoadUtil
import com.albevex.artworkout.utils.PerMissionDialog
import com.albevex.artworkout.utils.PicFile
import com.albevex.artworkout.utils.downloadImage

class PicDetailActivity :
    EngineToolbarActivity<ActivityPicDetailBinding>(R.layout.activity_pic_detail) {
    /**
     * Picture URL read from the intent; it names both the download file and the Glide wallpaper
     * load.
     */
    var pic = ""

    companion object {
        /**
         * The keys "imageUrl" and "title" written here must match the ones initData reads, or the
         * screen opens with no picture.
         */
        @JvmStatic
        fun start(context: Context, imageUrl: String, title: String) {
            val intent = Intent(context, PicDetailActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // Calling toString() on a missing extra gives the text "null" instead of throwing, so pic
        // is never a null reference.
        pic = intent.getStringExtra("imageUrl").toString()
        val title = intent.getStringExtra("title")
        ImageLoadUtil.showImgWithDefault8(binding.ivPicDetail, pic)
        // A missing title falls back to an empty toolbar title.
        setTitle(title ?: "")
    }

    override fun initView() {
        // 设置沉浸以及亮色的深色模式
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)

        binding.btnDownload.throttleClick {
            // A flag value of 1 puts the download behind a rewarded ad and continues only from
            // onSuccess; any other value goes straight to the permission check.
            if (SerialConfig.adFlag == 1) {
                AdUtil.requestRewardAd(requireActivity(),object :AdUtil.AdListener{
                    override fun onSuccess() {
                        checkManagePermissions {
                            // The file name is the URL text after its last slash, so ".../abc.jpg"
                            // gives "abc.jpg". The ?.let skips the download when PicFile returns
                            // null.
                            PicFile(pic.substringAfterLast("/"))?.let { file ->
                                downloadImage(
                                    pic,
                                    file.absolutePath
                                )
                            }
                        }
                    }

                    override fun onFailure() {
                    }

                })
            }else{
                checkManagePermissions {
                    PicFile(pic.substringAfterLast("/"))?.let { file ->
                        downloadImage(
                            pic,
                            file.absolutePath
                        )
                    }
                }
            }
        }

        // This uses the same ad-then-permission gate as the download button and always requests
        // the home-screen wallpaper.
        binding.btnSetWallpaper.throttleClick {
            if (SerialConfig.adFlag == 1) {
                AdUtil.requestRewardAd(requireActivity(),object :AdUtil.AdListener{
                    override fun onSuccess() {
                        checkManagePermissions {
                            setWallpaper(true)
                        }
                    }

                    override fun onFailure() {
                    }

                })
            }else{
                checkManagePermissions {
                    setWallpaper(true)
                }
            }

        }

    }


    /**
     * flag true sets the home-screen wallpaper, false the lock-screen one. The loading dialog
     * stays up until the bitmap is applied, setting it throws or the picture fails to load.
     */
    fun setWallpaper(flag: Boolean) {
        // The dialog opens before the asynchronous load, and every callback below closes it.
        showLoading()
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        // The screen size in pixels goes to Glide's override, so the bitmap is decoded at about
        // display size, for example 1080 by 2400, instead of the source size.
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        Glide.with(this)
            .asBitmap()
            .load(pic)
            .override(width, height)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    try {
                        if (flag) {
                            // A null visible-crop hint uses the whole bitmap, true allows backup,
                            // and FLAG_SYSTEM targets the home screen only.
                            wallpaperManager.setBitmap(
                                resource,
                                null,
                                true,
                                WallpaperManager.FLAG_SYSTEM
                            )
                            toast("桌面壁纸设置成功")
                        } else {
                            wallpaperManager.setBitmap(
                                resource,
                                null,
                                true,
                                WallpaperManager.FLAG_LOCK
                            )
                            toast("锁屏壁纸设置成功")
                        }
                        dismissLoading()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast("设置失败")
                        dismissLoading()
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    toast("设置失败")
                    dismissLoading()
                }
            })

    }


    /**
     * Holds the latest loading dialog; each showLoading call replaces it with a newly built one.
     */
    private var mLoadingDialog: LoadingDialog? = null
    fun showLoading() {
        showLoading("设置壁纸中...")
    }
    /**
     * A finishing activity gets no dialog. Any earlier dialog is closed first, so at most one is
     * on screen. Errors while building or showing it are swallowed.
     */
    fun showLoading(msg: String) {
        if (isFinishing) {
            return
        }
        try {
            dismissLoading()
            mLoadingDialog = LoadingDialog.buildDialog(this)
            mLoadingDialog?.setText(msg)
            mLoadingDialog?.show()
        } catch (e: Exception) {

        }
    }
    /**
     * Does nothing when no dialog has been built yet.
     */
    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    /**
     * Built on first use and then reused. Each showPerMissionDialog call replaces its callback, so
     * only the latest pending action runs on grant.
     */
    private var mPerMissionDialog: PerMissionDialog? = null
    /**
     * 检查文件访问权限
     */
    internal fun checkManagePermissions(getPermissionSuccess: () -> Unit) {
        // Only READ_MEDIA_IMAGES is checked. The callback runs at once when it is already granted;
        // otherwise the rationale dialog is shown and a grant from it runs the callback.
        val reqPerList: MutableList<String> = ArrayList()
        reqPerList.add(Manifest.permission.READ_MEDIA_IMAGES)
        if (!XXPermissions.isGranted(requireActivity(), reqPerList)) {
            showPerMissionDialog(getPermissionSuccess)
        } else {
            getPermissionSuccess()
        }
    }

    private fun showPerMissionDialog(getPermissionSuccess: () -> Unit) {
        if (mPerMissionDialog == null) {
            mPerMissionDialog = PerMissionDialog.buildDialog(requireActivity())
        }
        mPerMissionDialog?.setTipsDialogCallBack(object : PerMissionDialog.TipsDialogCallBack {
            override fun onCancel() {

            }

            // Only the dialog's action button starts the system permission request; cancelling
            // leaves the pending action unrun.
            override fun onAction() {
                val reqPerList: MutableList<String> = ArrayList()
                reqPerList.add(Manifest.permission.READ_MEDIA_IMAGES)
                getPermissionList(reqPerList, getPermissionSuccess)
            }
        })
        mPerMissionDialog?.setTips("尊敬的用户，用于下载资源等场景体验，需要您的存储权限")
        mPerMissionDialog?.show()
    }

    private fun getPermissionList(stringMutableList: MutableList<String>, getPermissionSuccess: () -> Unit) {
        XXPermissions.with(this)
            .permission(stringMutableList)
            .request(object : OnPermissionCallback {
                // Once granted, this runs the action that asked for it.
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    getPermissionSuccess()
                }

                // On denial the pending download or wallpaper action never runs.
                override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {

                }
            })
    }
}
