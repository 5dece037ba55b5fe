/*
 * Exercises the vendor's order detail screen for a booked order of two lines. Confirming moves the
 * server copy to Acknowledged with a dispatch date. A dialog follows whose text depends on whether
 * a Bluetooth printer address was stored: with one the receipt is printed, without one the device
 * list opens and nothing is printed. Other tests cover the picked delivery date and time being
 * sent, offline and refused confirmations, a phone without Bluetooth, and removing a line by
 * long-press. The static helpers here, for opening the order, awaiting a dialog and reading the
 * booked row, are reused by the rejection tests.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.CounterBilling.DeviceListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.zj.btsdk.BluetoothService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class SODetailActivityTest {

    /**
     * Address under which the printer is stored and under which the printed bytes are read back.
     */
    static final String PRINTER = "00:11:22:AA:BB:CC";

    @Rule
    public AppServer app = new AppServer();

    Order order;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        order = app.storeOrder("Booked", "1001", 2, "1002", 1);
    }

    /** How the vendor opens the order: a tap on its row of the order list. */
    static Intent orderIntent() throws Exception {
        // The list must hold exactly one row, the order stored in setup, before that row is
        // tapped.
        final MainActivity list = MainActivityTest.openOrderList();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(rv) == 1);
        MainActivityTest.row(rv, 0).findViewById(R.id.item_layout).performClick();
        // The intent is returned rather than launched, so callers can change conditions such as
        // network or Bluetooth before building the screen.
        return AppServer.next(list, SODetailActivity.class);
    }

    static SODetailActivity openOrder() throws Exception {
        return Robolectric.buildActivity(SODetailActivity.class, orderIntent()).setup().get();
    }

    /** The dialog shown last, once it is the one with that button. */
    static Dialog dialogWith(final int button) throws Exception {
        // Requiring the button as well as a dialog skips over a latest dialog that lacks it, so
        // the caller gets the one it means.
        AppServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The cursor is moved to its first row so callers can read columns from it straight away.
     */
    static Cursor booked(String soHeaderId) {
        Cursor c = MainActivityTest.bookedRows(soHeaderId);
        c.moveToFirst();
        return c;
    }

    @Test
    public void aConfirmedOrderIsAcknowledgedAndPrinted() throws Exception {
        // Storing the printer address first is what leads to the connected-printer dialog below.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).AddBluetooth(PRINTER);
        final SODetailActivity activity = openOrder();
        assertEquals("Asha Patil", ((TextView) activity.findViewById(R.id.txtCustName)).getText().toString());
        assertEquals("05/01/2026", ((TextView) activity.findViewById(R.id.txtdel_date)).getText().toString());
        assertEquals("370.0 \u20B9", ((TextView) activity.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals(2, MainActivityTest.rows((RecyclerView) activity.findViewById(R.id.rv)));

        // Confirming updates the server copy before the print dialog appears, so the status is
        // already Acknowledged when the dialog is found.
        activity.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = dialogWith(R.id.btn_yes);
        assertEquals("Acknowledged", order.status);
        assertEquals("2026-01-05T10:30:00", order.dispatchDate);
        assertEquals("Your device is connected to printer", ((TextView) dialog.findViewById(R.id.textMsg)).getText());
        dialog.findViewById(R.id.btn_yes).performClick();

        // The receipt bytes are decoded as GBK to compare their text.
        String printed = new String(BluetoothService.printedTo(PRINTER), Charset.forName("GBK"));
        assertTrue(printed, printed.contains("Customer Name  : Asha Patil"));
        // The item name is cut to its first ten characters, followed by quantity 2.00, rate 110.00
        // and amount 220.00 (2 × 110).
        assertTrue(printed, printed.contains("Basmati Ri 2.00 110.00    220.00"));
        assertTrue(printed, printed.contains(":370.0"));
        AppServer.next(activity, MainActivity.class);
        Cursor row = booked(order.soHeaderId);
        // Locally the status is stored as "Confirm", while the server copy says Acknowledged.
        assertEquals("Confirm", row.getString(row.getColumnIndex("OrderStatus")));
        assertEquals("Y", row.getString(row.getColumnIndex("isUploaded")));
    }

    @Test
    public void withoutAPrinterTheDeviceListOpensAndNothingIsPrinted() throws Exception {
        final SODetailActivity activity = openOrder();
        activity.findViewById(R.id.btn_confirm).performClick();
        // With no stored printer, confirming starts the device list for a result.
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Dialog dialog = dialogWith(R.id.btn_no);
        assertEquals("Acknowledged", order.status);
        assertEquals("Your device is not connected to printer, do you want to save?",
                ((TextView) dialog.findViewById(R.id.textMsg)).getText());
        dialog.findViewById(R.id.btn_no).performClick();
        AppServer.next(activity, MainActivity.class);
        // An empty byte array for the address means no receipt was sent to it.
        assertEquals(0, BluetoothService.printedTo(PRINTER).length);
    }

    @Test
    public void theDeliveryDateAndTimePickedAreTheOnesSent() throws Exception {
        final SODetailActivity activity = openOrder();
        activity.findViewById(R.id.txtdel_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January. The field then shows the day unpadded
        // and the month padded, as "7-01-2099".
        date.updateDate(2099, 0, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback run before the time field is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.txtdelTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7-01-2099", ((TextView) activity.findViewById(R.id.txtdel_date)).getText().toString());
        // 16:15 is shown in 12-hour form as 04:15 PM, while the dispatch date sent carries it as
        // 16:15:00.
        assertEquals("04:15 PM", ((TextView) activity.findViewById(R.id.txtdelTime)).getText().toString());

        activity.findViewById(R.id.btn_confirm).performClick();
        // The server sets the status, then the date: wait for both.
        AppServer.waitFor(() -> "Acknowledged".equals(order.status) && order.dispatchDate != null);
        assertEquals("2099-01-07T16:15:00", order.dispatchDate);
    }

    @Test
    public void offlineTheConfirmationWaitsForTheSync() throws Exception {
        Intent intent = orderIntent();
        // Going offline only after the intent is taken, because reaching the order needs the list
        // loaded from the server.
        MainActivityTest.offline();
        final SODetailActivity activity = Robolectric.buildActivity(SODetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        Cursor row = booked(order.soHeaderId);
        assertEquals("Confirm", row.getString(row.getColumnIndex("OrderStatus")));
        assertEquals("N", row.getString(row.getColumnIndex("isUploaded")));
        // The server copy is untouched; only the local row holds "Confirm" with "N" until it is
        // sent.
        assertEquals("Booked", order.status);
    }

    @Test
    public void aConfirmationTheServerRefusedIsNotMarkedSent() throws Exception {
        final SODetailActivity activity = openOrder();
        // An expired session id makes the server refuse the confirmation.
        AnyMartData.SESSION_ID = "expired";
        activity.findViewById(R.id.btn_confirm).performClick();
        // The refusal shows as this toast, after which the server copy stays Booked and the row
        // stays unsent.
        AppServer.waitFor(() -> "Unable to confirm order, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Booked", order.status);
        Cursor row = booked(order.soHeaderId);
        assertEquals("N", row.getString(row.getColumnIndex("isUploaded")));
    }

    @Test
    public void onAPhoneWithoutBluetoothTheOrderOpens() throws Exception {
        Intent intent = orderIntent();
        // Bluetooth is reported unsupported before the screen is built; the test only checks that
        // the order still fills in.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        SODetailActivity activity = Robolectric.buildActivity(SODetailActivity.class, intent).setup().get();
        assertEquals("Asha Patil", ((TextView) activity.findViewById(R.id.txtCustName)).getText().toString());
    }

    @Test
    public void aRemovedItemLeavesTheOrder() throws Exception {
        final SODetailActivity activity = openOrder();
        final RecyclerView items = (RecyclerView) activity.findViewById(R.id.rv);
        // Row 1 is the single unit at 150; a long-press asks whether to remove that item.
        MainActivityTest.row(items, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to remove Toor Dal from order?", ((TextView) dialog.findViewById(R.id.textMsg)).getText());
        dialog.findViewById(R.id.btn_yes).performClick();

        AppServer.waitFor(() -> MainActivityTest.rows(items) == 1);
        assertEquals("Deleted", order.lines.get(1).status);
        // The net drops from 370 to 220, the remaining two units at 110, and the total field shows
        // "220.0".
        assertEquals(220.0, order.netAmt, 0.001);
        assertEquals("Basmati Rice", ((TextView) MainActivityTest.row(items, 0).findViewById(R.id.textview_product))
                .getText().toString());
        assertEquals("220.0", ((TextView) activity.findViewById(R.id.txtTotal)).getText().toString());
        // The removal leaves the order with a single booked row locally.
        assertEquals(1, MainActivityTest.bookedRows(order.soHeaderId).getCount());
    }
}
