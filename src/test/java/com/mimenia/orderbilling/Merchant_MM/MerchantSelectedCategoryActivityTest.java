/*
 * Checks, with Robolectric and the AppServer rule's test server, that the merchant's
 * selected-category screen shows the families left active on the server in an expandable list. It
 * also checks that tapping a subcategory row starts the item list screen with that subcategory's
 * id and name.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantSelectedCategoryActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void soldFamiliesAreListedAndOneOpensItsPriceList() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Done before the activity is built so that the screen's first load already sees this
        // family switched off; the wait for two groups below depends on it.
        app.server.store().merchant.setFamilyActive("501", "112", "N");
        MerchantSelectedCategoryActivity activity = Robolectric.buildActivity(MerchantSelectedCategoryActivity.class)
                .setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.explist_category);
        // The adapter is set only after the server replies, so the test polls for it and for the
        // expected group count instead of reading it right after setup.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A throwaway parent lets getChildView inflate a row with layout params without attaching
        // it to the screen.
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(1, adapter.getChildrenCount(0));
        TextView rice = (TextView) adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.tvSubCategoryName);
        assertEquals("Rice", rice.getText().toString());

        rice.performClick();
        // The tap must lead to MerchantItemListActivity with the subcategory id and name as string
        // extras.
        Intent next = AppServer.next(activity, MerchantItemListActivity.class);
        assertEquals("111", next.getStringExtra("SubCategoryId"));
        assertEquals("Rice", next.getStringExtra("SubCategoryName"));
    }
}
