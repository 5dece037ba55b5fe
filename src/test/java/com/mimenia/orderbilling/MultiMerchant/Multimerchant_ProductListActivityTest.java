/*
 * Tests the list of sellers for one item across merchants: price, distance and stock per seller,
 * and adding a seller's offer to the local cart. The launch intent reuses the item-list helper's
 * preference setup and carries the extras an item name tap sends. The cart is read straight from
 * the getCartItems table, so the asserts see exactly what the screen wrote. The second test covers
 * the refusals: a quantity over the limit shows a toast, and an out-of-stock seller has its
 * quantity field disabled and its add does nothing.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Multimerchant_ProductListActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** An item row of the multi-merchant list opens the item's sellers. */
    private Intent fromTheItemRow(String itemId, String desc) {
        // Only the helper's preference and splash setup is wanted; the intent it returns is
        // discarded.
        ItemListActivity_MultimerchantTest.fromTheSubcategories(app, "111", "Rice");
        // ItemMasterID and KeyCall match what the item list sends on a name tap; the image path is
        // left empty.
        return new Intent(RuntimeEnvironment.getApplication(), Multimerchant_ProductListActivity.class)
                .putExtra("ItemMasterID", itemId).putExtra("ItemDesc", desc).putExtra("ItemImgPath", "")
                .putExtra("KeyCall", "Search_ItemId");
    }

    /**
     * Opens the database afresh on each call, so each use sees the cart as it is at that moment.
     */
    private static Cursor cart() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("Select * from getCartItems", null);
    }

    @Test
    public void theSellersOfAnItemWithTheirPricesAndStockAndOneGoesToTheCart() throws Exception {
        Multimerchant_ProductListActivity screen = Robolectric.buildActivity(Multimerchant_ProductListActivity.class,
                fromTheItemRow("1001", "Basmati Rice 1 kg")).setup().get();
        final ListView sellers = screen.findViewById(R.id.listview_sellers);
        AppServer.waitFor(() -> sellers.getAdapter() != null && sellers.getAdapter().getCount() == 2);
        AllCatSubcatItems near = (AllCatSubcatItems) sellers.getAdapter().getItem(0);
        AllCatSubcatItems other = (AllCatSubcatItems) sellers.getAdapter().getItem(1);
        // The nearer seller comes first: 0.29 km at 110, then the other at 112.
        assertEquals("Shree Kirana Stores", near.getMerchant_name());
        assertEquals(110f, near.getPrice(), 0);
        assertEquals("0.29", near.getDistance());
        assertEquals("Annapurna Provisions", other.getMerchant_name());
        assertEquals(112f, other.getPrice(), 0);

        // Row 1 is the second seller, whose stock label reads in stock.
        View row = sellers.getAdapter().getView(1, null, sellers);
        assertEquals(screen.getString(R.string.instock), ((TextView) row.findViewById(R.id.txtstock)).getText().toString());
        ((EditText) row.findViewById(R.id.edt_qty)).setText("3");
        // Quantity 3 at 112 gives 336.0; the line is stored under that seller's merchant id 502
        // and its own product id 1004, not item master id 1001.
        row.findViewById(R.id.img_add).performClick();

        Cursor line = cart();
        assertEquals(1, line.getCount());
        line.moveToFirst();
        assertEquals("502", line.getString(line.getColumnIndex("MerchantId")));
        assertEquals("1004", line.getString(line.getColumnIndex("Product_id")));
        assertEquals("3.0", line.getString(line.getColumnIndex("qnty")));
        assertEquals("336.0", line.getString(line.getColumnIndex("Amount")));
        line.close();
        // The cart badge counts lines, so one line shows 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.textview_cart)).getText().toString());

        screen.findViewById(R.id.btn_gocart).performClick();
        Intent cartScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartActivity_MultiMerchant.class.getName(), cartScreen.getComponent().getClassName());
    }

    @Test
    public void aQuantityAboveTheMaximumAndAnItemOutOfStockAreNotAdded() throws Exception {
        Multimerchant_ProductListActivity screen = Robolectric.buildActivity(Multimerchant_ProductListActivity.class,
                fromTheItemRow("1001", "Basmati Rice 1 kg")).setup().get();
        final ListView sellers = screen.findViewById(R.id.listview_sellers);
        AppServer.waitFor(() -> sellers.getAdapter() != null && sellers.getAdapter().getCount() == 2);
        View row = sellers.getAdapter().getView(0, null, sellers);
        ((EditText) row.findViewById(R.id.edt_qty)).setText("30");
        row.findViewById(R.id.img_add).performClick();
        assertEquals(screen.getString(R.string.maxordlimit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart().getCount());

        // Item 1005 has a single seller, which is out of stock.
        Multimerchant_ProductListActivity moong = Robolectric.buildActivity(Multimerchant_ProductListActivity.class,
                fromTheItemRow("1005", "Moong Dal 1 kg")).setup().get();
        final ListView moongSellers = moong.findViewById(R.id.listview_sellers);
        AppServer.waitFor(() -> moongSellers.getAdapter() != null && moongSellers.getAdapter().getCount() == 1);
        View moongRow = moongSellers.getAdapter().getView(0, null, moongSellers);
        assertEquals(moong.getString(R.string.outofstock), ((TextView) moongRow.findViewById(R.id.txtstock)).getText().toString());
        assertFalse(moongRow.findViewById(R.id.edt_qty).isEnabled());
        // Clicking add on that row still leaves the cart empty.
        moongRow.findViewById(R.id.img_add).performClick();
        assertEquals(0, cart().getCount());
    }
}
