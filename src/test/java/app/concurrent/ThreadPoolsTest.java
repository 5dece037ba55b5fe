/*
 * Checks that the fixed, scheduled and custom pools from ThreadPools.INSTANCE run their work on
 * threads whose names carry the domain given. The fixed-pool test also checks that extra tasks are
 * queued rather than given new threads.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolsTest {

    @Test
    public void fixedPoolQueuesExtraWorkOnItsDomainThreads() throws Exception {
        ExecutorService pool = ThreadPools.INSTANCE.fixedPool(2, "orders");
        final Set<String> names = ConcurrentHashMap.newKeySet();
        final CountDownLatch gate = new CountDownLatch(1);
        // The gate holds all six tasks until every one is submitted. The two workers block on it
        // and the other four wait in the queue.
        final CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            pool.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                names.add(Thread.currentThread().getName());
                done.countDown();
            });
        }
        gate.countDown();
        // This fails if the six tasks have not all finished within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();
        // Exactly two names show that the queued tasks reused the pool's two threads and that both
        // threads ran work.
        assertEquals(2, names.size());
        for (String name : names) {
            assertTrue(name, name.startsWith("orders-"));
        }
    }

    @Test
    public void scheduledPoolRunsOnItsDomainThreads() throws Exception {
        ScheduledThreadPoolExecutor pool = ThreadPools.INSTANCE.scheduledPool(1, "sync");
        String name = pool.schedule(() -> Thread.currentThread().getName(), 10, TimeUnit.MILLISECONDS)
                .get(5, TimeUnit.SECONDS);
        pool.shutdown();
        // The first thread of a pool ends in "-1".
        assertEquals("sync-1", name);
    }

    @Test
    public void customPoolNamesItsThreadsForTheDomain() throws Exception {
        ThreadPoolExecutor pool = ThreadPools.INSTANCE.customPool(1, 2, 1, TimeUnit.SECONDS, "billing");
        String name = pool.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS);
        pool.shutdown();
        // With core size 1, the single task runs on the first core thread, so the maximum of 2 is
        // never reached.
        assertEquals("billing-1", name);
    }
}
