/*
 * Manages the digital PIN and fingerprint lock settings of the current user held in
 * BkApp.currUser.userExtra. Tapping the PIN row either starts PinLockActivity to set a PIN or
 * opens a reusable dialog offering modify and delete. Either way the activity learns of changes
 * through DigitalPwdEvent on the event bus, not through a result. The fingerprint switch shows
 * only when the helper reports a count of zero or more. Toggling it checks VIP status and enrolled
 * fingerprints, then writes the new state into userExtra and persists it through the database DAO.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.BarUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.DigitalPwdEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.util.FingerprintAuthHelper
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_account_pwd.*

class AccountPwdActivity : BaseActivity(), View.OnClickListener {

    // The dialog is created on first use and kept for later taps; its buttons share this
    // activity's onClick.
    private var pwdDialog: Dialog? = null
    // This listener is assigned only when the fingerprint row is shown, and
    // setFingerprintSwitchChecked reattaches it, so that method must only run after
    // initFingerprintSwitch has set it.
    private lateinit var fingerprintSwitchCheckListener: CompoundButton.OnCheckedChangeListener

    private fun initToolbar() {
        setupToolbar(toolbar)
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ToolbarHelper.setTitle("账号与密码")
        digital_pwd_layout.setOnClickListener(this)
    }

    private fun subscribeDigitalPwdChanges() {
        // The subscription is bound to this activity's lifecycle through AutoDispose, so it ends
        // with the screen. Events of other types are ignored.
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle<Any>())
            .subscribe(Consumer { any ->
                if (any is DigitalPwdEvent) {
                    // The label is recomputed from the current user's in-memory PIN value each
                    // time a DigitalPwdEvent arrives.
                    if (TextUtils.isEmpty(BkApp.currUser.userExtra.digitalPwd)) {
                        digital_pwd.text = "未设置"
                    } else {
                        digital_pwd.text = "已设置"
                    }
                }
            })
    }

    private fun showDigitalPwdDialog() {
        if (pwdDialog == null) {
            val dialog = Dialog(this, R.style.dialog1)
            dialog.setContentView(R.layout.dialog_digital_pwd_edit)
            val display = windowManager.defaultDisplay
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                val layoutParams = dialogWindow.attributes
                // The dialog width is 80% of the display width; for example, a 1080 px wide
                // display gives 864 px.
                val d: Double = display.width * 0.8
                layoutParams.width = d.toInt()
                dialogWindow.attributes = layoutParams
            }
            dialog.findViewById<View>(R.id.modify_pwd).setOnClickListener(this)
            dialog.findViewById<View>(R.id.delete_pwd).setOnClickListener(this)
            pwdDialog = dialog
        }
        // Guards against showing the same dialog twice when the row is tapped while it is already
        // open.
        if (!pwdDialog!!.isShowing) {
            pwdDialog!!.show()
        }
    }

    /**
     * type = 0:设置，type = 1:修改，type = 2:删除
     */
    private fun startPinLockActivity(type: Int) {
        val pinLockIntent = PinLockActivity.createIntent(type)
        startActivity(pinLockIntent)
    }

    // This method serves the settings row and the two dialog buttons, which are registered in
    // showDigitalPwdDialog.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.digital_pwd_layout -> {
                if (BkApp.currUser.userExtra.hasDigitalPwd()) {
                    showDigitalPwdDialog()
                } else {
                    // With no PIN stored, the row goes straight to setting one (type 0) and skips
                    // the dialog.
                    startPinLockActivity(0)
                }
            }
            R.id.delete_pwd -> {
                startPinLockActivity(2)
                // The dialog is dismissed after the PIN screen starts. The non-null assertion
                // holds because these buttons exist only inside that dialog.
                pwdDialog!!.dismiss()
            }
            R.id.modify_pwd -> {
                startPinLockActivity(1)
                pwdDialog!!.dismiss()
            }
        }
    }

    private fun initFingerprintSwitch() {
        val userExtra = BkApp.currUser.userExtra

        digital_pwd.text = if (userExtra.hasDigitalPwd()) "已设置" else "未设置"

        // 初始化指纹识别开启switch
        val fingerprintCount = FingerprintAuthHelper.getFingerPrintwCount(this)
        val fingerPwd = findViewById<View>(R.id.fingerprint_pwd_layout)
        // A negative count hides the whole fingerprint row, while zero still shows it; enrollment
        // is rechecked when the switch is turned on.
        if (fingerprintCount < 0) {
            fingerPwd.visibility = View.GONE
        } else {
            fingerPwd.visibility = View.VISIBLE
            fingerprint_pwd_switch.isChecked = userExtra.hasFingerprintPwd()
            fingerprintSwitchCheckListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (!BkApp.currUser.isUserVip) {
                    setFingerprintSwitchChecked(false) // 还原switch状态

                    val dialog = AlertDialog.Builder(this@AccountPwdActivity)
                    dialog.setTitle("温馨提示")
                    dialog.setMessage("开通会员才能开启指纹密码保护哦")
                    dialog.setPositiveButton("立即开通", NoOpClickListener)
                    dialog.setNegativeButton("取消", null)
                    dialog.show()
                    return@OnCheckedChangeListener
                }

                if (isChecked) {
                    val currentFingerprintCount = FingerprintAuthHelper.getFingerPrintwCount(asContext())
                    // The count is read again at toggle time, so fingerprints added after the
                    // screen opened are taken into account.
                    if (currentFingerprintCount < 1) {
                        showToast("请先添加并开启指纹功能")
                        setFingerprintSwitchChecked(false) // 还原switch状态
                    } else {
                        // Setting the switch to the value it already has still runs through the
                        // helper, which keeps the listener attached without firing it again.
                        setFingerprintSwitchChecked(true) // 更新switch状态

                        saveFingerprintPwdState(1) // 更新指纹识别开启状态
                    }
                } else {
                    setFingerprintSwitchChecked(false) // 更新switch状态

                    saveFingerprintPwdState(0) // 更新指纹识别开启状态
                }
            }
            fingerprint_pwd_switch.setOnCheckedChangeListener(fingerprintSwitchCheckListener)
        }
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    // Detaching the listener first stops the programmatic change from running the VIP and
    // enrollment checks again and saving a second time.
    private fun setFingerprintSwitchChecked(isChecked: Boolean) {
        fingerprint_pwd_switch.setOnCheckedChangeListener(null)
        fingerprint_pwd_switch.isChecked = isChecked
        fingerprint_pwd_switch.setOnCheckedChangeListener(fingerprintSwitchCheckListener)
    }

    @SuppressLint("AutoDispose")
    private fun saveUserExtra(userExt: UserExtra) {
        // The Single is subscribed without success or error handlers, so a failed update is not
        // reported to the user.
        BkDb.instance.userExtraDao().updateUserExtra(userExt)
            .workerThreadChangeSingle()
            .subscribe()
    }

    private fun saveFingerprintPwdState(state: Int) {
        val userExtra = BkApp.currUser.userExtra
        // The shared in-memory userExtra is changed before the save, so other screens reading
        // BkApp.currUser see the new state even if the write fails. State 1 means on and 0 means
        // off.
        userExtra.openFingerprintPwd = state
        saveUserExtra(userExtra)

        showToast(if (state == 0) "已关闭指纹密码保护" else "已开启指纹密码保护")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_pwd)
        initToolbar()
        initFingerprintSwitch()
        subscribeDigitalPwdChanges()
    }
}
