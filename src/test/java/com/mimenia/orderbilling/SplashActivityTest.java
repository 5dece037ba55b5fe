/*
 * Checks where the splash sends each kind of start. A new customer reaches the account options
 * with the server's CompanyURL and a language sheet on top. A customer with saved registration
 * preferences goes through feature settings to the business segment list, and a merchant goes
 * straight to the merchant home. Each test sets Constants.type and commits its preferences before
 * building the splash, because the route depends on them. The local next helper takes the intent a
 * screen started and asserts its target class, and the following screen is built from that intent.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Takes the next queued started intent and asserts its target by class name. If the screen
     * started nothing, intent is null and the call fails.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void newUserSeesAccountOptionsWithTheLanguageSheetFirst() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // An empty language stands for a user who has not chosen one, and that is the case where
        // the language sheet must show first.
        AnyMartData.LANGUAGE = "";
        Intent intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        assertEquals(app.server.baseUrl() + "/api/OrderBillingAPI/", intent.getStringExtra("CompanyURL"));

        Robolectric.buildActivity(ChoseAccOptionActivity.class, intent).setup();
        // The first dialog shown when the options open is the language sheet, recognised by its
        // radio group.
        Dialog sheet = ShadowDialog.getShownDialogs().get(0);
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.radgrp_lang));
    }

    @Test
    public void savedCustomerLoginOpensTheCustomerHome() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // Registration "done", user type C and the ByProduct feature setting are committed
        // together before the splash is built. With them, it skips the account options.
        app.prefs().edit().putString("registration", "done").putString("usertype", "C")
                .putString("FeatureSetting", "ByProduct").commit();
        Intent intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), FeaturesSettingActivity.class);
        Intent home = next(Robolectric.buildActivity(FeaturesSettingActivity.class, intent).setup().get(),
                BusinessSegmentListActivity.class);
        assertNotNull(Robolectric.buildActivity(BusinessSegmentListActivity.class, home).setup().get());
    }

    @Test
    public void savedMerchantLoginOpensTheMerchantHome() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        // User type V with registration done takes the merchant flavour straight to its main
        // screen.
        app.prefs().edit().putString("registration", "done").putString("usertype", "V").commit();
        Intent intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Merchant_MainActivity.class);
        assertNotNull(Robolectric.buildActivity(Merchant_MainActivity.class, intent).setup().get());
    }
}
