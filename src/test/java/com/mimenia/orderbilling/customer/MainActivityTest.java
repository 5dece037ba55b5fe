/*
 * Checks the storefront MainActivity opens for one merchant. fromTheMerchantList runs the splash
 * and writes the preferences and intent extras that a merchant pick leaves behind. Each test then
 * builds MainActivity from that intent and waits for what the server returns. One test follows a
 * category tap to its subcategories; the other starts with a session id of "stale" and a merchant
 * with nothing in the segment.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The merchant list opens the storefront of the merchant Asha picked. */
    static Intent fromTheMerchantList(AppServer app, String segmentId, String merchantId, String merchantName) {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash queues a launch of its own; the started-activity queue is shared across the
        // application, so clearing it keeps that intent out of later getNextStartedActivity reads.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The merchant goes in under both MerchantID and SelMerchId, and shopping by merchant is
        // set both as a string mode and as a boolean.
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("SelBSegId", segmentId).putString("MerchantID", merchantId).putString("SelMerchId", merchantId)
                .putString("MerchantName", merchantName).putString("SHOPBYMODE", "ShopByMerchant")
                .putBoolean("shopByMerchant", true).commit();
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BSegmentCode", "GROC")
                .putExtra("BSegmentId", segmentId).putExtra("SelMerchId", merchantId).putExtra("SelMerchName", merchantName);
    }

    @Test
    public void theMerchantsCategoriesAreShownAndOneOpensItsSubcategories() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, fromTheMerchantList(app, "1", "501", "Shree Kirana Stores")).setup().get();
        // The action bar title is the merchant name passed in.
        assertEquals("Shree Kirana Stores", screen.getSupportActionBar().getTitle().toString());
        final GridView grid = screen.findViewById(R.id.gridcategory);
        // Categories arrive from the server, so the test waits until both of merchant 501's
        // categories are in the grid.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AllCatSubcatItems staples = (AllCatSubcatItems) grid.getAdapter().getItem(0);
        assertEquals("Staples", staples.getCategoryName());
        assertEquals(2, staples.getSubcatcount());
        assertEquals("Snacks", ((AllCatSubcatItems) grid.getAdapter().getItem(1)).getCategoryName());

        // Tapping the first cell, Staples, starts SubCategoryActivity with its name, id "11" and
        // subcategory count "2", all as strings.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent subcategories = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), subcategories.getComponent().getClassName());
        assertEquals("Staples", subcategories.getStringExtra("CategoryName"));
        assertEquals("11", subcategories.getStringExtra("Category_Id"));
        assertEquals("2", subcategories.getStringExtra("SubCatCount"));
        // The tap also stores the category's image URL, built on the test server's base URL, in
        // preferences.
        assertEquals(app.server.baseUrl() + "/images/cat_staples.png", app.prefs().getString("CatImgPath", ""));
    }

    @Test
    public void aStaleSessionIsRenewedAndAShopWithNothingInTheSegmentSaysSo() throws Exception {
        Intent intent = fromTheMerchantList(app, "1", "503", "Gokul Dairy");
        // With a "stale" session id the screen has to get a new one before it can load; the assert
        // below checks that it was replaced.
        AnyMartData.SESSION_ID = "stale";
        AnyMartData.HANDLE = "1";
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final View none = screen.findViewById(R.id.txtnocategory);
        // Merchant 503 has no categories in segment 1, so the screen shows its no-category note;
        // the wait ends once that note is visible.
        AppServer.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(false, "stale".equals(AnyMartData.SESSION_ID));
        // When there is nothing to show, no adapter is set at all.
        assertEquals(null, ((GridView) screen.findViewById(R.id.gridcategory)).getAdapter());
    }
}
