/*
 * Shows the categories that match a search query. Each ACTION_SEARCH intent, whether it starts the
 * screen or arrives later through onNewIntent, runs mySearch on its query. mySearch keeps the
 * entries of MainActivity.arrayList whose category name contains the query, ignoring case, and
 * lists them. Tapping one records the name in AnyMartData.selectedCategoryName, opens
 * SubCategoryActivity with the category name and id, and closes this screen.
 */
package com.mimenia.orderbilling.customer;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.CategoryAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;

import java.util.ArrayList;

public class CategorySearchActivity extends AppCompatActivity {

    ListView listView;
    CategoryAdapter adapter;
    ViewPager viewPager;
    LinearLayoutManager llm;
    ArrayList<AllCatSubcatItems> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = (ListView) findViewById(R.id.listView);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        getSupportActionBar().setTitle(Html.fromHtml("<small>Search Result</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the newest search rather than the one that started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    protected void mySearch(String query) {
        list = new ArrayList<>();

        // Case-insensitive substring test that slides the query across the name. Query "fru" (i=3)
        // against "Fruits" (6 characters) gives j=3, and k=0 already matches. A query longer than
        // the name gives a negative j, so there is no match; an empty query matches every
        // category.
        for (AllCatSubcatItems allCatSubcatItems : MainActivity.arrayList) {
            String catName = allCatSubcatItems.getCategoryName();
            String textString = query;
            String textToBeSearched = catName;

            int i = textString.length();
            int j = textToBeSearched.length() - i;
            for(int k=0;k<=j;k++)
            {
                boolean match= textToBeSearched.regionMatches(true, k, textString, 0, i);

                if(match) {
                    list.add(allCatSubcatItems);
                    // Stops at the first match, so each category is added once.
                    break;
                }
            }


        }

        adapter = new CategoryAdapter(this, list);
        listView.setAdapter(adapter);

        registerForContextMenu(listView);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the filtered list, not MainActivity.arrayList.
                    AnyMartData.selectedCategoryName = list.get(position).getCategoryName();

                    Intent mainIntent = new Intent(CategorySearchActivity.this, SubCategoryActivity.class);
                    mainIntent.putExtra("CategoryName", list.get(position).getCategoryName());
                    mainIntent.putExtra("Category_Id", list.get(position).getCategoryId());
                    startActivity(mainIntent);
                    finish();


            }
        });

    }

    private void handleIntent(Intent intent) {
        // Other intent actions leave the list as it was.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);
        }
    }
}
