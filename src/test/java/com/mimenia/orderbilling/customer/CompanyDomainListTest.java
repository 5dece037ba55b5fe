/*
 * Checks that the company domain list shows each stored URL with its database name, and a single
 * "No data" row when nothing is stored. A row is written straight into the URL store through
 * DatabaseHelper_URLStore before the screen is built. The helper shown renders every adapter row
 * into one string for a single comparison.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The company domain list: the stored company addresses and their databases
 * (table Company_URLs), or a "No data" row.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyDomainListTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void started() {
        // Each test sets the same app type and passes through the splash screen before the list
        // screen is built.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static String shown(CompanyDomainList screen) {
        ListView list = screen.findViewById(R.id.listView_url);
        StringBuilder sb = new StringBuilder();
        // Rows are inflated with getView instead of being read from laid-out children, so rows off
        // screen are counted as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The separator is added only before the second and later rows, so one row gives "url
            // db" and two give "url1 db1; url2 db2".
            sb.append(sb.length() == 0 ? "" : "; ").append(((TextView) row.findViewById(R.id.txt_url)).getText())
                    .append(" ").append(((TextView) row.findViewById(R.id.txt_dbname)).getText());
        }
        // trim drops the trailing space left by a row with an empty database field, so the "No
        // data" row compares as plain "No data".
        return sb.toString().trim();
    }

    @Test
    public void theStoredDomainsAreListed() {
        // The stored URL is built from the fake server's base URL, so the expected text is built
        // the same way.
        new DatabaseHelper_URLStore(RuntimeEnvironment.getApplication()).addURL_old(app.server.baseUrl() + "/api/OrderBillingAPI/",
                "asha", "2001", "OrderBillingDB", "1", "1", "asha@123", "");
        CompanyDomainList screen = Robolectric.buildActivity(CompanyDomainList.class).setup().get();
        // Of the stored values, only the URL and the database name appear in the row.
        assertEquals(app.server.baseUrl() + "/api/OrderBillingAPI/ OrderBillingDB", shown(screen));
    }

    @Test
    public void withNoDomainsTheListSaysSo() {
        CompanyDomainList screen = Robolectric.buildActivity(CompanyDomainList.class).setup().get();
        assertEquals("No data", shown(screen));
    }
}
