package com.belnerel.bk.mine

import com.belnerel.bk.mine.MineTestSupport.toast
import com.belnerel.bk.page.VideoAdActivity
import com.belnerel.bk.sync.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The reward video screen (the Mine tab's video entries start it in ad mode): the ad stand-ins
 * have no ad to fill, so each provider's load ends in its error path, the loading dialog closes
 * and the screen stays.
 */
@RunWith(RobolectricTestRunner::class)
class VideoAdTest {

    @Test
    fun aVideoThatCannotLoadIsReported() {
        Devices.seedVisitor()
        val csj = Robolectric.buildActivity(VideoAdActivity::class.java, VideoAdActivity.createIntent(1)).setup().get()
        assertEquals("视频加载失败，请重试", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(csj.isFinishing)

        Robolectric.buildActivity(VideoAdActivity::class.java, VideoAdActivity.createIntent(0)).setup()
        assertEquals("onError, error code: 5004, error msg: no ad for position YOUR_GDT_POS_ID", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
