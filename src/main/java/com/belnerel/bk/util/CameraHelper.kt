/*
 * Launches the system camera with an output Uri for a new file in the external cache, and
 * compresses images into an upload directory under the external pictures folder. Before the camera
 * starts, createCaptureFile records the new file's path in lastPhotoPath, so the caller can read
 * that path once the camera result arrives. Uris come from FileProvider on API 24 and up, and fall
 * back to a plain file Uri on older versions or if FileProvider throws. findUploadedFile searches
 * the same directory that compressImage gives the compressor as its output directory.
 */
package com.belnerel.bk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.belnerel.bk.BkApp
import com.belnerel.bk.optional.image.ImageCompressor
import java.io.File
import java.io.IOException

/**
 * 拍照工具类。
 * 功能：
 * 1. 创建拍照的Intent，使用FileProvider。
 * 2. 压缩图片。
 * 压缩到指定目录。
 */
object CameraHelper {


    /**
     * Overwritten on every capture, so it only refers to the latest file created; it stays null
     * until the first capture.
     */
    var lastPhotoPath: String? = null
        private set

    /**
     * 创建拍照之后保存的文件。
     */
    private fun createCaptureFile(context: Context): File {
        // Create an image file name
        val file = File(context.externalCacheDir, "/camera/tmp" + System.currentTimeMillis() + ".jpg")
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        lastPhotoPath = file.path
        return file
    }

    @JvmStatic
    fun getFileUri(file: File): Uri {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                // Uses the application context rather than a caller's context; any Throwable, such
                // as a file outside the provider's configured paths, falls through to Uri.fromFile
                // below.
                return FileProvider.getUriForFile(BkApp.requireAppContext, "com.torrizo.bk.fileprovider", file)
            } catch (e: Throwable) {
                // fall back to a plain file uri
            }

        }
        return Uri.fromFile(file)
    }

    private fun getUploadDirectory(context: Context): File {
        val directory = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageUpload")
        if (!directory.exists() || !directory.isDirectory) {
            directory.mkdirs()
        }
        return directory
    }

    private fun createCaptureUri(context: Context): Uri {
        val file = createCaptureFile(context)
        var uri: Uri
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                uri = FileProvider.getUriForFile(context, "com.torrizo.bk.fileprovider", file)
            } catch (throwable: Throwable) {
                uri = Uri.fromFile(file)
            }

        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }

    fun findUploadedFile(context: Context, fileId: String?): File? {
        // Null or empty ids return null without touching the filesystem, so the upload directory
        // is not created.
        if (fileId.isNullOrEmpty()) {
            return null
        }

        val directory = getUploadDirectory(context)
        val file = File(directory, fileId)
        return if (file.exists() && file.isFile) {
            file
        } else null
    }


    /**
     * 启动相机拍照。
     */
    fun startCameraCapture(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri(activity))
        // The result arrives in the activity's onActivityResult under request code 528; the camera
        // writes the image to the output file rather than returning it in the result data.
        activity.startActivityForResult(intent, 528)
    }

    /**
     * 压缩图片。
     * 保存图片的文件名为`saveName`。
     */
    fun compressImage(context: Context, originalImageUri: Uri, saveName: String) {
        try {
            val compressor = ImageCompressor(context)
            compressor.setQuality(75)
            compressor.setFormat(Bitmap.CompressFormat.WEBP) // 使用 WEBP 格式
            compressor.setOutputDir(getUploadDirectory(context).absolutePath)
            compressor.compress(originalImageUri, saveName)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
