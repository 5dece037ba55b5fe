/*
 * Runs the entry screen where the user picks a user type (customer or merchant) and a mode
 * (existing account or sign-up), then routes to LoginValidationScreen,
 * MerchantRegistrationActivity or Registeration2Activity. Two strings drive every route:
 * loginAsStatus holds "V" or "C", and signInType holds "Login" or "SignUp". Each one starts empty
 * and is set by whichever button is pressed first. Google and Facebook sign-in each end in a
 * Firebase credential sign-in and then getlogin, which takes the sign-up route. Choosing a
 * language resets the locale, reads the last known location, reverse-geocodes it and posts a
 * device record to the server once. Settings move through the "LoginPrefs" preferences and the
 * static fields of AnyMartData.
 */
package com.mimenia.orderbilling;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.MerchantRegistrationActivity;
import com.mimenia.orderbilling.classes.UserDetails;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseAccOptionActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Screen state shared by the listeners and callbacks. loginAsStatus is "", "V" (set by the
     * merchant button) or "C" (set by the customer button), and signInType is "", "Login" or
     * "SignUp". latitude, longitude and addrToSend are filled by getLocation_current and
     * getAddreData and then copied into the device JSON.
     */
    String companyURL = "", callFrom = "", mobtopass = "", loginAsStatus = "", companyURL_LOGO = "", signInType = "", latitude = "", longitude = "", addrToSend = "";
    Button btnalreadyaccnt, btnsignup, btnmerch, btncust;
    LinearLayout lay_loginmode, lay_usertype;
    LocationManager locationManager;
    GPSTracker gps;
    private DatabaseHelper databaseHelper;
    private Context parent;
    SharedPreferences sharedpreferences;
    /**
     * Request code for the Google sign-in intent. onActivityResult sends results with this code to
     * handleSignInResult and every other code to the Facebook callback manager. Permission
     * requests also use 1, but their results arrive through the permission callback, not
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions gso;
    SignInButton signInButton;
    CallbackManager callbackManager;
    LoginButton loginButton;
    AccessToken facebookAccessToken;
    private FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener authStateListener;
    AccessTokenTracker accessTokenTracker;
    String tag = "FacebookAuthentication";
    DatabaseReference reference;
    /**
     * Used only to build the database child key in updateUI. It stays at 0, so the key written
     * there is "1".
     */
    long id = 0;
    UserDetails details;
    TextView txtchangelanguage;
    /**
     * Device JSON text built by getDeviceJson and posted by PostDeviceId. It must be rebuilt
     * before each task runs, because the task reads this field and not a parameter.
     */
    String deviceJson = "";
    /**
     * Raw server reply from PostDeviceId after quote and backslash stripping, or "error" when the
     * request or the stripping throws.
     */
    String res = "";
    private String language = "";
    Location locationGPS;
    private static final int REQUEST_LOCATION = 1;

    /**
     * Wires the Facebook and Google sign-in buttons, then calls init to load preferences and set
     * up the panels, then applies the launch intent. The order matters. init sets parent and the
     * layout fields, and the "Registration" branch below uses parent and the else branch uses the
     * layouts. The intent's CompanyURL extra replaces the MAIN_URL that init loaded from
     * preferences, so the intent value wins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        setContentView(R.layout.activity_chose_acc_option);
        gps = new GPSTracker(ChoseAccOptionActivity.this);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        mAuth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.login_button);
        // The database reference is created only outside the AnyDukaanTest build. updateUI checks
        // the same condition before writing, so the reference is never touched when it was not
        // created.
        if (Constants.type != Constants.Type.AnyDukaanTest) {
            reference = FirebaseDatabase.getInstance().getReference().child("User Details");
        }

        details = new UserDetails();

        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    updateUI(user, facebookAccessToken);

                } else {
                    updateUI(null, null);
                }
            }
        };

        // When the Facebook token is cleared (currentAccessToken becomes null), the Firebase
        // session is signed out as well, so the two stay in step.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    mAuth.signOut();
                }

            }
        };


        // The email permission is needed because getUserProfile reads the "email" field. Without
        // it that read throws, and the Firebase sign-in step never runs.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken.getCurrentAccessToken();
                getUserProfile(AccessToken.getCurrentAccessToken());

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        // requestIdToken is what makes account.getIdToken() non-null in handleSignInResult.
        // handleGmailToken passes that ID token to GoogleAuthProvider to sign in to Firebase.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle. Connection failures it cannot resolve are sent to onConnectionFailed, which
        // this class implements.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();

        signInButton = findViewById(R.id.sign_in_button);
        // Starts the Google account picker. The result comes back through onActivityResult with
        // code RC_SIGN_IN.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSignIn = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(intentSignIn,RC_SIGN_IN);

            }
        });

        init();
        gps = new GPSTracker(ChoseAccOptionActivity.this);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Asks for fine location only when neither fine nor coarse location is granted. The
        // request returns at once, and the rest of onCreate runs before the user answers.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }

        Intent intent = getIntent();
        AnyMartData.MAIN_URL = intent.getStringExtra("CompanyURL");
        this.companyURL = intent.getStringExtra("companyURL_LOGO");
        this.callFrom = intent.getStringExtra("callFrom");
        // callFrom must be present in the intent because it is compared directly. With
        // "Registration", the screen is skipped: the signInType, loginAsStatus and mobile extras
        // are stored, and LoginValidationScreen is opened with callfrom "directlogin". finish()
        // then removes this activity from the back stack.
        if (this.callFrom.equalsIgnoreCase("Registration")) {
            this.signInType = intent.getStringExtra("signInType");
            loginAsStatus = intent.getStringExtra("loginAsStatus");
            mobtopass = intent.getStringExtra("mobile");

            Intent i = new Intent(this.parent, LoginValidationScreen.class);
            i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
            i.putExtra("companyURL_LOGO", this.companyURL);
            i.putExtra("userType", loginAsStatus);
            i.putExtra("mobtopass", mobtopass);
            i.putExtra("callfrom", "directlogin");
            overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            // For a normal launch, the AnyDukaanTest build shows the user-type panel and hides the
            // mode panel, so the type is chosen first. Every other build shows the mode panel on
            // top of what init already set.
            if (Constants.type == Constants.Type.AnyDukaanTest) {
                lay_usertype.setVisibility(View.VISIBLE);
                lay_loginmode.setVisibility(View.GONE);
            } else {
                this.lay_loginmode.setVisibility(View.VISIBLE);
            }
        }
        setListeners();
    }

    /**
     * Sets up the toolbar and the views, loads the saved configuration into AnyMartData, and
     * applies the build-specific starting state. It must run before setListeners and before
     * anything else that uses parent, the buttons or sharedpreferences.
     */
    public void init() {

        // parent is the context used for every intent, DatabaseHelper and the language dialog, so
        // it is assigned before any of them is built.
        parent = this;

        getSupportActionBar();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        btnalreadyaccnt = (Button) findViewById(R.id.btnalreadyaccnt);
        btnsignup = (Button) findViewById(R.id.btnsignup);
        btnmerch = (Button) findViewById(R.id.btnmerch);
        btncust = (Button) findViewById(R.id.btncust);
        lay_loginmode = (LinearLayout) findViewById(R.id.lay_loginmode);
        // Default panels: the mode panel is hidden and the user-type panel is shown. The Customer
        // and Merchant builds then make the mode panel visible too, and the build branches further
        // down hide the type panel when the type is fixed.
        lay_loginmode.setVisibility(View.GONE);
        lay_usertype = (LinearLayout) findViewById(R.id.lay_usertype);
        lay_usertype.setVisibility(View.VISIBLE);

        txtchangelanguage = (TextView) findViewById(R.id.txtchangelanguage);

        if (Constants.type == Constants.Type.CustomerAnydukaan) {
            lay_loginmode.setVisibility(View.VISIBLE);

        } else if (Constants.type == Constants.Type.MerchantAnydukaan) {
            lay_loginmode.setVisibility(View.VISIBLE);

        } else {
            lay_usertype.setVisibility(View.VISIBLE);
        }

        // Copies saved server and app settings from "LoginPrefs" into the AnyMartData static
        // fields. A missing key becomes "". MAIN_URL loaded here may be replaced by onCreate from
        // the intent.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        this.companyURL_LOGO = sharedpreferences.getString("companyURL_LOGO", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId", "");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");

        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");
        AnyMartData.SHOP_CODE = sharedpreferences.getString("SHOPCODE", "");

        // The helper is built after DATABASE__NAME_URL has been read from preferences, because the
        // helper takes that name. An empty saved name is passed on as "".
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // With no language chosen yet, the language sheet opens, and picking a language recreates
        // the activity. Otherwise the stored language code is applied to this activity's locale.
        if (AnyMartData.LANGUAGE.equalsIgnoreCase("")) {
            openDialogueBox();
        } else {
            Utility.setLocale(AnyMartData.LANGUAGE, this);
        }

        // In the Merchant and Customer builds the user type is fixed ("V" or "C"), and the branch
        // depends on signInType. When init is called from onCreate, signInType still holds its
        // initial "", so the first branch runs. That branch shows only the mode panel, and the
        // user then picks login or sign-up.
        if (Constants.type == Constants.Type.MerchantAnydukaan) {
            if (signInType.equalsIgnoreCase("")) {
                loginAsStatus = "V";
                lay_loginmode.setVisibility(View.VISIBLE);
                lay_usertype.setVisibility(View.GONE);
            } else if (signInType.equalsIgnoreCase("Login")) {
                loginAsStatus = "V";

                Intent i = new Intent(parent, LoginValidationScreen.class);
                i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                i.putExtra("companyURL_LOGO", companyURL);
                i.putExtra("userType", loginAsStatus);
                i.putExtra("callfrom", "MainCall");
                overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                // The sign-up route needs GPS. If the GPS provider is off, only the settings
                // prompt is shown and the user must trigger sign-up again. If it is on, NewUser is
                // set to "Yes" and merchant registration opens, and this activity stays on the
                // stack.
                loginAsStatus = "V";
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                }

                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    OnGPS();
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("NewUser", "Yes");
                    editor.commit();
                    Intent intent = new Intent(parent, MerchantRegistrationActivity.class);

                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        } else if (Constants.type == Constants.Type.CustomerAnydukaan) {
            // Same three-way choice as the merchant build, with "C". The sign-up branch here only
            // asks for the location permission and starts no activity.
            if (signInType.equalsIgnoreCase("")) {
                loginAsStatus = "C";
                lay_loginmode.setVisibility(View.VISIBLE);
                lay_usertype.setVisibility(View.GONE);
            } else if (signInType.equalsIgnoreCase("Login")) {
                loginAsStatus = "C";
                Intent i = new Intent(parent, LoginValidationScreen.class);
                i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                i.putExtra("companyURL_LOGO", companyURL);
                i.putExtra("userType", loginAsStatus);
                i.putExtra("callfrom", "MainCall");
                overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                loginAsStatus = "C";

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                }

            }
        }

        // Whatever the build, a disabled GPS provider brings up the enable-GPS prompt once setup
        // finishes.
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

            OnGPS();
        }


    }

    /**
     * Connects the language link and the four buttons. The buttons form a two-step choice: the
     * first press records one of signInType or loginAsStatus and swaps the visible panel, and the
     * press that finds both set starts the next screen.
     */
    public void setListeners() {
        txtchangelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogueBox();
            }
        });
        // Example: on a fresh AnyDukaanTest launch, loginAsStatus is "". This press sets
        // signInType to "Login" and shows the type panel. A later merchant press then sees "Login"
        // and opens LoginValidationScreen with userType "V".
        btnalreadyaccnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginAsStatus.equalsIgnoreCase("")) {
                    signInType = "Login";
                    lay_loginmode.setVisibility(View.GONE);
                    lay_usertype.setVisibility(View.VISIBLE);
                } else {
                    signInType = "Login";
                    if (loginAsStatus.equalsIgnoreCase("V")) {
                        Intent i = new Intent(parent, LoginValidationScreen.class);
                        i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                        i.putExtra("companyURL_LOGO", companyURL);
                        i.putExtra("userType", loginAsStatus);
                        i.putExtra("callfrom", "MainCall");
                        overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else if (loginAsStatus.equalsIgnoreCase("C")) {
                        Intent i = new Intent(parent, LoginValidationScreen.class);
                        i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                        i.putExtra("companyURL_LOGO", companyURL);
                        i.putExtra("userType", loginAsStatus);
                        i.putExtra("callfrom", "MainCall");
                        overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                }
            }
        });
        // Mirrors the login button but records "SignUp". When the type is already known, it goes
        // to registration, gated on the location permission and the GPS provider.
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginAsStatus.equalsIgnoreCase("")) {
                    signInType = "SignUp";
                    lay_loginmode.setVisibility(View.GONE);
                    lay_usertype.setVisibility(View.VISIBLE);
                } else {
                    signInType = "SignUp";
                    // The merchant sign-up opens MerchantRegistrationActivity with CLEAR_TOP and
                    // does not finish this activity.
                    if (loginAsStatus.equalsIgnoreCase("V")) {
                        if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        }

                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            OnGPS();
                        } else {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("NewUser", "Yes");
                            editor.commit();
                            Intent intent = new Intent(parent, MerchantRegistrationActivity.class);
                            overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (loginAsStatus.equalsIgnoreCase("C")) {

                        // The customer sign-up opens Registeration2Activity with callFrom
                        // "ChoseAccOptionActivity" and no email extra, unlike the
                        // post-authentication route in getlogin.
                        if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        }

                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            OnGPS();
                        } else {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("NewUser", "Yes");
                            editor.commit();
                            Intent intent = new Intent(ChoseAccOptionActivity.this, Registeration2Activity.class);
                            intent.putExtra("callFrom", "ChoseAccOptionActivity");
                            startActivity(intent);
                        }

                    }
                }
            }
        });
        // The customer type button. An empty signInType means the mode has not been chosen yet, so
        // it only records "C" and shows the mode panel. "Login" goes straight to the login screen,
        // and any other value is treated as sign-up.
        btncust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: signInType is "SignUp" and GPS is on. NewUser is stored as "Yes", and
                // Registeration2Activity starts with this activity left underneath it.
                if (signInType.equalsIgnoreCase("")) {
                    loginAsStatus = "C";
                    lay_loginmode.setVisibility(View.VISIBLE);
                    lay_usertype.setVisibility(View.GONE);
                } else if (signInType.equalsIgnoreCase("Login")) {
                    loginAsStatus = "C";
                    Intent i = new Intent(parent, LoginValidationScreen.class);
                    i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                    i.putExtra("companyURL_LOGO", companyURL);
                    i.putExtra("userType", loginAsStatus);
                    i.putExtra("callfrom", "MainCall");
                    overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    loginAsStatus = "C";
                    if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        OnGPS();
                    } else {

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();
                        Intent intent = new Intent(ChoseAccOptionActivity.this, Registeration2Activity.class);
                        intent.putExtra("callFrom", "ChoseAccOptionActivity");
                        startActivity(intent);
                    }
                }
            }
        });

        // The merchant counterpart of btncust. It records "V", and its sign-up route goes to
        // MerchantRegistrationActivity instead of Registeration2Activity.
        btnmerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signInType.equalsIgnoreCase("")) {
                    loginAsStatus = "V";
                    lay_loginmode.setVisibility(View.VISIBLE);
                    lay_usertype.setVisibility(View.GONE);
                } else if (signInType.equalsIgnoreCase("Login")) {
                    loginAsStatus = "V";
                    Intent i = new Intent(parent, LoginValidationScreen.class);
                    i.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                    i.putExtra("companyURL_LOGO", companyURL);
                    i.putExtra("userType", loginAsStatus);
                    i.putExtra("callfrom", "MainCall");
                    overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    loginAsStatus = "V";
                    if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        OnGPS();
                    } else {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();
                        Intent intent = new Intent(parent, MerchantRegistrationActivity.class);

                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

    }


    /**
     * Shows a bottom sheet with four language radio buttons. Picking one applies that locale, runs
     * getLocation_current (which can post the device record), recreates the activity and closes
     * the sheet.
     */
    public void openDialogueBox() {
        final BottomSheetDialog btmsheetdialog = new BottomSheetDialog(parent);
        btmsheetdialog.setContentView(getLayoutInflater().inflate(R.layout.dialogue_select_language, null));
        btmsheetdialog.show();
        // The sheet cannot be dismissed by Back or by touching outside it, so a language must be
        // picked to leave it. This matters on first launch, when init opens it because no language
        // is set.
        btmsheetdialog.setCancelable(false);
        btmsheetdialog.setCanceledOnTouchOutside(false);

        final RadioGroup radgrp_lang = (RadioGroup) btmsheetdialog.findViewById(R.id.radgrp_lang);

        final RadioButton radbtnhindi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnhindi);
        final RadioButton radbtnenglish = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnenglish);
        final RadioButton radbtnmarathi = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnmarathi);
        final RadioButton radbtnkannada = (RadioButton) btmsheetdialog.findViewById(R.id.radbtnkannada);

        // Each handler acts only on the button being checked, and clears the other three itself.
        // The language field keeps the chosen two-letter code ("hi" here).
        radbtnhindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnhindi.setChecked(true);
                    radbtnenglish.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    radbtnkannada.setChecked(false);

                    Toast.makeText(parent, getResources().getString(R.string.changelanguage) + "", Toast.LENGTH_SHORT).show();
                    language = "hi";
                    Utility.setLocale("hi", ChoseAccOptionActivity.this);
                    getLocation_current();
                    // recreate() schedules the relaunch rather than stopping this method, so the
                    // dismiss still runs on the old instance. The Marathi and Kannada handlers
                    // call recreate before getLocation_current, and the location lookup still runs
                    // there too.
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
                    radbtnkannada.setChecked(false);
                    Toast.makeText(parent, getResources().getString(R.string.changelanguage) + "", Toast.LENGTH_SHORT).show();
                    language = "en";
                    Utility.setLocale("en", ChoseAccOptionActivity.this);
                    getLocation_current();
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
                    radbtnkannada.setChecked(false);
                    Toast.makeText(parent, getResources().getString(R.string.changelanguage) + "", Toast.LENGTH_SHORT).show();
                    language = "mr";
                    Utility.setLocale("mr", ChoseAccOptionActivity.this);
                    recreate();
                    getLocation_current();
                    btmsheetdialog.dismiss();

                }
            }
        });
        radbtnkannada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radbtnmarathi.setChecked(false);
                    radbtnhindi.setChecked(false);
                    radbtnenglish.setChecked(false);
                    radbtnkannada.setChecked(true);

                    Toast.makeText(parent, getResources().getString(R.string.changelanguage) + "", Toast.LENGTH_SHORT).show();
                    language = "kn";
                    Utility.setLocale("kn", ChoseAccOptionActivity.this);
                    recreate();
                    getLocation_current();
                    btmsheetdialog.dismiss();
                }
            }
        });
    }

    /**
     * A non-cancelable prompt whose "Yes" opens the system location settings and whose "No" just
     * closes it. Neither choice resumes the action that raised the prompt, so the user has to
     * start it again after enabling GPS.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Logs an existing Firebase user, then tries a silent Google sign-in. A cached result is
     * handled at once, and otherwise a callback handles it later. A successful result leads
     * through handleGmailToken to getlogin, so a returning Google user is routed onward every time
     * the screen starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Log the Firebase user that is already signed in, if any.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Log.d("Facebook", "Currently Signed in: " + currentUser.getEmail());
        }

        OptionalPendingResult<GoogleSignInResult> gmailAccount = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (gmailAccount.isDone()) {
            GoogleSignInResult result = gmailAccount.get();
            handleSignInResult(result);
        } else {
            gmailAccount.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Removes the Firebase auth-state listener when the screen stops. The null check covers the
     * case where onCreate did not get as far as creating it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (authStateListener != null) {
            mAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Exchanges a Facebook token for a Firebase credential. On success the Firebase user and the
     * token are passed to updateUI, and on failure only a log line and a "Failed" toast follow.
     */
    public void handleToken(final AccessToken accessToken) {
        Log.d(tag, "handleFacebookToken" + accessToken);
        final AuthCredential authcredential = FacebookAuthProvider.getCredential(accessToken.getToken());
        mAuth.signInWithCredential(authcredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(tag, "Sign in Successful");
                    FirebaseUser user = mAuth.getCurrentUser();
                    updateUI(user, accessToken);
                } else {
                    Log.d(tag, "Sign in Failed");
                    Toast.makeText(ChoseAccOptionActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Copies the Firebase user's name, email, photo URL, uid and phone number into details.
     * Outside the AnyDukaanTest build it writes them to the database. It then asks the Graph API
     * for the profile and copies the fields from the reply into the in-memory details. With a null
     * user it does nothing.
     */
    public void updateUI(FirebaseUser user, final AccessToken accessToken) {
        if (user != null) {
            details.setName(user.getDisplayName());
            details.setEmail(user.getEmail());
            details.setProfileImageURL(user.getPhotoUrl().toString());
            details.setUser_id(user.getUid());
            details.setPhoneNo(Long.parseLong(user.getPhoneNumber()));

            // Writes under child "id + 1". With id at 0 this is "1", so each call overwrites the
            // same node.
            if (Constants.type != Constants.Type.AnyDukaanTest) {
                reference.child(String.valueOf(id + 1)).setValue(details);
            }

            // Each field is copied only if present. A missing picture object throws inside the
            // first try, which skips the detail log line, but name, email and id are already set
            // by then.
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    String username = null, email = null, place = null, birthday = null, user_id = null, profileUrl = null;

                    try {
                        if (object.has("name")) {
                            username = object.getString("name");
                            details.setName(username);
                        }
                        if (object.has("email")) {
                            email = object.getString("email");
                            details.setEmail(email);
                        }
                        if (object.has("id")) {
                            user_id = object.getString("id");
                            details.setUser_id(user_id);
                        }

                        profileUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                        details.setProfileImageURL(profileUrl);
                        Log.e("Detail : ", "Name : " + username + "   Email : " + email + "   User_id : " + user_id + "  Location : " + place);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("Object : ", object.toString());
                    // Birthday and location are in separate try blocks so that either one missing
                    // does not affect the other. Both values stay local to this callback.
                    try {
                        birthday = object.getString("birthday");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        place = object.getJSONObject("location").getString("name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The fields list sets which profile keys the callback can read. A key left out of it
            // never appears in the response object.
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id,name,link,email,gender,picture.type(large),last_name,first_name,locale,timezone,updated_time,verified,birthday,location");
            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        }

    }

    /**
     * Builds the device JSON from the stored device token, the current location and the language,
     * saves it in deviceJson, and posts it once. The post runs only when a device token exists, install
     * is not "true", and the network is up.
     */
    public void getDeviceJson() {

        // The device id and the language code are re-read from preferences on every call, so
        // changes saved elsewhere are picked up here.
        AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice", "");
        String install = sharedpreferences.getString("install", "");
        JSONObject fm = new JSONObject();
        try {
            AnyMartData.LANGUAGE = sharedpreferences.getString("Language", "");
            fm.put("DeviceId", AnyMartData.DEVICE_ID);

            fm.put("Location", addrToSend);
            fm.put("Lat", latitude);
            fm.put("Long", longitude);

            // Maps the stored language code to a name, for example "mr" becomes "Marathi". An
            // unknown or empty code adds no Language key and resets AnyMartData.LANGUAGE to "en".
            if (AnyMartData.LANGUAGE.equals("en"))
                fm.put("Language", "English");
            else if (AnyMartData.LANGUAGE.equals("hi")) {
                fm.put("Language", "Hindi");
            } else if (AnyMartData.LANGUAGE.equals("mr"))
                fm.put("Language", "Marathi");
            else if (AnyMartData.LANGUAGE.equals("kn"))
                fm.put("Language", "Kannada");
            else {
                AnyMartData.LANGUAGE = "en";
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // deviceJson is assigned before the network check, so PostDeviceId, which reads the field,
        // sends this exact JSON.
        deviceJson = fm.toString();
        // "install" becomes "true" only after a post that does not throw. Until then every call
        // tries again, and after it none do.
        if (!AnyMartData.DEVICE_ID.equals("") && !(install.equals("true"))) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // StartSession runs first, and the device post starts only from its success
                // callback. A failure reply is ignored.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        PostDeviceId dwn = new PostDeviceId();
                        dwn.execute();
                    }

                    @Override
                    public void callfailMethod(String response) {

                    }
                });

            }
        }
    }

    /**
     * Google results carry RC_SIGN_IN. Every other result is handed to the Facebook callback
     * manager, which is how the LoginButton's FacebookCallback receives its outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getSignInResultFromIntent also turns a cancelled picker into a result.
        // handleSignInResult ignores any result that is not a success.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Fetches first_name, last_name, email and id for the Facebook login, saves "first last" and
     * the email, and then signs in to Firebase with the current token.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.d("TAG", object.toString());
                try {

                    String first_name = object.getString("first_name");

                    String last_name = object.getString("last_name");

                    // The email also goes into AnyMartData.EMAIL, which getlogin later passes to
                    // Registeration2Activity. If any of these getString calls throws because a
                    // field is missing, the Firebase sign-in below is skipped.
                    AnyMartData.EMAIL = object.getString("email");

                    String id = object.getString("id");

                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("username", first_name + " " + last_name);
                    editor.putString("email", AnyMartData.EMAIL);
                    editor.commit();
                    // Reaching this line means all four fields were read and stored.
                    // Authentication then moves on to handleFacebookAccessToken and, if it
                    // succeeds, to getlogin.
                    handleFacebookAccessToken(AccessToken.getCurrentAccessToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Background POST of deviceJson to the device endpoint. It keeps the cleaned reply in res, and on
     * success stores install = "true" so that getDeviceJson does not post again.
     */
    class PostDeviceId extends AsyncTask<String, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(String... arg0) {

            String urlmain = "";
            try {
                // The URL is the CompanyURL from preferences plus the static endpoint path in
                // AnyMartData.
                urlmain = AnyMartData.CompanyURL + AnyMartData.api_postDeviceIdDownloads;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The regex strips one double quote from the start and one from the end of the
                // body, if present. The reply then has its backslashes removed and its first and
                // last characters cut off. For example, the text "{\"a\":1}" with its outer quotes
                // becomes {"a":1}.
                res = String
                        .valueOf(Utility.OpenPostConnection(urlmain, deviceJson.toString().replaceAll("^\"|\"$", "")));
                res = res.replaceAll("\\\\", "");
                res = res.substring(1, res.length() - 1);

                // Only reached if the post and the trimming did not throw. A reply shorter than
                // two characters makes substring throw, so it falls to the catch and install stays
                // unset.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("install", "true");
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
                res = "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Needs a location permission. Without one, it only asks and returns. With one, it takes the
     * last known fix from the GPS, passive and network providers in that order and stores the
     * coordinates. It then reverse-geocodes them, which ends in a getDeviceJson call on every path
     * that has permission.
     */
    public void getLocation_current() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // Last known fixes are used as they are, without requesting an update, so the first
            // provider with any cached fix wins even if that fix is old.
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (locationGPS == null)
                locationGPS = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Coordinates are kept as strings in three places: the fields that getDeviceJson
            // reads, AnyMartData, and the "Latitude"/"Longitude" preferences.
            if (locationGPS != null) {
                double lat = locationGPS.getLatitude();
                double longi = locationGPS.getLongitude();

                latitude = String.valueOf(lat);
                longitude = String.valueOf(longi);
                AnyMartData.LATITUDE = latitude;
                AnyMartData.LONGITUDE = longitude;

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Latitude", AnyMartData.LATITUDE);
                editor.putString("Longitude", AnyMartData.LONGITUDE);
                editor.commit();

                if (locationGPS != null) {
                    // Asks for a single address. getAddreData stores it and calls getDeviceJson
                    // itself when it finds one; the check below sends the record when it does not.
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    try {
                        AnyMartData.ADDRESS = getAddreData(geocoder.getFromLocation(locationGPS.getLatitude(), locationGPS.getLongitude(), 1));
                        // A non-empty address is only shown in a toast. An empty or "null" address
                        // sends the device record with whatever addrToSend holds.
                        if (AnyMartData.ADDRESS.equalsIgnoreCase("") || AnyMartData.ADDRESS.equalsIgnoreCase(null) || AnyMartData.ADDRESS.equalsIgnoreCase("null")) {
                            getDeviceJson();

                        } else
                            Toast.makeText(this, AnyMartData.ADDRESS, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // A geocoder failure still sends the device JSON, with the coordinates but
                        // with the address unchanged.
                        Log.e("", "Error in getting address for the location");
                        getDeviceJson();
                    }


                }
            } else {
                // No provider had a fix, so the address is cleared. latitude and longitude keep
                // their earlier values ("" at first), and the record is still sent.
                AnyMartData.ADDRESS = "";
                Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                getDeviceJson();
            }
        }
    }

    /**
     * Takes the first geocoded address and stores its first address line, state and city in
     * AnyMartData and in preferences. It calls getDeviceJson with the new address and returns that
     * line. A null or empty list returns the previous addrToSend ("" at first), and the caller
     * sends the record then.
     */
    public String getAddreData(List<Address> add) {

        if (add != null && add.size() != 0) {
            Address obj = add.get(0);
            StringBuffer Sbuff = new StringBuffer();
            Sbuff.append(obj.getFeatureName() + "\n");
            Sbuff.append(obj.getThoroughfare() + "\n");
            Sbuff.append("Locality: " + obj.getLocality() + "\n");
            Sbuff.append("County: " + obj.getSubAdminArea() + "\n");
            Sbuff.append("State: " + obj.getAdminArea() + "\n");
            Sbuff.append("Country: " + obj.getCountryName() + "\n");
            Sbuff.append("Postal Code: " + obj.getPostalCode() + "\n");
            Sbuff.append("Postal Code: " + obj.getPremises() + "\n");
            Sbuff.append("Postal Code: " + obj.getSubLocality() + "\n");
            // The first address line is what the device JSON sends as "Location". The admin area
            // becomes STATE and the sub-admin area becomes CITY.
            addrToSend = obj.getAddressLine(0).toString();
            AnyMartData.ADDRESS = addrToSend;
            AnyMartData.STATE = obj.getAdminArea();
            AnyMartData.CITY = obj.getSubAdminArea();

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Address", AnyMartData.ADDRESS);
            editor.putString("State", AnyMartData.STATE);
            editor.putString("City", AnyMartData.CITY);
            editor.commit();

            // The device JSON is built after the address fields are set, so deviceJson includes the new
            // address.
            getDeviceJson();

        }

        return addrToSend;
    }

    /**
     * Signs in to Firebase with the Facebook token. Success shows a toast and calls getlogin, and
     * failure only shows a toast.
     */
    private void handleFacebookAccessToken(AccessToken token){
        Log.d("Token","handleFacebookAccessToken:"+token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential).addOnCompleteListener(this,new OnCompleteListener<AuthResult>(){
            @Override
            public void onComplete(@NonNull Task<AuthResult> task){
                if (task.isSuccessful()){
                    FirebaseUser user = mAuth.getCurrentUser();
                    Toast.makeText(ChoseAccOptionActivity.this,"Authentication Succeeded.",Toast.LENGTH_SHORT).show();
                    getlogin();
                }
                else{
                    Toast.makeText(ChoseAccOptionActivity.this,"Authentication failed.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Routes after a successful social sign-in. The build type sets loginAsStatus where it is
     * fixed, and otherwise the type chosen earlier on screen is used. signInType is always set to
     * "SignUp".
     */
    private void getlogin() {
        // In the AnyDukaanTest build neither branch matches, so loginAsStatus keeps whatever the
        // type buttons set, possibly "".
        if (Constants.type.equals(Constants.Type.CustomerAnydukaan)) {
            loginAsStatus = "C";

        } else if (Constants.type.equals(Constants.Type.MerchantAnydukaan)) {
            loginAsStatus = "V";
        }
        // With no type chosen yet, the type panel is shown with signInType already "SignUp". The
        // next customer or merchant press then goes straight to registration.
        if (loginAsStatus.equalsIgnoreCase("")) {
            signInType = "SignUp";
            lay_loginmode.setVisibility(View.GONE);
            lay_usertype.setVisibility(View.VISIBLE);
        } else {
            signInType = "SignUp";
            // The Merchant build handles only "V", which is always the case here because it was
            // set just above.
            if (Constants.type == Constants.Type.MerchantAnydukaan) {
                if (loginAsStatus.equalsIgnoreCase("V")) {
                    if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        OnGPS();
                    } else {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();
                        Intent intent = new Intent(parent, MerchantRegistrationActivity.class);
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } else {
                // Every other build: "C" opens Registeration2Activity, and "V" (possible only when
                // the type was chosen on screen) opens merchant registration. Both need GPS to be
                // on, and otherwise only the prompt is shown.
                if (loginAsStatus.equalsIgnoreCase("C")) {
                    if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        OnGPS();
                    } else {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();
                        Intent intent = new Intent(ChoseAccOptionActivity.this, Registeration2Activity.class);
                        intent.putExtra("callFrom", "ChoseAccOptionActivity");
                        // Passes the email saved by the Google or Facebook step, so the customer
                        // registration screen receives it.
                        intent.putExtra("email",AnyMartData.EMAIL);
                        startActivity(intent);


                    }
                } else if (loginAsStatus.equalsIgnoreCase("V")) {
                    if (ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(ChoseAccOptionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseAccOptionActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        OnGPS();
                    } else {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NewUser", "Yes");
                        editor.commit();
                        Intent intent = new Intent(parent, MerchantRegistrationActivity.class);
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * On success, stores the Google account's display name and email in preferences and in
     * AnyMartData.EMAIL, then exchanges the ID token for a Firebase session. A failed or cancelled
     * result does nothing.
     */
    private void handleSignInResult(GoogleSignInResult result){
        if (result.isSuccess()){
            GoogleSignInAccount account = result.getSignInAccount();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            AnyMartData.EMAIL = account.getEmail();
            editor.putString("username",account.getDisplayName());
            editor.putString("email",account.getEmail());
            editor.commit();
            handleGmailToken(account.getIdToken());
        }
    }

    /**
     * Builds a Firebase credential from the Google ID token alone, with no access token. On
     * success it shows a toast and calls getlogin, and on failure only a toast.
     */
    private void handleGmailToken(String id){
        AuthCredential cred = GoogleAuthProvider.getCredential(id,null);
        mAuth.signInWithCredential(cred).addOnCompleteListener(this,new OnCompleteListener<AuthResult>(){
            @Override
            public void onComplete(@NonNull Task<AuthResult> task){
                if (task.isSuccessful()){
                    FirebaseUser user = mAuth.getCurrentUser();
                    Toast.makeText(ChoseAccOptionActivity.this,"Authentication Succeeded.",Toast.LENGTH_SHORT).show();
                    getlogin();
                }
                else{
                    Toast.makeText(ChoseAccOptionActivity.this,"Authentication failed.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
