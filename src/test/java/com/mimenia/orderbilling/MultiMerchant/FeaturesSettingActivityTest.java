/*
 * Drives the shop-mode choice screen through Robolectric from two entry points: the splash launch
 * of a registered customer and the profile's mode icon. The first test follows the splash's next
 * started intent into the screen, picks shop-by-merchant, checks the three saved preferences and
 * the move to the segment list, then launches again to show that a saved choice makes the screen
 * forward at once and finish. The second test seeds a saved choice, checks its option is
 * highlighted, and switches it to by-category.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeaturesSettingActivityTest {

    /**
     * The rule supplies the app preferences used both for setup and for every assertion about the
     * saved choice.
     */
    @Rule
    public AppServer app = new AppServer();

    /** A logged-in customer starts the app: the launcher opens this screen. */
    private Intent fromLauncher() {
        // The customer build type, a finished registration and user type C are what send the
        // splash to this screen; commit writes the values synchronously, so they are in place
        // before the splash reads them.
        Constants.type = Constants.Type.CustomerAnydukaan;
        app.prefs().edit().putString("registration", "done").putString("usertype", "C").commit();
        // setup runs the splash through create, start and resume, so its routing decision is
        // already made and its started intent can be taken here with its extras.
        return shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
    }

    @Test
    public void theChosenWayToShopIsKeptAndSkippedNextTime() {
        Intent launch = fromLauncher();
        assertEquals("HomeScreenFirstCall", launch.getStringExtra("callFrom"));

        FeaturesSettingActivity first = Robolectric.buildActivity(FeaturesSettingActivity.class, launch).setup().get();
        // Nothing is started yet: with no saved FeatureSetting the screen stays open for the user
        // to choose.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        first.findViewById(R.id.btnshopbymerch).performClick();
        assertEquals("ByMerchant", app.prefs().getString("FeatureSetting", ""));
        assertEquals("ShopByMerch", app.prefs().getString("SHOPBYMODE", ""));
        assertEquals("0", app.prefs().getString("ShopModeSelFirst", ""));
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(BusinessSegmentListActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("HomeScreenFirstCall", home.getStringExtra("callFrom"));
        assertTrue(first.isFinishing());

        // A fresh launcher intent after the choice is saved: this time the screen goes straight to
        // the segment list and finishes.
        FeaturesSettingActivity again = Robolectric.buildActivity(FeaturesSettingActivity.class, fromLauncher()).setup().get();
        assertEquals(BusinessSegmentListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void fromTheProfileTheSavedChoiceIsShownAndCanBeChanged() {
        fromLauncher();
        app.prefs().edit().putString("FeatureSetting", "ByMerchant").putString("SHOPBYMODE", "ShopByMerch").commit();

        // The mode icon of the other screens opens it with callFrom "ProfileActivity".
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), FeaturesSettingActivity.class).putExtra("callFrom", "ProfileActivity");
        FeaturesSettingActivity screen = Robolectric.buildActivity(FeaturesSettingActivity.class, fromProfile).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // The colour resource is resolved to an int so it can be compared with the ColorDrawable
        // background of the saved option's layout.
        int light = screen.getResources().getColor(R.color.btncolorlight);
        assertEquals(light, ((ColorDrawable) screen.findViewById(R.id.rel_lay_merch).getBackground()).getColor());

        // By category maps to FeatureSetting ByProduct and SHOPBYMODE ShopBySpeciality, unlike the
        // by-merchant pair checked in the first test.
        screen.findViewById(R.id.btnshopbycat).performClick();
        assertEquals("ByProduct", app.prefs().getString("FeatureSetting", ""));
        assertEquals("ShopBySpeciality", app.prefs().getString("SHOPBYMODE", ""));
        assertEquals(BusinessSegmentListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
