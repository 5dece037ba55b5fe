/*
 * Signs in seed customer 2001 and sets the city before each test, then drives the add screen for
 * regular merchants and the screen that lists them. names reads every adapter entry through
 * getView, while row searches the laid-out children so that clicks land on real views. Both accept
 * either row layout's name id. The main flow checks two merchants, follows the add button to the
 * list screen, opens one merchant's details, deletes the other and rebuilds the list to show the
 * removal was kept. A second test starts with a closed session and expects the same offers.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Regular merchants: the add screen lists the merchants of the customer's
 * city whose offers are valid today (getItemWithOffers); the picked ones are kept and listed by
 * RegularMarchantActivity, which shows a merchant's details and removes one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRegularMerchantsTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomerInPune() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's own navigation is dropped, so later getNextStartedActivity calls see only
        // the screens under test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
        // The city is set after sign-in, as the last step before each test builds its screen.
        AnyMartData.CITY = "Pune";
    }

    /** The names the list shows, in order. */
    private static String names(ListView list) {
        // Builds a fresh row for each position with getView, so every entry is read even if it is
        // off screen. Entries are joined with ", " in adapter order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The add screen and the regular list use different row layouts, so whichever name id
            // the row has is used.
            TextView name = row.findViewById(R.id.txt_addmerch_name) != null
                    ? (TextView) row.findViewById(R.id.txt_addmerch_name) : (TextView) row.findViewById(R.id.MarchantName);
            sb.append(sb.length() == 0 ? "" : ", ").append(name.getText());
        }
        return sb.toString();
    }

    private static View row(ListView list, String name) {
        // The looper is idled so the ListView has laid out its children. Only rows currently
        // attached as children are searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.txt_addmerch_name) != null
                    ? (TextView) row.findViewById(R.id.txt_addmerch_name) : (TextView) row.findViewById(R.id.MarchantName);
            if (text.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private AddRegularMerchants openAddScreen() throws Exception {
        AddRegularMerchants add = Robolectric.buildActivity(AddRegularMerchants.class).setup().get();
        ListView list = add.findViewById(R.id.listView_addMerchantlist);
        // The screen is returned only once the offer adapter holds rows, since they arrive from
        // the server.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return add;
    }

    @Test
    public void merchantsWithValidOffersArePickedListedAndRemoved() throws Exception {
        AddRegularMerchants add = openAddScreen();
        ListView offers = add.findViewById(R.id.listView_addMerchantlist);
        // Gokul Dairy's offer ended in 2020; Vidya Stationers is in Bengaluru.
        assertEquals("Shree Kirana Stores, Annapurna Provisions", names(offers));

        // Checking a row's box marks that merchant. The add button then opens the regular list
        // screen with the checked merchants.
        row(offers, "Shree Kirana Stores").findViewById(R.id.chk_addmerch).performClick();
        row(offers, "Annapurna Provisions").findViewById(R.id.chk_addmerch).performClick();
        add.findViewById(R.id.button_add).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(RegularMarchantActivity.class.getName(), next.getComponent().getClassName());

        RegularMarchantActivity regular = Robolectric.buildActivity(RegularMarchantActivity.class, next).setup().get();
        ListView list = regular.findViewById(R.id.regMarchantList);
        assertEquals("Shree Kirana Stores, Annapurna Provisions", names(list));

        // The merchant clicked is second in the list, hence position and id 1. The click opens a
        // details dialog showing its name and mobile.
        list.performItemClick(row(list, "Annapurna Provisions"), 1, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Annapurna Provisions", ((TextView) details.findViewById(R.id.txtmerchantname1)).getText().toString());
        assertEquals("9800000502", ((TextView) details.findViewById(R.id.txtmobile)).getText().toString());

        // The delete icon removes the merchant. A new instance built without an intent lists only
        // the one left, so the removal was stored.
        row(list, "Shree Kirana Stores").findViewById(R.id.imgdelete).performClick();
        RegularMarchantActivity again = Robolectric.buildActivity(RegularMarchantActivity.class).setup().get();
        assertEquals("Annapurna Provisions", names(again.findViewById(R.id.regMarchantList)));
    }

    @Test
    public void anExpiredSessionIsRenewedBeforeTheOffersLoad() throws Exception {
        // Starts with a session id the server does not know, plus a handle. The add screen must
        // still load the same two offers, which requires renewing the session first.
        AnyMartData.SESSION_ID = "closed";
        AnyMartData.HANDLE = "1";
        AddRegularMerchants add = openAddScreen();
        assertEquals("Shree Kirana Stores, Annapurna Provisions", names(add.findViewById(R.id.listView_addMerchantlist)));
    }
}
