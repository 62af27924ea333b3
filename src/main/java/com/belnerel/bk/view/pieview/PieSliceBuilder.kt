/*
 * Turns chart entries into PieSlice objects, giving only a capped number of entries their own
 * slice and pooling the rest into one grey slice.
 */
package com.belnerel.bk.view.pieview

import com.belnerel.bk.bean.db.PieViewListData

object PieSliceBuilder {

    private fun createOtherSlice(money: Double): PieViewListData {
        return PieViewListData(null, "其余类别", money, null, "#ff565656")
    }

    // Keeps the largest entries and folds the rest into a single "other" entry
    fun buildSlices(rawList: MutableList<PieViewListData>, compactMode: Boolean): ArrayList<PieSlice> {
        // Iterates a sorted copy because rawList itself shrinks inside the loop; the order comes
        // from PieViewListData's own comparison.
        val sorted = ArrayList(rawList)
        sorted.sort()

        val total = sorted.size
        val maxRows = if (compactMode) 5 else 12
        var overflow = 0.0
        var grandTotal = 0.0

        for (idx in 0 until total) {
            val item = sorted[idx]
            val amount = Math.abs(item.money)
            // grandTotal sums every entry, pooled ones included, so the fractions, the pooled
            // slice's too, add up to 1.
            grandTotal += amount
            if (idx >= maxRows) {
                overflow += amount
                rawList.remove(item)
            }
        }
        if (overflow > 0) {
            rawList.add(createOtherSlice(overflow))
        }

        val segments = ArrayList<PieSlice>()
        for (item in rawList) {
            // Example: amounts 30, -20 and 10 give 0.5, 0.333 and 0.167, since negative amounts
            // count by magnitude.
            segments.add(PieSlice(item.colorInt, (Math.abs(item.money) / grandTotal).toFloat(), item.name))
        }
        return segments
    }
}
