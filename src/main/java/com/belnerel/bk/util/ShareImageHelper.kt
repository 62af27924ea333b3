/*
 * Builds and saves a share image in three steps. createListBitmap measures each RecyclerView item
 * from a start position and paints them, with divider lines, into one bitmap, downscaled when it
 * would exceed 30% of the heap limit. buildShareBitmap takes such a list bitmap and stacks a
 * header with the current user's portrait and nickname, the given totals view and the list onto a
 * white canvas. saveImage writes a bitmap as a JPEG into the external cache and registers it with
 * the media store. loadBitmap blocks the calling thread while Glide loads the portrait.
 */
package com.belnerel.bk.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.page.BaseActivity
import com.bumptech.glide.Glide
import com.torrizo.bk.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * 生成和保存分享图片的工具类
 *
 */
object ShareImageHelper{
    //draw the list items from position on into one bitmap, scaled down when it would take too much memory
    fun createListBitmap(recyclerView: RecyclerView, position: Int): Bitmap {
        // The RecyclerView's current width sets the width of every item and of the unscaled
        // output. The adapter must be non-null, or the !! below throws.
        val temp = recyclerView.width
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        val itemCount = adapter!!.itemCount
        val viewHolderList = ArrayList<RecyclerView.ViewHolder>()


        var bitmapHeight         = 0

        // The first pass creates, binds and measures a fresh holder per item, at exactly that
        // width with unrestricted height, and sums the heights. Holders are kept in order so the
        // drawing pass can reuse them. If position is at or past itemCount the height stays 0, and
        // createBitmap then throws for the zero dimension.
        for (i in position until itemCount) {
            val onCreateViewHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i))
            viewHolderList.add(onCreateViewHolder)
            adapter.bindViewHolder(onCreateViewHolder, i)
            val measuredWidth = View.MeasureSpec.makeMeasureSpec(temp, View.MeasureSpec.EXACTLY)
            val y = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            onCreateViewHolder.itemView.measure(measuredWidth, y)
            bitmapHeight += onCreateViewHolder.itemView.measuredHeight
        }

        // The budget is 30% of the heap limit. The full-size cost is 4 bytes per ARGB_8888 pixel.
        val maxMemory = (Runtime.getRuntime().maxMemory() * 0.3).toFloat()
        val bitmapMemory = temp * bitmapHeight * 4L
        var sampleSize = 1f

        if (bitmapMemory > maxMemory) {
            // Scaling both sides by 1/s divides the pixel count by s squared, so s =
            // sqrt(cost/budget) brings the cost down to the budget. For example, 1080 x 20000 px
            // costs 86,400,000 bytes. With a 256,000,000-byte heap limit the budget is 76,800,000,
            // so s = sqrt(1.125) ≈ 1.06.
            sampleSize = Math.sqrt(bitmapMemory.toDouble() / maxMemory).toFloat()
        }

        val bitmap1 = Bitmap.createBitmap((temp / sampleSize).toInt(), (bitmapHeight / sampleSize).toInt(), Bitmap.Config.ARGB_8888)
        val canvas1 = Canvas(bitmap1)
        canvas1.save()
        val matrix = Matrix()
        // All drawing is scaled by 1/s, so items are laid out at full width yet land inside the
        // truncated bitmap size.
        matrix.postScale(1f / sampleSize, 1f / sampleSize)
        canvas1.setMatrix(matrix)
        var translateX = 0
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ColorUtils.getColor(R.color.divider)
        paint.style = Paint.Style.FILL
        val off = SizeUtils.dp2px(11f).toInt()
        // The second pass rebinds each holder, lays it out at its measured height and draws it at
        // the running vertical offset kept in translateX. It then draws a divider under the item,
        // inset 11dp on both sides.
        for (i in position until itemCount) {
            val onCreateViewHolder = viewHolderList[i - position]
            adapter.bindViewHolder(onCreateViewHolder, i)

            val measuredHeight = onCreateViewHolder.itemView.measuredHeight
            onCreateViewHolder.itemView.layout(0, 0, temp, measuredHeight)

            canvas1.save()
            canvas1.translate(0f, translateX.toFloat())
            onCreateViewHolder.itemView.draw(canvas1)
            canvas1.restore()
            translateX += measuredHeight
            canvas1.drawLine(off.toFloat(), translateX.toFloat(), (temp - off).toFloat(), translateX.toFloat(), paint)
        }
        canvas1.restore()
        return  bitmap1
    }
    fun buildShareBitmap(activity: BaseActivity,listBmp: Bitmap,totalMsg :View): Bitmap{

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Any load failure gives null, and the bundled default portrait is used instead.
        var portraitBmp = loadBitmap(BkApp.currUser.icon,activity)

        if(portraitBmp==null){
            portraitBmp = BitmapFactory.decodeResource(activity.resources,R.drawable.ic_touxiang)
        }

        val nickname= BkApp.currUser.nickname ?: ""
        val w = listBmp.width
        val headerH = SizeUtils.dp2px(80f)
        val footerH = SizeUtils.dp2px(50f)
        val bottomH = SizeUtils.dp2px(87f)
        // The height stacks the 80dp header, the totals view's current height and the list bitmap.
        // The extra 50dp and 87dp at the bottom stay white. totalMsg must already be laid out,
        // since its height and drawing are used as they are.
        val bitmap1 = Bitmap.createBitmap(w, headerH + bottomH + totalMsg.height +listBmp.height + footerH,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap1)
        canvas.drawColor(Color.WHITE)
        val colorText = ColorUtils.getColor(R.color.text_primary)
        val colorText2 = ColorUtils.getColor(R.color.text_second)
        val colorDivider = ColorUtils.getColor(R.color.divider)
        val bg = ColorUtils.getColor(R.color.white)
        paint.color = bg
        canvas.drawRect(RectF(0f, 0f, w.toFloat(), headerH.toFloat()), paint)
        //draw portrait
        val l = SizeUtils.dp2px(40.3f)
        val t = SizeUtils.dp2px(20.5f)
        val hw1 = SizeUtils.dp2px(39.5f)

        // The shader scales the portrait so its width equals the 39.5dp avatar size and moves it
        // to the avatar's corner. Rounding the rect by half that size clips the portrait to a
        // circle. Images shorter than they are wide have their edge pixels stretched by CLAMP.
        val mShader = BitmapShader(portraitBmp!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        val scale =  hw1.toFloat() / portraitBmp.width

        matrix.postScale(scale, scale)
        matrix.postTranslate(l.toFloat(), t.toFloat())
        mShader.setLocalMatrix(matrix)
        paint.color = colorDivider
        paint.shader = mShader
        canvas.drawRoundRect(RectF(l.toFloat(), t.toFloat(), (l+hw1).toFloat(), (t+hw1).toFloat()),hw1/2f,hw1/2f,paint)
        // The shader is cleared so the outline that follows uses the plain divider colour.
        paint.shader = null

        //draw the outline of the portrait
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        canvas.drawCircle(l+hw1/2.toFloat(),t+hw1/2.toFloat(), hw1/2.toFloat(), paint)
        paint.style = Paint.Style.FILL


        //draw nickname
        paint.textSize = SizeUtils.dp2px(14F).toFloat()
        paint.color = colorText
        val fontMetrics = paint.fontMetrics
        var maxSpace = SizeUtils.dp2px(3f)//space of two line of text

        //start x of the lines of text
        val x0 = (l + hw1 + SizeUtils.dp2px(14.3f)).toFloat()
        //baseline of the nickname
        val y0 = t + (Math.abs(fontMetrics.ascent) + fontMetrics.descent)
        //drw nickname
        canvas.drawText(nickname,x0,y0,paint)
        //draw subtitle, placed with the nickname's font metrics
        paint.textSize = SizeUtils.dp2px(12f).toFloat()
        paint.color = colorText2

        val y=y0 + (maxSpace + (Math.abs(fontMetrics.ascent) + fontMetrics.descent))
        canvas.drawText("今日账单报表分享",x0,y,paint)

        canvas.save()
        // The totals view draws in its own coordinates, shifted below the header, with a divider
        // along its top edge.
        canvas.translate(0f, headerH.toFloat())

        paint.color = colorDivider
        totalMsg.draw(canvas)
        canvas.drawLine(0f, 0f, w.toFloat(),0f,paint)

        canvas.restore()

        canvas.save()

        canvas.translate(0f,headerH+totalMsg.height.toFloat())

        // The list bitmap is drawn unscaled, and its width already fixed the output width.
        canvas.drawBitmap(listBmp,0f,0f,null)

        canvas.restore()

        return bitmap1
    }
    private  fun  loadBitmap(url:String?,ctx:Context):Bitmap? {


        try {
            // This blocks until Glide delivers the bitmap or fails. Any exception yields null.
            return Glide.with(ctx).asBitmap().load(url).submit().get()
        }catch (ex:Exception){
            return null
        }

    }
    //保存并发送广播，通知系统加载图片
    fun saveImage(cxt:Context,fileName: String?, bmp: Bitmap, quality: Int = 90): String {

        //create file folder
        val file = File(cxt.externalCacheDir, fileName)
        // A same-named old file is removed and missing folders are created before writing.
        if (file.exists()) {
            file.delete()
        }
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // JPEG at the given quality (90 by default) keeps no transparency.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()

        } catch (e: Exception) {
            // A failed write is logged and rethrown, so nothing is inserted, broadcast or returned.
            e.printStackTrace()
            throw e
        } finally {
            // The stream is closed on both success and failure.
            IoUtils.closeQuietly(fos)

        }

        //save pic
        val fileAbsolutePath = file.absolutePath
        try {
            // A FileNotFoundException from the media store insert is only logged, and the method
            // still broadcasts and returns.
            android.provider.MediaStore.Images.Media.insertImage(cxt.contentResolver, fileAbsolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        //send broadcast
        cxt.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileAbsolutePath")))
        // This returns the cache file's absolute path, not a media store URI.
        return fileAbsolutePath
    }
}
