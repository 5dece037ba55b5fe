package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after the domain they work for: "domain-1", "domain-2", ...
 */
public class DomainThreadFactory implements ThreadFactory {

    private final String domain;
    private final AtomicInteger count = new AtomicInteger();

    public DomainThreadFactory(String domain) {
        this.domain = domain;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, domain + "-" + count.incrementAndGet());
    }
}
