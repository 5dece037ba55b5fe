/*
 * Drives the vendor's item list screen, opened with "ItemList" set to "True", for a signed-in
 * merchant. It checks the two-level grouping of items by category and subcategory, filtering by a
 * search intent, and the empty state when offline with nothing stored. The list loads
 * asynchronously, so each test waits on the adapter before reading it.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.MarchantItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDiscountAgainstItemsTest {

    @Rule
    public AppServer app = new AppServer();

    /** The drawer's "Item list": the list only, no picking. */
    private final Intent itemList = new Intent(RuntimeEnvironment.getApplication(), AddDiscountAgainstItems.class)
            .putExtra("ItemList", "True");

    @Before
    public void vendorLoggedIn() {
        // The flavour is set before the splash runs and the merchant signs in beforehand.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void itemListShowsTheVendorsItemsByCategoryAndSubcategory() throws Exception {
        AddDiscountAgainstItems screen = Robolectric.buildActivity(AddDiscountAgainstItems.class, itemList).setup().get();
        ExpandableListView list = screen.findViewById(R.id.expandableListView_Parent);
        // The adapter is set only after loading, so the wait needs both a non-null adapter and the
        // seed's two categories.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

        ExpandableListAdapter categories = list.getExpandableListAdapter();
        // Categories appear as Snacks then Staples.
        assertEquals("Snacks", ((MarchantItemBean) categories.getGroup(0)).getCategoryname());
        assertEquals("Staples", ((MarchantItemBean) categories.getGroup(1)).getCategoryname());
        // A category's child view is itself an ExpandableListView whose adapter holds that
        // category's subcategories; a null convertView makes the adapter build a fresh one.
        ExpandableListView staples = (ExpandableListView) categories.getChildView(1, 0, true, null, list);
        ExpandableListAdapter subcategories = staples.getExpandableListAdapter();
        assertEquals("Pulses", ((MarchantItemBean) subcategories.getGroup(0)).getSubcategoryname());
        assertEquals("Rice", ((MarchantItemBean) subcategories.getGroup(1)).getSubcategoryname());
        // Child 0 of the Rice subcategory is the row whose item text is checked and then tapped.
        TextView rice = subcategories.getChildView(1, 0, true, null, staples).findViewById(R.id.item);
        assertEquals("Basmati Rice", rice.getText().toString());

        // In the list (not a picker) a tap returns nothing.
        rice.performClick();
        // A tap in list mode must not finish the screen with a result.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSearchShowsTheCategoriesItNames() throws Exception {
        ActivityController<AddDiscountAgainstItems> screen = Robolectric.buildActivity(AddDiscountAgainstItems.class, itemList).setup();
        ExpandableListView list = screen.get().findViewById(R.id.expandableListView_Parent);
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

        // newIntent delivers the search to the running activity; the query "Sta" narrows the two
        // categories to Staples alone.
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Sta"));

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Staples", ((MarchantItemBean) list.getExpandableListAdapter().getGroup(0)).getCategoryname());
    }

    @Test
    public void withoutNetworkAndNothingStoredTheListStaysEmpty() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        AddDiscountAgainstItems screen = Robolectric.buildActivity(AddDiscountAgainstItems.class, itemList).setup().get();
        // Runs queued main-thread work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        ExpandableListView list = screen.findViewById(R.id.expandableListView_Parent);
        // With no network and no stored data, the adapter is never set.
        assertEquals(null, list.getExpandableListAdapter());
    }
}
