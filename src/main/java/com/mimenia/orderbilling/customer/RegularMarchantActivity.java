/*
 * Lists the merchants stored in the local SQLite table getMerchantsAgainstItems, shows merchant
 * details in a dialog when a row is tapped, and offers a menu action to add a merchant. onCreate
 * sets up the action bar and loads a logo from the URL kept under logopath in LoginPrefs. It then
 * fills the list through getDataFromDataBase and only afterwards attaches the click listener. A
 * tap calls showNewPrompt, which reads getMerchants into the four merchant fields and shows them
 * in a dialog. Leaving through Back or the add action starts the next activity and finishes this
 * one.
 */
package com.mimenia.orderbilling.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.RegularMarchantAdapter;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

public class RegularMarchantActivity extends AppCompatActivity {
    ListView regMarchantList;
    String resp;
    String res = "";
    Connectiondetector cd;
    ProgressHUD progress;
    public static String today;
    private DatabaseHelper databaseHelper;
    RegularMarchantAdapter adpt;
    /**
     * Filled by showNewPrompt from the tapped merchant's row of getMerchants. They keep their last
     * values between calls, so without such a row the dialog shows what was read before, or blank text
     * on first use.
     */
    String merchantname = null, merchantaddress = null, merchantemail = null, merchantmobile = null;
    DatabaseHelper db;
    /**
     * Rows backing the list. getDataFromDataBase clears and refills it, so after that call it
     * holds at least one entry.
     */
    private ArrayList<Merchants_against_items> arrayList;
    private Merchants_against_items bean;
    private Merchants_against_items merchants_against_items;
    private ArrayList<Merchants_against_items> merchants_against_itemsArrayList;


    private String jsonRate;
    private String json;
    SharedPreferences sharedpreferences;
    private String image_URL;
    private Context parent;
    String usertype;
    private Target logoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reguler_marchant_list);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        final ActionBar ab = getSupportActionBar();

        getSupportActionBar().setTitle(" Frequent Marchant");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        regMarchantList=(ListView)findViewById(R.id.regMarchantList);

        parent=this;
        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        usertype = sharedpreferences.getString("usertype","");
        // Null when no logo path was stored under logopath.
        image_URL=sharedpreferences.getString("logopath", null);
        try{
            Picasso.with(parent).load(image_URL).into(logoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Scales the downloaded logo to a fixed 110 by 50 pixels, so the action bar
                    // icon has that size whatever the source dimensions are.
                    BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 110, 50, true));

                    ab.setIcon(icon);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.e("bitmap failed","bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Picasso calls this before the load starts, so this line is logged even when
                    // the logo later loads.
                    Log.e("bitmap failed","bitmap failed");

                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }
        db = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        arrayList=new ArrayList<>();
        // Must run after regMarchantList is looked up, since it sets the adapter on that view.
        getDataFromDataBase();

        // The listener is attached only after the list has its adapter.
        setListeners();

    }

    public void setListeners(){

        regMarchantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // The dialog shows the tapped merchant's details from getMerchants.
               showNewPrompt(arrayList.get(i).getMerchant_id());
            }
        });
    }

    public  void showNewPrompt(String merchantId)
    {
        final Dialog MerchantRegDialog1= new Dialog(parent);
        // The title must be removed before setContentView, because Android rejects window feature
        // requests made after content is set.
        MerchantRegDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MerchantRegDialog1.setContentView(R.layout.dialog_dispmerchnt_details);
        MerchantRegDialog1.setCancelable(true);
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        SQLiteDatabase myDb = databaseHelper.getWritableDatabase();
        Cursor cursor = myDb.rawQuery("select Merchant_Name_Two, MerchantAddress,MerchantEmail, MerchantMobile from getMerchants where MerchantId=?", new String[]{merchantId});


        Log.d("test", ""+cursor.getCount());
        // On an empty table the four fields are left unchanged rather than cleared.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            // getColumnIndex returns -1 for a column not in the select list, so these names must
            // match the query above exactly.
            merchantname = cursor.getString(cursor.getColumnIndex("Merchant_Name_Two"));

            merchantaddress = cursor.getString(cursor.getColumnIndex("MerchantAddress"));
            merchantemail = cursor.getString(cursor.getColumnIndex("MerchantEmail"));
            merchantmobile = cursor.getString(cursor.getColumnIndex("MerchantMobile"));

        }

        cursor.close();
        databaseHelper.close();

        final TextView detailsView =(TextView)MerchantRegDialog1.findViewById(R.id.textdetails);
        final TextView nameView =(TextView)MerchantRegDialog1.findViewById(R.id.txtmerchantname1);
        final TextView addressView =(TextView)MerchantRegDialog1.findViewById(R.id.txtaddress);
        final TextView emailView=(TextView)MerchantRegDialog1.findViewById(R.id.txtemail);
        final TextView mobileView=(TextView)MerchantRegDialog1.findViewById(R.id.txtmobile);



        detailsView.setText("Merchant_MM Details");
        nameView.setText(merchantname);
        addressView.setText(merchantaddress);
        emailView.setText(merchantemail);
        mobileView.setText(merchantmobile);


        Button btntxtOk=(Button)MerchantRegDialog1.findViewById(R.id.btntxtok);
        btntxtOk.setText("OK");
        btntxtOk.setVisibility(View.VISIBLE);
        btntxtOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                MerchantRegDialog1.dismiss();

            }

        });

        MerchantRegDialog1.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    private void getDataFromDataBase() {
        // Cleared first so that a repeated call replaces the rows instead of appending to them.
        arrayList.clear();

        DatabaseHelper databaseH = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase myDb = databaseH.getWritableDatabase();

        // distinct collapses rows that share the same name and id pair, so each merchant appears
        // once however many times it is stored.
        Cursor cursor = myDb.rawQuery("Select distinct MerchantName,MerchantId from getMerchantsAgainstItems", null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            // The do-while reads the current row before advancing and stops when moveToNext
            // returns false after the last row. For example, three stored rows give three beans.
            do {
                // A new bean per row is needed, because reusing one object would make every list
                // entry point at the last merchant read.
                bean = new Merchants_against_items();
                bean.setMerchant_name(cursor.getString(cursor.getColumnIndex("MerchantName")));
                bean.setMerchant_id(cursor.getString(cursor.getColumnIndex("MerchantId")));
                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        else
        {
            // Placeholder row shown when no merchants are stored
            bean = new Merchants_against_items();
            bean.setMerchant_name("No data");
            bean.setMerchant_id("No data");
            arrayList.add(bean);
        }

        cursor.close();
        databaseH.close();

        // A new adapter is built on each call, replacing whatever the list showed before.
        regMarchantList.setAdapter(new RegularMarchantAdapter(this, arrayList));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_regular_merchant, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Routed through the overridden onBackPressed, so the home action also ends on
                // MainActivity.
                onBackPressed();
                break;
            case R.id.add_merchant:
                startActivity(new Intent(RegularMarchantActivity.this, AddRegularMerchants.class));
                // Finishing removes this screen from the back stack, so it is rebuilt from the
                // database when reached again.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MainActivity is then started explicitly, so Back
        // always lands on MainActivity rather than on whatever screen lay below.
        super.onBackPressed();
        Intent returnIntent = new Intent(RegularMarchantActivity.this, MainActivity.class);

        startActivity(returnIntent);
        finish();
    }

}
