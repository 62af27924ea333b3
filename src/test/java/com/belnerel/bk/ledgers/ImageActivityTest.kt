/*
 * Checks ImageActivity with a real image: a PNG written under the app's external pictures folder
 * opens as the single page of the viewer, and tapping the download view writes one non-empty .jpg
 * into the external cache directory. NATIVE graphics mode gives real bitmap encoding and decoding.
 */
package com.belnerel.bk.ledgers

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belnerel.bk.page.ImageActivity
import com.belnerel.bk.sync.Devices
import com.github.chrisbanes.photoview.PhotoView
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * A receipt image saved on this device opens full screen and can be saved to the gallery.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageActivityTest {

    @Test
    fun localImageOpensFullScreenAndSavesToTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageUpload").apply { mkdirs() }
        // The file is named receipt1, the same string that is passed to newIntent.
        File(dir, "receipt1").outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Storage permissions are granted up front, before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val activity = Robolectric.buildActivity(ImageActivity::class.java,
                ImageActivity.newIntent(arrayListOf("receipt1"), 0)).setup().get()
        // A single image at index 0 reads "1/1".
        assertEquals("1/1", activity.findViewById<TextView>(R.id.hint)!!.text.toString())
        val page = activity.findViewById<ViewPager>(R.id.viewpager)!!.getChildAt(0) as PhotoView
        // Loading is asynchronous, so the page's drawable is polled.
        Devices.waitFor("the image") { page.drawable != null }

        activity.findViewById<TextView>(R.id.iv_download)!!.performClick()
        // Idling runs the main-thread work queued by the tap before the folder is listed.
        shadowOf(Looper.getMainLooper()).idle()
        val saved = app.externalCacheDir!!.listFiles { file -> file.name.endsWith(".jpg") }!!
        assertEquals(1, saved.size)
        assertTrue(saved[0].length() > 0)
    }
}
