/*
 * Checks three things: the cart's total follows edited quantities and deleted lines, checkout
 * sends the edited order to the fake server, and checkout without an address sends nothing. Each
 * test builds the cart from a JSON intent made by line and openCart, finds rows through row, and
 * follows each recorded intent by building the next activity from it. The @Before method must run
 * first. It sets the app type, passes through the splash screen, clears the intents that screen
 * started, and signs the customer in with a saved address.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

/**
 * The copy-order cart and its checkout: ProductList_TabActivity's
 * Proceed opens CartActivity with the order's lines (OrderedItems, PurDigit); its Checkout opens
 * CheckoutActivity, whose Place order sends the order and opens the order history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomer() {
        // Constants.type is static and shared by every screen, so it is set before the splash
        // screen is built.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Clears the activities the splash screen started, so they are not mistaken for the ones
        // the tests look for later.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
        // Checkout needs this saved address; the third test blanks it to reach the refusal path.
        app.prefs().edit().putString("Address", "Flat 5, Sunshine Society, Kothrud").commit();
    }

    /** A line as ProductList_TabActivity hands it on (the keys NonOrdered_Fragment writes). */
    private static JSONObject line(String id, String name, double qty, double rate, double mrp, double max) throws Exception {
        // TotalAmount is qty times rate, so rice gives 2 × 110 = 220 and dal gives 1 × 150 = 150,
        // and the cart opens at 370. MaxOrdQty is the string form of a double, so 25 becomes
        // "25.0".
        return new JSONObject().put("ItemName", name).put("ItemId", id).put("Qty", qty).put("TotalAmount", qty * rate)
                .put("itemmrp", rate).put("custVendorname", "Shree Kirana Stores").put("CustVendorMasterId", "501")
                .put("PurDigit", "1").put("ItemImgPath", "").put("UOMCode", "kg").put("Distance", "0.3")
                .put("Range", "false").put("MinOrdQty", "0.5").put("MaxOrdQty", String.valueOf(max)).put("MRP", mrp)
                .put("OutOfStock", "N");
    }

    private CartActivity openCart() throws Exception {
        // Rice is 2 kg at 110 (MRP 120, max 25) and dal is 1 kg at 150 (MRP 160, max 10).
        JSONArray lines = new JSONArray().put(line("1001", "Basmati Rice", 2, 110, 120, 25))
                .put(line("1002", "Toor Dal", 1, 150, 160, 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("OrderedItems", lines.toString()).putExtra("PurDigit", "1");
        return Robolectric.buildActivity(CartActivity.class, intent).setup().get();
    }

    private static View row(ListView list, String itemName) {
        // Idling the main looper first lets the list attach its rows, since getChildAt only sees
        // rows that are already laid out.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cartlist_itemname)).getText().toString().startsWith(itemName)) {
                return row;
            }
        }
        // A missing item fails the test here instead of returning null to the caller.
        throw new AssertionError(itemName + " is not in the cart list");
    }

    @Test
    public void theEditedCartIsPlacedAtCheckout() throws Exception {
        CartActivity cart = openCart();
        ListView list = cart.findViewById(R.id.listDisplay);
        TextView total = cart.findViewById(R.id.textview_cart_total_amount);
        ((EditText) row(list, "Basmati Rice").findViewById(R.id.cartlist_qty)).setText("3");
        // Rice at 3 × 110 = 330 plus dal at 1 × 150 = 150 gives 480.00, so the total follows the
        // quantity text as it changes.
        assertEquals("480.00 \u20b9", total.getText().toString());
        row(list, "Toor Dal").findViewById(R.id.btndelete).performClick();
        // Lets the delete run on the main looper before the count and the total are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        // Only rice is left, at 3 × 110 = 330.
        assertEquals("330.00 \u20b9", total.getText().toString());

        cart.findViewById(R.id.button_checkout).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        checkout.findViewById(R.id.btn_checkout_placeorder).performClick();
        // The test waits for the screen to finish, which it does after placing the order, before
        // it checks the next screen and the store.
        AppServer.waitFor(checkout::isFinishing);
        assertEquals(MyOrderHistory.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        // Exactly one order is stored. Its merchant is 501, taken from the lines'
        // CustVendorMasterId, and it holds only the edited rice line at quantity 3 and rate 110.
        assertEquals(1, app.server.store().orders.size());
        Order order = app.server.store().orders.get(0);
        assertEquals("501", order.merchantId);
        assertEquals(1, order.lines.size());
        assertEquals("1001", order.lines.get(0).itemId);
        assertEquals(3.0, order.lines.get(0).qty, 0);
        assertEquals(110.0, order.lines.get(0).rate, 0);
    }

    @Test
    public void aQuantityTypedFromItsPointAndRetypedIsTakenInTheTotal() throws Exception {
        CartActivity cart = openCart();
        TextView total = cart.findViewById(R.id.textview_cart_total_amount);
        EditText dal = row(cart.findViewById(R.id.listDisplay), "Toor Dal").findViewById(R.id.cartlist_qty);
        dal.setText(".");
        // A lone "." for dal counts as zero, which leaves only rice: 2 × 110 = 220.
        assertEquals("220.00 \u20b9", total.getText().toString());
        dal.setText("1.5");
        // Replacing the whole text in place, rather than calling setText, must also update the
        // total: rice 220 plus dal 2 × 150 = 300 gives 520.
        dal.getText().replace(0, dal.length(), "2");
        assertEquals("2", dal.getText().toString());
        assertEquals("520.00 \u20b9", total.getText().toString());
    }

    @Test
    public void withoutADeliveryAddressCheckoutPlacesNothing() throws Exception {
        // Blanks the address set in signedInCustomer before the cart is opened.
        app.prefs().edit().putString("Address", "").commit();
        CartActivity cart = openCart();
        cart.findViewById(R.id.button_checkout).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        checkout.findViewById(R.id.btn_checkout_placeorder).performClick();
        // The refusal shows a toast, and the server's order list stays empty.
        assertEquals("Please choose the delivery address", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.store().orders.isEmpty());
    }
}
