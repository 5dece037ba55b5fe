/*
 * Lets the user choose between shopping by product and shopping by merchant. The choice is stored
 * both in the LoginPrefs preferences and in the static AnyMartData fields, and
 * BusinessSegmentListActivity is then opened. onCreate sets up the toolbar and status bar, then
 * calls init before setListeners, because init binds the views and the preferences that the click
 * handlers use. init highlights the saved choice and, unless the callFrom extra is
 * ProfileActivity, moves straight on when a choice is already stored. Every path that leaves the
 * screen writes both mode keys with commit, starts the list screen with FLAG_ACTIVITY_CLEAR_TOP
 * and finishes this activity.
 */
package com.mimenia.orderbilling.MultiMerchant;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;

public class FeaturesSettingActivity extends AppCompatActivity {

    TextView textblink;
    Button btnshopbycat,btnshopbymerch;
    Context parent;
    /**
     * Set in init and reused by both click handlers, so it must be assigned before any click can
     * arrive.
     */
    SharedPreferences sharedpreferences;
    RelativeLayout rel_lay_merch,rel_lay_prod;
    /**
     * init overwrites this with the intent extra, so it becomes null when no callFrom extra is
     * passed; the profile check still works because equalsIgnoreCase is called on the literal,
     * which returns false for null.
     */
    String callFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_setting);
        // Starts Smartlook session recording with the key held in the smartlook string resource.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // Wraps the title in small tags so that Html.fromHtml renders it at a reduced size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.pref_settings)+"</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        // Window.setStatusBarColor exists only from API 21, so on older devices the status bar
        // keeps its theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        setListeners();
    }

    public void init()
    {
        parent = this;
        textblink = (TextView)findViewById(R.id.textblink);
        btnshopbycat = (Button)findViewById(R.id.btnshopbycat);
        btnshopbymerch = (Button)findViewById(R.id.btnshopbymerch);
        rel_lay_merch = (RelativeLayout)findViewById(R.id.rel_lay_merch);
        rel_lay_prod = (RelativeLayout)findViewById(R.id.rel_lay_prod);

        callFrom = getIntent().getStringExtra("callFrom");

        sharedpreferences = getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);

        // FeatureSetting defaults to an empty string, which matches neither mode. On a first
        // launch both panels are therefore painted white and the screen stays open for a choice.
        AnyMartData.FeatureSetting = sharedpreferences.getString("FeatureSetting", "");
        // SHOPBYMODE falls back to ShopBySpeciality, the same value that the product choice
        // stores.
        AnyMartData.SHOPBYMODE = sharedpreferences.getString("SHOPBYMODE", "ShopBySpeciality");

        // The saved choice is shown by painting its panel btncolorlight and the other panel white.
        if(AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {

            rel_lay_merch.setBackgroundColor(getResources().getColor(R.color.btncolorlight));
            rel_lay_prod.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else if(AnyMartData.FeatureSetting.equalsIgnoreCase("ByProduct")){

            rel_lay_prod.setBackgroundColor(getResources().getColor(R.color.btncolorlight));
            rel_lay_merch.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else{
            rel_lay_prod.setBackgroundColor(getResources().getColor(R.color.white));
            rel_lay_merch.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // A mode saved earlier skips this screen, unless it was opened from the profile
        if(!"ProfileActivity".equalsIgnoreCase(callFrom)) {
            // Matching ignores case, and both values are then rewritten in canonical form; for
            // example, a stored "byproduct" becomes "ByProduct", with SHOPBYMODE
            // "ShopBySpeciality", before the list screen opens.
            if (AnyMartData.FeatureSetting.equalsIgnoreCase("ByProduct")) {
                AnyMartData.SHOPBYMODE = "ShopBySpeciality";
                AnyMartData.FeatureSetting = "ByProduct";
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMODE", AnyMartData.SHOPBYMODE);
                editor.putString("FeatureSetting", AnyMartData.FeatureSetting);
                // commit writes synchronously, so the values are saved before the next activity
                // starts and this one finishes.
                editor.commit();
                Intent shopbyprod = new Intent(FeaturesSettingActivity.this, BusinessSegmentListActivity.class);
                shopbyprod.putExtra("callFrom", "HomeScreenFirstCall");
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                // BusinessSegmentListActivity in the task instead of stacking a new copy on top of
                // them.
                shopbyprod.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shopbyprod);
                // Finishing removes this screen from the back stack, so pressing Back on the list
                // screen does not return here.
                finish();
            } else if (AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {
                AnyMartData.SHOPBYMODE = "ShopByMerch";
                AnyMartData.FeatureSetting = "ByMerchant";
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMODE", AnyMartData.SHOPBYMODE);
                editor.putString("FeatureSetting", AnyMartData.FeatureSetting);
                editor.commit();
                Intent shopbymerch = new Intent(FeaturesSettingActivity.this, BusinessSegmentListActivity.class);
                shopbymerch.putExtra("callFrom", "HomeScreenFirstCall");
                shopbymerch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shopbymerch);
                finish();
            }
        }
    }

    /**
     * Unlike the automatic redirect in init, both handlers also reset ShopModeSelFirst to "0" and
     * store it alongside the two mode keys.
     */
    public void setListeners()
    {

        btnshopbycat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repaints the panels so the chosen one shows as selected until the activity
                // finishes.
                rel_lay_prod.setBackgroundColor(getResources().getColor(R.color.btncolorlight));
                rel_lay_merch.setBackgroundColor(getResources().getColor(R.color.white));
                AnyMartData.ShopModeSelFirst = "0";
                AnyMartData.SHOPBYMODE = "ShopBySpeciality";
                AnyMartData.FeatureSetting = "ByProduct";
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMODE", AnyMartData.SHOPBYMODE);
                editor.putString("FeatureSetting", AnyMartData.FeatureSetting);
                editor.putString("ShopModeSelFirst", AnyMartData.ShopModeSelFirst);
                editor.commit();
                Intent shopbyprod = new Intent(FeaturesSettingActivity.this, BusinessSegmentListActivity.class);
                shopbyprod.putExtra("callFrom", "HomeScreenFirstCall");
                shopbyprod.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shopbyprod);
                finish();
            }
        });

        btnshopbymerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_lay_prod.setBackgroundColor(getResources().getColor(R.color.white));
                rel_lay_merch.setBackgroundColor(getResources().getColor(R.color.btncolorlight));
                // Mirrors the product handler but stores "ShopByMerch" and "ByMerchant"; the keys,
                // the extra and the flags are the same.
                AnyMartData.SHOPBYMODE = "ShopByMerch";
                AnyMartData.FeatureSetting = "ByMerchant";
                AnyMartData.ShopModeSelFirst = "0";
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMODE", AnyMartData.SHOPBYMODE);
                editor.putString("FeatureSetting", AnyMartData.FeatureSetting);
                editor.putString("ShopModeSelFirst", AnyMartData.ShopModeSelFirst);
                editor.commit();
                Intent shopbymerch = new Intent(FeaturesSettingActivity.this, BusinessSegmentListActivity.class);
                shopbymerch.putExtra("callFrom", "HomeScreenFirstCall");
                shopbymerch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shopbymerch);
                finish();
            }
        });

    }
}
