/*
 * Sorts trade items newest date first by comparing rhs to lhs, so null dates go last.
 */
package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData

class TradeDateComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((rhs as TradeItemData).date, (lhs as TradeItemData).date)
    }
}
