/*
 * Checks the customer home screen of business segments. Online, it loads three segments with image
 * URLs and the banners valid at run time, stores one banner URL in preferences and schedules a
 * repeating reminder service. With the ByMerchant setting, a segment tap stores the segment id,
 * saves two delivery addresses locally and opens merchant selection once. An address can then be
 * picked from a bottom sheet. Offline, nothing is loaded and a toast is shown. The home helper
 * writes a signed-in customer into shared preferences and walks the splash and feature-setting
 * screens to get the real home intent.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.Merchant_MM.Model.Business;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.ReminderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessSegmentListActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The customer Asha (seed user 2001) is logged in and the app starts from its launcher. */
    private Intent home(String featureSetting) {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // AnyMartData.USER_ID is static, so it keeps its value across tests in the same JVM unless
        // reset here before the preferences are written.
        AnyMartData.USER_ID = null;
        // featureSetting is stored as given; the tests pass ByProduct or ByMerchant to choose how
        // a segment tap behaves.
        app.prefs().edit().putString("registration", "done").putString("usertype", "C")
                .putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("FeatureSetting", featureSetting).commit();
        // The splash screen's next intent opens the feature-setting screen, whose own next intent
        // is returned as the home intent.
        Intent settings = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        return shadowOf(Robolectric.buildActivity(FeaturesSettingActivity.class, settings).setup().get()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheSegmentsWithImagesAndTheBannersAndSchedulesTheCartReminder() throws Exception {
        final BusinessSegmentListActivity screen = Robolectric.buildActivity(BusinessSegmentListActivity.class, home("ByProduct")).setup().get();
        final GridView grid = screen.findViewById(R.id.gridbs);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Segments keep server order; the first one's image path is built on the test server's
        // base URL.
        Business dairy = (Business) grid.getAdapter().getItem(0);
        assertEquals("Dairy", dairy.getSegmentDescription());
        assertEquals(app.server.baseUrl() + "/images/seg_dairy.png", dairy.getSegmntImgPath());
        assertEquals("Grocery", ((Business) grid.getAdapter().getItem(1)).getSegmentDescription());

        // Two of the three seed banners are valid today.
        final ViewPager banners = screen.findViewById(R.id.viewPager);
        AppServer.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // BannerList holds a single URL, the dairy banner's, even though two banners are shown.
        assertEquals(app.server.baseUrl() + "/images/banner_dairy.png", app.prefs().getString("BannerList", ""));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        // 15 × 60 × 1000 = 900000 ms, a fifteen-minute repeat.
        assertEquals(15 * 60 * 1000, reminder.getIntervalMs());
        assertTrue(shadowOf(reminder.operation).isService());
        assertEquals(ReminderService.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        // The reminder's PendingIntent must target ReminderService as a service and carry
        // FLAG_IMMUTABLE, tested by masking its flags.
        assertTrue((shadowOf(reminder.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    @Test
    public void byMerchantASegmentLoadsTheAddressesOpensTheMerchantsOnceAndAnAddressIsPicked() throws Exception {
        Intent intent = home("ByMerchant");
        // The starting location for the merchant search; picking an address below must overwrite
        // it.
        app.prefs().edit().putString("Latitude", "18.5060").putString("Longitude", "73.8100").commit();
        final BusinessSegmentListActivity screen = Robolectric.buildActivity(BusinessSegmentListActivity.class, intent).setup().get();
        final GridView grid = screen.findViewById(R.id.gridbs);
        AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // Position 1 and id 1 select the second segment, whose id "1" must be stored as SelBSegId
        // and passed as BSegmentId.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("1", app.prefs().getString("SelBSegId", ""));
        // The addresses arrive asynchronously and are written to ShipToDetails; waiting for both
        // rows keeps the intent and sheet checks from racing the request.
        AppServer.waitFor(() -> count("Select * from ShipToDetails") == 2);
        Intent merchants = shadowOf(screen).getNextStartedActivity();
        assertEquals(MerchantSelectionActivity.class.getName(), merchants.getComponent().getClassName());
        assertEquals("CurrentLocation", merchants.getStringExtra("callFrom"));
        assertEquals("1", merchants.getStringExtra("BSegmentId"));
        assertEquals("5", merchants.getStringExtra("DefDistance"));
        // A second pop returning null shows that merchant selection was started only once.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btndeladdr).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView addresses = sheet.findViewById(R.id.rvlist);
        assertEquals(2, addresses.getAdapter().getItemCount());
        RecyclerView.ViewHolder office = addresses.getAdapter().createViewHolder(addresses, 0);
        // One holder is bound to position 1, the second address, so its select button acts on that
        // address.
        addresses.getAdapter().bindViewHolder(office, 1);
        office.itemView.findViewById(R.id.btnseladdr).performClick();

        // Picking must write the address's ship-to id, its coordinates, a selected flag and the
        // address text to preferences, update the deliver-to label and dismiss the sheet.
        assertEquals("7002", app.prefs().getString("ShipToId", ""));
        // Only the first five characters are compared, so the check does not depend on how many
        // decimals are stored.
        assertEquals("18.53", app.prefs().getString("Latitude", "").substring(0, 5));
        assertTrue(app.prefs().getBoolean("isDelAddrSel", false));
        String office301 = app.prefs().getString("Address", "");
        assertTrue(office301, office301.startsWith("Office 301"));
        assertEquals(screen.getString(R.string.deliverto) + " " + office301, ((TextView) screen.findViewById(R.id.txtdelto)).getText().toString());
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void withoutANetworkNothingIsLoadedAndTheCustomerIsTold() {
        Intent intent = home("ByProduct");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen toasts and stops before setting the grid adapter or
        // storing TodaysDate.
        shadowOf(cm).setActiveNetworkInfo(null);
        BusinessSegmentListActivity screen = Robolectric.buildActivity(BusinessSegmentListActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) screen.findViewById(R.id.gridbs)).getAdapter());
        assertEquals("", app.prefs().getString("TodaysDate", ""));
    }

    /**
     * Runs the query on the app database and returns its row count, closing the cursor after
     * counting.
     */
    private int count(String query) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery(query, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
