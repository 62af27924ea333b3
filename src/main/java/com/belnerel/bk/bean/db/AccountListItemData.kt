/*
 * Represents one row of a grouped account list. A row is either a month group header or a child
 * holding a day total or a single trade, and dataType tells them apart. The factories fill the
 * matching payload and cut month down to its first seven characters to use as the grouping key.
 */
package com.belnerel.bk.bean.db

import com.belnerel.bk.util.UuidGenerator

data class AccountListItemData(var id: String = UuidGenerator.generateId()
                               , var mtd: MonthTotalData? = null
                               , var dtd: DayTotalData? = null
                               , var tid: TradeItemData? = null
                               , var month: String = ""
                               , var dataType: Int = -1) {
    
    fun isGroupItem(): Boolean {
        return dataType == TYPE_MONTH
    }
    
    /**
     * Any type other than TYPE_MONTH counts as a child, including the default of -1.
     */
    fun isChildItem(): Boolean {
        return dataType != TYPE_MONTH
    }
    
    companion object {
        const val TYPE_MONTH = 0
        const val TYPE_DATE = 1
        const val TYPE_TRADE = 2
        
        fun newMtd(mtd: MonthTotalData): AccountListItemData {
            // substring(0, 7) throws if the string is shorter than seven characters.
            return AccountListItemData(mtd = mtd, month = mtd.month.substring(0, 7), dataType = TYPE_MONTH)
        }
        
        fun newDtd(dtd: DayTotalData
                   , month: String): AccountListItemData {
            return AccountListItemData(dtd = dtd, month = month.substring(0, 7), dataType = TYPE_DATE)
        }
        
        fun newTrade(tid: TradeItemData
                     , month: String): AccountListItemData {
            return AccountListItemData(tid = tid, month = month.substring(0, 7), dataType = TYPE_TRADE)
        }
    }
}
