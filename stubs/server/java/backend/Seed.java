package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The data the server starts with, as stubs/server/data/seed.json holds it (loaded from the class
 * path as /seed.json). Ids are strings, as the app sends and compares them.
 */
public final class Seed {

    public static final String RESOURCE = "/seed.json";

    public SupportContact supportContact;
    public List<Role> roles = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Segment> segments = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<SubCategory> subcategories = new ArrayList<>();
    public List<Merchant> merchants = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    /** The person the app's support screens call, text and mail. */
    public static final class SupportContact {
        public String name;
        public String email;
        public String contactNo;
    }

    /** A user role (right) a merchant can give to the users it adds. */
    public static final class Role {
        public String id;
        public String name;
    }

    public static final class City {
        public String id;
        public String name;
        public String stateId;
        public String state;
        public double latitude;
        public double longitude;
    }

    /** A business segment (grocery, dairy, ...): the customer's first choice. */
    public static final class Segment {
        public String id;
        public String code;
        public String name;
        public String image;
    }

    /** A category (sales family) within a segment. */
    public static final class Category {
        public String id;
        public String segmentId;
        public String name;
        public String image;
    }

    public static final class SubCategory {
        public String id;
        public String categoryId;
        public String name;
        public String image;
    }

    /** A shop: its segment, the area and city it is in, its coordinates (distances are measured from
     *  them) and how far it delivers. */
    public static final class Merchant {
        public String id;
        public String name;
        public String segmentId;
        public String area;
        public String cityId;
        public String address;
        public String pin;
        public String mobile;
        public String email;
        public double latitude;
        public double longitude;
        public double deliveryRadiusKm;
        public int rating;
    }

    /** An item a merchant sells: MRP and selling rate per unit (content + uom, e.g. 1 kg). */
    public static final class Item {
        public String id;
        public String merchantId;
        public String subCategoryId;
        public String name;
        public String brand;
        public double mrp;
        public double sellingRate;
        public String content;
        public String uom;
        public int uomDigits;
        public double minOrderQty;
        public double maxOrderQty;
        public boolean outOfStock;
        public String image;
    }

    /** A registered user: type "C" (customer) or "V" (merchant, with merchantId). */
    public static final class User {
        public String id;
        public String type;
        public String merchantId;
        public String name;
        public String mobile;
        public String email;
        public String loginId;
        public String password;
        public String address;
        public String cityId;
        public String pin;
        public double latitude;
        public double longitude;
    }

    static Seed load() throws IOException {
        InputStream in = Seed.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException(RESOURCE + " is not on the class path (stubs/server/data)");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        }
    }
}
