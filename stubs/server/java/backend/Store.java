package backend;

import java.io.IOException;

/**
 * The server's data, in memory: what seed.json holds, the sessions, and (added by later issues) what
 * the app stores through its calls. One Store per server; endpoints synchronize on it when they change
 * it.
 */
public final class Store {

    public final Seed seed;
    public final Sessions sessions = new Sessions();

    private Store(Seed seed) {
        this.seed = seed;
    }

    /** A store holding a fresh copy of seed.json. */
    static Store seeded() throws IOException {
        return new Store(Seed.load());
    }
}
