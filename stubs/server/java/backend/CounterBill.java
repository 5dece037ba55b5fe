package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * A counter bill a vendor made at the shop (OrderBookRuni): its header as the app's xml1 gives it
 * and its lines from xml2. Amounts are kept as the app sent them (text). billNo counts the
 * vendor's bills from 1, in the order they came.
 */
public final class CounterBill {

    public String billNo;
    /** The vendorid the app sent (its "userid"), and its key (VendorData.key). */
    public String vendorId;
    public String vendorKey;
    public String customerMobile;
    public String customerName;
    public String total;
    public String discountTotal;
    public String finalTotal;
    public String receiptAmt;
    public String balanceAmt;
    /** MM/dd/yyyy hh:mm:ss a, as the app's report parses it. */
    public String addedDt;
    public final List<Line> lines = new ArrayList<>();

    public static final class Line {
        public String itemId;
        public String itemName;
        public String qty;
        public String unit;
        public String rate;
        public String disc;
        public String amount;
    }
}
