package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void theSystemSearchOfTheStorefrontFindsItsCategories() throws Exception {
        MainActivity storefront = Robolectric.buildActivity(MainActivity.class,
                MainActivityTest.fromTheMerchantList(app, "1", "501", "Shree Kirana Stores")).setup().get();
        final GridView grid = storefront.findViewById(R.id.gridcategory);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // The storefront's searches go to this screen.
        String searchable = storefront.getPackageManager().getActivityInfo(new ComponentName(storefront, MainActivity.class),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        assertEquals(".customer.CategorySearchActivity", searchable);

        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra(SearchManager.QUERY, "sNa");
        CategorySearchActivity screen = Robolectric.buildActivity(CategorySearchActivity.class, search).setup().get();
        ListView results = screen.findViewById(R.id.listView);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Snacks", ((AllCatSubcatItems) results.getAdapter().getItem(0)).getCategoryName());

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent subcategories = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), subcategories.getComponent().getClassName());
        assertEquals("Snacks", subcategories.getStringExtra("CategoryName"));
        assertEquals("12", subcategories.getStringExtra("Category_Id"));
        assertTrue(screen.isFinishing());
    }
}
