/*
 * Robolectric test of the brand grid for one family: unticking a brand's checkbox marks its item
 * as not sold on the server, without touching its price, range or valid-from. It finds seed item
 * 1001, gives it distinctive range and valid-from values, and opens the grid with intent extras
 * for family 111 (Rice). It then clicks the cell's checkbox and waits for both the server-side
 * flag and the toast before rebuilding the cell.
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
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class MerchBrandActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void aBrandUntickedIsNoLongerSold() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Seed.Item rice = null;
        for (Seed.Item item : app.server.store().seed.items) {
            if (item.id.equals("1001")) {
                rice = item;
            }
        }
        rice.range = 1;
        rice.validFrom = "2099-01-10";
        Intent intent = new Intent().putExtra("subCatId", "111").putExtra("subCatName", "Rice")
                .putExtra("catImgPath", "").putExtra("subCatImgPath", "");
        MerchBrandActivity activity = Robolectric.buildActivity(MerchBrandActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.brandgrid);
        // Exactly one brand cell is expected for family 111.
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("India Gate", ((TextView) cell.findViewById(R.id.textview_category_name)).getText().toString());
        assertTrue(((CheckBox) cell.findViewById(R.id.check_catgry)).isChecked());

        // There is no save button: the click alone sends the change, which is why the test waits
        // on item.notSold.
        cell.findViewById(R.id.check_catgry).performClick();
        // The lambdas below need an effectively final variable, and rice was reassigned in the
        // loop.
        final Seed.Item item = rice;
        AppServer.waitFor(() -> item.notSold);
        AppServer.waitFor(() -> activity.getString(R.string.save_data).equals(ShadowToast.getTextOfLatestToast()));
        // A fresh cell is built from the adapter so that it shows the state after the save.
        View after = grid.getAdapter().getView(0, null, new FrameLayout(activity));
        assertFalse(((CheckBox) after.findViewById(R.id.check_catgry)).isChecked());
        assertEquals(110.0, item.sellingRate, 0);
        assertEquals(1, item.range);
        assertEquals("2099-01-10", item.validFrom);
    }
}
