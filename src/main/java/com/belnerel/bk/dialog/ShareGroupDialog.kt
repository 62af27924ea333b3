/*
 * Bottom-anchored dialog fragment that shows the group id passed in the "GROUP_ID" argument and
 * can send it as a text message through the WeChat SDK. onCreateView fills the id label and wires
 * the cancel and share buttons. onCreateDialog sets the window to full width, bottom gravity and a
 * 0.35 dim. sendTextToWeixin checks that WeChat is installed, wraps the id in a text object with a
 * fixed description and sends it as a single request.
 */
package com.belnerel.bk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belnerel.bk.showToastFragment
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrizo.bk.R

class ShareGroupDialog : DialogFragment() {

    /**
     * Skips show when this fragment is already added, so a repeated call does not add it twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded)
            return
        super.show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_add_group_member, container)
        val arg = arguments
        // When the arguments or the key are missing, the label is empty, and sharing sends an
        // empty string.
        view.findViewById<TextView>(R.id.group_key).text = arg?.getString("GROUP_ID") ?: ""

        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.share_weixin).setOnClickListener {
            sendTextToWeixin(arg?.getString("GROUP_ID") ?: "")
        }

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireContext throws if the fragment is not attached.
        val dialog = Dialog(requireContext(), R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This layout is replaced by the view from onCreateView once DialogFragment sets its
        // content.
        dialog.setContentView(R.layout.dialog_add_group_member)
        dialog.setCanceledOnTouchOutside(true)

        if (dialog.window != null) {
            dialog.window!!.attributes.windowAnimations = R.style.DatePickerDialogAnim
            val lp = dialog.window!!.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.35f
            // The attributes are assigned back so the window applies the gravity, width and dim
            // changes.
            dialog.window!!.attributes = lp
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return dialog
    }

    private fun sendTextToWeixin(text: String) {
        val wxapi = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", false)
        // When WeChat is missing, the method shows a toast and returns without building or sending
        // anything.
        if (!wxapi.isWXAppInstalled) {
            showToastFragment(this, "您还未安装微信客户端")
            return
        }

        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = "邀请好友一起来记账"

        val req = SendMessageToWX.Req()
        // The transaction value is the same "1" for every send.
        req.transaction = "1"
        req.message = msg
        // A scene value of 0 is WeChat's chat-session scene, so the user picks a chat to send the
        // text to.
        req.scene = 0

        // The boolean that sendReq returns is not checked, so a failed hand-off to WeChat is not
        // reported here.
        wxapi.sendReq(req)
    }

}
