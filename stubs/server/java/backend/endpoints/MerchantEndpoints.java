/*
 * Answers the merchant-side calls registered on the Router; most handlers resolve the merchant
 * through MerchantData.merchant, then read or change the shared Store: seed categories, items and
 * delivery charges, the merchant data's family flags and attachments, and the orders. An unknown
 * merchant or an empty result gives "No Data", an empty list, false or "Data Not saved". The price
 * list, sales family and attachment posts check every array entry before changing anything, so one
 * bad entry leaves the store unchanged. number() turns an empty field into 0 and other non-numeric
 * text into NaN, which the posts reject.
 */
package backend.endpoints;

import backend.Endpoint;
import backend.MerchantData;
import backend.Order;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the merchant side (Merchant_MM). A merchant is named by the MerchId
 * (or MerchantId) the app sends: its CustVendorMasterId, a merchant's id or its user's id (see
 * MerchantData.merchant). None of these calls carries a session.
 * - GetMerchSalesFamily?MerchId=&Key=SalesFamily&familyid= : every family (subcategory) of the
 *   merchant's segment with FamilyActive; Key=ItemList&familyid=<subcategory> : the merchant's
 *   items of that family, one object per item with a key for every column of the app's
 *   getAllSelectedItems table. Quoted JSON (the price list cuts the first and last character),
 *   "No Data" when there is nothing.
 * - POSTMerchPriceList {"jPriceList":[...]} : prices, limits, stock and flags of the merchant's
 *   items; "true", or "false" when an entry names no item of the merchant, a number is not one or
 *   the selling rate is above the MRP (then nothing is stored).
 * - POSTMerchSalesFamily {"jSalesFamily":[...]} : the families the merchant sells; "true"/"false".
 * - GetDelyChargeData?MerchId= (quoted JSON object) and PostDelyChargeData {"DelyData":[...]}
 *   ("Data Not saved" when the merchant or a number is unknown; an empty field is 0).
 * - GetPendingDeliveries?MerchantId= : one object per line of the merchant's dispatched orders
 *   (bare JSON); DeliveryAgentDetails : the staff users with the Delivery role (bare JSON).
 * - GetMerchELearning?MerchId= : [{Tittle, Url}] (quoted); PostMerchAttachment {"AttachData":[...]}
 *   : a document, Base64, kept in the store.
 */
public final class MerchantEndpoints {

    /** The role of the delivery agents (seed roles). */
    static final String DELIVERY_ROLE = "3";

    private MerchantEndpoints() {
    }

    public static void register(Router r) {
        r.add("GetMerchSalesFamily", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Seed.Merchant m = MerchantData.merchant(store.seed, request.param("MerchId"));
                String key = request.param("Key");
                List<Map<String, Object>> rows = new ArrayList<>();
                if (m != null && "SalesFamily".equalsIgnoreCase(key)) {
                    rows = families(store, m);
                } else if (m != null && "ItemList".equalsIgnoreCase(key)) {
                    rows = items(store, m, request.param("familyid"));
                }
                return rows.isEmpty() ? Reply.quoted("No Data") : Reply.quotedJson(rows);
            }
        });
        r.add("POSTMerchPriceList", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                return Reply.quoted(String.valueOf(postPriceList(store, request)));
            }
        });
        r.add("POSTMerchSalesFamily", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                return Reply.quoted(String.valueOf(postSalesFamily(store, request)));
            }
        });
        r.add("GetDelyChargeData", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Seed.Merchant m = MerchantData.merchant(store.seed, request.param("MerchId"));
                Seed.DeliveryCharge c = m == null ? null : deliveryCharge(store, m.id);
                if (c == null) {
                    return Reply.quoted("No Data");
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("MerchId", c.merchantId);
                row.put("FreeAboveAmt", c.freeAboveAmt);
                row.put("FreeDelyMaxDist", c.freeDelyMaxDist);
                row.put("MinDelyKg", c.minDelyKg);
                row.put("MinDelyKm", c.minDelyKm);
                row.put("ExprDelyWithinMin", c.exprDelyWithinMin);
                row.put("ExpressDelyChg", c.expressDelyChg);
                row.put("IsDelivery", c.isDelivery);
                return Reply.quotedJson(row);
            }
        });
        r.add("PostDelyChargeData", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                return Reply.quoted(postDeliveryCharges(store, request) ? "Data saved" : "Data Not saved");
            }
        });
        r.add("GetPendingDeliveries", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Seed.Merchant m = MerchantData.merchant(store.seed, request.param("MerchantId"));
                return Reply.json(m == null ? new ArrayList<Map<String, Object>>() : pendingDeliveries(store, m));
            }
        });
        r.add("DeliveryAgentDetails", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                List<Map<String, Object>> rows = deliveryAgents(store);
                return rows.isEmpty() ? Reply.quoted("No Data") : Reply.json(rows);
            }
        });
        r.add("GetMerchELearning", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Seed.Merchant m = MerchantData.merchant(store.seed, request.param("MerchId"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Seed.ELearning e : m == null ? new ArrayList<Seed.ELearning>() : store.seed.eLearning) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("Tittle", e.title);
                    row.put("Url", e.url);
                    rows.add(row);
                }
                return rows.isEmpty() ? Reply.quoted("No Data") : Reply.quotedJson(rows);
            }
        });
        r.add("PostMerchAttachment", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                return Reply.quoted(postAttachments(store, request) ? "Data saved" : "Data Not saved");
            }
        });
    }

    // ------------------------------------------------------------------ sales families and items

    static List<Map<String, Object>> families(Store store, Seed.Merchant m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Category c : store.seed.categories) {
            if (!c.segmentId.equals(m.segmentId)) {
                continue;
            }
            for (Seed.SubCategory s : store.seed.subcategories) {
                if (s.categoryId.equals(c.id)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("CategoryId", c.id);
                    row.put("CategoryName", c.name);
                    row.put("SubCategoryId", s.id);
                    row.put("SubCategoryName", s.name);
                    row.put("FamilyActive", store.merchant.familyActive(store.seed, m.id, s.id));
                    row.put("CatImgPath", c.image == null ? "" : c.image);
                    row.put("SubCatImgPath", s.image == null ? "" : s.image);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    static List<Map<String, Object>> items(Store store, Seed.Merchant m, String subCategoryId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Seed.SubCategory s = subCategory(store, subCategoryId);
        Seed.Category c = s == null ? null : category(store, s.categoryId);
        if (c == null) {
            return rows;
        }
        synchronized (store) {
            for (Seed.Item item : store.seed.items) {
                if (!m.id.equals(item.merchantId) || !s.id.equals(item.subCategoryId)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("CategoryId", c.id);
                row.put("CategoryName", c.name);
                row.put("SubCategoryId", s.id);
                row.put("SubCategoryName", s.name);
                row.put("ItemMasterId", item.id);
                row.put("ItemName", item.name);
                row.put("ItemImgPath", item.image == null ? "" : item.image);
                row.put("MRP", item.mrp);
                row.put("SellingRate", item.sellingRate);
                row.put("MinOrdQty", item.minOrderQty);
                row.put("MaxOrdQty", item.maxOrderQty);
                row.put("OutOfStock", item.outOfStock ? "Y" : "N");
                row.put("Not_Sold", item.notSold ? "Y" : "N");
                row.put("Range", String.valueOf(item.range));
                row.put("ValidFrom", item.validFrom == null ? "" : item.validFrom);
                row.put("Brand", item.brand);
                row.put("UOMCode", item.uom);
                row.put("Content", item.content);
                row.put("ContentUOM", item.uom);
                row.put("SellingUOM", item.uom);
                row.put("PackOfQty", "1");
                row.put("MerchId", m.id);
                row.put("CustVendorName", m.name);
                rows.add(row);
            }
        }
        return rows;
    }

    /** Checks every entry first and stores them only when all are good. */
    static boolean postPriceList(Store store, Request request) {
        JsonArray list = array(request, "jPriceList");
        if (list == null || list.size() == 0) {
            return false;
        }
        synchronized (store) {
            List<Seed.Item> items = new ArrayList<>();
            List<double[]> numbers = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                Seed.Merchant m = MerchantData.merchant(store.seed, string(o, "MerchId"));
                Seed.Item item = m == null ? null : item(store, m.id, string(o, "ItmPlntId"));
                double[] n = {number(string(o, "MRP")), number(string(o, "SellRate")),
                        number(string(o, "MinOQty")), number(string(o, "MaxOQty")), number(string(o, "Range"))};
                for (double v : n) {
                    if (Double.isNaN(v)) {
                        return false;
                    }
                }
                if (item == null || n[1] > n[0]) {
                    return false;
                }
                items.add(item);
                numbers.add(n);
            }
            for (int i = 0; i < items.size(); i++) {
                JsonObject o = list.get(i).getAsJsonObject();
                Seed.Item item = items.get(i);
                double[] n = numbers.get(i);
                item.mrp = n[0];
                item.sellingRate = n[1];
                item.minOrderQty = n[2];
                item.maxOrderQty = n[3];
                item.range = (int) n[4];
                item.outOfStock = "Y".equalsIgnoreCase(string(o, "OutStock"));
                item.notSold = "Y".equalsIgnoreCase(string(o, "NotSold"));
                item.validFrom = string(o, "ValFrm");
            }
        }
        return true;
    }

    static boolean postSalesFamily(Store store, Request request) {
        JsonArray list = array(request, "jSalesFamily");
        if (list == null || list.size() == 0) {
            return false;
        }
        List<String[]> changes = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Seed.Merchant m = MerchantData.merchant(store.seed, string(o, "MerchId"));
            Seed.SubCategory s = subCategory(store, string(o, "SubCategoryId"));
            String flag = string(o, "FamilyActive");
            if (m == null || s == null || !("Y".equals(flag) || "N".equals(flag))) {
                return false;
            }
            changes.add(new String[]{m.id, s.id, flag});
        }
        for (String[] c : changes) {
            store.merchant.setFamilyActive(c[0], c[1], c[2]);
        }
        return true;
    }

    // ------------------------------------------------------------------ delivery charges

    static Seed.DeliveryCharge deliveryCharge(Store store, String merchantId) {
        synchronized (store) {
            for (Seed.DeliveryCharge c : store.seed.deliveryCharges) {
                if (merchantId.equals(c.merchantId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** An empty value is 0 (the app sends every field, filled or not). */
    static boolean postDeliveryCharges(Store store, Request request) {
        JsonArray list = array(request, "DelyData");
        if (list == null || list.size() != 1) {
            return false;
        }
        JsonObject o = list.get(0).getAsJsonObject();
        Seed.Merchant m = MerchantData.merchant(store.seed, string(o, "MerchId"));
        double[] n = {number(string(o, "FreeAboveAmt")), number(string(o, "FreeDelyMaxDist")),
                number(string(o, "MinDelyKg")), number(string(o, "MinDelyKm")),
                number(string(o, "ExpressDelyChg")), number(string(o, "ExprDelyWithinMin"))};
        for (double v : n) {
            if (Double.isNaN(v)) {
                return false;
            }
        }
        if (m == null) {
            return false;
        }
        synchronized (store) {
            Seed.DeliveryCharge c = deliveryCharge(store, m.id);
            if (c == null) {
                c = new Seed.DeliveryCharge();
                c.merchantId = m.id;
                store.seed.deliveryCharges.add(c);
            }
            c.freeAboveAmt = n[0];
            c.freeDelyMaxDist = n[1];
            c.minDelyKg = n[2];
            c.minDelyKm = n[3];
            c.expressDelyChg = n[4];
            String minutes = string(o, "ExprDelyWithinMin");
            c.exprDelyWithinMin = minutes == null || minutes.trim().isEmpty() ? "0" : minutes.trim();
            c.isDelivery = "Y".equalsIgnoreCase(string(o, "IsDelivery")) ? "Y" : "N";
        }
        return true;
    }

    // ------------------------------------------------------------------ deliveries and agents

    /** One row per line of each dispatched (invoiced, not yet delivered) order of the merchant;
     *  NetAmt is the order's amount, repeated on its lines. */
    static List<Map<String, Object>> pendingDeliveries(Store store, Seed.Merchant m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Order order : store.orders) {
                if (!m.id.equals(order.merchantId) || !"Dispatched".equals(order.status)) {
                    continue;
                }
                double netAmt = order.netAmt > 0 ? order.netAmt : order.amount();
                for (Order.Line line : order.lines) {
                    if ("Rejected".equals(line.status) || "Deleted".equals(line.status)) {
                        continue;
                    }
                    Seed.Item item = item(store, m.id, line.itemId);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("InvoiceNo", order.dispatchNo != null ? order.dispatchNo : order.soNo);
                    row.put("InvoiceDt", order.statusDate != null ? order.statusDate : order.soDate);
                    row.put("SODate", order.soDate);
                    row.put("ShipToMasterId", order.shipToId);
                    row.put("OrderTypeMasterId", "");
                    row.put("SONo", order.soNo);
                    row.put("ConsigneeName", order.customerName);
                    row.put("Address", order.address);
                    row.put("PrefDelFrmTime", order.prefDeliveryFrom);
                    row.put("PrefDelToTime", order.prefDeliveryTo);
                    row.put("Mobile", order.customerMobile);
                    row.put("Latitude", order.latitude);
                    row.put("Longitude", order.longitude);
                    row.put("deliveryterms", order.deliveryMode);
                    row.put("PaymentStatus", order.paymentStatus);
                    row.put("TransactionId", order.transactionId);
                    row.put("TransactionDate", order.transactionDate);
                    row.put("PaymentMode", order.paymentMode);
                    row.put("AmountStatus", "");
                    row.put("ItemDesc", line.itemName);
                    row.put("UOMCode", line.uom);
                    row.put("Brand", item == null ? "" : item.brand);
                    row.put("Content", item == null ? "" : item.content);
                    row.put("Qty", line.dispatchedQty != null ? line.dispatchedQty : line.qty);
                    row.put("Rate", line.rate);
                    row.put("NetAmt", netAmt);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The staff users with the Delivery role; PendingShipments counts their merchant's
     *  dispatched orders. */
    static List<Map<String, Object>> deliveryAgents(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Seed.User u : store.seed.users) {
                if (!DELIVERY_ROLE.equals(u.roleId)) {
                    continue;
                }
                int pending = 0;
                for (Order order : store.orders) {
                    if ("Dispatched".equals(order.status) && order.merchantId != null
                            && order.merchantId.equals(u.merchantId)) {
                        pending++;
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("UserMasterId", u.id);
                row.put("UserLoginId", u.loginId);
                row.put("UserName", u.name);
                row.put("Email", u.email);
                row.put("Mobile", u.mobile);
                row.put("GPSDate", "");
                row.put("LocationName", u.address);
                row.put("Latitude", String.valueOf(u.latitude));
                row.put("Longitude", String.valueOf(u.longitude));
                row.put("PendingShipments", String.valueOf(pending));
                rows.add(row);
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ attachments

    static boolean postAttachments(Store store, Request request) {
        JsonArray list = array(request, "AttachData");
        if (list == null || list.size() == 0) {
            return false;
        }
        List<MerchantData.Attachment> received = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Seed.Merchant m = MerchantData.merchant(store.seed, string(o, "MerchId"));
            String data = string(o, "FileData");
            if (m == null || data == null || data.isEmpty()) {
                return false;
            }
            MerchantData.Attachment a = new MerchantData.Attachment();
            try {
                a.data = Base64.getDecoder().decode(data);
            } catch (IllegalArgumentException ex) {
                return false;
            }
            a.merchantId = m.id;
            a.code = string(o, "Code");
            a.configuration = string(o, "Configuration");
            a.fileName = string(o, "FileName");
            received.add(a);
        }
        synchronized (store) {
            for (MerchantData.Attachment a : received) {
                a.id = store.nextId();
                store.merchant.attachments.add(a);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ helpers

    static Seed.Category category(Store store, String id) {
        for (Seed.Category c : store.seed.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Seed.SubCategory subCategory(Store store, String id) {
        for (Seed.SubCategory s : store.seed.subcategories) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The merchant's item with that id, or null. */
    static Seed.Item item(Store store, String merchantId, String itemId) {
        for (Seed.Item item : store.seed.items) {
            if (item.id.equals(itemId) && merchantId.equals(item.merchantId)) {
                return item;
            }
        }
        return null;
    }

    /** The body's array under name, or null when the body is not such an object. */
    static JsonArray array(Request request, String name) {
        try {
            JsonElement body = request.json();
            JsonElement list = body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
            return list != null && list.isJsonArray() ? list.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The number the text holds; an empty text is 0; NaN when it is none. */
    static double number(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
