/*
 * Checks that the workerThreadChangeSingle, workerThreadChangeMaybe and
 * workerThreadChangeCompletable extensions do their work off the main thread, on a thread whose
 * name starts with "pool-". It also checks that success and error callbacks arrive back on the
 * main looper's thread. Each callback records its value and the thread it ran on into results.
 * awaitResults then waits until the expected count arrives, pumping the main looper while it
 * waits.
 */
package com.belnerel.bk.util

import android.os.Looper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The worker-thread transformers run the work on the IO pool and answer on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class WorkerThreadTest {

    private val main = Looper.getMainLooper().thread
    private val results = ArrayList<Pair<Any, Thread>>()

    private fun deliver(value: Any) {
        results.add(value to Thread.currentThread())
    }

    private fun awaitResults(count: Int) {
        // The five-second cap makes a chain that never delivers fail on the count assert instead
        // of hanging the test.
        val end = System.currentTimeMillis() + 5000
        while (results.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            // idle() runs whatever the deliveries queued on the main looper, so results can only
            // grow through these calls.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(count, results.size)
    }

    @Test
    fun workRunsOnThePoolAndResultsComeBackOnTheMainThread() {
        Single.fromCallable { Thread.currentThread() }.workerThreadChangeSingle().subscribe({ deliver(it) }, { deliver(it) })
        Maybe.fromCallable { Thread.currentThread() }.workerThreadChangeMaybe().subscribe({ deliver(it) }, { deliver(it) })
        // A Completable emits no value, so the action stores its own thread here and onComplete
        // delivers it; the !! relies on the action having run before completion.
        var completedOn: Thread? = null
        Completable.fromAction { completedOn = Thread.currentThread() }.workerThreadChangeCompletable()
            .subscribe({ deliver(completedOn!!) }, { deliver(it) })

        awaitResults(3)
        // Each pair is (thread the work ran on, thread the callback ran on).
        results.forEach { (workThread, deliveredOn) ->
            assertTrue((workThread as Thread).name.startsWith("pool-"))
            assertNotSame(main, workThread)
            assertSame(main, deliveredOn)
        }
    }

    @Test
    fun errorsComeBackOnTheMainThread() {
        Single.fromCallable<String> { throw IllegalStateException("db") }.workerThreadChangeSingle()
            .subscribe({ deliver(it) }, { deliver(it) })

        awaitResults(1)
        // The error callback receives the thrown exception itself, so its message identifies it.
        assertEquals("db", (results[0].first as IllegalStateException).message)
        assertSame(main, results[0].second)
    }
}
