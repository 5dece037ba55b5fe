package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * An order a customer placed with one merchant (generateorder), as the server keeps it: its header
 * and its lines. The customer's history, the merchant's and the vendor's order lists, the status
 * changes (acknowledge, reject, dispatch, deliver, cancel) and payment all read and change these.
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
    // Customer side: what generateorder, the history, cancel, payment and receipt use.
    /** The NetAmt the app sent: its lines plus the delivery charge. */
    public double netAmt;
    public String prefDeliveryFrom = "";
    public String prefDeliveryTo = "";
    public String shipToId = "";
    /** yyyy-MM-dd'T'HH:mm:ss of the last status change; null: soDate. */
    public String statusDate;
    /** The dispatch (sales invoice) of the order and its number; getorderhistory gives them to a
     *  Dispatched or Delivered order that has none yet. */
    public String salesHeaderId;
    public String dispatchNo;
    /** The customer's receipt confirmation: "Received" or "Partial Received"; null until then. */
    public String receiptStatus;
    /** How the customer paid: COD or UPI, with the transaction id and date (paymentStatus "42" paid,
     *  "41" failed, as the app sends them). */
    public String paymentMode = "";
    public String transactionId = "";
    public String transactionDate = "";
    // Vendor side: statusAcknowledge, statusDispatched.
    /** yyyy-MM-dd'T'HH:mm:ss when the merchant acknowledged the order; null before. */
    public String acknowledgedDate;
    /** yyyy-MM-dd'T'HH:mm:ss of the dispatch: the date the merchant planned with statusAcknowledge,
     *  then the one statusDispatched gives; null: none given. */
    public String dispatchDate;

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
        // Customer side:
        public String soScheduleId;
        /** The quantity first ordered (qty may be changed by the customer's edit). */
        public double orgQty;
        /** The quantity dispatched; null: the whole qty once the order is Dispatched. */
        public Double dispatchedQty;
        /** The quantity the customer confirmed receiving; null until confirmed. */
        public Double receivedQty;
    }

    public double amount() {
        double sum = 0;
        for (Line line : lines) {
            sum += line.qty * line.rate;
        }
        return sum;
    }
}
