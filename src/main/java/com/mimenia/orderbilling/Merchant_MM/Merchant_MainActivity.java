/*
 * The merchant's home, opened after the merchant's OTP check (ConfirmOTPActivity) and by the
 * "Push_Notify" notification tap. It shows the merchant's name and one button per merchant screen:
 * sales families and price lists, category settings, incoming orders, packaging, pending
 * deliveries, delivery charges, e-learning, attachments, counter billing and the order-billing
 * home of the vendor module. No request is made here; init only copies the login and server
 * settings from "LoginPrefs" into AnyMartData like the other Merchant_MM screens.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.CounterBilling.CounterBillingMainActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.vendor.MainActivity;

/**
 * A launcher screen whose only state is the login settings that init reads and the buttons that
 * setListeners wires. Each button starts one screen. Only the order-billing button passes an
 * extra.
 */
public class Merchant_MainActivity extends AppCompatActivity {

    /**
     * The same preferences file the other merchant screens read their login and server settings
     * from.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype, domainname;
    /**
     * Read once in init. CustVendorMasterId is null when absent, while MerchantName falls back to
     * "".
     */
    String CustVendorMasterId, MerchantName;
    Context parent;
    TextView txtmerchname;
    Button btnsalesfamily, btncatsetting, btnselectedcat, btncatselection, btnsoapprove, btnpackaging,
            btnpendingdel, btndelcharges, btnelearning, btnattachment, btncounterbilling, btnorderbilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_main);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_home) + "</small>"));
        // The status-bar colour is set only on API 21 and up, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must come before setListeners. The listeners use parent and restoredusername, which
        // init fills.
        init();
        setListeners();
    }

    public void init() {
        parent = this;
        txtmerchname = (TextView) findViewById(R.id.txtmerchname);
        btnsalesfamily = (Button) findViewById(R.id.btnsalesfamily);
        btncatsetting = (Button) findViewById(R.id.btncatsetting);
        btnselectedcat = (Button) findViewById(R.id.btnselectedcat);
        btncatselection = (Button) findViewById(R.id.btncatselection);
        btnsoapprove = (Button) findViewById(R.id.btnsoapprove);
        btnpackaging = (Button) findViewById(R.id.btnpackaging);
        btnpendingdel = (Button) findViewById(R.id.btnpendingdel);
        btndelcharges = (Button) findViewById(R.id.btndelcharges);
        btnelearning = (Button) findViewById(R.id.btnelearning);
        btnattachment = (Button) findViewById(R.id.btnattachment);
        btncounterbilling = (Button) findViewById(R.id.btncounterbilling);
        btnorderbilling = (Button) findViewById(R.id.btnorderbilling);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        domainname = sharedpreferences.getString("companyURL_LOGO", null);
        // These static fields are process-wide, so screens opened from here build their URLs and
        // image paths from the values copied now. A missing preference stores null.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        // The login id and password are copied into AnyMartData here. The category screens' init
        // does not copy them.
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);
        MerchantName = sharedpreferences.getString("MerchantName", "");
        // MOBILE is only overwritten when a number was saved, so a missing preference leaves
        // whatever value AnyMartData already held.
        if (restoredText != null) {
            AnyMartData.MOBILE = restoredText;
        }

        // The merchant name from the login reply is shown; a merchant without one shows the user
        // name saved at login or sign-up.
        if (MerchantName != null && !MerchantName.equalsIgnoreCase("")) {
            txtmerchname.setText(MerchantName);
        } else if (restoredusername != null) {
            txtmerchname.setText(restoredusername);
        }
    }

    /**
     * Every listener starts a new screen on top of this one and leaves the home in the back stack.
     */
    public void setListeners() {
        btnsalesfamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sales families and price lists.
                startActivity(new Intent(parent, MySelectedSalesFamily.class));
            }
        });
        btncatsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category settings screen, which saves FamilyActive flags through
                // POSTMerchSalesFamily.
                startActivity(new Intent(parent, CategorySetting_new.class));
            }
        });
        btnselectedcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant's active categories only.
                startActivity(new Intent(parent, MerchantSelectedCategoryActivity.class));
            }
        });
        btncatselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category selection screen, which also saves FamilyActive flags.
                startActivity(new Intent(parent, Category_SelectionActivity.class));
            }
        });
        btnsoapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incoming orders waiting for approval.
                startActivity(new Intent(parent, SOApproveActivity.class));
            }
        });
        btnpackaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders at packaging and invoicing.
                startActivity(new Intent(parent, PackagingInvoiceActivity.class));
            }
        });
        btnpendingdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, PendingDeliveries.class));
            }
        });
        btndelcharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, DeliveryChargesActivity.class));
            }
        });
        btnelearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, MerchantElearningActivity.class));
            }
        });
        btnattachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, MerchantAttachmentActivity.class));
            }
        });
        btncounterbilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counter billing, in its own module.
                startActivity(new Intent(parent, CounterBillingMainActivity.class));
            }
        });
        btnorderbilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vendor.MainActivity reads the user name from this extra.
                Intent intent = new Intent(parent, MainActivity.class);
                // restoredusername can be null when LoginPrefs has no user name.
                intent.putExtra("username", restoredusername);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super handles back as usual, and finish is then called on this activity as well.
        super.onBackPressed();
        finish();
    }
}
