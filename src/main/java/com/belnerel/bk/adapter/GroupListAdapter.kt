/*
 * Binds each group row: the group name, a mark shown only for the group whose id equals
 * BkApp.currGroupId, and a nested list of the group's members. On every bind, convert builds a new
 * inner member adapter, attaches it to the row's RecyclerView and fills it with item.groupMembers.
 * Taps on click_view go to the ItemClickListener given to setListener, and they do nothing until
 * one is set.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.GroupListItem
import com.belnerel.bk.bean.db.GroupMemberItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class GroupListAdapter :
    BaseQuickAdapter<GroupListItem, BaseViewHolder>(R.layout.view_group_list_item) {
    private var listener: ItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: GroupListItem) {
        holder.setText(R.id.group_name, item.group.groupName)
        holder.getView<ImageView>(R.id.group_mark).visibility =
            if (item.group.groupId == BkApp.currGroupId) View.VISIBLE else View.GONE
        val rvMember: RecyclerView = holder.getView(R.id.group_member_list)
        // Inside this class the name resolves to the inner read-only member adapter below, not to
        // the top-level GroupMemberListAdapter. A new instance on each bind keeps a recycled row
        // from showing another group's members.
        val memberAdapter = GroupMemberListAdapter()
        rvMember.adapter = memberAdapter
        memberAdapter.setNewData(item.groupMembers)
        // The lambda captures this bind's item, so a recycled view reports the group it shows now.
        holder.getView<View>(R.id.click_view).setOnClickListener {
            listener?.onItemClick(item)
        }
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    inner class GroupMemberListAdapter :
        BaseQuickAdapter<GroupMemberItem, BaseViewHolder>(R.layout.view_group_member_list_item) {

        override fun convert(holder: BaseViewHolder, item: GroupMemberItem) {
            holder.setText(R.id.member_name, item.memberName)
            val imgIcon: ImageView = holder.getView(R.id.member_icon)
            Glide.with(imgIcon)
                .load(item.memberIcon)
                .placeholder(R.drawable.ic_touxiang)
                .into(imgIcon)
            // Admin rows show the admin hint and hide the status. Other rows show whether
            // hasBkAuthority equals 1, and any other value counts as not granted.
            holder.getView<TextView>(R.id.hint_user_manager).visibility =
                if (item.isGroupAdmin) View.VISIBLE else View.GONE
            if (item.isGroupAdmin) {
                holder.getView<View>(R.id.member_status).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.member_status).visibility = View.VISIBLE
                holder.setText(
                    R.id.member_status,
                    if (item.hasBkAuthority == 1) "已获得记账权" else "未获得记账权"
                )
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(item: GroupListItem)
    }
}
