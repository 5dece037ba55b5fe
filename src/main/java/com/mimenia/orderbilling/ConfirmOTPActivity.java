/*
 * Checks the one-time password typed on this screen against the code held in
 * AnyMartData.OTP_INPUT, then registers the device and loads order-permission settings before
 * moving the user on. A match on the Verify button saves the result and opens a session through
 * StartSession. DeviceRegistration then calls getRegisterDevice, and a "true" reply starts
 * GetModuleSetupValues, whose parser stores three permission values and picks the next screen from
 * CUSTVENDTYPE and callFrom. The resend link runs GetGenerateNewOTP, which replaces OTP_INPUT so
 * later checks compare against the new code. The tasks share the static AnyMartData values, the
 * "LoginPrefs" preferences, the res scratch field and the showdialog loader, and a session must
 * exist before any request is built.
 */
package com.mimenia.orderbilling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.MultiMerchant.DeliveryDetail_Multimerchant;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.data.AnyMartStringConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfirmOTPActivity extends AppCompatActivity {
    /**
     * callFrom starts as "" and, for the ORDERBILLING module, is replaced in onCreate by the
     * intent's callFrom extra; the navigation branches compare it with "MainCall" and
     * "CheckoutScreen". res is reused as scratch text by every network task, and resultOTP
     * receives the code split out of an OTP reply.
     */
    String otp, otpfrommsg, OTP, OwnerName, username, userid, userLocation, usertype, loginID = null, res = "", resultOTP = null, callFrom = "", image_URL, appNotifyCode = "";
    String AppName = "ORDERBILLING";
    /**
     * The three setup ids are sent together in one getModuleSetupValue request, and
     * parseJson_modulesetup matches each returned ModuleSetupId against them to choose which group
     * of AnyMartData permission fields to fill.
     */
    String apprPermSetupId = "AllowOrdApprStatusPer_OB", delvPermSetupId = "AllowOrdDelvStatusPer_OB", recvPermSetupId = "AllowOrdRecStatusPer_OB";
    private String UserLoginID, Mobileno, json;
    boolean OTPVerifyStatus;
    /**
     * Public and static, so the reference outlives a single activity instance; onDestroy nulls it
     * only while it still points at this instance's own field view, so a reference set by another
     * instance is left in place.
     */
    public static EditText editTextOTP;
    EditText edtotp1, edtotp2, edtotp3, edtotp4;
    private Button buttonVerify;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preference file that every read and write in this activity uses, including the
     * OTP, mobile number, company URL and registration flags.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    SharedPreferences pref;
    private String edt1, edt2, edt3, edt4;
    private Context parent;
    private TextView textresendotp, txtchangelanguage, txtloader;
    TextView mobile;
    ProgressHUD progress;
    ImageView actionBarImage;
    Toolbar toolbar;
    FirebaseAnalytics firebaseAnalytics;
    DatabaseHelper databaseHelper;
    DatabaseHelper_URLStore dbstore_url;
    /**
     * Inline loader panel: initViews hides it, the verify path and some tasks show it with
     * txtloader text, and each task's onPostExecute hides it again.
     */
    LinearLayout showdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_otp_1);
        // Recording starts with the key from string resources before the window and toolbar are
        // set up.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // Both branches apply the same primary colour; Window.setStatusBarColor exists from
        // Lollipop onward, so on older versions the status bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(ConfirmOTPActivity.this);

        Toolbar toolbar;
        getSupportActionBar();
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is wrapped in a small HTML tag and passed through Html.fromHtml so it renders
        // in a reduced text size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.otpverify) + "</small>"));
        // initViews must run before setListeners, because the listeners use buttonVerify,
        // txtchangelanguage, textresendotp and showdialog, which only initViews assigns.
        initViews();
        setListeners();

        Log.e("MODULE", AnyMartData.MODULE);

        // For this module the intent extras override values read in initViews; for example, OTP
        // and Mobileno are replaced by the extras even though initViews filled them from
        // AnyMartData and preferences.
        if (AnyMartData.MODULE.equals("ORDERBILLING")) {
            Intent intent = getIntent();
            callFrom = intent.getStringExtra("callFrom");
            usertype = intent.getStringExtra("usertype");
            userLocation = intent.getStringExtra("location");
            userid = intent.getStringExtra("userid");
            OTP = intent.getStringExtra("otp");
            username = intent.getStringExtra("username");
            Mobileno = intent.getStringExtra("Mobileno");
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // MAIN_URL is the base of every request URL built in the tasks below; VerifyOTP writes
            // the same "CompanyURL" key back after a successful check.
            AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
            AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
            AnyMartData.CUSTVENDTYPE = sharedpreferences.getString("CUSTVENDTYPE", null);
            AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice", "");
            // initViews has already created databaseHelper with whatever this field held before
            // this line; VerifyOTP.parseJson builds a fresh helper from the value set here.
            AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
            AnyMartData.USER_ID = sharedpreferences.getString("CustVendorMasterId", null);
        }

        // --------------------set OTP by Auto ---------------
        if (otp != null && otpfrommsg != null) {
            // Reached when a saved "otp" preference exists, because otpfrommsg is read with a
            // default of "" in initViews; the saved code then becomes the comparison value and the
            // field is prefilled with the message text.
            AnyMartData.OTP_INPUT = otp;
            editTextOTP.setText("" + otpfrommsg);
        }
    }

    @Override
    protected void onDestroy() {
        // Compares references, not contents, so the static field is cleared only when it holds the
        // view from this instance's layout.
        if (editTextOTP == findViewById(R.id.edittext_otp)) {
            editTextOTP = null;
        }
        super.onDestroy();
    }

    /**
     * Caches views and loads login state from preferences; it also sets the static MOBILE and
     * USER_ID values that later request URLs and the verify log rely on.
     */
    private void initViews() {
        parent = this;
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        otp = sharedpreferences.getString("otp", null);
        buttonVerify = (Button) findViewById(R.id.button_confirm_otp_verify);
        editTextOTP = (EditText) findViewById(R.id.edittext_otp);
        textresendotp = (TextView) findViewById(R.id.textresendotp);
        txtchangelanguage = (TextView) findViewById(R.id.txtchangelanguage);
        txtloader = (TextView) findViewById(R.id.txtloader);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        mobile = (TextView) findViewById(R.id.mobile);
        // Takes the current static code first; onCreate may then overwrite OTP with the intent's
        // "otp" extra.
        OTP = AnyMartData.OTP_INPUT;
        otpfrommsg = sharedpreferences.getString("otpfrommsg", "");
        Mobileno = sharedpreferences.getString("Mobileno", "");
        UserLoginID = sharedpreferences.getString("loginID", "");
        image_URL = sharedpreferences.getString("logopath", null);
        AnyMartData.USER_ID = sharedpreferences.getString("CustVendorMasterId", null);
        mobile.setText(Mobileno);
        // AnyMartData.MOBILE is the number sent by GetGenerateNewOTP, GenerateOTPAPI and
        // VerifyOTP, so it is set here before any of them can run.
        AnyMartData.MOBILE = Mobileno;
        databaseHelper = new DatabaseHelper(ConfirmOTPActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        dbstore_url = new DatabaseHelper_URLStore(parent);
    }

    private void setListeners() {
        txtchangelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogueBox();
            }
        });
        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.equalsIgnoreCase(null) is always false, so only an empty field takes this
                // branch; it records a failed status in preferences without showing any message.
                if (editTextOTP.getText().toString().equalsIgnoreCase("") || editTextOTP.getText().toString().equalsIgnoreCase(null)) {
                    OTPVerifyStatus = false;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("OTPVerifyStatus", false);
                    editor.commit();
                } else if (editTextOTP.getText().toString().trim().equals(AnyMartData.OTP_INPUT)) {
                    // A trimmed exact match is required, so a typed " 4821 " matches a stored
                    // "4821"; if OTP_INPUT is null, equals returns false and input falls through
                    // to the branches below.
                    Log.d("test", "Mobile no : " + AnyMartData.MOBILE);
                    OTPVerifyStatus = true;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("OTPVerifyStatus", true);
                    editor.commit();
                    // Only the ORDERBILLING module continues to session and device registration;
                    // other modules just keep the saved verify flag.
                    if (AnyMartData.MODULE.equalsIgnoreCase("ORDERBILLING")) {
                        if (NetworkUtils.isNetworkAvailable(ConfirmOTPActivity.this)) {
                            try {
                                showdialog.setVisibility(View.VISIBLE);
                                txtloader.setText(getResources().getString(R.string.verifying_otp));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // StartSession calls callMethod once a session is available; the app
                            // code sent with the device registration comes from Constants.type,
                            // and stays at its previous value, initially "", when neither customer
                            // nor merchant type matches.
                            new StartSession(ConfirmOTPActivity.this, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    if(Constants.type == Constants.Type.CustomerAnydukaan){
                                        appNotifyCode = "OrdBill";
                                    } else if(Constants.type == Constants.Type.MerchantAnydukaan){
                                        appNotifyCode = "OrdBill_Merch";
                                    }
                                    new DeviceRegistration().execute();
                                }

                                @Override
                                public void callfailMethod(String msg) {
                                    // A failed session start hides the loader and shows the server
                                    // error, leaving the entered code in place for another try.
                                    showdialog.setVisibility(View.GONE);
                                    Toast.makeText(ConfirmOTPActivity.this, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Toast.makeText(ConfirmOTPActivity.this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (editTextOTP.getText().toString().trim().length() == 0) {
                    // Reached only when the text is non-empty but all whitespace, such as "  "; it
                    // succeeds only if OTP_INPUT equals that same untrimmed text, and otherwise
                    // asks the user to enter the OTP.
                    if (editTextOTP.getText().toString().equals(AnyMartData.OTP_INPUT)) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("registration", "done");
                        editor.commit();

                        if (callFrom.equalsIgnoreCase("MainCall")) {
                            Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                            intent.putExtra("callFrom", "HomeScreenFirstCall");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(parent, "" + getResources().getString(R.string.enterotp), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-blank code that does not match marks registration as not done, shows
                    // the OTP error dialog and clears the field for retyping.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("registration", "notdone");
                    editor.commit();
                    Utilities.showMessageDialog(parent, AnyMartStringConstants.TITLE_OTP_ERROR, AnyMartStringConstants.MSG_OTP_ERROR);
                    editTextOTP.setText("");
                }
            }
        });

        textresendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend needs both the session id and handle; when either is missing a session
                // is opened first, and a failed session start does nothing.
                if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                    new StartSession(ConfirmOTPActivity.this.parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetGenerateNewOTP().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                } else {
                    new GetGenerateNewOTP().execute();
                }
            }
        });
    }

    /**
     * Sends the handler, session id and both mobile numbers to PetroAuthentication; a successful
     * reply is parsed into the local user tables, the identity is saved to preferences and the
     * next screen is chosen by module.
     */
    class VerifyOTP extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.verifying_otp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The session values are read when the task runs, so StartSession must have filled
            // SESSION_ID and HANDLE before execute is called.
            String URL = AnyMartData.MAIN_URL + "PetroAuthentication?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&CustMobile=" + AnyMartData.REG_MOBILE + "&UserMobile=" + AnyMartData.MOBILE;
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int resLength = res.getBytes().length;

                // The reply is unwrapped in two steps: backslashes are removed, then one leading
                // and one trailing quote. For example, the raw text "[{\"a\":1}]" with its quotes
                // becomes [{"a":1}], which JSONArray can parse.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (final Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // On expiry a new session is opened and a new task instance runs, since an AsyncTask
            // instance can execute only once; without a network nothing happens and the loader
            // stays hidden.
            if (responseString.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new VerifyOTP().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                // Any other reply is treated as the user JSON. A body that is not a JSON array is
                // only logged by parseJson, and the preferences below are still written from
                // whatever the fields already hold.
                json = responseString;
                parseJson(json);
                // These keys are the ones initViews and onCreate read back on the next start, so
                // the verified number, code, company URL and registration flag persist across
                // launches.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("otp", AnyMartData.OTP_INPUT);
                editor.putString("Mobileno", AnyMartData.MOBILE);
                editor.putString("OwnerName", OwnerName);
                editor.putString("usertype", AnyMartData.CUSTVENDTYPE);
                editor.putString("userid", AnyMartData.USER_ID);
                editor.putString("cvid", AnyMartData.CV_ID);
                editor.putString("username", username);
                editor.putString("CompanyURL", AnyMartData.MAIN_URL);
                editor.putString("registration", "done");
                editor.commit();

                // PETRO always moves to the customer main screen; ORDERBILLING moves on only when
                // opened with callFrom "MainCall", otherwise the user stays here.
                if (AnyMartData.MODULE.equalsIgnoreCase("PETRO")) {
                    Intent intent = new Intent(ConfirmOTPActivity.this, MainActivity.class);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                } else if (AnyMartData.MODULE.equalsIgnoreCase("ORDERBILLING")) {
                    if (callFrom.equalsIgnoreCase("MainCall")) {
                        Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                        intent.putExtra("callFrom", "HomeScreenFirstCall");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        startActivity(intent);
                        finish();
                    }
                }
            }


        }

        /**
         * Every array element clears the User table and inserts one row into both databases, and
         * it overwrites USER_ID, CV_ID, username and OwnerName, so with several elements these end
         * up holding the last one; an empty array changes nothing.
         */
        protected void parseJson(String jsonString) {
            try {
                JSONArray jsonarray = new JSONArray(jsonString);

                for (int i = 0; i < jsonarray.length(); i++) {

                    // getString throws JSONException when a key is missing, which stops the loop
                    // at that element; earlier elements stay stored.
                    String CustVendorCode = jsonarray.getJSONObject(i).getString("CustVendorCode");
                    String custvendormasterid = jsonarray.getJSONObject(i).getString("custvendormasterid");
                    String CustVendorName = jsonarray.getJSONObject(i).getString("custvendorname");
                    String BQM_BanquetClientId = jsonarray.getJSONObject(i).getString("BQM_BanquetClientId");
                    String ContPerName = jsonarray.getJSONObject(i).getString("ContPerName");
                    String ContactNo = jsonarray.getJSONObject(i).getString("ContactNo");
                    String Designation = jsonarray.getJSONObject(i).getString("Designation");
                    databaseHelper = new DatabaseHelper(ConfirmOTPActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
                    Utilities.clearTable(parent, "User");

                    databaseHelper.addUser(CustVendorCode, CustVendorName, "", AnyMartData.REG_MOBILE, "", "", "", "", AnyMartData.CUSTVENDTYPE, "", "", "", "", "", "", "", custvendormasterid, BQM_BanquetClientId, ContPerName, ContactNo, Designation);
                    dbstore_url.addUser(CustVendorCode, CustVendorName, "", AnyMartData.REG_MOBILE, "", "", "", "", AnyMartData.CUSTVENDTYPE, "", "", "", "", "", "", "", custvendormasterid, BQM_BanquetClientId, ContPerName, ContactNo, Designation);
                    username = ContPerName;
                    // USER_ID takes the vendor code here, while CV_ID takes the master id that
                    // initViews otherwise loads into USER_ID from preferences.
                    AnyMartData.USER_ID = CustVendorCode;
                    AnyMartData.CV_ID = custvendormasterid;
                    OwnerName = CustVendorName;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a fresh code for AnyMartData.MOBILE; on success the code replaces OTP_INPUT, so the
     * Verify button then compares against the new value.
     */
    class GetGenerateNewOTP extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        String responseString = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The loader is hidden rather than shown, so a resend runs without the progress
                // panel.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... Strings) {
            String URL = AnyMartData.MAIN_URL + "GetGenerateNewOTP?MobNo=" + AnyMartData.MOBILE + "&AppName=AnyDukaan";
            URL.replaceAll(" ", "");
            try {
                // The reply goes through the same backslash and quote unwrapping as VerifyOTP, and
                // any failure becomes "error".
                res = Utility.OpenconnectionOrferbilling(URL, parent);

                int resLength = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {


                // On expiry a session is reopened and a new instance runs; without a network the
                // request is simply dropped.
                if (responseString.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetGenerateNewOTP().execute();
                            }

                            @Override
                            public void callfailMethod(String msg) {

                            }
                        });
                    }
                } else if (responseString.equalsIgnoreCase("error")) {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                } else {
                    String[] str;
                    String[] str1;
                    String result1;

                    // Response format: "<otp>#<rest>"
                    if (responseString.contains("#")) {
                        // Only the piece before the first '#' is kept, so "5173#ok" sets OTP_INPUT
                        // to "5173". A reply without '#' leaves the code unchanged. String.split
                        // drops trailing empty pieces, so "5173#" yields one element, str[1]
                        // throws before OTP_INPUT is assigned, and the outer catch only logs it.
                        str = responseString.split("#");
                        resultOTP = str[0];
                        result1 = str[1];
                        str1 = str[1].split("#");
                        AnyMartData.OTP_INPUT = resultOTP;
                        result1 = AnyMartData.OTP_INPUT;
                    }
                    // Only a fixed message is logged, not the code itself.
                    Log.d("test", "OTP received");
                    Log.e("RegResponse", "OTP received");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests a first code for the mobile number and login id. "User Not Found" opens a session
     * and falls back to GetGenerateNewOTP, which sends no login id, while "Session Expired" reruns
     * this same task after a new session.
     */
    class GenerateOTPAPI extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String URL = AnyMartData.MAIN_URL + "GetGenerateOTP?MobNo=" + AnyMartData.MOBILE + "&UserLoginId=" + UserLoginID + "&AppName=AnyMart";
            URL.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);

                int resLength = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseString.equalsIgnoreCase("User Not Found")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetGenerateNewOTP().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GenerateOTPAPI().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                String[] str;
                String[] str1;
                String result1;

                // Same '#' split as the resend task: the leading piece becomes OTP_INPUT, and a
                // reply without '#' leaves it unchanged.
                if (responseString.contains("#")) {
                    str = responseString.split("#");
                    resultOTP = str[0];
                    result1 = str[1];
                    str1 = str[1].split("#");
                    AnyMartData.OTP_INPUT = resultOTP;
                    result1 = AnyMartData.OTP_INPUT;
                }

                Log.d("test", "OTP received");
                Log.e("RegResponse", "OTP received");

            }
        }
    }

    /**
     * Shows a language bottom sheet that cannot be dismissed by back or outside touch, so it
     * closes only when a language is picked. Each choice sets the locale and rebuilds the
     * activity.
     */
    public void openDialogueBox() {
        final BottomSheetDialog btmsheetdialog;
        btmsheetdialog = new BottomSheetDialog(parent);
        btmsheetdialog.setContentView(getLayoutInflater().inflate(R.layout.dialogue_select_language, null));
        btmsheetdialog.show();
        btmsheetdialog.setCancelable(false);
        btmsheetdialog.setCanceledOnTouchOutside(false);
        final RadioGroup group = (RadioGroup) btmsheetdialog.findViewById(R.id.radgrp_lang);
        final RadioButton radbtnhindi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnhindi);
        final RadioButton radbtnenglish = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnenglish);
        final RadioButton radbtnmarathi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnmarathi);

        radbtnhindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each listener sets its own button and clears the other two by hand, so
                    // exactly one of the three stays checked.
                    radbtnhindi.setChecked(true);
                    radbtnenglish.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("hi", ConfirmOTPActivity.this);
                    // recreate() rebuilds the activity so every string reloads in the new locale;
                    // onCreate then reads preferences and the intent again, and the old instance's
                    // onDestroy clears editTextOTP only if it still holds its own view.
                    recreate();
                    btmsheetdialog.dismiss();
                }
            }
        });

        radbtnenglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnenglish.setChecked(true);
                    radbtnhindi.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    // "en" selects English; the Hindi and Marathi buttons use the standard codes
                    // "hi" and "mr".
                    Utility.setLocale("en", ConfirmOTPActivity.this);
                    recreate();
                    btmsheetdialog.dismiss();
                }
            }
        });
        radbtnmarathi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnmarathi.setChecked(true);
                    radbtnhindi.setChecked(false);
                    radbtnenglish.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("mr", ConfirmOTPActivity.this);
                    recreate();
                    btmsheetdialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks whether received-order confirmation may be allowed. Either answer stores the choice in
     * the static flags and the "Permission_confirmation" preference, then applies the same
     * "MainCall" navigation.
     */
    public void Received_Confirmation_permission() {
        // Show confirmation dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml("Do you want to allow <b>Received Order</b> confirmation permissions for this application?"));
        builder.setCancelable(false);

        // The counter is set before the dialog appears, so it reads 1 even while the question is
        // still unanswered.
        AnyMartData.Permission_Flag_cnt = 1;
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AnyMartData.Permission_Flag = "Allow";
                AnyMartData.Permission_Flag_cnt = 1;
                AnyMartData.perflag = true;

                // The saved "Allow" string is what later reads of "Permission_confirmation" see;
                // perflag holds the same choice as a boolean for the current run.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Permission_confirmation", "Allow");
                editor.commit();

                Toast.makeText(parent, "" + getResources().getString(R.string.perm_msg_grant), Toast.LENGTH_LONG).show();

                if (callFrom.equalsIgnoreCase("MainCall")) {
                    Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                    intent.putExtra("callFrom", "HomeScreenFirstCall");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                }
            }
        });
        builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnyMartData.Permission_Flag = "Deny";
                AnyMartData.Permission_Flag_cnt = 1;
                AnyMartData.perflag = false;


                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Permission_confirmation", "Deny");
                editor.commit();
                Toast.makeText(parent, "" + getResources().getString(R.string.perm_msg_denied), Toast.LENGTH_LONG).show();

                if (callFrom.equalsIgnoreCase("MainCall")) {
                    Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                    intent.putExtra("callFrom", "HomeScreenFirstCall");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                }
            }
        });

        builder.show();
    }

    /**
     * Fetches the three order-permission settings in one call, then hands them to
     * parseJson_modulesetup, which also performs the final navigation.
     */
    public class GetModuleSetupValues extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null, resp_permissions = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The id list is sent as quoted, comma-separated values, so the query ends with
            // ModuleSetUpId=
            // 'AllowOrdApprStatusPer_OB','AllowOrdDelvStatusPer_OB','AllowOrdRecStatusPer_OB'.
            String Zurl = AnyMartData.MAIN_URL + "getModuleSetupValue?ModuleSetUpId= '" + apprPermSetupId + "','" + delvPermSetupId + "','" + recvPermSetupId + "'";
            Zurl.replaceAll(" ", "");

            try {
                res = Utility.OpenconnectionOrferbilling(Zurl, parent);
                int resLength = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                resp_permissions = responseString.replaceAll("\\\\", "");
                System.out.println("rsep = " + resp_permissions);
            } catch (NullPointerException e) {
                resp_permissions = "empty";
                e.printStackTrace();
            } catch (Exception e) {
                resp_permissions = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Expiry reopens a session and reruns the task. "empty" takes no action, so the user
            // stays on this screen. "error" shows a toast. Any other text is parsed as the
            // settings array.
            if (resp_permissions.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetModuleSetupValues().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }
            } else if (resp_permissions.equalsIgnoreCase("empty")) {

            } else if (resp_permissions.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                json = resp_permissions;
                parseJson_modulesetup(json);

            }

        }
    }

    /**
     * Matches each returned ModuleSetupId case-insensitively against the three ids and copies its
     * description, display value and setup value into the matching AnyMartData group; ids that
     * match none are ignored.
     */
    protected void parseJson_modulesetup(String jsonString) {
        try {
            JSONArray jsonarray = new JSONArray(jsonString);

            for (int i = 0; i < jsonarray.length(); i++) {
                String moduleSetupId = jsonarray.getJSONObject(i).getString("ModuleSetupId");
                String moduleSetupDesc = jsonarray.getJSONObject(i).getString("ModuleSetupDesc");
                String moduleDisplayValue = jsonarray.getJSONObject(i).getString("ModuleDisplayValue");
                String moduleSetupValue = jsonarray.getJSONObject(i).getString("ModuleSetupValue");

                if (moduleSetupId.equalsIgnoreCase(apprPermSetupId)) {
                    AnyMartData.Appr_Perm_desc_id = moduleSetupId;
                    AnyMartData.Appr_Perm_desc = moduleSetupDesc;
                    AnyMartData.Appr_Perm_setupvalue = moduleSetupValue;
                    AnyMartData.Appr_Perm_dispvalue = moduleDisplayValue;
                } else if (moduleSetupId.equalsIgnoreCase(delvPermSetupId)) {
                    AnyMartData.Del_Perm_desc_id = moduleSetupId;
                    AnyMartData.Del_Perm_desc = moduleSetupDesc;
                    AnyMartData.Del_Perm_setupvalue = moduleSetupValue;
                    AnyMartData.Del_Perm_dispvalue = moduleDisplayValue;
                } else if (moduleSetupId.equalsIgnoreCase(recvPermSetupId)) {
                    AnyMartData.Recv_Perm_desc_id = moduleSetupId;
                    AnyMartData.Recv_Perm_desc = moduleSetupDesc;
                    AnyMartData.Recv_Perm_setupvalue = moduleSetupValue;
                    AnyMartData.Recv_Perm_dispvalue = moduleDisplayValue;

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These preferences are written even when parsing failed, using whatever the static values
        // held before; a null value passed to putString removes that key.
        SharedPreferences.Editor editor1 = sharedpreferences.edit();
        editor1.putString("Permission_confirmation_Appr", AnyMartData.Appr_Perm_setupvalue);
        editor1.putString("Permission_confirmation_Delv", AnyMartData.Del_Perm_setupvalue);
        editor1.putString("Permission_confirmation_Recv", AnyMartData.Recv_Perm_setupvalue);
        editor1.commit();

        try {
            // Vendors go to the merchant home. Customers go to the feature settings for "MainCall"
            // or any unknown caller, or to delivery details for "CheckoutScreen". Any other type
            // stays here, and a null CUSTVENDTYPE throws inside the try and is only logged.
            if (AnyMartData.CUSTVENDTYPE.equalsIgnoreCase("V") || AnyMartData.CUSTVENDTYPE.equalsIgnoreCase("v")) {
                Intent intent = new Intent(ConfirmOTPActivity.this, Merchant_MainActivity.class);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (AnyMartData.CUSTVENDTYPE.equalsIgnoreCase("C") || AnyMartData.CUSTVENDTYPE.equalsIgnoreCase("c")) {
                if (callFrom.equalsIgnoreCase("MainCall")) {
                    Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                    intent.putExtra("callFrom", "HomeScreenFirstCall");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                } else if (callFrom.equalsIgnoreCase("CheckoutScreen")) {
                    Intent intent = new Intent(ConfirmOTPActivity.this, DeliveryDetail_Multimerchant.class);
                    intent.putExtra("callFrom", "CheckoutScreen");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ConfirmOTPActivity.this, FeaturesSettingActivity.class);
                    intent.putExtra("callFrom", "HomeScreenFirstCall");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the stored device token against the customer id and app code for the current
     * session. "true" marks registration done, confirms the OTP and starts GetModuleSetupValues,
     * while any other reply shows the server error.
     */
    class DeviceRegistration extends AsyncTask<String, Void, String>
            implements com.mimenia.orderbilling.DeviceRegistration {

        ProgressDialog progressDialog;
        String responseString = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... Strings) {

            // All spaces are removed from the assembled URL, values included; DEVICE_ID comes from
            // the "TokenDevice" preference and defaults to "".
            String Zurl = (AnyMartData.MAIN_URL + "getRegisterDevice?CustomerMasterId=" + AnyMartData.USER_ID + "&DeviceId=" + AnyMartData.DEVICE_ID + "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&appcode=" + appNotifyCode).replaceAll(" ", "");

            try {
                res = Utility.OpenconnectionOrferbilling(Zurl, parent);
                int resLength = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

            } catch (Exception e) {
                // Any failure is reported as "False", which the case-insensitive check in
                // onPostExecute treats the same as a "false" reply from the server.
                responseString = "False";
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The loader shown by the verify button is hidden here, before the settings
                // request starts, and GetModuleSetupValues does not show it again.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (responseString.equalsIgnoreCase("false")) {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                } else {
                    // Only an exact "true", ignoring case, counts as registered; any other text,
                    // such as an unexpected message, shows the server error and no settings are
                    // fetched.
                    if (responseString.equalsIgnoreCase("true")) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("registration", "done");
                        editor.commit();
                        Toast.makeText(parent, "" + getResources().getString(R.string.otp_verified), Toast.LENGTH_LONG).show();
                        // Registration must succeed before the permission settings load, because
                        // their parser is what moves the user to the next screen.
                        new GetModuleSetupValues().execute();

                    } else {
                        Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
