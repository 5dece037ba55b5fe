package backend.endpoints;

import backend.Endpoint;
import backend.Order;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;
import backend.VendorData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The endpoints of the vendor's orders (vendor.MainActivity and its order screens; the
 * merchant's SOApproveActivity and PackagingInvoiceActivity read the same lists) and the item list
 * of the drawer's data sync. The orders are the ones customers placed (store.orders); the vendor is
 * the shop that the mobile number or the merchantid its screens send names (VendorData.key: a
 * merchant user's id or mobile, or the shop's own).
 *
 * Status changes: statusAcknowledge makes a Booked order Acknowledged, statusRejected makes it
 * Rejected, Deleteitem marks one line Deleted, and the SOAP call statusDispatched (Service1.svc) makes
 * an Acknowledged order Dispatched. Dates go out in the forms the screens parse: SODate of the booked
 * and rejected lists "MMM dd yyyy hh:mma" (the data sync turns the first into the acknowledgement
 * date; the rejected screens cut the time off after the last space), DeliveryDt "dd/MM/yyyy hh:mm:ss
 * a" (SODetailActivity), the confirmed list's dates "MM/dd/yyyy hh:mm:ss a".
 *
 * Replies are quoted strings (the screens strip one quote off each end and every backslash): the lists
 * as quoted JSON ("No data found" for an empty booked list, which the order screens compare; "[]" for
 * the others, which parse the array), the status changes "Done".
 */
public final class VendorOrderEndpoints {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    /** The date forms of the replies (see the class comment). */
    private static final String BOOKED_SODATE = "MMM dd yyyy hh:mma";
    private static final String DELIVERY_DATE = "dd/MM/yyyy hh:mm:ss a";
    private static final String LIST_DATE = "MM/dd/yyyy hh:mm:ss a";
    /** The forms the app sends a date in: SODetailActivity and SOApproveActivity, the data sync
     *  (MainActivity, MarchantService), ConfirmedOrderDetailsActivity's SOAP call. */
    private static final String[] SENT_DATES = {"yyyy-MM-dd HH:mm:ss", "MM-dd-yyyy HH:mm:ss.SSS",
            "MM-dd-yyyy HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /** The seed's cities are all in India. */
    private static final String COUNTRY = "India";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_NAMESPACE = "http://tempuri.org/";

    private VendorOrderEndpoints() {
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
        // getorder?mobileno=&handler&sessionid (AnyMartData.METHOD_ORDER) -> one row per line of the
        // vendor's Booked orders, or "No data found".
        r.add("getorder", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String merchantId = vendor(store, request.param("mobileno"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order order : store.orders) {
                    if (order.merchantId.equals(merchantId) && "Booked".equals(order.status)) {
                        for (Order.Line line : lines(order)) {
                            rows.add(bookedRow(store, order, line));
                        }
                    }
                }
                return rows.isEmpty() ? Reply.quoted("No data found") : Reply.quotedJson(rows);
            }
        });

        // statusAcknowledge?SOHeaderId=&handler&sessionid&date=<planned dispatch> -> "Done": a Booked
        // order becomes Acknowledged; another answers its status and stays as it is.
        r.add("statusAcknowledge", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Order order = store.order(trim(request.param("SOHeaderId")));
                if (order == null) {
                    return Reply.quoted("No data found");
                }
                if (!"Booked".equals(order.status)) {
                    return Reply.quoted(order.status);
                }
                order.status = "Acknowledged";
                order.statusDate = now();
                order.acknowledgedDate = order.statusDate;
                order.dispatchDate = sentDate(request.param("date"));
                return Reply.quoted("Done");
            }
        });

        // statusRejected?SOHeaderId=&sodetailid=&handler&sessionid -> "Done": the Booked order and
        // its lines become Rejected (the vendor rejects the whole order; sodetailid names the line
        // its screen was opened on).
        r.add("statusRejected", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Order order = store.order(trim(request.param("SOHeaderId")));
                if (order == null) {
                    return Reply.quoted("No data found");
                }
                if (!"Booked".equals(order.status)) {
                    return Reply.quoted(order.status);
                }
                order.status = "Rejected";
                order.statusDate = now();
                for (Order.Line line : lines(order)) {
                    line.status = "Rejected";
                }
                return Reply.quoted("Done");
            }
        });

        // Deleteitem?SOHeaderId=&sodetailid=&handler&sessionid -> "Deleted": the line of a Booked
        // order is removed from it (status Deleted) and the order's amount drops by the line's.
        r.add("Deleteitem", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                Order order = store.order(trim(request.param("SOHeaderId")));
                Order.Line line = order == null ? null : line(order, trim(request.param("sodetailid")));
                if (line == null) {
                    return Reply.quoted("No data found");
                }
                if (!"Booked".equals(order.status)) {
                    return Reply.quoted(order.status);
                }
                line.status = "Deleted";
                if (order.netAmt > 0) {
                    order.netAmt -= line.qty * line.rate;
                }
                return Reply.quoted("Deleted");
            }
        });

        // getorderConfirmed?mobileno=&handler&sessionid -> one row per line of the vendor's
        // acknowledged orders, statusname Approved, Dispatched or Received (delivered), with the
        // order number, delivery window and the customer's position.
        r.add("getorderConfirmed", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String merchantId = vendor(store, request.param("mobileno"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order order : store.orders) {
                    String[] status = confirmedStatus(order);
                    if (order.merchantId.equals(merchantId) && status != null) {
                        for (Order.Line line : lines(order)) {
                            Map<String, Object> row = listRow(store, order, line, LIST_DATE);
                            row.put("DODisptch", date(dispatchDate(order), LIST_DATE));
                            row.put("doack", date(order.acknowledgedDate, LIST_DATE));
                            row.put("SODetailId", line.soDetailId);
                            row.put("status", status[0]);
                            row.put("statusname", status[1]);
                            row.put("SONo", order.soNo);
                            row.put("PrefDelFrmTime", order.prefDeliveryFrom);
                            row.put("PrefDelToTime", order.prefDeliveryTo);
                            row.put("Latitude", order.latitude);
                            row.put("Longitude", order.longitude);
                            rows.add(row);
                        }
                    }
                }
                return Reply.quotedJson(rows);
            }
        });

        // getorderRjected?mobileno=&handler&sessionid -> one row per line of the vendor's rejected
        // orders.
        r.add("getorderRjected", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String merchantId = vendor(store, request.param("mobileno"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order order : store.orders) {
                    if (order.merchantId.equals(merchantId) && "Rejected".equals(order.status)) {
                        for (Order.Line line : lines(order)) {
                            rows.add(listRow(store, order, line, BOOKED_SODATE));
                        }
                    }
                }
                return Reply.quotedJson(rows);
            }
        });

        // getOrderStatusDetails?sessionid&handler&statusname=Acknowledged|Rejected&merchantid= -> the
        // lines of the vendor's orders in that state (Acknowledged: every order it acknowledged,
        // dispatched and delivered ones too).
        r.add("getOrderStatusDetails", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                String merchantId = vendor(store, request.param("merchantid"));
                boolean acknowledged = "Acknowledged".equalsIgnoreCase(trim(request.param("statusname")));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order order : store.orders) {
                    boolean wanted = acknowledged ? confirmedStatus(order) != null
                            : order.status.equalsIgnoreCase(trim(request.param("statusname")));
                    if (!order.merchantId.equals(merchantId) || !wanted) {
                        continue;
                    }
                    Seed.Merchant merchant = store.seed.merchant(order.merchantId);
                    for (Order.Line line : lines(order)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("soheaderid", order.soHeaderId);
                        row.put("itemname", line.itemName);
                        row.put("itemmasterid", line.itemId);
                        row.put("address", order.address);
                        row.put("city", city(store, order)[0]);
                        row.put("consigneename", order.customerName);
                        row.put("customermasterid", order.customerId);
                        row.put("merchantid", order.merchantId);
                        row.put("merchantname", merchant == null ? "" : merchant.name);
                        row.put("mobile", order.customerMobile);
                        row.put("qty", number(line.qty));
                        row.put("rate", number(line.rate));
                        rows.add(row);
                    }
                }
                return Reply.quotedJson(rows);
            }
        });

        // Service1.svc: SOAP 1.1 POST (AnyMartKukadiAgencyData.URL). statusDispatched(SOHeaderId,
        // sodetailid, handler, sessionid, date) -> <statusDispatchedResult>Done</...>: an Acknowledged
        // order becomes Dispatched on that date. The result is "Session Expired" for a session the
        // server did not give, the order's status when it is not Acknowledged, "No data found" for no
        // such order; another operation is a SOAP Fault.
        r.add("Service1.svc", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) throws Exception {
                Element operation = soapOperation(request.body);
                if (operation == null || !"statusDispatched".equals(operation.getLocalName())) {
                    return soapFault("Unknown operation " + (operation == null ? "" : operation.getLocalName()));
                }
                Map<String, String> args = soapArguments(operation);
                if (!store.sessions.valid(args.get("sessionid"), args.get("handler"))) {
                    return soapResult("statusDispatched", "Session Expired");
                }
                synchronized (store) {
                    Order order = store.order(trim(args.get("SOHeaderId")));
                    if (order == null) {
                        return soapResult("statusDispatched", "No data found");
                    }
                    if (!"Acknowledged".equals(order.status)) {
                        return soapResult("statusDispatched", order.status);
                    }
                    order.status = "Dispatched";
                    order.statusDate = now();
                    String date = sentDate(args.get("date"));
                    order.dispatchDate = date != null ? date : order.statusDate;
                    return soapResult("statusDispatched", "Done");
                }
            }
        });

        // getAllItemsRuni?handler&sessionid -> every item of the catalogue: ItemMasterId, ItemName.
        r.add("getAllItemsRuni", new SessionEndpoint() {
            @Override
            Reply answer(Request request, Store store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Seed.Item item : store.seed.items) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("ItemMasterId", item.id);
                    row.put("ItemName", item.name);
                    rows.add(row);
                }
                return Reply.quotedJson(rows);
            }
        });
    }

    /** One line of a booked order, with the keys MainActivity.parseJson_orderlist reads. */
    private static Map<String, Object> bookedRow(Store store, Order order, Order.Line line) {
        String[] city = city(store, order);
        Seed.Merchant merchant = store.seed.merchant(order.merchantId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("SoHeaderId", order.soHeaderId);
        row.put("sodetailid", line.soDetailId);
        row.put("SONo", order.soNo);
        row.put("SODate", date(order.soDate, BOOKED_SODATE));
        row.put("Addeddt", date(order.soDate, LIST_DATE));
        row.put("DeliveryDt", date(order.soDate, DELIVERY_DATE));
        row.put("ConsigneeName", order.customerName);
        row.put("Mobile", order.customerMobile);
        row.put("Address", order.address);
        row.put("City", city[0]);
        row.put("State", city[1]);
        row.put("Country", COUNTRY);
        row.put("Destination", city[0]);
        row.put("CustomerMasterId", order.customerId);
        row.put("ShipToMasterId", order.shipToId);
        row.put("merchantid", order.merchantId);
        row.put("merchantname", merchant == null ? "" : merchant.name);
        row.put("itemmasterid", line.itemId);
        row.put("itemname", line.itemName);
        row.put("qty", number(line.qty));
        row.put("rate", number(line.rate));
        row.put("NetAmt", number(order.netAmt > 0 ? order.netAmt : amount(order)));
        return row;
    }

    /** One line of an order in the confirmed or rejected list (ConfirmedOrderActivity,
     *  DispatchedOrderMain, PackagingInvoiceActivity; RejectedListActivity), its SODate in that form. */
    private static Map<String, Object> listRow(Store store, Order order, Order.Line line, String soDateForm) {
        String[] city = city(store, order);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("SOHeaderId", order.soHeaderId);
        row.put("SODate", date(order.soDate, soDateForm));
        row.put("ConsigneeName", order.customerName);
        row.put("Mobile", order.customerMobile);
        row.put("Address", order.address);
        row.put("City", city[0]);
        row.put("State", city[1]);
        row.put("Qty", number(line.qty));
        row.put("Rate", number(line.rate));
        return row;
    }

    /** The status and status name of an order the vendor acknowledged, as the confirmed list shows
     *  them (the customer's status codes); null for an order it has not acknowledged. */
    private static String[] confirmedStatus(Order order) {
        switch (order.status) {
            case "Acknowledged":
                return new String[]{"20", "Approved"};
            case "Dispatched":
                return new String[]{"40", "Dispatched"};
            case "Delivered":
                return new String[]{"40", "Received"};
            default:
                return null;
        }
    }

    /** The lines still in the order (not Deleted). */
    private static List<Order.Line> lines(Order order) {
        List<Order.Line> lines = new ArrayList<>();
        for (Order.Line line : order.lines) {
            if (!"Deleted".equals(line.status)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static Order.Line line(Order order, String soDetailId) {
        for (Order.Line line : lines(order)) {
            if (line.soDetailId.equals(soDetailId)) {
                return line;
            }
        }
        return null;
    }

    private static double amount(Order order) {
        double sum = 0;
        for (Order.Line line : lines(order)) {
            sum += line.qty * line.rate;
        }
        return sum;
    }

    /** The planned dispatch date, else the acknowledgement's. */
    private static String dispatchDate(Order order) {
        return order.dispatchDate != null ? order.dispatchDate : order.acknowledgedDate;
    }

    /** The shop a vendor's mobile number or id names (VendorData.key); "" when none is sent. */
    private static String vendor(Store store, String idOrMobile) {
        return idOrMobile == null ? "" : VendorData.key(store.seed, idOrMobile.trim());
    }

    /** The city and state the order goes to: the customer's, else the shop's. */
    private static String[] city(Store store, Order order) {
        String cityId = null;
        for (Seed.User user : store.seed.users) {
            if (user.id.equals(order.customerId) || user.mobile.equals(order.customerMobile)) {
                cityId = user.cityId;
                break;
            }
        }
        if (cityId == null) {
            Seed.Merchant merchant = store.seed.merchant(order.merchantId);
            cityId = merchant == null ? null : merchant.cityId;
        }
        for (Seed.City city : store.seed.cities) {
            if (city.id.equals(cityId)) {
                return new String[]{city.name, city.state};
            }
        }
        return new String[]{"", ""};
    }

    /** A quantity or amount as the app parses it: 2 -> "2", 27.5 -> "27.5". */
    private static String number(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** An ISO date in the given form; "" when there is none. */
    private static String date(String iso, String form) {
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(form, Locale.US).format(new SimpleDateFormat(ISO, Locale.US).parse(iso));
        } catch (ParseException e) {
            return iso;
        }
    }

    /** A date the app sent, as ISO; null when it is missing or in none of the forms the app sends. */
    private static String sentDate(String sent) {
        sent = trim(sent);
        for (String form : SENT_DATES) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(form, Locale.US);
                format.setLenient(false);
                Date date = format.parse(sent);
                return new SimpleDateFormat(ISO, Locale.US).format(date);
            } catch (ParseException e) {
                // the next form
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat(ISO, Locale.US).format(new Date());
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /** The operation element inside the SOAP Body; null when the body is no SOAP envelope. */
    private static Element soapOperation(String body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            NodeList bodies = doc.getElementsByTagNameNS(SOAP_ENV, "Body");
            if (bodies.getLength() == 0) {
                return null;
            }
            for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return (Element) n;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The operation's arguments by name (a nil one is null). */
    private static Map<String, String> soapArguments(Element operation) {
        Map<String, String> args = new LinkedHashMap<>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element arg = (Element) n;
                boolean nil = "true".equals(arg.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                args.put(arg.getLocalName(), nil ? null : arg.getTextContent());
            }
        }
        return args;
    }

    /** The reply envelope of a .NET service: <opResponse><opResult>result</opResult></opResponse>. */
    private static Reply soapResult(String operation, String result) {
        return Reply.xml(200, "<s:Envelope xmlns:s=\"" + SOAP_ENV + "\"><s:Body><" + operation + "Response xmlns=\""
                + SOAP_NAMESPACE + "\"><" + operation + "Result>" + escape(result) + "</" + operation
                + "Result></" + operation + "Response></s:Body></s:Envelope>");
    }

    private static Reply soapFault(String message) {
        return Reply.xml(500, "<s:Envelope xmlns:s=\"" + SOAP_ENV + "\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
                + "<faultstring>" + escape(message) + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
