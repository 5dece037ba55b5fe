/*
 * Shows the copy-order screen by inflating activity_copy_order; it keeps no state and sets up no
 * listeners or data.
 */
package com.mimenia.orderbilling.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mimenia.orderbilling.R;

public class CopyOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_order);
    }
}
