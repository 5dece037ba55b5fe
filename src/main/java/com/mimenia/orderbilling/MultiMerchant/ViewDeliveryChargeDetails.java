/*
 * Shows a delivery-charge screen and, on creation, picks one of three toasts by comparing the
 * order's weight, distance and subtotal with float threshold fields. init sets up the toolbar and
 * binds the text views and OK button. onCreate then applies the rule: delivery needs weight and
 * distance both at or above their minimums, and it is free when the subtotal reaches the
 * free-delivery amount and the distance is within the free maximum, otherwise express.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;

public class ViewDeliveryChargeDetails extends AppCompatActivity {
    TextView freedelaboveamt,freedelmaxdist,mindelkg,mindelkm,exprminutes,exprschrge,appl_del_charge,txtviewdtls;
    Button btnok;

    public Context parent;
    /**
     * All eight values start at 0 and nothing here assigns them before onCreate's check, so each
     * comparison there is 0 against 0, every test holds and the free-delivery toast is shown.
     */
    float subtot = 0,custdist = 0,custtotkg = 0,freedelamt = 0,exprdelchrge = 0,freetotdist = 0,mindelkg_ = 0,mindelkm_ = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_delivery_charge_details);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        // All comparisons are inclusive: custdist 5 with mindelkm_ 5 and freetotdist 5 passes both
        // the minimum and the free-distance test if weight and subtotal also qualify.
        if((custtotkg >= mindelkg_) && (custdist >= mindelkm_))
        {
            if((subtot >= freedelamt) && (custdist <= freetotdist)){
                Toast.makeText(parent,"Free delivery service is applicable",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(parent,"Express delivery service is applicable",Toast.LENGTH_SHORT).show();
            }

        }
        else{
            Toast.makeText(parent,"Sorry! We are unable to provide delivery service in your area",Toast.LENGTH_SHORT).show();
        }
        setListeners();
    }
    /**
     * Must run before the check in onCreate because it sets parent, the context the toasts use.
     */
    public void init() {
        parent = this;
        getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.del_charge)+"</small>"));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(false);

        freedelaboveamt = (TextView)findViewById(R.id.freedelaboveamt);
        freedelmaxdist = (TextView)findViewById(R.id.freedelmaxdist);
        mindelkg = (TextView)findViewById(R.id.mindelkg);
        mindelkm = (TextView)findViewById(R.id.mindelkm);
        exprminutes = (TextView)findViewById(R.id.exprminutes);
        exprschrge = (TextView)findViewById(R.id.exprschrge);
        appl_del_charge = (TextView)findViewById(R.id.appl_del_charge);
        btnok = (Button)findViewById(R.id.btnok);



    }
    public void setListeners() {}
}
