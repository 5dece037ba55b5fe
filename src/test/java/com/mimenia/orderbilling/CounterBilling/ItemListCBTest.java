/*
 * Drives counter billing end to end for a logged-in vendor: opening a bill, adding lines,
 * totalling, saving locally, printing and sending. Setup syncs the vendor's price list into
 * Product_CB through MarchantService, which the item suggestions need. The helpers go through the
 * app's own screens: openBill uses the home menu and its dialog, and addLine uses the bill's entry
 * row. Saved bills sit in BILL_CB and BILL_DETAILS_CB with isUploaded "No". They reach the
 * in-process server only when MarchantService is run, which the tests do by hand through
 * runService.
 */
package com.mimenia.orderbilling.CounterBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.MarchantService;
import com.zj.btsdk.BluetoothService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Collections;

import backend.CounterBill;

@RunWith(RobolectricTestRunner.class)
public class ItemListCBTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * One writable handle to the app's database, used only to read what the screens and the
     * service wrote.
     */
    private SQLiteDatabase db;

    @Before
    public void vendorLoggedInWithItsPriceList() throws Exception {
        // Static session values are reset before every test so that no session or handle left over
        // from an earlier test is reused.
        Constants.type = Constants.Type.MerchantAnydukaan;
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        app.prefs().edit().putString("registration", "done").putString("usertype", "V").putString("userid", "3001")
                .putString("Mobileno", "9876500002").putString("username", "Ramesh Shah").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Set after the splash screen has run, so this is the value the rest of the test sees,
        // whatever the splash did.
        AnyMartData.MOBILE = "9876500002";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        db = new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The vendor's sync (MarchantService) brings its items and rates into Product_CB.
        runService(new Intent(RuntimeEnvironment.getApplication(), MarchantService.class));
        // The sync finishes off the test thread, so setup waits until all three synced items are
        // in Product_CB before any bill is opened.
        AppServer.waitFor(() -> count("Product_CB") == 3);
    }

    private void runService(Intent intent) {
        // Robolectric does not run started services on its own. This runs onCreate and one
        // onStartCommand, which is why callers then wait for the result.
        Robolectric.buildService(MarchantService.class, intent).create().startCommand(0, 1);
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /** Counter billing home, "+": the customer's name and mobile open a new bill. */
    private ItemListCB openBill(String name, String mobile) {
        // The home screen's "+" opens a dialog for the customer. Its start button starts
        // ItemListCB, and the intent it started is used to build the bill screen with the same
        // extras.
        CounterBillingMainActivity home = Robolectric.buildActivity(CounterBillingMainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_cb_custname)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_cb_custmobile)).setText(mobile);
        dialog.findViewById(R.id.btn_cb_start).performClick();
        return Robolectric.buildActivity(ItemListCB.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** In the bill's entry row: types part of a name, picks the first suggestion, enters the
     *  quantity, the unit (1 gm, 2 kg, 3 item) and the line discount, and adds the line. */
    private void addLine(ItemListCB bill, String typed, String qty, int unit, String discount) {
        // The row used is the last child of the container, which is the blank entry row, so
        // repeated calls fill a new row each time.
        LinearLayout rows = bill.findViewById(R.id.containerLayout_one);
        View row = rows.getChildAt(rows.getChildCount() - 1);
        CustomAutoCompleteView item = row.findViewById(R.id.myautocomplete);
        item.setText(typed);
        // Builds the view of the first suggestion and passes it to the click listener, as a tap on
        // that suggestion would.
        View suggestion = item.getAdapter().getView(0, null, rows);
        item.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        ((EditText) row.findViewById(R.id.edQnty)).setText(qty);
        ((Spinner) row.findViewById(R.id.spinnerunit)).setSelection(unit);
        // Runs the pending main-loop work, so the spinner's selection is handled before the
        // discount is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row.findViewById(R.id.edDiscount)).setText(discount);
        row.findViewById(R.id.btn_ok).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the upload flag of a bill's detail rows by Pid. It is "No" after a save and "Yes" once
     * the service has sent that bill.
     */
    private String uploaded(long pid) {
        return DatabaseUtils.stringForQuery(db, "SELECT isUploaded FROM BILL_DETAILS_CB WHERE Pid=?",
                new String[]{String.valueOf(pid)});
    }

    @Test
    public void aCounterBillIsTotalledSavedLocallyAndSent() throws Exception {
        // The synced units are the bill's own: Marie Biscuits (250 g) is sold in gm.
        assertEquals("gm", DatabaseUtils.stringForQuery(db, "SELECT unit FROM Product_CB WHERE Product_id='1003'", null));
        ItemListCB bill = openBill("Kiran Joshi", "9822000001");
        addLine(bill, "rice", "2", 2, "5");
        // 2 kg Basmati Rice at 120 less 5 %: 228; the bill's discount 8 makes 220; 200 received.
        assertEquals("228", text(bill, R.id.txtTotal));
        ((EditText) bill.findViewById(R.id.edttxtTotalDiscount)).setText("8");
        ((EditText) bill.findViewById(R.id.edttxtReceived)).setText("200");
        assertEquals("220.0", text(bill, R.id.txtFinalTotal));
        assertEquals("20.0", text(bill, R.id.edttxtRemaining));

        // Saving must finish the screen, empty the cart, write the bill row with its totals, and
        // start the sync service.
        bill.findViewById(R.id.savebill).performClick();

        assertTrue(bill.isFinishing());
        assertEquals(0, count("Cart_Item_CB"));
        assertEquals("Basmati Rice 228.0 220.0 20.0", DatabaseUtils.stringForQuery(db,
                "SELECT ItemName||' '||Amount||' '||FinalTotalBill||' '||Balance FROM BILL_CB WHERE CustMobno='9822000001'", null));
        assertEquals("No", uploaded(1));
        // The save only asks for the service; it is run below, so the test can check the "No"
        // state first.
        Intent service = shadowOf(bill).getNextStartedService();
        assertEquals(MarchantService.class.getName(), service.getComponent().getClassName());

        runService(service);
        AppServer.waitFor(() -> "Yes".equals(uploaded(1)));
        assertEquals(1, app.server.store().counterBills.size());
        CounterBill sent = app.server.store().counterBills.get(0);
        // The server keeps the entered discount and received amounts as typed ("8", "200"), while
        // the final total and balance come as decimals. The bill number starts at 1.
        assertEquals("1 Kiran Joshi 9822000001 228 8 220.0 200 20.0 501", sent.billNo + " " + sent.customerName + " "
                + sent.customerMobile + " " + sent.total + " " + sent.discountTotal + " " + sent.finalTotal + " "
                + sent.receiptAmt + " " + sent.balanceAmt + " " + sent.vendorKey);
        CounterBill.Line line = sent.lines.get(0);
        // Line amount check: 2 kg × 120.0 = 240, less the line's 5 % (12) gives 228.0.
        assertEquals("1001 Basmati Rice 2.0 kg 120.0 5 228.0", line.itemId + " " + line.itemName + " " + line.qty
                + " " + line.unit + " " + line.rate + " " + line.disc + " " + line.amount);
    }

    @Test
    public void saveAndPrintPrintsTheBillOnThePrinterChosen() throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BT Printer");
        // The printer is the only bonded device, so it is position 0 in the picker below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        ItemListCB bill = openBill("Meera Kulkarni", "9822000002");
        addLine(bill, "dal", "1", 2, "");
        ((EditText) bill.findViewById(R.id.edttxtReceived)).setText("150");

        // No printer is stored yet: the device list opens; the printer picked there is connected.
        bill.findViewById(R.id.SaveAndPrint).performClick();
        // With no address stored, Save and Print opens DeviceListActivity for a result. That
        // screen is built from the same intent, its first entry is tapped, and its result is fed
        // back to the bill.
        Intent pick = shadowOf(bill).getNextStartedActivityForResult().intent;
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        devices.pairedListView.performItemClick(null, 0, 0);
        shadowOf(bill).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // The main loop is run so the bill handles the returned address and stores it in
        // Bluetooth_Address before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", DatabaseUtils.stringForQuery(db, "SELECT address FROM Bluetooth_Address", null));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // Reads the bytes the Bluetooth library recorded for that address and decodes them as GBK
        // text.
        String printed = new String(BluetoothService.printedTo("00:11:22:33:44:55"), Charset.forName("GBK"));
        assertTrue(printed, printed.contains("Name  : Meera Kulkarni"));
        // 1 kg of Toor Dal at 160 with no line discount gives 160.00; 150 received leaves a
        // balance of 10.00 (160 − 150).
        assertTrue(printed, printed.contains("Toor Dal   1.00 160.00    160.00"));
        assertTrue(printed, printed.contains("Final Amount            : 160.00"));
        assertTrue(printed, printed.contains("Amount Balanced         :  10.00"));
        assertEquals("Yes", DatabaseUtils.stringForQuery(db, "SELECT isPrinted FROM BILL_CB WHERE CustMobno='9822000002'", null));
        assertEquals(0, count("Cart_Item_CB"));
        // Printing does not send the bill: no service is run in this test, so the detail rows stay
        // "No".
        assertEquals("No", uploaded(1));
    }

    @Test
    public void aBillWithoutItemsOrWithoutTheAmountReceivedIsRefused() {
        // A bill with a received amount but no line is refused with "Fill all amount"; a bill with
        // a line but nothing received is refused with "Fill received amount".
        ItemListCB bill = openBill("Kiran Joshi", "9822000001");
        ((EditText) bill.findViewById(R.id.edttxtReceived)).setText("100");
        bill.findViewById(R.id.savebill).performClick();
        assertEquals("Fill all amount", ShadowToast.getTextOfLatestToast());

        bill = openBill("Meera Kulkarni", "9822000002");
        addLine(bill, "rice", "1", 2, "");
        bill.findViewById(R.id.savebill).performClick();
        assertEquals("Fill received amount", ShadowToast.getTextOfLatestToast());

        assertEquals(0, count("BILL_CB"));
        assertEquals(0, count("BILL_DETAILS_CB"));
        // Only the second screen is checked for a started service; the tables being empty covers
        // both refusals.
        assertNull(shadowOf(bill).getNextStartedService());
    }

    @Test
    public void twoBillsWaitingToBeSentAreEachSentOnce() throws Exception {
        // Each save asks for the service, but none is run inside the loop, so both bills wait with
        // "No" until the single run below.
        for (String[] customer : new String[][]{{"Kiran Joshi", "9822000001"}, {"Meera Kulkarni", "9822000002"}}) {
            ItemListCB bill = openBill(customer[0], customer[1]);
            addLine(bill, "rice", "1", 2, "");
            ((EditText) bill.findViewById(R.id.edttxtReceived)).setText("120");
            bill.findViewById(R.id.savebill).performClick();
        }

        runService(new Intent(RuntimeEnvironment.getApplication(), MarchantService.class));
        // One service run must send both pending bills. Waiting for both Pids, then running the
        // main loop, settles any follow-up work before counting.
        AppServer.waitFor(() -> "Yes".equals(uploaded(1)) && "Yes".equals(uploaded(2)));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two bills on the server, in save order, shows that each was sent once and none
        // twice.
        assertEquals(2, app.server.store().counterBills.size());
        assertEquals("Kiran Joshi", app.server.store().counterBills.get(0).customerName);
        assertEquals("Meera Kulkarni", app.server.store().counterBills.get(1).customerName);
    }
}
