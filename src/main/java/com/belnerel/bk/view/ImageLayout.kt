/*
 * Fills a horizontal row with one square ImageView per image, creating the views on each call, and
 * opens the image viewer at the tapped position. Each image loads from a locally found uploaded
 * file when one exists. Otherwise it is downloaded through the app's OSS image service at the
 * view's pixel size and handed to Glide on the main thread.
 */
package com.belnerel.bk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.listener.UploadCallback
import com.belnerel.bk.page.ImageActivity
import com.belnerel.bk.util.CameraHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torrizo.bk.R

class ImageLayout : LinearLayout {

    private val imageNames = ArrayList<String>()

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    private fun initLayout() {
        orientation = HORIZONTAL
    }

	fun setImages(images: List<Image>?, size: Float = 125f) {
        // Old views and names are dropped before rebuilding, so repeated calls replace the row
        // instead of appending to it.
        if (childCount > 0) {
            imageNames.clear()
            removeAllViews()
        }

        if (images.isNullOrEmpty())
            return

        var index = 0
        for (item in images) {

            val imageView = ImageView(context)
            val margin = SizeUtils.dp2px(9f)
            // These constructor arguments are replaced just below by size, converted from dp to
            // pixels.
            val params = LayoutParams(
                    View.MeasureSpec.EXACTLY,
                    View.MeasureSpec.EXACTLY
            )

            // Every view except the last gets a 9 dp right margin. Three images at the default 125
            // dp span 3 × 125 + 2 × 9 = 393 dp.
            if (index < images.size - 1) {
                params.rightMargin = margin
            }
            params.width = SizeUtils.dp2px(size)
            params.height = SizeUtils.dp2px(size)

            imageView.layoutParams = params

			imageView.setImageResource(R.drawable.bg_image_holder)

			// Adding at index appends in order, so child i lines up with imageNames[i] for the
			// click handlers bound below.
			addView(imageView, index)

            val file = CameraHelper.findUploadedFile(context, item.imageName!!)
            if (file == null) {
				BkApp.requireOssImageService.downloadImage(item.imageName!!, params.width, params.height, object : UploadCallback {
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

            imageNames.add(item.imageName!!)

            index++
        }

        // Handlers are bound after the loop. Each keeps its own i, while the shared imageNames is
        // read at tap time.
        for (i in 0 until childCount) {
            val view = getChildAt(i) as ImageView

            view.setOnClickListener {
                ActivityUtils.startActivity(ImageActivity.newIntent(imageNames, i))
            }
        }
    }
}
