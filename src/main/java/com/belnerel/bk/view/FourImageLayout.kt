/*
 * Shows up to four square thumbnails in fixed ImageView slots of an inflated layout, and opens an
 * image viewer at the tapped position. setImages hides every slot, then for each of the first four
 * images shows its slot, sizes it, loads it and binds a click handler. loadImage prefers a locally
 * found uploaded file and otherwise downloads through the app's OSS image service, then hands the
 * result to Glide.
 */
package com.belnerel.bk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R.id
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.listener.UploadCallback
import com.belnerel.bk.page.ImageActivity
import com.belnerel.bk.util.CameraHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torrizo.bk.R

class FourImageLayout : LinearLayout {

    /**
     * Names of every image passed to setImages, in list order, including any past the fourth.
     * Click handlers read this list when tapped.
     */
    private val imageNames = ArrayList<String>()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_four_image_layout, this, true)
    }

	fun setImages(images: List<Image>?, size: Float) {
		// Names and slots from an earlier call are reset first; a null or empty list then returns.
		imageNames.clear()
		listOf(R.id.image1, R.id.image2, R.id.image3, R.id.image4).forEach {
			findViewById<ImageView>(it).visibility = View.GONE
		}
		if (images.isNullOrEmpty())
			return

		var index = 0
		for (image in images) {
			// Images beyond the fourth match no branch, so they get no slot, but they are still
			// added to imageNames and can be reached in the viewer.
			when (index) {
				0 -> {
					findViewById<ImageView>(R.id.image1).let {
						it.visibility = View.VISIBLE
						resizeView(it, size)
						loadImage(it, image, size)
						bindClickListener(it, index)
					}
				}
				1 -> {
					findViewById<ImageView>(R.id.image2).let {
						it.visibility = View.VISIBLE
						resizeView(it, size)
						loadImage(it, image, size)
						bindClickListener(it, index)
					}
				}
				2 -> {
					findViewById<ImageView>(R.id.image3).let {
						it.visibility = View.VISIBLE
						resizeView(it, size)
						loadImage(it, image, size)
						bindClickListener(it, index)
					}
				}
				3 -> {
					findViewById<ImageView>(R.id.image4).let {
						it.visibility = View.VISIBLE
						resizeView(it, size)
						loadImage(it, image, size)
						bindClickListener(it, index)
					}
				}
			}

			imageNames.add(image.imageName!!)
			index++
		}
	}

    private fun loadImage(imageView: ImageView, image: Image, size: Float) {

        val file = CameraHelper.findUploadedFile(context, image.imageName!!)
        if (file == null) {
			// The download passes size truncated to an Int as both width and height, not the
			// dp-to-px value used for the slot. The bytes are read on the callback's thread, and
			// only the Glide load is posted to the main handler.
			BkApp.requireOssImageService.downloadImage(image.imageName!!, size.toInt(), size.toInt(), object : UploadCallback {
                override fun onStart() {
                    ToastUtils.showShort("加载图片失败")
                }

                override fun onUploaded(response: GetObjectResult) {
                    val bytes = IOUtils.readStreamAsBytesArray(response.objectContent)
                    BkApp.requireMainHandler.post {
						Glide.with(context).load(bytes).placeholder(R.drawable.bg_image_holder)
								.transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).into(imageView)
                    }
                }
            })
        } else {
			Glide.with(context).load(file).placeholder(R.drawable.bg_image_holder)
					.transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).into(imageView)
        }
    }

    private fun resizeView(view: ImageView, size: Float) {
        // The cast requires each slot to sit inside a ConstraintLayout in the inflated layout.
        // size is in dp, so 60f gives a 60 dp square converted to pixels.
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.width = SizeUtils.dp2px(size)
        params.height = SizeUtils.dp2px(size)
        view.layoutParams = params
    }

    private fun bindClickListener(imageView: ImageView, index: Int) {
        imageView.setOnClickListener {
            // index is fixed per slot, but imageNames is read at tap time, so the viewer gets the
            // list from the latest setImages call.
            ActivityUtils.startActivity(ImageActivity.newIntent(imageNames, index))
        }
    }
}
