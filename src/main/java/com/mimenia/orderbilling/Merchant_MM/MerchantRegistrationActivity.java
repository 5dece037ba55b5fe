/*
 * Merchant sign-up, opened from ChoseAccOptionActivity, ChoseSignUpOptionActivity and
 * LoginValidationScreen (all of them check that GPS is on first). The merchant enters a name, a
 * mobile number or email, state and city, and picks the business segment it sells in through
 * BusinessSegmentListActivity (callFrom "MerchRegistration"), which answers with result code 2
 * and the extras BSegmentCode, BSegmentId and BSegmentDesc. Register sends Authentication_new1
 * like Registeration2Activity, with CustVendorType=V, the GPS position and the segment; a "-V/"
 * reply is stored in "LoginPrefs" and the local User tables, then a mobile sign-up gets its OTP
 * (GetGenerateNewOTP) and goes on to ConfirmOTPActivity, which opens the merchant home, while an
 * email sign-up registers the device (getRegisterDevice) and opens Merchant_MainActivity itself.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ConfirmOTPActivity;
import com.mimenia.orderbilling.LoginValidationScreen;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.List;
import java.util.Locale;

/**
 * Screen state lives in fields shared by the click handlers, the location code and the three inner
 * AsyncTask classes. RegisterMerchant parses its reply into these fields and AnyMartData, then
 * GetGenerateNewOTP or DeviceRegistration reads them back. Because the tasks are inner classes,
 * their onPostExecute works on this activity's views and preferences.
 */
public class MerchantRegistrationActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions in getLocation_current; onRequestPermissionsResult
     * acts only when the same code comes back.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * BusinessSegmentListActivity answers the "MerchRegistration" call with this result code
     * (its SegmentSelection), not RESULT_OK.
     */
    private static final int SegmentSelection = 2;
    /**
     * Preference file shared with the login and OTP screens; init reads the company setup from it
     * and each step below writes the new user's data into it.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    SharedPreferences sharedpreferences;
    Context parent;
    EditText edittextFullName, edittextMobile, edittextState, edittextCity;
    TextView txtsegment, txtloader;
    Button btnregister;
    LinearLayout showdialog;
    /**
     * latitude and longitude hold the last fix as text. addrToSend keeps the last geocoded address
     * line, so getAddreData returns it again when a lookup finds nothing ("" before any lookup).
     */
    String logourl = "", latitude = "", longitude = "", addrToSend = "";
    /**
     * The segment picked in BusinessSegmentListActivity; it stays empty until one is picked, and
     * Register refuses to send without it.
     */
    String BSegmentCode = "", BSegmentId = "", BSegmentDesc = "";
    /**
     * res is reused as scratch space by all three tasks. The other strings are filled by
     * Login_OTP_method and read later by StoreInDatabase and GetGenerateNewOTP.
     */
    String res = "", usertype = "", username = "", loginID = "", password = "", resultOTP = "";
    /**
     * CustVendor_MasterId is the id before "-V/" in the registration reply. appNotifyCode is set
     * just before DeviceRegistration runs and goes into its URL.
     */
    String CustVendor_MasterId, appNotifyCode = "";
    LocationManager locationManager;
    Location locationGPS;
    private DatabaseHelper databaseHelper;
    /**
     * Opened in StoreInDatabase and closed there once the user row is written.
     */
    private DatabaseHelper_URLStore DB_URLstore;
    /**
     * Writable handle to the company database, opened in init and kept for the activity's life.
     */
    SQLiteDatabase sql_db;

    /**
     * init must run before the location step, since getLocation_current writes to
     * sharedpreferences and the state and city fields that init looks up. The position is read
     * only here and after a permission grant, so with GPS off only the settings prompt appears at
     * this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_registration);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar mTopToolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(mTopToolbar);
        // Html.fromHtml with a small tag shrinks the title text, so the toolbar shows the plain
        // string in a smaller font.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_registration) + "</small>"));
        getSupportActionBar().setHomeButtonEnabled(false);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        } else {
            getLocation_current();
        }
        setListeners();
    }

    /**
     * Finds the views, loads the company setup from "LoginPrefs" into the static AnyMartData
     * fields, and opens the database whose name is stored under "DatabaseName". Every later URL
     * and query depends on these values.
     */
    public void init() {
        parent = this;
        edittextFullName = findViewById(R.id.edittext_registration_full_name);
        edittextMobile = findViewById(R.id.edittext_registration_mobile);
        edittextState = findViewById(R.id.edittext_registration_state);
        edittextCity = findViewById(R.id.edittext_registration_city);
        txtsegment = findViewById(R.id.txtsegment);
        btnregister = findViewById(R.id.btnregister);
        showdialog = findViewById(R.id.showdialog);
        // The loader panel stays hidden until registerMerchant shows it. It is hidden again by the
        // task that ends the flow or by a failure branch.
        showdialog.setVisibility(View.GONE);
        txtloader = findViewById(R.id.txtloader);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Each key falls back to "". An empty CompanyURL would leave MAIN_URL empty, and the
        // request URLs below begin with it.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        logourl = sharedpreferences.getString("companyURL_LOGO", "");
        AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice", "");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId", "");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");
        AnyMartData.SHOP_CODE = sharedpreferences.getString("SHOPCODE", "");

        // Uses the database name read two lines above, so it must come after that read.
        // StoreInDatabase writes the address and user rows through this helper.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql_db = databaseHelper.getWritableDatabase();
    }

    /**
     * Wires the segment picker and the register button. Only the contact field and the segment are
     * checked before sending; the name, state and city may be blank.
     */
    public void setListeners() {
        txtsegment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, BusinessSegmentListActivity.class);
                intent.putExtra("callFrom", "MerchRegistration");
                // The request code is passed along, but onActivityResult matches on the result
                // code only.
                startActivityForResult(intent, SegmentSelection);
            }
        });

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittextMobile.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(parent, getResources().getString(R.string.entermob_email), Toast.LENGTH_SHORT).show();
                } else if (BSegmentId == null || BSegmentId.equalsIgnoreCase("")) {
                    Toast.makeText(parent, getResources().getString(R.string.merch_selsegment), Toast.LENGTH_SHORT).show();
                } else {
                    registerMerchant();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that finishes with result code 2 and data is taken as a segment choice,
        // whatever request started it.
        if (resultCode == SegmentSelection && data != null) {
            BSegmentCode = data.getStringExtra("BSegmentCode");
            BSegmentId = data.getStringExtra("BSegmentId");
            BSegmentDesc = data.getStringExtra("BSegmentDesc");
            // One of BusinessSegmentListActivity's two "MerchRegistration" branches sends no
            // description; the code is shown then.
            if (BSegmentDesc != null && !BSegmentDesc.equalsIgnoreCase("")) {
                txtsegment.setText(BSegmentDesc);
            } else {
                txtsegment.setText(BSegmentCode);
            }
        }
    }

    private void registerMerchant() {
        String inputData = edittextMobile.getText().toString().trim();
        if (inputData.contains("@")) {
            AnyMartData.EMAIL = inputData;
            AnyMartData.MOBILE = "";
            AnyMartData.isLoginRegByEmail = true;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // The email is saved to preferences only on this branch. A mobile sign-up leaves any
            // earlier "email" value in place.
            editor.putString("email", AnyMartData.EMAIL);
            editor.commit();
        } else {
            AnyMartData.MOBILE = inputData;
            AnyMartData.EMAIL = "";
            AnyMartData.isLoginRegByEmail = false;
        }
        // The name is kept as typed, without trimming, unlike the other fields.
        AnyMartData.FULLNAME = edittextFullName.getText().toString();
        // Typed state and city replace what the geocoder filled in, so the user's edits are what
        // is sent and stored.
        AnyMartData.STATE = edittextState.getText().toString().trim();
        AnyMartData.CITY = edittextCity.getText().toString().trim();

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // ADDRESS and PINCODE come only from the geocoder in getAddreData. They stay at their
        // previous values, possibly empty, when no location was found.
        editor.putString("Address", AnyMartData.ADDRESS);
        editor.putString("City", AnyMartData.CITY);
        editor.putString("State", AnyMartData.STATE);
        editor.putString("Pincode", AnyMartData.PINCODE);
        editor.putBoolean("isLoginRegByEmail", AnyMartData.isLoginRegByEmail);
        editor.commit();

        if (NetworkUtils.isNetworkAvailable(parent)) {
            try {
                // The loader is shown before the task starts and stays up through the follow-up
                // request, until that request hides it.
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.authenticate_user));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new RegisterMerchant().execute();
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    // Response: <id>-V/<name>/<otp>/.../<loginId>/<password>/<merchantId>/<merchantName>
    public void Login_OTP_method(String response) {
        String[] split;
        try {
            // With no "-V/" in the reply, split[1] does not exist. The outer catch then stops the
            // method before anything is saved.
            split = response.split("-V/");
            CustVendor_MasterId = split[0];
            String[] part2 = split[1].split("/");
            usertype = "V";
            username = part2[0];
            // A reply with only a name part gets "NA" as the OTP. A short reply leaves loginID and
            // password at their earlier values ("" at first).
            try {
                AnyMartData.OTP_INPUT = part2[1];
            } catch (Exception e) {
                e.printStackTrace();
                AnyMartData.OTP_INPUT = "NA";
            }
            try {
                loginID = part2[3];
                password = part2[4];
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnyMartData.LoginId = loginID;
            AnyMartData.Password = password;
            // The merchant id and name are optional tail fields. When they are absent, the
            // previous static values are kept.
            try {
                AnyMartData.MerchantID = part2[5];
                AnyMartData.MerchantName = part2[6];
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnyMartData.USER_ID = CustVendor_MasterId;
            AnyMartData.CUSTVENDTYPE = "V";

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("LoginId", AnyMartData.LoginId);
            editor.putString("Password", AnyMartData.Password);
            // "username" here gets the typed full name. GetGenerateNewOTP later overwrites it with
            // the name from the reply.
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
            // The segment the merchant sells in; MySelectedSalesFamily reads it back as
            // AnyMartData.SPECIALITY.
            editor.putString("SPECIALITY", BSegmentId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StoreInDatabase() {
        // Empties the User table first, so only the new user is left. Then it links the
        // Company_URLs row whose DBName matches the current database to this login, and adds the
        // home address and user rows. It must run after Login_OTP_method, because it reads loginID
        // and CustVendor_MasterId.
        Utilities.clearTable(parent, "User");
        DB_URLstore = new DatabaseHelper_URLStore(parent);
        SQLiteDatabase sql_db_url = DB_URLstore.getWritableDatabase();
        ContentValues cvUser = new ContentValues();
        cvUser.put("Url", logourl);
        cvUser.put("LoginId", loginID);
        cvUser.put("CustVendorMasterId", CustVendor_MasterId);
        // Only rows whose DBName equals the current database name change. If none match, nothing
        // is updated and no row is added.
        sql_db_url.update("Company_URLs", cvUser, "DBName=?",
                new String[]{AnyMartDatabaseConstants.DATABASE__NAME_URL});

        // Joins the four parts with ", ". For example "12 Main Rd", "Pune", "Maharashtra",
        // "411001" becomes "12 Main Rd, Pune, Maharashtra, 411001".
        String fullCompleteAddress = AnyMartData.ADDRESS + ", " + AnyMartData.CITY + ", " + AnyMartData.STATE + ", " + AnyMartData.PINCODE;
        databaseHelper.addAddress(AnyMartData.USER_ID, AnyMartData.MOBILE, fullCompleteAddress, "N", "N", "N", "N", "N", "Home");
        databaseHelper.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home", "", "", "", "", "");
        // The same user row goes into the URL-store database, which is closed right after.
        DB_URLstore.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home", "", "", "", "", "");
        DB_URLstore.close();
    }

    /**
     * Shown when the number is already registered: OK opens the login screen for that user type
     * with the typed number filled in.
     */
    public void showNewPrompt_failed(final String key) {
        try {
            // Hides the loader first, because the registration flow ends here and no later task
            // would clear it.
            showdialog.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant);
        myDialog.setCancelable(true);

        TextView text = (TextView) myDialog.findViewById(R.id.textMsg);
        // The key comes from RegisterMerchant: "C" picks the customer-registered message, any
        // other key the merchant one.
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
                // The login screen gets the user type from the key and the typed contact, so it
                // can start pre-filled.
                i.putExtra("userType", key);
                i.putExtra("mobtopass", edittextMobile.getText().toString().trim());
                i.putExtra("callfrom", "directlogin");
                // CLEAR_TOP together with finish() stops Back from returning to this form.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Not cancelable, so the user must press Yes or No. Yes opens the system location settings,
     * but that alone does not reread the position here.
     */
    private void OnGPS() {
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

    /**
     * Takes the last known fix (gps, then passive, then network), keeps it as the merchant's
     * position and fills state and city from its address.
     */
    private void getLocation_current() {
        // Only when both fine and coarse permission are missing is fine location requested. The
        // grant callback then calls this method again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            // Last known fixes only, with no fresh request. A null from one provider falls through
            // to the next, and if all three are null the address is cleared and a toast is shown.
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (locationGPS != null) {
                latitude = String.valueOf(locationGPS.getLatitude());
                longitude = String.valueOf(locationGPS.getLongitude());
                AnyMartData.LATITUDE = latitude;
                AnyMartData.LONGITUDE = longitude;
                // The coordinates are saved even when the address lookup below fails, so the
                // registration still gets a position.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Latitude", AnyMartData.LATITUDE);
                editor.putString("Longitude", AnyMartData.LONGITUDE);
                editor.commit();
                Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
                try {
                    // Asks for at most one address. getAddreData also fills state, city and
                    // pincode and the two text fields as a side effect.
                    AnyMartData.ADDRESS = getAddreData(geoCoder.getFromLocation(locationGPS.getLatitude(), locationGPS.getLongitude(), 1));
                    // Slashes in the address line become hyphens, for example "12/4 Main Rd"
                    // becomes "12-4 Main Rd".
                    if (AnyMartData.ADDRESS.contains("/")) {
                        AnyMartData.ADDRESS = AnyMartData.ADDRESS.replace("/", "-");
                    }
                } catch (Exception e) {
                    Log.e("", "Error in getting address for the location");
                }
            } else {
                AnyMartData.ADDRESS = "";
                Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the single permission requested. A
        // denial does nothing more here.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation_current();
        }
    }

    /**
     * Takes the first address: its first line becomes ADDRESS, its admin area the state, its
     * sub-admin area the city, and its postal code the pincode. All four go into the static fields
     * and preferences, and state and city also into the form.
     */
    public String getAddreData(List<android.location.Address> addresses) {
        if (addresses == null || addresses.size() == 0) {
            // With no result, the last stored line is returned and no field changes.
            return addrToSend;
        } else {
            android.location.Address address = addresses.get(0);
            addrToSend = address.getAddressLine(0);
            AnyMartData.ADDRESS = addrToSend;
            AnyMartData.STATE = address.getAdminArea();
            AnyMartData.CITY = address.getSubAdminArea();
            AnyMartData.PINCODE = address.getPostalCode();
            edittextState.setText(AnyMartData.STATE);
            edittextCity.setText(AnyMartData.CITY);

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Address", AnyMartData.ADDRESS);
            editor.putString("State", AnyMartData.STATE);
            editor.putString("City", AnyMartData.CITY);
            editor.putString("Pincode", AnyMartData.PINCODE);
            editor.commit();
            return addrToSend;
        }
    }

    /**
     * Sends the sign-up and routes on the text of the reply. The order of the checks matters: a
     * reply holding both "ExceptionMessage" and "-V/" is treated as a failure, because the failure
     * test comes first.
     */
    class RegisterMerchant extends AsyncTask<String, Void, String> {
        String responseString = null;

        @Override
        protected String doInBackground(String... params) {
            // Name, address, city, pin, mobile, email and state are URL-encoded. The device id,
            // coordinates, environment, plant, shop code and segment id are appended as they are.
            // The GPS, current and office address parameters are sent empty.
            String URL = AnyMartData.MAIN_URL + "Authentication_new1?CustVendorType=V&CustVendorName=" + Uri.encode(AnyMartData.FULLNAME) +
                    "&PermanentAddress=" + Uri.encode(AnyMartData.ADDRESS) + "&City=" + Uri.encode(AnyMartData.CITY) + "&Pin=" + Uri.encode(AnyMartData.PINCODE) + "&MobileNo=" + Uri.encode(AnyMartData.MOBILE) +
                    "&Email=" + Uri.encode(AnyMartData.EMAIL) + "&State=" + Uri.encode(AnyMartData.STATE) + "&DeviceRegIdAndroid=" + AnyMartData.DEVICE_ID +
                    "&GpsLocationAddress=&Latitude=" + AnyMartData.LATITUDE + "&Longitude=" + AnyMartData.LONGITUDE +
                    "&CurrentAddress=&OfficeAddress=&AppEnvMasterId=" + AnyMartData.EnvMasterId + "&PlantId=" + AnyMartData.PlantMasterId +
                    "&ShopCode=" + AnyMartData.SHOP_CODE + "&BSegmentId=" + BSegmentId;
            try {
                res = Utility.OpenconnectionOrferbilling(URL, MerchantRegistrationActivity.this);
                // Cleanup shared by the three tasks: every backslash is removed, then one leading
                // and one trailing double quote are removed. For example "\"123-V/Ravi\"" becomes
                // 123-V/Ravi.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                // Only the length is logged, so the login id and password in the reply stay out of
                // the log.
                Log.e("RegResponse", "Registration response length: " + responseString.length());
            } catch (Exception e) {
                // Any failure, including a null reply hitting replace, becomes the text "error",
                // which onPostExecute treats as a failed sign-up.
                responseString = "error";
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // On "Session Expired" a new session is started and the whole registration is sent
                // again. If the session cannot start, the loader is hidden and a toast is shown.
                // Without a network this branch does nothing.
                if (responseString.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new RegisterMerchant().execute();
                            }

                            @Override
                            public void callfailMethod(String msg) {
                                showdialog.setVisibility(View.GONE);
                                Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if (responseString.equalsIgnoreCase("error") || responseString.contains("ExceptionMessage")
                        || responseString.contains("No user Found")) {
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                } else if (responseString.contains("already registered")) {
                    if (responseString.contains("c") || responseString.contains("C"))
                        showNewPrompt_failed("C");
                    else
                        showNewPrompt_failed("V");
                } else if (responseString.contains("-V/") || responseString.contains("-v/")) {
                    // A lowercase "-v/" is turned into "-V/" because Login_OTP_method splits on
                    // the uppercase form only. Parsing must come before StoreInDatabase, which
                    // reads the parsed ids.
                    Login_OTP_method(responseString.replace("-v/", "-V/"));
                    StoreInDatabase();
                    // Mobile sign-ups go on to the OTP request and email sign-ups to device
                    // registration. Both first start a session, and a failure hides the loader and
                    // shows the server-error toast.
                    if (!AnyMartData.isLoginRegByEmail) {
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
                    } else {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                // This app code must be set before DeviceRegistration builds its
                                // URL.
                                appNotifyCode = "OrdBill_Merch";
                                new DeviceRegistration().execute();
                            }

                            @Override
                            public void callfailMethod(String msg) {
                                showdialog.setVisibility(View.GONE);
                                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(parent, "" + getResources().getString(R.string.unabletoregister), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests an OTP for the stored mobile number and passes it, with the user details, to
     * ConfirmOTPActivity. Here "Session Expired" is not retried; it is reported like an error.
     */
    class GetGenerateNewOTP extends AsyncTask<String, Void, String> {
        String responseString = null;

        @Override
        protected String doInBackground(String... params) {
            // The mobile number is appended without encoding, and the app name is a fixed value.
            String URL = AnyMartData.MAIN_URL + "GetGenerateNewOTP?MobNo=" + AnyMartData.MOBILE + "&AppName=AnyDukaan";
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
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
                // The loader is hidden as soon as the reply arrives, whether it succeeded or not.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (responseString.equalsIgnoreCase("Session Expired") || responseString.equalsIgnoreCase("error")) {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                } else {
                    // Response: <otp>#<status>
                    if (responseString.contains("#")) {
                        // For example "1234#OK" gives the OTP "1234". A reply without "#" keeps
                        // the OTP taken from the registration reply, or "NA", yet the screen still
                        // moves on.
                        String userdata[] = responseString.split("#");
                        resultOTP = userdata[0];
                        AnyMartData.OTP_INPUT = resultOTP;
                    }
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
                    // "MainCall" is the caller tag passed to ConfirmOTPActivity, and CLEAR_TOP
                    // with finish() removes this form from the back stack.
                    i.putExtra("callFrom", "MainCall");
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
     * Used only for email sign-ups. It registers the device for the new master id under
     * appNotifyCode. SESSION_ID and HANDLE are read from AnyMartData when the URL is built, after
     * StartSession has run.
     */
    class DeviceRegistration extends AsyncTask<String, Void, String> {
        String responseString = "";

        @Override
        protected String doInBackground(String... params) {
            String URL = AnyMartData.MAIN_URL + "getRegisterDevice?CustomerMasterId=" + AnyMartData.USER_ID + "&DeviceId=" + AnyMartData.DEVICE_ID +
                    "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&appcode=" + appNotifyCode;
            // Every space is removed from the whole URL, for example a session value "ab cd" is
            // sent as "abcd".
            URL = URL.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
            } catch (Exception e) {
                // A failed call becomes "False", which fails the "true" check below and shows the
                // server-error toast.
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
                // Only a case-insensitive "true" counts as success. The registration is then
                // marked done and OTPVerifyStatus is set true, so an email sign-up goes to the
                // merchant home without an OTP step.
                if (responseString.equalsIgnoreCase("true")) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("registration", "done");
                    editor.putBoolean("OTPVerifyStatus", true);
                    editor.commit();
                    Intent i = new Intent(parent, Merchant_MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
}
