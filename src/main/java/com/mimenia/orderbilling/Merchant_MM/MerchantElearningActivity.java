/*
 * E-learning videos for merchants, opened from the merchant home and by the "WelcomeMerchant"
 * notification tap. The list of videos (title and address) comes from the server
 * (GetMerchELearning) and is shown with Adapter.ELearningAdapter, whose rows open
 * YouTubeVideoActivity.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.ELearningAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.E_Learning;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;

import java.util.ArrayList;

/**
 * Loads once from onCreate: getFromServer starts a session, GetELearningList fetches and parses
 * the list, and the adapter is set only after a parse succeeds.
 */
public class MerchantElearningActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for toasts and the adapter inside the callbacks and
     * the task.
     */
    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    /**
     * Merchant id from CustVendorMasterId, sent as MerchId.
     */
    String CustomerID = "";
    RecyclerView rvlist;
    TextView txtnodata;
    LinearLayout showdialog;
    /**
     * One list that is cleared and refilled; each successful load puts a new adapter over it.
     */
    ArrayList<E_Learning> e_learningArrayList;
    ELearningAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_elearning);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_elearning) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        getFromServer();
    }

    public void init() {
        parent = this;
        rvlist = (RecyclerView) findViewById(R.id.rvlist);
        rvlist.setLayoutManager(new LinearLayoutManager(this));
        txtnodata = (TextView) findViewById(R.id.txtnodata);
        txtnodata.setVisibility(View.GONE);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        // Static URL fields set from LoginPrefs before the request URL is built from MAIN_URL.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        e_learningArrayList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request runs only from StartSession's callMethod. A failed session hides the spinner and
     * shows the server error, and with no network only a toast appears.
     */
    private void getFromServer() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetELearningList().execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reply: a JSON array of {Tittle, Url}, read into E_Learning with Gson.
     */
    class GetELearningList extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... params) {
            String URL = AnyMartData.MAIN_URL + "GetMerchELearning?MerchId=" + CustomerID;
            // The reply text is checked below against the status words before any parsing.
            response_list = MerchantRequests.get(URL, parent);
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            if (response_list.equalsIgnoreCase("Session Expired") || response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                // No Data shows the empty text and leaves the list and adapter as they were.
                txtnodata.setVisibility(View.VISIBLE);
            } else {
                try {
                    // Parsed before the old list is cleared, so malformed JSON keeps whatever was
                    // loaded. An empty reply makes Gson return null, and addAll then throws into
                    // the same catch.
                    ArrayList<E_Learning> list = new Gson().fromJson(response_list, new TypeToken<ArrayList<E_Learning>>() {
                    }.getType());
                    e_learningArrayList.clear();
                    e_learningArrayList.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty JSON array also reaches this point and shows the no-data text.
                txtnodata.setVisibility(e_learningArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                adapter = new ELearningAdapter(parent, e_learningArrayList);
                rvlist.setAdapter(adapter);
            }
        }
    }
}
