/*
 * Displays the item edit screen by inflating edit_main_layout; it holds no state and handles no
 * input.
 */
package com.mimenia.orderbilling.vendor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mimenia.orderbilling.R;

public class EditItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_main_layout);
    }
}
