package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data, in memory: what seed.json holds, the sessions, and what the app stores through
 * its calls. One Store per server; endpoints synchronize on it when they change it.
 */
public final class Store {

    public final Seed seed;
    public final Sessions sessions = new Sessions();
    /** Orders placed through generateorder, oldest first. */
    public final List<Order> orders = new ArrayList<>();
    /** Shops customers asked to have on the app (PostCustMerchantRequest), oldest first. */
    public final List<MerchantRequest> merchantRequests = new ArrayList<>();
    /** Counter bills sent through OrderBookRuni, oldest first. */
    public final List<CounterBill> counterBills = new ArrayList<>();
    /** Vendors' items, MRPs, purchases, discounts and sub-users. */
    public final VendorData vendor = new VendorData();
    /** Merchants' sales families and documents. */
    public final MerchantData merchant = new MerchantData();
    /** Device records the app posts on its first run (postDeviceIdDownloads), oldest first: DeviceId,
     *  Location, Lat, Long, Language as posted, and the record's Id. */
    public final List<Map<String, String>> deviceDownloads = new ArrayList<>();
    /** The OTP last generated for each mobile number (login, sign-up, resend). */
    public final Map<String, String> otps = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(90000);

    /** A new id, unique in this store (orders, lines, users, ...). */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The order with that SOHeaderId, or null. */
    public synchronized Order order(String soHeaderId) {
        for (Order order : orders) {
            if (order.soHeaderId.equals(soHeaderId)) {
                return order;
            }
        }
        return null;
    }

    private Store(Seed seed) {
        this.seed = seed;
    }

    /** A store holding a fresh copy of seed.json. */
    static Store seeded() throws IOException {
        return new Store(Seed.load());
    }
}
