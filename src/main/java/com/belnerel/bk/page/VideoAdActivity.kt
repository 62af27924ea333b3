/*
 * Shows a full-screen reward video ad from one of two ad SDKs, chosen by an int extra that
 * createIntent stores in the launching Intent. onCreate picks the loader. Each loader shows a
 * progress dialog, requests an ad, dismisses the dialog once the ad is ready or has failed, and
 * then shows the ad after a short delay on the app's main handler. Video completion posts a
 * VideoCompleteEvent on the app event bus, and closing the ad finishes the activity. A load error
 * only shows a toast, so the activity stays open with no ad.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.VideoCompleteEvent
import com.belnerel.bk.csj.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.torrizo.bk.R
import java.util.Locale

class VideoAdActivity : BaseActivity() {

    private var ttVideoCached = false
    private var videoCached = false
    private var adLoaded = false
    /**
     * Set on the first onDownloadActive and cleared by onIdle, so the "downloading" toast appears
     * once per download run instead of on every progress callback.
     */
    private var downloading = false

    private var rewardVideoAd: RewardVideoAD? = null
    /**
     * Holds the loaded CSJ ad until it is shown, then is set back to null, so the null check in
     * onRewardVideoCached stops the same ad from being shown twice.
     */
    private var ttRewardVideoAd: TTRewardVideoAd? = null

    private var ttAdNative: TTAdNative? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_ad)

        // type 0 shows the GDT reward video, any other type the CSJ one
        if (intent.getIntExtra(PARAM_VIDEO_AD_TYPE, 0) == 0) {
            loadGdtRewardVideo()
        } else {
            loadCsjRewardVideo()
        }
    }

    /**
     * The ad is stored and wired up in onRewardVideoAdLoad but is only shown from
     * onRewardVideoCached, once the video is ready to play.
     */
    private fun loadCsjRewardVideo() {

        showDialog("正在加载广告，请稍等...")

        ttAdNative = TTAdManagerHolder.get().createAdNative(this)

        // The current user's ID comes from BkApp.currUser and is passed to the ad request with the
        // slot.
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(BkApp.currUser.userId)
                .setMediaExtra("com.torrizo.bk")
                .setOrientation(1)
                .build()

        // ttAdNative was assigned just above, so the non-null assertion holds here.
        ttAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {

                ttRewardVideoAd = ad

                ttRewardVideoAd!!.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {

                    }

                    override fun onAdVideoBarClick() {
                    }

                    override fun onAdClose() {
                        finish()
                    }

                    // Completion, not onRewardVerify (left empty), is what posts the
                    // VideoCompleteEvent.
                    override fun onVideoComplete() {
                        BkApp.requireEventBus.post(VideoCompleteEvent())
                    }

                    override fun onVideoError() {

                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    }

                    override fun onSkippedVideo() {
                    }
                })
                ttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        showToast("下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        showToast("下载暂停，点击下载区域继续")
                    }

                    override fun onIdle() {
                        downloading = false

                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        if (!downloading) {
                            downloading = true
                            showToast("下载中，点击下载区域暂停")
                        }

                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        showToast("安装完成，点击下载区域打开")
                    }
                })

            }

            // Unlike the GDT path, showing waits for the cached callback and then a further 1000
            // ms delay. The field is cleared right after showing.
            override fun onRewardVideoCached() {
                dismissProgressDialog()
                ttVideoCached = true
                if (ttRewardVideoAd != null) {
                    BkApp.requireMainHandler.postDelayed({
                        ttRewardVideoAd!!.showRewardVideoAd(this@VideoAdActivity)
                        ttRewardVideoAd = null
                    }, 1000)
                }
            }

            // The dialog is dismissed here as well, so a failed load never leaves the loading
            // dialog on screen.
            override fun onError(code: Int, message: String) {
                showToast("视频加载失败，请重试")
                dismissProgressDialog()
            }

        })

    }

    /**
     * This path shows the ad from onADLoad after 500 ms rather than waiting for onVideoCached.
     */
    private fun loadGdtRewardVideo() {
        showDialog("正在加载广告，请稍等...")
        rewardVideoAd = RewardVideoAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", object : RewardVideoADListener {
            override fun onADExpose() {
            }

            override fun onADShow() {
                LogUtils.i("onADShow")
            }

            override fun onADClick() {
                LogUtils.i("onADClick")
            }

            // Posts the same event as the CSJ path, so either SDK reports completion in the same
            // way.
            override fun onVideoComplete() {
                LogUtils.i("onVideoComplete")
                BkApp.requireEventBus.post(VideoCompleteEvent())
            }

            override fun onADClose() {
                LogUtils.i("onADClose")
                finish()
            }

            override fun onADLoad() {
                adLoaded = true
                LogUtils.i("onADLoad")
                dismissProgressDialog()

                // The safe call skips showing if rewardVideoAd is null when the delayed task runs.
                BkApp.requireMainHandler.postDelayed({
                    rewardVideoAd?.showAD()
                }, 500)

            }

            override fun onVideoCached() {
                videoCached = true
                LogUtils.i("onVideoCached")
            }

            override fun onReward() {
                LogUtils.i("onReward")
            }

            // Builds a message such as "onError, error code: 123, error msg: ..." from the SDK
            // error, with digits formatted for the default locale.
            override fun onError(adError: AdError) {
                val error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.errorCode,
                        adError.errorMsg)
                showToast(error)

                dismissProgressDialog()
            }

        })
        // Loading starts only after the listener is attached, so every callback above drives the
        // rest of the flow.
        rewardVideoAd?.loadAD()
    }

    companion object {
        private const val PARAM_VIDEO_AD_TYPE = "PARAM_VIDEO_AD_TYPE"

        /**
         * Type 0 selects the GDT ad and any other value the CSJ ad. The Intent is built with the
         * application context, so it can be created without an Activity at hand.
         */
        fun createIntent(type: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, VideoAdActivity::class.java)
            intent.putExtra(PARAM_VIDEO_AD_TYPE, type)
            return intent
        }
    }

}
