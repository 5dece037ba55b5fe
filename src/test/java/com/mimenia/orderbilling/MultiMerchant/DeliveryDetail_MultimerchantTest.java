/*
 * Signs in a customer with three cart items spread over two merchants and opens the delivery
 * details through the cart's Continue. The tests then check what Place order leaves in the server
 * store and in the local getCartItems and getPlaceOrder tables. Helpers count a table's rows,
 * summarise stored orders as sorted merchant and line-count strings, find an order by merchant and
 * switch the shadow network on or off. Separate tests cover a missing address and the deletion of
 * a cart row whose pack size is null.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.MyOrderHistory;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.receivers.DataSendBroadcastReceiver;
import com.mimenia.orderbilling.services.PlaceOrderService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Order;

/**
 * Placing an order: the multi-merchant cart's Continue opens the delivery
 * details, whose Place order sends one generateorder per merchant of the cart; offline the orders
 * wait in getPlaceOrder until DataSendBroadcastReceiver starts PlaceOrderService.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryDetail_MultimerchantTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * The Robolectric application, used as the context for databases, system services and the
     * started-activity and started-service queues.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void signedInCustomerWithACartOfTwoMerchants() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // The splash runs before sign-in and its started activity is discarded, so later pops see
        // only the screens the tests open.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(application).clearNextStartedActivities();
        app.signIn("2001");
        app.prefs().edit().putString("Address", "Flat 5, Sunshine Society, Kothrud").putString("Latitude", "18.506")
                .putString("Longitude", "73.81").commit();
        // Items 1001 and 1003 belong to merchant 501 and item 1004 to merchant 502, as the order
        // summaries below confirm.
        app.addToCart("1001", 2);   // Shree Kirana Stores
        app.addToCart("1003", 1);   // Shree Kirana Stores
        app.addToCart("1004", 3);   // Annapurna Provisions
    }

    /** The delivery details, as the cart's Continue opens them. */
    private DeliveryDetail_Multimerchant openDeliveryDetails() {
        // The cart is opened with cType Normal, the path whose Continue is under test.
        CartActivity_MultiMerchant cart = Robolectric.buildActivity(CartActivity_MultiMerchant.class,
                new Intent(application, CartActivity_MultiMerchant.class).putExtra("cType", "Normal")).setup().get();
        cart.findViewById(R.id.button_continue).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        // Fails fast if Continue leads anywhere other than the delivery details.
        assertEquals(DeliveryDetail_Multimerchant.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeliveryDetail_Multimerchant.class, next).setup().get();
    }

    private int rows(String table) {
        Cursor c = new DatabaseHelper(application, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("Select * from " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Sorting makes the summary independent of which merchant's request reached the server first,
     * e.g. [501:2 lines, 502:1 lines].
     */
    private List<String> merchantsOrdered() {
        List<String> merchants = new ArrayList<>();
        for (Order o : app.server.store().orders) {
            merchants.add(o.merchantId + ":" + o.lines.size() + " lines");
        }
        java.util.Collections.sort(merchants);
        return merchants;
    }

    /**
     * Returns the first stored order for the merchant id, or null when there is none.
     */
    private Order order(String merchantId) {
        for (Order o : app.server.store().orders) {
            if (o.merchantId.equals(merchantId)) {
                return o;
            }
        }
        return null;
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected installs an available Wi-Fi network info; disconnected sets a null active
        // network, which the screens treat as offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void onlineEachMerchantsOrderReachesTheServerAndTheHistory() throws Exception {
        DeliveryDetail_Multimerchant delivery = openDeliveryDetails();
        delivery.findViewById(R.id.btn_placeorder).performClick();
        // Emptying the cart is the last visible step of placing, so the test waits on it before
        // reading the server store.
        AppServer.waitFor(() -> rows("getCartItems") == 0);

        // Two orders are stored: two lines for 501 (items 1001 and 1003) and one for 502 (item
        // 1004).
        assertEquals("[501:2 lines, 502:1 lines]", merchantsOrdered().toString());
        Order rice = order("501");
        assertEquals("9876500001", rice.customerMobile);
        assertEquals("Booked", rice.status);
        assertEquals(2.0, rice.lines.get(0).qty, 0);
        // Online, nothing is left queued locally.
        assertEquals(0, rows("getPlaceOrder"));
        // After placing, the customer main screen must be started.
        assertEquals(MainActivity.class.getName(), shadowOf(delivery).getNextStartedActivity().getComponent().getClassName());

        MyOrderHistory history = Robolectric.buildActivity(MyOrderHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listview_my_orders_history);
        // The history screen must read both orders back from the server.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void offlineTheOrdersWaitAndGoOutOnceWhenTheNetworkReturns() throws Exception {
        setNetwork(false);
        DeliveryDetail_Multimerchant delivery = openDeliveryDetails();
        delivery.findViewById(R.id.btn_placeorder).performClick();
        // Offline, each merchant's order is queued in getPlaceOrder and the cart is emptied, yet
        // no request reaches the server.
        assertEquals(delivery.getString(R.string.mm_order_queued), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows("getPlaceOrder"));
        assertEquals(0, rows("getCartItems"));
        assertEquals(0, app.server.store().orders.size());

        setNetwork(true);
        // The receiver is called directly with a connectivity broadcast and must start
        // PlaceOrderService; Robolectric only records a started service, so the test creates and
        // runs it by hand.
        new DataSendBroadcastReceiver().onReceive(application, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(PlaceOrderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PlaceOrderService.class, service).create().startCommand(0, 1);
        // The queue empties once the service has sent each order, and the same summary as online
        // shows each merchant's order went out once.
        AppServer.waitFor(() -> rows("getPlaceOrder") == 0);

        assertEquals("[501:2 lines, 502:1 lines]", merchantsOrdered().toString());
        // The quantity of 3 for item 1004 must survive the queue unchanged.
        assertEquals(3.0, order("502").lines.get(0).qty, 0);
    }

    @Test
    public void withoutADeliveryAddressNothingIsPlaced() {
        // An empty address must stop Place order before anything is queued or sent.
        app.prefs().edit().putString("Address", "").commit();
        DeliveryDetail_Multimerchant delivery = openDeliveryDetails();
        delivery.findViewById(R.id.btn_placeorder).performClick();
        assertEquals(delivery.getString(R.string.mm_select_address), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("getPlaceOrder"));
        assertTrue(app.server.store().orders.isEmpty());
    }

    @Test
    public void aCartRowWithoutPackSizeDeletesItsOwnItem() {
        // Clears the pack size of item 1003 in the local cart before the cart screen reads it.
        new DatabaseHelper(application, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase()
                .execSQL("UPDATE getCartItems SET PackOfQty=NULL WHERE Product_id=?", new Object[]{"1003"});
        CartActivity_MultiMerchant cart = Robolectric.buildActivity(CartActivity_MultiMerchant.class,
                new Intent(application, CartActivity_MultiMerchant.class).putExtra("cType", "Normal")).setup().get();
        ListView list = cart.findViewById(R.id.listDisplay);
        int rice = 0, noPack = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String id = ((MyCartBean) list.getAdapter().getItem(i)).getProduct_id();
            rice = id.equals("1001") ? i : rice;
            noPack = id.equals("1003") ? i : noPack;
        }
        // The no-pack row is built by recycling the rice row's view as convertView, so its delete
        // button must act on its own item and not on the item left in the recycled view.
        View row = list.getAdapter().getView(noPack, list.getAdapter().getView(rice, null, list), list);
        row.findViewById(R.id.btn_cart_delete).performClick();

        // Three rows minus the deleted one leave two, and the rice row must still be there.
        assertEquals(2, rows("getCartItems"));
        Cursor c = new DatabaseHelper(application, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("Select * from getCartItems where Product_id=?", new String[]{"1001"});
        assertEquals(1, c.getCount());
        c.close();
    }
}
