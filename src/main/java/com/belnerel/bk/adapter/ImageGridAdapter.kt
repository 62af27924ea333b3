/*
 * Shows a grid of attached images with an optional add tile at position 0, so while canAddImage is
 * true each adapter position is one higher than the matching index in images. Each image is loaded
 * from a local uploaded file if CameraHelper finds one; otherwise it is downloaded through the OSS
 * image service at the tile's size and handed to Glide on the main thread. Tile clicks go to an
 * ImageActionListener, and the add tile first checks the four-image limit, visitor status and VIP
 * status. Callers change the contents through addImages, removeImage and clearImages, which issue
 * the matching notify calls.
 */
package com.belnerel.bk.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.listener.UploadCallback
import com.belnerel.bk.util.CameraHelper
import com.belnerel.bk.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torrizo.bk.R

class ImageGridAdapter(
    private val context: Activity, private val spacing: Int, private val columns: Int,
    private val placeholderRes: Int = R.drawable.bg_img_camera_color_def
) : RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>() {
    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val deleteView: ImageView
        val cameraView: ImageView
        val deleteLayout: View

        init {
            imageView = itemView.findViewById(R.id.image)
            deleteView = itemView.findViewById(R.id.delete)
            cameraView = itemView.findViewById(R.id.camera)
            deleteLayout = itemView.findViewById(R.id.delete_layout)
        }
    }

    // 是否可以增加图片
    private var canAddImage = true

    /**
     * Backing list; index i appears at adapter position i + 1 while the add tile is shown.
     */
    private val images = java.util.ArrayList<Image>()

    /**
     * Tile height in pixels from the last adjustItemSize call; it is used as both width and height
     * when requesting a download.
     */
    private var imageHeight: Int = 0

    /**
     * Makes each tile as tall as one column is wide: the parent's measured width, minus its
     * horizontal padding and the gaps between columns, divided by columns. With width 1080,
     * padding 40 on each side, spacing 20 and 4 columns: 1080 - (80 + 60) = 940, and 940 / 4 =
     * 235.
     */
    private fun adjustItemSize(parent: ViewGroup, itemView: View) {
        val layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
        val width = parent.measuredWidth - (parent.paddingLeft + parent.paddingRight + spacing * (columns - 1))
        val height = width / columns
        layoutParams.height = height
        itemView.layoutParams = layoutParams
        imageHeight = height
    }

    override fun getItemCount(): Int {
        return if (canAddImage) images.size + 1 else images.size
    }

    /**
     * The add tile takes position 0, and it is also returned for every position while images is
     * empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (canAddImage && (images.isNullOrEmpty() || position == 0)) VIEW_TYPE_ADD else VIEW_TYPE_IMAGE
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_IMAGE) {
            holder.cameraView.visibility = View.GONE
            holder.deleteView.visibility = View.VISIBLE
            holder.deleteLayout.visibility = View.VISIBLE

            // 可添加时第一项为添加按钮
            val img = if (canAddImage) images[position - 1] else images[position]
            // A local copy found by CameraHelper is loaded directly; the image is fetched remotely
            // only when that lookup returns null.
            val imgFileUri = CameraHelper.findUploadedFile(context, img.imageName)
            if (imgFileUri == null) {
                BkApp.requireOssImageService.downloadImage(
                    img.imageName, imageHeight, imageHeight, object : UploadCallback {
                        override fun onStart() {
                            ToastUtils.showShort("图片加载失败")
                        }

                        override fun onUploaded(result: GetObjectResult) {
                            // The stream is read into bytes on the callback's thread, and the
                            // Glide request is then posted to the main handler because binding
                            // into the view must happen on the main thread.
                            val imgBytes = IOUtils.readStreamAsBytesArray(result.objectContent)
                            BkApp.requireMainHandler.post(object : Runnable {
                                override fun run() {
                                    Glide.with(context).load(imgBytes)
                                        .placeholder(R.drawable.bg_image_holder)
                                        .transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                        .into(holder.imageView)
                                }
                            })
                        }
                    })
            } else {
                Glide.with(context).load(imgFileUri).transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .into(holder.imageView)
            }
        } else {
            holder.cameraView.visibility = View.VISIBLE
            holder.deleteView.visibility = View.GONE
            holder.deleteLayout.visibility = View.GONE
            holder.imageView.setImageResource(placeholderRes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_image_item, parent, false)
        adjustItemSize(parent, itemView)
        val imageViewHolder = ImageViewHolder(itemView)
        if (viewType == VIEW_TYPE_ADD) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Checks run in order: the four-image cap, visitor accounts, non-VIP accounts,
                    // and only then the listener.
                    if (images.size >= 4) {
                        ToastUtils.showShort("最多可添加4张图片哦~")
                        return
                    }

                    if (BkApp.currUser.userIsVisitor()) { //游客不支持
                        ColorUtils.showVisitorDialog(context)
                        return
                    }
                    if (!BkApp.currUser.isUserVip) { //非会员不支持
                        ColorUtils.showVipDialog(context, R.string.vip_hint_image)
                        return
                    }

                    if (listener != null) {
                        listener!!.onAddClick()
                    }
                }
            })
        } else if (viewType == VIEW_TYPE_IMAGE) {
            imageViewHolder.imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Converts the adapter position to an index in images by dropping the add
                    // tile's slot.
                    var position = imageViewHolder.getAdapterPosition()
                    if (position == RecyclerView.NO_POSITION) return
                    if (listener != null) {
                        if (canAddImage) position -= 1
                        listener!!.onImageClick(images[position])
                    }
                }
            })
            imageViewHolder.deleteLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var position = imageViewHolder.getAdapterPosition()
                    if (position == RecyclerView.NO_POSITION) return
                    if (listener != null) {
                        if (canAddImage) position -= 1
                        listener!!.onDeleteClick(images[position])
                    }
                }
            })
        }
        return imageViewHolder
    }

    private var listener: ImageActionListener<Image>? = null

    fun setListener(listener: ImageActionListener<Image>) {
        this.listener = listener
    }

    /**
     * Returns without change once four or more images are held. Appending notifies the range after
     * the existing images plus the add slot: with 2 images, the add tile and 1 appended,
     * images.size is 3, so the range starts at 3 - 1 + 1 = 3 with a count of 1.
     */
    fun addImages(list: List<Image>, append: Boolean) {
        if (images.size >= 4) return
        if (append) {
            images.addAll(list)
            notifyItemRangeInserted(images.size - list.size + (if (canAddImage) 1 else 0), list.size)
        } else {
            images.clear()
            images.addAll(list)
            notifyDataSetChanged()
        }
    }

    interface ImageActionListener<T> {
        fun onImageClick(image: T)

        fun onDeleteClick(image: T)

        fun onAddClick()
    }

    /**
     * The notified position is index + 1 to account for the add tile at position 0.
     */
    fun removeImage(image: Image) {
        val index = images.indexOf(image)
        images.removeAt(index)
        notifyItemRemoved(index + 1)
    }

    fun clearImages() {
        images.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so later changes made through the adapter show through it.
     */
    fun getImages(): List<Image> {
        return images
    }

    companion object {
        const val VIEW_TYPE_IMAGE: Int = 0
        const val VIEW_TYPE_ADD: Int = 1
    }
}
