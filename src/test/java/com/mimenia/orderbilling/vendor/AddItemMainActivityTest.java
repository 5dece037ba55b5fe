/*
 * Drives the vendor's catalogue screen, in which ticks on categories, subcategories and items are
 * sent to the fake server when the add button is pressed. openCatalogue() must run first because
 * it sets the activity and list fields that the other helpers use. vendorItems() reads the
 * server's store for vendor key "501" in stored order. The tests check what is sent, that ticking
 * twice unticks, and that a tick follows the item a reused row shows.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.adapters.SecondLevelAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.MarchantItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class AddItemMainActivityTest {

    @Rule
    public AppServer app = new AppServer();

    private AddItemMainActivity activity;
    private ExpandableListView list;

    @Before
    public void vendorLoggedIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
    }

    private void openCatalogue() throws Exception {
        activity = Robolectric.buildActivity(AddItemMainActivity.class).setup().get();
        list = activity.findViewById(R.id.expandableListView_Parent);
        // The catalogue loads asynchronously, so the wait needs a non-null adapter with at least
        // one group.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0);
    }

    /** The nested list of subcategories and items of catalogue category group g. */
    private SecondLevelAdapter subcategories(int g) {
        // Child 0 of a category group is a nested ExpandableListView built fresh from a null
        // convertView; its adapter holds the subcategories and their items.
        ExpandableListView nested = (ExpandableListView) list.getExpandableListAdapter()
                .getChildView(g, 0, true, null, list);
        return (SecondLevelAdapter) nested.getExpandableListAdapter();
    }

    /**
     * performClick toggles the box, so two ticks leave it unticked.
     */
    private static void tick(View row, int checkBox) {
        ((CheckBox) row.findViewById(checkBox)).performClick();
    }

    private List<String> vendorItems() {
        List<String> ids = new ArrayList<>();
        // Only entries for vendor key "501" are listed, in the order the store holds them.
        for (VendorData.VendorItem v : app.server.store().vendor.items) {
            if (v.vendorKey.equals("501")) {
                ids.add(v.itemId);
            }
        }
        return ids;
    }

    @Test
    public void tickedCategorySubcategoryAndItemAreSentAndTheVendorsItemListFollows() throws Exception {
        openCatalogue();
        // Groups by name: Milk Products, Snacks, Staples (Pulses, Rice), Writing (Notebooks).
        assertEquals("Milk Products", ((AllCatSubcatItems) list.getExpandableListAdapter().getGroup(0)).getCategoryName());
        // Ticking Milk Products, group 0, is what produces category "[21]" below.
        tick(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.chkCat);
        // Subcategory group 0 of Staples is Pulses, sent as "11/112".
        tick(subcategories(2).getGroupView(0, true, null, list), R.id.chk);
        // Child 0 of Writing's first subcategory is the notebook, 1008.
        tick(subcategories(3).getChildView(0, 0, true, null, list), R.id.chk_list);

        activity.findViewById(R.id.addItem).performClick();
        // Three items were already present, and four more are expected: 1006 and 1007 from Milk
        // Products, 1005 from Pulses and 1008.
        AppServer.waitFor(() -> vendorItems().size() == 7);

        // Merchant 501's own 1001-1003, Milk Products' 1006 and 1007, Pulses' 1005, the notebook 1008.
        List<String> items = vendorItems();
        Collections.sort(items);
        assertEquals("[1001, 1002, 1003, 1005, 1006, 1007, 1008]", items.toString());
        assertEquals("[21]", app.server.store().vendor.categories.get("501").toString());
        assertEquals("[11/112]", app.server.store().vendor.subCategories.get("501").toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // MainActivity here resolves to the vendor package's own class, as it is not imported.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The vendor's item list (drawer "Item list") now shows the new categories beside its own.
        Intent itemList = new Intent(activity, AddDiscountAgainstItems.class).putExtra("ItemList", "True");
        AddDiscountAgainstItems screen = Robolectric.buildActivity(AddDiscountAgainstItems.class, itemList).setup().get();
        ExpandableListView groups = screen.findViewById(R.id.expandableListView_Parent);
        AppServer.waitFor(() -> groups.getExpandableListAdapter() != null
                && groups.getExpandableListAdapter().getGroupCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((MarchantItemBean) groups.getExpandableListAdapter().getGroup(i)).getCategoryname());
        }
        assertEquals("[Milk Products, Snacks, Staples, Writing]", names.toString());
    }

    @Test
    public void anUntickedItemIsNotSentAndEachTickedItemIsSentOnce() throws Exception {
        openCatalogue();
        SecondLevelAdapter milk = subcategories(0);
        View tonedMilk = milk.getChildView(0, 0, true, null, list);
        View paneer = milk.getChildView(1, 0, true, null, list);
        // Toned Milk (1006) is ticked once, Paneer (1007) twice and so unticked, and the notebook
        // (1008) once, so only 1006 and 1008 are added.
        tick(tonedMilk, R.id.chk_list);
        tick(paneer, R.id.chk_list);
        tick(paneer, R.id.chk_list);
        View notebook = subcategories(3).getChildView(0, 0, true, null, list);
        tick(notebook, R.id.chk_list);

        activity.findViewById(R.id.addItem).performClick();
        // The screen finishing marks the send as done; the list is then read unsorted, in store
        // order.
        AppServer.waitFor(() -> activity.isFinishing());

        List<String> items = vendorItems();
        // The seed's three items of merchant 501, then the two ticked ones.
        assertEquals("[1001, 1002, 1003, 1006, 1008]", items.toString());
    }

    @Test
    public void aTickOnARecycledItemRowTicksTheItemItNowShows() throws Exception {
        openCatalogue();
        SecondLevelAdapter milk = subcategories(0);
        View row = milk.getChildView(0, 0, true, null, list);
        // The Toned Milk row is reused for Paneer, then ticked.
        milk.getChildView(1, 0, true, row, list);
        tick(row, R.id.chk_list);

        // Freshly built rows show Toned Milk unticked and Paneer ticked, so the tick state follows
        // the item and not the reused view.
        assertEquals(false, ((CheckBox) milk.getChildView(0, 0, true, null, list).findViewById(R.id.chk_list)).isChecked());
        assertEquals(true, ((CheckBox) milk.getChildView(1, 0, true, null, list).findViewById(R.id.chk_list)).isChecked());
    }
}
