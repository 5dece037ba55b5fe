/*
 * Handles search Intents by filtering the order headers in ConfirmedOrderActivity.soHeaderlist and
 * showing the matches through ConfirmOrderAdapter. onCreate and onNewIntent both pass the Intent
 * to handleIntent, which ignores anything other than ACTION_SEARCH.
 */
package com.mimenia.orderbilling.vendor;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ConfirmOrderAdapter;
import com.mimenia.orderbilling.classes.SOHeader;

import java.util.ArrayList;

public class RejectedSearchActivity extends AppCompatActivity {
    ConfirmOrderAdapter adapter;
    RecyclerView listView;
    ViewPager viewPager;
    DividerItemDecoration itemDecoration;
    ArrayList<SOHeader> list;
    LinearLayoutManager llm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orderlist);

        listView = (RecyclerView) findViewById(R.id.rv);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent returning the newest search when this activity instance is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    protected void mySearch(String query) {
        list = new ArrayList<SOHeader>();

        for (SOHeader req : ConfirmedOrderActivity.soHeaderlist) {
            // A case-sensitive substring test: "ram" matches "Shriram" but not "Ram". A header
            // with a null consignee name throws here.
            if (req.getConsigneeName().contains(query)) {
                list.add(req);
            }
        }

        //instantiating linearlayout Manager
        llm = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(llm);

        adapter = new ConfirmOrderAdapter(list);
        listView.setAdapter(adapter);

        // Removing the previous divider stops each repeated search from stacking one more divider
        // on the list.
        if (itemDecoration != null) {
            listView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(itemDecoration);

        registerForContextMenu(listView);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            mySearch(query);
        }
    }
}
