/*
 * Tests the receivables report: bills placed straight into the server store are fetched for a
 * chosen date range and summed per customer mobile. Dates are chosen through the screen's
 * DatePickerDialogs, then Show fills the GridView asynchronously. Tapping a row opens
 * CustomerPendingBalanceActivity with that mobile and the range. Missing dates, an expired
 * session, and a period without bills are also covered.
 */
package com.mimenia.orderbilling.CounterBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CounterBill;

@RunWith(RobolectricTestRunner.class)
public class ReportsMainActivityTest {

    @Rule
    public AppServer app = new AppServer();

    private ReportsMainActivity activity;

    @Before
    public void vendorLoggedIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        app.prefs().edit().putString("registration", "done").putString("usertype", "V").putString("userid", "3001")
                .putString("Mobileno", "9876500002").putString("username", "Ramesh Shah").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AnyMartData.MOBILE = "9876500002";
    }

    /** A counter bill the vendor (merchant 501, unless vendorKey says) sent before. */
    private void bill(String vendorKey, String name, String mobile, String finalTotal, String received,
                      String balance, String addedDt) {
        // Builds a bill on the server without going through the app. Key "501" gets vendor id
        // "3001", the logged-in user id set in setup; any other key is used as its own id.
        CounterBill bill = new CounterBill();
        bill.vendorId = vendorKey.equals("501") ? "3001" : vendorKey;
        bill.vendorKey = vendorKey;
        // Bill numbers count up from 1 in the order bills are added to the store.
        bill.billNo = String.valueOf(app.server.store().counterBills.size() + 1);
        bill.customerName = name;
        bill.customerMobile = mobile;
        bill.total = finalTotal;
        bill.discountTotal = "0";
        bill.finalTotal = finalTotal;
        bill.receiptAmt = received;
        bill.balanceAmt = balance;
        bill.addedDt = addedDt;
        app.server.store().counterBills.add(bill);
    }

    /**
     * Four bills of merchant 501, three in January and one in March, plus one January bill of
     * merchant 502. Dates are month/day/year with a 12-hour time.
     */
    private void billsOfJanuaryAndMarch() {
        bill("501", "Kiran Joshi", "9822000001", "500", "300", "200", "01/10/2024 11:00:00 AM");
        bill("501", "Meera Kulkarni", "9822000002", "400", "370", "30", "01/12/2024 05:30:00 PM");
        bill("501", "Kiran Joshi", "9822000001", "250", "200", "50", "01/20/2024 10:00:00 AM");
        bill("501", "Meera Kulkarni", "9822000002", "120", "0", "120", "03/05/2024 09:00:00 AM");
        bill("502", "Asha Patil", "9876500001", "90", "0", "90", "01/15/2024 12:00:00 PM");
    }

    private void pickDate(int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 0 is January.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main loop so the date-set callback is handled before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports, January 2024, Show. */
    private GridView showJanuary() {
        activity = Robolectric.buildActivity(ReportsMainActivity.class).setup().get();
        pickDate(R.id.buttonFdate, 2024, 0, 1);
        pickDate(R.id.buttonTdate, 2024, 0, 31);
        activity.findViewById(R.id.buttonShow).performClick();
        return activity.findViewById(R.id.gridView);
    }

    private static String row(GridView grid, int position) {
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(R.id.txtmob)).getText() + " / "
                + ((TextView) view.findViewById(R.id.txtamt)).getText();
    }

    @Test
    public void eachCustomersReceivableOfThePeriodIsShownAndATapOpensTheirBills() throws Exception {
        billsOfJanuaryAndMarch();
        GridView grid = showJanuary();
        AppServer.waitFor(() -> grid.getAdapter() != null);

        assertEquals(2, grid.getAdapter().getCount());
        // For 9822000001 the two January balances add up: 200 + 50 = 250.0. For 9822000002 only
        // the January 30 counts; the March 120 is outside the range and merchant 502's bill
        // belongs to another vendor.
        assertEquals("Mobile No. :9822000001 / Receivable : 250.0", row(grid, 0));
        assertEquals("Mobile No. :9822000002 / Receivable : 30.0", row(grid, 1));

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerPendingBalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9822000001", next.getStringExtra("Mobile"));
        // The range is passed on as day-month-year, with the day not zero-padded.
        assertEquals("1-01-2024", next.getStringExtra("From_date"));
        assertEquals("31-01-2024", next.getStringExtra("To_date"));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheReportFetched() throws Exception {
        billsOfJanuaryAndMarch();
        // An expired session with a handle set must still produce the same report, so the session
        // is renewed before the fetch.
        AnyMartData.SESSION_ID = "expired";
        AnyMartData.HANDLE = "123456";
        GridView grid = showJanuary();
        AppServer.waitFor(() -> grid.getAdapter() != null);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Mobile No. :9822000001 / Receivable : 250.0", row(grid, 0));
    }

    @Test
    public void withoutDatesOrWithoutBillsNothingIsShown() throws Exception {
        activity = Robolectric.buildActivity(ReportsMainActivity.class).setup().get();
        activity.findViewById(R.id.buttonShow).performClick();
        // Show without a start date is refused before any request.
        assertEquals("select From date", ShadowToast.getTextOfLatestToast());

        GridView grid = showJanuary();
        // showJanuary builds a fresh screen; with no bills on the server it reports "No Data
        // present" and sets no adapter.
        AppServer.waitFor(() -> "No Data present".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(grid.getAdapter());
    }
}
