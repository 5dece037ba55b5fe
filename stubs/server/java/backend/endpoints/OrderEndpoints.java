package backend.endpoints;

import backend.Endpoint;
import backend.Order;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The endpoints for the cart, placing orders, order history (the orders live in store.orders).
 *
 * The customer screens read an order's state as a status code with a name:
 * Booked 10, Acknowledged 20 "Approved", Rejected 15, Dispatched 40 (35 "Partial Shipped" while a
 * line is dispatched short), Delivered 40 "Complete" with ShipStatus "Received" (or the customer's
 * "Partial Received"), Cancelled 90 "ShortClosed". Dates go out as MM/dd/yyyy hh:mm:ss a, the
 * pattern every history parser reads.
 *
 * Replies: generateorder, DeleteOrder, UpdatePaymentStatus and getrcvstatuscnfrm answer a quoted
 * text (generateorder's and DeleteOrder's callers cut the first and last character whatever they
 * are); the lists are bare JSON arrays ("[]" when empty), which every caller accepts after its
 * cleaning.
 */
public final class OrderEndpoints {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String APP = "MM/dd/yyyy hh:mm:ss a";

    private OrderEndpoints() {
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
        // generateorder: POST {"HeaderData":{...},"ItemData":[...]} (DeliveryDetail_Multimerchant,
        // CheckoutActivity, and OrderDetailsActivity's edit with the order's SOHeaderId), or GET
        // ?handler&sessionid&Scheduledate&Arr=<URL-encoded {"HeaderData":"<json>","ItemData":"<json>"}>
        // (PlaceOrderService's queued rows). A new order is stored Booked -> "<sono>"; an edit sets the
        // lines' quantities and rates -> "<sono>"; an unknown SOHeaderId -> "NO record found of this id";
        // a body that is not an order -> {"ExceptionMessage":...}.
        r.add("generateorder", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String arr = request.formParam("Arr");
                if (arr != null && !store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                JsonObject header;
                JsonArray items;
                try {
                    JsonObject main = new JsonParser().parse(arr != null ? arr : request.body).getAsJsonObject();
                    header = asObject(main.get("HeaderData"));
                    items = asArray(main.get("ItemData"));
                } catch (RuntimeException e) {
                    return exception("The order could not be read: " + e.getMessage());
                }
                synchronized (store) {
                    String soHeaderId = text(header, "SOHeaderId");
                    return soHeaderId.isEmpty() ? place(store, header, items) : edit(store, soHeaderId, header, items);
                }
            }
        });

        // getorderhistory?mobileno=&statuscode=<code, optional>&handler&sessionid -> one row per order
        // line of the customer's orders (only those whose status code is statuscode when given).
        r.add("getorderhistory", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String mobile = request.param("mobileno");
                String statuscode = request.param("statuscode");
                JsonArray rows = new JsonArray();
                for (Order order : store.orders) {
                    if (mobile == null || !mobile.trim().equals(order.customerMobile)) {
                        continue;
                    }
                    giveDispatch(store, order);
                    String[] status = status(order);
                    if (statuscode != null && !statuscode.trim().isEmpty() && !statuscode.trim().equals(status[0])) {
                        continue;
                    }
                    for (Order.Line line : order.lines) {
                        if (!"Deleted".equalsIgnoreCase(line.status)) {
                            rows.add(historyRow(store, order, line, status));
                        }
                    }
                }
                return Reply.json(rows);
            }
        });

        // DeleteOrder?SOHeaderId=&Reason=<text>&handler&sessionid -> "Cancelled" for a booked or
        // acknowledged order (it becomes Cancelled, the reason kept as its remark), else
        // "The order cannot be deleted".
        r.add("DeleteOrder", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Order order = store.order(String.valueOf(request.param("SOHeaderId")).trim());
                if (order == null || !("Booked".equals(order.status) || "Acknowledged".equals(order.status))) {
                    return Reply.quoted("The order cannot be deleted");
                }
                order.status = "Cancelled";
                order.statusDate = now();
                String reason = request.param("Reason");
                order.remark = reason == null ? "" : reason.trim();
                return Reply.quoted("Cancelled");
            }
        });

        // UpdatePaymentStatus: POST {TransactionId, PaymentStatus, TransactionDate, SOHeaderId,
        // MerchantId, CustomerMasterId[, PaymentMode]} -> "true" when the order's payment is recorded,
        // "false" when there is no such order.
        r.add("UpdatePaymentStatus", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonObject pay;
                try {
                    pay = request.json().getAsJsonObject();
                } catch (RuntimeException e) {
                    return Reply.quoted("false");
                }
                synchronized (store) {
                    Order order = store.order(text(pay, "SOHeaderId"));
                    if (order == null) {
                        return Reply.quoted("false");
                    }
                    order.paymentStatus = text(pay, "PaymentStatus");
                    order.transactionId = text(pay, "TransactionId");
                    order.transactionDate = text(pay, "TransactionDate");
                    String mode = text(pay, "PaymentMode");
                    order.paymentMode = !mode.isEmpty() ? mode : "COD".equalsIgnoreCase(order.transactionId) ? "COD" : "UPI";
                    return Reply.quoted("true");
                }
            }
        });

        // getShipmentDtlData?SalesHeaderId= -> the dispatched lines of that dispatch; ShipStatus is null
        // until the customer confirms the receipt, ReceivedQty the confirmed quantity (the dispatched
        // one before).
        r.add("getShipmentDtlData", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String salesHeaderId = String.valueOf(request.param("SalesHeaderId")).trim();
                JsonArray rows = new JsonArray();
                synchronized (store) {
                    for (Order order : store.orders) {
                        giveDispatch(store, order);
                        if (!salesHeaderId.equals(order.salesHeaderId)) {
                            continue;
                        }
                        Seed.Merchant merchant = store.seed.merchant(order.merchantId);
                        for (Order.Line line : order.lines) {
                            double shipped = shipped(order, line);
                            if ("Deleted".equalsIgnoreCase(line.status) || shipped <= 0) {
                                continue;
                            }
                            Seed.Item item = store.seed.item(line.itemId);
                            JsonObject row = new JsonObject();
                            row.addProperty("SalesHeaderId", order.salesHeaderId);
                            row.addProperty("SalesQty", shipped);
                            row.addProperty("ReceivedQty", line.receivedQty != null ? line.receivedQty : shipped);
                            row.addProperty("SOScheduleId", line.soScheduleId);
                            row.addProperty("ItemMasterId", line.itemId);
                            row.addProperty("DispatchNo", order.dispatchNo);
                            row.addProperty("Dispatchdt", appDate(statusDate(order)));
                            row.addProperty("ItemDesc", line.itemName);
                            if (line.receivedQty == null) {
                                row.add("ShipStatus", JsonNull.INSTANCE);
                            } else {
                                row.addProperty("ShipStatus", line.receivedQty >= shipped ? "Received" : "Partial Received");
                            }
                            row.addProperty("Brand", item == null ? "" : item.brand);
                            row.addProperty("Content", item == null ? "" : item.content);
                            row.addProperty("ContentUOM", item == null ? "" : item.uom);
                            row.addProperty("SellingUOM", item == null ? "" : item.uom);
                            row.addProperty("PackOfQty", "1");
                            row.addProperty("UPI", upi(merchant));
                            rows.add(row);
                        }
                    }
                }
                return Reply.json(rows);
            }
        });

        // getrcvstatuscnfrm?handler&sessionid: POST {"HeaderData":"","ItemData":[{ItemMasterId,
        // ItemName, ReceivedQty, SalesHeaderId, ShipStatus, SOScheduleId}]} (ShipmentDetails_New), or
        // the same JSON URL-encoded as &Arr= on a GET (OrderDetailsActivity) -> "Data Update": the
        // lines' received quantities are kept and the order is Delivered, its receipt "Received" when
        // every dispatched quantity arrived, else "Partial Received"; "No Data" when no line matches.
        r.add("getrcvstatuscnfrm", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String arr = request.formParam("Arr");
                JsonArray items;
                try {
                    JsonObject main = new JsonParser().parse(arr != null ? arr : request.body).getAsJsonObject();
                    items = asArray(main.get("ItemData"));
                } catch (RuntimeException e) {
                    return exception("The receipt could not be read: " + e.getMessage());
                }
                Order received = null;
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    for (Order order : store.orders) {
                        for (Order.Line line : order.lines) {
                            boolean sameDispatch = text(item, "SalesHeaderId").isEmpty()
                                    || text(item, "SalesHeaderId").equals(order.salesHeaderId);
                            boolean sameLine = text(item, "SOScheduleId").equals(line.soScheduleId)
                                    || (sameDispatch && !text(item, "SalesHeaderId").isEmpty()
                                    && text(item, "ItemMasterId").equals(line.itemId));
                            if (sameLine && order.salesHeaderId != null) {
                                line.receivedQty = number(item, "ReceivedQty");
                                received = order;
                            }
                        }
                    }
                }
                if (received == null) {
                    return Reply.quoted("No Data");
                }
                boolean all = true;
                for (Order.Line line : received.lines) {
                    double shipped = shipped(received, line);
                    if (!"Deleted".equalsIgnoreCase(line.status) && shipped > 0
                            && (line.receivedQty == null || line.receivedQty < shipped)) {
                        all = false;
                    }
                }
                received.receiptStatus = all ? "Received" : "Partial Received";
                received.status = "Delivered";
                received.statusDate = now();
                return Reply.quoted("Data Update");
            }
        });

        // getItemWithOffers?sessionid&handler&type=&city=<city name> -> the offers of the merchants
        // (of that city when it names one), one row per offer, for the regular-merchants screen:
        // dates "NA" or MM/dd/yyyy hh:mm:ss a, discounts and MRP a number or "NA", free item "NA" or
        // its id.
        r.add("getItemWithOffers", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String cityId = null;
                String city = request.param("city");
                for (Seed.City c : store.seed.cities) {
                    if (city != null && c.name.equalsIgnoreCase(city.trim())) {
                        cityId = c.id;
                    }
                }
                JsonArray rows = new JsonArray();
                for (Seed.Offer offer : store.seed.offers) {
                    Seed.Item item = store.seed.item(offer.itemId);
                    Seed.Merchant merchant = item == null ? null : store.seed.merchant(item.merchantId);
                    if (merchant == null || (cityId != null && !cityId.equals(merchant.cityId))) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("validfrom", offer.validFrom == null ? "NA" : offerDate(offer.validFrom, false));
                    row.addProperty("validto", offer.validTo == null ? "NA" : offerDate(offer.validTo, true));
                    row.addProperty("MrchtName", merchant.name);
                    row.addProperty("MerchantAddress", merchant.address);
                    row.addProperty("MerchantEmail", merchant.email);
                    row.addProperty("MerchantMobile", merchant.mobile);
                    if (offer.discRateMrp == null) {
                        row.addProperty("discratemrp", "NA");
                    } else {
                        row.addProperty("discratemrp", offer.discRateMrp);
                    }
                    if (offer.discPercent == null) {
                        row.addProperty("discratepercent", "NA");
                    } else {
                        row.addProperty("discratepercent", offer.discPercent);
                    }
                    row.addProperty("MRP", item.mrp);
                    row.addProperty("custvendorname", merchant.name);
                    row.addProperty("minqty", offer.minQty);
                    row.addProperty("fkvendorid", merchant.id);
                    row.addProperty("freeitemid", offer.freeItemId == null ? "NA" : offer.freeItemId);
                    row.addProperty("freeitemqty", offer.freeItemQty);
                    row.addProperty("vendoritemname", item.name);
                    rows.add(row);
                }
                return Reply.json(rows);
            }
        });
    }

    /** Stores a new order of one merchant, Booked, with its lines. */
    private static Reply place(Store store, JsonObject header, JsonArray items) {
        if (items.size() == 0) {
            return exception("The order has no items");
        }
        String merchantId = text(header, "MerchantId");
        if (merchantId.isEmpty()) {
            merchantId = text(items.get(0).getAsJsonObject(), "MerchantId");
        }
        Seed.Merchant merchant = store.seed.merchant(merchantId);
        if (merchant == null) {
            return exception("No merchant " + merchantId);
        }
        Seed.User customer = customer(store, text(header, "CustomerMasterId"), text(header, "Mobile"));
        Order order = new Order();
        order.soHeaderId = store.nextId();
        order.soNo = "SO" + order.soHeaderId;
        order.soDate = now();
        order.customerId = customer != null ? customer.id : text(header, "CustomerMasterId");
        order.customerName = customer != null ? customer.name : "";
        order.customerMobile = !text(header, "Mobile").isEmpty() ? text(header, "Mobile") : customer != null ? customer.mobile : "";
        order.merchantId = merchant.id;
        order.address = text(header, "Delivery_Address");
        order.latitude = text(header, "delvAddressLatitude");
        order.longitude = text(header, "delvAddressLongitude");
        order.deliveryMode = text(header, "DeliveryMode");
        order.prefDeliveryFrom = text(header, "prefDeliveryFromTime");
        order.prefDeliveryTo = text(header, "prefDeliveryToTime");
        order.shipToId = text(header, "ShiptoId");
        for (JsonElement element : items) {
            JsonObject data = element.getAsJsonObject();
            Seed.Item item = store.seed.item(text(data, "ItemMasterId"));
            Order.Line line = new Order.Line();
            line.soDetailId = store.nextId();
            line.soScheduleId = store.nextId();
            line.itemId = text(data, "ItemMasterId");
            line.itemName = !text(data, "ItemName").isEmpty() ? text(data, "ItemName") : item != null ? item.name : "";
            line.uom = item != null ? item.uom : "";
            line.qty = number(data, "Qty");
            line.orgQty = line.qty;
            line.rate = number(data, "Rate");
            line.mrp = item != null ? item.mrp : line.rate;
            order.lines.add(line);
        }
        order.netAmt = header.has("NetAmt") ? number(header, "NetAmt") : order.amount();
        store.orders.add(order);
        return Reply.quoted(order.soNo);
    }

    /** The customer's edit of a booked order: each line's quantity and rate as sent (0 deletes it). */
    private static Reply edit(Store store, String soHeaderId, JsonObject header, JsonArray items) {
        Order order = store.order(soHeaderId);
        if (order == null) {
            return Reply.quoted("NO record found of this id");
        }
        if (!"Booked".equals(order.status)) {
            return exception("The order is " + order.status + " and cannot be updated");
        }
        for (JsonElement element : items) {
            JsonObject data = element.getAsJsonObject();
            for (Order.Line line : order.lines) {
                if (text(data, "SODetailId").equals(line.soDetailId)) {
                    line.qty = number(data, "Qty");
                    line.rate = number(data, "Rate");
                    line.status = line.qty > 0 ? line.status : "Deleted";
                }
            }
        }
        if (header.has("NetAmt")) {
            order.netAmt = number(header, "NetAmt");
        }
        return Reply.quoted(order.soNo);
    }

    /** One history row: the order's header, merchant and status with one of its lines. */
    private static JsonObject historyRow(Store store, Order order, Order.Line line, String[] status) {
        Seed.Merchant merchant = store.seed.merchant(order.merchantId);
        Seed.Item item = store.seed.item(line.itemId);
        Seed.User customer = customer(store, order.customerId, order.customerMobile);
        Seed.City city = customer == null ? null : store.seed.city(customer.cityId);
        boolean dispatched = "Dispatched".equals(order.status) || "Delivered".equals(order.status);
        boolean closed = "Rejected".equals(order.status) || "Cancelled".equals(order.status);
        String changed = appDate(statusDate(order));

        JsonObject row = new JsonObject();
        row.addProperty("SOHeaderId", order.soHeaderId);
        row.addProperty("sono", order.soNo);
        row.addProperty("status", status[0]);
        row.addProperty("statusname", status[1]);
        row.addProperty("SODate", appDate(order.soDate));
        row.addProperty("DObkd", appDate(order.soDate));
        row.addProperty("DoAck", appDate(order.soDate));
        row.addProperty("ModifiedDt", changed);
        row.addProperty("AppvDt", !"Booked".equals(order.status) && !closed ? changed : "");
        row.addProperty("DODisptch", dispatched ? changed : "");
        row.addProperty("DORcvd", "Delivered".equals(order.status) ? changed : "");
        row.addProperty("DOrej", closed ? changed : "");
        row.addProperty("PrefDelFrmTime", order.prefDeliveryFrom);
        row.addProperty("PrefDelToTime", order.prefDeliveryTo);

        row.addProperty("CustomerMasterId", order.customerId);
        row.addProperty("ConsigneeName", order.customerName == null ? "" : order.customerName);
        row.addProperty("Mobile", order.customerMobile);
        row.addProperty("Address", order.address);
        row.addProperty("City", city == null ? "" : city.name);
        row.addProperty("State", city == null ? "" : city.state);
        row.addProperty("Country", "India");
        row.addProperty("Destination", city == null ? "" : city.name);
        row.addProperty("ShipToMasterId", order.shipToId);

        row.addProperty("NetAmt", order.netAmt > 0 ? order.netAmt : order.amount());
        row.addProperty("SalesHeaderId", dispatched ? order.salesHeaderId : "");
        row.addProperty("DispatchNo", dispatched ? order.dispatchNo : "");
        double dispatchedAmount = 0;
        for (Order.Line l : order.lines) {
            if (!"Deleted".equalsIgnoreCase(l.status)) {
                dispatchedAmount += shipped(order, l) * l.rate;
            }
        }
        row.addProperty("DispNetAmnt", dispatchedAmount);
        row.addProperty("ShipStatus", "Delivered".equals(order.status)
                ? (order.receiptStatus != null ? order.receiptStatus : "Received") : "");

        row.addProperty("SODetailId", line.soDetailId);
        row.addProperty("SOScheduleId", line.soScheduleId);
        row.addProperty("ItemMasterId", line.itemId);
        row.addProperty("ItemDesc", line.itemName);
        row.addProperty("Qty", line.qty);
        row.addProperty("OrgQty", line.orgQty > 0 ? line.orgQty : line.qty);
        row.addProperty("Rate", line.rate);
        row.addProperty("LineAmt", line.qty * line.rate);
        row.addProperty("ShipmentQty", shipped(order, line));
        row.addProperty("ClientRecQty", line.receivedQty != null ? line.receivedQty : 0);
        row.addProperty("mrp", line.mrp);
        row.addProperty("MRP", line.mrp);
        row.addProperty("sellingrate", item != null ? item.sellingRate : line.rate);
        row.addProperty("SellingRate", item != null ? item.sellingRate : line.rate);
        row.addProperty("minordqty", item != null ? item.minOrderQty : 0);
        row.addProperty("maxordqty", item != null ? item.maxOrderQty : 0);
        row.addProperty("UOMCode", item != null ? item.uom : line.uom);
        row.addProperty("UOMDigit", item != null ? item.uomDigits : 0);
        row.addProperty("outofstock", item != null && item.outOfStock ? "Y" : "N");
        row.addProperty("range", "false");
        row.addProperty("Brand", item != null ? item.brand : "");
        row.addProperty("Content", item != null ? item.content : "");
        row.addProperty("ContentUOM", item != null ? item.uom : "");
        row.addProperty("SellingUOM", item != null ? item.uom : "");
        row.addProperty("PackOfQty", "1");

        row.addProperty("merchantid", order.merchantId);
        row.addProperty("merchantname", merchant == null ? "" : merchant.name);
        row.addProperty("MerchAddress", merchant == null ? "" : merchant.address);
        row.addProperty("merchant_Mobile", merchant == null ? "" : merchant.mobile);
        row.addProperty("MerchLattitude", merchant == null ? "" : String.valueOf(merchant.latitude));
        row.addProperty("MerchLongitude", merchant == null ? "" : String.valueOf(merchant.longitude));
        row.addProperty("UPI", upi(merchant));
        row.addProperty("distance", distance(merchant, order));
        row.addProperty("DeliveryTerms", order.deliveryMode);
        row.addProperty("IsDelivery", "Take Away".equalsIgnoreCase(order.deliveryMode) ? "N" : "Y");
        Seed.DeliveryCharge d = MerchantEndpoints.deliveryCharge(store, order.merchantId);
        row.addProperty("FreeAboveAmt", d == null ? "0" : String.valueOf(d.freeAboveAmt));
        row.addProperty("FreeDelyMaxDist", d == null ? "0" : String.valueOf(d.freeDelyMaxDist));
        row.addProperty("MinDelyKg", d == null ? "0" : String.valueOf(d.minDelyKg));
        row.addProperty("MinDelyKm", d == null ? "0" : String.valueOf(d.minDelyKm));
        row.addProperty("ExprDelyWithinMin", d == null ? "0" : d.exprDelyWithinMin);
        row.addProperty("ExpressDelyChg", d == null ? "0" : String.valueOf(d.expressDelyChg));

        row.addProperty("PaymentStatus", order.paymentStatus);
        row.addProperty("PaymentMode", order.paymentMode);
        row.addProperty("TransactionId", order.transactionId);
        row.addProperty("TransactionDate", order.transactionDate);
        row.addProperty("AmountStatus", "42".equals(order.paymentStatus) ? "Paid" : "");
        return row;
    }

    /** The status code and name the customer screens read for the order's state. */
    static String[] status(Order order) {
        String status = order.status == null ? "" : order.status;
        switch (status) {
            case "Acknowledged":
                return new String[]{"20", "Approved"};
            case "Rejected":
                return new String[]{"15", "Rejected"};
            case "Dispatched":
                for (Order.Line line : order.lines) {
                    if (!"Deleted".equalsIgnoreCase(line.status) && line.dispatchedQty != null && line.dispatchedQty < line.qty) {
                        return new String[]{"35", "Partial Shipped"};
                    }
                }
                return new String[]{"40", "Dispatched"};
            case "Delivered":
                return new String[]{"40", "Complete"};
            case "Cancelled":
                return new String[]{"90", "ShortClosed"};
            default:
                return new String[]{"10", "Booked"};
        }
    }

    /** A dispatched (or delivered) order gets its dispatch ids when it has none yet. */
    private static void giveDispatch(Store store, Order order) {
        if (("Dispatched".equals(order.status) || "Delivered".equals(order.status)) && order.salesHeaderId == null) {
            order.salesHeaderId = store.nextId();
        }
        if (order.salesHeaderId != null && order.dispatchNo == null) {
            order.dispatchNo = "DN" + order.salesHeaderId;
        }
    }

    /** The quantity of the line that left the merchant: none before the order is dispatched. */
    private static double shipped(Order order, Order.Line line) {
        if (!"Dispatched".equals(order.status) && !"Delivered".equals(order.status)) {
            return 0;
        }
        return line.dispatchedQty != null ? line.dispatchedQty : line.qty;
    }

    private static String statusDate(Order order) {
        return order.statusDate != null ? order.statusDate : order.soDate;
    }

    /** The merchant's UPI id, "" for one paid cash on delivery. */
    private static String upi(Seed.Merchant merchant) {
        return merchant == null || merchant.upi == null ? "" : merchant.upi;
    }

    /** Km from the merchant to the delivery point (0 when the point is unknown), one decimal. */
    private static double distance(Seed.Merchant merchant, Order order) {
        try {
            double lat = Double.parseDouble(order.latitude);
            double lng = Double.parseDouble(order.longitude);
            double dLat = Math.toRadians(lat - merchant.latitude);
            double dLng = Math.toRadians(lng - merchant.longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(merchant.latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The customer with that id, else with that mobile number; null when there is none. */
    private static Seed.User customer(Store store, String id, String mobile) {
        for (Seed.User u : store.seed.users) {
            if (id != null && !id.isEmpty() && id.equals(u.id)) {
                return u;
            }
        }
        for (Seed.User u : store.seed.users) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** HeaderData as sent: an object, or (from the queue) a string holding one. */
    private static JsonObject asObject(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) {
            String s = e.getAsString();
            return s.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
        }
        return e == null || e.isJsonNull() ? new JsonObject() : e.getAsJsonObject();
    }

    /** ItemData as sent: an array, or (from the queue) a string holding one. */
    private static JsonArray asArray(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) {
            return new JsonParser().parse(e.getAsString()).getAsJsonArray();
        }
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    /** The value as text, "" when absent or null. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The value as a number (sent as a number or as text), 0 when absent or not a number. */
    private static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply exception(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ExceptionMessage", message);
        return Reply.quoted(Reply.GSON.toJson(o));
    }

    private static String now() {
        return new SimpleDateFormat(ISO, Locale.US).format(new Date());
    }

    /** An ISO date as the app reads it; "" when there is none. */
    private static String appDate(String iso) {
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(APP, Locale.US).format(new SimpleDateFormat(ISO, Locale.US).parse(iso));
        } catch (ParseException e) {
            return iso;
        }
    }

    /** An offer's day (yyyy-MM-dd) as the app reads it: its first or its last second. */
    private static String offerDate(String day, boolean end) {
        return appDate(day + (end ? "T23:59:59" : "T00:00:00"));
    }
}
