/*
 * Models a sync message exchanged as JSON through Jackson: an envelope carrying a status code, an
 * optional description, a sync version number and an optional payload. The payload groups one list
 * of database table rows per table, each keyed by a table name such as bk_trade or bk_account.
 * Every constructor parameter has a Kotlin default, so either level can be built in code with only
 * the fields that matter. Being data classes, both get value-based equality, copy and toString.
 */
package com.belnerel.bk.sync

import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMember
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.db.table.User
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.db.table.UserVip
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The defaults are code 1, syncVersion 0, and null for desc and syncData, so calling
 * SyncJsonObject() with no arguments gives an envelope with no payload.
 */
data class SyncJsonObject(
        @JsonProperty("code") val code: Int = 1,
        @JsonProperty("desc") val desc: String? = null,
        @JsonProperty("syncVersion") val syncVersion: Long = 0,
        @JsonProperty("syncData") val syncData: SyncData? = null) {

    /**
     * Each list is nullable and defaults to null, so a table that is not set is null rather than
     * an empty list. Group members have two separate lists, bk_group_member and
     * bk_group_member_new, holding GroupMember and GroupMemberNew rows respectively.
     */
    data class SyncData(@JsonProperty("bk_user") val userList: List<User>? = null,
                        @JsonProperty("bk_user_extra") val userExtraList: List<UserExtra>? = null,
                        @JsonProperty("bk_user_vip") val userVipList: List<UserVip>? = null,
                        @JsonProperty("bk_group") val groupList: List<Group>? = null,
                        @JsonProperty("bk_group_member") val groupMemberList: List<GroupMember>? = null,
                        @JsonProperty("bk_book_set") val bookSetList: List<BookSet>? = null,
                        @JsonProperty("bk_book") val bookList: List<Book>? = null,
                        @JsonProperty("bk_project") val projectList: List<Project>? = null,
                        @JsonProperty("bk_trade") val tradeList: List<Trade>? = null,
                        @JsonProperty("bk_bill_type") val billTypeList: List<BillType>? = null,
                        @JsonProperty("bk_trader") val traderList: List<Trader>? = null,
                        @JsonProperty("bk_image") val imageList: List<Image>? = null,
                        @JsonProperty("bk_recycle_bin") val recycleBinList: List<RecycleBin>? = null,
                        @JsonProperty("bk_account") val accountList: List<Account>? = null,
                        @JsonProperty("bk_transfer") val transferList: List<Transfer>? = null,
                        @JsonProperty("bk_loan") val loanList: List<Loan>? = null,
                        @JsonProperty("bk_group_member_new") val groupMemberNewList: List<GroupMemberNew>? = null
    )
}
