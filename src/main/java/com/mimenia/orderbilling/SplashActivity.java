/*
 * Runs once at launch and shows no screen of its own: it seeds missing keys in the "LoginPrefs"
 * preferences from string resources and a database constant, copies the stored values into static
 * fields of AnyMartData, AnyMartDatabaseConstants and AnyMartKukadiAgencyData that other classes
 * read, then starts exactly one next activity, chosen from the saved registration and usertype,
 * and finishes.
 */
package com.mimenia.orderbilling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.utils.Utility;

/**
 * The start of the app. Writes the server settings into "LoginPrefs" when they are absent (every
 * screen reads them; the server's address is the string resource server_url), then opens the home
 * of a saved login's user type, or the account options for a new user.
 */
public class SplashActivity extends AppCompatActivity {

    SharedPreferences sharedpreferences;

    /**
     * GET of url; the reply body, or null when the request fails.
     */
    public static String OpenConnection(String url) {
        return Utility.OpenconnectionOrferbilling(url, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // A server already saved wins over the resource, and the CompanyURL and logo entries below
        // are built from it; for a saved server S, CompanyURL becomes S + "/api/OrderBillingAPI/".
        String server = sharedpreferences.getString("companyurlmain", getString(R.string.server_url));
        String[][] settings = {
                {"companyurlmain", server},
                {"CompanyURL", server + "/api/OrderBillingAPI/"},
                {"companyURL_LOGO", server + "/images/logo.png"},
                {"DatabaseName", AnyMartDatabaseConstants.DATABASE__NAME_URL},
                {"AppEnvMasterId", getString(R.string.app_env_master_id)},
                {"PlantMasterId", getString(R.string.plant_master_id)},
                {"AppCode", getString(R.string.app_code)},
                {"Environment", getString(R.string.environment)},
                {"SHOPCODE", getString(R.string.shop_code)}};
        SharedPreferences.Editor editor = sharedpreferences.edit();
        for (String[] setting : settings) {
            // Only absent keys are written, so values saved earlier are never replaced, even when
            // the resources change.
            if (!sharedpreferences.contains(setting[0])) {
                editor.putString(setting[0], setting[1]);
            }
        }
        // apply() updates the in-memory preferences at once, so the reads just below already see
        // the seeded values.
        editor.apply();
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        // Must follow the CompanyURL assignment above, which it reads.
        AnyMartKukadiAgencyData.URL = AnyMartData.CompanyURL + AnyMartData.ADD_URL;
        AnyMartData.LANGUAGE = sharedpreferences.getString("Language", "");

        // A home screen needs both a registration value of exactly "done" and a usertype of C or V
        // in any case; every other combination, including empty preferences on first run, goes to
        // the account options.
        boolean registered = "done".equals(sharedpreferences.getString("registration", ""));
        String usertype = sharedpreferences.getString("usertype", "");
        Intent intent;
        if (registered && usertype.equalsIgnoreCase("C")) {
            intent = new Intent(this, FeaturesSettingActivity.class);
            intent.putExtra("callFrom", "HomeScreenFirstCall");
        } else if (registered && usertype.equalsIgnoreCase("V")) {
            intent = new Intent(this, Merchant_MainActivity.class);
        } else {
            intent = new Intent(this, ChoseAccOptionActivity.class);
            intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
            intent.putExtra("companyURL_LOGO", sharedpreferences.getString("companyURL_LOGO", ""));
            intent.putExtra("callFrom", "Splash");
        }
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
