/*
 * Loads a merchant's delivery-charge settings from the server into six input fields and a yes/no
 * delivery choice, then posts edited values back. On create, init reads login and server details
 * from shared preferences, both into fields and into static AnyMartData values that the request
 * URLs are built from. Only when the network is available is a session started, and its success
 * callback runs DownloadGetData to fill the form. Save builds a JSON payload into FinalJson and,
 * after another session start, PostDeliveryCharges sends it. The showdialog layout acts as a busy
 * indicator, shown before each request and hidden when its task finishes.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class DeliveryChargesActivity extends AppCompatActivity {
    /**
     * Each input maps to one payload key: free delivery above amount, free delivery max distance,
     * minimum per kg, minimum per km, express charge and express-within minutes.
     */
    EditText edt_free_delivery, edt_free_distance, edt_delivery_kg, edt_delivery_km, edt_express_amount, edt_express_min;
    /**
     * These hold the text read from the inputs on the last save click and are overwritten on every
     * click.
     */
    String CustomerID,FreeDel, FreeDistance, DelKg, DelKm, ExpAmt, ExpMin;
    Button btn_save;
    /**
     * The save click builds this request body, and PostDeliveryCharges reads it on its background
     * thread, so it must be set before that task runs.
     */
    String FinalJson = "";
    private Toolbar toolbar;
    ProgressHUD progress;
    /**
     * This is the shared preferences file that init reads the logged-in user's data from.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    public String domainname, restoredText, restoredusername, restoredownername, usertype;
    /**
     * This merchant id is read from preferences and sent as MerchId, both in the GET query and in
     * the save payload.
     */
    String CustVendorMasterId;
    SharedPreferences sharedpreferences;
    /**
     * The two checkboxes act as a radio pair; the listeners and the download result always leave
     * exactly one of them checked.
     */
    AppCompatCheckBox btnyes,btnno;
    private JSONObject jsonCharges;
    /**
     * This value is sent as IsDelivery and is always "Y" or "N". It starts at "N" to match btnno
     * being checked in init.
     */
    String isDelivery = "N";
    LinearLayout showdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_charges);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.delcharges) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must run before the network check because it binds showdialog and sets
        // AnyMartData.MAIN_URL, which DownloadGetData builds its URL from.
        init();
        // Without a network the form stays blank and no request is made, but the listeners are
        // still attached below.
        if (NetworkUtils.isNetworkAvailable(DeliveryChargesActivity.this)) {
            showdialog.setVisibility(View.VISIBLE);
            // get session
            new StartSession(DeliveryChargesActivity.this, new CallbackInterface() {
                @Override
                public void callfailMethod(String method) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(DeliveryChargesActivity.this, ""+ getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void callMethod() {
                    new DownloadGetData().execute();
                }
            });

        }
        setListeners();
    }


    // init view and object of the class
    public void init() {
        edt_free_delivery = (EditText) findViewById(R.id.edt_free_delivery);
        edt_free_distance = (EditText) findViewById(R.id.edt_free_distance);
        edt_delivery_kg = (EditText) findViewById(R.id.edt_delivery_kg);
        edt_delivery_km = (EditText) findViewById(R.id.edt_delivery_km);
        edt_express_amount = (EditText) findViewById(R.id.edt_express_amount);
        edt_express_min = (EditText) findViewById(R.id.edt_express_min);
        btn_save = (Button) findViewById(R.id.btn_save);
        showdialog=(LinearLayout) findViewById(R.id.showdialog);
        // Stays hidden until a request starts.
        showdialog.setVisibility(View.GONE);
        btnyes=(AppCompatCheckBox)findViewById(R.id.btnyes);
        btnno=(AppCompatCheckBox)findViewById(R.id.btnno);
        // The default choice is no delivery, matching the initial isDelivery value.
        btnno.setChecked(true);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        domainname = sharedpreferences.getString("companyURL_LOGO", null);
        restoredownername = sharedpreferences.getString("companyURL_LOGO", null);
        // These writes go to static fields, so the values stay set after this activity closes.
        AnyMartData.MAIN_URL=sharedpreferences.getString("CompanyURL",null);
        AnyMartData.CompanyURL=sharedpreferences.getString("companyurlmain",null);
        CustVendorMasterId=sharedpreferences.getString("CustVendorMasterId",null);
        // CustomerID takes the same preference value as CustVendorMasterId.
        CustomerID=sharedpreferences.getString("CustVendorMasterId",null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL=sharedpreferences.getString("DatabaseName",null);
        AnyMartData.LoginId=sharedpreferences.getString("LoginId",null);
        AnyMartData.Password=sharedpreferences.getString("Password",null);

    }

    // initialize listeners
    public void setListeners() {
        // Each click sets both boxes explicitly, so clicking an already checked box leaves it
        // checked instead of clearing it.
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnyes.setChecked(true);
                btnno.setChecked(false);
                isDelivery="Y";
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnyes.setChecked(false);
                btnno.setChecked(true);
                isDelivery="N";
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();

                    // The raw text is sent as typed, without numeric parsing, so a blank field is
                    // sent as an empty string.
                    FreeDel = edt_free_delivery.getText().toString();
                    FreeDistance = edt_free_distance.getText().toString();
                    DelKg = edt_delivery_kg.getText().toString();
                    DelKm = edt_delivery_km.getText().toString();

                    ExpAmt = edt_express_amount.getText().toString();
                    ExpMin = edt_express_min.getText().toString();

                    // When all six fields are blank, nothing is sent. A toast asks for details
                    // only when yes is selected; with no selected, the click does nothing. A
                    // single non-empty field is enough to save, and the others are sent as empty
                    // strings.
                    if (FreeDel.equalsIgnoreCase("") && FreeDistance.equalsIgnoreCase("")
                            && DelKg.equalsIgnoreCase("") && DelKm.equalsIgnoreCase("")
                            && ExpAmt.equalsIgnoreCase("") && ExpMin.equalsIgnoreCase("")) {
                        if(isDelivery.equalsIgnoreCase("Y")) {
                            isDelivery = "Y";
                            Toast.makeText(DeliveryChargesActivity.this, getResources().getString(R.string.please_fill_dtl), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A new object is built on each click, so an earlier payload is never
                        // reused.
                        jsonCharges = new JSONObject();

                        try {

                            jsonCharges.put("MerchId", CustVendorMasterId);
                            jsonCharges.put("FreeAboveAmt", FreeDel);
                            jsonCharges.put("FreeDelyMaxDist", FreeDistance);
                            jsonCharges.put("MinDelyKg", DelKg);
                            jsonCharges.put("MinDelyKm", DelKm);
                            jsonCharges.put("ExprDelyWithinMin", ExpMin);
                            jsonCharges.put("ExpressDelyChg", ExpAmt);
                            jsonCharges.put("IsDelivery", isDelivery);

                            // The resulting shape is
                            // {"DelyData":[{"MerchId":...,"FreeAboveAmt":...,...,"IsDelivery":"Y"}]},
                            // an array with a single element.
                            jsonArray.put(jsonCharges);
                            json.put("DelyData", jsonArray);
                            FinalJson = json.toString();

                            // The send runs only after FinalJson has been assigned on the line
                            // above.
                            sendChargesToServer();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Follows the same path as the download: it checks the network, shows the indicator, starts a
     * session and posts only when the session succeeds. Without a network, the save click gives no
     * feedback.
     */
    private void sendChargesToServer() {

        if (NetworkUtils.isNetworkAvailable(DeliveryChargesActivity.this)) {

            try {
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // get session
            new StartSession(DeliveryChargesActivity.this, new CallbackInterface() {
                @Override
                public void callfailMethod(String method) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(DeliveryChargesActivity.this, ""+ getResources().getString(R.string.unable_save_data), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void callMethod() {
                    new PostDeliveryCharges().execute();
                }
            });
        }
    }

    /**
     * Posts FinalJson to PostDelyChargeData and reports the outcome; on success the activity
     * finishes and returns to the previous screen.
     */
    class PostDeliveryCharges extends AsyncTask<String, Void, String> {

        String response;
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlstring = AnyMartData.MAIN_URL + "PostDelyChargeData";

            try {
                // The regex removes one leading and one trailing double quote if present; a JSON
                // object string starts with a brace, so the body is left as built.
                res = Utility.OpenPostConnection(urlstring, FinalJson.toString().replaceAll("^\"|\"$", ""));
                // A quoted reply such as "Data Not saved" loses its surrounding quotes here, so
                // onPostExecute can compare the bare text.
                response = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", response);
                res = response;
            } catch (Exception e) {
                // Any exception is reported as the literal "error", which onPostExecute treats as
                // a failure.
                response = "error";
                e.printStackTrace();
            }


          return response;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                // Only these two strings count as failure. Any other reply, including an empty
                // one, is treated as saved and closes the screen.
                if(result.equalsIgnoreCase("Data Not saved") || result.equalsIgnoreCase("error")){
                    Toast.makeText(DeliveryChargesActivity.this, ""+ getResources().getString(R.string.unable_save_data), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(DeliveryChargesActivity.this, ""+ getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches this merchant's saved settings and fills the form with them.
     */
    class DownloadGetData extends AsyncTask<String, Void, String> {

        String response;
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlstring = AnyMartData.MAIN_URL + "GetDelyChargeData?MerchId=" + CustVendorMasterId;

            try {
                res = Utility.OpenConnection_placeorder(urlstring, DeliveryChargesActivity.this);
                // Removes every backslash so that an escaped JSON string becomes plain JSON. The
                // substring then drops the first and last characters, the wrapping quotes; for
                // example, a quoted {\"MinDelyKg\":5} becomes {"MinDelyKg":5}.
                response = res.toString().replaceAll("\\\\", "");
                response = response.replaceAll("\\\\\\\\/", "");
                response = response.substring(1, response.length() - 1);
            } catch (Exception e) {

                // If the request throws, response stays null. The JSON parse in onPostExecute then
                // throws and is caught, so the form stays blank.
                e.printStackTrace();
            }
            return  response;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getDouble throws when a key is missing or not numeric. The outer catch then
                // skips every remaining field, while fields already filled keep their values.
                JSONObject jsonObject = new JSONObject(result);

                double minKg = jsonObject.getDouble("MinDelyKg");
                // Shown with two decimals, so 5 appears as 5.00. The cursor is moved to the end so
                // that typing continues after the value.
                edt_delivery_kg.setText(String.format(Locale.US, "%.2f", minKg));
                edt_delivery_kg.setSelection(edt_delivery_kg.getText().toString().length());
                double minKm = jsonObject.getDouble("MinDelyKm");
                edt_delivery_km.setText(String.format(Locale.US, "%.2f", minKm));
                edt_delivery_km.setSelection(edt_delivery_km.getText().toString().length());

                double amt = jsonObject.getDouble("FreeAboveAmt");
                edt_free_delivery.setText(String.format(Locale.US, "%.2f", amt));
                edt_free_delivery.setSelection(edt_free_delivery.getText().toString().length());
                double fredel = jsonObject.getDouble("FreeDelyMaxDist");
                edt_free_distance.setText(String.format(Locale.US, "%.2f", fredel));
                edt_free_distance.setSelection(edt_free_distance.getText().toString().length());

                // Read as a string so that minutes show without decimals; for example, "30.0"
                // becomes "30".
                String expwithin = jsonObject.getString("ExprDelyWithinMin");
                if (expwithin.contains(".0")) {
                    expwithin = expwithin.replaceAll("\\.0+$", "");
                }
                edt_express_min.setText(expwithin);
                edt_express_min.setSelection(edt_express_min.getText().toString().length());


                double chg = jsonObject.getDouble("ExpressDelyChg");
                edt_express_amount.setText(String.format(Locale.US, "%.2f", chg));
                edt_express_amount.setSelection(edt_express_amount.getText().toString().length());
                try {
                    // Any value other than N, in any case, selects yes and is stored as "Y". A
                    // missing key falls back to no through the catch.
                    isDelivery = jsonObject.getString("IsDelivery");
                    if (isDelivery.equalsIgnoreCase("N")) {
                        btnno.setChecked(true);
                        btnyes.setChecked(false);
                        isDelivery = "N";
                    } else {
                        btnno.setChecked(false);
                        btnyes.setChecked(true);
                        isDelivery = "Y";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    isDelivery = "N";
                    btnno.setChecked(true);
                    btnyes.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:

                onBackPressed();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
