/*
 * Exposes one process-wide Rx Scheduler backed by a thread pool with two core threads, a maximum
 * size of CPU count plus two, a 20-second idle timeout and an unbounded queue; the worker
 * transformers subscribe on it. Its threads are non-daemon, run at maximum priority, and are named
 * pool-N-thread-M.
 */
package com.belnerel.bk.util

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object IoScheduler {

    val scheduler: Scheduler

    init {
        val threads = Runtime.getRuntime().availableProcessors()
        // 根据CPU的核心数配置并行的线程数量
        val parallelism = threads + 2

        val executor = ThreadPoolExecutor(
            2,
            parallelism,
            20L, TimeUnit.SECONDS,
            LinkedBlockingQueue(), NamedThreadFactory()
        )

        scheduler = Schedulers.from(executor)
    }

    private class NamedThreadFactory : ThreadFactory {
        private val poolNumber = AtomicInteger(1)
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String

        init {
            val s = System.getSecurityManager()
            // Threads join the security manager's group when one is installed, and otherwise the
            // creating thread's group.
            group = if (s != null) s.getThreadGroup() else Thread.currentThread().getThreadGroup()
            namePrefix = "pool-" + poolNumber.getAndIncrement() +
                    "-thread-"
        }

        override fun newThread(r: Runnable): Thread {
            val t = Thread(
                group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0
            )
            // Clears any daemon flag and raises priority, regardless of what the new thread
            // inherited from the thread that created it.
            if (t.isDaemon())
                t.setDaemon(false)
            if (t.getPriority() != Thread.MAX_PRIORITY)
                t.setPriority(Thread.MAX_PRIORITY)
            return t
        }
    }
}
