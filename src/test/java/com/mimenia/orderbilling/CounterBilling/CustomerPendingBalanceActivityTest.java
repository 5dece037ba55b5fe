/*
 * Robolectric tests of the screen that lists one customer's unpaid bills within a date range,
 * reading rows stored with DatabaseHandler.addPendingBalance. Before each test, four bills are
 * stored: three for one mobile, one of which falls after the range. Each test opens the screen
 * with a mobile number and the range as extras, then reads the header, the list adapter's rows and
 * the total, or the toast shown when nothing matches.
 */
package com.mimenia.orderbilling.CounterBilling;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CustomerPendingBalanceActivityTest {

    /** The bills the customer-wise report (or the vendor's sync) stored from getruniheader. */
    @Before
    public void billsFetchedByTheReport() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Arguments are bill number, total, received, balance, name, mobile, and a month-first
        // date with time and AM/PM; the rows below are read back day-first.
        db.addPendingBalance("1", "500", "300", "200", "Kiran Joshi", "9822000001", "01/10/2024 11:00:00 AM");
        db.addPendingBalance("2", "400", "370", "30", "Meera Kulkarni", "9822000002", "01/12/2024 05:30:00 PM");
        db.addPendingBalance("3", "250", "200", "50", "Kiran Joshi", "9822000001", "01/20/2024 10:00:00 AM");
        db.addPendingBalance("4", "90", "20", "70", "Kiran Joshi", "9822000001", "03/05/2024 09:00:00 AM");
    }

    /** As the report's grid opens it for one customer and the period chosen there. */
    private CustomerPendingBalanceActivity open(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPendingBalanceActivity.class)
                .putExtra("Mobile", mobile).putExtra("From_date", "1-01-2024").putExtra("To_date", "31-01-2024");
        return Robolectric.buildActivity(CustomerPendingBalanceActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCustomersBillsOfThePeriodAreListedWithTheirBalance() {
        CustomerPendingBalanceActivity activity = open("9822000001");
        ListView bills = activity.findViewById(R.id.list_pending_bills);

        // The header shows the name, then the mobile in brackets, separated by two spaces.
        assertEquals("Kiran Joshi  (9822000001)", text(activity.getWindow().getDecorView(), R.id.txt_pending_customer));
        // Only bills 1 and 3 count: bill 2 belongs to another mobile and bill 4 lies after
        // To_date.
        assertEquals(2, bills.getAdapter().getCount());
        View first = bills.getAdapter().getView(0, null, bills);
        // The stored date is shown day first, with each amount behind its own label.
        assertEquals("Bill No. : 1 10-01-2024 Total : 500 Received : 300 Balance : 200",
                text(first, R.id.txt_bill_no) + " " + text(first, R.id.txt_bill_date) + " " + text(first, R.id.txt_bill_total)
                        + " " + text(first, R.id.txt_bill_received) + " " + text(first, R.id.txt_bill_balance));
        assertEquals("Bill No. : 3", text(bills.getAdapter().getView(1, null, bills), R.id.txt_bill_no));
        // 250.0 is the sum of the two balances, 200 + 50, printed as a decimal.
        assertEquals("Total Receivable : 250.0", text(activity.getWindow().getDecorView(), R.id.txt_pending_total));
    }

    @Test
    public void theBillsAreListedInALanguageWithOtherAmPmMarkers() {
        Locale before = Locale.getDefault();
        // Korean's AM/PM markers differ from the "AM"/"PM" in the stored dates; the same two bills
        // and the same total must still come out.
        Locale.setDefault(Locale.KOREAN);
        try {
            CustomerPendingBalanceActivity activity = open("9822000001");
            assertEquals(2, ((ListView) activity.findViewById(R.id.list_pending_bills)).getAdapter().getCount());
            assertEquals("Total Receivable : 250.0", text(activity.getWindow().getDecorView(), R.id.txt_pending_total));
        } finally {
            // Restores the default locale so later tests read dates as before.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aCustomerWithoutBillsInThePeriodIsToldSo() {
        // No stored bill has this mobile, so the list is empty and a toast says so.
        CustomerPendingBalanceActivity activity = open("9822000009");
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_pending_bills)).getAdapter().getCount());
        assertEquals("No data for this mobile number", ShadowToast.getTextOfLatestToast());
    }
}
