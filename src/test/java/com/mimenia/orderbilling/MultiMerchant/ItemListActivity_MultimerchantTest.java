/*
 * Exercises the multi-merchant item list opened from the subcategory grid: items of one
 * subcategory loaded across merchants into the list and into a local table, the row's unit panel
 * and seller link, the copy-order menu entries and search intents. The static fromTheSubcategories
 * seeds the preferences and builds the launch intent; the seller-list and universal-search tests
 * call it too, so changing it changes their setup. Subcategory 111 loads one item and 112 two, and
 * the waits in all these tests depend on those counts.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivity_MultimerchantTest {

    @Rule
    public AppServer app = new AppServer();

    /** Asha shops by product and delivers to her home (ship-to 7001); the subcategory grid opens a family. */
    static Intent fromTheSubcategories(AppServer app, String subCategoryId, String subCategoryName) {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts an activity of its own; clearing that queue keeps it from being read
        // later as the screen's next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // These keys put the customer in by-product shopping, the same SHOPBYMODE value the mode
        // screen writes for by-category, with a customer id, mobile number, segment and ship-to
        // point.
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("SelBSegId", "1").putString("SHOPBYMODE", "ShopBySpeciality").putBoolean("shopByMerchant", false)
                .putString("ShipToId", "7001").commit();
        // CallType SubCategorySearch with SubCategoryId decides which items are fetched; callers
        // pass 111 or 112.
        return new Intent(RuntimeEnvironment.getApplication(), ItemListActivity_Multimerchant.class)
                .putExtra("SubCategoryId", subCategoryId).putExtra("SubCategoryName", subCategoryName)
                .putExtra("CategoryName", "Staples").putExtra("CustomerID", "2001").putExtra("CallType", "SubCategorySearch");
    }

    @Test
    public void anItemOfSeveralMerchantsShowsItsUnitsAndOpensItsSellers() throws Exception {
        ItemListActivity_Multimerchant screen = Robolectric.buildActivity(ItemListActivity_Multimerchant.class,
                fromTheSubcategories(app, "111", "Rice")).setup().get();
        final ListView grid = screen.findViewById(R.id.listview_item_list);
        // Items arrive asynchronously and the adapter is null until then, so both conditions are
        // checked.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        AllCatSubcatItems rice = (AllCatSubcatItems) grid.getAdapter().getItem(0);
        assertEquals("Basmati Rice", rice.getItemName());
        // An item with several units, whose row is expected below to show the expand arrow.
        assertEquals("YES", rice.getMultiUOM());
        // The second seller has no delivery charges: its row keeps its own UPI id.
        Cursor seller = new DatabaseHelper(screen, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("Select FreeAboveAmt, UPIMerch from getAllCatSubItem where CustVendorMasterId=?", new String[]{"502"});
        // Rows are kept per merchant, so merchant 502 has a row of its own with FreeAboveAmt 0 and
        // its own UPI id.
        assertTrue(seller.moveToFirst());
        assertEquals("0", seller.getString(0));
        assertEquals("annapurna@upi", seller.getString(1));

        // getView with no convertView inflates a fresh row whose child views can be clicked
        // directly.
        View row = grid.getAdapter().getView(0, null, grid);
        View arrow = row.findViewById(R.id.expand_arr);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Expanding opens the unit panel on the activity layout, not inside the row; this item
        // lists two units.
        arrow.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_multiuom).getVisibility());
        ListView units = screen.findViewById(R.id.listmultiuom);
        assertEquals(2, units.getAdapter().getCount());

        // Tapping the item name opens its sellers keyed by item master id 1001 and KeyCall
        // Search_ItemId, the same extras the seller-list test builds.
        row.findViewById(R.id.txtitemname).performClick();
        Intent sellers = shadowOf(screen).getNextStartedActivity();
        assertEquals(Multimerchant_ProductListActivity.class.getName(), sellers.getComponent().getClassName());
        assertEquals("1001", sellers.getStringExtra("ItemMasterID"));
        assertEquals("Search_ItemId", sellers.getStringExtra("KeyCall"));
    }

    @Test
    public void theCopyOrderEntriesOfTheMenuOpenTheirDialogs() throws Exception {
        ItemListActivity_Multimerchant screen = Robolectric.buildActivity(ItemListActivity_Multimerchant.class,
                fromTheSubcategories(app, "112", "Pulses")).setup().get();
        final ListView grid = screen.findViewById(R.id.listview_item_list);
        // Pulses load two items; waiting for them ensures the menu acts on a loaded screen.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // clickMenuItem calls the options handler directly; each copy-order entry shows a dialog,
        // recognised by its message or by a view only that dialog has.
        shadowOf(screen).clickMenuItem(R.id.action_yesterdayorder);
        Dialog yesterday = ShadowDialog.getLatestDialog();
        assertTrue(yesterday.isShowing());
        assertEquals(screen.getString(R.string.yestrdayord), ((android.widget.TextView) yesterday.findViewById(R.id.textMsg)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_lastsamedayorder);
        // This dialog is identified by its lastweek_sameday view rather than by its message text.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lastweek_sameday) != null);

        shadowOf(screen).clickMenuItem(R.id.action_selectdate);
        assertEquals(screen.getString(R.string.copy_ord_of_seldate),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString());
    }

    @Test
    public void aSearchThatArrivesShowsTheMatchingItems() throws Exception {
        ActivityController<ItemListActivity_Multimerchant> controller = Robolectric.buildActivity(
                ItemListActivity_Multimerchant.class, fromTheSubcategories(app, "112", "Pulses")).setup();
        final ListView grid = controller.get().findViewById(R.id.listview_item_list);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        String first = ((AllCatSubcatItems) grid.getAdapter().getItem(0)).getItemName();

        // newIntent hands ACTION_SEARCH to the running activity; querying one exact item name
        // narrows the two items to one.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, first));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(first, ((AllCatSubcatItems) grid.getAdapter().getItem(0)).getItemName());
    }
}
