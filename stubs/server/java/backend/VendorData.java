package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What vendors (merchants on their vendor screens) store through the server: the items
 * they sell out of the catalogue with their categories and subcategories, the MRP and purchase rows
 * of those items, the trade, volume and combo discounts they post, and the sub-users they add.
 * A vendor is known by a key: the merchant id its vendorid, user id or mobile number resolves to
 * (see VendorData.key); its item list starts from the seed items of that merchant.
 */
public final class VendorData {

    /** One item a vendor sells: the catalogue item and its category and subcategory. */
    public static final class VendorItem {
        public String relationId;
        public String vendorKey;
        public String itemId;
        public String itemName;
        public String categoryId;
        public String categoryName;
        public String subCategoryId;
        public String subCategoryName;
    }

    /** One row of an MRP upload (InsertMRPForItemsRuni / InsertMRPForItems): the item's new MRP
     *  for a pack (qty + unit) and, when purchaseQty is more than 0, a purchase of the item. */
    public static final class MrpRow {
        public String id;
        public String vendorKey;
        public String vendorId;
        public String itemId;
        public String itemName;
        public String oldMrp;
        public String newMrp;
        public String qty;
        public String unit;
        public String purchaseQty;
        public String purchaseUnit;
        public String purchaseMrp;
        public String shopName;
    }

    /** A discount as posted: its kind (Trade, Volume, Combo), the query's values as sent (session
     *  values left out) and, for a combo, its items. */
    public static final class Discount {
        public String id;
        public String kind;
        public String vendorKey;
        public final Map<String, String> values = new LinkedHashMap<>();
        public final List<ComboItem> items = new ArrayList<>();
    }

    public static final class ComboItem {
        public String itemId;
        public String itemName;
        public String qty;
        public String mrp;
    }

    /** A user a vendor added under its own mobile number (addhierarchy). */
    public static final class SubUser {
        public String id;
        public String masterMobile;
        public String vendorKey;
        public String name;
        public String mobile;
        public String password;
    }

    public final List<VendorItem> items = new ArrayList<>();
    /** Vendor key -> category ids it posted with Insertcategory. */
    public final Map<String, Set<String>> categories = new LinkedHashMap<>();
    /** Vendor key -> "categoryId/subCategoryId" it posted with Insertsubcategory. */
    public final Map<String, Set<String>> subCategories = new LinkedHashMap<>();
    public final List<MrpRow> mrpRows = new ArrayList<>();
    public final List<Discount> discounts = new ArrayList<>();
    public final List<SubUser> subUsers = new ArrayList<>();
    /** Vendor keys whose seed items are already in items. */
    private final Set<String> started = new HashSet<>();

    /**
     * The vendor key of an id or mobile number the app sends: a merchant's id or mobile, or a
     * merchant user's id or mobile, give that merchant's id; anything else stands for itself.
     */
    public static String key(Seed seed, String idOrMobile) {
        if (idOrMobile == null) {
            return null;
        }
        for (Seed.Merchant m : seed.merchants) {
            if (idOrMobile.equals(m.id) || idOrMobile.equals(m.mobile)) {
                return m.id;
            }
        }
        for (Seed.User u : seed.users) {
            if (u.merchantId != null && (idOrMobile.equals(u.id) || idOrMobile.equals(u.mobile))) {
                return u.merchantId;
            }
        }
        return idOrMobile;
    }

    /** The vendor's items, oldest first; the first call for a vendor adds its seed items. */
    public synchronized List<VendorItem> itemsOf(Store store, String vendorKey) {
        if (started.add(vendorKey)) {
            for (Seed.Item item : store.seed.items) {
                if (vendorKey.equals(item.merchantId)) {
                    addItem(store, vendorKey, item.id);
                }
            }
        }
        List<VendorItem> list = new ArrayList<>();
        for (VendorItem v : items) {
            if (v.vendorKey.equals(vendorKey)) {
                list.add(v);
            }
        }
        return list;
    }

    /** Adds the catalogue item to the vendor's items unless it is there; false when the id is no
     *  catalogue item. */
    public synchronized boolean addItem(Store store, String vendorKey, String itemId) {
        Seed.Item item = catalogueItem(store.seed, itemId);
        if (item == null) {
            return false;
        }
        for (VendorItem v : items) {
            if (v.vendorKey.equals(vendorKey) && v.itemId.equals(itemId)) {
                return true;
            }
        }
        Seed.SubCategory sub = subCategory(store.seed, item.subCategoryId);
        Seed.Category cat = sub == null ? null : category(store.seed, sub.categoryId);
        VendorItem v = new VendorItem();
        v.relationId = store.nextId();
        v.vendorKey = vendorKey;
        v.itemId = item.id;
        v.itemName = item.name;
        v.subCategoryId = item.subCategoryId;
        v.subCategoryName = sub == null ? "" : sub.name;
        v.categoryId = cat == null ? "" : cat.id;
        v.categoryName = cat == null ? "" : cat.name;
        items.add(v);
        return true;
    }

    /** The vendor's latest MRP row for the item, or null. */
    public synchronized MrpRow latestMrp(String vendorKey, String itemId) {
        MrpRow last = null;
        for (MrpRow row : mrpRows) {
            if (row.vendorKey.equals(vendorKey) && row.itemId.equals(itemId)) {
                last = row;
            }
        }
        return last;
    }

    public static Seed.Item catalogueItem(Seed seed, String itemId) {
        for (Seed.Item item : seed.items) {
            if (item.id.equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    public static Seed.SubCategory subCategory(Seed seed, String id) {
        for (Seed.SubCategory s : seed.subcategories) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public static Seed.Category category(Seed seed, String id) {
        for (Seed.Category c : seed.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }
}
