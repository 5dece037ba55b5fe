package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * An order a customer placed with one merchant (generateorder), as the server keeps it: its header
 * and its lines. The customer's history, the merchant's and the vendor's order lists, the status
 * changes (acknowledge, reject, dispatch, deliver, cancel) and payment all read and change these.
 * Fields are added by the issues whose endpoints need them.
 */
public final class Order {

    public String soHeaderId;
    public String soNo;
    /** yyyy-MM-dd'T'HH:mm:ss, as the app's date parsers read it. */
    public String soDate;
    public String customerId;
    public String customerName;
    public String customerMobile;
    public String merchantId;
    /** Booked, Acknowledged, Rejected, Dispatched, Delivered, Cancelled. */
    public String status = "Booked";
    public String paymentStatus = "";
    public String address = "";
    public String latitude = "";
    public String longitude = "";
    public String deliveryMode = "";
    public String remark = "";
    public final List<Line> lines = new ArrayList<>();

    public static final class Line {
        public String soDetailId;
        public String itemId;
        public String itemName;
        public String uom;
        public double qty;
        public double rate;
        public double mrp;
        /** The line's own status: Booked, Rejected, Deleted, ... */
        public String status = "Booked";
    }

    public double amount() {
        double sum = 0;
        for (Line line : lines) {
            sum += line.qty * line.rate;
        }
        return sum;
    }
}
