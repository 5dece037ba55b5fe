package backend.endpoints;

import backend.Endpoint;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;
import backend.VendorData;
import backend.VendorData.ComboItem;
import backend.VendorData.Discount;
import backend.VendorData.MrpRow;
import backend.VendorData.SubUser;
import backend.VendorData.VendorItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints for vendor items, MRP, discounts and users (data in Store.vendor).
 *
 * Lists are answered as bare JSON arrays ("[]" when empty): every caller strips one quote at each
 * end and the backslashes, and AddDiscount parses the text before removing backslashes. Texts are
 * quoted strings. Values are read with Request.param, except the xml of InsertItems and
 * InsertMRPForItems(Runi), which the app encodes with URLEncoder (formParam). A vendorid the app
 * sends (its "userid" setting) may be a merchant id or a merchant user's id; both stand for that
 * merchant (VendorData.key).
 */
public final class VendorItemEndpoints {

    private VendorItemEndpoints() {
    }

    /** An endpoint that answers "Session Expired" unless the request's sessionid/handler are valid. */
    private abstract static class SessionEndpoint implements Endpoint {
        @Override
        public final Reply handle(Request request, Store store) throws Exception {
            if (!store.sessions.valid(request)) {
                return Reply.sessionExpired();
            }
            synchronized (store) {
                return answer(request, store);
            }
        }

        abstract Reply answer(Request request, Store store) throws Exception;
    }

    public static void register(Router r) {
        // getAllItemsAnyDukaan?handler&sessionid -> the catalogue, one row per item, with the keys
        // each caller reads: AddItemMainActivity itemmasterid/itemname, MainActivity and
        // AddMRPMainActivity ItemMasterId/ItemName, AddItemsActivity itemnaame and the price and
        // trade-discount keys (those of the item's merchant's latest trade discount, else "").
        r.add("getAllItemsAnyDukaan", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                JsonArray rows = new JsonArray();
                for (Seed.Item item : store.seed.items) {
                    Seed.SubCategory sub = VendorData.subCategory(store.seed, item.subCategoryId);
                    Seed.Category cat = sub == null ? null : VendorData.category(store.seed, sub.categoryId);
                    Seed.Merchant merchant = store.seed.merchant(item.merchantId);
                    Discount trade = latestDiscount(store, "Trade", item.merchantId, item.id);
                    JsonObject row = new JsonObject();
                    row.addProperty("CategoryId", cat == null ? "" : cat.id);
                    row.addProperty("CategoryName", cat == null ? "" : cat.name);
                    row.addProperty("SubCategoryId", item.subCategoryId);
                    row.addProperty("SubCategoryName", sub == null ? "" : sub.name);
                    row.addProperty("itemmasterid", item.id);
                    row.addProperty("itemname", item.name);
                    row.addProperty("ItemMasterId", item.id);
                    row.addProperty("ItemName", item.name);
                    row.addProperty("itemnaame", item.name);
                    row.addProperty("PricelistId", "");
                    row.addProperty("PricelistRate", "");
                    row.addProperty("MRP", num(item.mrp));
                    row.addProperty("custVendorname", merchant == null ? "" : merchant.name);
                    row.addProperty("CustVendorMasterId", item.merchantId);
                    row.addProperty("PurDigit", String.valueOf(item.uomDigits));
                    for (String key : new String[]{"TypeFixedPercent", "validfrom", "validto", "DisRate", "NetRate",
                            "Freeitemid", "Freeitemqty", "Minqty", "Discratepercent", "DiscrateMRP"}) {
                        row.addProperty(key, trade == null ? "" : value(trade, key));
                    }
                    rows.add(row);
                }
                return Reply.json(rows);
            }
        });

        // InsertItems?sessionid&handler&xml=<URL-encoded {"HeaderData":"","ItemData":[{categoryid,
        // categoryname,subcategoryid,subcategoryname,itemmasterid,itemname,vendorid}]}> -> adds the
        // catalogue items to each row's vendor; "<n> items inserted", or "No Data" when none is.
        r.add("InsertItems", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                int added = 0;
                for (JsonObject row : itemData(request.formParam("xml"))) {
                    String vendor = VendorData.key(store.seed, text(row, "vendorid"));
                    if (vendor != null && !vendor.isEmpty() && !"null".equals(vendor)) {
                        store.vendor.itemsOf(store, vendor);
                        if (store.vendor.addItem(store, vendor, text(row, "itemmasterid"))) {
                            added++;
                        }
                    }
                }
                return added == 0 ? Reply.quoted("No Data") : Reply.quoted(added + " items inserted");
            }
        });

        // Insertcategory?sessionid&handler&categoryid&vendorid -> the vendor sells the category: it
        // is kept, and its catalogue items join the vendor's items (AddItemMainActivity shows a
        // ticked category with all its subcategories and items ticked); "<category name>", or
        // "No Data" for an id that is no category.
        r.add("Insertcategory", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Seed.Category cat = VendorData.category(store.seed, String.valueOf(request.param("categoryid")));
                String vendor = VendorData.key(store.seed, request.param("vendorid"));
                if (cat == null || vendor == null) {
                    return Reply.quoted("No Data");
                }
                set(store.vendor.categories, vendor).add(cat.id);
                store.vendor.itemsOf(store, vendor);
                for (Seed.Item item : store.seed.items) {
                    Seed.SubCategory sub = VendorData.subCategory(store.seed, item.subCategoryId);
                    if (sub != null && sub.categoryId.equals(cat.id)) {
                        store.vendor.addItem(store, vendor, item.id);
                    }
                }
                return Reply.quoted(cat.name);
            }
        });

        // Insertsubcategory?sessionid&handler&categoryid&subcategoryid&vendorid -> the same for a
        // subcategory and its items; "<subcategory name>", or "No Data" for an id that is no
        // subcategory of that category.
        r.add("Insertsubcategory", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Seed.SubCategory sub = VendorData.subCategory(store.seed, String.valueOf(request.param("subcategoryid")));
                String vendor = VendorData.key(store.seed, request.param("vendorid"));
                if (sub == null || vendor == null || !sub.categoryId.equals(request.param("categoryid"))) {
                    return Reply.quoted("No Data");
                }
                set(store.vendor.subCategories, vendor).add(sub.categoryId + "/" + sub.id);
                store.vendor.itemsOf(store, vendor);
                for (Seed.Item item : store.seed.items) {
                    if (item.subCategoryId.equals(sub.id)) {
                        store.vendor.addItem(store, vendor, item.id);
                    }
                }
                return Reply.quoted(sub.name);
            }
        });

        // getItemsForVendor?vendorid&handler&sessionid -> the vendor's items (its seed items and
        // those it inserted).
        r.add("getItemsForVendor", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String vendorId = request.param("vendorid");
                JsonArray rows = new JsonArray();
                String vendor = VendorData.key(store.seed, vendorId);
                if (vendor != null) {
                    for (VendorItem v : store.vendor.itemsOf(store, vendor)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("itemname", v.itemName);
                        row.addProperty("categoryname", v.categoryName);
                        row.addProperty("subcategoryname", v.subCategoryName);
                        row.addProperty("FKCategoryId", v.categoryId);
                        row.addProperty("FKsubcategoryid", v.subCategoryId);
                        row.addProperty("FKitemmasterid", v.itemId);
                        row.addProperty("PKVendoritemRelation", v.relationId);
                        row.addProperty("vendorid", vendorId);
                        rows.add(row);
                    }
                }
                return Reply.json(rows);
            }
        });

        // getitemRPRuni?handler&sessionid&vendorid -> each of the vendor's items with its MRP for a
        // pack: the latest row posted for it, else the seed item's MRP, content and unit; with the
        // rate, unit and id of its latest purchase ("", "" and "0" without one).
        r.add("getitemRPRuni", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                JsonArray rows = new JsonArray();
                String vendor = VendorData.key(store.seed, request.param("vendorid"));
                if (vendor != null) {
                    for (VendorItem v : store.vendor.itemsOf(store, vendor)) {
                        MrpRow last = store.vendor.latestMrp(vendor, v.itemId);
                        MrpRow purchase = latestPurchase(store, vendor, v.itemId);
                        Seed.Item item = VendorData.catalogueItem(store.seed, v.itemId);
                        JsonObject row = new JsonObject();
                        row.addProperty("Itemid", v.itemId);
                        row.addProperty("Itemname", v.itemName);
                        row.addProperty("OMrpV", last != null ? last.oldMrp : "");
                        row.addProperty("NMrpV", last != null ? last.newMrp : num(item.mrp));
                        row.addProperty("QtyV", last != null ? last.qty : item.content);
                        row.addProperty("UnitV", last != null ? last.unit : appUnit(item.uom));
                        row.addProperty("PurchaseMRP", purchase != null ? purchase.purchaseMrp : "");
                        row.addProperty("PurchaseUnit", purchase != null ? purchase.purchaseUnit : "");
                        row.addProperty("pkpurchaseid", purchase != null ? purchase.id : "0");
                        rows.add(row);
                    }
                }
                return Reply.json(rows);
            }
        });

        // getPurchaseRuni?handler&sessionid&vendorid -> the vendor's purchases: the MRP rows posted
        // with a PurchaseQty above 0 (Amt = TotAmt = qty x purchase rate).
        r.add("getPurchaseRuni", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                JsonArray rows = new JsonArray();
                String vendorId = request.param("vendorid");
                String vendor = VendorData.key(store.seed, vendorId);
                for (MrpRow m : store.vendor.mrpRows) {
                    if (m.vendorKey.equals(vendor) && number(m.purchaseQty) > 0) {
                        String amount = num(number(m.purchaseQty) * number(m.purchaseMrp));
                        JsonObject row = new JsonObject();
                        row.addProperty("Amt", amount);
                        row.addProperty("ItemId", m.itemId);
                        row.addProperty("ItemName", m.itemName);
                        row.addProperty("MRP", m.purchaseMrp);
                        row.addProperty("purchaseID", m.id);
                        row.addProperty("ShopName", m.shopName);
                        row.addProperty("Qty", m.purchaseQty);
                        row.addProperty("Unit", m.purchaseUnit);
                        row.addProperty("TotAmt", amount);
                        row.addProperty("vendorid", vendorId);
                        rows.add(row);
                    }
                }
                return Reply.json(rows);
            }
        });

        // InsertMRPForItemsRuni?sessionid&handler&xml=<URL-encoded {"HeaderData":"","ItemData":
        // [{Itemname,Itemid,PurchaseQty,PurchaseUnit,PurchaseMRP,OMrpV,NMrpV,QtyV,UnitV,pkpurchaseid
        // [,ShopName]}]}>&vendorid -> one MRP row per entry; "Inserted Items" ("No Data" when the
        // xml is not that JSON or no vendorid is given).
        r.add("InsertMRPForItemsRuni", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String xml = request.formParam("xml");
                if (!isItemData(xml)) {
                    return Reply.quoted("No Data");
                }
                String vendorId = request.param("vendorid");
                String vendor = VendorData.key(store.seed, vendorId);
                if (vendor == null) {
                    return Reply.quoted("No Data");
                }
                for (JsonObject e : itemData(xml)) {
                    MrpRow row = new MrpRow();
                    row.id = store.nextId();
                    row.vendorKey = vendor;
                    row.vendorId = vendorId;
                    row.itemId = text(e, "Itemid");
                    row.itemName = text(e, "Itemname");
                    row.oldMrp = text(e, "OMrpV");
                    row.newMrp = text(e, "NMrpV");
                    row.qty = text(e, "QtyV");
                    row.unit = text(e, "UnitV");
                    row.purchaseQty = text(e, "PurchaseQty");
                    row.purchaseUnit = text(e, "PurchaseUnit").trim();
                    row.purchaseMrp = text(e, "PurchaseMRP");
                    row.shopName = text(e, "ShopName");
                    store.vendor.mrpRows.add(row);
                }
                return Reply.quoted("Inserted Items");
            }
        });

        // InsertMRPForItems?sessionid&handler&xml=<URL-encoded {"HeaderData":"","ItemData":
        // [{categoryid,subcategoryid,categoryname,subcategoryname,itemmasterid,itemname,ItemMRP}]}>
        // &vendorid -> a new MRP for each item (pack quantity and unit kept from its latest row);
        // "Inserted Items" ("No Data" when the xml is not that JSON or no vendorid is given).
        r.add("InsertMRPForItems", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String xml = request.formParam("xml");
                if (!isItemData(xml)) {
                    return Reply.quoted("No Data");
                }
                String vendorId = request.param("vendorid");
                String vendor = VendorData.key(store.seed, vendorId);
                if (vendor == null) {
                    return Reply.quoted("No Data");
                }
                for (JsonObject e : itemData(xml)) {
                    String itemId = text(e, "itemmasterid");
                    MrpRow last = store.vendor.latestMrp(vendor, itemId);
                    Seed.Item item = VendorData.catalogueItem(store.seed, itemId);
                    MrpRow row = new MrpRow();
                    row.id = store.nextId();
                    row.vendorKey = vendor;
                    row.vendorId = vendorId;
                    row.itemId = itemId;
                    row.itemName = text(e, "itemname");
                    row.oldMrp = last != null ? last.newMrp : item != null ? num(item.mrp) : "";
                    row.newMrp = text(e, "ItemMRP");
                    row.qty = last != null ? last.qty : item != null ? item.content : "";
                    row.unit = last != null ? last.unit : item != null ? item.uom : "";
                    row.purchaseQty = "0";
                    row.purchaseUnit = "";
                    row.purchaseMrp = "";
                    row.shopName = "";
                    store.vendor.mrpRows.add(row);
                }
                return Reply.quoted("Inserted Items");
            }
        });

        // insertTradeDiscount?handler&sessionid&FKVendorId&FKVendorItemMasterId&... -> stored as
        // posted; the reply is the discount's id.
        r.add("insertTradeDiscount", discount("Trade"));
        // insertVolumeDiscount?handler&sessionid&FKVendorId&NetRate&...&ValidFrom&Validto&... -> the
        // same.
        r.add("insertVolumeDiscount", discount("Volume"));
        // insertComboDiscount?handler&sessionid&FKVendorId&...&xml=<Header><Table><itemmasterid/>
        // <itemname/><itemqty/><itemmrp/></Table>...</Header>&comboname (Amount), or
        // ?vendorid&handler&sessionid&vFrom&Vto&Disrate&MinValue&NetRAte&TOVDIS... -> the same, with
        // the combo's items from the xml.
        r.add("insertComboDiscount", discount("Combo"));

        // GetProductCategory?CustVendorType&Mobile&handler&sessionid -> the categories of the
        // vendor with that mobile number (of its items and those it posted with Insertcategory), as
        // ItemClassificationId / ItmClsDesc, in catalogue order.
        r.add("GetProductCategory", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                JsonArray rows = new JsonArray();
                String vendor = VendorData.key(store.seed, request.param("Mobile"));
                if (vendor != null) {
                    Set<String> ids = new LinkedHashSet<>();
                    for (VendorItem v : store.vendor.itemsOf(store, vendor)) {
                        ids.add(v.categoryId);
                    }
                    ids.addAll(set(store.vendor.categories, vendor));
                    for (Seed.Category c : store.seed.categories) {
                        if (ids.contains(c.id)) {
                            JsonObject row = new JsonObject();
                            row.addProperty("ItemClassificationId", c.id);
                            row.addProperty("ItmClsDesc", c.name);
                            rows.add(row);
                        }
                    }
                }
                return Reply.json(rows);
            }
        });

        // addhierarchy?handler&sessionid&masterMobno&xml=<Table><usernamereportee/><mobilereportee/>
        // <password/></Table> -> the sub-user is stored under the master's mobile number; the reply
        // is its id ("No Data" when the xml holds no user).
        r.add("addhierarchy", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String master = request.param("masterMobno");
                List<Map<String, String>> tables = tables(request.param("xml"));
                if (tables.isEmpty() || tables.get(0).get("mobilereportee") == null) {
                    return Reply.quoted("No Data");
                }
                SubUser last = null;
                for (Map<String, String> t : tables) {
                    SubUser u = new SubUser();
                    u.id = store.nextId();
                    u.masterMobile = master;
                    u.vendorKey = VendorData.key(store.seed, master);
                    u.name = t.get("usernamereportee");
                    u.mobile = t.get("mobilereportee");
                    u.password = t.get("password");
                    store.vendor.subUsers.add(u);
                    last = u;
                }
                return Reply.quoted(last.id);
            }
        });
    }

    /** Stores the request's values (all but the session's) as a discount of that kind. */
    private static Endpoint discount(final String kind) {
        return new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Discount d = new Discount();
                d.id = store.nextId();
                d.kind = kind;
                for (String name : request.rawParams().keySet()) {
                    if (!name.equalsIgnoreCase("handler") && !name.equalsIgnoreCase("sessionid")
                            && !d.values.containsKey(name)) {
                        d.values.put(name, request.param(name));
                    }
                }
                String vendorId = request.param("FKVendorId");
                if (vendorId == null || vendorId.isEmpty()) {
                    vendorId = request.param("vendorid");
                }
                d.vendorKey = VendorData.key(store.seed, vendorId);
                for (Map<String, String> t : tables(request.param("xml"))) {
                    ComboItem item = new ComboItem();
                    item.itemId = t.get("itemmasterid");
                    item.itemName = t.get("itemname");
                    item.qty = t.get("itemqty");
                    item.mrp = t.get("itemmrp");
                    d.items.add(item);
                }
                store.vendor.discounts.add(d);
                return Reply.quoted(d.id);
            }
        };
    }

    private static Discount latestDiscount(Store store, String kind, String vendorKey, String itemId) {
        Discount last = null;
        for (Discount d : store.vendor.discounts) {
            if (d.kind.equals(kind) && vendorKey.equals(d.vendorKey)
                    && itemId.equals(d.values.get("FKVendorItemMasterId"))) {
                last = d;
            }
        }
        return last;
    }

    private static MrpRow latestPurchase(Store store, String vendorKey, String itemId) {
        MrpRow last = null;
        for (MrpRow m : store.vendor.mrpRows) {
            if (m.vendorKey.equals(vendorKey) && m.itemId.equals(itemId) && number(m.purchaseQty) > 0) {
                last = m;
            }
        }
        return last;
    }

    /** A discount value by name, ignoring case ("" when absent). */
    private static String value(Discount d, String name) {
        for (Map.Entry<String, String> e : d.values.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) {
                return e.getValue();
            }
        }
        return "";
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private static boolean isItemData(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() && e.getAsJsonObject().get("ItemData") != null
                    && e.getAsJsonObject().get("ItemData").isJsonArray();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /** The objects of the ItemData array of {"HeaderData":"","ItemData":[...]} (none when the text
     *  is not that JSON). */
    private static List<JsonObject> itemData(String json) {
        List<JsonObject> list = new ArrayList<>();
        if (!isItemData(json)) {
            return list;
        }
        for (JsonElement e : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("ItemData")) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The unit as the app's unit lists name it: kg, gm, or item for what is sold by the piece. */
    private static String appUnit(String uom) {
        return "kg".equals(uom) ? "kg" : "g".equals(uom) ? "gm" : "item";
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static final Pattern TABLE = Pattern.compile("<Table>(.*?)</Table>", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<([A-Za-z_][A-Za-z0-9_]*)>(.*?)</\\1>", Pattern.DOTALL);

    /** The <Table> elements of the app's xml strings, each as its child elements' texts. */
    private static List<Map<String, String>> tables(String xml) {
        List<Map<String, String>> list = new ArrayList<>();
        if (xml == null) {
            return list;
        }
        Matcher table = TABLE.matcher(xml);
        while (table.find()) {
            Map<String, String> values = new LinkedHashMap<>();
            Matcher tag = TAG.matcher(table.group(1));
            while (tag.find()) {
                values.put(tag.group(1), tag.group(2));
            }
            list.add(values);
        }
        return list;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A number as the app shows it: 120.0 -> "120", 27.5 -> "27.5". */
    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
