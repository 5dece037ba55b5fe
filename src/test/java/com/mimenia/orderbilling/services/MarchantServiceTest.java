/*
 * Checks MarchantService, the work the vendor app sends once a connection returns. The first test
 * queues pending rows of several kinds through MainActivityTest helpers. It then sends the
 * connectivity broadcast the manifest routes to DataSendBroadcastReceiver and runs the service
 * that receiver starts. Finally it waits until each local row is marked uploaded and the server
 * store shows every change. The second test runs the service's confirm-order task against an
 * address where nothing answers and checks the order stays unsent.
 */
package com.mimenia.orderbilling.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.receivers.DataSendBroadcastReceiver;
import com.mimenia.orderbilling.vendor.MainActivity;
import com.mimenia.orderbilling.vendor.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class MarchantServiceTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void whatWaitsIsSentWhenTheConnectionComesBack() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        // Two booked orders: one with two items, one with a single item. The first is expected to
        // end confirmed and the second rejected.
        final Order confirmed = app.storeOrder("Booked", "1001", 2, "1002", 1);
        final Order rejected = app.storeOrder("Booked", "1003", 1);
        MainActivity orders = MainActivityTest.openOrderList();
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.rv);
        // Waits for both orders to appear in the list before pending work is queued against them.
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 2);
        MainActivityTest.keepPendingWork(confirmed, rejected);
        // an MRP chosen on the Add MRP screen, waiting in Item_mrp
        MainActivityTest.keep("Item_mrp", "categoryid", "11", "Subcategoryid", "111", "categoryname", "Staples",
                "subcategoryname", "Rice", "itemmasterid", "1001", "itemname", "Basmati Rice", "ItemMRP", "130",
                "IsUploaded", "N");
        // Clears the session so the service must start without one.
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;

        Application context = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Checks that the manifest routes the connectivity action to DataSendBroadcastReceiver.
        assertEquals(DataSendBroadcastReceiver.class.getName(),
                context.getPackageManager().queryBroadcastReceivers(change, 0).get(0).activityInfo.name);
        context.sendBroadcast(change);
        // Lets the receiver run; the service start it queues is taken next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(MarchantService.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers a start command as the platform would, with flags 0 and
        // start id 1.
        Robolectric.buildService(MarchantService.class, service).create().startCommand(0, 1);

        // Polls until each queued kind is marked uploaded and Item_mrp_Runi has rows. The bill
        // table uses "Yes" where the others use "Y".
        AppServer.waitFor(() -> "Y".equals(MainActivityTest.stored("Item_mrp", "IsUploaded", "itemmasterid='1001'"))
                && "Y".equals(MainActivityTest.stored("Volume_discount", "IsUploaded", "NetRate='450'"))
                && "Yes".equals(MainActivityTest.stored("BILL_DETAILS_CB", "isUploaded", "Pid=1"))
                && "Y".equals(MainActivityTest.stored("getbookedOrdVendor", "isUploaded", "SoHeaderId=?", rejected.soHeaderId))
                && MainActivityTest.count("Item_mrp_Runi") > 0);
        // On the server side, the confirmed order is now Acknowledged with its dispatch date and
        // the other order is Rejected.
        assertEquals("Acknowledged", confirmed.status);
        assertEquals("2026-01-05T10:30:00", confirmed.dispatchDate);
        assertEquals("Rejected", rejected.status);
        assertEquals("Y", MainActivityTest.stored("getbookedOrdVendor", "isUploaded", "SoHeaderId=?", confirmed.soHeaderId));
        assertEquals("Y", MainActivityTest.stored("Trade_discount", "IsUploaded", "FKVendorItemMasterId='1001'"));
        assertEquals("20", MainActivityTest.discount(app, "Trade").values.get("DiscrateMRP"));
        assertEquals("500", MainActivityTest.discount(app, "Volume").values.get("Minvalue"));
        assertEquals("Asha Patil", app.server.store().counterBills.get(0).customerName);
        // The new MRP of 130 reached the server and also came back into the local Item_mrp_Runi
        // table.
        assertEquals("130", app.server.store().vendor.mrpRows.get(0).newMrp);
        assertEquals("130", MainActivityTest.stored("Item_mrp_Runi", "NMrpV", "Itemid='1001'"));
    }

    @Test
    public void aConfirmationTheServerDidNotGetIsKeptToSendAgain() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        final Order confirmed = app.storeOrder("Booked", "1001", 2);
        final RecyclerView list = (RecyclerView) MainActivityTest.openOrderList().findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 1);
        // The service is built without a start command, so the fields the confirm task reads are
        // set by hand below.
        MarchantService service = Robolectric.buildService(MarchantService.class).create().get();
        service.databaseHelper = new DatabaseHelper(service, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        service.SoHeaderId = confirmed.soHeaderId;
        service.SOdate = MainActivityTest.stored("getbookedOrdVendor", "SODate", "SoHeaderId=?", confirmed.soHeaderId);
        // Saved so the finally block can put it back for later tests.
        String server = AnyMartData.MAIN_URL;
        // the connection drops: nothing answers there
        AnyMartData.MAIN_URL = "http://127.0.0.1:1/";
        try {
            final MarchantService.AsyncTaskConfirmOrder send = service.new AsyncTaskConfirmOrder();
            send.execute();
            // Polls until the task has finished, including when it fails.
            AppServer.waitFor(() -> send.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            AnyMartData.MAIN_URL = server;
        }
        // The order stays Booked and its row keeps N, ready to be sent again.
        assertEquals("Booked", confirmed.status);
        assertEquals("N", MainActivityTest.stored("getbookedOrdVendor", "isUploaded", "SoHeaderId=?", confirmed.soHeaderId));
    }
}
