/*
 * Holds the database table names as compile-time string constants, each with the bk_ prefix.
 * Because they are const, they can be used in annotation arguments and constant expressions.
 */
package com.belnerel.bk.db

object TableName {
    const val TB_NAME_ACCOUNT: String = "bk_account"
    /**
     * The type is inferred as String, the same as the explicitly typed entries.
     */
    const val TB_NAME_TRANSFER = "bk_transfer"
    const val TB_NAME_IMAGE: String = "bk_image"
    const val TB_NAME_BILL_TYPE: String = "bk_bill_type"
    const val TB_NAME_BOOK_SET: String = "bk_book_set"
    const val TB_NAME_BOOK: String = "bk_book"
    const val TB_NAME_GROUP_MEMBER_NEW: String = "bk_group_member_new"
    const val TB_NAME_GROUP_MEMBER: String = "bk_group_member"
    const val TB_NAME_GROUP: String = "bk_group"
    const val TB_NAME_USER: String = "bk_user"
    const val TB_NAME_USER_VIP: String = "bk_user_vip"
    /**
     * Like TB_NAME_TRANSFER, this entry has no declared type but is still a String constant.
     */
    const val TB_NAME_USER_EXTRA = "bk_user_extra"
    const val TB_NAME_COMMODITY: String = "bk_commodity"
    const val TB_NAME_COMMODITY_TYPE: String = "bk_commodity_type"
    const val TB_NAME_COMMODITY_UNIT: String = "bk_commodity_unit"
    const val TB_NAME_WAREHOUSE: String = "bk_warehouse"
    const val TB_NAME_INVENTORY_RECORD: String = "bk_inventory_record"
    const val TB_NAME_RECYCLE_BIN: String = "bk_recycle_bin"
    const val TB_NAME_SYNC: String = "bk_sync"
    const val TB_NAME_TRADE: String = "bk_trade"
    const val TB_NAME_TRADER: String = "bk_trader"
    const val TB_NAME_LOAN: String = "bk_loan"
    const val TB_NAME_PROJECT: String = "bk_project"
    const val TB_NAME_REMIND: String = "bk_remind"
    const val TB_NAME_EXPORT_DATA: String = "bk_export_data"
}
