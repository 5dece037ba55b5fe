/*
 * Drives the merchant home screen. After a merchant sign-in, the intent the splash screen starts
 * is reused to open the home activity, so the home screen gets whatever extras the splash passed.
 * The home screen must show the merchant's name and send each of its twelve buttons to its own
 * screen. The two arrays are paired by index, so they must keep the same length and order.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.CounterBilling.CounterBillingMainActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.vendor.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Merchant_MainActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void homeShowsTheMerchantAndLeadsToEachScreen() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        // The splash screen decides where a signed-in merchant goes; its next started intent is
        // popped and replayed as the home screen's intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        Merchant_MainActivity activity = Robolectric.buildActivity(Merchant_MainActivity.class, home).setup().get();
        assertEquals("Ramesh Shah", ((TextView) activity.findViewById(R.id.txtmerchname)).getText().toString());

        // Paired by index with screens below: a new button needs its target class at the same
        // position.
        int[] buttons = {R.id.btnsalesfamily, R.id.btncatsetting, R.id.btnselectedcat, R.id.btncatselection,
                R.id.btnsoapprove, R.id.btnpackaging, R.id.btnpendingdel, R.id.btndelcharges, R.id.btnelearning,
                R.id.btnattachment, R.id.btncounterbilling, R.id.btnorderbilling};
        Class<?>[] screens = {MySelectedSalesFamily.class, CategorySetting_new.class,
                MerchantSelectedCategoryActivity.class, Category_SelectionActivity.class, SOApproveActivity.class,
                PackagingInvoiceActivity.class, PendingDeliveries.class, DeliveryChargesActivity.class,
                MerchantElearningActivity.class, MerchantAttachmentActivity.class, CounterBillingMainActivity.class,
                MainActivity.class};
        // Each click's intent is popped from the shadow queue right away, so the next pass sees
        // only the intent of its own button.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the vendor MainActivity is checked for the username extra, which must carry the
            // same name shown in the header.
            if (screens[i] == MainActivity.class) {
                assertEquals("Ramesh Shah", next.getStringExtra("username"));
            }
        }
    }
}
