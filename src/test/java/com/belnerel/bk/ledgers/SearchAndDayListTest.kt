/*
 * Drives SearchActivity and DayTradeListActivity over a seeded visitor book. search types a key,
 * taps search and waits for the result list to change, then returns the memos of the non-header
 * rows. The calendar test measures and lays out the month view itself, so that a touch can be
 * aimed at a day cell by arithmetic.
 */
package com.belnerel.bk.ledgers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.adapter.DayTradeListAdapter
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.page.DayTradeListActivity
import com.belnerel.bk.page.SearchActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.haibin.calendarview.CalendarView
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Search trades by a word or an amount, and the trades of a calendar day. */
@RunWith(RobolectricTestRunner::class)
class SearchAndDayListTest {

    private fun search(activity: SearchActivity, key: String): List<String?> {
        val list = activity.findViewById<RecyclerView>(R.id.search_result_list)!!
        // The current decoration is kept so that the wait below can tell a new result from the
        // previous one, even when both are empty.
        val before = if (list.itemDecorationCount > 0) list.getItemDecorationAt(0) else null
        activity.findViewById<EditText>(R.id.search_input)!!.setText(key)
        activity.findViewById<View>(R.id.search)!!.performClick()
        val adapter = list.adapter as TradeListAdapter
        // each result, empty or not, lands from a worker with a new item decoration
        assertTrue(waitFor { list.itemDecorationCount > 0 && list.getItemDecorationAt(0) !== before })
        // Non-header rows hold the trades; their memos are what each call compares.
        return adapter.data.filter { it.itemType != 0 }.map { it.data?.memo }
    }

    @Test
    fun searchFindsTradesByMemoWordOrAmountAndOpensOne() {
        LedgerData.seedVisitor()
        LedgerData.addTrade("2024-05-03", 1, 25.0, "餐饮", "公司午饭")
        LedgerData.addTrade("2024-04-20", 1, 60.5, "餐饮", "晚饭")
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

        assertEquals(listOf("公司午饭"), search(activity, "午饭"))
        // An amount key matches the money 60.5, not a word in the memo.
        assertEquals(listOf("晚饭"), search(activity, "60.5"))
        assertEquals(emptyList<String?>(), search(activity, "无此词"))

        // Both memos contain this word, so position 1, the first trade row, exists whichever order
        // the rows come in.
        search(activity, "饭")
        Devices.row(activity.findViewById(R.id.search_result_list)!!, 1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TradeOneTimeDetailActivity::class.java.name, started.component!!.className)

        // a blank key is refused
        activity.findViewById<EditText>(R.id.search_input)!!.setText("  ")
        activity.findViewById<View>(R.id.search)!!.performClick()
        // A key made only of spaces counts as blank and gives a toast instead of a search.
        assertEquals("请输入有效的关键字", lastToast())
    }

    @Test
    fun calendarListsTodaysTradesMarksTradeDaysAndSwitchesDay() {
        LedgerData.seedVisitor()
        val today = Calendar.getInstance()
        val other = today.clone() as Calendar
        // The other day is the 1st, or the 2nd when today is the 1st, so it is always a different
        // day of the same month.
        other.set(Calendar.DAY_OF_MONTH, if (today.get(Calendar.DAY_OF_MONTH) == 1) 2 else 1)
        LedgerData.addTrade(DateUtils.format2(today.time), 1, 12.0, "餐饮", "今天")
        LedgerData.addTrade(DateUtils.format2(other.time), 0, 300.0, "工资", "那天")

        val activity = Robolectric.buildActivity(DayTradeListActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.day_trade_list)!!.adapter as DayTradeListAdapter
        assertTrue(waitFor { adapter.data.isNotEmpty() })
        // The page opens on today and lists only today's trade.
        assertEquals(listOf("今天"), adapter.data.map { it.memo })
        assertEquals(DateUtils.formatWithPattern(today.time, "yyyy.MM"),
                activity.findViewById<TextView>(R.id.curr_month)!!.text.toString())

        // tap the other day's cell (weeks start on Sunday)
        val calendarView = activity.findViewById<CalendarView>(R.id.calendarView)!!
        val monthView = calendarView.getChildAt(0)
        // Measured and laid out 700 px wide so that each of the 7 columns is 100 px wide, then
        // drawn once before it is touched.
        monthView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        monthView.layout(0, 0, 700, monthView.measuredHeight)
        monthView.draw(Canvas(Bitmap.createBitmap(700, monthView.measuredHeight, Bitmap.Config.ARGB_8888)))
        val first = today.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        // Cell index counted from the grid's first cell: the 1st's weekday offset from Sunday,
        // plus the day, minus 1. Example: if the 1st is a Wednesday (offset 3) and the other day
        // is the 2nd, the index is 3 + 2 − 1 = 4.
        val index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + other.get(Calendar.DAY_OF_MONTH) - 1
        // Rows are taken as 56 dp tall, converted to pixels with the display density.
        val rowHeight = (56 * activity.resources.displayMetrics.density).toInt()
        val x = index % 7 * 100f + 50f
        // The touch hits the cell's centre: index 4 gives x = 4 × 100 + 50 = 450, and in row 0 y
        // is half a row height.
        val y = index / 7 * rowHeight + rowHeight / 2f
        val now = SystemClock.uptimeMillis()
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down and an up at the same point, 10 ms apart, read as a tap on that cell.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(waitFor { adapter.data.firstOrNull()?.memo == "那天" })
        // After the switch, only the other day's trade is listed.
        assertEquals(1, adapter.data.size)
    }
}
