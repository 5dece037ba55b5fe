/*
 * Each creation reads the signed-in vendor's id from "LoginPrefs" into the static userid and sets
 * up an action bar with an Up arrow. It then gives the ViewPager a FragmentPagerAdapter of three
 * pages and links the TabLayout to it. The adapter's position order (0, 1, 2) fixes both which
 * fragment a tab shows and the tab's label. Up closes the screen.
 */
package com.mimenia.orderbilling.vendor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.fragments.ComboOfferFragment;
import com.mimenia.orderbilling.fragments.TradeFragment;
import com.mimenia.orderbilling.fragments.VolumeFragment;

/**
 * "Add Discount": the trade, volume and combo discount screens in three tabs. The fragments read
 * the vendor id from the static userid, and the extras itemid and itemname of this screen's intent
 * (when a caller sends them) preset the item of the trade discount.
 */
public class AddDiscountAgainstItems_Details extends AppCompatActivity {

    /**
     * Static, so the value from the most recent onCreate is seen by every reader, whichever
     * instance set it; it is null when "LoginPrefs" holds no "userid".
     */
    public static String userid;

    SharedPreferences sharedpreferences;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discount_details);

        getSupportActionBar().setTitle("Add Discount");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // This is re-read on every creation, so a later sign-in's id replaces the earlier one
        // here.
        userid = sharedpreferences.getString("userid", null);

        viewPager = (ViewPager) findViewById(R.id.viewpager_discount);
        tabLayout = (TabLayout) findViewById(R.id.tabs_discount);

        // setupWithViewPager builds the tabs from this adapter's getCount and getPageTitle, so the
        // adapter is set first.
        viewPager.setAdapter(new DiscountPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled above only finishes this screen; it does not start a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getItem and getPageTitle must use the same position order, or a tab's label would not match
     * its fragment.
     */
    class DiscountPagerAdapter extends FragmentPagerAdapter {

        DiscountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TradeFragment();
                case 1:
                    return new VolumeFragment();
                // This covers position 2; getCount keeps positions below 3.
                default:
                    return new ComboOfferFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Trade";
                case 1:
                    return "Volume";
                default:
                    return "Combo Offer";
            }
        }
    }
}
