/*
 * Checks the cart reminder by running ReminderService for one intent with the cart filled through
 * the fake server. The notification's custom view is inflated to read the count and the item
 * summary it shows, and a second test confirms an empty cart posts nothing.
 */
package com.mimenia.orderbilling.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cart reminder: the alarm the segment list sets runs ReminderService,
 * which posts a notification naming the items left in the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {

    @Rule
    public AppServer app = new AppServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storefrontOpened() {
        // Each test starts from a signed-in customer on the customer flavour, with the splash run
        // first.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.signIn("2001");
        // The storefront opens the helper the reminder reads the cart through.
        MainActivity.databaseHelper = new DatabaseHelper(context, AnyMartDatabaseConstants.DATABASE__NAME_URL);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theCartItemsAreNamedInTheNotification() {
        for (String item : new String[]{"1001", "1002", "1003", "1004"}) {
            // Four distinct items, one of each.
            app.addToCart(item, 1);
        }
        // handleIntent runs the intent service's work on the test thread, so no wait is needed
        // before the assertions.
        Robolectric.buildIntentService(ReminderService.class, new Intent(context, ReminderService.class)).handleIntent();

        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        // Four items are counted, but the summary names only the first three and folds the rest
        // into "and 1 more items", since 4 − 3 = 1.
        assertEquals("4 items in your cart", ((TextView) shown.findViewById(R.id.txt_items)).getText().toString());
        assertEquals("Basmati Rice,Toor Dal,Marie Biscuits and 1 more items are in your cart.",
                ((TextView) shown.findViewById(R.id.items_data)).getText().toString());
    }

    @Test
    public void anEmptyCartPostsNothing() {
        // Nothing was added to the cart, so no notification may be posted.
        Robolectric.buildIntentService(ReminderService.class, new Intent(context, ReminderService.class)).handleIntent();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
