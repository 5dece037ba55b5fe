/*
 * Robolectric tests for the vendor screen where item MRPs are changed, run against the AppServer
 * rule's backend with vendor 3001 signed in. openItems builds the screen and waits until its three
 * item rows show a loaded MRP. value reads one cell from the app's local database through
 * DatabaseHandler. One test edits the first row and saves, checks four local tables and the
 * MarchantService intent, then runs that service and reads the MRP row the backend received. The
 * other saves with nothing entered and checks that nothing is stored or started.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.services.MarchantService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class AddMRPMainActivityTest {

    /**
     * The rule wraps each test, and its server's store() is where the tests read what the app
     * sent.
     */
    @Rule
    public AppServer app = new AppServer();

    private AddMRPMainActivity activity;
    private ListView list;

    @Before
    public void vendorLoggedIn() {
        // A static shared by the whole app, so it is set before the splash and any screen is
        // built.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Keeps the screen and its item list in fields. The wait also needs the first row's old-MRP
     * label to differ from the label with no value, so a first load without MRPs keeps it waiting.
     */
    private void openItems() throws Exception {
        activity = Robolectric.buildActivity(AddMRPMainActivity.class).setup().get();
        list = activity.findViewById(R.id.lsitemlist);
        // The list is shown once the items come and again once their MRPs do.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && !oldMrp(list.getAdapter().getView(0, null, list)).equals("MRP :  \u20B9"));
    }

    private static String oldMrp(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.txt_additem_oldmrp)).getText().toString();
    }

    /**
     * Returns column 0 of the first row, or null when nothing matches. The second test relies on
     * that null for an empty send_mrp.
     */
    private String value(String sql) {
        SQLiteDatabase db = new DatabaseHandler(activity).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void newMrpIsSavedLocallyAndSentByTheVendorService() throws Exception {
        openItems();
        // Rows by name: Basmati Rice (MRP 120 for 1 kg), Marie Biscuits, Toor Dal.
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals("MRP : 120 \u20B9", oldMrp(row));
        ((EditText) row.findViewById(R.id.ed_additem_mrp)).setText("125");
        ((EditText) row.findViewById(R.id.ed_additem_qty)).setText("5");
        ((Spinner) row.findViewById(R.id.spinner_additem_unit)).setSelection(2);

        activity.findViewById(R.id.add_mrp).performClick();

        // Each check is one string built in SQL. The MRP 125, quantity 5 and third spinner entry
        // give 125 5 kg in Product_CB.
        assertEquals("125", value("SELECT NMrpV FROM Item_mrp_Runi WHERE Itemid='1001' AND IsUploaded='N'"));
        assertEquals("125", value("SELECT ItemMRP FROM Item_mrp WHERE itemmasterid='1001'"));
        assertEquals("125 5 kg", value("SELECT price || ' ' || qnty || ' ' || unit FROM Product_CB WHERE Product_id='1001'"));
        // The queued upload stays marked No until the service sends it.
        assertEquals("No", value("SELECT isuploaded FROM send_mrp"));
        // getNextStartedService pops the first service intent the screen started.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MarchantService.class.getName(), service.getComponent().getClassName());

        // Robolectric does not run started services itself, so the service is built from that same
        // intent and given one start command.
        Robolectric.buildService(MarchantService.class, service).create().startCommand(0, 1);
        AppServer.waitFor(() -> !app.server.store().vendor.mrpRows.isEmpty());
        // The fields are joined into one string so a single assertion shows every value the
        // backend stored.
        VendorData.MrpRow sent = app.server.store().vendor.mrpRows.get(0);
        // The pack (1 kg) is the item's own; the quantity and unit entered go to counter billing.
        assertEquals("1001 Basmati Rice 120 -> 125 for 1 kg",
                sent.itemId + " " + sent.itemName + " " + sent.oldMrp + " -> " + sent.newMrp + " for " + sent.qty + " " + sent.unit);
    }

    @Test
    public void savingWithNoMrpEnteredSendsNothing() throws Exception {
        openItems();
        // No MRP is typed on any row before the save.
        activity.findViewById(R.id.add_mrp).performClick();

        assertEquals("Please fill mrp..", ShadowToast.getTextOfLatestToast());
        // The warning toast is followed by neither a service start nor a send_mrp row.
        assertNull(shadowOf(activity).getNextStartedService());
        assertNull(value("SELECT xml FROM send_mrp"));
    }
}
