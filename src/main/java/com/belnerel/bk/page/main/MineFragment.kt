/*
 * Builds the profile tab: initViews wires each entry row to this fragment's single onClick and
 * shows or hides entries by the stored "SP_KEY_MODE_AD" flag, and loadData fills the header from
 * BkApp.currUser. initListeners subscribes to the app event bus, so a sync result rebinds the
 * header, an ad-mode change flips the same entries again, and a password change rewrites the
 * password label. onClick routes by view id, opening activities or dialogs; group, VIP, recycle
 * bin and export go through a visitor check first. The subscription is held in eventDisposable
 * until onDestroy, and the bus handler reaches the views through contentView, which initViews
 * stores.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.AdModeEvent
import com.belnerel.bk.bus.DigitalPwdEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.page.AboutUsActivity
import com.belnerel.bk.page.DataExportActivity
import com.belnerel.bk.page.LazyLoadFragment
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.page.RecyclerBinActivity
import com.belnerel.bk.page.SetupActivity
import com.belnerel.bk.page.SplashActivity
import com.belnerel.bk.page.UserCenterActivity
import com.belnerel.bk.page.VideoAdActivity
import com.belnerel.bk.page.group.GroupListActivity
import com.belnerel.bk.page.remind.RemindListActivity
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.bumptech.glide.Glide
import com.torrizo.bk.R
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : LazyLoadFragment(), View.OnClickListener {
    // Root view saved by initViews; the event-bus handler uses it with safe calls, so events that
    // arrive before initViews change nothing.
    private var contentView: View? = null
    // The one live bus subscription, replaced in initListeners and cleared in onDestroy.
    private var eventDisposable: Disposable? = null

    override fun getLayoutRes2(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews(rootView: View) {
        contentView = rootView
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        rootView.findViewById<RelativeLayout>(R.id.toolbar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Every listener below goes to onClick, which tells the rows apart by view id.
        rootView.findViewById<RelativeLayout>(R.id.user_msg).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.vip_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.pwd_layout).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.remind_layout).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.recycle_bin_layout).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.data_export_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.praise_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.feedback_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.about_us_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.help_layout).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.setup).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.splash_ad_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.video_gdt_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.video_csj_layout).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.group_layout).setOnClickListener(this)

        // Ad mode hides the regular entries and shows the ad entries
        val isAdMode = SPStaticUtils.getBoolean("SP_KEY_MODE_AD")
        // The first four rows are visible only outside ad mode and the last three only in ad mode.
        // pwd_layout is not changed here, so it keeps its layout visibility until an AdModeEvent
        // arrives.
        rootView.findViewById<LinearLayout>(R.id.data_export_layout).visibility = if (isAdMode) View.GONE else View.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.recycle_bin_layout).visibility = if (isAdMode) View.GONE else View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.praise_layout).visibility = if (isAdMode) View.GONE else View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.about_us_layout).visibility = if (isAdMode) View.GONE else View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.splash_ad_layout).visibility = if (isAdMode) View.VISIBLE else View.GONE
        rootView.findViewById<RelativeLayout>(R.id.video_csj_layout).visibility = if (isAdMode) View.VISIBLE else View.GONE
        rootView.findViewById<RelativeLayout>(R.id.video_gdt_layout).visibility = if (isAdMode) View.VISIBLE else View.GONE
    }

    @SuppressLint("CheckResult", "AutoDispose")
    override fun initListeners() {
        // Disposing any earlier subscription first means repeated calls leave one subscriber, not
        // several that each handle every event.
        eventDisposable?.dispose()
        // Events of any other type fall through every branch and are ignored.
        eventDisposable = BkApp.requireEventBus.observeEvents().subscribe { event ->
            if (event is SyncResultEvent) {
                bindUserInfo()
            } else if (event is AdModeEvent) {
                // Same rules as in initViews, but driven by the event's flag rather than the
                // stored preference, so the tab updates without being rebuilt.
                contentView?.findViewById<LinearLayout>(R.id.data_export_layout)?.visibility = if (event.isAdMode) View.GONE else View.VISIBLE
                contentView?.findViewById<LinearLayout>(R.id.recycle_bin_layout)?.visibility = if (event.isAdMode) View.GONE else View.VISIBLE
                contentView?.findViewById<RelativeLayout>(R.id.praise_layout)?.visibility = if (event.isAdMode) View.GONE else View.VISIBLE
                contentView?.findViewById<RelativeLayout>(R.id.about_us_layout)?.visibility = if (event.isAdMode) View.GONE else View.VISIBLE
                contentView?.findViewById<RelativeLayout>(R.id.splash_ad_layout)?.visibility = if (event.isAdMode) View.VISIBLE else View.GONE
                contentView?.findViewById<RelativeLayout>(R.id.video_csj_layout)?.visibility = if (event.isAdMode) View.VISIBLE else View.GONE
                contentView?.findViewById<RelativeLayout>(R.id.video_gdt_layout)?.visibility = if (event.isAdMode) View.VISIBLE else View.GONE
                // Unlike initViews, an AdModeEvent also shows the password row in ad mode and
                // hides it otherwise.
                contentView?.findViewById<RelativeLayout>(R.id.pwd_layout)?.visibility = if (event.isAdMode) View.VISIBLE else View.GONE
            } else if (event is DigitalPwdEvent) {
                // This branch treats an empty or null digitalPwd as unset, while bindUserInfo asks
                // hasDigitalPwd().
                if (TextUtils.isEmpty(BkApp.currUser.userExtra.digitalPwd)) {
                    digital_pwd.text = "未设置"
                } else {
                    digital_pwd.text = "已设置"
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing the field after dispose means a later initListeners call finds nothing to
        // dispose.
        eventDisposable?.dispose()
        eventDisposable = null
        super.onDestroy()
    }

    override fun loadData() {
        // All the header data comes from in-memory app state, so loading it is just a rebind.
        bindUserInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo() {
        val user = BkApp.currUser

        // The placeholder avatar shows while the image loads.
        Glide.with(this)
            .load(user.icon)
            .placeholder(R.drawable.ic_touxiang)
            .into(layoutView.findViewById<CircleImageView>(R.id.user_image))

        // An empty or null nickname falls back to a fixed default name.
        layoutView.findViewById<TextView>(R.id.user_name).text = if (TextUtils.isEmpty(user.nickname)) "呱呱小王子" else user.nickname

        layoutView.findViewById<TextView>(R.id.vip_state).text = if (BkApp.currUser.isUserVip) "已开通" else "未开通"

        val thisDate = DateUtils.todayCalendar.time
        // Only the first 10 characters of addTime are parsed, so addTime must be at least 10
        // characters long or substring throws StringIndexOutOfBoundsException.
        val startDate = DateUtils.parseDate(BkApp.currUser.addTime.substring(0, 10))
        // Adding 1 makes the count start at one. If daysBetween returns 0 for an account added
        // today, the label reads day 1. If it returns 6, it reads day 7.
        val days = DateUtils.daysBetween(thisDate, startDate) + 1
        layoutView.findViewById<TextView>(R.id.bk_days).text = "您记账的第${days}天"

        // Reads the same user state that pwd_layout's click uses to choose between the edit dialog
        // and a new PIN.
        digital_pwd.text = if (user.userExtra.hasDigitalPwd()) "已设置" else "未设置"

        // Shows the name of the currently selected group, which GroupListActivity is reached from
        // above.
        layoutView.findViewById<TextView>(R.id.curr_group).text = BkApp.currGroup.groupName
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.group_layout -> {
                // Visitor accounts get the dialog instead of the screen. The same check guards the
                // VIP, recycle bin and data export rows.
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.showVisitorDialog(requireActivity())
                } else {
                    startActivity(Intent(activity, GroupListActivity::class.java))
                }
            }
            R.id.user_msg -> {
                startActivity(Intent(activity, UserCenterActivity::class.java))
            }
            R.id.vip_layout -> {
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.showVisitorDialog(requireActivity())
                } else {
                    startActivity(Intent(activity, VipActivity::class.java))
                }
            }
            // With a password set, the user chooses between modify and delete. Without one, the
            // PIN screen opens directly with code 0.
            R.id.pwd_layout -> {
                if (BkApp.currUser.userExtra.hasDigitalPwd()) {
                    showDigitalPwdDialog()
                } else {
                    openPinLock(0)
                }
            }
            R.id.remind_layout -> {
                startActivity(Intent(activity, RemindListActivity::class.java))
            }
            R.id.recycle_bin_layout -> {
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.showVisitorDialog(requireActivity())
                } else {
                    startActivity(Intent(activity, RecyclerBinActivity::class.java))
                }
            }
            R.id.data_export_layout -> {
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.showVisitorDialog(requireActivity())
                } else {
                    startActivity(Intent(activity, DataExportActivity::class.java))
                }
            }
            R.id.praise_layout -> {
                showPraiseDialog()
            }
            R.id.feedback_layout -> {
                showFeedbackDialog()
            }
            R.id.about_us_layout -> {
                startActivity(Intent(requireContext(), AboutUsActivity::class.java))
            }
            R.id.setup -> {
                startActivity(Intent(activity, SetupActivity::class.java))
            }
            R.id.splash_ad_layout -> {
                val intent = Intent(context, SplashActivity::class.java)
                // The extra marks this launch of the splash screen as coming from this entry, not
                // from a normal app start.
                intent.putExtra("IS_FROM_AD", true)
                startActivity(intent)
            }
            R.id.video_gdt_layout -> {
                // The gdt row passes 0 and the csj row passes 1 to VideoAdActivity.createIntent.
                startActivity(VideoAdActivity.createIntent(0))
            }
            R.id.video_csj_layout -> {
                startActivity(VideoAdActivity.createIntent(1))
            }
        }
    }

    private fun showFeedbackDialog() {
        // The button's listener is attached after createDialog returns, so that layout must
        // contain a view with id know_and_praise.
        val dialog = MoneyFormatter.createDialog(requireActivity(), layoutId = R.layout.dialog_feedback_vip)
        dialog.findViewById<TextView>(R.id.know_and_praise).setOnClickListener {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showPraiseDialog() {
        // Reuses the know_and_praise id from a different layout than the feedback dialog.
        val dialog = MoneyFormatter.createDialog(requireActivity(), layoutId = R.layout.dialog_receive_vip)
        dialog.findViewById<TextView>(R.id.know_and_praise).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The market scheme opens this package's store page. startActivity throws
            // ActivityNotFoundException if no app on the device handles that URI.
            intent.data = Uri.parse("market://details?id=com.torrizo.bk")
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun openPinLock(fromDialogCode: Int) {
        // The code tells PinLockActivity which flow it was opened for. This fragment passes 0 with
        // no password set, 1 for modify and 2 for delete.
        startActivity(PinLockActivity.createIntent(fromDialogCode))
    }

    private fun showDigitalPwdDialog() {
        val dialog = Dialog(requireActivity(), R.style.dialog1)
        dialog.setContentView(R.layout.dialog_digital_pwd_edit)

        // Uses the activity's default display to size the dialog.
        val display = requireActivity().windowManager.defaultDisplay
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // Takes 80% of the display width, truncated. For example, 1080 px gives 864 px. Height
            // keeps whatever the style and layout set.
            lp.width = (display.width * 0.8).toInt()
            window.attributes = lp
        }

        dialog.findViewById<View>(R.id.modify_pwd).setOnClickListener {
            // Each button opens the PIN screen before dismissing, so the dialog never stays open
            // behind it.
            openPinLock(1)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.delete_pwd).setOnClickListener {
            // Code 2 is the delete flow, and the modify button above passes 1.
            openPinLock(2)
            dialog.dismiss()
        }

        dialog.show()
    }

}
