/*
 * Tests the universal search reached from the item list's filter icon after the pulses have
 * loaded. Each typed text filters product names and brands into separate views; a product tap
 * opens its sellers, a query with no match shows the no-result text, and a brand logo lists that
 * brand's items.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class SearchUniversalActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void theSearchFindsTheLoadedItemsAndBrands() throws Exception {
        // The pulses were loaded in the list across merchants; its filter icon opens the search.
        ItemListActivity_Multimerchant pulses = Robolectric.buildActivity(ItemListActivity_Multimerchant.class,
                ItemListActivity_MultimerchantTest.fromTheSubcategories(app, "112", "Pulses")).setup().get();
        final ListView grid = pulses.findViewById(R.id.listview_item_list);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The filter icon's intent is passed on unchanged, so the search screen gets whatever
        // extras the list sets.
        pulses.findViewById(R.id.imgfilter).performClick();
        Intent open = shadowOf(pulses).getNextStartedActivity();
        assertEquals(SearchUniversalActivity.class.getName(), open.getComponent().getClassName());

        SearchUniversalActivity screen = Robolectric.buildActivity(SearchUniversalActivity.class, open).setup().get();
        EditText search = screen.findViewById(R.id.edtsearch);
        ListView products = screen.findViewById(R.id.list_products);
        GridView brands = screen.findViewById(R.id.grid_brands);

        // Counts are asserted right after setText, so filtering must happen on each text change
        // without a wait; this query matches two products of one brand.
        search.setText("tata");
        assertEquals(2, products.getAdapter().getCount());
        assertEquals(1, brands.getAdapter().getCount());
        assertEquals("Tata Sampann", ((AllCatSubcatItems) brands.getAdapter().getItem(0)).getBrand());

        // One product matches and no brand does, so the brands heading is hidden.
        search.setText("toor");
        assertEquals(1, products.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_brands).getVisibility());
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent sellers = shadowOf(screen).getNextStartedActivity();
        assertEquals(Multimerchant_ProductListActivity.class.getName(), sellers.getComponent().getClassName());
        // The tapped product's item master id is what the seller list receives.
        assertEquals("1002", sellers.getStringExtra("ItemMasterID"));

        search.setText("xyz");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_noresult).getVisibility());

        // A brand's logo lists that brand's items.
        search.setText("sampann");
        // Clicks the logo inside an inflated brand cell; the brand's two items then show in their
        // own list.
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.imageview_cat_logo).performClick();
        ListView brandItems = screen.findViewById(R.id.list_brand_items);
        assertEquals(View.VISIBLE, brandItems.getVisibility());
        assertEquals(2, brandItems.getAdapter().getCount());
    }
}
