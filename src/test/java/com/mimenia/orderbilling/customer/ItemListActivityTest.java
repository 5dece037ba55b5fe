/*
 * Exercises the item list a customer reaches from a merchant's subcategory grid. It covers loading
 * from the fake server and then from the local item cache, the brand filter and search, quantity
 * limits, adding to the cart, the empty-family dialog, and copying a past order into a new list
 * through the date dialogs. fromTheSubcategories writes the shop-by-merchant preferences and
 * returns the intent, while intentFor alone reopens the list under those same preferences. count
 * and cart read the local database directly. orderedOn and line put past orders into the server
 * store, and itemListWithHistory pulls them into the local MyOrderHistory table before the copy
 * tests open their dialogs.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.MultiMerchant.CartActivity_MultiMerchant;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.OrderHistoryRefreshService;
import com.mimenia.orderbilling.services.OrderHistoryRefreshServiceTest;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** Asha shops at the given merchant; the subcategory grid opens the family's item list. */
    private Intent fromTheSubcategories(String merchantId, String subCategoryId, String subCategoryName) {
        // The app type and splash screen come first, then the splash screen's started activities
        // are cleared, so later intent checks see only this test's.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AnyMartData.MOBILE = "9876500001";
        // The merchant id is stored under both MerchantID and SelMerchId, and the shop mode is
        // stored as a string and as a flag. The intent carries no merchant at all, so the list
        // takes the merchant from these preferences; that is why merchant 503 gives a different
        // result.
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("SelBSegId", "1").putString("MerchantID", merchantId).putString("SelMerchId", merchantId)
                .putString("SHOPBYMODE", "ShopByMerchant").putBoolean("shopByMerchant", true).commit();
        return intentFor(subCategoryId, subCategoryName);
    }

    private static Intent intentFor(String subCategoryId, String subCategoryName) {
        // Only the subcategory varies between intents, so reopening with intentFor stays with the
        // merchant already chosen in preferences.
        return new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class).putExtra("SubCategoryId", subCategoryId)
                .putExtra("SubCategoryName", subCategoryName).putExtra("CategoryName", "Staples")
                .putExtra("CustomerID", "2001").putExtra("CallType", "SubCategorySearch");
    }

    private static ListView items(ItemListActivity screen) {
        return screen.findViewById(R.id.listview_item_list);
    }

    /**
     * Runs the query with its bound arguments against the local database, closes the cursor and
     * returns the row count.
     */
    private static int count(String query, String... args) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery(query, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Returns one column of the first getCartItems row as text. The cart must not be empty, since
     * getString on a cursor with no row throws.
     */
    private static String cart(String column) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("Select * from getCartItems", null);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    @Test
    public void theItemsComeFromTheServerThenFromTheCacheWithinItsTime() throws Exception {
        final ItemListActivity first = Robolectric.buildActivity(ItemListActivity.class, fromTheSubcategories("501", "112", "Pulses")).setup().get();
        // Merchant 501 has only Toor Dal in subcategory 112, so the wait is for exactly one item.
        AppServer.waitFor(() -> items(first).getAdapter() != null && items(first).getAdapter().getCount() == 1);
        AllCatSubcatItems toorDal = (AllCatSubcatItems) items(first).getAdapter().getItem(0);
        assertEquals("Toor Dal", toorDal.getItemName());
        assertEquals(150.0f, toorDal.getPrice(), 0);
        // The loaded item is also written to the local getAllCatSubItem table under its
        // subcategory and merchant.
        assertEquals(1, count("Select * from getAllCatSubItem where SubCategoryId=? and CustVendorMasterId=?", "112", "501"));
        // ITEM_LOAD_TIME_Merch holds when the list was loaded; the first load must set it.
        final long loaded = app.prefs().getLong("ITEM_LOAD_TIME_Merch", 0);
        assertTrue(loaded > 0);

        // Opened again within 240 minutes: the list is there at once, from the cache.
        ItemListActivity second = Robolectric.buildActivity(ItemListActivity.class, intentFor("112", "Pulses")).create().get();
        // The second screen is only created, with no wait, yet its adapter already has the item,
        // and the load time is unchanged, so the list came from the cache.
        assertEquals("Toor Dal", ((AllCatSubcatItems) items(second).getAdapter().getItem(0)).getItemName());
        assertEquals(loaded, app.prefs().getLong("ITEM_LOAD_TIME_Merch", 0));

        // A cache older than that is loaded again from the server.
        final long stale = loaded - 5 * 60 * 60 * 1000L;
        // Moves the load time back 5 × 60 × 60 × 1000 = 18,000,000 ms, which is five hours and so
        // past the 240-minute window.
        app.prefs().edit().putLong("ITEM_LOAD_TIME_Merch", stale).commit();
        final ItemListActivity third = Robolectric.buildActivity(ItemListActivity.class, intentFor("112", "Pulses")).setup().get();
        // The wait needs a load time more than a minute after stale, which only a fresh load
        // writing the current time gives.
        AppServer.waitFor(() -> app.prefs().getLong("ITEM_LOAD_TIME_Merch", 0) > stale + 60000 && items(third).getAdapter() != null);
        assertEquals(1, items(third).getAdapter().getCount());
    }

    @Test
    public void quantitiesWithinTheLimitsGoToTheCartAfterTheBrandFilterAndTheSearch() throws Exception {
        final ItemListActivity screen = Robolectric.buildActivity(ItemListActivity.class, fromTheSubcategories("501", "112", "Pulses")).setup().get();
        final ListView list = items(screen);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        RecyclerView brands = screen.findViewById(R.id.rvbrand);
        // The first brand holder is created and bound directly, so its view can be clicked without
        // a layout pass.
        RecyclerView.ViewHolder tata = brands.getAdapter().createViewHolder(brands, 0);
        brands.getAdapter().bindViewHolder(tata, 0);
        TextView brand = tata.itemView.findViewById(R.id.txtbrand);
        assertEquals("Tata Sampann", brand.getText().toString());
        brand.performClick();
        // Filtering by Tata Sampann keeps the single item.
        assertEquals(1, list.getAdapter().getCount());

        Toolbar toolbar = screen.findViewById(R.id.toolbar1);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // With submit false, the query filters as the text changes: "moong" matches nothing and
        // "toor" brings the item back.
        search.setQuery("moong", false);
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("toor", false);
        assertEquals(1, list.getAdapter().getCount());

        // Toor Dal is sold from 0.5 to 10 kg.
        View row = list.getAdapter().getView(0, null, list);
        EditText qty = row.findViewById(R.id.edit_itemqty);
        qty.setText("12");
        // 12 is above the maximum of 10, so the field shows the maxordlimit error and the item's
        // stored quantity stays 0.
        assertEquals(screen.getString(R.string.maxordlimit), qty.getError().toString());
        assertEquals(0f, ((AllCatSubcatItems) list.getAdapter().getItem(0)).getEdtQty(), 0);
        qty.setText("2");
        // 2 kg at 150 gives a subtotal of 300.00.
        assertEquals("300.00 ₹", ((TextView) row.findViewById(R.id.txt_subtotal)).getText().toString());
        // A new row of the item keeps its quantity, and binding it throws nothing.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // System.err is swapped for a buffer while the fresh row is bound and restored right
        // after, so a printed NullPointerException can be detected.
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err));
        View fresh = list.getAdapter().getView(0, null, list);
        System.setErr(stderr);
        assertEquals("2", ((EditText) fresh.findViewById(R.id.edit_itemqty)).getText().toString());
        // The buffer's contents serve as the failure message.
        assertFalse(err.toString(), err.toString().contains("NullPointerException"));

        screen.findViewById(R.id.button_continue).performClick();
        // Continue writes one cart line for product 1002 at merchant 501, with quantity 2.0 and
        // amount 2 × 150 = 300.0, and finishes the list.
        assertEquals(1, count("Select * from getCartItems where Product_id=? and MerchantId=?", "1002", "501"));
        assertEquals("2.0", cart("qnty"));
        assertEquals("300.0", cart("Amount"));
        assertTrue(screen.isFinishing());

        // From the cache: another quantity replaces the cart line, and Proceed opens the cart.
        ItemListActivity again = Robolectric.buildActivity(ItemListActivity.class, intentFor("112", "Pulses")).setup().get();
        ListView cached = items(again);
        ((EditText) cached.getAdapter().getView(0, null, cached).findViewById(R.id.edit_itemqty)).setText("0.5");
        // Proceed replaces the earlier line instead of adding a second, so the cart still has one
        // row, now at 0.5, and the multi-merchant cart opens with cType "Normal".
        again.findViewById(R.id.button_chkproceed).performClick();
        assertEquals(1, count("Select * from getCartItems"));
        assertEquals("0.5", cart("qnty"));
        Intent cartScreen = shadowOf(again).getNextStartedActivity();
        assertEquals(CartActivity_MultiMerchant.class.getName(), cartScreen.getComponent().getClassName());
        assertEquals("Normal", cartScreen.getStringExtra("cType"));
    }

    @Test
    public void typingASearchWhileTheItemsLoadWaitsForThem() throws Exception {
        final ItemListActivity screen = Robolectric.buildActivity(ItemListActivity.class, fromTheSubcategories("501", "112", "Pulses")).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar1);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search))).setQuery("toor", false);
        // The query is set before the adapter exists; the load must still finish and show the one
        // matching item.
        AppServer.waitFor(() -> items(screen).getAdapter() != null && items(screen).getAdapter().getCount() == 1);
    }

    @Test
    public void aMerchantWithNothingInTheFamilySaysSoAndTheListCloses() throws Exception {
        // Merchant 503 has nothing in subcategory 112, so a dialog naming the subcategory appears,
        // and its OK button closes the list.
        final ItemListActivity screen = Robolectric.buildActivity(ItemListActivity.class, fromTheSubcategories("503", "112", "Pulses")).setup().get();
        AppServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog soon = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) soon.findViewById(R.id.textMsg)).getText().toString().contains("Pulses"));
        soon.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /** An order Asha placed with Shree Kirana Stores on that day: two lines of Toor Dal and one of rice. */
    private void orderedOn(String soNo, String yyyyMMdd) {
        Order order = new Order();
        // Header, detail and schedule ids all come from the store's nextId.
        order.soHeaderId = app.server.store().nextId();
        order.soNo = soNo;
        // soDate is the given day at 10:30, written as yyyy-MM-ddTHH:mm:ss.
        order.soDate = yyyyMMdd + "T10:30:00";
        order.customerId = "2001";
        order.customerName = "Asha Patil";
        order.customerMobile = "9876500001";
        order.merchantId = "501";
        order.shipToId = "7001";
        // Dal is split over two lines of 2 and 1 kg; the copy test expects them merged into one
        // line of 3 kg worth 450.
        order.lines.add(line(app, "1002", "Toor Dal", 2, 150));
        order.lines.add(line(app, "1002", "Toor Dal", 1, 150));
        order.lines.add(line(app, "1001", "Basmati Rice", 3, 110));
        app.server.store().orders.add(order);
    }

    private static Order.Line line(AppServer app, String itemId, String name, double qty, double rate) {
        Order.Line line = new Order.Line();
        line.soDetailId = app.server.store().nextId();
        line.soScheduleId = app.server.store().nextId();
        line.itemId = itemId;
        line.itemName = name;
        line.uom = "kg";
        line.qty = qty;
        // The original quantity and the MRP are set equal to the quantity and the rate.
        line.orgQty = qty;
        line.rate = rate;
        line.mrp = rate;
        return line;
    }

    /** The item list with the order history brought up to date from the server by the refresh
     *  service the list starts. */
    private ItemListActivity itemListWithHistory() throws Exception {
        ItemListActivity screen = Robolectric.buildActivity(ItemListActivity.class, fromTheSubcategories("501", "112", "Pulses")).setup().get();
        // Only the adapter is awaited here; the refresh service is what fills the history.
        AppServer.waitFor(() -> items(screen).getAdapter() != null);
        // The list starts the refresh service, which Robolectric only records, so
        // OrderHistoryRefreshServiceTest.run executes it until MyOrderHistory has rows.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OrderHistoryRefreshService.class.getName(), refresh.getComponent().getClassName());
        OrderHistoryRefreshServiceTest.run(refresh, () -> count("Select * from MyOrderHistory") > 0);
        return screen;
    }

    private static void pickDate(int year, int month, int day) {
        // The latest dialog is the date picker opened by the select-date button, and its month is
        // zero-based.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's date-set callback before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOrderOfAChosenDayIsCopiedIntoANewList() throws Exception {
        orderedOn("SO-7001", "2024-03-15");
        // Signing in and saving an address here lets the copied order go through checkout at the
        // end.
        app.signIn("2001");
        app.prefs().edit().putString("Address", "Flat 5, Sunshine Society, Kothrud").commit();
        ItemListActivity screen = itemListWithHistory();

        shadowOf(screen).clickMenuItem(R.id.action_selectdate);
        Dialog copy = ShadowDialog.getLatestDialog();
        copy.findViewById(R.id.btn_selectdate).performClick();
        // Month 2 is March, matching the order dated 2024-03-15.
        pickDate(2024, 2, 15);
        // The chosen day is shown on the button as "Mar 15 2024".
        assertEquals("Mar 15 2024", ((TextView) copy.findViewById(R.id.btn_selectdate)).getText().toString());
        // OK lists the orders placed on that day, which here is only SO-7001.
        copy.findViewById(R.id.btnok_copy).performClick();
        ListView orders = copy.findViewById(R.id.sonumbers_list);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("SO-7001", ((AllCatSubcatItems) orders.getAdapter().getItem(0)).getSono());
        // The item list keeps its items.
        assertEquals("Toor Dal", ((AllCatSubcatItems) items(screen).getAdapter().getItem(0)).getItemName());

        // Tapping the order starts ProductList_TabActivity for the same subcategory, with the
        // order's lines as a JSON array in the "user" extra.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        Intent newList = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductList_TabActivity.class.getName(), newList.getComponent().getClassName());
        assertEquals("112", newList.getStringExtra("SubCategoryId"));
        JSONArray lines = new JSONArray(newList.getStringExtra("user"));
        // Three order lines become two: the dal lines merge into 2 + 1 = 3 kg at 150, which is
        // 450.
        assertEquals(2, lines.length());
        for (int i = 0; i < lines.length(); i++) {
            if ("1002".equals(lines.getJSONObject(i).getString("ItemId"))) {
                assertEquals(3.0, lines.getJSONObject(i).getDouble("Qty"), 0);
                assertEquals(450.0, lines.getJSONObject(i).getDouble("TotalAmount"), 0);
            }
        }

        // Asha has seen the rice too, so both items are in the local item cache.
        Robolectric.buildActivity(ItemListActivity.class, intentFor("111", "Rice")).setup();
        AppServer.waitFor(() -> count("Select * from getAllCatSubItem where SubCategoryId=?", "111") > 0);
        ProductList_TabActivity copied = Robolectric.buildActivity(ProductList_TabActivity.class, newList).setup().get();
        copied.findViewById(R.id.btn_productlist_proceed).performClick();
        Intent cartScreen = shadowOf(copied).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cartScreen.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartScreen).setup().get();
        ListView cartLines = cart.findViewById(R.id.listDisplay);
        View dal = cartLines.getAdapter().getView(0, null, cartLines);
        assertEquals("Toor Dal", ((TextView) dal.findViewById(R.id.cartlist_itemname)).getText().toString());
        // The order lines carry no minimum or maximum, so 0.5 and 10 here, and 25 for rice, come
        // from the cached items. Rice is 3 × 110 = 330, and the total is 450 + 330 = 780.
        assertEquals("150.00 ₹", ((TextView) dal.findViewById(R.id.txt_rate)).getText().toString());
        assertEquals("450.00 ₹", ((TextView) dal.findViewById(R.id.cartlist_subtotal)).getText().toString());
        assertEquals("0.5", ((TextView) dal.findViewById(R.id.txtminordqty)).getText().toString());
        assertEquals("10", ((TextView) dal.findViewById(R.id.txtmaxordqty)).getText().toString());
        View rice = cartLines.getAdapter().getView(1, null, cartLines);
        assertEquals("330.00 ₹", ((TextView) rice.findViewById(R.id.cartlist_subtotal)).getText().toString());
        assertEquals("25", ((TextView) rice.findViewById(R.id.txtmaxordqty)).getText().toString());
        assertEquals("780.00 ₹", ((TextView) cart.findViewById(R.id.textview_cart_total_amount)).getText().toString());

        // Checkout places the copied order.
        cart.findViewById(R.id.button_checkout).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        checkout.findViewById(R.id.btn_checkout_placeorder).performClick();
        AppServer.waitFor(checkout::isFinishing);
        // The placed order is the last one in the store: dal at 3 kg comes first, and the amount
        // is 780.
        Order placed = app.server.store().orders.get(app.server.store().orders.size() - 1);
        assertEquals(2, placed.lines.size());
        assertEquals(3.0, placed.lines.get(0).qty, 0);
        assertEquals(780.0, placed.amount(), 0.01);
    }

    @Test
    public void aFutureDayIsRefusedAndADayWithoutOrdersSaysSo() throws Exception {
        orderedOn("SO-7001", "2024-03-15");
        ItemListActivity screen = itemListWithHistory();

        shadowOf(screen).clickMenuItem(R.id.action_selectdate);
        Dialog copy = ShadowDialog.getLatestDialog();
        copy.findViewById(R.id.btn_selectdate).performClick();
        // Month 0 is January, and a day in 2099 lies in the future, so the picker refuses it with
        // a toast.
        pickDate(2099, 0, 1);
        assertEquals(screen.getString(R.string.you_can_not_sel_day), ShadowToast.getTextOfLatestToast());

        // OK then opens a second dialog saying no order was placed, and no activity is started.
        copy.findViewById(R.id.btnok_copy).performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        // Comparing with the copy dialog makes sure the latest dialog is a new one.
        assertNotEquals(copy, none);
        assertTrue(((TextView) none.findViewById(R.id.textMsg)).getText().toString().startsWith(screen.getString(R.string.sorry_no_ord_place)));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void yesterdaysAndLastWeeksOrdersAreOfferedForCopying() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Days are taken from now: 86,400,000 ms is one day, so these are yesterday and seven days
        // back, written as yyyy-MM-dd for orderedOn.
        long now = System.currentTimeMillis();
        orderedOn("SO-YESTERDAY", day.format(new Date(now - 86400000L)));
        orderedOn("SO-LASTWEEK", day.format(new Date(now - 7 * 86400000L)));
        ItemListActivity screen = itemListWithHistory();

        // The yesterday item opens the copy dialog on yesterday's date, and OK lists only
        // SO-YESTERDAY.
        shadowOf(screen).clickMenuItem(R.id.action_yesterdayorder);
        Dialog yesterday = ShadowDialog.getLatestDialog();
        yesterday.findViewById(R.id.btnok_copy).performClick();
        ListView orders = yesterday.findViewById(R.id.sonumbers_list);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("SO-YESTERDAY", ((AllCatSubcatItems) orders.getAdapter().getItem(0)).getSono());

        // The last-same-day item offers the order from seven days back.
        shadowOf(screen).clickMenuItem(R.id.action_lastsamedayorder);
        Dialog lastWeek = ShadowDialog.getLatestDialog();
        lastWeek.findViewById(R.id.btnok_copy).performClick();
        ListView weekOrders = lastWeek.findViewById(R.id.sonumbers_list);
        assertEquals(1, weekOrders.getAdapter().getCount());
        assertEquals("SO-LASTWEEK", ((AllCatSubcatItems) weekOrders.getAdapter().getItem(0)).getSono());
        weekOrders.performItemClick(weekOrders.getAdapter().getView(0, null, weekOrders), 0, 0);
        // Tapping that order starts a new list whose "user" extra parses as a JSON array.
        assertNotNull(new JSONArray(shadowOf(screen).getNextStartedActivity().getStringExtra("user")));
    }
}
