/*
 * Runs a PIN screen that sets, changes, removes or checks the current user's digital password,
 * with the mode passed in through createIntent. onCreate reads the mode and wires the PinLockView
 * listener. Its onComplete acts as a small state machine driven by firstPin and oldPinVerified. A
 * PIN that is confirmed or verified for a change goes to persistPin, which saves the user extra,
 * posts DigitalPwdEvent and closes the screen. Check mode just finishes on a match.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R.id
import com.belnerel.bk.bus.DigitalPwdEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.pinLockView.IndicatorDots
import com.belnerel.bk.view.pinLockView.PinLockListener
import com.belnerel.bk.view.pinLockView.PinLockView
import com.torrizo.bk.R

class PinLockActivity : BaseActivity() {
  companion object {
    // 输入PIN密码,输入第一遍的时候,firstPin为空串, 输入第2遍的时候, firstPin是第一遍的时候的pin码
    const val PARAM_OP_TYPE = "PARAM_OP_TYPE"
    
    fun createIntent(opType: Int): Intent {
      val intent = Intent(BkApp.requireAppContext, PinLockActivity::class.java)
      intent.putExtra(PARAM_OP_TYPE, opType)
      return intent
    }
  }
  // 0: 设置密码, 1: 修改密码, 2: 删除密码, 3: 验证密码
  private var opType: Int = 0
  /**
   * Empty means the next completed PIN is a first entry handled by mode; non-empty means the next
   * PIN is a confirmation compared against this value. Only modes 0 and 1 ever set it.
   */
  private var firstPin: String = ""
  /**
   * Used only in mode 1. Once the old PIN matches, it stays true for this screen, so later
   * entries, including retries after a failed confirmation, skip the old-PIN check.
   */
  private var oldPinVerified: Boolean = false

  /**
   * In check mode the back key is refused, so the screen can only be left by entering the stored
   * PIN.
   */
  override fun onBackPressed() {
    if (opType == 3) {
      showToast("请输入数字密码")
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pin_lock)
    readOpType(intent)
    setupPinLock()
  }

  private fun readOpType(intent: Intent) {
    // A missing extra falls back to 0, the set-password mode.
    val opType = intent.getIntExtra(PARAM_OP_TYPE, 0)
    this.opType = opType
  }

  private fun setupPinLock() {
    // 设置状态栏
    val color = ContextCompat.getColor(this, R.color.white)
    com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, color)
    // 状态栏 亮色模式
    com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)

    findViewById<PinLockView>(id.pin_lock_view).attachIndicatorDots(findViewById(id.indicator_dots))
    findViewById<PinLockView>(id.pin_lock_view).setPinLockListener(object : PinLockListener {
      override fun onComplete(pin: String) {
        // Example for mode 0: entering 1234 stores it in firstPin and resets the view. Entering
        // 1234 again reaches the confirmation branch and saves it. Entering 1243 instead clears
        // firstPin and starts over.
        if (TextUtils.isEmpty(firstPin)) {
          // 初次输入
          if (opType == 0) {
            // 首次输入
            firstPin = pin
            findViewById<TextView>(id.title_hint).text = "再次输入密码"
            findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
          } else if (opType == 1) {
            // 更新密码--输入老密码
            if (!oldPinVerified) {
              // 验证老密码
              if (TextUtils.equals(pin, BkApp.currUser.userExtra.digitalPwd)) {
                // 验证通过
                oldPinVerified = true
                findViewById<TextView>(id.title_hint).text = "输入新密码"
                findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
              } else {
                // 验证失败
                findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
                findViewById<TextView>(id.error_hint).text = "密码错误，请重试"
                findViewById<TextView>(id.error_hint).visibility = View.VISIBLE
              }
            } else {
              // 输入新密码
              firstPin = pin
              findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
              findViewById<TextView>(id.title_hint).text = "再次输入新密码"
            }
          } else if (opType == 2) {
            // 删除密码--输入老密码
            if (TextUtils.equals(pin, BkApp.currUser.userExtra.digitalPwd)) {
              // 验证通过
              persistPin("")
            } else {
              // 验证失败
              findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
              findViewById<TextView>(id.error_hint).text = "密码错误，请重试"
              findViewById<TextView>(id.error_hint).visibility = View.VISIBLE
            }
          } else {
            // 普通输入
            if (TextUtils.equals(pin, BkApp.currUser.userExtra.digitalPwd)) {
              // 验证通过
              finish()
            } else {
              // 验证失败
              findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
              findViewById<TextView>(id.error_hint).text = "密码错误，请重试"
              findViewById<TextView>(id.error_hint).visibility = View.VISIBLE
            }
          }
        } else {
          // 再次确认
          if (TextUtils.equals(firstPin, pin)) {
            persistPin(pin)
          } else {
            findViewById<TextView>(id.title_hint).text = "输入密码"
            findViewById<TextView>(id.error_hint).text = "两次输入不一致，请重试"
            findViewById<TextView>(id.error_hint).visibility = View.VISIBLE
            findViewById<PinLockView>(id.pin_lock_view).resetPinLockView()
            firstPin = ""
          }
        }
      }

      override fun onEmpty() {

      }

      // Hides the previous error as soon as typing starts again. INVISIBLE keeps the hint's layout
      // space, so the keypad does not shift.
      override fun onPinChanged(length: Int, intermediatePin: String) {
        if (length > 0) {
          findViewById<TextView>(id.error_hint).visibility = View.INVISIBLE
        }
      }

    })

    findViewById<PinLockView>(id.pin_lock_view).setPinLength(4)
    findViewById<IndicatorDots>(id.indicator_dots).setIndicatorType(0)

  }

  @SuppressLint("AutoDispose", "CheckResult")
  private fun persistPin(pin: String) {
    // The shared in-memory user extra is changed in place, so BkApp.currUser carries the new value
    // without a reload.
    val userExtra = BkApp.currUser.userExtra
    userExtra.digitalPwd = pin
    BkDb.getInstance().userExtraDao().updateUserExtra(userExtra).workerThreadChangeSingle()
        .subscribe({
          showToast(
              when (opType) {
                0 -> "密码设置成功"
                1 -> "密码修改成功"
                2 -> "密码删除成功"
                else -> "密码删除成功"
              }
          )
          // The event is posted before finish so that other screens can react to the changed
          // password.
          BkApp.requireEventBus.post(DigitalPwdEvent())
          finish()
        }, {
          showToast(
              when (opType) {
                0 -> "密码设置失败"
                1 -> "密码修改失败"
                2 -> "密码删除失败"
                else -> "密码删除失败"
              }
          )
          // On failure the screen stays open and the error is logged, leaving the user on the
          // current step.
          LogUtils.e("savePinLockPwd failed->", it)
        })
  }
}
