package backend.endpoints;

import backend.Endpoint;
import backend.MerchantRequest;
import backend.Order;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints for customer shopping (segments, merchants, categories, items), all
 * computed from the seed data.
 * - GetFillCustomerSegment: the business segments; BusinessSegmentListActivity cuts the first and
 *   last character of the reply, so it is a quoted JSON string.
 * - GetAnydukaanBanner: the banners valid today.
 * - GetShopByCoordinates: the segment's merchants within Distance km of the point Lat/Long, nearest
 *   first.
 * - getShopByMerchList: the merchants matching the filters (segment, distance from the ship-to
 *   address, area, city, state, name), nearest first; SONo is the customer's last order with the
 *   merchant, "No" when there is none.
 * - getMerchFamilyData (type=Category or SubCategory): the categories of a segment, or the
 *   subcategories of a category, limited to what the merchant sells when MerchantId is given.
 * - GetMultiMerchItem: the items of a family (FamilyId), of one merchant (MerchId), or one item's
 *   offer from every merchant that sells it (ItemId: same name, brand, content and unit).
 * - PostCustMerchantRequest: keeps a shop a customer shared from a maps app (store.merchantRequests).
 * The replies the app parses as lists are quoted JSON strings (both of its cleanings turn them back
 * into the JSON); nothing to list is "No Data", the text the app compares.
 */
public final class ShopEndpoints {

    static final String NO_DATA = "No Data";

    private ShopEndpoints() {
    }

    public static void register(Router r) {
        // /api/SuspectMasterAPI/GetFillCustomerSegment
        // -> "[{PKBusiSegmentID, SegmentCode, BusiImgPath, MerchAliasName, SegmentDescription}]"
        r.add("GetFillCustomerSegment", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Seed.Segment s : store.seed.segments) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("PKBusiSegmentID", s.id);
                    row.put("SegmentCode", s.code);
                    row.put("BusiImgPath", text(s.image));
                    row.put("MerchAliasName", s.name);
                    row.put("SegmentDescription", s.name);
                    rows.add(row);
                }
                return Reply.quotedJson(rows);
            }
        });

        // GetAnydukaanBanner -> "[{BannerType, BannerFileName, ValidFrom, ValidTo, BannerClickAction,
        // BannerClickActionURL}]", the banners whose days include today
        r.add("GetAnydukaanBanner", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Seed.Banner b : store.seed.banners) {
                    if ((b.validFrom != null && today.compareTo(b.validFrom) < 0)
                            || (b.validTo != null && today.compareTo(b.validTo) > 0)) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("BannerType", text(b.type));
                    row.put("BannerFileName", text(b.fileName));
                    row.put("ValidFrom", text(b.validFrom));
                    row.put("ValidTo", text(b.validTo));
                    row.put("BannerClickAction", text(b.clickAction));
                    row.put("BannerClickActionURL", text(b.clickActionUrl));
                    rows.add(row);
                }
                return rows.isEmpty() ? Reply.quoted(NO_DATA) : Reply.quotedJson(rows);
            }
        });

        // POST GetShopByCoordinates {"HeaderData":{Lat, Long, BSegmentId, Distance}}
        // -> "[{MerchID, MerchName, Speciality, Distance, ..., City}]"
        r.add("GetShopByCoordinates", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonObject h = header(request, "HeaderData");
                double[] point = point(str(h, "Lat"), str(h, "Long"));
                if (point == null) {
                    return Reply.quoted(NO_DATA);
                }
                Double within = number(str(h, "Distance"));
                String segmentId = str(h, "BSegmentId");
                List<Shop> shops = new ArrayList<>();
                for (Seed.Merchant m : store.seed.merchants) {
                    double km = km(point, m);
                    if ((segmentId.isEmpty() || segmentId.equals(m.segmentId)) && (within == null || km <= within)) {
                        shops.add(new Shop(m, km));
                    }
                }
                if (shops.isEmpty()) {
                    return Reply.quoted(NO_DATA);
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Shop shop : nearestFirst(shops)) {
                    Map<String, Object> row = merchantRow(store, shop);
                    Seed.City city = store.seed.city(shop.merchant.cityId);
                    row.put("City", city == null ? "" : city.name);
                    rows.add(optional(store, row, shop.merchant));
                }
                return Reply.quotedJson(rows);
            }
        });

        // POST getShopByMerchList {"HeaderData":{searchtype, ShiptoMasterId, BSegmentId, BSegmentCode,
        // Distance, Area, City, MerchName, AllOverIndia, State, District}}
        // -> "[{MerchID, MerchName, Speciality, Distance, ..., SONo, SODate}]"
        r.add("getShopByMerchList", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonObject h = header(request, "HeaderData");
                Seed.ShipTo shipTo = shipTo(store, str(h, "ShiptoMasterId"));
                double[] point = shipTo == null ? null : new double[]{shipTo.latitude, shipTo.longitude};
                String segmentId = str(h, "BSegmentId");
                String segmentCode = str(h, "BSegmentCode");
                boolean allIndia = "Y".equalsIgnoreCase(str(h, "AllOverIndia"));
                Double within = allIndia ? null : number(str(h, "Distance"));
                String area = allIndia ? "" : str(h, "Area");
                String cityName = allIndia ? "" : str(h, "City");
                String district = allIndia ? "" : str(h, "District");
                String state = allIndia ? "" : str(h, "State");
                String name = str(h, "MerchName");
                List<Shop> shops = new ArrayList<>();
                for (Seed.Merchant m : store.seed.merchants) {
                    Seed.Segment segment = segment(store, m.segmentId);
                    Seed.City city = store.seed.city(m.cityId);
                    double km = point == null ? 0 : km(point, m);
                    if ((!segmentId.isEmpty() && !segmentId.equals(m.segmentId))
                            || (segmentId.isEmpty() && !segmentCode.isEmpty()
                            && (segment == null || !segmentCode.equalsIgnoreCase(segment.code)))
                            || (within != null && (point == null || km > within))
                            || (!area.isEmpty() && !sameArea(area, m.area))
                            || (!cityName.isEmpty() && (city == null || !cityName.equalsIgnoreCase(city.name)))
                            || (!district.isEmpty() && (city == null || !district.equalsIgnoreCase(city.name)))
                            || (!state.isEmpty() && (city == null || !state.equalsIgnoreCase(city.state)))
                            || (!name.isEmpty() && !m.name.toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))) {
                        continue;
                    }
                    shops.add(new Shop(m, km));
                }
                if (shops.isEmpty()) {
                    return Reply.quoted(NO_DATA);
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Shop shop : nearestFirst(shops)) {
                    Map<String, Object> row = merchantRow(store, shop);
                    Order last = lastOrder(store, shop.merchant.id, shipTo, str(h, "ShiptoMasterId"));
                    row.put("SONo", last == null ? "No" : last.soNo);
                    row.put("SODate", last == null ? "" : text(last.soDate));
                    rows.add(optional(store, row, shop.merchant));
                }
                return Reply.quotedJson(rows);
            }
        });

        // getMerchFamilyData?handler&sessionid&MerchantId&type=Category|SubCategory&BusSegmentId&CategoryId
        // Category -> "[{CategoryId, CategoryName, CatImgPath, SubCatCount}]" of the segment;
        // SubCategory -> "[{SubCatImgPath, CategoryId, CategoryName, SubCategoryId, SubCategoryName,
        // ItemCount}]" of the category. With a MerchantId, only what that merchant sells.
        r.add("getMerchFamilyData", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                String merchantId = text(request.param("MerchantId"));
                String segmentId = text(request.param("BusSegmentId"));
                String categoryId = text(request.param("CategoryId"));
                List<Map<String, Object>> rows = new ArrayList<>();
                if ("Category".equalsIgnoreCase(request.param("type"))) {
                    for (Seed.Category c : store.seed.categories) {
                        if (!segmentId.isEmpty() && !segmentId.equals(c.segmentId)) {
                            continue;
                        }
                        int subCats = 0;
                        for (Seed.SubCategory s : store.seed.subcategories) {
                            if (s.categoryId.equals(c.id) && (merchantId.isEmpty() || itemCount(store, s.id, merchantId) > 0)) {
                                subCats++;
                            }
                        }
                        if (!merchantId.isEmpty() && subCats == 0) {
                            continue;
                        }
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("CategoryId", c.id);
                        row.put("CategoryName", c.name);
                        row.put("CatImgPath", text(c.image));
                        row.put("SubCatCount", subCats);
                        rows.add(row);
                    }
                } else {
                    for (Seed.SubCategory s : store.seed.subcategories) {
                        Seed.Category c = category(store, s.categoryId);
                        int items = itemCount(store, s.id, merchantId);
                        if (c == null || !c.id.equals(categoryId) || (!segmentId.isEmpty() && !segmentId.equals(c.segmentId))
                                || (!merchantId.isEmpty() && items == 0)) {
                            continue;
                        }
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("SubCatImgPath", text(s.image));
                        row.put("CategoryId", c.id);
                        row.put("CategoryName", c.name);
                        row.put("SubCategoryId", s.id);
                        row.put("SubCategoryName", s.name);
                        row.put("ItemCount", items);
                        rows.add(row);
                    }
                }
                return rows.isEmpty() ? Reply.quoted(NO_DATA) : Reply.quotedJson(rows);
            }
        });

        // POST GetMultiMerchItem {"Parameter":[{FamilyId, ItemId, LangCd, MerchId, ..., Shipto}]}
        // -> "[{MerchId, CustVendorName, OutOfStock, ..., ItemMasterId, MRP, SellingRate, ..., FreeAboveAmt, ..., UPI}]"
        r.add("GetMultiMerchItem", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonObject p = new JsonObject();
                JsonElement all = request.json();
                if (all.isJsonObject() && all.getAsJsonObject().get("Parameter") instanceof JsonArray
                        && all.getAsJsonObject().getAsJsonArray("Parameter").size() > 0) {
                    p = all.getAsJsonObject().getAsJsonArray("Parameter").get(0).getAsJsonObject();
                }
                String familyId = str(p, "FamilyId");
                String merchantId = str(p, "MerchId");
                Seed.Item product = store.seed.item(str(p, "ItemId"));
                if (!str(p, "ItemId").isEmpty() && product == null) {
                    return Reply.quoted(NO_DATA);
                }
                Seed.ShipTo shipTo = shipTo(store, str(p, "Shipto"));
                List<Seed.Item> items = new ArrayList<>();
                for (Seed.Item i : store.seed.items) {
                    if (i.notSold || (!familyId.isEmpty() && !familyId.equals(i.subCategoryId))
                            || (!merchantId.isEmpty() && !merchantId.equals(i.merchantId))
                            || (product != null && !sameProduct(product, i))) {
                        continue;
                    }
                    items.add(i);
                }
                if (items.isEmpty()) {
                    return Reply.quoted(NO_DATA);
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Seed.Item i : items) {
                    Seed.Merchant m = store.seed.merchant(i.merchantId);
                    Seed.SubCategory s = subCategory(store, i.subCategoryId);
                    Seed.Category c = s == null ? null : category(store, s.categoryId);
                    double km = shipTo == null || m == null ? 0 : km(new double[]{shipTo.latitude, shipTo.longitude}, m);
                    // The selling rate includes 5 % GST, half state (SGST) and half central (CGST).
                    double base = Math.round(i.sellingRate / 1.05 * 100) / 100.0;
                    double gstHalf = Math.round((i.sellingRate - base) / 2 * 100) / 100.0;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("MerchId", i.merchantId);
                    row.put("CustVendorName", m == null ? "" : m.name);
                    row.put("OutOfStock", i.outOfStock ? "Y" : "N");
                    row.put("MerchItemCode", i.merchantId + "-" + i.id);
                    row.put("ItemImgPath", text(i.image));
                    row.put("ItemName", i.name);
                    row.put("ItemMasterId", i.id);
                    row.put("MRP", String.valueOf(i.mrp));
                    row.put("SellingRate", String.valueOf(i.sellingRate));
                    row.put("BaseRate", String.valueOf(base));
                    row.put("SGSTAmt", String.valueOf(gstHalf));
                    row.put("CGSTAmt", String.valueOf(gstHalf));
                    row.put("MinOrdQty", qty(i.minOrderQty));
                    row.put("MaxOrdQty", qty(i.maxOrderQty));
                    row.put("SubCategoryId", i.subCategoryId);
                    row.put("SubCategoryName", s == null ? "" : s.name);
                    row.put("CategoryId", c == null ? "" : c.id);
                    row.put("CategoryName", c == null ? "" : c.name);
                    row.put("ItemDescLang", "");
                    row.put("Range", String.valueOf(i.range));
                    row.put("distance", km(km));
                    row.put("Uomdigit", String.valueOf(i.uomDigits));
                    row.put("UOMCode", i.uom);
                    row.put("Brand", text(i.brand));
                    row.put("Content", i.content);
                    row.put("ContentUOM", i.uom);
                    row.put("SellingUOM", i.uom);
                    row.put("PackOfQty", "1");
                    Seed.DeliveryCharge d = MerchantEndpoints.deliveryCharge(store, i.merchantId);
                    row.put("FreeAboveAmt", d == null ? "0" : String.valueOf(d.freeAboveAmt));
                    row.put("FreeDelyMaxDist", d == null ? "0" : String.valueOf(d.freeDelyMaxDist));
                    row.put("MinDelyKg", d == null ? "0" : String.valueOf(d.minDelyKg));
                    row.put("MinDelyKm", d == null ? "0" : String.valueOf(d.minDelyKm));
                    row.put("ExprDelyWithinMin", d == null ? "0" : text(d.exprDelyWithinMin));
                    row.put("ExpressDelyChg", d == null ? "0" : String.valueOf(d.expressDelyChg));
                    rows.add(m == null ? row : optional(store, row, m));
                }
                return Reply.quotedJson(rows);
            }
        });

        // POST PostCustMerchantRequest {"AddUser":[{lat, lng, shopname, address, rating, CustVendorMasterId}]}
        // -> "Saved"; "Data not saved" (the text the app looks for) without a shop name or a point.
        r.add("PostCustMerchantRequest", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonElement all = request.json();
                if (!all.isJsonObject() || !(all.getAsJsonObject().get("AddUser") instanceof JsonArray)
                        || all.getAsJsonObject().getAsJsonArray("AddUser").size() == 0) {
                    return Reply.quoted("Data not saved");
                }
                JsonObject shop = all.getAsJsonObject().getAsJsonArray("AddUser").get(0).getAsJsonObject();
                double[] point = point(str(shop, "lat"), str(shop, "lng"));
                if (str(shop, "shopname").isEmpty() || point == null) {
                    return Reply.quoted("Data not saved");
                }
                MerchantRequest asked = new MerchantRequest();
                asked.id = store.nextId();
                asked.customerId = str(shop, "CustVendorMasterId");
                asked.shopName = str(shop, "shopname");
                asked.address = str(shop, "address");
                asked.latitude = point[0];
                asked.longitude = point[1];
                asked.rating = str(shop, "rating");
                asked.requestDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
                synchronized (store) {
                    store.merchantRequests.add(asked);
                }
                return Reply.quoted("Saved");
            }
        });
    }

    /** A merchant with its distance from the point asked about. */
    private static final class Shop {
        final Seed.Merchant merchant;
        final double km;

        Shop(Seed.Merchant merchant, double km) {
            this.merchant = merchant;
            this.km = km;
        }
    }

    private static List<Shop> nearestFirst(List<Shop> shops) {
        Collections.sort(shops, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                int byKm = Double.compare(a.km, b.km);
                return byKm != 0 ? byKm : a.merchant.name.compareTo(b.merchant.name);
            }
        });
        return shops;
    }

    /** The keys both merchant searches give (MerchantSelectionActivity requires each of them). */
    private static Map<String, Object> merchantRow(Store store, Shop shop) {
        Seed.Merchant m = shop.merchant;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("MerchID", m.id);
        row.put("MerchName", m.name);
        row.put("Speciality", m.segmentId);
        row.put("Distance", km(shop.km));
        row.put("LandMark", text(m.area));
        row.put("Locality", text(m.area));
        row.put("MerchAddress", text(m.address));
        row.put("PinCode", text(m.pin));
        row.put("Mobile1", text(m.mobile));
        return row;
    }

    /** The optional keys, in the order the app reads them (it stops at the first one missing):
     *  delivery as the merchant's delivery charges say, and its rating. */
    private static Map<String, Object> optional(Store store, Map<String, Object> row, Seed.Merchant m) {
        Seed.DeliveryCharge d = MerchantEndpoints.deliveryCharge(store, m.id);
        String delivers = d != null ? text(d.isDelivery) : (m.deliveryRadiusKm > 0 ? "Y" : "N");
        row.put("AboutMerch", "");
        row.put("UPI", text(m.upi));
        row.put("Open_slots", "");
        row.put("OpenTime1", "");
        row.put("CloseTime1", "");
        row.put("OpenTime2", "");
        row.put("CloseTime2", "");
        row.put("IsDelivery", delivers);
        row.put("veg", "");
        row.put("NonVeg", "");
        row.put("NonFood", "");
        row.put("BarAvailable", "");
        row.put("IsDineIn", "");
        row.put("IsTakeAwaya", "");
        row.put("IsDoorStep", delivers);
        row.put("COD", "");
        row.put("DebitCredit", "");
        row.put("NetBanking", "");
        row.put("avgRating", String.valueOf(m.rating));
        return row;
    }

    /** The customer's latest order with the merchant: the orders sent for that ship-to address, or
     *  by the customer it belongs to. */
    private static Order lastOrder(Store store, String merchantId, Seed.ShipTo shipTo, String shipToId) {
        Order last = null;
        synchronized (store) {
            for (Order o : store.orders) {
                if (merchantId.equals(o.merchantId) && ((!shipToId.isEmpty() && shipToId.equals(o.shipToId))
                        || (shipTo != null && shipTo.customerId != null && shipTo.customerId.equals(o.customerId)))) {
                    last = o;
                }
            }
        }
        return last;
    }

    /** The items of a subcategory the merchant sells (any merchant when merchantId is empty). */
    private static int itemCount(Store store, String subCategoryId, String merchantId) {
        int n = 0;
        for (Seed.Item i : store.seed.items) {
            if (!i.notSold && i.subCategoryId.equals(subCategoryId) && (merchantId.isEmpty() || merchantId.equals(i.merchantId))) {
                n++;
            }
        }
        return n;
    }

    /** The same product from another merchant: its name, brand, content and unit. */
    private static boolean sameProduct(Seed.Item a, Seed.Item b) {
        return a.name.equalsIgnoreCase(b.name) && text(a.brand).equalsIgnoreCase(text(b.brand))
                && a.content.equals(b.content) && a.uom.equalsIgnoreCase(b.uom);
    }

    /** An area asked about (a locality, possibly with more words) and a merchant's area. */
    private static boolean sameArea(String asked, String area) {
        String a = asked.trim().toLowerCase(Locale.US);
        String b = text(area).trim().toLowerCase(Locale.US);
        return !b.isEmpty() && (a.equals(b) || a.contains(b) || b.contains(a));
    }

    /** Great-circle distance in km from the point {lat, lng} to the merchant. */
    private static double km(double[] point, Seed.Merchant m) {
        double dLat = Math.toRadians(m.latitude - point[0]);
        double dLng = Math.toRadians(m.longitude - point[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(point[0]))
                * Math.cos(Math.toRadians(m.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String km(double km) {
        return String.format(Locale.US, "%.2f", km);
    }

    /** A quantity as the app shows it: 1 for a whole number, 0.5 otherwise. */
    private static String qty(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }

    private static double[] point(String lat, String lng) {
        Double a = number(lat);
        Double b = number(lng);
        return a == null || b == null ? null : new double[]{a, b};
    }

    private static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The object under key of the JSON body; empty when the body has none. */
    private static JsonObject header(Request request, String key) {
        JsonElement all = request.json();
        if (all.isJsonObject() && all.getAsJsonObject().get(key) instanceof JsonObject) {
            return all.getAsJsonObject().getAsJsonObject(key);
        }
        return new JsonObject();
    }

    /** The value under key as text ("" when absent or null). */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static Seed.Segment segment(Store store, String id) {
        for (Seed.Segment s : store.seed.segments) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static Seed.Category category(Store store, String id) {
        for (Seed.Category c : store.seed.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Seed.SubCategory subCategory(Store store, String id) {
        for (Seed.SubCategory s : store.seed.subcategories) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static Seed.ShipTo shipTo(Store store, String id) {
        for (Seed.ShipTo s : store.seed.shipTos) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }
}
