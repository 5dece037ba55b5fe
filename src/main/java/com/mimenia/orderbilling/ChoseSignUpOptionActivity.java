/*
 * Screen that chooses how a user enters the app: log in, sign up, or register as a merchant.
 * onCreate runs init first, which binds views, copies saved settings from the "LoginPrefs"
 * preferences into static AnyMartData fields and builds a DatabaseHelper. It then checks GPS and
 * location permission and reads the launching intent. A "Registration" caller is forwarded
 * straight to LoginValidationScreen, while a "CheckoutScreen" caller sees the login-mode layout.
 * The button listeners share signInType, loginAsStatus and PayableAmount, so what one click or
 * launch sets decides what a later merchant tap does.
 */
package com.mimenia.orderbilling;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.MerchantRegistrationActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.utils.Utility;

public class ChoseSignUpOptionActivity extends AppCompatActivity {

    Button btnalreadyaccnt,btnsignup,btncust,btnmerch;
    LinearLayout lay_loginmode,lay_usertype;
    SharedPreferences sharedpreferences;
    private Context parent ;
    private DatabaseHelper databaseHelper;
    String companyURL = "";
    String callFrom = "";
    GPSTracker gps;
    /**
     * Mobile number from a "Registration" launch, passed on to the login screen as "mobtopass".
     */
    String mobtopass = "";
    /**
     * Stays "" unless the screen was opened from "CheckoutScreen"; the login and sign-up buttons
     * forward whatever it holds.
     */
    String PayableAmount = "";
    String logourl = "";
    /**
     * Sent to LoginValidationScreen as the "userType" extra: "C" from the login and sign-up
     * buttons, "V" from the merchant button.
     */
    String loginAsStatus = "";
    /**
     * Only the merchant button reads this: "Login" sends it to the login screen, and any other
     * value, including the initial "", goes to merchant registration.
     */
    String signInType = "";
    LocationManager locationManager;
    /**
     * Request code passed with the permission request so that a result callback can tell which
     * request it answers.
     */
    private static final int REQUEST_LOCATION = 1;
    TextView txtchangelanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_acc_option);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // Must run before anything below: it sets parent, which the Intent in the "Registration"
        // branch needs, and binds the layouts and buttons that the "CheckoutScreen" branch and
        // setListeners use.
        init();
        gps = new GPSTracker(ChoseSignUpOptionActivity.this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The GPS dialog does not block, so onCreate keeps going and handles the intent while the
        // dialog is still showing.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            OnGPS();
        }
        // The request is made only when neither fine nor coarse location is granted, and it asks
        // for fine location only. The answer arrives later, so nothing below waits for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
        }
        Intent i = getIntent();
        // Assigned after init, so the caller's URL replaces the one init read from preferences.
        // getStringExtra returns null when the extra is absent.
        AnyMartData.MAIN_URL = i.getStringExtra("CompanyURL");
        callFrom = i.getStringExtra("callFrom");

        // A "Registration" launch skips this screen: its extras are copied into the fields and
        // passed on with callfrom "directlogin", and finish removes this activity so back does not
        // return to it.
        if(callFrom.equalsIgnoreCase("Registration"))
        {
            signInType =  i.getStringExtra("signInType");
            loginAsStatus =  i.getStringExtra("loginAsStatus");
            mobtopass = i.getStringExtra("mobile");

            Intent intent = new Intent(parent, LoginValidationScreen.class);
            intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
            intent.putExtra("companyURL_LOGO",logourl);
            intent.putExtra("userType",loginAsStatus);
            intent.putExtra("mobtopass", mobtopass);
            intent.putExtra("callfrom", "directlogin");
            overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
            // If LoginValidationScreen is already in the task, the activities above it are closed
            // instead of another copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();


        }
        else if(callFrom.equalsIgnoreCase("CheckoutScreen"))
        {
            // Only this branch fills PayableAmount, which the login and sign-up buttons later
            // forward to the next screen.
            PayableAmount = i.getStringExtra("PayableAmount");

            // Checkout callers get the login/sign-up choice, and the user-type layout is hidden.
            lay_loginmode.setVisibility(View.VISIBLE);
            lay_usertype.setVisibility(View.GONE);
        }
        setListeners();
    }//--------------------------------------------------oncreate ends here--------------------------------

    public void init()
    {
        parent = this;
        this.getSupportActionBar();
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setStatusBarColor exists only from API 21 (LOLLIPOP), so on older devices the theme's
        // status bar colour is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        btnalreadyaccnt = (Button) findViewById(R.id.btnalreadyaccnt);
        btnsignup = (Button) findViewById(R.id.btnsignup);
        btnmerch = (Button) findViewById(R.id.btnmerch);
        btncust = (Button) findViewById(R.id.btncust);
        lay_loginmode = (LinearLayout) findViewById(R.id.lay_loginmode);
        lay_usertype = (LinearLayout) findViewById(R.id.lay_usertype);
        txtchangelanguage = (TextView) findViewById(R.id.txtchangelanguage);
        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);

        // Missing keys read as "", so on a first run the shared static fields start empty.
        // onCreate later replaces MAIN_URL with the intent's value.
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain","");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL","");
        logourl = sharedpreferences.getString("companyURL_LOGO","");
        // This must be set before DatabaseHelper is built on the next lines, because the helper is
        // created with this name.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName","");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId","");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId","");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode","");
        AnyMartData.Environment = sharedpreferences.getString("Environment","");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode","");
        AnyMartData.Environment = sharedpreferences.getString("Environment","");
        AnyMartData.SHOP_CODE =  sharedpreferences.getString("SHOPCODE","");

        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // An empty language means none has been chosen yet, so the language sheet opens and cannot
        // be skipped. Otherwise the stored language is applied to this activity.
        if (AnyMartData.LANGUAGE.equalsIgnoreCase("")) {
            openDialogueBox();
        } else {
            Utility.setLocale(AnyMartData.LANGUAGE, ChoseSignUpOptionActivity.this);
        }


    }

    public void setListeners()
    {
        txtchangelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogueBox();
            }
        });
        // Always logs in with user type "C" and callfrom "CheckoutScreen", forwarding
        // PayableAmount. finish closes this chooser, so back does not come here.
        btnalreadyaccnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    signInType = "Login";
                    loginAsStatus = "C";
                    Intent intent = new Intent(parent, LoginValidationScreen.class);
                    intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                    intent.putExtra("companyURL_LOGO", logourl);
                    intent.putExtra("userType", loginAsStatus);
                    intent.putExtra("callfrom", "CheckoutScreen");
                    intent.putExtra("PayableAmount", PayableAmount);
                    overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

            }
        });

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login button this one does not call finish, so back returns to this
                // screen, and a later merchant tap then takes the registration branch because
                // signInType is "SignUp".
                signInType = "SignUp";
                loginAsStatus = "C";
                // commit writes synchronously, so "NewUser" is already saved when
                // UserRegistrationActivity starts.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("NewUser","Yes");
                editor.commit();
                Intent intent = new Intent(parent, UserRegistrationActivity.class);
                intent.putExtra("callFrom","CheckoutScreen");
                intent.putExtra("PayableAmount", PayableAmount);
                overridePendingTransition(R.anim.enter_slide_in_down,R.anim.enter_slide_out_down);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btncust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnmerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "Login" opens the login screen with user type "V" and callfrom "MainCall" and
                // closes this screen. Any other value goes to merchant registration.
                if(signInType.equalsIgnoreCase("Login"))
                {
                    loginAsStatus = "V";
                    Intent intent = new Intent(parent, LoginValidationScreen.class);
                    intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
                    intent.putExtra("companyURL_LOGO",logourl);
                    intent.putExtra("userType",loginAsStatus);
                    intent.putExtra("callfrom", "MainCall");
                    overridePendingTransition(R.anim.enter_slide_in_down, R.anim.enter_slide_out_down);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    loginAsStatus = "V";
                    // The same check as in onCreate, repeated because the earlier request may have
                    // been denied. The request does not hold up the GPS check below.
                    if (ActivityCompat.checkSelfPermission(ChoseSignUpOptionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ChoseSignUpOptionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChoseSignUpOptionActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
                    }
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // With GPS off, only the enable-GPS dialog appears and no screen opens, so the
                    // user must tap again after turning GPS on.
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        OnGPS();
                    }else {

                        // commit writes synchronously, so "NewUser" is saved before
                        // MerchantRegistrationActivity starts. This screen stays open underneath.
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
     * Back and outside taps are turned off, so the sheet stays until a language is picked. Each
     * radio listener acts only when its button becomes checked.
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
        radbtnhindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking the other two buttons fires their listeners with false, and those
                // return without acting, so only one locale change runs per pick.
                if (b) {
                    radbtnhindi.setChecked(true);
                    radbtnenglish.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    // The toast text is read before setLocale, so it shows in the language that
                    // was active before the pick.
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("hi", ChoseSignUpOptionActivity.this);
                    // recreate rebuilds the activity, so onCreate and init run again with the new
                    // locale's resources. The sheet is dismissed in the same callback.
                    ChoseSignUpOptionActivity.this.recreate();
                    btmsheetdialog.dismiss();

                }
            }
        });
        radbtnenglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same steps as the Hindi button, but with the locale code "en".
                if (b) {
                    radbtnenglish.setChecked(true);
                    radbtnhindi.setChecked(false);
                    radbtnmarathi.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("en", ChoseSignUpOptionActivity.this);
                    ChoseSignUpOptionActivity.this.recreate();
                    btmsheetdialog.dismiss();

                }
            }
        });

        radbtnmarathi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same steps again, but with the locale code "mr".
                if (b) {
                    radbtnmarathi.setChecked(true);
                    radbtnhindi.setChecked(false);
                    radbtnenglish.setChecked(false);
                    Toast.makeText(parent, "" + getResources().getString(R.string.changelanguage), Toast.LENGTH_SHORT).show();
                    Utility.setLocale("mr", ChoseSignUpOptionActivity.this);
                    ChoseSignUpOptionActivity.this.recreate();
                    btmsheetdialog.dismiss();

                }
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed by back. "Yes" opens the system location-source
     * settings, and "No" only closes the dialog. show does not block, so the caller has already
     * moved on by the time either button is tapped.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                ChoseSignUpOptionActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


}
