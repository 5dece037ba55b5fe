/*
 * Signs a customer or merchant in from a mobile number or email address. The verify button sends
 * the contact to the server, and VerifyMobile passes the reply to parseJson. parseJson checks that
 * the account type suits the running build, then saves the account into the AnyMartData globals,
 * the LoginPrefs preferences and two SQLite stores through StoreInDatabase. An email sign-in then
 * goes through StartSession and DeviceRegistration to the features screen; a mobile sign-in goes
 * through GetGenerateNewOTP to ConfirmOTPActivity. Fields such as loginID, passward,
 * resp_verify_id and resultOTP are filled by parseJson and read by the later tasks, so parseJson
 * has to run before them.
 */
package com.mimenia.orderbilling;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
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

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.Merchant_MM.MerchantRegistrationActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.classes.phoneUserDetails;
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
 * Activity that owns the sign-in screen. onCreate wires the views and listeners, onStart and
 * onStop connect and disconnect a Google sign-in client, and onDestroy removes the Firebase
 * listener. Each network step is an inner AsyncTask whose onPostExecute, on the UI thread, starts
 * the next step.
 */
public class LoginValidationScreen extends AppCompatActivity {

    EditText editloginid;
    EditText mobileverify;
    EditText editpswverify;
    EditText edtentitycode;
    TextView txtrgstr;
    Button verify;
    ProgressHUD progress;
    /**
     * Text of the password field, read when the login button is clicked and compared with passward
     * from the server.
     */
    String edtpsw;
    /**
     * Text of the login-id field, read on the login button click and compared with loginID from
     * the server.
     */
    String edtLogin_id;
    /**
     * edtmobile holds the contact typed into the verify field; VerifyMobile sends
     * AnyMartData.EMAIL when it contains '@' and AnyMartData.MOBILE otherwise. otpStatus receives
     * the part after '#' in an OTP reply.
     */
    String edtmobile,otpStatus;
    public LinearLayout linearLayout;
    public LinearLayout laytxtrgstr;
    DatabaseReference reference;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that onCreate registered.
     */
    private ValueEventListener userCountListener;

    RadioButton radbtncust;
    RadioButton radbtnmerch;
    LinearLayout showdialog;
    Toolbar toolbar;
    Button login;
    ImageView imgrgstr;
    ImageView actionBarImage, compoanylogo;
    /**
     * Logo address read from the logopath preference; null when that key has never been saved.
     */
    String image_URL;
    TextView txtchangelanguage;
    String psw= "admin";
    String valid_email;
    LinearLayout verification_layout;
    LinearLayout layout_login;
    SharedPreferences sharedpreferences;
    /**
     * Amount taken from the intent and passed on to ConfirmOTPActivity only when callfrom is
     * CheckoutScreen.
     */
    String PayableAmount = "";
    /**
     * CustVendorMasterId of the last user record parsed; used as USER_ID and MerchantID and
     * written into the Company_URLs row.
     */
    String resp_verify_id = null;
    /**
     * Set to "C" or "V" by Login_OTP_method and reset to "" at the start of each VerifyMobile
     * result, before being saved to preferences.
     */
    String usertype=null;
    String username=null;
    /**
     * Password from the server reply; the login button compares the typed password with this
     * value.
     */
    String passward = null;
    /**
     * LoginId from the server reply; sent as UserLoginId when an OTP is generated and stored in
     * the Company_URLs row.
     */
    String loginID =null;
    String resultOTP=null;
    private DatabaseHelper_URLStore DB_URLstore;
    private DatabaseHelper databaseHelper;
    String AppName = "ORDERBILLING";
    /**
     * loginAsStatus is "C" or "V", set by the role radio buttons or by the userType extra; it is
     * sent as CustType and chooses the registration screen. _callfrom comes from the callfrom
     * extra and is forwarded to ConfirmOTPActivity as callFrom.
     */
    String loginAsStatus="",_callfrom = "",callFrom = "";
    private String json;
    TextView txtloader;
    phoneUserDetails detail;
    /**
     * Child count of the Firebase users node, kept current by userCountListener; a new entry is
     * written under id + 1, so with 7 children the key is "8".
     */
    long id = 0;
    String logourl;
    /**
     * Full logo address built by GetCompanyLogo; GetLogoImage reads it when it is constructed.
     */
    String imageURL;
    private Context parent;
    private String Status = "";
    /**
     * Set to false in parseJson when the account type does not fit the build; it stays at its last
     * value between verifications.
     */
    boolean continueLogin = true;
    /**
     * Code sent as appcode by DeviceRegistration; set in the StartSession callback just before
     * that task runs.
     */
    String appNotifyCode = "";
    /**
     * Rebuilt in every onStart and used by showNewPrompt_failed(String) to sign the Google account
     * out.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to requestPermissions for the location permission.
     */
    private static final int REQUEST_LOCATION=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_validation_screen);
        // Starts Smartlook recording with the key kept in the string resources, before any view is
        // set up.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Wraps the title in small tags so Html.fromHtml renders it in a smaller font.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.title_login) + "</small>"));
        parent = this;
        // setStatusBarColor exists from API 21, so only those versions get the primary colour;
        // older ones keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Binds every view field; it must run before the lines below use mobileverify, the radio
        // buttons or the buttons.
        Initialize();

        Intent intent = getIntent();
        // These extras are assigned again from the LoginPrefs preferences further down, which then
        // decide the values used.
        AnyMartData.MAIN_URL = intent.getStringExtra("CompanyURL");
        logourl = intent.getStringExtra("companyURL_LOGO");
        loginAsStatus = intent.getStringExtra("userType");


        // The AnyDukaanTest build never touches Firebase, so reference stays null there; both the
        // verify click and onDestroy check the build type or null first.
        if (Constants.type!= Constants.Type.AnyDukaanTest) {
            reference = FirebaseDatabase.getInstance().getReference().child("users");
        }
        detail= new phoneUserDetails();
        if (Constants.type!= Constants.Type.AnyDukaanTest)
        {
            // Keep the number of registered users so the next entry gets a new key
            userCountListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Fires once with the current data and again on every change, so id always
                    // holds the latest child count; if the node does not exist, id keeps its
                    // previous value, 0 at first.
                    if(dataSnapshot.exists())

                        id=dataSnapshot.getChildrenCount();


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            // Registered here and removed in onDestroy, so the count is updated only while the
            // activity is alive.
            reference.addValueEventListener(userCountListener);
        }

        // When the callfrom extra is missing, equalsIgnoreCase on null throws; the catch swallows
        // it and no field is filled.
        try {
            _callfrom= intent.getStringExtra("callfrom");
            // directlogin passes the number in mobtopass, so the verify field starts out filled.
            if (_callfrom.equalsIgnoreCase("directlogin")){
                edtmobile = intent.getStringExtra("mobtopass");
                mobileverify.setText(edtmobile);
            }else if (_callfrom.equalsIgnoreCase("CheckoutScreen")) {
                PayableAmount = intent.getStringExtra("PayableAmount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the server address, database name, environment, plant, app code, shop code and
        // device token that earlier screens saved; every missing key becomes "", except logopath,
        // which becomes null.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        logourl = sharedpreferences.getString("companyURL_LOGO", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        image_URL = sharedpreferences.getString("logopath", null);
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId", "");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");
        AnyMartData.SHOP_CODE = sharedpreferences.getString("SHOPCODE", "");
        AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice", "");

        // Opens the local database named by the DatabaseName preference just read.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        try {

            Picasso.with(parent).load(image_URL).into(compoanylogo);
            // Second load of the same image into a Target, scaled to 110 by 50 pixels and set as
            // the action bar icon; a failed load only logs.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 110, 50, true));
                    ab.setIcon(dr);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    Log.e("bitmap failed", "bitmap failed");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With AppCode SM the role choice is hidden and customer is preselected; setChecked runs
        // before the listener below is attached, so loginAsStatus keeps the value from the intent.
        if (AnyMartData.AppCode.equalsIgnoreCase("SM")) {
            radbtncust.setVisibility(View.GONE);
            radbtnmerch.setVisibility(View.GONE);
            radbtncust.setChecked(true);
        } else {
            // An empty LANGUAGE makes the user pick a language first; otherwise the stored
            // language is applied to this activity.
            if (AnyMartData.LANGUAGE.equalsIgnoreCase("")) {
                openDialogueBox();
            } else {
                Utility.setLocale(AnyMartData.LANGUAGE, LoginValidationScreen.this);
            }
        }
        // The two role buttons are not tied by a shown RadioGroup, so each listener unchecks the
        // other button and records the role as "C" or "V".
        radbtncust.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtncust.setChecked(true);
                    radbtnmerch.setChecked(false);
                    loginAsStatus = "C";
                }
            }
        });
        radbtnmerch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnmerch.setChecked(true);
                    radbtncust.setChecked(false);
                    loginAsStatus = "V";
                }
            }
        });
        txtchangelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogueBox();
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edtmobile = mobileverify.getText().toString();



                if(Is_Valid_Email(edtmobile)==true)
                {
                    // Email path: records the address globally, in preferences and in the Firebase
                    // detail, and sets isLoginRegByEmail for parseJson to save.
                    if(edtmobile.contains("@")) {
                        AnyMartData.EMAIL = mobileverify.getText().toString();
                        AnyMartData.isLoginRegByEmail = true;
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("email", AnyMartData.EMAIL);
                        editor.commit();

                        detail.setEmail(AnyMartData.EMAIL);
                    }
                }

                else if (mobileverify.getText().toString().trim().length() == 0) {
                    mobileverify.setError("Mobile number is not entered");
                    verification_layout.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    return;
                }
                else if(mobileverify.getText().toString().trim().length()<10) {
                    mobileverify.setError("Invalid Mobile Number");
                    return;
                }

                else
                {    AnyMartData.MOBILE = mobileverify.getText().toString();
                    AnyMartData.isLoginRegByEmail = false;
                    try {
                        // parseLong also rejects any sign other than a leading minus, and values
                        // over Long.MAX_VALUE, for example a 20-digit string; the error stops the
                        // click before any network call.
                        detail.setPhoneNo (Long.parseLong(AnyMartData.MOBILE));
                    } catch (NumberFormatException e) {
                        mobileverify.setError("Invalid Mobile Number");
                        return;
                    }

                }
                // Writes detail under the next numeric key; detail is one object kept across
                // clicks, so it can still hold the phone or email set by an earlier click.
                if (Constants.type!= Constants.Type.AnyDukaanTest)
                 reference.child(String.valueOf(id+1)).setValue(detail);

                // Online, the loader shows the verifying text and VerifyMobile runs; offline, the
                // register link and icon are shown instead.
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    try {
                        showdialog.setVisibility(View.VISIBLE);
                        txtloader.setText(getResources().getString(R.string.verify_mob_num));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new VerifyMobile().execute();
                } else {

                    laytxtrgstr.setVisibility(View.VISIBLE);
                    txtrgstr.setVisibility(View.VISIBLE);
                    imgrgstr.setVisibility(View.VISIBLE);
                }
            }
        });
        laytxtrgstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission request is asynchronous and the code goes on at once, so the GPS
                // check and navigation below run whether or not the user has answered yet.
                if (ActivityCompat.checkSelfPermission(LoginValidationScreen.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginValidationScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginValidationScreen.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);
                }

                // With GPS off only the enable-GPS dialog appears; the registration screen opens
                // only when the GPS provider is enabled.
                LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    OnGPS();
                }else {
                    // Routes by role: "C" marks NewUser as Yes and opens customer registration,
                    // "V" opens merchant registration, and no role gives a toast asking for a
                    // choice.
                    if (loginAsStatus.equalsIgnoreCase("C")) {

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();

                        Intent intent = new Intent(parent, UserRegistrationActivity.class);
                        intent.putExtra("callFrom", "MainCall");
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        startActivity(intent);
                    } else if (loginAsStatus.equalsIgnoreCase("V")) {
                        Intent intent = new Intent(parent, MerchantRegistrationActivity.class);
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        startActivity(intent);

                    } else {
                        Toast.makeText(parent, "" + getResources().getString(R.string.alertnote), Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
        // Runs Login_OTP_method and StoreInDatabase first, then goes ahead only if both typed
        // values equal the credentials from the server. A missing SESSION_ID or HANDLE starts a
        // session before GenerateOTPAPI; otherwise the task runs straight away.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtpsw = editpswverify.getText().toString();
                edtLogin_id = editloginid.getText().toString();
                Login_OTP_method();
                StoreInDatabase();

                if ((edtpsw.equals(passward)) && (edtLogin_id.equals(loginID))) {
                    if(AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null){
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GenerateOTPAPI().execute();
                            }
                            @Override
                            public void callfailMethod(String e) {

                            }
                        });
                    }else {
                        new GenerateOTPAPI().execute();
                    }

                }else if (editpswverify.getText().toString().trim().length() == 0&&editloginid.getText().toString().trim().length()==0) {
                    editpswverify.setError("Password is not entered");
                    editloginid.setError("loginID is not entered");
                    Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.enter_valid_details), Toast.LENGTH_LONG).show();
                }else if(editpswverify.getText().toString().trim().length() == 0 && !(editloginid.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+"))) {
                    editpswverify.setError("Password is not entered");
                    editloginid.setError("Invalid login ID");
                    Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.enterpasswrd), Toast.LENGTH_LONG).show();
                } else if ((edtpsw.equals(passward))&&(editloginid.getText().toString().trim().length() == 0)){
                    editloginid.setError("loginID is not entered");
                    editloginid.requestFocus();
                } else if((editloginid.getText().toString().equals(loginID))&&(editpswverify.getText().toString().trim().length() == 0)){
                    editpswverify.setError("Password is not entered");
                    editpswverify.requestFocus();

                } else {
                    Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.enter_valid_details), Toast.LENGTH_LONG).show();
                }
            }

        });

    }

    /**
     * Looks up the views and sets the starting state: loader hidden, verification layout shown,
     * and login layout and login button hidden.
     */
    public void Initialize() {
        txtrgstr = (TextView) findViewById(R.id.txtrgstr);
        txtchangelanguage = (TextView) findViewById(R.id.txtchangelanguage);
        txtloader = (TextView) findViewById(R.id.txtloader);
        mobileverify = (EditText) findViewById(R.id.editmobileverify);
        editloginid = (EditText) findViewById(R.id.editloginid);
        editpswverify = (EditText) findViewById(R.id.editpswverify);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        verification_layout = (LinearLayout) findViewById(R.id.verification_layout);
        verification_layout.setVisibility(View.VISIBLE);
        layout_login = (LinearLayout) findViewById(R.id.layout_login);
        layout_login.setVisibility(View.GONE);
        laytxtrgstr = (LinearLayout) findViewById(R.id.laytxtrgstr);
        radbtncust = (RadioButton) findViewById(R.id.radbtncust);
        radbtnmerch = (RadioButton) findViewById(R.id.radbtnmerch);
        verify = (Button) findViewById(R.id.buttonverify);
        login = (Button) findViewById(R.id.buttonlogin);
        login.setVisibility(View.GONE);
        imgrgstr = (ImageView) findViewById(R.id.imgrgstr);


        compoanylogo = (ImageView) findViewById(R.id.compoanylogo);

    }

    /**
     * Sets valid_email to the field text when it matches the simple pattern, or to null with a
     * field error when Patterns.EMAIL_ADDRESS also rejects it; text accepted only by Patterns
     * leaves valid_email unchanged.
     */
    public void Is_Valid_Email(EditText edt) {

        if (edt.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+")) {
            valid_email = edt.getText().toString();
        } else if (edt.getText().toString() == null) {
            edt.setError("Invalid Email Address");
            valid_email = null;
        } else if (!isEmailValid(edt.getText().toString())) {
            edt.setError("Invalid Email Address");
            valid_email = null;
        }
    }

    /**
     * Called with a String, this overload is chosen over the CharSequence one, because Java picks
     * the most specific parameter type.
     */
    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Success message shown by GetGenerateNewOTP; it reuses the single-button layout, and OK only
     * dismisses it.
     */
    public void showNewPrompt() {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant);
        myDialog.setCancelable(true);
        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        textMsg.setText("" + getResources().getString(R.string.verify_success));
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Shown when the server has no account for the contact; it hides the loader itself because
     * VerifyMobile calls it before its own hide.
     */
    public void showNewPrompt_failed() {
        try {
            showdialog.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        textMsg.setText("" + getResources().getString(R.string.mob_not_registered));
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
     /**
      * Long snackbar with a red RETRY action that starts a new VerifyMobile with the current
      * edtmobile and role.
      */
     public void callSnackbar(){
         final Snackbar snackbar = Snackbar.make(linearLayout, "" + getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 new VerifyMobile().execute();
             }
         });
         snackbar.setActionTextColor(Color.RED);
         View sbView = snackbar.getView();
         TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
         textView.setTextColor(Color.YELLOW);
         snackbar.show();
     }
    /**
     * Looks up the account for the typed contact. doInBackground builds the query from the shared
     * fields and cleans the reply; onPostExecute sends it to one of four outcomes.
     */
    class VerifyMobile extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = null;
        String res, res_final;
        String value = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The '@' test matches the one in the click handler, which set EMAIL or MOBILE
                // just before this task started.
                if (edtmobile.contains("@")) {
                    value = AnyMartData.EMAIL;
                } else {
                    value = AnyMartData.MOBILE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All values are joined into the query as they are; CustType is the chosen role and
            // Flag is the app code.
            String url = AnyMartData.MAIN_URL + "getVerificationData1?mobileno=" + value + "&AppEnvMasterId=" + AnyMartData.EnvMasterId + "&PlantId=" + AnyMartData.PlantMasterId + "&CustType=" + loginAsStatus + "&ShopCode=" + AnyMartData.SHOP_CODE + "&Flag=" + AnyMartData.AppCode;
            try {

                res = Utility.OpenconnectionOrferbilling(url,parent);
                res_final = res.getBytes().length + "";

                // Removes every backslash, then one leading and one trailing double quote, so a
                // reply written as "No Data" in quotes becomes No Data.
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                // The response carries login credentials and the OTP, so only its size is logged
                Log.e("Response", "length " + responseString.length());
            } catch (final Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // usertype and username are cleared here so an earlier account's values cannot carry
            // over if parsing stops early.
            super.onPostExecute(result);
            try {
                usertype="";
                username="";
                // "No Data" and "[]" both mean no account: the not-registered dialog and the
                // register text are shown.
                if (responseString.equalsIgnoreCase("No Data")) {
                    showNewPrompt_failed();
                    txtrgstr.setVisibility(View.VISIBLE);
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (responseString.equalsIgnoreCase("[]")) {
                    showNewPrompt_failed();
                    txtrgstr.setVisibility(View.VISIBLE);
                    try {
                        showdialog.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (responseString.equalsIgnoreCase("error")) {
                    // Server error: nothing to parse
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                } else {
                    // Any other reply is kept in json and parsed; a parse failure only hides the
                    // loader.
                    json = responseString;
                    parseJson(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    showdialog.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }


        }
        }

    // Response format: MerchantID/MerchantName/JSON array of user details
    protected void parseJson(String json) {

        try {
            String userDetailsJson = null;
            String[] JsonStr;
            // With a limit of 3, only the first two slashes split, so slashes inside the JSON part
            // stay: "12/Ram Stores/[{...}]" gives "12", "Ram Stores" and the array text. Fewer
            // parts throw here; the catch sets the JSON to "", and new JSONArray("") then fails
            // into the outer catch.
            JsonStr = json.split("/", 3);
            try {
                AnyMartData.MerchantID=JsonStr[0];
                AnyMartData.MerchantName=JsonStr[1];
                userDetailsJson = JsonStr[2];
            }catch (Exception e)
            {
                e.printStackTrace();
                userDetailsJson = "";
            }
            JSONArray userDetails = new JSONArray(userDetailsJson);

            // Each record overwrites the same globals and fields, so with several records the last
            // one decides; a missing key throws JSONException and ends the whole parse.
            for (int i = 0; i < userDetails.length(); i++) {

                AnyMartData.FULLNAME = userDetails.getJSONObject(i).getString("ContPerName");
                AnyMartData.EMAIL = userDetails.getJSONObject(i).getString("EmailId");
                AnyMartData.MOBILE = userDetails.getJSONObject(i).getString("ContactNo");
                AnyMartData.ADDRESS = userDetails.getJSONObject(i).getString("Address");
                AnyMartData.PINCODE = userDetails.getJSONObject(i).getString("Pin");
                AnyMartData.STATE = userDetails.getJSONObject(i).getString("StateDesc");
                AnyMartData.CITY = userDetails.getJSONObject(i).getString("CityName");
                AnyMartData.CUSTVENDTYPE = userDetails.getJSONObject(i).getString("CustVendor");
                loginID = userDetails.getJSONObject(i).getString("LoginId");
                passward = userDetails.getJSONObject(i).getString("Password");
                resp_verify_id = userDetails.getJSONObject(i).getString("CustVendorMasterId");
                AnyMartData.OTP_INPUT = userDetails.getJSONObject(i).getString("resultOTP");
                resultOTP = userDetails.getJSONObject(i).getString("resultOTP");

                // The customer app accepts only customers, the merchant app only merchants
                if (Constants.type==Constants.Type.CustomerAnydukaan) {
                    if (AnyMartData.CUSTVENDTYPE.equals("C")) {
                        continueLogin = true;
                    } else {
                        continueLogin = false;
                        showNewPrompt_failed("V");
                    }
                }else{
                    if (AnyMartData.CUSTVENDTYPE.equals("V")) {
                        continueLogin = true;
                    } else {
                        continueLogin = false;
                        showNewPrompt_failed("C");
                    }
                }
                // When the array is empty the loop never runs and continueLogin keeps its previous
                // value, so the step below can still run with the fields from an earlier reply.
                if (continueLogin) {
                    edtmobile = mobileverify.getText().toString();
                    AnyMartData.LoginId = loginID;
                    AnyMartData.Password = passward;
                    AnyMartData.USER_ID = resp_verify_id;
                    // For either role the account's own id and name replace the MerchantID and
                    // MerchantName taken from the first two reply parts.
                    if (loginAsStatus.equalsIgnoreCase("C")) {
                        AnyMartData.MerchantID = resp_verify_id;
                        AnyMartData.MerchantName = AnyMartData.FULLNAME;
                    } else {
                        AnyMartData.MerchantID = resp_verify_id;
                        AnyMartData.MerchantName = AnyMartData.FULLNAME;
                    }

                    // Saves the account to LoginPrefs with OTPVerifyStatus already true; commit
                    // writes synchronously, so the values are on disk before the next step reads
                    // them.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("LoginId", loginID);
                    editor.putString("Password", passward);
                    editor.putString("CustVendorMasterId", resp_verify_id);
                    editor.putString("userid", resp_verify_id);
                    editor.putString("username", AnyMartData.FULLNAME);
                    editor.putString("Mobileno", AnyMartData.MOBILE);
                    editor.putString("MerchantID", AnyMartData.MerchantID);
                    editor.putString("MerchantName", AnyMartData.MerchantName);
                    editor.putString("CUSTVENDTYPE", AnyMartData.CUSTVENDTYPE);
                    editor.putString("Pincode", AnyMartData.PINCODE);
                    editor.putString("State", AnyMartData.STATE);
                    editor.putString("otp", AnyMartData.OTP_INPUT);
                    editor.putBoolean("OTPVerifyStatus", true);
                    editor.putString("usertype", usertype);
                    editor.putString("email", AnyMartData.EMAIL);
                    editor.putBoolean("isLoginRegByEmail", AnyMartData.isLoginRegByEmail);
                    editor.commit();

                }

            }
            // Sets usertype and stores the account locally, then follows the contact: an email
            // goes through a new session to DeviceRegistration; a number goes to GetGenerateNewOTP
            // only when the typed text equals the ContactNo returned.
            if (continueLogin) {
                Login_OTP_method();
                StoreInDatabase();

                if (mobileverify.getText().toString().contains("@")) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        new StartSession(LoginValidationScreen.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                // Only the two builds named here set a code; any other build keeps
                                // the previous value, "" at first.
                                if (Constants.type == Constants.Type.CustomerAnydukaan) {
                                    appNotifyCode = "OrdBill";
                                } else if (Constants.type == Constants.Type.MerchantAnydukaan) {
                                    appNotifyCode = "OrdBill_Merch";
                                }
                                new DeviceRegistration().execute();
                            }

                            @Override
                            public void callfailMethod(String e) {
                                showdialog.setVisibility(View.GONE);
                                Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // No network on the email path: only a toast, and the loader set by the
                        // verify click stays visible.
                        Toast.makeText(this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                    }

                } else if (mobileverify.getText().toString().equals(AnyMartData.MOBILE)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetGenerateNewOTP().execute();
                        }

                        @Override
                        public void callfailMethod(String e) {
                            showdialog.setVisibility(View.GONE);
                            Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Fills usertype and username from CUSTVENDTYPE and sets USER_ID to resp_verify_id. "C" is
     * tested first, so a type containing both letters counts as customer, and a type with neither
     * leaves everything unchanged.
     */
    public void Login_OTP_method() {
        if (AnyMartData.CUSTVENDTYPE.contains("C")) {
            AnyMartData.USER_ID = resp_verify_id;
            usertype = "C";
            username = AnyMartData.FULLNAME;
        } else if (AnyMartData.CUSTVENDTYPE.contains("V")) {
            AnyMartData.USER_ID = resp_verify_id;
            usertype	= "V";
            username = AnyMartData.FULLNAME;

        }
    }

    /**
     * Replaces the locally stored user. It empties the User table and updates the Company_URLs row
     * whose DBName equals the current database name with the logo address, login id and account
     * id; update only changes existing rows, so with no such row rowsAffected is 0 and nothing is
     * added. Both helpers then get the user and are closed.
     */
    public void StoreInDatabase() {
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        Utilities.clearTable(parent, "User");
        databaseHelper.getWritableDatabase();

        DB_URLstore = new DatabaseHelper_URLStore(parent);
        SQLiteDatabase db = DB_URLstore.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Url", logourl);
        values.put("LoginId", loginID);
        values.put("CustVendorMasterId", resp_verify_id);
        long rowsAffected = db.update("Company_URLs",
                values, "DBName=?",
                new String[]{AnyMartDatabaseConstants.DATABASE__NAME_URL});
        Log.e("tbldatacnt", String.valueOf(rowsAffected));

        // The address gets ", " appended, so "12 Main Rd" is stored as "12 Main Rd, ", and it is
        // labelled Home.
        databaseHelper.addAddress(AnyMartData.USER_ID, AnyMartData.MOBILE, AnyMartData.ADDRESS + ", ", "N", "N", "N", ("N"), "N", "Home");
        // The two addUser calls differ in one argument: the one after "Home" is resp_verify_id for
        // the app database and "" for the URL store.
        databaseHelper.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home", resp_verify_id, "", "", "", "");
        DB_URLstore.addUser(AnyMartData.USER_ID, AnyMartData.FULLNAME, AnyMartData.EMAIL, AnyMartData.MOBILE, AnyMartData.ADDRESS, AnyMartData.CITY, AnyMartData.STATE, AnyMartData.PINCODE, AnyMartData.CUSTVENDTYPE, AnyMartData.ADDRESS, "", "", "", "", "", "Home","","","","","");
        DB_URLstore.close();
        databaseHelper.close();

    }


    protected void parseJson_getlogopath(String json) {
        try {
            // converting response to json array
            JSONArray jObj = new JSONArray(json);
            for (int i = 0; i < jObj.length(); i++) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void upDateUrlTable() {
        DB_URLstore = new DatabaseHelper_URLStore(parent);
        SQLiteDatabase db = DB_URLstore.getWritableDatabase();

    }


    /**
     * Opens a language picker that back presses and outside taps do not close. Each choice applies
     * its locale code, "hi", "en" or "mr", and calls recreate(), so onCreate runs again with the
     * new resources.
     */
    public void openDialogueBox() {
        final BottomSheetDialog btmsheetdialog = new BottomSheetDialog(parent);
        btmsheetdialog.setContentView(getLayoutInflater().inflate(R.layout.dialogue_select_language, null));
        btmsheetdialog.show();
        btmsheetdialog.setCancelable(false);
        btmsheetdialog.setCanceledOnTouchOutside(false);
        RadioGroup radgrp_lang = (RadioGroup) btmsheetdialog.findViewById(R.id.radgrp_lang);
        final RadioButton radbtnhindi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnhindi);
        final RadioButton radbtnenglish = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnenglish);
        final RadioButton radbtnmarathi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnmarathi);
        // The three listeners repeat the same steps and differ only in the locale code and in
        // which buttons they uncheck.
        radbtnhindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnhindi.setChecked(true);
                    radbtnenglish.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("hi", LoginValidationScreen.this);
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
                    Utility.setLocale("en", LoginValidationScreen.this);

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
                    Utility.setLocale("mr", LoginValidationScreen.this);

                    recreate();
                    btmsheetdialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the address in imageURL, read when the task is created, showing the loader while it
     * runs; a successful reply is kept in json.
     */
    class GetLogoImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "", res = "";
        String compURL_logo = "http://" + logourl;
        String url = imageURL;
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
        protected Void doInBackground(Void... params) {
            // String.replaceAll returns a new string, so url itself keeps any spaces it had.
            url.replaceAll(" ", "");
            try {

                res = Utility.OpenconnectionOrferbilling(url,parent);
                int res_final = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                res = responseString;
                Log.e("logopath",responseString);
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

            // An expired session starts a new one and, on success, runs a fresh instance of this
            // task; a failed restart does nothing.
            if (responseString.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetLogoImage().execute();
                        }

                        @Override
                        public void callfailMethod(String e) {

                        }
                    });
                }
            } else if (!responseString.equalsIgnoreCase("error")) {
                json = responseString;
            }

        }
    }




    /**
     * Builds and connects a Google sign-in client that asks for the email on every start, and
     * onStop disconnects it, so the client is connected only while the activity is visible.
     */
    @Override
    protected void onStart() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Removing the listener stops Firebase from calling back into a destroyed activity; both null
     * checks cover the AnyDukaanTest build, where neither object exists.
     */
    @Override
    protected void onDestroy() {
        if (reference != null && userCountListener != null) {
            reference.removeEventListener(userCountListener);
        }
        super.onDestroy();
    }

    class GetCompanyLogo extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "", res = "";
        String compURL_logo = "http://" + logourl;
        String url = "http://company.example";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = AnyMartData.MAIN_URL + AnyMartData.LOGO_URL + "?companyUrl=" + compURL_logo;
            url.replaceAll(" ", "");
            try {

                res = Utility.OpenconnectionOrferbilling(url,parent);
                int res_final = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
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

            // An expired session is renewed and the task runs again; "error" shows a toast;
            // anything else is taken as the file name.
            if (responseString.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCompanyLogo().execute();
                        }

                        @Override
                        public void callfailMethod(String e) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("error")) {
                //Server Error
                Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                json = responseString;
                imageURL = "http://" + logourl + "/images/" + responseString;
                try {
                    Picasso.with(parent).load(imageURL).into(compoanylogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("logopath", imageURL);
                editor.commit();
            }

        }
    }

    /**
     * Registers this device's token for the signed-in account under the session from StartSession.
     * Only an exact "true" completes the sign-in.
     */
    class DeviceRegistration extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";
        String res = "",res_final;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AnyMartData.MAIN_URL + "getRegisterDevice?CustomerMasterId=" + AnyMartData.USER_ID + "&DeviceId=" + AnyMartData.DEVICE_ID + "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&appcode=" + appNotifyCode+"";
            // This assignment keeps the result, so every space is removed; an id "12 3" would be
            // sent as "123".
            url = url.replaceAll(" ", "");
            try {

                res = Utility.OpenconnectionOrferbilling(url,parent);
                res_final = res.getBytes().length + "";
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                // A failed call is reported as "False", which onPostExecute treats like a refusal.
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
            // "false" in any letter case shows nothing; "true" marks registration done and opens
            // the features screen with CLEAR_TOP, finishing this one; any other reply gives a
            // server-error toast.
            if (!responseString.equalsIgnoreCase("false")) {

                if (responseString.equalsIgnoreCase("true")) {

                        // Saving to Shared Preference
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("registration", "done");
                        editor.putBoolean("OTPVerifyStatus", true);
                        editor.putString("usertype", usertype);
                        editor.commit();

                        Toast.makeText(parent, "" + getResources().getString(R.string.otp_verified), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginValidationScreen.this, FeaturesSettingActivity.class);
                        intent.putExtra("callFrom", "HomeScreenFirstCall");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        startActivity(intent);
                        finish();

                } else {
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests an OTP for the mobile number and login id. This is the path of the login button,
     * and it is the only OTP task that also saves loginID and passward to preferences.
     */
    class GenerateOTPAPI extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "";
        String res, res_final;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // AppName here is AnyMart, while GetGenerateNewOTP sends AnyDukaan.
            String url = AnyMartData.MAIN_URL + "GetGenerateOTP?MobNo=" + AnyMartData.MOBILE + "&UserLoginId=" + loginID + "&AppName=AnyMart";
            url.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(url,parent);
                res_final = res.getBytes().length + "";
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                // The response carries the OTP, so only its size is logged
                Log.e("Response", "length " + responseString.length());
            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (responseString.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GenerateOTPAPI().execute();
                        }

                        @Override
                        public void callfailMethod(String e) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("error")) {
                //Server Error
                Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {

                // Response format: OTP#status
                if (responseString.contains("#")) {
                    // Splits "OTP#status", so "4821#Sent" gives resultOTP "4821" and otpStatus
                    // "Sent"; a reply without '#' leaves OTP_INPUT at the value parseJson set.
                    String[] str_ary = responseString.split("#");
                    resultOTP = str_ary[0];
                    otpStatus = str_ary[1];
                    String[] getstatus = str_ary[1].split("#");
                    AnyMartData.OTP_INPUT = resultOTP;
                }

                Log.d("test", "OTP received");
                Log.e("RegResponse", "OTP received");

                // Saves the values that ConfirmOTPActivity and later screens read back from
                // LoginPrefs.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("otp", AnyMartData.OTP_INPUT);
                editor.putString("Mobileno", AnyMartData.MOBILE);
                editor.putString("usertype", usertype);
                editor.putString("userid", AnyMartData.USER_ID);
                editor.putString("username", username);
                editor.putString("loginID", loginID);
                editor.putString("passward", passward);
                editor.putString("CompanyURL", AnyMartData.MAIN_URL);
                editor.putString("logopath", imageURL);
                editor.putString("CustVendorMasterId", resp_verify_id);
                editor.putString("MerchantID", AnyMartData.MerchantID);
                editor.putString("MerchantName", AnyMartData.MerchantName);
                editor.commit();

                // CLEAR_TOP removes activities above an existing ConfirmOTPActivity, and finish()
                // stops a back press from returning here.
                Intent intent = new Intent(parent, ConfirmOTPActivity.class);
                intent.putExtra("usertype", usertype);
                intent.putExtra("userid", AnyMartData.USER_ID);
                intent.putExtra("username", username);
                intent.putExtra("otp", AnyMartData.OTP_INPUT);
                intent.putExtra("Mobileno", AnyMartData.MOBILE);
                intent.putExtra("loginID", loginID);
                intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                intent.putExtra("logopath", imageURL);
                intent.putExtra("CustVendorMasterId", resp_verify_id);
                intent.putExtra("callFrom", _callfrom);
                if (_callfrom.equalsIgnoreCase("CheckoutScreen")) {
                    intent.putExtra("PayableAmount", PayableAmount);
                }
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }
    }


    /**
     * Requests a fresh OTP by mobile number alone, after parseJson has matched the typed number.
     * It hides the loader first, then handles an expired session and an error, and on success
     * hands over to ConfirmOTPActivity.
     */
    class GetGenerateNewOTP extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";
        String res, res_final;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String url = AnyMartData.MAIN_URL + "GetGenerateNewOTP?MobNo=" + AnyMartData.MOBILE + "&AppName=AnyDukaan";

            url.replaceAll(" ", "");
            try {
                res = Utility.OpenconnectionOrferbilling(url,parent);
                res_final = res.getBytes().length + "";
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                // The response carries the OTP, so only its size is logged
                Log.e("Response", "length " + responseString.length());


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


                // The body is wrapped in try so a malformed reply only prints a stack trace and
                // does not end the activity.
                if (responseString.equalsIgnoreCase("Session Expired")) {

                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetGenerateNewOTP().execute();

                            }

                            @Override
                            public void callfailMethod(String e) {

                            }
                        });
                    }
                } else if (!responseString.equalsIgnoreCase("error")) {
                    // The success dialog is shown just before this activity finishes.
                    showNewPrompt();


                    // Response format: OTP#status
                    if (responseString.contains("#")) {

                        // Same "OTP#status" split as GenerateOTPAPI; this version saves neither
                        // loginID nor passward.
                        String[] str_ary = responseString.split("#");
                        resultOTP = str_ary[0];
                        otpStatus = str_ary[1];
                        String[] getstatus = str_ary[1].split("#");
                        AnyMartData.OTP_INPUT = resultOTP;
                    }

                    Log.d("test", "OTP received");
                    Log.e("RegResponse", "OTP received");
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("otp", AnyMartData.OTP_INPUT);
                    editor.putString("Mobileno", AnyMartData.MOBILE);
                    editor.putString("usertype", usertype);
                    editor.putString("userid", AnyMartData.USER_ID);
                    editor.putString("username", username);
                    editor.putString("CompanyURL", AnyMartData.MAIN_URL);
                    editor.putString("logopath", imageURL);
                    editor.putString("CustVendorMasterId", resp_verify_id);
                    editor.putString("MerchantID", AnyMartData.MerchantID);
                    editor.putString("MerchantName", AnyMartData.MerchantName);
                    editor.commit();

                    Intent intent = new Intent(parent, ConfirmOTPActivity.class);
                    intent.putExtra("usertype", usertype);
                    intent.putExtra("userid", AnyMartData.USER_ID);
                    intent.putExtra("username", username);
                    intent.putExtra("otp", AnyMartData.OTP_INPUT);
                    intent.putExtra("Mobileno", AnyMartData.MOBILE);
                    intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                    intent.putExtra("logopath", imageURL);
                    intent.putExtra("CustVendorMasterId", resp_verify_id);
                    intent.putExtra("callFrom", _callfrom);
                    if (_callfrom.equalsIgnoreCase("CheckoutScreen")) {
                        intent.putExtra("PayableAmount", PayableAmount);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }


            }
    }


    /**
     * Alert that back presses cannot close: Yes opens the system location settings and No just
     * closes it.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new
                DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * CharSequence overload; calls that pass a String resolve to the String version above, so only
     * non-String arguments use this one.
     */
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();


    }

    public boolean Is_Valid_Email(String edt) {

        boolean status = false;
        if (edt.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+")) {
            status = true;
        } else if (edt == "") {
            mobileverify.setError("" + getResources().getString(R.string.invalid_email));
        } else if (!isEmailValid(edt) && edt.length() != 10) {
            mobileverify.setError("" + getResources().getString(R.string.invalid_email));
        }
        return status;


    }
    /**
     * Tells the user the account belongs to the other app. OK signs out of Facebook and Google,
     * opens the customer app for "C" or the merchant app otherwise, and closes the dialog.
     */
    public void showNewPrompt_failed(final String value) {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        if (value.equalsIgnoreCase("C")) {
            textMsg.setText("" + getResources().getString(R.string.regascust));
        } else {
            textMsg.setText("" + getResources().getString(R.string.regasmerch));
        }
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both sign-outs run before switching apps; the Google one reports through the
                // callback with a short toast.
                LoginManager.getInstance().logOut();

                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<com.google.android.gms.common.api.Status>() {
                            @Override
                            public void onResult(com.google.android.gms.common.api.Status status) {
                                Toast.makeText(getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();

                            }
                        });
                // Open the matching app, or its store page when it is not installed
                if (value.equalsIgnoreCase("C")) {

                    PackageManager pm = getPackageManager();
                    ApplicationInfo appInfo = null;
                    try {
                        // NameNotFoundException means the app is not installed; appInfo stays null
                        // and the store page opens instead of the app.
                        appInfo = pm.getApplicationInfo("com.mimenia.orderbilling", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                    if (appInfo == null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"com.mimenia.orderbilling")));
                    }else {
                        Intent in = pm.getLaunchIntentForPackage("com.mimenia.orderbilling");
                          startActivity(in);
                    }
                } else {

                    PackageManager pm = getPackageManager();
                    ApplicationInfo appInfo = null;
                    try {
                        // Same check for the merchant app: its launch intent when installed, its
                        // store page when not.
                        appInfo = pm.getApplicationInfo("com.mimenia.merchant_anydukaan", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (appInfo == null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"com.mimenia.merchant_anydukaan")));
                    }else {
                        Intent in = pm.getLaunchIntentForPackage("com.mimenia.merchant_anydukaan");
                        startActivity(in);
                    }
                }
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

}
