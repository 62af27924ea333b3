/*
 * Previews an image file whose path arrives in the launch intent, and sends that file to WeChat
 * chat or Moments. createIntent puts the path under the same key that readSharePath reads in
 * onCreate, before setupViews runs. The bitmap work is posted to the preview view, so it runs once
 * the view has a size. The preview is the image scaled to the view's width and cut to the view's
 * height. shareImage sends an ACTION_SEND intent with the file URI to a fixed WeChat activity.
 */
package com.belnerel.bk.page

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import com.belnerel.bk.BkApp
import com.belnerel.bk.util.ToolbarHelper
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_share_preview.*
import java.io.File

class SharePreviewActivity : BaseActivity(), View.OnClickListener
{
    // Null when the extra is absent; onClick force-unwraps it.
    private var sharePath: String? = null

    private fun readSharePath(intent: Intent)
    {
        sharePath = intent.getStringExtra("PARAM_SHARE_PATH")
    }

    private fun setupViews()
    {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("分享")
        // Posting delays this work until the preview view has been laid out, so its width and
        // height are known.
        share_preview.post(object : Runnable{
            override fun run()
            {
                val previewWidth = share_preview.width
                val previewHeight = share_preview.height
                val srcBitmap = BitmapFactory.decodeFile(sharePath)
                if(srcBitmap == null)
                {
                    showToast("生成截图失败！")
                    finish()
                }
                else
                {
                    // Worked example: view 1080×1500, image 720×800 gives scale 1.5 and
                    // captureHeight 1000, which is capped at 800. The result is the full image
                    // scaled to 1080×1200.
                    val scale = previewWidth * 1.0f / srcBitmap!!.width
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    val captureHeight = (previewHeight / scale).toInt()
                    val realCaptureHeight = if (captureHeight > srcBitmap!!.height) srcBitmap!!.height else captureHeight
                    val previewBitmap = Bitmap.createBitmap(srcBitmap!!, 0, 0, srcBitmap!!.width, realCaptureHeight, matrix, false)
                    // createBitmap can hand back the source bitmap itself, so the source is
                    // recycled only when a new bitmap was made.
                    if (previewBitmap !== srcBitmap) srcBitmap!!.recycle()
                    share_preview.setImageBitmap(previewBitmap)
                }
            }
        })
        share_weixin.setOnClickListener(this@SharePreviewActivity)
        share_pengyouquan.setOnClickListener(this@SharePreviewActivity)
    }

    private fun shareImage(path: String, friendsMoment: Boolean)
    {
        val mWxApi = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", false)
        // Without the WeChat client it shows a toast and sends nothing.
        if(!mWxApi.isWXAppInstalled) {
            showToast("您还未安装微信客户端")
            return
        }

        // Above API M it uses a FileProvider content URI with this authority. If that throws, for
        // example because the path is outside the provider's roots, it falls back to a file URI.
        val uri: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                FileProvider.getUriForFile(this, "com.torrizo.bk.fileprovider", File(path))
            } catch (ex: Throwable) {
                Uri.fromFile(File(path))
            }
        } else {
            Uri.fromFile(File(path))
        }

        val intent = Intent()
        // friendsMoment picks WeChat's timeline screen; otherwise its image share screen is used.
        if(friendsMoment)
        {
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            intent.setComponent(comp)
        }
        else
        {
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.setComponent(comp)
        }

        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setType("image/jpeg")
        startActivity(Intent.createChooser(intent, "分享图片"))
    }

    override fun onClick(v: View)
    {
        if(v == share_weixin)
        {
            shareImage(sharePath!!, false)
        }
        else if(v == share_pengyouquan)
        {
            shareImage(sharePath!!, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_preview)
        val intent = getIntent()
        readSharePath(intent)
        setupViews()
    }

    companion object
    {
        // Builds the intent from the application context, so callers need no activity; the extra
        // key matches readSharePath.
        fun createIntent(sharePath: String): Intent
        {
            val intent = Intent(BkApp.requireAppContext, SharePreviewActivity::class.java)
            intent.putExtra("PARAM_SHARE_PATH", sharePath)
            return intent
        }
    }
}
