/*
 * Shows the footer layout with four image views for profile, filter, cart and mode, and starts
 * Smartlook recording when the activity is created. init runs before setListeners because the
 * listeners are attached to the views that init looks up.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;

public class FooterActivity extends AppCompatActivity {

    ImageView imgprof,imgfilter,imgcart,imgmode;
    Context parent,callFromContext;
    String clickNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footer);
        // Uses the same smartlook string resource key as the other activities.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        init();
        setListeners();

    }

    /**
     * If activity_footer lacks any of these ids, findViewById returns null and setListeners then
     * fails on that view.
     */
    public void init()
    {
        parent = this;

        imgprof = (ImageView)findViewById(R.id.imgprof);
        imgfilter = (ImageView)findViewById(R.id.imgfilter);
        imgcart = (ImageView)findViewById(R.id.imgcart);
        imgmode = (ImageView)findViewById(R.id.imgmode);

    }

    /**
     * Attaches a separate anonymous click listener to each of the four image views.
     */
    public void setListeners()
    {
        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        imgcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }



}
