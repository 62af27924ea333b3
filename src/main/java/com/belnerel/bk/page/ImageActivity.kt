/*
 * Shows a full-screen, swipeable gallery of the image keys passed in the intent, starting at the
 * given index, and lets the user save the shown page to the device gallery. newIntent packs the
 * list and index, and onCreate reads them back before initViews connects a ViewPager to
 * ImagePagerAdapter. Each page loads its image either from a local file or from the OSS service,
 * and keeps a progress dialog up until Glide reports the result. The load listeners set the shared
 * imageLoaded flag and setPrimaryItem sets currentPhotoView, and downloadImage saves only once
 * imageLoaded is true.
 */
package com.belnerel.bk.page

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.listener.UploadCallback
import com.belnerel.bk.util.CameraHelper
import com.belnerel.bk.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_image.*
import java.util.ArrayList

class ImageActivity : BaseActivity() {
    /**
     * Image keys or paths from the intent, one page each; it must be set before initViews builds
     * the adapter.
     */
    private lateinit var imgList: List<String>
    private var position = 0
    private lateinit var mAdapter: ImagePagerAdapter
    /**
     * Shared by every page, so the most recently finished load decides it: true once any page
     * loads, until a later load fails.
     */
    private var imageLoaded = false
    /**
     * The view that saveToGallery writes out; the adapter's setPrimaryItem sets it.
     */
    private var currentPhotoView: PhotoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        val intent = intent
        readIntentParams(intent)
        initViews()
    }

    private fun readIntentParams(intent: Intent?) {
        if (intent == null) {
            return
        }
        imgList = intent.getStringArrayListExtra("PARAM_IMG_LIST")
        // Zero-based index of the first page shown; it defaults to 1 when the extra is missing.
        position = intent.getIntExtra("PARAM_POSITION", 1)
    }

    private fun initViews() {
        setFullScreen(this)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        mAdapter = ImagePagerAdapter(this, imgList)
        // The pager has no adapter yet at this call, so the index is set again below, after the
        // adapter is attached.
        viewPager.setCurrentItem(position)
        viewPager.adapter = mAdapter
        viewPager.currentItem = position
        // Keeps up to four pages alive on each side of the current one, so as many as nine pages
        // can be instantiated and loading at once, each calling showDialog.
        viewPager.offscreenPageLimit = 4
        val hintView = hint
        // The counter is one-based: starting at index 2 of 5 images shows "3/5", and the listener
        // below keeps it in step on each swipe.
        hintView.text = String.format("%s/%s", position + 1, imgList.size)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val hintView = hint
                hintView.text = String.format("%s/%s", position + 1, imgList.size)
            }
        })
        val downloadView = findViewById<View>(R.id.iv_download)
        downloadView.setOnClickListener { downloadImage() }
    }

    /**
     * Until some page has finished loading, this only shows a short toast asking the user to wait.
     */
    private fun downloadImage() {
        if (imageLoaded) {
            saveToGallery()
        } else {
            ToastUtils.showShort("加载图片中，请稍后")
        }
    }

    private fun saveToGallery() {
        // On Android 6.0 and up without read storage permission, it asks for read and write
        // storage permission instead of saving, and this call then ends without saving anything.
        if (SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            // When the system says a rationale is due, an explanation dialog comes first, and its
            // confirm button makes the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                builder.setMessage("请授予读取存储卡权限，不然无法读取相册图片")
                builder.setPositiveButton("确定") { dialog, which ->
                    ActivityCompat.requestPermissions(mActivity, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        START_ALBUM_REQUEST_CODE)
                }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    START_ALBUM_REQUEST_CODE)
            }
        } else {
            // The file name is the current epoch milliseconds plus ".jpg", so two saves within the
            // same millisecond get the same name.
            val savedImageName = System.currentTimeMillis().toString() + ".jpg"
            // Any exception from the save ends in an error toast rather than a crash.
            try {
                if (currentPhotoView != null) {
                    ColorUtils.saveImageToGallery(this, currentPhotoView!!, savedImageName)
                }
                ToastUtils.showShort("保存本地图库成功")
            } catch (e: Exception) {
                ToastUtils.showShort("保存图片出错")
            }
        }
    }

    /**
     * Builds one inflated page view per image; the ViewPager adds and removes them through
     * instantiateItem and destroyItem as the user swipes.
     */
    inner class ImagePagerAdapter(private val context: Context,
                                  private val images: List<String>) : PagerAdapter() {
        private var primaryItem: ViewGroup? = null
        override fun getCount(): Int {
            return images.size
        }

        /**
         * Every instantiated page opens the progress dialog, and its load dismisses it whether it
         * succeeds or fails.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (primaryItem == null) {
                primaryItem = container
            }
            val root = LayoutInflater.from(context).inflate(R.layout.view_image_page_item, container, false)
            val photoView = root.findViewById<PhotoView>(R.id.photo_view)
            val tempUrl = images[position]
            showDialog("图片加载中...")
            // Use the local copy if the image is still on this device, otherwise fetch it from OSS
            val uploadedFile = CameraHelper.findUploadedFile(BkApp.requireAppContext, tempUrl)
            if (uploadedFile != null) {
                Glide.with(photoView)
                    .load(uploadedFile)
                    .listener(object : RequestListener<Drawable?> {
                        // Both listeners return false so that Glide still puts the drawable, or
                        // its error handling, into photoView as usual.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            ToastUtils.showShort("加载图片失败了,请重试")
                            imageLoaded = false
                            dismissProgressDialog()
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            imageLoaded = true
                            dismissProgressDialog()
                            return false
                        }
                    })
                    .into(photoView)
            } else {
                // onUploaded reads the whole object into a byte array before it switches to the UI
                // thread, where Glide decodes it from memory.
                BkApp.requireOssService.getObject(tempUrl, object : UploadCallback {
                    override fun onUploaded(result: GetObjectResult) {
                        val objectBytes = IOUtils.readStreamAsBytesArray(result.objectContent)
                        this@ImageActivity.runOnUiThread(Runnable {
                            // The Glide load is skipped once the activity is finishing or
                            // destroyed, so no load starts for a page that is going away;
                            // isDestroyed exists only from API 17.
                            if (isFinishing || (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)) {
                                return@Runnable
                            }
                            Glide.with(photoView)
                                .load(objectBytes)
                                .listener(object : RequestListener<Drawable?> {
                                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                                        ToastUtils.showShort("加载图片失败了,请重试")
                                        imageLoaded = false
                                        dismissProgressDialog()
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        imageLoaded = true
                                        dismissProgressDialog()
                                        return false
                                    }
                                })
                                .into(photoView)
                        })
                    }

                    // This callback is the failure path: it shows the failure toast, clears
                    // imageLoaded and closes the dialog on the UI thread.
                    override fun onStart() {
                        ToastUtils.showShort("加载图片失败了,请重试")
                        imageLoaded = false
                        this@ImageActivity.runOnUiThread { dismissProgressDialog() }
                    }
                })
            }
            container.addView(root)
            // Tapping anywhere on a page closes the gallery.
            root.setOnClickListener { finish() }
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, target: Any) {
            container.removeView(target as View)
        }

        /**
         * instantiateItem returns the page view itself as the key, so a page matches its key only
         * by identity.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * The ViewPager calls this for the page now shown, and the value stored here is what
         * saveToGallery saves.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, target: Any) {
            currentPhotoView = target as PhotoView
        }
    }

    companion object {
        /**
         * Lets the content draw behind a transparent status bar on Lollipop and newer; on older
         * versions the window stays unchanged.
         */
        fun setFullScreen(activity: Activity) {
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = Color.TRANSPARENT
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        /**
         * The extra keys must match the ones readIntentParams reads; the application context only
         * names the target component.
         */
        fun newIntent(imgList: ArrayList<String>, position: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, ImageActivity::class.java)
            intent.putExtra("PARAM_IMG_LIST", imgList)
            intent.putExtra("PARAM_POSITION", position)
            return intent
        }

        /**
         * Request code sent with both storage permission requests.
         */
        private const val START_ALBUM_REQUEST_CODE = 0
    }
}
