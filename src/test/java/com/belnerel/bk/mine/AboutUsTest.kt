/*
 * Checks the about screen, reached as a user reaches it: openAbout builds SetupActivity, clicks
 * its about row and builds AboutUsActivity from the intent that click recorded. So every test also
 * checks that the row starts this screen. config seeds the shared-preference values the screen
 * shows and links to, and the assertions compare against them. It also clears the ad-mode flag so
 * each test starts outside ad mode.
 */
package com.belnerel.bk.mine

import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.AdModeEvent
import com.belnerel.bk.mine.MineTestSupport.idle
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.AboutUsActivity
import com.belnerel.bk.page.PrivacyProtocolActivity
import com.belnerel.bk.page.SetupActivity
import com.belnerel.bk.page.WebActivity
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Settings and the about screen: copy the WeChat id, read the terms and the privacy policy (whose
 * Umeng link opens in the web screen), and the hidden ad mode behind ten taps on the logo.
 */
@RunWith(RobolectricTestRunner::class)
class AboutUsTest {

    @Before
    fun config() {
        // as MainActivity keeps them from the server's start config
        SPStaticUtils.put("SP_KEY_WEIXIN", "bk_helper")
        SPStaticUtils.put("SP_KEY_QQ_GROUP", "123456")
        SPStaticUtils.put("SP_KEY_QQ_GROUP_KEY", "k123")
        // Removing the key, rather than storing false, leaves it absent, so the ad-mode test's
        // reads with default false start from that default.
        SPStaticUtils.remove("SP_KEY_MODE_AD")
    }

    private fun openAbout(): AboutUsActivity {
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.view<View>(R.id.about_us_layout).performClick()
        return Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(setup).nextStartedActivity).setup().get()
    }

    /**
     * The list is measured and laid out by hand because a RecyclerView binds no children until it
     * is laid out. The very tall layout height lets rows far down the text be bound as well, such
     * as the Umeng one. Every row is cast to TextView, so any other row view type would make this
     * throw.
     */
    private fun rows(activity: PrivacyProtocolActivity): List<CharSequence> {
        val list = activity.view<RecyclerView>(R.id.text_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text }
    }

    @Test
    fun aboutShowsTheContactsCopiesTheWeChatIdAndOpensTheQqGroup() {
        val about = openAbout()
        assertEquals("版本：2.3.0", about.view<TextView>(R.id.app_version).text.toString())
        assertEquals("123456", about.view<TextView>(R.id.qq).text.toString())
        about.view<View>(R.id.weixin_layout).performClick()
        // The WeChat row must put exactly the id seeded in config on the clipboard and show a
        // dialog. A null primaryClip means nothing was copied, and the !! fails the test then.
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("bk_helper", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        about.view<View>(R.id.qq_layout).performClick()
        val qqGroup = shadowOf(about).nextStartedActivity.dataString!!
        // Only the ends of the QQ link are checked. The suffix is the URL-encoded form of
        // "&k=k123", which shows that the group key from config is placed inside the encoded url
        // parameter.
        assertTrue(qqGroup.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && qqGroup.endsWith("%26k%3Dk123"))
    }

    @Test
    fun termsAndPrivacyOpenAndTheUmengLinkOpensTheWebScreen() {
        val about = openAbout()
        about.view<View>(R.id.protocol_layout).performClick()
        // Terms and privacy are the same activity, and the intent each row starts decides which
        // text it lists; the first row is that text's title.
        val terms = Robolectric.buildActivity(PrivacyProtocolActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("用户协议", rows(terms).first().toString())

        about.view<View>(R.id.privacy_layout).performClick()
        val privacy = Robolectric.buildActivity(PrivacyProtocolActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        val privacyRows = rows(privacy)
        assertEquals("隐私政策", privacyRows.first().toString())
        // first throws if no row mentions umeng, and single throws unless that row carries exactly
        // one ClickableSpan. So the test pins both the row and its only link.
        val umeng = privacyRows.first { it.contains("umeng") }
        val link = SpannableString.valueOf(umeng).getSpans(0, umeng.length, ClickableSpan::class.java).single()
        link.onClick(privacy.window.decorView)
        val web = shadowOf(privacy).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.umeng.com/page/policy", web.getStringExtra(WebActivity.PARAM_URL))
        // The web screen is built from the intent the span started, and it must show the Umeng
        // title and have its WebView load the PARAM_URL value. Robolectric's shadow WebView only
        // records lastLoadedUrl; it does not fetch the page.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("友盟SDK隐私政策", page.view<TextView>(R.id.main_title).text.toString())
        assertEquals("https://www.umeng.com/page/policy", shadowOf(page.view<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun tenTapsOnTheLogoTurnOnAdMode() {
        val about = openAbout()
        // The subscription is made before any tap, so the observer sees the event the tenth tap
        // posts.
        val events = BkApp.requireEventBus.observeEvents().filter { it is AdModeEvent }.test()
        repeat(9) { about.view<View>(R.id.app_logo).performClick() }
        idle()
        // After nine taps and a drained main looper the flag is still off, so it is the tenth tap,
        // not every tap, that switches the mode.
        assertFalse(SPStaticUtils.getBoolean("SP_KEY_MODE_AD", false))
        about.view<View>(R.id.app_logo).performClick()
        idle()
        assertTrue(SPStaticUtils.getBoolean("SP_KEY_MODE_AD", false))
        // single fails if the earlier taps had already posted an event, or if the tenth posted
        // more than one.
        assertTrue((events.values().single() as AdModeEvent).isAdMode)
    }
}
