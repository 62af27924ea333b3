/*
 * Checks that the app-wide bus delivers events posted on any thread after subscription, in posting
 * order and on the main looper's thread, and that it does not replay what was posted before.
 */
package com.belnerel.bk.bus

import android.os.Looper
import com.belnerel.bk.BkApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's bus hands every event posted after subscribing to its observers, on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    @Test
    fun eventsPostedOnAnyThreadReachObserversOnTheMainThread() {
        val bus = BkApp.requireEventBus
        bus.post(DigitalPwdEvent()) // before anyone listens: not replayed
        val received = ArrayList<Any>()
        val threads = ArrayList<Thread>()
        val subscription = bus.observeEvents().subscribe {
            received.add(it)
            threads.add(Thread.currentThread())
        }

        val worker = Thread { bus.post(SyncResultEvent(1)) }
        worker.start()
        worker.join()
        bus.post(HideHeaderEvent())
        // Delivery is queued on the main looper, so nothing arrives before that looper runs, even
        // for the post made on the test thread itself.
        assertEquals(0, received.size)

        // Idling runs both queued deliveries in posting order.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, received.size)
        assertEquals(1, (received[0] as SyncResultEvent).status)
        assertEquals(HideHeaderEvent::class.java, received[1].javaClass)
        threads.forEach { assertSame(Looper.getMainLooper().thread, it) }
        subscription.dispose()
    }
}
