package backend.endpoints;

import backend.CounterBill;
import backend.Endpoint;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;
import backend.VendorData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints for counter bills and the reports on them. A vendor is known by the key
 * its vendorid resolves to (VendorData.key); its counter bills are store.counterBills, its
 * purchases the MRP rows with a PurchaseQty above 0 (store.vendor, posted with
 * InsertMRPForItemsRuni and listed by getPurchaseRuni, both in VendorItemEndpoints). Replies are
 * quoted strings, which the app cleans (backslashes out, one quote off each end); an empty header
 * or report list is "No Data present", the text the app compares.
 */
public final class BillingEndpoints {

    static final String NO_DATA = "No Data present";

    private BillingEndpoints() {
    }

    public static void register(Router r) {
        // OrderBookRuni?handler&sessionid&xml1=<Header>..</Header>&xml2=<Detail><Table>..</Table></Detail>
        // -> "Bill saved,<bill no>": the app marks its local bill row (BILL_DETAILS_CB Pid) with the
        // number after the comma uploaded. The request carries no Pid; the vendor's bills are numbered
        // from 1 in the order they come, as the app numbers its rows and sends them, oldest first.
        r.add("OrderBookRuni", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                String xml1 = request.param("xml1");
                String xml2 = request.param("xml2");
                CounterBill bill = new CounterBill();
                bill.vendorId = tag(xml1, "vendorid");
                bill.vendorKey = VendorData.key(store.seed, bill.vendorId);
                bill.customerMobile = tag(xml1, "Mobileno");
                bill.customerName = tag(xml1, "UserName");
                bill.total = tag(xml1, "Total");
                bill.discountTotal = tag(xml1, "DiscountTotal");
                bill.finalTotal = tag(xml1, "FinalTotal");
                bill.receiptAmt = tag(xml1, "ReceiptAmt");
                bill.balanceAmt = tag(xml1, "BalanceAmt");
                bill.addedDt = now();
                Matcher table = Pattern.compile("<Table>(.*?)</Table>", Pattern.DOTALL)
                        .matcher(xml2 == null ? "" : xml2);
                while (table.find()) {
                    CounterBill.Line line = new CounterBill.Line();
                    line.itemId = tag(table.group(1), "itemid");
                    line.itemName = tag(table.group(1), "Itemname");
                    line.qty = tag(table.group(1), "Qty");
                    line.unit = tag(table.group(1), "Unit");
                    line.rate = tag(table.group(1), "rate");
                    line.disc = tag(table.group(1), "Disc");
                    line.amount = tag(table.group(1), "Amount");
                    bill.lines.add(line);
                }
                synchronized (store) {
                    bill.billNo = String.valueOf(billsOf(store, bill.vendorKey).size() + 1);
                    store.counterBills.add(bill);
                }
                return Reply.quoted("Bill saved," + bill.billNo);
            }
        });

        // getruniheader?sessionid&handler&vendorid -> the vendor's bills:
        // [{orderheaderid, finaltotal, ReceiptAmt, Balanceamt, username, mobileno, addeddt}]
        r.add("getruniheader", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (CounterBill bill : billsOf(store, VendorData.key(store.seed, request.param("vendorid")))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("orderheaderid", bill.billNo);
                    row.put("finaltotal", bill.finalTotal);
                    row.put("ReceiptAmt", bill.receiptAmt);
                    row.put("Balanceamt", bill.balanceAmt);
                    row.put("username", bill.customerName);
                    row.put("mobileno", bill.customerMobile);
                    row.put("addeddt", bill.addedDt);
                    rows.add(row);
                }
                return rows.isEmpty() ? Reply.quoted(NO_DATA) : Reply.quotedJson(rows);
            }
        });

        // getReport?handler&sessionid&vendorid -> one row per bill line (sales*) and one per purchase
        // (purchase*), the other group's fields empty; both vendorid fields are the vendorid asked for,
        // which the app checks before it keeps a row.
        r.add("getReport", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                String vendorId = request.param("vendorid");
                String key = VendorData.key(store.seed, vendorId);
                List<Map<String, String>> rows = new ArrayList<>();
                for (CounterBill bill : billsOf(store, key)) {
                    for (CounterBill.Line line : bill.lines) {
                        Map<String, String> out = reportRow(vendorId);
                        out.put("salesheaderid", bill.billNo);
                        out.put("customermobno", bill.customerMobile);
                        out.put("customerusername", bill.customerName);
                        out.put("salestotal", bill.total);
                        out.put("salesdiscounttotal", bill.discountTotal);
                        out.put("salesfinaltotal", bill.finalTotal);
                        out.put("salesreceiptamt", bill.receiptAmt);
                        out.put("salesbalanceamt", bill.balanceAmt);
                        out.put("salesaddeddt", bill.addedDt);
                        out.put("salesitemid", line.itemId);
                        out.put("salesitemname", line.itemName);
                        out.put("salesqty", line.qty);
                        out.put("salesunit", line.unit);
                        out.put("salesrate", line.rate);
                        out.put("salesdisc", line.disc);
                        out.put("salesamount", line.amount);
                        rows.add(out);
                    }
                }
                for (VendorData.MrpRow row : purchasesOf(store, key)) {
                    Map<String, String> out = reportRow(vendorId);
                    out.put("purchaseitemid", row.itemId);
                    out.put("purchaseitemName", row.itemName);
                    out.put("purchasemrp", row.purchaseMrp);
                    out.put("purchaseqty", row.purchaseQty);
                    out.put("purchaseunit", row.purchaseUnit);
                    out.put("purchaseamt", number(amount(row)));
                    out.put("purchasetotamt", number(amount(row)));
                    out.put("purchaseShopname", row.shopName);
                    rows.add(out);
                }
                return rows.isEmpty() ? Reply.quoted(NO_DATA) : Reply.quotedJson(rows);
            }
        });
    }

    private static final String[] REPORT_KEYS = {
            "salesheaderid", "customermobno", "customerusername", "salestotal", "salesdiscounttotal",
            "salesfinaltotal", "salesreceiptamt", "salesbalanceamt", "salesaddeddt", "salesvendorid",
            "purchaseitemName", "purchasemrp", "purchaseqty", "purchaseunit", "purchaseamt", "purchaseVendorid",
            "purchaseShopname", "purchaseAddeddt", "purchasetotamt", "purchaseitemid", "salesitemname", "salesqty",
            "salesunit", "salesrate", "salesdisc", "salesamount", "salesitemid"};

    /** A report row with every key empty but the two vendor ids. */
    private static Map<String, String> reportRow(String vendorId) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : REPORT_KEYS) {
            row.put(key, "");
        }
        row.put("salesvendorid", vendorId);
        row.put("purchaseVendorid", vendorId);
        return row;
    }

    /** The vendor's counter bills, oldest first. */
    static List<CounterBill> billsOf(Store store, String vendorKey) {
        List<CounterBill> list = new ArrayList<>();
        synchronized (store) {
            for (CounterBill bill : store.counterBills) {
                if (bill.vendorKey != null && bill.vendorKey.equals(vendorKey)) {
                    list.add(bill);
                }
            }
        }
        return list;
    }

    /** The vendor's MRP rows that are purchases, oldest first. */
    static List<VendorData.MrpRow> purchasesOf(Store store, String vendorKey) {
        List<VendorData.MrpRow> list = new ArrayList<>();
        synchronized (store) {
            for (VendorData.MrpRow row : store.vendor.mrpRows) {
                if (row.vendorKey.equals(vendorKey) && isPurchase(row)) {
                    list.add(row);
                }
            }
        }
        return list;
    }

    static boolean isPurchase(VendorData.MrpRow row) {
        return parse(row.purchaseQty) > 0;
    }

    private static double amount(VendorData.MrpRow row) {
        return parse(row.purchaseQty) * parse(row.purchaseMrp);
    }

    /** The text between <name> and </name> in xml, "" when absent. */
    static String tag(String xml, String name) {
        if (xml == null) {
            return "";
        }
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    /** 120.0 -> "120", 12.5 -> "12.5". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
