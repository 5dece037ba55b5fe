/*
 * Drives the vendor's discount screen, which shows the vendor's categories as cards in a
 * RecyclerView. Each test opens the screen, drains the starts the splash left behind and waits for
 * the adapter to fill. It then lays the list out, because view holders exist only after layout.
 * The tests cover the card order, the category id passed on a tap, reuse of stored categories when
 * offline, and loading after an ended session.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddDiscountTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void vendorLoggedIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // vendor.MainActivity, the vendor home, marks the user as a vendor for this call.
        com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData.CUSTOMER_TYPE = "v";
    }

    private AddDiscount open() {
        AddDiscount screen = Robolectric.buildActivity(AddDiscount.class).setup().get();
        // Clears the recorded starts so the later read sees only the card tap's start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
        return screen;
    }

    /** The category cards, laid out as the grid shows them. */
    private static RecyclerView cards(AddDiscount screen) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.card_view);
        // Waits for the asynchronous load before laying out.
        AppServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1000×2000 binds the visible view holders; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_discount_category))
                .getText().toString();
    }

    @Test
    public void vendorsCategoriesAreShownAndOpenTheirProducts() throws Exception {
        AddDiscount screen = open();
        RecyclerView rv = cards(screen);

        assertEquals(2, rv.getAdapter().getItemCount());
        // Cards appear as Staples then Snacks.
        assertEquals("Staples", name(rv, 0));
        assertEquals("Snacks", name(rv, 1));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent products = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), products.getComponent().getClassName());
        // Tapping Snacks passes category "12", which ItemListActivity then stores in
        // AnyMartData.selectedCategoryName.
        assertEquals("12", products.getStringExtra("Category"));
        Robolectric.buildActivity(ItemListActivity.class, products).setup();
        assertEquals("12", AnyMartData.selectedCategoryName);
    }

    @Test
    public void storedCategoriesAreShownWithoutTheNetwork() throws Exception {
        // The first, online open stores the categories that the offline open below must show.
        cards(open());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        RecyclerView rv = cards(open());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Staples", name(rv, 0));
    }

    @Test
    public void expiredSessionIsRenewedAndTheCategoriesRead() throws Exception {
        // Marks the session as ended so the screen has to renew it before the categories can be
        // read.
        AnyMartData.SESSION_ID = "ended";
        AnyMartData.HANDLE = "1";

        RecyclerView rv = cards(open());

        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
