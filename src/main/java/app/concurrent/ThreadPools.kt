/*
 * Each method builds a new executor on every call, giving a fixed, scheduled or custom-sized pool
 * tied to the caller's domain string.
 */
package app.concurrent

import app.platform.core.common.execution.threading.NamedThreadPoolExecutor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Creates executors whose threads come from a per-domain thread factory.
 */
object ThreadPools {

    /**
     * Each call makes a new DomainThreadFactory, and the return type is inferred as
     * ExecutorService.
     */
    fun fixedPool(poolSize: Int, domain: String) =
        Executors.newFixedThreadPool(poolSize, DomainThreadFactory(domain))

    fun scheduledPool(poolSize: Int, domain: String): ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(poolSize, DomainThreadFactory(domain))

    /**
     * The domain goes straight to NamedThreadPoolExecutor instead of through a DomainThreadFactory
     * built here.
     */
    fun customPool(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        keepAliveUnit: TimeUnit,
        domain: String
    ): NamedThreadPoolExecutor = NamedThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        keepAliveUnit,
        domain
    )
}
