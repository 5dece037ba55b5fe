/*
 * Tests of SubCategoryActivity, opened directly with the intent the storefront would send.
 * `fromTheStorefront` puts the signed-in customer, the merchant and the shopping mode into
 * preferences, then builds the intent for one category. In merchant mode, the grid loads the
 * category's subcategories from the server, and a tap opens the merchant's ItemListActivity with
 * the subcategory and category in its extras. In product mode, a category with one subcategory
 * opens the multi-merchant item list at once, and tapping that subcategory again still carries the
 * category name.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.MultiMerchant.ItemListActivity_Multimerchant;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    /**
     * A new AppServer per test supplies the subcategory data and the preferences the helper
     * writes.
     */
    @Rule
    public AppServer app = new AppServer();

    /** The storefront opens a category; byMerchant: Asha shops at Shree Kirana Stores (501). */
    private Intent fromTheStorefront(boolean byMerchant, String categoryId, String categoryName, String subCatCount) {
        // The static app type is set before the splash, so the splash and the screen run in
        // customer mode.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's own start of its next screen is dropped, so getNextStartedActivity later
        // returns only what this screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Both SHOPBYMODE and shopByMerchant are written from the same flag, so the two keys
        // always agree; commit writes synchronously, so the values exist before the activity is
        // built.
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("SelBSegId", "1").putString("MerchantID", "501").putString("SelMerchId", "501")
                .putString("SHOPBYMODE", byMerchant ? "ShopByMerchant" : "ShopBySpeciality")
                .putBoolean("shopByMerchant", byMerchant).commit();
        // SubCatCount is "2" or "1" in these tests; with "1" the product-mode screen starts an
        // item list on its own.
        return new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class).putExtra("CategoryName", categoryName)
                .putExtra("Category_Id", categoryId).putExtra("CustomerID", "2001").putExtra("SubCatCount", subCatCount);
    }

    @Test
    public void theSubcategoriesOfACategoryOpenTheMerchantsItemList() throws Exception {
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, fromTheStorefront(true, "11", "Staples", "2")).setup().get();
        final GridView grid = screen.findViewById(R.id.listview_home_subcategory_list);
        // Category 11 has exactly two subcategories on the server, so the wait holds until both
        // are in the grid.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AllCatSubcatItems pulses = (AllCatSubcatItems) grid.getAdapter().getItem(0);
        assertEquals("Pulses", pulses.getSubCategoryName());
        // The item count comes from the server data: Pulses holds one item.
        assertEquals(1, pulses.getItemcount());
        assertEquals("Rice", ((AllCatSubcatItems) grid.getAdapter().getItem(1)).getSubCategoryName());

        // Position 1 is Rice, the second grid entry.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent items = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        // The extras carry Rice's id 111 along with its name, its category and the fixed CallType.
        assertEquals("111", items.getStringExtra("SubCategoryId"));
        assertEquals("Rice", items.getStringExtra("SubCategoryName"));
        assertEquals("Staples", items.getStringExtra("CategoryName"));
        assertEquals("SubCategorySearch", items.getStringExtra("CallType"));
        // The tapped subcategory's image path is saved in preferences as a full URL, the server's
        // base URL followed by the image path.
        assertEquals(app.server.baseUrl() + "/images/sub_rice.png", app.prefs().getString("SubCatImgPath", ""));
    }

    @Test
    public void aSingleSubcategoryOpensAtOnceAndShoppingByProductTheListAcrossMerchants() throws Exception {
        // Category 12, Snacks, has a single subcategory and is opened in product mode.
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, fromTheStorefront(false, "12", "Snacks", "1")).setup().get();
        final GridView grid = screen.findViewById(R.id.listview_home_subcategory_list);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // No tap has happened, yet a start is already queued: with one subcategory the screen goes
        // straight to the multi-merchant list.
        Intent items = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemListActivity_Multimerchant.class.getName(), items.getComponent().getClassName());
        assertEquals("121", items.getStringExtra("SubCategoryId"));
        assertEquals("Snacks", items.getStringExtra("CategoryName"));
    }

    @Test
    public void theSingleSubcategoryTappedOnReturnOpensWithItsCategory() throws Exception {
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, fromTheStorefront(false, "12", "Snacks", "1")).setup().get();
        final GridView grid = screen.findViewById(R.id.listview_home_subcategory_list);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The automatic start is popped first, so the next read returns only the start caused by
        // the tap.
        shadowOf(screen).getNextStartedActivity();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // A tap on the only subcategory still passes the category name on.
        assertEquals("Snacks", shadowOf(screen).getNextStartedActivity().getStringExtra("CategoryName"));
    }
}
