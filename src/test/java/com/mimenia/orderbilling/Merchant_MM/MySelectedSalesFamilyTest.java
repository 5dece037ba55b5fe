/*
 * Checks that the sales-family screen fills its category grid from the server and that picking a
 * category shows a second grid of its subcategories. Picking a subcategory must then start the
 * item list with its id and name. Two static helpers read an item's name from a grid adapter and
 * simulate a tap by building the row view and passing it to performItemClick.
 */
package com.mimenia.orderbilling.Merchant_MM;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySelectedSalesFamilyTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Casts the adapter item at position to AllCatSubcatItems and returns the category name when
     * the flag is true, else the subcategory name; position must lie within the adapter's count.
     */
    static String name(GridView grid, int position, boolean category) {
        AllCatSubcatItems item = (AllCatSubcatItems) grid.getAdapter().getItem(position);
        return category ? item.getCategoryName() : item.getSubCategoryName();
    }

    /**
     * Builds the row view itself, since the grid is not laid out in the test, then fires the item
     * click with that row, the position and the adapter's item id.
     */
    static void click(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(row, position, grid.getAdapter().getItemId(position));
    }

    @Test
    public void familiesComeFromTheServerAndASubcategoryOpensItsPriceList() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        final MySelectedSalesFamily activity = Robolectric.buildActivity(MySelectedSalesFamily.class).setup().get();
        final GridView cats = (GridView) activity.findViewById(R.id.catgrid);
        // The grid is filled after the server call, so the test waits until exactly two categories
        // are present before reading names.
        AppServer.waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 2);
        assertEquals("Snacks", name(cats, 0, true));
        assertEquals("Staples", name(cats, 1, true));

        // Position 1 is the second category in adapter order; its subcategories are checked with
        // no wait, so the second grid must be filled and shown synchronously by the click.
        click(cats, 1);
        GridView subcats = (GridView) activity.findViewById(R.id.subcatgrid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laysubcat).getVisibility());
        assertEquals(2, subcats.getAdapter().getCount());
        assertEquals("Pulses", name(subcats, 0, false));
        assertEquals("Rice", name(subcats, 1, false));

        // The second subcategory, read as Rice above, must start the item list with id 111.
        click(subcats, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("111", next.getStringExtra("SubCategoryId"));
        assertEquals("Rice", next.getStringExtra("SubCategoryName"));
    }
}
