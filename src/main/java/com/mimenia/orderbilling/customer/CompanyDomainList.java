/*
 * Lists the company server addresses stored on the device. onCreate reads CompanyURL and
 * DatabaseName from the "LoginPrefs" preferences and sets the shared database-name constant.
 * getDataFromDataBase then fills URL_list from the Company_URLs table of the separate URL store
 * database and hands it to URL_ListAdapter. An empty table yields a single "No data" entry, so the
 * list always shows at least one row.
 */
package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.URL_ListAdapter;
import com.mimenia.orderbilling.classes.URL_Company_Domain;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;

import java.util.ArrayList;

public class CompanyDomainList extends AppCompatActivity {
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql_db;

    private Context parent;
    private DatabaseHelper_URLStore db_URLStore;
    private SharedPreferences sharedpreferences;

    ListView url_list;
    URL_ListAdapter urlAdapter;
    private URL_Company_Domain bean;

    ArrayList<URL_Company_Domain> URL_list;
    String res = "";
    String CompURL;
    String image_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_domain_list);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        getSupportActionBar();
        getSupportActionBar().setTitle(Html.fromHtml("<small>Company Domain List</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        parent = this;
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);


        CompURL = sharedpreferences.getString("CompanyURL", null);
        // Overwrites the shared database-name constant; a missing key leaves it null.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);

        URL_list = new ArrayList<>();
        url_list = (ListView) findViewById(R.id.listView_url);
        getDataFromDataBase();
    }

    /**
     * Clears URL_list first, so calling it again rebuilds the list instead of appending
     * duplicates; it opens and closes its own database handle on each call.
     */
    private void getDataFromDataBase() {

        URL_list.clear();
        db_URLStore = new DatabaseHelper_URLStore(parent);
        sql_db = db_URLStore.getWritableDatabase();

        Cursor company_image = sql_db.rawQuery("Select Url from Company_URLs", null);
        Log.e("cnt", String.valueOf(company_image));
        if (company_image.getCount() > 0) {
            company_image.moveToFirst();
            do {
                String CompanyImage = company_image.getString(company_image.getColumnIndex("Url"));
            } while (company_image.moveToNext());
        }
        company_image.close();


        // distinct applies to the Url and DBName pair, so one Url stored with two database names
        // gives two entries.
        Cursor Companydomain = sql_db.rawQuery("Select distinct Url, DBName from Company_URLs", null);
        Log.e("cnt", String.valueOf(Companydomain));
        // The count check keeps the do-while from reading an empty cursor, and moveToFirst
        // positions the cursor on the first row before the first read.
        if (Companydomain.getCount() > 0) {
            Companydomain.moveToFirst();
            do {
                bean = new URL_Company_Domain();
                String URLCompany = Companydomain.getString(Companydomain.getColumnIndex("Url"));

                String DBname = Companydomain.getString(Companydomain.getColumnIndex("DBName"));


                bean.setUrlname(Companydomain.getString(Companydomain.getColumnIndex("Url")));
                bean.setDBName(Companydomain.getString(Companydomain.getColumnIndex("DBName")));
                URL_list.add(bean);
            } while (Companydomain.moveToNext());

        } else {
            // Placeholder row: CompanyId and Urlname are "No data", and DBName is left unset.
            bean = new URL_Company_Domain();
            bean.setCompanyId("No data");
            bean.setUrlname("No data");
            URL_list.add(bean);
        }

        Companydomain.close();
        // The database is closed before the adapter is built; the beans hold the values already
        // read from the cursor.
        sql_db.close();

        urlAdapter = new URL_ListAdapter(parent, URL_list);
        url_list.setAdapter(urlAdapter);


    }


}
