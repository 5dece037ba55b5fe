/*
 * Drives the category search from a merchant storefront: a category is seeded into the fake
 * server's store, the storefront opens in speciality mode, and a search submitted from the toolbar
 * starts CategorySearchActivity. That screen's single result then opens SubCategoryActivity with
 * the category's name and id. Robolectric records started intents instead of launching them, so
 * each next screen is built by hand from the intent the previous one recorded.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void theStorefrontsSearchMenuFindsItsCategories() throws Exception {
        // The category is added to the store before the storefront is built, so it is already
        // there when the grid loads.
        Seed.Category beverages = new Seed.Category();
        beverages.id = "13";
        beverages.segmentId = "1";
        beverages.name = "Beverages";
        app.server.store().seed.categories.add(beverages);
        Intent intent = MainActivityTest.fromTheMerchantList(app, "1", "", "");
        // The shop-by mode is written before the activity is built, so it is in place when setup
        // runs the storefront's lifecycle.
        app.prefs().edit().putString("SHOPBYMODE", "ShopBySpeciality").commit();
        MainActivity storefront = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final GridView grid = storefront.findViewById(R.id.gridcategory);
        // The expected count of three includes the seeded Beverages category; searching before the
        // grid has loaded would race the load.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        Toolbar toolbar = storefront.findViewById(R.id.toolbar1);
        // The SearchView is the action view of the toolbar menu's search item, reached through
        // MenuItemCompat.
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // Passing true submits the query, which is what starts the search screen; "bev" is a
        // prefix of Beverages.
        search.setQuery("bev", true);
        Intent found = shadowOf(storefront).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), found.getComponent().getClassName());
        CategorySearchActivity screen = Robolectric.buildActivity(CategorySearchActivity.class, found).setup().get();
        ListView results = screen.findViewById(R.id.listView);
        // Only one category matches "bev", so the result list holds exactly one row.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Beverages", ((AllCatSubcatItems) results.getAdapter().getItem(0)).getCategoryName());

        // Clicking a freshly inflated row at position 0 fires the list's item listener as a tap
        // would.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent subcategories = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), subcategories.getComponent().getClassName());
        assertEquals("Beverages", subcategories.getStringExtra("CategoryName"));
        assertEquals("13", subcategories.getStringExtra("Category_Id"));
        // The search screen finishes itself once it has started the subcategory screen.
        assertTrue(screen.isFinishing());
    }
}
