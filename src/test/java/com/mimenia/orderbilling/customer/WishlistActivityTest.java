/*
 * Tests of the cart screen, WishlistActivity, over the getCartItems rows that app.addToCart writes
 * in the set-up: two Basmati Rice at 110 and one Marie Biscuits at 28, for a total of 248. The
 * tests edit a quantity or tap plus or delete inside a row's views. They then check the total text
 * and read the qnty column straight from the table through `qtyInTable`. Other tests cover the
 * per-item maximum, which marks the field and blocks the order, and the plus button on an empty
 * field and at the maximum.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.database.DatabaseHelper;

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

/**
 * The cart: the cart icon of every shopping screen opens WishlistActivity on
 * the getCartItems rows the item lists wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WishlistActivityTest {

    /**
     * A new AppServer per test, so every test starts from the same two-item cart.
     */
    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomerWithACart() {
        // The app mode is static state, so it is set before the splash is built.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's queued start is cleared, so the shop-more and place-order checks see only
        // what the cart starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
        app.addToCart("1001", 2);   // Basmati Rice, 110 a kg, 1..25
        app.addToCart("1003", 1);   // Marie Biscuits, 28, 1..20
    }

    /** The row of the cart list that shows the item. */
    private static View row(ListView list, String itemName) {
        // Idling first lets the list re-lay its children after an edit, delete or refresh, so the
        // search sees the current rows; the match is by name prefix.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cartlist_itemname)).getText().toString().startsWith(itemName)) {
                return row;
            }
        }
        throw new AssertionError(itemName + " is not in the cart list");
    }

    /**
     * Reads the stored quantity as text, such as "4.0", and returns null when the product has no
     * row, which is how a deletion is checked.
     */
    private static String qtyInTable(WishlistActivity cart, String productId) {
        Cursor c = new DatabaseHelper(cart, com.mimenia.orderbilling.data.AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("Select qnty from getCartItems where Product_id=?", new String[]{productId});
        String qty = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return qty;
    }

    @Test
    public void quantitiesChangeTheTotalAnItemIsDeletedAndShoppingGoesOn() {
        WishlistActivity cart = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listDisplay);
        TextView total = cart.findViewById(R.id.textview_cart_total_amount);
        // The total is 2 × 110 + 1 × 28 = 248, shown with two decimals and a trailing rupee sign.
        assertEquals("248.00 \u20b9", total.getText().toString());

        ((EditText) row(list, "Basmati Rice").findViewById(R.id.cartlist_qty)).setText("3");
        // Typing 3 updates the total at once: 3 × 110 + 28 = 358.
        assertEquals("358.00 \u20b9", total.getText().toString());
        row(list, "Basmati Rice").findViewById(R.id.imgplus).performClick();
        // Plus raises the rice to 4: 4 × 110 + 28 = 468, and the table stores 4.0.
        assertEquals("468.00 \u20b9", total.getText().toString());
        assertEquals("4.0", qtyInTable(cart, "1001"));

        row(list, "Marie Biscuits").findViewById(R.id.btndelete).performClick();
        // Deleting removes the row from the table, so the lookup returns null.
        assertEquals(null, qtyInTable(cart, "1003"));
        assertEquals(1, list.getAdapter().getCount());
        // Only the rice is left: 4 × 110 = 440.
        assertEquals("440.00 \u20b9", total.getText().toString());

        cart.findViewById(R.id.btnshopmore).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuantityAboveTheMaximumStopsTheOrder() {
        WishlistActivity cart = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listDisplay);
        EditText qty = row(list, "Basmati Rice").findViewById(R.id.cartlist_qty);
        // 30 is above the rice's maximum of 25, so the field gets an error and the rice drops out
        // of the total, leaving only the biscuits' 28.
        qty.setText("30");
        assertNotNull(qty.getError());
        assertEquals("28.00 \u20b9", ((TextView) cart.findViewById(R.id.textview_cart_total_amount)).getText().toString());

        cart.findViewById(R.id.button_placeorder).performClick();
        // The order is refused with a toast that names the item before the limit message, and no
        // screen is started.
        assertEquals("Basmati Rice : " + cart.getString(R.string.maxordlimit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void plusOnAClearedQuantityCountsItAsNothing() {
        WishlistActivity cart = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listDisplay);
        ((EditText) row(list, "Marie Biscuits").findViewById(R.id.cartlist_qty)).setText("");
        row(list, "Marie Biscuits").findViewById(R.id.imgplus).performClick();
        assertEquals("0.0", qtyInTable(cart, "1003"));
        assertEquals("220.00 \u20b9", ((TextView) cart.findViewById(R.id.textview_cart_total_amount)).getText().toString());
    }

    @Test
    public void plusAtTheMaximumKeepsTheMaximum() {
        WishlistActivity cart = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listDisplay);
        ((EditText) row(list, "Basmati Rice").findViewById(R.id.cartlist_qty)).setText("25");
        row(list, "Basmati Rice").findViewById(R.id.imgplus).performClick();
        assertEquals("25.0", qtyInTable(cart, "1001"));
        assertEquals("2,778.00 \u20b9", ((TextView) cart.findViewById(R.id.textview_cart_total_amount)).getText().toString());
    }
}
