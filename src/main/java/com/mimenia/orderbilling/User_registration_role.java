/*
 * Runs the registration screen and decides on launch whether it is needed at all. If shared
 * preferences already hold a mobile number and a user type, it skips the form and forwards to the
 * vendor or customer MainActivity. Otherwise it shows the form, validates each field as it is
 * typed, loads selectable roles from the server into a dialog, and submits the registration.
 * Network calls run in AsyncTasks that need AnyMartData.SESSION_ID and HANDLE, so each is started
 * through StartSession when those are missing. Form values, session data and the chosen role pass
 * between these steps through the static AnyMartData fields.
 */
package com.mimenia.orderbilling;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends the plain Activity; the form layout must provide a CoordinatorLayout so the offline
 * Snackbar has a parent to attach to.
 */
public class User_registration_role extends Activity {

    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Parallel arrays filled by parseJson: role_name[i] is the label shown in the role dialog and
     * role_no[i] is the id sent as AnyMartData.role, so both must keep the same length and order.
     */
    String[] role_no, role_name;
    SharedPreferences sharedpreferences;
    /**
     * Copies of the saved login values read in onCreate; when both mobile and type are present the
     * form is skipped.
     */
    public String restoredMobile, restoredType, restoredusername;
    ListView listView_role;
    /**
     * The initial "notdone" is replaced in onCreate by the saved "registration" preference, or by
     * null when none is stored.
     */
    public  String otp, userid,registration = "notdone";
    Dialog dialog;
    // LogCat tag
    private static final String TAG = "LaunchActivity";

    /**
     * Shared by the async tasks: each onPreExecute that shows a ProgressHUD stores it here, and
     * the matching onPostExecute dismisses whatever this field holds.
     */
    ProgressHUD progress;

    private String json;

    private EditText edittextFullName, edittext_userloginid, edittextAddress,
            edittextMobile, edittextCity, edittext_password, edittext_role;
    private Button buttonRegister;
    private CoordinatorLayout coordinatorLayout;
    private DatabaseHelper databaseHelper;
    private DatabaseHelper_URLStore dburl_store;
    private Context parent;
    /**
     * Each field holds the last text its validator accepted, or null when that field is empty or
     * invalid; the register button goes ahead only when name, contact, address and pin are all
     * non-null.
     */
    String valid_name = null, valid_email = null, valid_Contact_no = null,
            valid_address = null, valid_pin = null;
    /**
     * Static, so the mobile number restored from preferences stays reachable without an instance
     * of this activity.
     */
    public static String Mobilenumber;
    /**
     * Scratch buffer written by each background task for the raw server response before it is
     * cleaned.
     */
    String res = "";
    /**
     * Tells the Snackbar RETRY action what to repeat: true reopens the role lookup, false
     * resubmits the registration.
     */
    private boolean retryRole = false;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = this;
        // "LoginPrefs" is the same file the registration tasks write to, so a successful
        // registration changes which branch onCreate takes on the next launch.
        sharedpreferences = getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);
        setContentView(R.layout.activity_user_reg_role);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        restoredType = sharedpreferences.getString("usertype", null);
        restoredusername = sharedpreferences.getString("username", null);
        otp = sharedpreferences.getString("otp", null);
        userid = sharedpreferences.getString("userid", null);
        registration = sharedpreferences.getString("registration", null);
        // An empty string is the default here, so missing values reach the URL builders as empty
        // text, not null.
        AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice","");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId","");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        databaseHelper = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        dburl_store = new DatabaseHelper_URLStore(parent);

        // Both the mobile number and the user type must be saved to skip the form; if either is
        // missing the user registers again.
        if (restoredMobile != null && restoredType != null ) {
            Mobilenumber = restoredMobile;
            AnyMartData.MOBILE = Mobilenumber;
            AnyMartData.CUSTVENDTYPE = restoredType;
            UserWithPref();

        } else {

            // New registrations start as type "C"; the views are bound first because setListeners
            // and TextWatcher use the view fields.
            AnyMartData.CUSTVENDTYPE = "C";
            initViews();
            setListeners();
            TextWatcher();

        }

    }

    /**
     * Attaches a live validator to each form field; because every afterTextChanged reruns its
     * check, each valid_* field always matches the field's current text.
     */
    private void TextWatcher() {

        edittextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                Is_Valid_Contact_no(edittextMobile);
                // The mobile number goes into AnyMartData on every edit, even when invalid; the
                // register button relies on valid_Contact_no, not on this value.
                AnyMartData.MOBILE = edittextMobile.getText().toString();
            }// afterTextChanged
        });

        edittext_userloginid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                // The login id is checked by the pin rule, so it is accepted only as exactly two
                // digits or spaces.
                Is_Valid_Pin(edittext_userloginid);

            }// afterTextChanged
        });

        edittextAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                // The address uses the city rule and writes valid_address, the same field the city
                // watcher writes, so whichever of the two was edited last decides whether the
                // address check passes.
                Is_Valid_City(edittextAddress);
            }// afterTextChanged
        });

        edittextCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                Is_Valid_City(edittextCity);
            }// afterTextChanged
        });

        edittext_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                // The password has no validity field; editing only clears an error shown earlier.
                edittext_password.setError(null);
            }// afterTextChanged
        });

        // The role field acts as a button: tapping it fetches the role list from the server
        // instead of accepting typed text.
        edittext_role.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    // Roles can only be fetched inside a server session; without a handle and
                    // session id, StartSession creates one first and its callback runs the fetch.
                    if (AnyMartData.SESSION_ID != null
                            && AnyMartData.HANDLE != null) {
                        new UserRole().execute();
                    } else {
                        new StartSession(parent, new CallbackInterface() {

                            @Override
                            public void callMethod() {
                                new UserRole().execute();
                            }

                            @Override
                            public void callfailMethod(String string) {

                            }
                        });

                    }
                } else {
                    // Marks the role lookup as the action that RETRY should repeat once the
                    // Snackbar appears.
                    retryRole = true;
                    callSnackbar();
                }
            }
        });
        edittextFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1,
                                          int i2) {

            }// beforeTextChanged

            @Override
            public void afterTextChanged(Editable editable) {
                Is_Valid_Person_Name(edittextFullName);
            }// afterTextChanged
        });

    }



    /**
     * Function for user login with session
     */
    private void UserWithPref() {
        // Reached only from onCreate, after restoredMobile was found non-null and copied into
        // Mobilenumber.
        if (Mobilenumber == null) {
            AnyMartData.MOBILE = Mobilenumber;
            Toast.makeText(parent, "Invalid Mobile Number",
                    Toast.LENGTH_LONG).show();
        } else if (Mobilenumber != null) {
            // Both branches open the same screens; having a live session does not change the
            // destination.
            if (AnyMartData.SESSION_ID != null
                    && AnyMartData.HANDLE != null) {


                // The type is compared without regard to case: "v" or "V" opens the vendor
                // MainActivity, "c" or "C" the customer one. Any other value opens nothing, but
                // the activity still finishes.
                if (restoredType.equalsIgnoreCase("v")) {
                    Intent in = new Intent(parent,
                            com.mimenia.orderbilling.vendor.MainActivity.class);
                    in.putExtra("username", restoredusername);
                    // Start Activity
                    startActivity(in);

                } else if (restoredType.equalsIgnoreCase("c")) {
                    Intent in = new Intent(parent,
                            com.mimenia.orderbilling.customer.MainActivity.class);
                    in.putExtra("username", restoredusername);
                    startActivity(in);

                }

                // Finishing removes this screen, so the back button from the main screen does not
                // return to the registration form.
                finish();

            } else {

                if (restoredType.equalsIgnoreCase("v")) {
                    Intent in = new Intent(parent,
                            com.mimenia.orderbilling.vendor.MainActivity.class);
                    in.putExtra("username", restoredusername);
                    // Start Activity
                    startActivity(in);
                } else if (restoredType.equalsIgnoreCase("c")) {
                    Intent in = new Intent(parent,
                            com.mimenia.orderbilling.customer.MainActivity.class);
                    in.putExtra("username", restoredusername);
                    // Start Activity
                    startActivity(in);
                }

                finish();

            }
        }
    }


    /*
     * Contact number validation, return void
     */

    public void Is_Valid_Contact_no(EditText et) throws NumberFormatException {

        // Accepts digits and spaces with a total length of exactly 10. For example, "98765 4321"
        // passes, while "12345" and "98765432101" fail the length checks.
        if (et.getText().toString().length() <= 0) {
            et.setError("Please enter Contact Number Field");
            valid_Contact_no = null;
        } else if (!et.getText().toString().matches("[0-9 ]+")) {
            et.setError("Accept Numbers Only.");
            valid_Contact_no = null;
        } else if (et.getText().toString().length() < 10) {
            et.setError("Please enter valid Contact Number");
            valid_Contact_no = null;
        } else if (et.getText().toString().length() > 10) {
            et.setError("Please enter valid Contact Number");
            valid_Contact_no = null;
        } else {

            // Only this branch sets a non-null value; every error branch clears it, so a field
            // corrected and then broken again counts as invalid.
            valid_Contact_no = et.getText().toString();

        }
    }// contact no end

    /* pin validation */

    public void Is_Valid_Pin(EditText et) throws NumberFormatException {

        // Accepts exactly two characters, each a digit or a space: "07" passes, "7" gets the
        // Pincode message and "123" gets the Id message.
        if (et.getText().toString().length() <= 0) {
            et.setError("Please enter Pincode");
            valid_pin = null;
        } else if (!et.getText().toString().matches("[0-9 ]+")) {
            et.setError("Accept Numbers Only.");
            valid_pin = null;
        } else if (et.getText().toString().length() < 2) {
            et.setError("Please enter valid Pincode");
            valid_pin = null;
        } else if (et.getText().toString().length() > 2) {
            et.setError("Please enter valid Id");
            valid_pin = null;
        } else {
            valid_pin = et.getText().toString();

        }

    }

    public void Is_Valid_City(EditText et) throws NumberFormatException {

        // Accepts only letters and spaces; empty text gets the same "Alphabets" message, and input
        // such as "Pune 2" fails on the digit.
        if (et.getText().toString().length() <= 0) {
            et.setError("Accept Alphabets Only.");
            valid_address = null;
        } else if (!et.getText().toString().matches("[a-zA-Z ]+")) {
            et.setError("Accept Alphabets Only.");
            valid_address = null;
        } else {
            valid_address = et.getText().toString();
        }

    }

    /*
     * Name Validation for validation of user name return void
     */

    public void Is_Valid_Person_Name(EditText et) throws NumberFormatException {

        // Same letters-and-spaces rule as the city check, but it sets valid_name; an empty field
        // clears it too.
        if (et.getText().toString().length() <= 0) {
            et.setError("Accept Alphabets Only.");
            valid_name = null;
        } else if (!et.getText().toString().matches("[a-zA-Z ]+")) {
            et.setError("Accept Alphabets Only.");
            valid_name = null;
        } else {
            valid_name = et.getText().toString();
        }

    }

    /**
     * Builds a new helper on the URL-named database and reads only the first row of the User table
     * into AnyMartData, then opens the vendor MainActivity and finishes; when the table is empty
     * nothing happens.
     */
    private void checkUser() {
        databaseHelper = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db;
        db = databaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM User", null);
        if (c != null && c.getCount() > 0) {

            // User already exists
            c.moveToFirst();
            AnyMartData.USER_ID = c.getString(c.getColumnIndex("UserId"));
            AnyMartData.FULLNAME = c.getString(c.getColumnIndex("FullName"));
            AnyMartData.EMAIL = c.getString(c.getColumnIndex("Email"));
            AnyMartData.MOBILE = c.getString(c.getColumnIndex("Mobile"));
            AnyMartData.ADDRESS = c.getString(c.getColumnIndex("Address"));
            AnyMartData.CITY = c.getString(c.getColumnIndex("City"));
            AnyMartData.STATE = c.getString(c.getColumnIndex("State"));
            AnyMartData.PINCODE = c.getString(c.getColumnIndex("Pin"));

            Intent in = new Intent(parent,
                    com.mimenia.orderbilling.vendor.MainActivity.class);
            // Start Activity
            startActivity(in);

            finish();

        }
    }

    /**
     * Binds every form view; it runs only on the registration path, so these fields stay null when
     * onCreate forwards a returning user.
     */
    private void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        buttonRegister = (Button) findViewById(R.id.button_user_registration_register);
        edittextFullName = (EditText) findViewById(R.id.edittext_registration_full_name);
        edittext_userloginid = (EditText) findViewById(R.id.edittext_userloginid);
        edittextMobile = (EditText) findViewById(R.id.edittext_registration_mobile);
        edittextAddress = (EditText) findViewById(R.id.edittext_registration_address);
        edittextCity = (EditText) findViewById(R.id.edittext_registration_city);
        edittext_password = (EditText) findViewById(R.id.edittext_password);
        edittext_role = (EditText) findViewById(R.id.edittext_role);


    }

    private void setListeners() {
        buttonRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Password and role are not part of this check, so registration can be submitted
                // with either left empty.
                if (valid_name == null || valid_Contact_no == null
                        || valid_address == null || valid_pin == null) {
                    Toast.makeText(getApplicationContext(),
                            "Please fill data correctly.", Toast.LENGTH_LONG)
                            .show();
                } else {
                    registerUser();
                }
            }
        });
    }



    /**
     * Moves the form text into AnyMartData, where RegisterUser builds its URL; mobile number and
     * role were stored earlier by the mobile watcher and the role dialog.
     */
    private void registerUser() {

        AnyMartData.FULLNAME = edittextFullName.getText().toString();
        AnyMartData.userloginid = edittext_userloginid.getText().toString();
        AnyMartData.ADDRESS = edittextAddress.getText().toString();
        AnyMartData.CITY = edittextCity.getText().toString();
        AnyMartData.password = edittext_password.getText().toString();
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // As with the role lookup, the request needs a session, so StartSession creates one
            // first when the handle or session id is missing.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new RegisterUser().execute();
            } else {
                new StartSession(parent, new CallbackInterface() {

                    @Override
                    public void callMethod() {
                        new RegisterUser().execute();

                    }

                    @Override
                    public void callfailMethod(String string) {

                    }
                });

            }
        } else {
            // Marks registration as the action that RETRY should repeat.
            retryRole = false;
            callSnackbar();
        }
    }

    /**
     * Shows the no-internet message; the RETRY action repeats the step chosen by retryRole, which
     * itself checks the network again and can show this Snackbar once more.
     */
    public void callSnackbar() {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout,
                        "" + getResources().getString(R.string.nointernet),
                        Snackbar.LENGTH_LONG).setAction("RETRY",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (retryRole) {
                                    edittext_role.performClick();
                                } else {
                                    registerUser();
                                }
                            }
                        });

        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        // Finds the Snackbar's own message view by the support library's snackbar_text id so its
        // colour can be changed.
        TextView textView = (TextView) sbView
                .findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }



    /**
     * Registration task that uses the Authentication_new1 endpoint; its result is parsed as
     * dash-separated parts and leads to the OTP confirmation screen.
     */
    class RegisterUser_ob extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        String resp_reg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Every value comes from AnyMartData and is added to the query as it is; empty fields
            // such as GPS and office address are sent as blank parameters.
            String url = AnyMartData.MAIN_URL
                    + "Authentication_new1?CustVendorType="
                    + AnyMartData.CUSTVENDTYPE + "&CustVendorName="
                    + AnyMartData.FULLNAME + "&PermanentAddress="
                    + AnyMartData.ADDRESS + "&City=" + AnyMartData.CITY
                    + "&Pin=" + AnyMartData.PINCODE + "&MobileNo="
                    + AnyMartData.MOBILE + "&Email=" + AnyMartData.EMAIL
                    + "&State=" + AnyMartData.STATE
                    + "&DeviceRegIdAndroid=" + AnyMartData.DEVICE_ID
                    + "&GpsLocationAddress=&Latitude=&Longitude="
                    + "&CurrentAddress=&OfficeAddress=&AppEnvMasterId="+AnyMartData.EnvMasterId+"&PlantId="+AnyMartData.PlantMasterId;
            try {

                res = Utility.OpenconnectionOrferbilling(url, parent);

                int val = res.getBytes().length;
                // Cleans the raw response: backslashes are removed, then one leading and one
                // trailing double quote are stripped. For example, "\"15-c/name-x-4821\"" becomes
                // 15-c/name-x-4821.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_reg = responseString.replaceAll("\\\\", "");
                Log.e("RegResponse", resp_reg);

            } catch (Exception e) {
                // "error" marks a failed call, so onPostExecute can tell it apart from a real
                // server reply.
                resp_reg = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // A "Session Expired" reply starts a new session, and its callback then runs
            // RegisterUser, not this task.
            if (resp_reg.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {

                        @Override
                        public void callMethod() {
                            new RegisterUser().execute();

                        }

                        @Override
                        public void callfailMethod(String string) {

                        }
                    });
                }
            } else if (!resp_reg.equalsIgnoreCase("error")) {
                // Expects at least four dash-separated parts with a slash in the second. For
                // example, "15-c/name-x-4821" gives USER_ID "15", usertype "c", username "name"
                // and OTP "4821"; the third part is not used.
                String[] res_str = resp_reg.split("-");
                AnyMartData.USER_ID = res_str[0];
                String[] user_type_id = res_str[1].split("/");
                String usertype = user_type_id[0];
                String username = user_type_id[1];
                AnyMartData.OTP_INPUT = res_str[3];

                Log.d("test", "OTP ====> " + AnyMartData.OTP_INPUT);

                databaseHelper = new DatabaseHelper(User_registration_role.this,
                        AnyMartDatabaseConstants.DATABASE__NAME_URL);
                // Saving mobile number and type here means the next launch skips the form through
                // UserWithPref, even if OTP confirmation is never finished.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("otp", AnyMartData.OTP_INPUT);
                editor.putString("Mobileno", AnyMartData.MOBILE);
                editor.putString("usertype", usertype);
                editor.putString("userid", AnyMartData.USER_ID);
                editor.putString("username", username);
                editor.commit();


                    // Hands the user id, type and name to ConfirmOTPActivity and closes this
                    // screen.
                    Intent in = new Intent(parent,
                            ConfirmOTPActivity.class);
                    in.putExtra("usertype", usertype);
                    in.putExtra("userid", AnyMartData.USER_ID);
                    in.putExtra("username", username);
                    startActivity(in);
                    finish();



            } else {
                Toast.makeText(parent,
                        ""
                                + getResources().getString(
                                R.string.servererror), Toast.LENGTH_LONG)
                        .show();
            }

        }

    } // User registration async

    /**
     * Async tast class to send data to server
     */
    class RegisterUser extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        String resp_registerUser = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the HUD and stores it in the shared progress field, which onPostExecute
            // dismisses.
            progress = ProgressHUD.show(User_registration_role.this,
                    "Authenticating User...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Registration request on registerRuni, authenticated by handler and session id; the
            // role id is the one picked in the role dialog, and it is sent as "null" if no role
            // was chosen.
            String url = AnyMartData.MAIN_URL + "registerRuni?" + "handler="
                    + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID + "&mobileno="
                    + AnyMartData.MOBILE + "&userloginid="
                    + AnyMartData.userloginid + "&username="
                    + AnyMartData.FULLNAME + "&password="
                    + AnyMartData.password + "&address=" + AnyMartData.ADDRESS
                    + "&City=" + AnyMartData.CITY + "&role=" + AnyMartData.role;

            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int val = res.getBytes().length;
                // Same cleaning as the other tasks: backslashes removed, then surrounding quotes
                // stripped.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_registerUser = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + resp_registerUser);
            } catch (Exception e) {
                resp_registerUser = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // An expired session is renewed and the whole registration resubmitted; if the network
            // is down by then, nothing further happens.
            if (resp_registerUser.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {

                        @Override
                        public void callMethod() {
                            new RegisterUser().execute();

                        }

                        @Override
                        public void callfailMethod(String string) {

                        }
                    });

                }
            } else if (!resp_registerUser.equalsIgnoreCase("error")
                    && resp_registerUser.contains("/")) {
                String[] res_str = resp_registerUser.split("/");
                AnyMartData.USER_ID = res_str[1];
                databaseHelper = new DatabaseHelper(parent,
                        AnyMartDatabaseConstants.DATABASE__NAME_URL);
                // The User table is cleared before the insert, so the new account replaces any
                // user stored earlier in the local database.
                Utilities.clearTable(parent, "User");
                // Saves the address and city as one comma-joined "Home" entry, for example "MG
                // Road,Pune", with every "N" flag set.
                databaseHelper.addAddress(AnyMartData.USER_ID,AnyMartData.MOBILE,
                        AnyMartData.ADDRESS + "," + AnyMartData.CITY,"N","N","N","N","N","Home");
                databaseHelper.addUser(AnyMartData.USER_ID,
                        AnyMartData.FULLNAME, AnyMartData.EMAIL,
                        AnyMartData.MOBILE, AnyMartData.ADDRESS,
                        AnyMartData.CITY, AnyMartData.STATE,
                        AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE,AnyMartData.ADDRESS,
                        "","","","","","Home","","","","","");
                // Writes the same user record into the URL store database so both local stores
                // hold it.
                dburl_store.addUser(AnyMartData.USER_ID,
                        AnyMartData.FULLNAME, AnyMartData.EMAIL,
                        AnyMartData.MOBILE, AnyMartData.ADDRESS,
                        AnyMartData.CITY, AnyMartData.STATE,
                        AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE,AnyMartData.ADDRESS,
                        "","","","","","Home","","","","","");
                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putString("Mobileno", AnyMartData.MOBILE);
                // Saves the type as "v", so the next launch sends this user to the vendor
                // MainActivity. This task does not navigate anywhere; the user stays on this
                // screen after success.
                editor.putString("usertype", "v");
                editor.putString("userid", AnyMartData.USER_ID);
                editor.putString("username", AnyMartData.FULLNAME);
                editor.commit();

            } else {
                Toast.makeText(parent,
                        ""
                                + getResources().getString(
                                R.string.servererror), Toast.LENGTH_LONG)
                        .show();
            }

        }
    } // User registration async

    // get all userrole
    class UserRole extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        String resp_userRole = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the shared progress field, like the registration tasks.
            progress = ProgressHUD.show(parent, "User Role...", false,
                    true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only the session credentials are sent; the server returns every role available for
            // selection.
            String url = AnyMartData.MAIN_URL + "getallRoles?handler="
                    + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID;
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int val = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_userRole = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + resp_userRole);
            } catch (Exception e) {
                resp_userRole = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // An expired session is renewed and the role fetch is repeated; every other reply
            // except "error" goes to parseJson.
            if (resp_userRole.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {

                        @Override
                        public void callMethod() {
                            new UserRole().execute();

                        }

                        @Override
                        public void callfailMethod(String string) {

                        }
                    });
                }
            } else if (!resp_userRole.equalsIgnoreCase("error")) {
                parseJson(resp_userRole);
            } else {
                Toast.makeText(parent,
                        ""
                                + getResources().getString(
                                R.string.servererror), Toast.LENGTH_LONG)
                        .show();
            }

        }

    }// end get all user

    /**
     * Expects a JSON array of objects, each with "rightname" and "rightid". Any other text, or a
     * missing key, raises JSONException and shows the server error toast.
     */
    protected void parseJson(String res) {
        try {
            JSONArray jArray = new JSONArray(res);
            if (jArray.length() > 0) {
                // The arrays are recreated on every fetch, so their indices always match the list
                // shown in the current dialog.
                role_name = new String[jArray.length()];
                role_no = new String[jArray.length()];

                for (int i = 0; i < jArray.length(); i++) {

                    role_name[i] = jArray.getJSONObject(i).getString("rightname");
                    role_no[i] = jArray.getJSONObject(i).getString("rightid");
                }
            }
            // An empty array opens no dialog and shows no message, so the role field stays as it
            // was.
            if (jArray.length() > 0) {
                // custom dialog
                dialog = new Dialog(parent);

                dialog.setContentView(R.layout.dialog_role);
                dialog.setTitle("Select role");

                // set the custom dialog components
                listView_role = (ListView) dialog.findViewById(R.id.listView_role);
                // The adapter lists role_name in order, so a tapped position is also the index
                // into role_no.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        User_registration_role.this,
                        android.R.layout.simple_list_item_1, role_name);
                listView_role.setAdapter(dataAdapter);

                listView_role
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view,
                                                    int position, long id) {
                                // Shows the role name in the field but stores the role id in
                                // AnyMartData.role, which registerRuni later sends as the "role"
                                // parameter.
                                edittext_role.setText(role_name[position]);
                                AnyMartData.role = role_no[position];
                                dialog.dismiss();
                            }
                        });

                dialog.show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(parent,
                    "" + getResources().getString(R.string.servererror),
                    Toast.LENGTH_LONG).show();
        }

    }

}
