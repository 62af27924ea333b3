package com.belnerel.bk.ledgers

import android.widget.FrameLayout
import android.widget.TextView
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The ledger lists (book, project, search): trades in pages, flattened under one header per date
 * with that day's balance.
 */
@RunWith(RobolectricTestRunner::class)
class TradeListRulesTest {

    private fun trade(date: String, tradeType: Int, money: Double) = TradeItemData(tradeId = "$date$money", date = date,
            money = money, tradeType = tradeType)

    private fun header(adapter: TradeListAdapter, position: Int, id: Int): String {
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, position)
        return holder.getView<TextView>(id).text.toString()
    }

    @Test
    fun pagesFlattenUnderDateHeadersAndADayAddsUpAcrossPages() {
        LedgerData.seedVisitor()
        val adapter = TradeListAdapter()
        adapter.addGroupedData(listOf(trade("2024-05-03", 0, 100.0), trade("2024-05-03", 1, 30.0), trade("2024-05-02", 1, 10.0)))
        adapter.addGroupedData(listOf(trade("2024-05-02", 1, 5.0), trade("2024-05-01", 1, 1.0)))

        // header 0, rows 1, the day's last row 2; a day cut by the page break gets a second header
        assertEquals(listOf(0, 1, 2, 0, 2, 0, 2, 0, 2), adapter.data.map { it.itemType })
        assertEquals(listOf("2024-05-03", "2024-05-02", "2024-05-02", "2024-05-01"), adapter.data.filter { it.itemType == 0 }.map { it.date })
        assertEquals("05-03", header(adapter, 0, R.id.date))
        assertEquals("70.00", header(adapter, 0, R.id.day_money))
        assertEquals("-15.00", header(adapter, 5, R.id.day_money))

        // a new search starts from no rows and no totals
        adapter.clearData()
        adapter.addGroupedData(listOf(trade("2024-05-02", 0, 2.0)))
        assertEquals("2.00", header(adapter, 0, R.id.day_money))
    }
}
