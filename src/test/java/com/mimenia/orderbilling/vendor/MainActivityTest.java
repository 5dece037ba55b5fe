/*
 * Robolectric tests for the vendor's order-list home, plus static helpers that the other vendor
 * tests call. orderListIntent walks through the splash, the merchant home and its order-billing
 * button. row and rows read the list views; keep, stored, count and bookedRows write and read
 * local tables through DatabaseHandler and DatabaseHelper. keepPendingWork stages offline work and
 * syncData runs the drawer's data sync. The tests cover listing, refreshing and searching booked
 * orders, the screen each drawer item starts, renewal of an expired session with an empty list, a
 * sync that sends each pending row once and fetches the vendor's data, and a sync with the server
 * stopped that leaves a confirmed order unsent.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.CounterBilling.CounterBillingMainActivity;
import com.mimenia.orderbilling.CounterBilling.PurchaceActivity;
import com.mimenia.orderbilling.CounterBilling.ReportsMainActivity;
import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.NotificationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The backend for each test. The static helpers take it as a parameter where they need it, as
     * discount does.
     */
    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signIn() {
        // The app type is a static, so it is set before any screen is built.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
    }

    /** How the program reaches the vendor's order list: splash, merchant home, "Order billing". */
    public static Intent orderListIntent() {
        // setup runs the splash, which starts the merchant home. AppServer.next hands that start
        // intent on so the home is built as the app would open it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Merchant_MainActivity home = Robolectric.buildActivity(Merchant_MainActivity.class,
                AppServer.next(splash, Merchant_MainActivity.class)).setup().get();
        home.findViewById(R.id.btnorderbilling).performClick();
        // The list's intent is returned without building the screen. A test can then change the
        // session globals before the list opens, as the expired-session test does.
        return AppServer.next(home, MainActivity.class);
    }

    public static MainActivity openOrderList() {
        return Robolectric.buildActivity(MainActivity.class, orderListIntent()).setup().get();
    }

    /** The view of the list's row at that position, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at a fixed 1080 by 5000 pixels before the lookup. A position outside that area has no
        // holder, and findViewHolderForAdapterPosition returns null for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(RecyclerView list) {
        // Returns -1 before an adapter is set, so a wait for any count, 0 included, cannot pass
        // before the list exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // After this the shadowed ConnectivityManager reports no active network to any code that
        // asks.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static Cursor bookedRows(String soHeaderId) {
        // Returns one row per item of the order; the first test sees 2 for its two-item order. The
        // caller owns the returned cursor.
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("SELECT * FROM getbookedOrdVendor WHERE SoHeaderId=?",
                        new String[]{soHeaderId});
    }

    /** A row in one of the app's local tables, column and value in turn (DatabaseHandler's tables;
     *  getbookedOrdVendor is DatabaseHelper's). */
    public static void keep(String table, String... columnsAndValues) {
        android.content.ContentValues values = new android.content.ContentValues();
        // Arguments alternate column name and value. They must come in pairs, or the last read
        // goes past the end of the array.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // getbookedOrdVendor lives in DatabaseHelper's named database, and every other table name
        // goes to DatabaseHandler.
        android.database.sqlite.SQLiteOpenHelper db = table.equals("getbookedOrdVendor")
                ? new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                : new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().insert(table, null, values);
    }

    /** The value of the column in the table's first row matching where (DatabaseHandler's tables;
     *  getbookedOrdVendor is DatabaseHelper's). */
    public static String stored(String table, String column, String where, String... args) {
        android.database.sqlite.SQLiteOpenHelper db = table.equals("getbookedOrdVendor")
                ? new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                : new DatabaseHandler(RuntimeEnvironment.getApplication());
        // column, table and where are pasted into the SQL text and only args are bound, so where
        // carries a ? for each arg. It returns null when no row matches, which the sync test uses
        // to show that no unsent row is left.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM " + table + " WHERE " + where, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Counts every row of a DatabaseHandler table; the sync test uses it to see that fetched rows
     * were written once.
     */
    public static int count(String table) {
        Cursor c = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM " + table, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Orders confirmed and rejected offline, a trade and a volume discount, a counter bill and an
     *  MRP change saved offline: what the vendor's screens leave for the sync to send. */
    public static void keepPendingWork(Order confirmed, Order rejected) {
        // One statement marks both orders. The IN limits it to the two ids, and the CASE sets
        // Confirm for the first and Rejected for the other, so the confirmed id is bound twice:
        // ids A and B bind as A, A, B.
        new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getWritableDatabase().execSQL("UPDATE getbookedOrdVendor SET OrderStatus=CASE SoHeaderId WHEN ?"
                        + " THEN 'Confirm' ELSE 'Rejected' END WHERE SoHeaderId IN (?, ?)",
                new Object[]{confirmed.soHeaderId, confirmed.soHeaderId, rejected.soHeaderId});
        // Both discount rows are marked IsUploaded N, the state the sync looks for, and fields a
        // discount does not use hold a single space.
        keep("Trade_discount", "FKVendorId", "3001", "FKVendorItemMasterId", "1001", "VendorItemname", "Basmati Rice",
                "MRP", "120", "NetRate", "100", "DisRate", "0", "Freeitemid", " ", "Freeitemqty", " ", "Minqty", " ",
                "Discratepercent", " ", "DiscrateMRP", "20", "Minvalue", " ", "validfrom", "2026-01-05 00:00:01.000",
                "validto", "2026-01-31 00:00:01.000", "IsUploaded", "N");
        keep("Volume_discount", "FKVendorId", "3001", "NetRate", "450", "Freeitemid", " ", "Freeitemqty", " ",
                "Minqty", " ", "Discratepercent", " ", "disrateMRP", "50", "Minvalue", "500",
                "ValidFrom", "2026-01-05 00:00:01.000", "Validto", "2026-01-31 00:00:01.000", "IsUploaded", "N");
        // A counter bill with a total of 110 and a receipt of 100, leaving a balance of 10. The
        // sync test later reads that 10 back from pending_balance.
        keep("BILL_DETAILS_CB", "xml1", "<Header><Mobileno>9876500001</Mobileno><UserName>Asha Patil</UserName>"
                        + "<Total>110</Total><DiscountTotal>0</DiscountTotal><FinalTotal>110</FinalTotal>"
                        + "<ReceiptAmt>100</ReceiptAmt><BalanceAmt>10</BalanceAmt><vendorid>3001</vendorid></Header>",
                "xml2", "<Detail><Table><itemid>1001</itemid><Itemname>Basmati Rice</Itemname><Qty>1</Qty>"
                        + "<Unit>kg</Unit><rate>110</rate><Disc>0</Disc><Amount>110</Amount></Table></Detail>",
                "isUploaded", "No");
        // An MRP change queued as JSON, with OMrpV 120 and NMrpV 125 for item 1001, and isuploaded
        // set to No.
        keep("send_mrp", "xml", "{\"HeaderData\":\"\",\"ItemData\":[{\"Itemname\":\"Basmati Rice\",\"Itemid\":\"1001\","
                + "\"PurchaseQty\":\"0\",\"PurchaseUnit\":\"kg\",\"PurchaseMRP\":\"0\",\"OMrpV\":\"120\","
                + "\"NMrpV\":\"125\",\"QtyV\":\"1\",\"UnitV\":\"kg\",\"pkpurchaseid\":\"0\"}]}",
                "userid", "3001", "isuploaded", "No");
    }

    /** The discount of that kind the server keeps. */
    public static backend.VendorData.Discount discount(AppServer app, String kind) {
        // Returns the first discount of that kind, or null when the server has none. A second
        // discount of the same kind can only be reached by its index.
        for (backend.VendorData.Discount d : app.server.store().vendor.discounts) {
            if (d.kind.equals(kind)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void theBookedOrdersAreListedRefreshedAndSearched() throws Exception {
        // Three orders are stored before the list opens. The list settles at one row, which shows
        // the first order's customer, total, number and date.
        Order order = app.storeOrder("Booked", "1001", 2, "1002", 1);
        app.storeOrder("Acknowledged", "1003", 1);
        app.storeOrder("Booked", "1004", 1);

        final MainActivity activity = openOrderList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        AppServer.waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("Asha Patil", ((TextView) row.findViewById(R.id.Merchantname)).getText().toString());
        // 370.0 is the order total: two of item 1001 at 110 each plus one of item 1002 at 150.
        assertEquals("370.0 \u20B9", ((TextView) row.findViewById(R.id.ammount)).getText().toString());
        assertEquals(order.soNo, ((TextView) row.findViewById(R.id.OrderId)).getText().toString());
        assertEquals("05 Jan 2026", ((TextView) row.findViewById(R.id.orderdate)).getText().toString());
        assertEquals(2, bookedRows(order.soHeaderId).getCount());

        // Stored after the list has loaded, so it appears only after the refresh menu item.
        Order later = app.storeOrder("Booked", "1003", 3);
        later.customerName = "Ravi Kulkarni";
        shadowOf(activity).clickMenuItem(R.id.refresh);
        AppServer.waitFor(() -> rows(list) == 2);

        ComponentName home = new ComponentName(activity, MainActivity.class);
        // MainSearchActivity is the search screen named in the manifest meta-data. It is built
        // with the ACTION_SEARCH intent the system would deliver, and only the later order's
        // customer matches the query.
        assertEquals(".vendor.MainSearchActivity", activity.getPackageManager()
                .getActivityInfo(home, PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ravi");
        MainSearchActivity found = Robolectric.buildActivity(MainSearchActivity.class, search).setup().get();
        RecyclerView results = (RecyclerView) found.findViewById(R.id.rv);
        assertEquals(1, rows(results));
        assertEquals(later.soNo, ((TextView) row(results, 0).findViewById(R.id.OrderId)).getText().toString());
    }

    @Test
    public void theDrawerLeadsToEveryScreenItNames() throws Exception {
        MainActivity activity = openOrderList();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view_vendor);
        assertEquals("Ramesh Shah", ((TextView) drawer.getHeaderView(0).findViewById(R.id.txtusername)).getText());
        // items and screens are parallel arrays: the drawer item at each index must start the
        // screen at the same index. The null entry, share, must start a chooser wrapping
        // ACTION_SEND.
        int[] items = {R.id.addusers, R.id.nav_add_item_discount, R.id.nav_reports, R.id.nav_purchase,
                R.id.nav_confirm_list, R.id.nav_rejected_list, R.id.nav_user_profile, R.id.nav_add_item,
                R.id.nav_add_mrp, R.id.nav_item_list, R.id.notification, R.id.nav_dispatch_list,
                R.id.nav_counter_billing, R.id.nav_share};
        Class<?>[] screens = {AddUsers.class, AddDiscountAgainstItems_Details.class, ReportsMainActivity.class,
                PurchaceActivity.class, ConfirmedOrderActivity.class, RejectedListActivity.class,
                UserProfileUpdateActivity.class, AddItemMainActivity.class, AddMRPMainActivity.class,
                AddDiscountAgainstItems.class, NotificationActivity.class, DispatchedOrderMain.class,
                CounterBillingMainActivity.class, null};
        // Discards a start already queued on the screen, so each pop in the loop belongs to the
        // item just tapped.
        shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                assertEquals(Intent.ACTION_SEND, ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void anExpiredSessionIsRenewedAndAnEmptyListSaysSo() throws Exception {
        Intent intent = orderListIntent();
        // An unknown session id is set on the shared globals after the intent is taken, so the
        // list opens with it.
        AnyMartData.SESSION_ID = "expired";
        AnyMartData.HANDLE = "123456";
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final TextView none = (TextView) activity.findViewById(R.id.txtnodata);
        // The text also shows from the local table before the server answers: wait for the new session too.
        AppServer.waitFor(() -> !"expired".equals(AnyMartData.SESSION_ID) && none.getVisibility() == View.VISIBLE);

        // Stored after the empty list was shown. The refresh menu item brings it in and hides the
        // no-data text again.
        app.storeOrder("Booked", "1001", 1);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        AppServer.waitFor(() -> rows(list) == 1);
        assertEquals(View.GONE, none.getVisibility());
    }

    /** Drawer "Sync data", then wait for its last stage (the item tree it fetches). */
    public static void syncData(MainActivity activity) throws Exception {
        // The item tree table is emptied first, so the wait on its count method can only end once
        // the sync has fetched it again.
        DatabaseHelper tree = new DatabaseHelper(activity, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        tree.getWritableDatabase().execSQL("DELETE FROM getAllCatSubItem_marchant");
        ((NavigationView) activity.findViewById(R.id.nav_view_vendor)).getMenu().performIdentifierAction(R.id.datasync, 0);
        AppServer.waitFor(tree::getAllCatSubcatItems_marchant_Count);
    }

    /** What the server holds from the vendor's syncs: orders by status, discounts, bills, MRP rows. */
    private String serverCounts() {
        // Five counts in a fixed order (acknowledged orders, rejected orders, discounts, counter
        // bills and MRP rows), joined into one string so a single assertion compares them all.
        int acknowledged = 0, rejected = 0;
        for (Order o : app.server.store().orders) {
            acknowledged += o.status.equals("Acknowledged") ? 1 : 0;
            rejected += o.status.equals("Rejected") ? 1 : 0;
        }
        backend.Store store = app.server.store();
        return acknowledged + " " + rejected + " " + store.vendor.discounts.size() + " "
                + store.counterBills.size() + " " + store.vendor.mrpRows.size();
    }

    @Test
    public void theDataSyncSendsEachWaitingRowOnceAndFetchesTheVendorsData() throws Exception {
        // Four booked orders. keepPendingWork confirms the first and rejects the second, the third
        // is confirmed below, and the fourth stays booked.
        Order confirmed = app.storeOrder("Booked", "1001", 2, "1002", 1);
        Order rejected = app.storeOrder("Booked", "1003", 1);
        Order alsoConfirmed = app.storeOrder("Booked", "1003", 2);
        app.storeOrder("Booked", "1002", 4);
        final MainActivity activity = openOrderList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        // The statuses are changed in getbookedOrdVendor, so the list must have loaded its rows
        // first.
        AppServer.waitFor(() -> rows(list) == 4);
        keepPendingWork(confirmed, rejected);
        // a second order confirmed, a second trade discount and a second counter bill, offline
        new DatabaseHelper(activity, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase().execSQL(
                "UPDATE getbookedOrdVendor SET OrderStatus='Confirm' WHERE SoHeaderId=?", new Object[]{alsoConfirmed.soHeaderId});
        keep("Trade_discount", "FKVendorId", "3001", "FKVendorItemMasterId", "1002", "VendorItemname", "Toor Dal",
                "MRP", "160", "NetRate", "150", "DisRate", "0", "Freeitemid", " ", "Freeitemqty", " ", "Minqty", " ",
                "Discratepercent", " ", "DiscrateMRP", "10", "Minvalue", " ", "validfrom", "2026-01-05 00:00:01.000",
                "validto", "2026-01-31 00:00:01.000", "IsUploaded", "N");
        keep("BILL_DETAILS_CB", "xml1", "<Header><Mobileno>9876500003</Mobileno><UserName>Ravi Kulkarni</UserName>"
                + "<FinalTotal>160</FinalTotal><vendorid>3001</vendorid></Header>", "xml2", "<Detail></Detail>", "isUploaded", "No");

        syncData(activity);
        // each row sent once: 2 orders acknowledged, 1 rejected, 3 discounts, 2 bills, 1 MRP change
        assertEquals("2 1 3 2 1", serverCounts());
        assertEquals("Acknowledged", alsoConfirmed.status);
        // A confirm sent by the sync also sets a dispatch time on the backend order.
        assertEquals("2026-01-05T10:30:00", confirmed.dispatchDate);
        assertEquals("Rejected", rejected.status);
        // The second trade discount is read by its position 1 in the server's list, since discount
        // returns only the first of a kind. The values 20, 10 and 500 are the ones staged.
        assertEquals("20 10 500", discount(app, "Trade").values.get("DiscrateMRP") + " "
                + app.server.store().vendor.discounts.get(1).values.get("DiscrateMRP") + " "
                + discount(app, "Volume").values.get("Minvalue"));
        // Counter bills reach the server in the order they were staged.
        assertEquals("Asha Patil", app.server.store().counterBills.get(0).customerName);
        assertEquals("Ravi Kulkarni", app.server.store().counterBills.get(1).customerName);
        assertEquals("125", app.server.store().vendor.mrpRows.get(0).newMrp);
        // every local row marked sent
        for (Order o : new Order[]{confirmed, alsoConfirmed, rejected}) {
            // Each order the sync sent, whether confirmed or rejected, is marked Y in the local
            // table.
            assertEquals("Y", stored("getbookedOrdVendor", "isUploaded", "SoHeaderId=?", o.soHeaderId));
        }
        // A null means no row in that table still carries its not-sent marker; each table spells
        // the marker its own way.
        assertEquals(null, stored("Trade_discount", "IsUploaded", "IsUploaded='N'"));
        assertEquals(null, stored("Volume_discount", "IsUploaded", "IsUploaded='N'"));
        assertEquals(null, stored("BILL_DETAILS_CB", "isUploaded", "isUploaded='No'"));
        assertEquals(null, stored("send_mrp", "isuploaded", "isuploaded='No'"));
        // fetched into the local tables, once
        assertEquals("Toor Dal", stored("Marchant_Item", "itemname", "FKitemmasterid='1002'"));
        // The fetched MRP row already has 125, the MRP just sent, as its old value.
        assertEquals("125", stored("Item_mrp_Runi", "OMrpV", "Itemid='1001'"));
        assertEquals("10", stored("pending_balance", "Balance", "Cust_mob='9876500001'"));
        // The exact counts, 2 here and 8 below, show that the fetched rows were written once
        // rather than added twice.
        assertEquals(2, count("pending_balance"));
        assertEquals("Asha Patil", stored("reports", "customerusername", "salesitemid='1001'"));
        assertEquals(8, count("Marchant_Item_Runi"));
        // the order list again: the one order still booked, once
        assertEquals(1, rows(list));

        // A second sync with nothing pending must leave every server count as it was.
        syncData(activity);
        assertEquals("2 1 3 2 1", serverCounts());
    }

    @Test
    public void anOrderConfirmedOfflineStaysWaitingWhenTheSyncCannotSendIt() throws Exception {
        // One booked order, which is confirmed only in the local table while the list is open.
        Order confirmed = app.storeOrder("Booked", "1001", 2);
        final MainActivity activity = openOrderList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        AppServer.waitFor(() -> rows(list) == 1);
        new DatabaseHelper(activity, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase().execSQL(
                "UPDATE getbookedOrdVendor SET OrderStatus='Confirm' WHERE SoHeaderId=?", new Object[]{confirmed.soHeaderId});

        // With the server stopped, the sync ends in the server-error toast. The order's isUploaded
        // stays N, so it is still waiting to be sent.
        app.server.stop();
        ((NavigationView) activity.findViewById(R.id.nav_view_vendor)).getMenu().performIdentifierAction(R.id.datasync, 0);
        AppServer.waitFor(() -> "Server Error..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("N", stored("getbookedOrdVendor", "isUploaded", "SoHeaderId=?", confirmed.soHeaderId));
    }
}
