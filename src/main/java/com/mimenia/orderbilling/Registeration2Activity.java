/*
 * Registers a new customer from a contact entry (mobile number or email), a name and a state and
 * city, then sends the user on to the next step of sign-in. At start-up it copies saved
 * preferences into the static AnyMartData fields and reads the last known location. It
 * reverse-geocodes that location into the address, state and city, and starts background loads of
 * the support contact and the state list. The Register button copies the form into AnyMartData and
 * the "LoginPrefs" preferences, then runs RegisterUser, whose reply chooses one of several paths.
 * These are a session retry, an error toast, an already-registered dialog, or a success path that
 * parses ids, stores the user locally, and then requests an OTP for a mobile entry or registers
 * the device for an email entry. Most steps hand data to each other through AnyMartData and the
 * preferences rather than through parameters, so the order of writes before each task starts
 * matters.
 */
package com.mimenia.orderbilling;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.classes.phoneUserDetails;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registeration2Activity extends AppCompatActivity {

    /**
     * Request code 0 is passed both when MakeCall asks for CALL_PHONE and when the SMS branch of
     * onRequestPermissionsResult is checked, so one code carries both cases; it differs from
     * REQUEST_LOCATION so the two results can be told apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    /**
     * Request code for the location permission; when the first result comes back granted,
     * onRequestPermissionsResult runs getLocation_current again.
     */
    private static final int REQUEST_LOCATION = 1;
    public String otp;
    /**
     * Overwritten in init from the "registration" preference; DeviceRegistration writes "done" to
     * that preference after the server answers true.
     */
    public String registration = "notdone";
    public String userid, restoredMobile, restoredType, restoredusername;
    LinearLayout showdialog;
    TextView txtloader;
    TextView txt_terms;
    /**
     * StateList backs the state dropdown and is filled in GetStates; CityList backs the city
     * dropdown and is refilled only on the main thread in GetCities.onPostExecute.
     */
    ArrayList<String> StateList, CityList;
    Button btnregister;
    EditText edittextFullName, edittextEmail, edittextMobile;
    AutoCompleteTextView StateSpinner, CitySpinner;
    SQLiteDatabase sql_db;
    /**
     * jrresult holds the parsed state array from GetStates, and getStateIdByName searches it when
     * a state is picked. The other tasks also return it from doInBackground, but their
     * onPostExecute methods read their own fields instead.
     */
    public JSONArray jrresult;
    public JSONArray jrresult_supp;
    AppCompatCheckBox check_terms;
    String spin_val1_state, spin_val2_city;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * Filled by Login_OTP_method (user type, parsed name, login id, password) and by
     * GetGenerateNewOTP (resultOTP), then written to preferences and passed as extras to the OTP
     * screen.
     */
    String resultOTP = "", usertype = "", username = "", loginID = "", password = "";
    String res = "";
    private String Mobile;
    String logourl = "", latitude = "", longitude = "", addrToSend = "";
    String CustVendor_MasterId;
    /**
     * The supporter contact fields stay empty strings until GetSupportersData parses its first
     * row, so call, SMS and email taps before that use an empty contact. msgToSent keeps the last
     * SMS text for the permission callback, and FinalJson is the body posted by
     * AssignActivityToSupp.
     */
    String supporterContactNo = "", SupportPersonName = "", supporterEmail = "", msgToSent = "", FinalJson = "";
    /**
     * Ids resolved from the picked dropdown text; Selected_stateID becomes the Stateid query value
     * of the city list request.
     */
    String Selected_cityID, Selected_stateID;
    /**
     * Every supporter row is collected here, but only the entry at index 0 feeds the contact
     * fields.
     */
    ArrayList<Customer> SupprorterList;
    LinearLayout laycall, laysms, layemail;
    GPSTracker gps;
    ProgressHUD progress;
    Context parent;
    LocationManager locationManager;
    /**
     * Last known fix taken from the gps, passive or network provider in that order; null when none
     * of them has one.
     */
    Location locationGPS;
    /**
     * Child count of the Firebase "User Details - Phone" node, refreshed by countListener each
     * time the node changes; a successful registration writes the new record under key id + 1.
     */
    long id = 0;
    String image_URL;
    private DatabaseHelper databaseHelper;
    private DatabaseHelper_URLStore DB_URLstore;
    /**
     * Sent as the appcode parameter of DeviceRegistration. It is chosen from the app type just
     * before that task starts and stays "" for types other than the two checked.
     */
    String appNotifyCode = "";
    /**
     * Created in openMessageDialogueBox; sendSMSMessage and the SMS permission branch dismiss it,
     * so both expect the sheet to have been opened first.
     */
    BottomSheetDialog btmsheetdialog;
    String json;

    phoneUserDetails detail;
    DatabaseReference reference;
    /**
     * Kept as a field so onDestroy can detach the same listener instance it attached.
     */
    ValueEventListener countListener;

    /**
     * init must run first, because it binds the views, copies preferences into AnyMartData and
     * opens sql_db, and the location lookup and download tasks started below all depend on that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration2);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        getSupportActionBar();
        Toolbar mTopToolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(mTopToolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The title is wrapped in a small tag and parsed with Html.fromHtml so the action bar
        // shows it in reduced size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.register) + "</small>"));
        getSupportActionBar().setHomeButtonEnabled(false);

        // Both branches set the same primary colour; on versions older than API 21 neither runs
        // and the status bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();

        gps = new GPSTracker(this);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider switched off, the user is only offered the settings screen and no
        // location is read now. AnyMartData.LATITUDE, LONGITUDE and ADDRESS then keep whatever
        // values they already held.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        } else {
            getLocation_current();
        }

        // The test app type skips Firebase entirely, so reference and countListener stay null
        // there; onDestroy and the success path in RegisterUser check the type or null before
        // using them.
        if (Constants.type != Constants.Type.AnyDukaanTest)
            reference = FirebaseDatabase.getInstance().getReference().child("User Details - Phone");
        detail = new phoneUserDetails();
        if (Constants.type != Constants.Type.AnyDukaanTest) {
            // Each change of the node replaces id with its current child count. A snapshot that
            // doesn't exist leaves id at its earlier value, which starts at 0, and read errors are
            // ignored.
            countListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists())
                        id = snapshot.getChildrenCount();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            reference.addValueEventListener(countListener);
        }

        // AsyncTask.execute runs tasks one after another on a shared serial executor, so the
        // supporter request finishes before the state request begins.
        new GetSupportersData().execute();
        new GetStates().execute();
        setListeners();
    }

    /**
     * Removing the listener stops Firebase from calling back into this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (reference != null && countListener != null)
            reference.removeEventListener(countListener);
        super.onDestroy();
    }

    /**
     * Binds the views and copies saved values into fields and the static AnyMartData members; the
     * loader panel starts hidden.
     */
    public void init() {
        parent = this;
        edittextFullName = findViewById(R.id.edittext_registration_full_name);
        edittextEmail = findViewById(R.id.edittext_registration_email);
        edittextMobile = findViewById(R.id.edittext_registration_mobile);
        StateSpinner = findViewById(R.id.spinner_states);
        CitySpinner = findViewById(R.id.spinner_cities);
        btnregister = findViewById(R.id.btnregister);

        laycall = findViewById(R.id.laycall);
        laysms = findViewById(R.id.laysms);
        layemail = findViewById(R.id.layemail);
        showdialog = findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        txtloader = findViewById(R.id.txtloader);
        txt_terms = findViewById(R.id.txt_terms);
        check_terms = findViewById(R.id.check_terms);

        // These preference values become the static AnyMartData fields that every request URL
        // below is built from; MAIN_URL is the prefix of each endpoint.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        restoredType = sharedpreferences.getString("usertype", null);
        restoredusername = sharedpreferences.getString("username", null);
        otp = sharedpreferences.getString("otp", "");
        registration = sharedpreferences.getString("registration", "");
        Mobile = sharedpreferences.getString("Mobileno", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        image_URL = sharedpreferences.getString("logopath", null);
        logourl = sharedpreferences.getString("companyURL_LOGO", "");
        AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice", "");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId", "");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");
        AnyMartData.SHOP_CODE = sharedpreferences.getString("SHOPCODE", "");

        // sql_db comes from this helper, and GetStates and GetCities drop and recreate their
        // tables through it.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql_db = databaseHelper.getWritableDatabase();

        SupprorterList = new ArrayList<>();
        StateList = new ArrayList<>();
        CityList = new ArrayList<>();

        // An "email" extra pre-fills the contact field, which accepts either an email or a mobile
        // number.
        if (getIntent().hasExtra("email"))
            edittextMobile.setText(getIntent().getStringExtra("email"));
    }

    /**
     * Attaches the click handlers: the terms link opens in a browser, the three support tiles read
     * the supporter fields at tap time, and Register starts registerUser.
     */
    public void setListeners() {

        txt_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/user-agreement"));
                startActivity(intent);
            }
        });

        laycall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // supporterContactNo is read when tapped, so a tap before GetSupportersData
                // finishes passes an empty number.
                MakeCall(supporterContactNo);
            }
        });
        laysms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessageDialogueBox(supporterContactNo);
            }
        });

        layemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(supporterEmail);
            }
        });

        btnregister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the contact field is checked here. A blank entry, including one made of
                // spaces because of trim, shows a toast, and the name, state and city go through
                // as typed.
                if (edittextMobile.getText().toString().trim().equalsIgnoreCase("") || edittextMobile.getText().toString().trim().equalsIgnoreCase(null)) {
                    Toast.makeText(parent, getResources().getString(R.string.entermob_email), Toast.LENGTH_SHORT).show();
                } else {
                    registerUser();
                }
            }
        });
    }

    /**
     * Uses the platform email pattern; Is_Valid_Email falls back to it only to decide whether to
     * flag the field.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean Is_Valid_Email(String email) {
        boolean isValid = false;

        String expression = "[a-zA-Z0-9._-]+@[a-z]+.[a-z]+";

        if (email.matches(expression)) {
            isValid = true;
        } else if (email == "") {
            edittextMobile.setError("" + getResources().getString(R.string.invalid_email));
        } else if (!isEmailValid(email)) {
            edittextMobile.setError("" + getResources().getString(R.string.invalid_email));
        }

        return isValid;
    }


    /**
     * Works out whether the entry is an email or a mobile number, copies the form into AnyMartData
     * and preferences, and starts RegisterUser when a network is available.
     */
    private void registerUser() {
        String inputData = edittextMobile.getText().toString().trim();

        // An entry counts as an email only when Is_Valid_Email accepts it. Then EMAIL is set,
        // MOBILE is cleared and the email is saved under "email". Any other entry becomes MOBILE,
        // taken untrimmed from the field, with EMAIL cleared.
        if (Is_Valid_Email(inputData)) {
            if (inputData.contains("@")) {
                AnyMartData.EMAIL = inputData;
                AnyMartData.MOBILE = "";

                AnyMartData.isLoginRegByEmail = true;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("email", AnyMartData.EMAIL);
                editor.commit();
            } else {
                AnyMartData.MOBILE = edittextMobile.getText().toString();
                AnyMartData.EMAIL = "";

                AnyMartData.isLoginRegByEmail = false;
            }
        } else {
            AnyMartData.MOBILE = edittextMobile.getText().toString();
            AnyMartData.EMAIL = "";

            AnyMartData.isLoginRegByEmail = false;
        }
        // State and city come from the dropdown text at this moment, so they replace any values
        // getAddreData set from geocoding.
        AnyMartData.FULLNAME = edittextFullName.getText().toString();
        AnyMartData.STATE = StateSpinner.getText().toString().trim();
        AnyMartData.CITY = CitySpinner.getText().toString().trim();

        // ADDRESS is the geocoded line, while LOCALITY, LANDMARK and PINCODE are written as they
        // stand in AnyMartData, since nothing in this class assigns them.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Address", AnyMartData.ADDRESS);
        editor.putString("Locality", AnyMartData.LOCALITY);
        editor.putString("Landmark", AnyMartData.LANDMARK);
        editor.putString("City", AnyMartData.CITY);
        editor.putString("State", AnyMartData.STATE);
        editor.putString("Pincode", AnyMartData.PINCODE);
        editor.putBoolean("isLoginRegByEmail", AnyMartData.isLoginRegByEmail);
        editor.commit();

        // Without a network the method ends here with no message, although the values above are
        // already saved.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            try {
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.authenticate_user));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // RegisterUser builds its URL from the AnyMartData values set above, so those
            // assignments must happen before this call.
            new RegisterUser().execute();
        }
    }

    // Response: <id>-C/<name>/<otp>/<loginId>/<password>/<merchantId>/<merchantName>,
    // or <id>-V/<name>/.../.../<loginId>/<password>/<merchantId>/<merchantName>
    public void Login_OTP_method(String response) {
        // For a customer reply "123-C/name/4821/L1/P1/9/Shop", splitting on "-C/" gives id "123"
        // and "name/4821/L1/P1/9/Shop". The rest then splits on "/" into username part2[0], OTP
        // part2[1], login id part2[2], password part2[3], merchant id part2[4] and merchant name
        // part2[5].
        String[] split;
        try {
            if (response.contains("-C/")) {
                try {
                    split = response.split("-C/");
                    AnyMartData.USER_ID = split[0];
                    CustVendor_MasterId = split[0];
                    String[] part2 = split[1].split("/");
                    usertype = "C";
                    username = part2[0];
                    // A short reply leaves loginID and password at their earlier values. Then
                    // part2[4] throws, the outer catch skips the merchant and OTP assignments, and
                    // the preferences below are still written.
                    try {
                        loginID = part2[2];
                        password = part2[3];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnyMartData.LoginId = loginID;
                    AnyMartData.Password = password;
                    AnyMartData.MerchantID = part2[4];
                    AnyMartData.MerchantName = part2[5];
                    // The OTP is read last and falls back to "NA" when index 1 cannot be read.
                    try {
                        AnyMartData.OTP_INPUT = part2[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnyMartData.OTP_INPUT = "NA";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.contains("-V/")) {
                try {
                    split = response.split("-V/");
                    AnyMartData.USER_ID = split[0];
                    CustVendor_MasterId = split[0];
                    String[] part2 = split[1].split("/");
                    usertype = "V";
                    username = part2[0];
                    try {
                        loginID = part2[3];
                        password = part2[4];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnyMartData.LoginId = loginID;
                    AnyMartData.Password = password;
                    AnyMartData.MerchantID = part2[5];
                    AnyMartData.MerchantName = part2[6];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // USER_ID is set again from CustVendor_MasterId, so when neither marker is present it
            // takes whatever that field already held, which is null before any parse.
            AnyMartData.USER_ID = CustVendor_MasterId;

            // CUSTVENDTYPE is set to "C" on both paths, while the parsed "C" or "V" goes
            // separately into usertype.
            AnyMartData.CUSTVENDTYPE = "C";

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("LoginId", AnyMartData.LoginId);
            editor.putString("Password", AnyMartData.Password);
            editor.putString("CustVendorMasterId", CustVendor_MasterId);
            editor.putString("username", AnyMartData.FULLNAME);
            editor.putString("Mobileno", AnyMartData.MOBILE);
            editor.putString("usertype", usertype);
            editor.putString("userid", AnyMartData.USER_ID);
            editor.putString("CustVendorMasterId", AnyMartData.USER_ID);
            editor.putString("MerchantID", AnyMartData.MerchantID);
            editor.putString("MerchantName", AnyMartData.MerchantName);
            editor.putString("Latitude", AnyMartData.LATITUDE);
            editor.putString("Longitude", AnyMartData.LONGITUDE);
            editor.putString("CUSTVENDTYPE", AnyMartData.CUSTVENDTYPE);
            editor.putString("otp", AnyMartData.OTP_INPUT);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs Login_OTP_method to have run, since it stores loginID, CustVendor_MasterId and
     * USER_ID. It clears the User table, updates the company URL row, then adds the home address
     * and the user row.
     */
    public void StoreInDatabase() {
        Utilities.clearTable(parent, "User");
        DB_URLstore = new DatabaseHelper_URLStore(parent);
        SQLiteDatabase sql_db_url = DB_URLstore.getWritableDatabase();
        ContentValues cvUser = new ContentValues();
        cvUser.put("Url", logourl);
        cvUser.put("LoginId", loginID);
        cvUser.put("CustVendorMasterId", CustVendor_MasterId);
        // Updates only the Company_URLs row whose DBName equals the URL database name and returns
        // the number of changed rows. When no such row exists it returns 0 and nothing is
        // inserted.
        long tblDatacnt = sql_db_url.update("Company_URLs", cvUser,
                "DBName=?",
                new String[]{AnyMartDatabaseConstants.DATABASE__NAME_URL});
        Log.e("tbldatacnt", String.valueOf(tblDatacnt));

        // For example, address "12 Main Rd", city "CityX", state "StateY" and pincode "400001"
        // join into "12 Main Rd, CityX, StateY, 400001".
        String fullCompleteAddress = AnyMartData.ADDRESS + ", " + AnyMartData.CITY + ", " + AnyMartData.STATE + ", " + AnyMartData.PINCODE;
        databaseHelper.addAddress(AnyMartData.USER_ID, AnyMartData.MOBILE, fullCompleteAddress, "N", "N", "N", "N", "N", "Home");
        databaseHelper.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home", "", "", "", "", "");
        // The same user row goes into the URL store database as well, which is closed at once;
        // databaseHelper stays open for the dropdown tasks.
        DB_URLstore.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home", "", "", "", "", "");
        DB_URLstore.close();
    }


    /**
     * Scans every row and compares the StateDesc exactly, so case must match. The last matching
     * row wins, and null is returned when no row matches.
     */
    private String getStateIdByName(JSONArray j, String curr_val) throws JSONException {
        int i;
        String db_state_id = null;
        for (i = 0; i < j.length(); i++) {
            JSONObject row = j.getJSONObject(i);
            if (row.getString("StateDesc").equals(curr_val)) {
                db_state_id = row.getString("PKStateId");
                Log.e("StateID", db_state_id);
            }
        }
        return db_state_id;
    }

    /**
     * Same scan as the state lookup but over CityName and PKCityID; it is given the city array
     * held by the GetCities run that built the dropdown.
     */
    private String getCityIdByName(JSONArray j, String curr_val) throws JSONException {
        int i;
        String db_city_id = null;
        for (i = 0; i < j.length(); i++) {
            JSONObject row = j.getJSONObject(i);
            if (row.getString("CityName").equals(curr_val)) {
                db_city_id = row.getString("PKCityID");
                Log.e("CityID", db_city_id);
            }
        }
        return db_city_id;
    }

    /**
     * Hides the loader and shows a cancellable dialog: key "C" shows the customer text and any
     * other key the merchant text. OK opens LoginValidationScreen with the URL, logo, key and
     * typed contact, then closes this screen, while cancelling the dialog keeps the user here.
     */
    public void showNewPrompt_failed(final String key) {
        try {
            showdialog.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog myDialog = new Dialog(parent);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant);
        myDialog.setCancelable(true);

        TextView text = (TextView) myDialog.findViewById(R.id.textMsg);
        if (key.equalsIgnoreCase("C")) {
            text.setText("" + getResources().getString(R.string.regascust));
        } else
            text.setText("" + getResources().getString(R.string.regasmerch));
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, LoginValidationScreen.class);
                i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                i.putExtra("companyURL_LOGO", logourl);
                i.putExtra("userType", key);
                i.putExtra("mobtopass", edittextMobile.getText().toString().trim());
                i.putExtra("callfrom", "directlogin");
                Registeration2Activity.this.overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginValidationScreen instance
                // forward and removes the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    //GPS Locationmanager
    private void OnGPS() {
        // The dialog cannot be dismissed with back or an outside tap. Location here is read only
        // in onCreate and after a location permission grant, so returning from the settings screen
        // does not trigger a new lookup.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void getLocation_current() {

        // Permission is requested only when both fine and coarse location are missing, so holding
        // either one is enough to read the last known location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // The providers are tried in order: gps, then passive, then network. A null from each
            // means it holds no cached fix, and no new fix is requested.
            locationGPS = locationManager.getLastKnownLocation("gps");
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // The coordinates are stored as strings in fields, AnyMartData and preferences before
            // geocoding, so they stay set even if the address lookup fails.
            if (locationGPS != null) {
                double lati = locationGPS.getLatitude();
                double longi = locationGPS.getLongitude();
                latitude = String.valueOf(lati);
                longitude = String.valueOf(longi);
                AnyMartData.LATITUDE = this.latitude;
                AnyMartData.LONGITUDE = this.longitude;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Latitude", AnyMartData.LATITUDE);
                editor.putString("Longitude", AnyMartData.LONGITUDE);
                editor.commit();
                Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
                try {
                    AnyMartData.ADDRESS = getAddreData(geoCoder.getFromLocation(locationGPS.getLatitude(), locationGPS.getLongitude(), 1));
                    // Every slash in the address becomes a hyphen, so "12/4 Main Rd" is stored as
                    // "12-4 Main Rd".
                    if (AnyMartData.ADDRESS.contains("/")) {
                        AnyMartData.ADDRESS = AnyMartData.ADDRESS.replace("/", "-");
                    }

                    // The address is shown as a toast only when it is non-empty and not the
                    // literal text "null".
                    if (!AnyMartData.ADDRESS.equalsIgnoreCase("") && !AnyMartData.ADDRESS.equalsIgnoreCase(null) &&
                            !AnyMartData.ADDRESS.equalsIgnoreCase("null")) {
                        Toast.makeText(this, AnyMartData.ADDRESS, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("", "Error in getting address for the location");
                }
            } else {
                // With no fix from any provider the address is cleared, but latitude and longitude
                // keep their earlier values.
                AnyMartData.ADDRESS = "";
                Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Same storage and geocoding as the location path, but from coordinate strings. Parsing and
     * re-formatting normalises them, so "19" becomes "19.0", and text that is not a number throws
     * before anything is stored.
     */
    public String getAddressViaGPSCordinates(String latt, String longg) {
        double lati = Double.parseDouble(latt);
        double longi = Double.parseDouble(longg);
        latitude = String.valueOf(lati);
        longitude = String.valueOf(longi);
        AnyMartData.LATITUDE = latitude;
        AnyMartData.LONGITUDE = longitude;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Latitude", AnyMartData.LATITUDE);
        editor.putString("Longitude", AnyMartData.LONGITUDE);
        editor.commit();
        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        try {
            AnyMartData.ADDRESS = getAddreData(geoCoder.getFromLocation(lati, longi, 1));
        } catch (Exception e) {
            Log.e("", "Error in getting address for the location");
        }
        // Returns the geocoded line, or the earlier ADDRESS when the lookup throws.
        return AnyMartData.ADDRESS;
    }

    /**
     * With a null or empty list it returns the previous addrToSend unchanged. Otherwise only the
     * first result is used, and its address line, admin area and sub-admin area become ADDRESS,
     * STATE and CITY, which are saved to preferences.
     */
    public String getAddreData(List<android.location.Address> addresses) {

        if (addresses == null || addresses.size() == 0) {
            return addrToSend;
        } else {
            android.location.Address address = addresses.get(0);
            StringBuffer addressDetails = new StringBuffer();

            addressDetails.append(address.getFeatureName()).append("\n");
            addressDetails.append(address.getThoroughfare()).append("\n");
            addressDetails.append("Locality: ").append(address.getLocality()).append("\n");
            addressDetails.append("County: ").append(address.getSubAdminArea()).append("\n");
            addressDetails.append("State: ").append(address.getAdminArea()).append("\n");
            addressDetails.append("Country: ").append(address.getCountryName()).append("\n");
            addressDetails.append("Postal Code: ").append(address.getPostalCode()).append("\n");
            addressDetails.append("Postal Code: ").append(address.getPremises()).append("\n");
            addressDetails.append("Postal Code: ").append(address.getSubLocality()).append("\n");

            // getAddressLine(0) returns null when the result has no line, and toString then
            // throws; both callers catch that and keep ADDRESS unchanged.
            addrToSend = address.getAddressLine(0).toString();
            AnyMartData.ADDRESS = addrToSend;
            AnyMartData.STATE = address.getAdminArea();
            // The city is filled from the sub-admin area; registerUser later replaces both state
            // and city with the dropdown text.
            AnyMartData.CITY = address.getSubAdminArea();

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Address", AnyMartData.ADDRESS);
            editor.putString("State", AnyMartData.STATE);
            editor.putString("City", AnyMartData.CITY);
            editor.commit();

            return addrToSend;

        }
    }

    /**
     * With CALL_PHONE granted, the call starts at once with the number behind a fixed prefix, so
     * "12345" becomes "tel:+9112345". Otherwise permission is requested, and a later grant opens
     * the dialer instead of calling.
     */
    public void MakeCall(String no) {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent phoneCall = new Intent(Intent.ACTION_CALL);
                phoneCall.setData(Uri.parse("tel:" + "+91" + no));
                startActivity(phoneCall);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_SEND_SMS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user's SMS app with the text pre-filled rather than sending it, always to
     * supporterContactNo regardless of the no argument. It then dismisses the bottom sheet, which
     * openMessageDialogueBox must have created.
     */
    protected void sendSMSMessage(String no, String msg) {
        try {
            String phoneNo = supporterContactNo;
            String uriString = "smsto:" + supporterContactNo;  // No space between the colon and the number.

            Uri smsUri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
            intent.setData(smsUri);
            intent.putExtra("sms_body", msg);
            startActivity(intent);
            btmsheetdialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Send an email
    protected void sendEmail(String emailTo) {
        // The CC list holds a single empty entry and the body is empty. The activity finishes as
        // soon as the chooser starts, so the registration screen is gone when the user returns
        // from the mail app.
        String[] emailTo1 = {emailTo};
        String[] emailCC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo1);
        emailIntent.putExtra(Intent.EXTRA_CC, emailCC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AnyDukaan Support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        Log.i("Send email", "Email from AnyDukaan");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openMessageDialogueBox(String contact) {
        // A fresh sheet is made on each tap and replaces btmsheetdialog. Back closes it but an
        // outside tap does not.
        btmsheetdialog = new BottomSheetDialog(parent);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_sms, null);
        btmsheetdialog.setContentView(sheetView);
        btmsheetdialog.show();
        btmsheetdialog.setCancelable(true);
        btmsheetdialog.setCanceledOnTouchOutside(false);

        final EditText entmsg = (EditText) btmsheetdialog.findViewById(R.id.entmsg);
        Button sendsms = btmsheetdialog.findViewById(R.id.sendsms);

        sendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank message does nothing. Otherwise the text is kept in msgToSent, so the
                // permission callback can send the same text, and then handed to sendSMSMessage.
                if (entmsg.getText().toString().trim().equalsIgnoreCase("") || entmsg.getText().toString().trim().equalsIgnoreCase(null)) {
                    return;
                } else {
                    msgToSent = entmsg.getText().toString().trim();
                    sendSMSMessage(supporterContactNo, entmsg.getText().toString().trim());
                }
            }
        });
    }

    private void sendActivityToSupporter() {
        // The loader is shown only when a network is present. AssignActivityToSupp runs from the
        // callMethod callback passed to StartSession, and the failure callback takes no action.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new StartSession(this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new AssignActivityToSupp().execute();
                }

                @Override
                public void callfailMethod(String msg) {

                }
            });
        }


    }

    /**
     * Checks the fields in order and stops at the first empty one with its own toast, returning
     * false. The address and coordinates are read from AnyMartData, not from the form. A null
     * there throws inside the try and the method returns false with no toast.
     */
    public boolean validate() {
        boolean valid = false;
        try {
            if (edittextFullName.getText().toString().equalsIgnoreCase("") || edittextFullName.getText().toString().equalsIgnoreCase(null) || edittextFullName.getText().toString() == "" || edittextFullName.getText().toString() == null) {
                Toast.makeText(this, "" + getResources().getString(R.string.entfname), Toast.LENGTH_LONG).show();
            } else if (edittextEmail.getText().toString().equalsIgnoreCase("") || edittextEmail.getText().toString().equalsIgnoreCase(null) || edittextEmail.getText().toString() == "" || edittextEmail.getText().toString() == null) {
                Toast.makeText(this, "" + getResources().getString(R.string.entemail), Toast.LENGTH_LONG).show();
            } else if (edittextMobile.getText().toString().equalsIgnoreCase("") || edittextMobile.getText().toString().equalsIgnoreCase(null) || edittextMobile.getText().toString() == "" || edittextMobile.getText().toString() == null) {
                Toast.makeText(this, "" + getResources().getString(R.string.entmob), Toast.LENGTH_LONG).show();
            } else if (StateSpinner.getText().toString() == null || StateSpinner.getText().toString() == "" || StateSpinner.getText().toString().equalsIgnoreCase("") || StateSpinner.getText().toString().equalsIgnoreCase(null)) {
                Toast.makeText(this, "" + getResources().getString(R.string.entstate), Toast.LENGTH_LONG).show();
            } else if (CitySpinner.getText().toString() == null || CitySpinner.getText().toString() == "" || CitySpinner.getText().toString().equalsIgnoreCase("") || CitySpinner.getText().toString().equalsIgnoreCase(null)) {
                Toast.makeText(this, "" + getResources().getString(R.string.entcity), Toast.LENGTH_LONG).show();
            } else if (AnyMartData.ADDRESS.equals(null) || AnyMartData.ADDRESS.equals("") || AnyMartData.ADDRESS == null || AnyMartData.ADDRESS == "") {
                Toast.makeText(this, "" + getResources().getString(R.string.entaddr), Toast.LENGTH_LONG).show();
            } else if (AnyMartData.LATITUDE.equalsIgnoreCase(null) || AnyMartData.LATITUDE.equalsIgnoreCase("") ||
                    AnyMartData.LONGITUDE.equalsIgnoreCase(null) || AnyMartData.LONGITUDE.equalsIgnoreCase("") ||
                    AnyMartData.LATITUDE.equals(null) || AnyMartData.LATITUDE.equals("") ||
                    AnyMartData.LONGITUDE.equals(null) || AnyMartData.LONGITUDE.equals("") ||
                    AnyMartData.LATITUDE == null || AnyMartData.LATITUDE == "" ||
                    AnyMartData.LONGITUDE == null || AnyMartData.LONGITUDE == "") {
                Toast.makeText(this, "" + getResources().getString(R.string.latlngfail), Toast.LENGTH_LONG).show();
            } else {
                valid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return valid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 with CALL_PHONE now granted opens the dialer, rather than placing the call, for
        // the supporter number.
        if ((requestCode == MY_PERMISSIONS_REQUEST_SEND_SMS) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
            Intent phoneCall = new Intent(Intent.ACTION_DIAL);
            phoneCall.setData(Uri.parse("tel:" + "+91" + supporterContactNo));
            startActivity(phoneCall);
        } else if (requestCode == MY_PERMISSIONS_REQUEST_SEND_SMS) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(supporterContactNo, null, msgToSent, null, null);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.smssent), Toast.LENGTH_LONG).show();
                btmsheetdialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation_current();
        }
    }

    /**
     * Downloads the state list, rebuilds the local states table, and fills the state dropdown;
     * picking a state starts GetCities.
     */
    private class GetStates extends AsyncTask<Void, Void, JSONArray> {
        String responseString = "";
        String res = "";
        String respState = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Runs on the worker thread, so the blocking connection call stays off the main
            // thread.
            String URL = AnyMartData.MAIN_URL + "getStatelist";
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int response_len = res.getBytes().length;
                // The reply is unwrapped from a quoted string. For example,
                // "[{\"PKStateId\":\"1\",\"StateDesc\":\"A\"}]" with its outer quotes loses every
                // backslash and then the leading and trailing quote, leaving
                // [{"PKStateId":"1","StateDesc":"A"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                respState = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", respState);
                // Recreate the states table
                sql_db.execSQL("DROP TABLE IF EXISTS getStates");
                sql_db.execSQL(
                        "CREATE TABLE IF NOT EXISTS getStates(state_id TEXT, state_name TEXT)");

                // If parsing fails, the catch sets respState to "error" and StateList is not
                // cleared, so the dropdown keeps any earlier entries; on the first run it is
                // empty.
                jrresult = new JSONArray(respState);
                StateList.clear();
                for (int i = 0; i < jrresult.length(); i++) {
                    JSONObject c = jrresult.getJSONObject(i);
                    String state_id = c
                            .getString("PKStateId");
                    String state_name = c
                            .getString("StateDesc");
                    // An empty state name is left out of the dropdown but still passed to
                    // addStates.
                    if (!state_name.equalsIgnoreCase("") && state_name != null) {
                        StateList.add(state_name);
                    }
                    databaseHelper.addStates(state_id, state_name);
                }
            } catch (Exception e) {
                respState = "error";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // The adapter is built even for an empty list. A threshold of 1 shows suggestions
            // after one typed character.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    Registeration2Activity.this, android.R.layout.simple_spinner_dropdown_item,
                    StateList);
            StateSpinner.setThreshold(1);
            StateSpinner.setAdapter(adapter);
            // Touching the field opens the full list. Returning false lets the normal touch
            // handling, such as focus and cursor placement, still run.
            StateSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    StateSpinner.showDropDown();
                    return false;
                }
            });
            StateSpinner
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
                            Object value = parent.getItemAtPosition(position);

                            // The id comes from the field text after selection. Each pick starts a
                            // new GetCities run, so changing state reloads the cities.
                            spin_val1_state = StateSpinner.getText().toString();
                            try {
                                Selected_stateID = getStateIdByName(jrresult, spin_val1_state);
                                Log.e("StateID", Selected_stateID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println(value
                                    .toString());
                            new Registeration2Activity.GetCities().execute();
                        }

                    });
        }
    }

    private class GetCities extends AsyncTask<Void, Void, JSONArray> {
        String responseString = "";
        String res = "";
        String respCity = "";
        /**
         * The names are gathered in this task's own list and copied into CityList only in
         * onPostExecute on the main thread, so the adapter's list is not changed from the worker
         * thread.
         */
        ArrayList<String> cities = new ArrayList<>();
        /**
         * Kept per task so the city click listener set up by this run looks ids up in the same
         * array it listed.
         */
        JSONArray cityArr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // The id of the state picked last is sent as the Stateid query value.
            String URL = AnyMartData.MAIN_URL + "getCitylist?Stateid=" + Selected_stateID;
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int response_len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                respCity = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", respCity);
                // Recreate the cities table
                sql_db.execSQL("DROP TABLE IF EXISTS getCities");
                sql_db.execSQL(
                        "CREATE TABLE IF NOT EXISTS getCities(city_id TEXT, city_name TEXT)");

                JSONArray res_arr = new JSONArray(respCity);
                cityArr = res_arr;
                for (int i = 0; i < res_arr.length(); i++) {
                    JSONObject c = res_arr.getJSONObject(i);
                    String city_id = c
                            .getString("PKCityID");
                    String city_name = c
                            .getString("CityName");
                    cities.add(city_name);
                    databaseHelper.addCities(city_id, city_name);
                }
            } catch (Exception e) {
                // Any failure in fetching or parsing marks the result "No Data", and onPostExecute
                // then clears the dropdown.
                respCity = "No Data";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // The contains check clears the adapter on both failures and replies that include that
            // phrase, and CityList is left as it was.
            if (respCity.contains("No Data")) {
                CitySpinner.setAdapter(null);
            } else {
                CityList.clear();
                CityList.addAll(cities);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        Registeration2Activity.this, android.R.layout.simple_spinner_dropdown_item,
                        CityList);
                CitySpinner.setThreshold(1);
                CitySpinner.setAdapter(adapter);
                CitySpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        CitySpinner.showDropDown();
                        return false;
                    }
                });
                CitySpinner
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                                Object value = parent.getItemAtPosition(position);

                                // The id is resolved from the selected text against this run's
                                // cityArr and stored in Selected_cityID.
                                spin_val2_city = CitySpinner.getText().toString();
                                try {
                                    Selected_cityID = getCityIdByName(cityArr, spin_val2_city);
                                    Log.e("CityID", Selected_cityID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println(value
                                        .toString());
                            }

                        });
            }
        }
    }

    /**
     * Fetches the support contacts in the background and parses them on the main thread; the first
     * row sets the call, SMS and email targets.
     */
    private class GetSupportersData extends AsyncTask<Void, Void, JSONArray> {
        String responseString = "";
        String res = "";
        String respSupp = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // The environment and plant ids loaded from preferences in init pick which support
            // persons the server returns.
            String URL = AnyMartData.MAIN_URL + "SupportPersonContDtl?AppEnvMasterId=" + AnyMartData.EnvMasterId + "&PlantId=" + AnyMartData.PlantMasterId;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int response_len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                respSupp = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", respSupp);
            } catch (Exception e) {
                respSupp = "error";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            try {
                // Parsing happens here on the main thread. An "error" marker fails to parse, and
                // an empty array makes get(0) throw; both are caught, leaving the contact fields
                // as they were.
                jrresult_supp = new JSONArray(respSupp);
                SupprorterList.clear();
                for (int i = 0; i < jrresult_supp.length(); i++) {
                    JSONObject c = jrresult_supp.getJSONObject(i);
                    String SupportPersonName = c
                            .getString("SupportPersonName");
                    String Email = c
                            .getString("Email");
                    String ContactNo = c
                            .getString("ContactNo");

                    Customer customer = new Customer();
                    customer.setCustomer_name(SupportPersonName);
                    customer.setShipToEmail(Email);
                    customer.setMobile(ContactNo);
                    SupprorterList.add(customer);

                }
                // Only the first supporter's mobile, email and name are used, although every row
                // goes into SupprorterList.
                supporterContactNo = SupprorterList.get(0).getMobile();
                supporterEmail = SupprorterList.get(0).getShipToEmail();
                SupportPersonName = SupprorterList.get(0).getCustomer_name();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the registration request and dispatches on the reply text to retry, show an error,
     * show the already-registered dialog, or continue with parsing, local storage and the OTP or
     * device step.
     */
    class RegisterUser extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = null;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // The name, address, city, pin, mobile, email and state are encoded with Uri.encode,
            // while the device id, coordinates, environment, plant and shop code are appended as
            // they are. The type is fixed as C, and the GPS, current and office address parameters
            // are sent empty.
            String URL = AnyMartData.MAIN_URL + "Authentication_new1?CustVendorType=C&CustVendorName=" + Uri.encode(AnyMartData.FULLNAME) +
                    "&PermanentAddress=" + Uri.encode(AnyMartData.ADDRESS) + "&City=" + Uri.encode(AnyMartData.CITY) + "&Pin=" + Uri.encode(AnyMartData.PINCODE) + "&MobileNo=" + Uri.encode(AnyMartData.MOBILE) +
                    "&Email=" + Uri.encode(AnyMartData.EMAIL) + "&State=" + Uri.encode(AnyMartData.STATE) + "&DeviceRegIdAndroid=" + AnyMartData.DEVICE_ID +
                    "&GpsLocationAddress=&Latitude=" + AnyMartData.LATITUDE + "&Longitude=" + AnyMartData.LONGITUDE +
                    "&CurrentAddress=&OfficeAddress=&AppEnvMasterId=" + AnyMartData.EnvMasterId + "&PlantId=" + AnyMartData.PlantMasterId + "&ShopCode=" + AnyMartData.SHOP_CODE;

            try {
                res = Utility.OpenconnectionOrferbilling(URL, Registeration2Activity.this);
                int response_len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", "Registration response received");
                res = responseString;
                Log.e("RegResponse", "Registration response length: " + responseString.length());
            } catch (Exception e) {
                // A failed connection gives "error", which matches none of the markers below and
                // ends in the unable-to-register toast.
                responseString = "error";
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The checks run top to bottom, so an earlier match wins. For example, a reply
                // containing both "already registered" and "-C/" takes the already-registered
                // branch.
                if (responseString.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                // After a new session the whole request is sent again as a fresh
                                // task, reading the AnyMartData values as they are at that moment.
                                new RegisterUser().execute();
                            }

                            @Override
                            public void callfailMethod(String msg) {
                                showdialog.setVisibility(View.GONE);
                                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if (responseString.contains("ExceptionMessage")) {
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                } else if (responseString.contains("No user Found")) {
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                } else if (responseString.contains("already registered")) {
                    // Any letter c, in either case, anywhere in the reply chooses the customer
                    // prompt; a reply with no c chooses V.
                    if (responseString.contains("c") || responseString.contains("C"))
                        showNewPrompt_failed("C");
                    else
                        showNewPrompt_failed("V");
                } else if (responseString.contains("-C/") || responseString.contains("-c/")) {
                    // The typed contact goes to Firebase as an email when it contains an @.
                    // Otherwise spaces and hyphens are removed and it is parsed as a long, so "98
                    // 76-5" becomes 98765. Letters or brackets throw, and the outer catch then
                    // stops before Login_OTP_method.
                    String str = edittextMobile.getText().toString();
                    if (str.contains("@"))
                        detail.setEmail(str);
                    else
                        detail.setPhoneNo(Long.parseLong(str.replaceAll("[\\s-]", "")));

                    // With a child count of 41, the record is written under key "42".
                    if (Constants.type != Constants.Type.AnyDukaanTest)
                        reference.child(String.valueOf(id + 1)).setValue(detail);

                    // The reply must be parsed before StoreInDatabase, because storage reads the
                    // ids and login values set by the parse.
                    Login_OTP_method(responseString);
                    StoreInDatabase();
                    // A mobile entry goes on to OTP generation after a new session. An email
                    // entry, where MOBILE was set to "", registers the device directly, with the
                    // notify code chosen from the app type inside the session callback.
                    if (!AnyMartData.isLoginRegByEmail) {
                        if (AnyMartData.MOBILE != null) {
                            new StartSession(parent, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    new GetGenerateNewOTP().execute();
                                }

                                @Override
                                public void callfailMethod(String msg) {
                                    showdialog.setVisibility(View.GONE);
                                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(Registeration2Activity.this)) {
                            new StartSession(Registeration2Activity.this, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    if (Constants.type == Constants.Type.CustomerAnydukaan)
                                        appNotifyCode = "OrdBill";
                                    else if (Constants.type == Constants.Type.MerchantAnydukaan)
                                        appNotifyCode = "OrdBill_Merch";

                                    new DeviceRegistration().execute();
                                }

                                @Override
                                public void callfailMethod(String msg) {
                                    showdialog.setVisibility(View.GONE);
                                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else
                            Toast.makeText(Registeration2Activity.this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // The loader is hidden only on this branch and the two error branches; a reply
                    // with a vendor marker shows the vendor prompt.
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (responseString.contains("-V/") || responseString.contains("-v/"))
                        showNewPrompt_failed("V");
                    else
                        Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests a fresh OTP for the mobile number, saves it with the user details, and opens
     * ConfirmOTPActivity in place of this screen.
     */
    class GetGenerateNewOTP extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = null;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String URL = AnyMartData.MAIN_URL + "GetGenerateNewOTP?MobNo=" + AnyMartData.MOBILE + "&AppName=AnyDukaan";
            URL.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int response_len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", "OTP response received");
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
                // The loader is hidden before the reply is read, so it goes away on every outcome.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A session expiry starts a new session with empty callbacks, so the OTP is not
                // requested again and the user stays on this screen.
                if (responseString.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {

                            }

                            @Override
                            public void callfailMethod(String msg) {

                            }
                        });
                    }
                } else if (responseString.equalsIgnoreCase("error")) {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                } else {

                    // Response: <otp>#<status>
                    if (responseString.contains("#")) {
                        // A reply "4821#1" gives resultOTP "4821", which replaces OTP_INPUT. A
                        // reply without # keeps the OTP parsed by Login_OTP_method.
                        String userdata[] = responseString.split("#");
                        resultOTP = userdata[0];
                        String otpStatus = userdata[1];
                        String otpStatuscode[] = userdata[1].split("#");
                        AnyMartData.OTP_INPUT = resultOTP;
                    }

                    Log.d("test", "OTP received");
                    Log.e("RegResponse", "OTP received");
                    // The same values go into preferences and into the extras, so the OTP screen
                    // has them either way.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("otp", AnyMartData.OTP_INPUT);
                    editor.putString("Mobileno", AnyMartData.MOBILE);
                    editor.putString("usertype", usertype);
                    editor.putString("userid", AnyMartData.USER_ID);
                    editor.putString("username", username);
                    editor.commit();

                    Intent i = new Intent(parent, ConfirmOTPActivity.class);
                    i.putExtra("usertype", usertype);
                    i.putExtra("userid", AnyMartData.USER_ID);
                    i.putExtra("username", username);
                    i.putExtra("otp", AnyMartData.OTP_INPUT);
                    i.putExtra("Mobileno", AnyMartData.MOBILE);
                    // callFrom is passed on as "CheckoutScreen" only when this screen was opened
                    // with it, and is "MainCall" otherwise; PayableAmount is forwarded as
                    // received, which is null when absent.
                    i.putExtra("callFrom", "CheckoutScreen".equals(getIntent().getStringExtra("callFrom")) ? "CheckoutScreen" : "MainCall");
                    i.putExtra("PayableAmount", getIntent().getStringExtra("PayableAmount"));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the device token for the new user; only a "true" reply marks registration done and
     * opens the feature settings screen.
     */
    class DeviceRegistration extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = AnyMartData.MAIN_URL + "getRegisterDevice?CustomerMasterId=" + AnyMartData.USER_ID + "&DeviceId=" + AnyMartData.DEVICE_ID +
                    "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&appcode=" + appNotifyCode;
            // Every space is removed from the whole URL, including any inside the session, handler
            // or code values.
            URL = URL.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int response_len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                // A failed connection gives "False", which takes the silent branch below.
                responseString = "False";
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
                // On "false" the loader is hidden and nothing else happens, so the user stays on
                // this screen.
                if (responseString.equalsIgnoreCase("false")) {
                } else if (responseString.equalsIgnoreCase("true")) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Marks both the registration and OTP verification as complete, so the email
                    // path skips the OTP screen.
                    editor.putString("registration", "done");
                    editor.putBoolean("OTPVerifyStatus", true);
                    editor.commit();
                    Intent i = new Intent(Registeration2Activity.this, FeaturesSettingActivity.class);
                    i.putExtra("callFrom", "HomeScreenFirstCall");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts FinalJson, with its outer quotes removed, for the stored mobile number, with the user
     * id, master id and date parameters left empty; the screen closes unless the reply is "Data
     * Not saved".
     */
    class AssignActivityToSupp extends AsyncTask<String, Void, String> {
        String response;

        Object res;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = AnyMartData.MAIN_URL + AnyMartData.api_AssignActivityToSuppAPI + "?Mobile=" + Mobile + "&UserMasterId=&custvendormasterid=&Date=";
            try {
                res = Utility.OpenPostConnection(URL, FinalJson.toString().replaceAll("^\"|\"$", ""));
                response = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", response);
                res = response;
            } catch (Exception e) {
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

            try {
                // Any other reply, including the "error" marker from a failed post, finishes the
                // activity.
                if (result.equalsIgnoreCase("Data Not saved")) {

                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
