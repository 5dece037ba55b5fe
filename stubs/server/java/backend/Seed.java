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
    public List<ModuleSetup> moduleSetups = new ArrayList<>();
    /** The server keys the older registration screen may ask the address of (GetUrl). */
    public List<String> serverKeys = new ArrayList<>();
    /** Merchants' delivery charges (GetDelyChargeData / PostDelyChargeData), one per merchant. */
    public List<DeliveryCharge> deliveryCharges = new ArrayList<>();
    /** The e-learning videos merchants are shown (GetMerchELearning). */
    public List<ELearning> eLearning = new ArrayList<>();
    public List<ShipTo> shipTos = new ArrayList<>();
    public List<Offer> offers = new ArrayList<>();
    /** The customer home's banners (GetAnydukaanBanner). */
    public List<Banner> banners = new ArrayList<>();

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

    /** A banner of the customer home: its image file, what a tap does, and the days it is shown
     *  (yyyy-MM-dd, both ends included; null: no limit). */
    public static final class Banner {
        public String type;
        public String fileName;
        public String clickAction;
        public String clickActionUrl;
        public String validFrom;
        public String validTo;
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
     *  them), how far it delivers and the UPI id it is paid at (none: cash on delivery). */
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
        public String upi;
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
        /** The merchant's price-list flags (POSTMerchPriceList): not sold by it, rate range (1/0)
         *  and the date the price is valid from (yyyy-MM-dd as sent; null: not set). */
        public boolean notSold;
        public int range;
        public String validFrom;
    }

    /** A merchant's offer on one of its items (getItemWithOffers): a discount in rupees off the MRP
     *  or in percent, a free item, the least quantity, and the days it is valid (yyyy-MM-dd, both
     *  ends included; null: no limit). */
    public static final class Offer {
        public String itemId;
        public Double discRateMrp;
        public Double discPercent;
        public int minQty;
        public String freeItemId;
        public int freeItemQty;
        public String validFrom;
        public String validTo;
    }

    /** One of a customer's ship-to (delivery) addresses (getRecordShip): its own id, the customer's
     *  id, the street address, the city it is in, its pin and coordinates. */
    public static final class ShipTo {
        public String id;
        public String customerId;
        public String address;
        public String cityId;
        public String pin;
        public double latitude;
        public double longitude;
    }

    /** A merchant's delivery charges: free above an amount and within a distance, the least charge
     *  per kg and per km, the express charge and its minutes, and whether it delivers at all
     *  ("Y"/"N"). */
    public static final class DeliveryCharge {
        public String merchantId;
        public double freeAboveAmt;
        public double freeDelyMaxDist;
        public double minDelyKg;
        public double minDelyKm;
        public String exprDelyWithinMin;
        public double expressDelyChg;
        public String isDelivery;
    }

    /** An e-learning video for merchants: its title and its YouTube id (or address). */
    public static final class ELearning {
        public String title;
        public String url;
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
        /** The user's other addresses (null: none); gpsLocationAddress names the point latitude,
         *  longitude (savegpslocation). */
        public String officeAddress;
        public String currentAddress;
        public String gpsLocationAddress;
        /** A merchant staff member's role (roles: 3 is Delivery, the delivery agents); null for
         *  customers and merchants themselves. */
        public String roleId;
        /** The device the user last registered (getRegisterDevice): its push token and the app
         *  ("OrdBill" customer app, "OrdBill_Merch" merchant app); null: none yet. */
        public String deviceId;
        public String appCode;
    }

    /** A module setting the app reads after login (getModuleSetupValue): its id, description,
     *  displayed value and value ("Yes"/"No"). */
    public static final class ModuleSetup {
        public String id;
        public String desc;
        public String displayValue;
        public String value;
    }

    /** The merchant with that id, or null. */
    public Merchant merchant(String id) {
        for (Merchant merchant : merchants) {
            if (merchant.id.equals(id)) {
                return merchant;
            }
        }
        return null;
    }

    /** The item with that id, or null. */
    public Item item(String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The city with that id, or null. */
    public City city(String id) {
        for (City city : cities) {
            if (city.id.equals(id)) {
                return city;
            }
        }
        return null;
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
