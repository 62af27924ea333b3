/*
 * Binds the member-management rows of one group, each inside a swipe layout whose action buttons
 * change a member's hasBkAuthority or remove the member. One SwipeRevealStateManager, shared by
 * all rows, is bound to each row's layout with its memberId on every convert. Then it is told
 * whether that row may be swiped. Button taps go to the MemberActionListener given to setListener,
 * and with none set they do nothing.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.GroupMemberItem
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealLayout
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealStateManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class GroupMemberListAdapter :
    BaseQuickAdapter<GroupMemberItem, BaseViewHolder>(R.layout.view_group_member_manager_list_item) {

    private var listener: MemberActionListener? = null
    private val swipeTracker = SwipeRevealStateManager()

    override fun convert(holder: BaseViewHolder, item: GroupMemberItem) {
        swipeTracker.bind(
            holder.getView<SwipeRevealLayout>(R.id.swipe_layout),
            item.memberId
        )
        // Only the group admin can swipe other members' rows to manage them
        if (BkApp.currUserId == item.groupAdminId) {
            // Even for the viewing admin, the admin's own row stays locked, so only non-admin rows
            // can open.
            if (item.isGroupAdmin) {
                swipeTracker.lockSwipe(item.memberId)
            } else {
                swipeTracker.unlockSwipe(item.memberId)
            }
        } else {
            // A viewer who is not this group's admin gets every row locked.
            swipeTracker.lockSwipe(item.memberId)
        }
        holder.setText(R.id.member_name, item.memberName)
        val imgIcon: ImageView = holder.getView(R.id.member_icon)
        Glide.with(imgIcon)
            .load(item.memberIcon)
            .placeholder(R.drawable.ic_touxiang)
            .into(imgIcon)

        // Admin rows get a fixed status text and leave tv_op_authority untouched. Other rows set
        // both texts from whether hasBkAuthority == 1.
        if (item.isGroupAdmin) {
            holder.setText(R.id.member_status, "管理员")
        } else {
            holder.setText(
                R.id.member_status,
                if (item.hasBkAuthority == 1) "已获得记账权" else "未获得记账权"
            )
            holder.setText(
                R.id.tv_op_authority,
                if (item.hasBkAuthority == 1) "解除记账权" else "授予记账权"
            )
        }
        holder.getView<View>(R.id.item_layout).setOnClickListener(NoOpClickListener)
        holder.getView<TextView>(R.id.tv_op_authority).setOnClickListener {
            // Reports the member's current state, not the requested one: 0 only when
            // hasBkAuthority is 0, and 1 for any other value, so 2 is sent as 1.
            listener?.onAuthorityClick(
                item.groupId, item.memberId,
                if (item.hasBkAuthority == 0) 0 else 1
            )
        }
        holder.getView<TextView>(R.id.tv_delete).setOnClickListener {
            listener?.onDeleteClick(
                item.groupId, item.memberId, item.memberName
            )
        }
    }

    fun setListener(listener: MemberActionListener) {
        this.listener = listener
    }

    interface MemberActionListener {
        fun onAuthorityClick(groupId: String, userId: String, hasAuthority: Int)
        fun onDeleteClick(groupId: String, userId: String, memberName: String)
    }
}
