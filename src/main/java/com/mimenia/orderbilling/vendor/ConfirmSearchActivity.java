/*
 * Shows search results over RejectedListActivity.soHeaderlist in a RecyclerView. Search intents
 * arrive at creation or through onNewIntent, and both go to handleIntent, which acts only on
 * ACTION_SEARCH.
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
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.RejectedListAdapter;
import com.mimenia.orderbilling.classes.SOHeader;

import java.util.ArrayList;

public class ConfirmSearchActivity extends AppCompatActivity{

    RecyclerView listView;
    LinearLayoutManager llm;
    DividerItemDecoration itemDecoration;
    RejectedListAdapter adapter;
    ArrayList<SOHeader> list;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orderlist);
        listView = (RecyclerView) findViewById(R.id.rv);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Matching is a case-sensitive substring test on consignee name; an empty query matches every
     * header.
     */
    protected void mySearch(String query) {

        list = new ArrayList<>();

        for (SOHeader header:RejectedListActivity.soHeaderlist)
        {
            if (header.getConsigneeName().contains(query))
            {
                list.add(header);
            }
        }
        // A fresh layout manager and adapter are built on each search, replacing the previous
        // results.
        llm = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(llm);
        adapter = new RejectedListAdapter(list);
        listView.setAdapter(adapter);
        if (itemDecoration != null) listView.removeItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(itemDecoration);
        this.registerForContextMenu(listView);

    }

    private void handleIntent(Intent intent) {

        // Other actions, such as a plain launch, leave the list empty.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Toast.makeText(getApplicationContext(), "Search Reult..."+ query, Toast.LENGTH_LONG).show();

            mySearch(query);
        }
    }

}
