/*
 * Shows one local image file in a detail screen, where the user can save a copy to the public
 * picture storage or set it as the home-screen wallpaper. The file path comes in through the
 * launch intent and is kept in pic, which both button handlers read later. Saving first goes
 * through a storage permission check that may show a rationale dialog before the system request,
 * and the copy runs only once access is granted. The wallpaper path and the save path each check
 * the file again before using it, and the wallpaper path wraps its work in a loading dialog that
 * is always closed at the end.
 */
package com.albevex.artworkout.work

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.drake.tooltip.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineToolbarActivity
import com.albevex.artworkout.base.throttleClick
import com.albevex.artworkout.databinding.ActivityPicDetailBinding
import com.albevex.artworkout.dial.LoadingDialog
import com.albevex.artworkout.utils.PerMissionDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Screen for a single artwork image, with the layout binding supplied through the generic base
 * activity.
 */
class WorkDetailActivity :
    EngineToolbarActivity<ActivityPicDetailBinding>(R.layout.activity_pic_detail) {

    companion object {
        @JvmStatic
        fun start(context: Context, imageUrl: String, title: String) {
            val intent = Intent(context, WorkDetailActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Holds the image path read in initData; initView's handlers read it later, so initData must
     * have run before either button is used.
     */
    var pic = ""
    private var mPerMissionDialog: PerMissionDialog? = null
    override fun initData() {
        // A missing extra becomes the text "null", which then fails the existence check below.
        val imageUrl: String = intent.getStringExtra("imageUrl").toString()
        pic = imageUrl
        val title: String? = intent.getStringExtra("title")
        
        Log.d("WorkDetailActivity", "Loading image from path: $imageUrl")
        
        // 检查文件是否存在
        val file = File(imageUrl)
        // A bad file only logs and shows a toast here; Glide still runs and falls back to the
        // error drawable.
        if (!file.exists() || !file.canRead()) {
            Log.e("WorkDetailActivity", "File does not exist or cannot be read: $imageUrl")
            toast("无法读取图片文件")
        }
        
        // 使用文件对象加载
        Glide.with(this)
            .load(file)
            .error(R.drawable.bg_img_card)
            .into(binding.ivPicDetail)
        // A missing title gives an empty toolbar title.
        setTitle(title ?: "")
    }

    override fun initView() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)
        // A save is blocked until the permission check calls back, so nothing is written without
        // granted access.
        binding.btnDownload.throttleClick {
            checkManagePermissions {
                saveImageToGallery(pic)
            }
        }
        binding.btnSetWallpaper.throttleClick {
            // The handler always passes true, so this button sets only the home-screen wallpaper
            // on Android 7 and later.
            setWallpaper(true)
        }
    }

    /**
     * When flag is true the home screen (FLAG_SYSTEM) is set, otherwise the lock screen
     * (FLAG_LOCK); below Android 7 flag is ignored and the plain setBitmap call is used.
     */
    fun setWallpaper(flag: Boolean) {
        showLoading()
        try {
            val file = File(pic)
            if (!file.exists() || !file.canRead()) {
                toast("图片文件不存在或无法读取")
                dismissLoading()
                return
            }
            
            Log.d("WorkDetailActivity", "Setting wallpaper, file size: ${file.length()} bytes")
            
            val wallpaperManager = WallpaperManager.getInstance(applicationContext)
            
            // 先检查图片是否可以被解码
            val options = BitmapFactory.Options()
            // With this flag set, decodeFile only fills outWidth and outHeight and allocates no
            // pixels, so a file the decoder can't read is rejected cheaply.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(pic, options)
            
            // A decode failure leaves the sizes non-positive; for example a text file renamed to
            // .png is stopped here.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                toast("图片格式无效")
                dismissLoading()
                return
            }
            
            // 重置options用于实际解码
            options.inJustDecodeBounds = false
            // The full decode reuses the same options, so it decodes at the image's full size with
            // no sampling.
            val bitmap = BitmapFactory.decodeFile(pic, options)
            
            if (bitmap == null) {
                toast("无法解码图片")
                return
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (flag) {
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                    toast("桌面壁纸设置成功")
                } else {
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                    toast("锁屏壁纸设置成功")
                }
            } else {
                wallpaperManager.setBitmap(bitmap)
                toast("壁纸设置成功")
            }
            
            // Runs only after a successful setBitmap; an exception skips it and goes straight to
            // the catch.
            bitmap.recycle()  // 释放内存
        } catch (e: Exception) {
            e.printStackTrace()
            toast("设置壁纸失败: ${e.message}")
        } finally {
            // Runs on every exit from the try, including the early returns above, so the loading
            // dialog is closed each time.
            dismissLoading()
        }
    }

    fun showLoading() {
        showLoading("设置壁纸中...")
    }

    /**
     * Returns without a dialog if the activity is finishing, and closes any earlier dialog first
     * so only one is ever held in mLoadingDialog.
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

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    /**
     * Android 13 and later ask only for READ_MEDIA_IMAGES; older versions need both external
     * storage permissions before the callback runs.
     */
    private fun checkManagePermissions(getPermissionSuccess: () -> Unit) {
        val stringMutableList = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stringMutableList.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            stringMutableList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            stringMutableList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (XXPermissions.isGranted(this, stringMutableList)) {
            getPermissionSuccess()
        } else {
            // A grant from this dialog runs getPermissionSuccess too.
            showPerMissionDialog(getPermissionSuccess)
        }
    }

    private fun showPerMissionDialog(getPermissionSuccess: () -> Unit) {
        // The dialog is built once and reused, but its callback is replaced on each call so the
        // latest getPermissionSuccess is the one run.
        if (mPerMissionDialog == null) {
            mPerMissionDialog = PerMissionDialog.buildDialog(this)
        }
        mPerMissionDialog?.setTipsDialogCallBack(object : PerMissionDialog.TipsDialogCallBack {
            override fun onCancel() {

            }

            override fun onAction() {
                val stringMutableList = mutableListOf<String>()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    stringMutableList.add(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    stringMutableList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    stringMutableList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // This list must match the one in checkManagePermissions, or the granted check and
                // the request would ask about different permissions.
                getPermissionList(stringMutableList, getPermissionSuccess)
            }

        })
        mPerMissionDialog?.setTips("尊敬的用户，用于下载资源等场景体验，需要您的存储权限")
        mPerMissionDialog?.show()
    }

    //申请权限
    private fun getPermissionList(stringMutableList: MutableList<String>, getPermissionSuccess: () -> Unit) {
        XXPermissions.with(this).permission(stringMutableList)
            .request(object : OnPermissionCallback {
                // The callback runs whenever onGranted fires, whether or not allGranted is true.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    getPermissionSuccess()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {

                }

            })
    }

    /**
     * Copies the file's bytes unchanged, not re-encoded, so the copy keeps whatever format the
     * source had even though it is named and typed as PNG.
     */
    fun saveImageToGallery(imagePath: String) {
        var inputStream: FileInputStream? = null
        try {
            // 复制文件到相册
            val originalFile = File(imagePath)
            if (!originalFile.exists() || !originalFile.canRead()) {
                toast("图片文件不存在或无法读取")
                return
            }
            
            Log.d("WorkDetailActivity", "Saving image, file size: ${originalFile.length()} bytes")
            
            // 读取源文件
            inputStream = FileInputStream(originalFile)
            
            // 确定目标文件名
            val timeStamp = System.currentTimeMillis()
            // The name comes from the current millisecond clock, so a clock value of 123 gives
            // ArtWorkOut_123.png and separate saves get different names.
            val fileName = "ArtWorkOut_$timeStamp.png"
            
            // 根据不同Android版本使用不同的保存方式
            val outputStream: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上使用MediaStore API
                val contentValues = android.content.ContentValues().apply {
                    put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    // A relative path puts the file under DCIM/ArtWorkOut in shared storage
                    // without a raw file path.
                    put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/ArtWorkOut")
                }
                
                val uri = contentResolver.insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                
                // A failed insert gives a null uri and so a null stream, which is reported by the
                // null check below.
                uri?.let { contentResolver.openOutputStream(it) }
            } else {
                // Android 9及以下直接创建文件
                val picturesDir = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES
                ).path + "/ArtWorkOut"
                
                val dir = File(picturesDir)
                if (!dir.exists()) {
                    // The result of mkdirs is not checked; if the folder can't be made, the
                    // FileOutputStream below throws and the catch reports it.
                    dir.mkdirs()
                }
                
                val imageFile = File(dir, fileName)
                val fos = FileOutputStream(imageFile)
                
                // 通知系统图库更新
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = android.net.Uri.fromFile(imageFile)
                sendBroadcast(mediaScanIntent)
                
                fos
            }
            
            // 复制文件内容
            if (outputStream == null) {
                toast("保存失败：无法创建文件")
            } else {
                // use closes the output stream even if a write throws, while the input stream is
                // closed in finally.
                outputStream.use { out ->
                    val buffer = ByteArray(1024 * 8)
                    var read: Int
                    // Reads up to 8192 bytes at a time; a 20000 byte file is copied as 8192, 8192
                    // and 3616 bytes, then read returns -1 and the loop stops.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        out.write(buffer, 0, read)
                    }
                    out.flush()
                    
                    toast("图片已保存到相册")
                }
            }
            
        } catch (e: Exception) {
            e.printStackTrace()
            toast("保存失败：${e.message}")
        } finally {
            // Closes the source stream on every path, including the early return before it was
            // opened, where it is still null.
            inputStream?.close()
        }
    }
}
