/*
 * Registration screen that, given a stored OTP, mobile, user type and a registration value other
 * than "notdone", forwards straight to a home screen. Otherwise it collects two ten-digit mobile
 * numbers and asks the server for an OTP. The options menu picks a server key, and LiveURL_Task
 * resolves it through the company URL into AnyMartData.URL and AnyMartKukadiAgencyData.URL. The
 * register button waits until a URL is set and both numbers pass validation. PetroRegisterUser
 * then calls the PetroOTP endpoint with the shared session handle and saves the returned OTP and
 * URL to the LoginPrefs preferences before opening ConfirmOTPActivity. Session and URL state live
 * in static AnyMartData fields, so a missing session is first started through StartSession.
 */
package com.mimenia.orderbilling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.vendor.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class PetroUserRegistrationActivity extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;
    private EditText edittextUserMobile, edittextRegMobile;
    private Button btngenrateOtp;
    private DatabaseHelper databaseHelper;
    /**
     * responsemsg holds the GetUrl reply written by LiveURL_Task; Key keeps the last server key
     * chosen from the menu.
     */
    String responsemsg,Key;
    String urlchk;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file read in onCreate and written after a successful OTP request.
     */
    public static final String MyPREFERENCES = "LoginPrefs" ;

    /**
     * Static, so it holds the restored mobile number that UserWithPref later checks.
     */
    public static String Mobilenumber;
    public String otp,cvid,userid,restoredownername,restoredusername,restoredMobile,
            restoredType;
    private Context parent;
    /**
     * This default is replaced in onCreate by the stored value, which is null when nothing has
     * been saved.
     */
    public String registration = "notdone";
    /**
     * Each holds its field's text only while that text passes validation, and is null otherwise;
     * the register button needs both to be non-null.
     */
    String valid_User_no = null,valid_Reg_no = null;
    /**
     * Shared by both background tasks: each onPreExecute assigns a new dialog and the matching
     * onPostExecute dismisses it.
     */
    ProgressHUD progress;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = this;
        getSupportActionBar().setTitle("Registration");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // CompanyURL is the base for the GetUrl lookup, and MAIN_URL is the base for the PetroOTP
        // request.
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        // The layout must be set before initViews looks up the views.
        setContentView(R.layout.petroregistration);
        userid = sharedpreferences.getString("userid", null);
        cvid = sharedpreferences.getString("cvid", null);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        restoredType = sharedpreferences.getString("usertype", null);
        restoredusername = sharedpreferences.getString("username", null);
        restoredownername = sharedpreferences.getString("OwnerName", null);
        otp = sharedpreferences.getString("otp", null);
        urlchk = sharedpreferences.getString("URL", null);
        registration = sharedpreferences.getString("registration",null);

        // With an OTP, mobile and type stored and registration for example "done", the user is
        // forwarded home. With an OTP and mobile and type but registration null or "notdone", no
        // view is wired up. With no OTP, or no stored mobile or type, the registration form is
        // prepared.
        if(otp != null){
            if(restoredMobile != null && restoredType != null){
                if(registration != null && !registration.equalsIgnoreCase("notdone")) {
                    Mobilenumber = restoredMobile;
                    // The stored URL is restored into both shared URL holders, so the home screens
                    // start with the server chosen earlier.
                    AnyMartData.URL = urlchk;
                    AnyMartKukadiAgencyData.URL = urlchk;
                    AnyMartData.MOBILE = Mobilenumber;
                    AnyMartData.CUSTVENDTYPE = restoredType;
                    AnyMartData.CV_ID = cvid;

                    UserWithPref();
                }
            }else{
                // Only the field is cleared; the "otp" preference stays as stored.
                otp = null;
                // A fresh registration defaults the user type to customer.
                AnyMartData.CUSTVENDTYPE = "C";
                initViews();
                setListeners();
                TextWatcher();
            }
        }else if(otp == null){
            AnyMartData.CUSTVENDTYPE = "C";
            initViews();
            setListeners();
            TextWatcher();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.url_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.live:
                // Menu items only choose the key; the server URL itself arrives asynchronously in
                // LiveURL_Task.onPostExecute.
                Key = "PETROLIVE";
                if (NetworkUtils.isNetworkAvailable(this)) {
                    new LiveURL_Task().execute(Key);
                } else {
                    Toast.makeText(this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.test:
                Key =  "PETROTEST";
                if (NetworkUtils.isNetworkAvailable(this)) {
                    new LiveURL_Task().execute(Key);
                } else {
                    Toast.makeText(this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //set the listeners
    private void setListeners() {
        btngenrateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LiveURL_Task nulls both URLs before each lookup, so this blocks registration
                // until a lookup has succeeded.
                if((AnyMartKukadiAgencyData.URL == null && AnyMartData.URL == null) || (AnyMartKukadiAgencyData.URL == "" && AnyMartData.URL == "") ){
                    Toast.makeText(parent, "Please Select URL", Toast.LENGTH_LONG).show();
                }else if (valid_Reg_no == null || valid_User_no == null) {
                    Toast.makeText(getApplicationContext(), "Please fill data correctly.", Toast.LENGTH_LONG)
                            .show();
                }else {
                    registerUser();

                    Log.e("Response","in Register User");
                }
            }
        });

    }

    //Initialize all the views of the activity
    private void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        btngenrateOtp = (Button) findViewById(R.id.button_user_registration_register);
        edittextRegMobile = (EditText) findViewById(R.id.edittext_registered_mobile);
        edittextUserMobile = (EditText) findViewById(R.id.edittext_cust_user_mobile);

    }

    //Check User Defined Text Pattern
    private void TextWatcher() {

        // Revalidating after every edit keeps valid_Reg_no and valid_User_no matched to the
        // current text.
        edittextRegMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable mobile) {
                Is_Valid_Reg_no(edittextRegMobile);
            }

        });

        edittextUserMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable mobile) {
                Is_Valid_User_no(edittextUserMobile);
            }

        });

    }

    //Opens the home screen for the stored user type
    private void UserWithPref() {
        // Without a restored number, the method only shows a toast and the activity stays open
        // with no views wired.
        if(Mobilenumber == null)
        {
            AnyMartData.MOBILE = Mobilenumber;
            Toast.makeText(parent, "Invalid Mobile Number", Toast.LENGTH_LONG).show();
        }

        else if( Mobilenumber != null)
        {
            // Both branches do the same thing: "v" opens the vendor MainActivity and "c" opens the
            // customer one, passing the username. onCreate has already ensured restoredType is
            // non-null.
            if(AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)
            {

                if(restoredType.equalsIgnoreCase("v")){
                    Intent home =new Intent(parent, MainActivity.class);
                    home.putExtra("username",restoredusername);
                    startActivity(home);
                }
                else if(restoredType.equalsIgnoreCase("c")) {
                    Intent home =new Intent(parent, com.mimenia.orderbilling.customer.MainActivity.class);
                    home.putExtra("username",restoredusername);
                    startActivity(home);
                }
                // The activity finishes even when the type is neither "v" nor "c", in which case
                // no home screen opens.
                finish();

            }else {
                if (restoredType.equalsIgnoreCase("v")) {

                    Intent home = new Intent(parent, MainActivity.class);
                    home.putExtra("username", restoredusername);
                    startActivity(home);
                } else if (restoredType.equalsIgnoreCase("c")) {

                    Intent home = new Intent(parent, com.mimenia.orderbilling.customer.MainActivity.class);
                    home.putExtra("username", restoredusername);
                    startActivity(home);
                }
                finish();
            }
        }
    }

    //Valid the register mobile number input format
    public void Is_Valid_Reg_no(EditText mobile)throws NumberFormatException
    {
        // Checks run in order: empty, then characters other than digits or spaces, then length.
        // Spaces count toward the length, so "98765 4321" (10 characters) is accepted with its
        // space, while "98765 43210" (11) is rejected.
        if(mobile.getText().toString().length()<=0)
        {
            mobile.setError("Please enter Contact Number Field");
            valid_Reg_no=null;
        }else if(!(mobile.getText().toString().matches("[0-9 ]+")))
        {
            mobile.setError("Accept Numbers Only.");
            valid_Reg_no=null;
        }else if(mobile.getText().toString().length()<10)
        {
            mobile.setError("Please enter valid Contact Number");
            valid_Reg_no=null;
        }else if(mobile.getText().toString().length()>10)
        {
            mobile.setError("Please enter valid Contact Number");
            valid_Reg_no=null;
        }
        else
        {
            // The accepted text is kept as typed, spaces included.
            valid_Reg_no=mobile.getText().toString();
        }
    }

    //Valid the user mobile number input format
    public void Is_Valid_User_no(EditText user_mobile)throws NumberFormatException
    {
        // Applies the same rules as Is_Valid_Reg_no to the user mobile field and updates
        // valid_User_no.
        if(user_mobile.getText().toString().length()<=0)
        {
            user_mobile.setError("Please enter Contact Number Field");
            valid_User_no=null;
        }else if(!(user_mobile.getText().toString().matches("[0-9 ]+")))
        {
            user_mobile.setError("Accept Numbers Only.");
            valid_User_no=null;
        }else if(user_mobile.getText().toString().length()<10)
        {
            user_mobile.setError("Please enter valid Contact Number");
            valid_User_no=null;
        }else if(user_mobile.getText().toString().length()>10)
        {
            user_mobile.setError("Please enter valid Contact Number");
            valid_User_no=null;
        }
        else
        {
            valid_User_no=user_mobile.getText().toString();
        }
    }

    public void callSnackbar(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "" + getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry starts the request directly, without checking the network or
                        // the session again.
                        new PetroRegisterUser().execute();
                    }
                });

        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);

        // Changing message text color
        View sbView = snackbar.getView();
        // snackbar_text is the id of the message view inside the support library's Snackbar
        // layout.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    private  void registerUser(){

        // The raw field text is copied into the shared AnyMartData fields, where PetroRegisterUser
        // reads it.
        AnyMartData.MOBILE = edittextUserMobile.getText().toString();
        AnyMartData.REG_MOBILE = edittextRegMobile.getText().toString();

        if(NetworkUtils.isNetworkAvailable(parent))
        {
            // An existing handle and session id are reused. Otherwise StartSession runs first and
            // the request starts from its success callback. The failure callback is empty, so a
            // failed session start sends nothing.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)
            {
                new PetroRegisterUser().execute();
            }else{
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new PetroRegisterUser().execute();
                    }

                    @Override
                    public void callfailMethod(String error) {

                    }

                });
            }
        }else{
            // With no network, the user gets a snackbar whose RETRY action starts the request.
            callSnackbar();
        }

    }

        //Requests an OTP for the entered mobile numbers
    class PetroRegisterUser extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null;
        String resp_petroRegisterUser = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(parent, "Authenticating User...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Builds MAIN_URL + "PetroOTP?handler=…&sessionid=…&CustMobile=…&UserMobile=…".
            // Uri.encode turns a space in a number into %20.
            String stringUrl = AnyMartData.MAIN_URL + "PetroOTP?handler=" + AnyMartData.HANDLE
                    + "&" + "sessionid=" + AnyMartData.SESSION_ID + "&" + "CustMobile="+ Uri.encode(AnyMartData.REG_MOBILE)+"&"+"UserMobile="+Uri.encode(AnyMartData.MOBILE);
            BufferedReader reader = null;
            try {
                URL url = new URL(stringUrl);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "JSON");


                // The body is read as UTF-8 and joined line by line without separators.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"), 8);
                StringBuffer out = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                responseString = out.toString();
                // Strips one leading and one trailing double quote, then every backslash. A body
                // of "A-B-C" in quotes becomes A-B-C.
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_petroRegisterUser = responseString.replaceAll("\\\\","");
                Log.e("Response","PetroOTP response received");

            } catch (Exception e) {
                // Any failure, whether network, URL or read, collapses to the "error" marker that
                // onPostExecute checks.
                resp_petroRegisterUser = "error";
                e.printStackTrace();
            } finally {
                // The reader is closed in finally so the connection stream is released on both
                // success and failure.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // An expired session starts a new one and repeats the request. With no network at that
            // point, nothing is shown.
            if(resp_petroRegisterUser.equalsIgnoreCase("Session Expired")){
                if(NetworkUtils.isNetworkAvailable(parent))
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new PetroRegisterUser().execute();
                        }

                        @Override
                        public void callfailMethod(String error) {

                        }

                    });
            }else if(resp_petroRegisterUser.equalsIgnoreCase("Invalid User")){
                Toast.makeText(parent, "Please enter correct data", Toast.LENGTH_SHORT).show();

            }else if (!resp_petroRegisterUser.equalsIgnoreCase("error")) {
                // The OTP is the third dash-separated part of the response
                String[] mssg = resp_petroRegisterUser.split("-");
                // A reply with fewer than three parts, such as "A-B", is reported as a server
                // error instead of indexing past the array.
                if (mssg.length < 3) {
                    Toast.makeText(parent, ""+getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    return;
                }
                AnyMartData.OTP_INPUT = mssg[2];

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Saving "otp" makes the next onCreate take the stored-OTP branch, and "URL" is
                // what it restores into AnyMartData.URL.
                editor.putString("otp", AnyMartData.OTP_INPUT);
                editor.putString("URL", AnyMartData.URL);
                editor.commit();

                Intent i = new Intent(parent, ConfirmOTPActivity.class);
                startActivity(i);
                // Finishing removes the registration screen, so Back from ConfirmOTPActivity does
                // not return here.
                finish();

            } else {
                Toast.makeText(parent, ""+getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        }
    }

    class LiveURL_Task extends AsyncTask<String, Void, String> {

        private Exception exception;

        String Url;
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing both URLs first means a failed lookup leaves no URL set, and the register
            // button then asks the user to select one.
            AnyMartData.URL = null;
            AnyMartKukadiAgencyData.URL = null;
            responsemsg = null;
            progress = ProgressHUD.show(parent, "Processing...", false, true, null);
        }

        protected String doInBackground(String... kkey ){


            try {
                // Every non-letter is stripped from the key, so "PETROLIVE" passes through
                // unchanged. The reply goes to responsemsg rather than the task result.
                Url = AnyMartData.CompanyURL + "/api/GetUrl?key=" + kkey[0].replaceAll("[^A-Za-z]+", "");
                responsemsg = SplashActivity.OpenConnection(Url);
                Log.d("resp","resp"+responsemsg);
                if(responsemsg == null){
                    responsemsg = "error";
                    Toast.makeText(parent, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException ne) {
                responsemsg = "error";
                ne.printStackTrace();
            } catch (Exception e) {
                responsemsg = "error";
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String  feed) {
            progress.dismiss();

            if(responsemsg.contains("URL")) {

                // The URL is the fourth quote-separated part; its last character is dropped
                String[] word = responsemsg.split("\"");
                // For a reply like {"URL":"abc/"}, splitting on quotes gives "abc/" at index 3.
                // Dropping its last character leaves "abc", and ADD_URL is then appended.
                word[3] = word[3].substring(0, (word[3].length() - 1));
                AnyMartKukadiAgencyData.URL = word[3] + AnyMartData.ADD_URL;
                AnyMartData.URL = word[3] + AnyMartData.ADD_URL;

            } else if (responsemsg.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(parent, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

    }


}
