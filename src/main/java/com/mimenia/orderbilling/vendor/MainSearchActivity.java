/*
 * Handles search intents by keeping only the orders in MainActivity.soHeaderlist whose consignee
 * name contains the query and listing them in a RecyclerView. onCreate and onNewIntent both pass
 * the intent to handleIntent, which acts only on ACTION_SEARCH. mySearch then rebuilds the result
 * list, layout manager, adapter and divider for each query.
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
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.SOHeaderAdapter;
import com.mimenia.orderbilling.classes.MyOrederBean;

import java.util.ArrayList;

public class MainSearchActivity extends AppCompatActivity {
    RecyclerView rv;
    LinearLayoutManager llm;
    SOHeaderAdapter adapter;
    DividerItemDecoration itemDecoration;
    ArrayList<MyOrederBean> list;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Order List");
        setSupportActionBar(toolbar);

        rv = (RecyclerView) findViewById(R.id.rv);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return this search rather than the
        // one that started the activity.
        setIntent(intent);
        handleIntent(intent);
    }


    protected void mySearch(String spQuery) {
        list = new ArrayList<>();
        for (MyOrederBean bean : MainActivity.soHeaderlist) {
            // The match is a case-sensitive substring test: "Ram" matches "Ramesh" and "Sriram"
            // but not "ramesh".
            if (bean.getConsigneeName().contains(spQuery))
            {
                list.add(bean);
            }
        }


        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        adapter = new SOHeaderAdapter(list);
        rv.setAdapter(adapter);
        if (itemDecoration != null) rv.removeItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Each search replaces the previous divider decoration on the same RecyclerView, so
        // only one set of dividers is drawn.
        rv.addItemDecoration(itemDecoration);
        // Registered again on each search against the same RecyclerView, so the context menu stays
        // attached after the adapter is replaced.
        registerForContextMenu(rv);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String spQuery = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(getApplicationContext(),"Search Reult..."+spQuery,Toast.LENGTH_LONG).show();
            mySearch(spQuery);
        }
    }
}
