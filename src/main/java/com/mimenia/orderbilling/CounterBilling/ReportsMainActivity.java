/*
 * An action-bar screen that places one report fragment into its container and closes itself when
 * the up arrow is pressed. The fragment is added only on a fresh start; after a recreation, the
 * fragment manager puts back the one already there.
 */
package com.mimenia.orderbilling.CounterBilling;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.fragments.CustomerwiseReportsFragment;

/**
 * "Reports" (vendor drawer): hosts the customer-wise receivables report.
 */
public class ReportsMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_main_cb);

        getSupportActionBar().setTitle("Reports");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A saved state means the fragment manager has already restored the fragment, so replacing
        // it again would throw away the restored instance for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.reports_container, new CustomerwiseReportsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled above arrives as android.R.id.home, and finishing returns to
            // whichever screen started this one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
