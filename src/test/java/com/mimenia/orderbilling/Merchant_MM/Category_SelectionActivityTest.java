/*
 * Robolectric test of the merchant category-selection screen, run against the in-process server of
 * the AppServer rule. It signs in, marks one family as not sold in the server store, and opens the
 * screen. It then checks that each group's checkbox is ticked only when all of its families are
 * sold, changes ticks on a group and on a child, saves, and reads the stored flags back from the
 * store. Group and child views are built straight from the adapter with a throwaway FrameLayout as
 * parent.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class Category_SelectionActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void ticksAreSavedForEveryFamily() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Store store = app.server.store();
        store.merchant.setFamilyActive("501", "121", "N");
        final Category_SelectionActivity activity = Robolectric.buildActivity(Category_SelectionActivity.class)
                .setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.explist_category);
        // Loading is asynchronous, so the test waits until the adapter exists and has exactly two
        // groups before it builds any group view.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        FrameLayout parent = new FrameLayout(activity);
        // Staples (both families sold) is ticked; Snacks (Biscuits not sold) is not.
        assertTrue(((CheckBox) adapter.getGroupView(0, true, null, parent).findViewById(R.id.cbMainCategory)).isChecked());
        assertFalse(((CheckBox) adapter.getGroupView(1, true, null, parent).findViewById(R.id.cbMainCategory)).isChecked());

        // Snacks ticked as a whole, Rice unticked alone, then Save.
        adapter.getGroupView(1, true, null, parent).findViewById(R.id.cbMainCategory).performClick();
        // This unticks child 0 of group 0, which is family 111. Group 0 then reads as unticked,
        // because one of its families is no longer sold.
        adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.cbSubCategory).performClick();
        assertFalse(((CheckBox) adapter.getGroupView(0, true, null, parent).findViewById(R.id.cbMainCategory)).isChecked());
        activity.findViewById(R.id.btnsave).performClick();
        // Save closes the screen, so isFinishing marks the point where the toast and the store can
        // be read.
        AppServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.save_data), ShadowToast.getTextOfLatestToast());
        // Expected values: 121 becomes "Y" from ticking the whole Snacks group, 111 becomes "N"
        // from the single untick, and 112 stays "Y" because it was never touched.
        assertEquals("Y", store.merchant.familyActive(store.seed, "501", "121"));
        assertEquals("N", store.merchant.familyActive(store.seed, "501", "111"));
        assertEquals("Y", store.merchant.familyActive(store.seed, "501", "112"));
    }
}
