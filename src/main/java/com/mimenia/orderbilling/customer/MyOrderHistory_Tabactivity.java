/*
 * Builds a toolbar with a back arrow and a five-page swipeable pager whose tab strip is generated
 * from the pager's adapter. The adapter's getItem and getPageTitle map the same positions to the
 * same order state, and both send every position from 4 upward to the cancelled case. The count of
 * 5 therefore gives exactly one page per state, indexed 0 to 4.
 */
package com.mimenia.orderbilling.customer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.fragments.ApprovedOrdersFragment;
import com.mimenia.orderbilling.fragments.CancelledOrdersFragment;
import com.mimenia.orderbilling.fragments.DeliveredOrdersFragment;
import com.mimenia.orderbilling.fragments.FullPackedOrdersFragment;
import com.mimenia.orderbilling.fragments.PackagedOrdersFragment;

/**
 * The customer's order history, one tab per state: approved, packaged, fully packed, delivered
 * and cancelled orders. Each tab is the order fragment of that state, which downloads and lists
 * its orders itself. Opened from the storefront, after checkout and by a tap on an order
 * notification.
 */
public class MyOrderHistory_Tabactivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_order_history_tabs);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // Wrapping the title in small tags makes the action bar render it in a reduced text size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.myordhistory) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager_orderhistory);
        tabLayout = (TabLayout) findViewById(R.id.tabs_orderhistory);
        viewPager.setAdapter(new OrderHistoryPagerAdapter(getSupportFragmentManager()));
        // Must follow setAdapter, because the tabs are created from the adapter's getCount and
        // getPageTitle at this point.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whichever activity opened it, rather than navigating
        // to a declared parent.
        finish();
        return true;
    }

    class OrderHistoryPagerAdapter extends FragmentPagerAdapter {

        OrderHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held, so each order fragment is normally created once per pager.
            switch (position) {
                case 0:
                    return new ApprovedOrdersFragment();
                case 1:
                    return new PackagedOrdersFragment();
                case 2:
                    return new FullPackedOrdersFragment();
                case 3:
                    return new DeliveredOrdersFragment();
                default:
                    return new CancelledOrdersFragment();
            }
        }

        /**
         * Must match the number of distinct cases in getItem and getPageTitle, or extra pages
         * would repeat the default Cancelled page.
         */
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Approved";
                case 1:
                    return "Packaged";
                case 2:
                    return "Fully packed";
                case 3:
                    return "Delivered";
                default:
                    return "Cancelled";
            }
        }
    }
}
