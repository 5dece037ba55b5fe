/*
 * Tests the merchant category settings. After signing in as a merchant, the test waits for two
 * categories, unchecks Snacks, opens the Staples subcategories and unchecks Rice, then opens the
 * Rice brands. Last, it checks that MySelectedSalesFamily lists only what remains. Each uncheck is
 * confirmed on the server through active(), which asks the merchant store whether the family for
 * id "501" and a subcategory id is active. The test also waits for the busy view to hide. Helpers
 * from MySelectedSalesFamilyTest read the second screen's grids.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CategorySetting_newTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Builds a fresh cell for the position under a throwaway FrameLayout parent, so its checked
     * state can only come from the adapter's data.
     */
    static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, new FrameLayout(grid.getContext()));
    }

    String active(String subCategoryId) {
        Store store = app.server.store();
        return store.merchant.familyActive(store.seed, "501", subCategoryId);
    }

    @Test
    public void categoriesAndSubcategoriesChosenAreSavedAndFollowedByMySalesFamilies() throws Exception {
        // Here the merchant build is set and the user signed in before the splash runs.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        CategorySetting_new activity = Robolectric.buildActivity(CategorySetting_new.class).setup().get();
        final GridView cats = (GridView) activity.findViewById(R.id.catgrid);
        AppServer.waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 2);
        assertEquals("Snacks", ((AllCatSubcatItems) cats.getAdapter().getItem(0)).getCategoryName());
        assertTrue(((CheckBox) cell(cats, 0).findViewById(R.id.check_catgry)).isChecked());

        // Snacks off: its one family (Biscuits) is no longer sold.
        cell(cats, 0).findViewById(R.id.check_catgry).performClick();
        // Subcategory "121" is expected to turn "N" on the server once Snacks is unchecked.
        AppServer.waitFor(() -> "N".equals(active("121")));
        final View busy = activity.findViewById(R.id.showdialog);
        // The busy view must be hidden before the save toast and the checkbox state are read.
        AppServer.waitFor(() -> busy.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.save_data), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) cell(cats, 0).findViewById(R.id.check_catgry)).isChecked());

        // Staples' logo opens its subcategories; Rice off, then Rice's logo opens its brands.
        cell(cats, 1).findViewById(R.id.imageview_cat_logo).performClick();
        final GridView subcats = (GridView) activity.findViewById(R.id.subcatgrid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laysubcat).getVisibility());
        assertEquals("Rice", ((AllCatSubcatItems) subcats.getAdapter().getItem(1)).getSubCategoryName());
        cell(subcats, 1).findViewById(R.id.check_catgry).performClick();
        AppServer.waitFor(() -> "N".equals(active("111")));
        AppServer.waitFor(() -> busy.getVisibility() == View.GONE);
        assertFalse(((CheckBox) cell(subcats, 1).findViewById(R.id.check_catgry)).isChecked());
        // Pulses, subcategory "112", stays active, so only Rice was turned off.
        assertEquals("Y", active("112"));
        cell(subcats, 1).findViewById(R.id.imageview_cat_logo).performClick();
        // The Rice logo is expected to open MerchBrandActivity with that subcategory's id and
        // name.
        Intent brands = AppServer.next(activity, MerchBrandActivity.class);
        assertEquals("111", brands.getStringExtra("subCatId"));
        assertEquals("Rice", brands.getStringExtra("subCatName"));

        // My sales families now hold Staples with Pulses only.
        MySelectedSalesFamily mine = Robolectric.buildActivity(MySelectedSalesFamily.class).setup().get();
        final GridView myCats = (GridView) mine.findViewById(R.id.catgrid);
        // Only Staples is left, so the test waits for a single category.
        AppServer.waitFor(() -> myCats.getAdapter() != null && myCats.getAdapter().getCount() == 1);
        MySelectedSalesFamilyTest.click(myCats, 0);
        GridView mySubcats = (GridView) mine.findViewById(R.id.subcatgrid);
        assertEquals(1, mySubcats.getAdapter().getCount());
        assertEquals("Pulses", MySelectedSalesFamilyTest.name(mySubcats, 0, false));
    }
}
