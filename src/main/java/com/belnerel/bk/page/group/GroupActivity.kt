/*
 * Creates, renames or joins a group, depending on the two intent extras that the IntentFactory
 * methods set. onCreate reads them and configures the toolbar and input for the chosen case. It
 * then either shows the current name or prepares a new Group. The toolbar action runs submitGroup,
 * which validates the typed text and hands off to addGroup, modifyGroup or joinGroup. Each of
 * these calls the API, then posts a GroupEvent and finishes on success, or shows the server's
 * message otherwise.
 */
package com.belnerel.bk.page.group

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.GroupEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.android.synthetic.main.activity_group.*

class GroupActivity : BaseActivity() {
    // Only createModifyIntent sets this, always together with type 0, so edits go through the
    // group-name branch of submitGroup.
    private var modifyMode: Boolean = false
    // 0: 新建群组, 1: 加入群组
    private var groupType = 0
    // Comes from the intent in modify mode and is otherwise built by initNewGroup. In join mode
    // its groupId is overwritten with the typed key before joinGroup runs.
    private lateinit var group: Group

    private fun addGroup() {
        val user = BkApp.currUser
        // A null nickname or icon is sent as an empty string.
        BkApp
            .requireApiService
            .addGroup(group.groupId, group.groupName, user.userId, user.nickname ?: "", user.icon ?: "")
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.isResultOk()) {
                    showToast("添加成功")
                    // Add and join both post event code 0, while modifyGroup posts 1.
                    BkApp.requireEventBus.post(GroupEvent(it.data!!.groupId, 0))
                    finish()
                } else {
                    showToast(it.desc)
                }
            }, {
                showToast("添加失败")
                LogUtils.e("add group failed->", it)
            })
    }

    private fun submitGroup() {
        // 网络
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        // 不能为空
        val name = name.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            // The empty-input message depends on whether a name or a key is expected.
            showToast(if (groupType == 0) "请输入群组名称" else "请输入群组秘钥")
            return
        }

        // 秘钥要求32位
        if (groupType == 1) {
            // A join key must be exactly 32 characters after trimming, so a 31-character paste is
            // rejected here.
            if (name.length != 32) {
                showToast("您输入的秘钥格式不正确")
                return
            }
        }

        // 保存
        if (groupType == 0) {
            group.groupName = name
            if (modifyMode) {
                modifyGroup()
            } else {
                addGroup()
            }
        } else {
            // The typed key becomes the group id that joinGroup sends.
            group.groupId = name
            joinGroup()
        }
    }

    private fun readIntentExtras(intent: Intent) {
        modifyMode = intent.getBooleanExtra("PARAM_IS_MODIFY", false)
        groupType = intent.getIntExtra("PARAM_TYPE", 0)
        if (modifyMode) {
            // A missing or non-Group extra closes the screen and leaves group unset.
            val _group = intent.getParcelableExtra<Parcelable>("PARAM_GROUP") as? Group
            if (_group == null) {
                finish()
                return
            }
            group = _group
        }
    }

    private fun initNewGroup() {
        // Creating needs a fresh id, an empty name filled in on save, and the current user id.
        // Joining starts from an empty Group whose id is filled from the key.
        group =
            if (groupType == 0) Group(UuidGenerator.generateId(), "", BkApp.currUserId)
            else Group()
    }

    private fun fillGroupName() {
        name.setText(group.groupName)
        // Puts the cursor after the existing name so typing appends to it.
        name.setSelection(name.length())
    }

    private fun initToolbar() {
        setupToolbar(toolbar)
        // Pushes the toolbar content down by the status bar height.
        this.toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ToolbarHelper.setTitle(
            if (modifyMode) {
                "修改群组"
            } else {
                if (groupType == 0) "新建群组" else "加入群组"
            }
        )
        ToolbarHelper.setSubTitle(if (groupType == 0) "保存" else "加入")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                submitGroup()
            }
        })
        // Edits show the existing name in the field, so hints are set only for new entries.
        if (!modifyMode) {
            if (groupType == 0) {
                this.name.hint = "请输入群组名称"
            } else {
                this.name.hint = "请输入群组秘钥"
            }
        }
        if (groupType == 0) {
            // Group names are capped at 9 characters, but join keys are not, since they must reach
            // 32.
            MoneyFormatter.limitInputLength(name, 9)
        }
        name.requestFocus()
        // The keyboard is shown 200 ms later through the main handler rather than right after
        // requestFocus.
        BkApp.requireMainHandler.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(name)
            }

        }, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        val intent = intent
        readIntentExtras(intent)
        initToolbar()
        if (modifyMode) {
            fillGroupName()
        } else {
            initNewGroup()
        }
    }

    private fun joinGroup() {
        val user = BkApp.currUser
        BkApp.requireApiService.joinGroup(group.groupId, user.userId, user.nickname ?: "", user.icon ?: "")
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.isResultOk()) {
                    showToast("加入成功")
                    BkApp.requireEventBus.post(GroupEvent(it.data!!.groupId, 0))
                    finish()
                } else {
                    showToast(it.desc)
                }
            }, {
                showToast("加入失败")
                LogUtils.e("join group failed->", it)
            })
    }

    private fun modifyGroup() {
        BkApp.requireApiService.modifyGroup(group)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.isResultOk()) {
                    val _group = it.data!!
                    // The group returned by the server, not the local copy, is written to the
                    // database and used below.
                    BkDb.getInstance().groupDao().update(_group)

                    showToast("修改成功")
                    // The current group is replaced only when the returned id equals
                    // BkApp.currGroupId, so that copy carries the new name.
                    if (_group.groupId == BkApp.currGroupId) {
                        BkApp.currGroup = _group
                    }
                    BkApp.requireEventBus.post(GroupEvent(_group.groupId, 1))
                    finish()
                } else {
                    showToast(it.desc)
                }
            }, {
                showToast("修改失败")
                LogUtils.e("modify group failed->", it)
            })
    }

    companion object IntentFactory {

        fun createAddIntent(type: Int): Intent {
            // Built on the application context, so callers need no Activity to create the intent.
            val intent = Intent(BkApp.requireAppContext, GroupActivity::class.java)
            intent.putExtra("PARAM_TYPE", type)
            intent.putExtra("PARAM_IS_MODIFY", false)
            return intent
        }

        fun createModifyIntent(group: Group): Intent {
            val intent = Intent(BkApp.requireAppContext, GroupActivity::class.java)
            // Type 0 is forced so that a modify is treated as a name edit, never as a join.
            intent.putExtra("PARAM_TYPE", 0)
            intent.putExtra("PARAM_IS_MODIFY", true)
            intent.putExtra("PARAM_GROUP", group)
            return intent
        }
    }
}
