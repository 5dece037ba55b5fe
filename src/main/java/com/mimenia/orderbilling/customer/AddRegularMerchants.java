/*
 * Shows merchants whose item offers are valid today and lets the user pick them as regular
 * merchants. On creation it empties a local getMerchants table. GetMerchants then downloads offers
 * on a background thread, parseJson filters and inserts them, and getDataFromDataBase reads one
 * entry per merchant back into the list adapter. When the adapter reports a pick through the
 * AddMerchant callback, that merchant's rows are copied into the shared static
 * AnyMartData.merchantsAgainstItemsArrayList. The add button saves that shared list into
 * getMerchantsAgainstItems and moves on to RegularMarchantActivity.
 */
package com.mimenia.orderbilling.customer;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.AddRegularMerchantAdapter;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddMerchant;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements AddMerchant so the list adapter can call back into this activity when a merchant is
 * picked; the activity passes itself to the adapter both as context and as that listener.
 */
public class AddRegularMerchants extends AppCompatActivity implements AddMerchant {

    private ProgressDialog progressDialog;
    Button button_add;
    private ListView listView;
    private TextView textViewHeading;
    /**
     * usertype, restoredMobile and userid are read from the LoginPrefs preferences in onCreate;
     * usertype is the one sent to the server, as the type query parameter.
     */
    String usertype, restoredMobile, userid, result, xml;
    private String json, jsonRate;
    SharedPreferences sharedpreferences;
    /**
     * Entries shown in the list, one bean per merchant, rebuilt by getDataFromDataBase; the
     * adapter is given this same list object.
     */
    private ArrayList<Merchants_against_items> arrayList;
    private Merchants_against_items bean;
    private Context parent;
    private DatabaseHelper databaseHelper;
    /**
     * Beans accepted by parseJson in the latest download; cleared at the start of every parse, so
     * it never mixes two responses.
     */
    private ArrayList<Merchants_against_items> merchants_against_itemsArrayList;
    private Merchants_against_items merchants_against_items;
    /**
     * Written by compare_date on every call with today's date in the MMM dd yyyy pattern.
     */
    public static String today;
    ListView regMarchantList;
    private StringBuilder sb;
    Intent intent;
    /**
     * HUD shown in GetMerchants.onPreExecute and dismissed in each branch of onPostExecute.
     */
    ProgressHUD progress;
    Connectiondetector cd;
    /**
     * res receives the raw server text in GetMerchants.doInBackground before it is cleaned.
     */
    String res = "",userLocation,log,lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_merchant);
        // Starts Smartlook session recording with the key kept in the string resources.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        getSupportActionBar().setTitle("Add Frequent Marchant");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        regMarchantList = (ListView)findViewById(R.id.listView_addMerchantlist);
        button_add = (Button) findViewById(R.id.button_add);
        parent = AddRegularMerchants.this;
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The login preferences must already hold usertype, because GetMerchants puts it in the
        // request URL; a missing value is read as null.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        usertype = sharedpreferences.getString("usertype", null);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        userid = sharedpreferences.getString("userid", null);
        // Resets the shared selection list, so picks left over from an earlier visit are not saved
        // again by the add button.
        AnyMartData.merchantsAgainstItemsArrayList = new ArrayList<>();
        merchants_against_itemsArrayList = new ArrayList<>();
        arrayList = new ArrayList<>();
        //Recreating getMerchants table
        DatabaseHelper dbhelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS getMerchants");
        db.execSQL("CREATE TABLE getMerchants(MerchantId TEXT , MerchantName TEXT, qnty integer, minqnty integer, offers TEXT,price integer, Product_name TEXT, Freeitemid TEXT, Freeitemqty  integer,Freeitemname TEXT,validfrom TEXT, validto TEXT, Merchant_Name_Two TEXT, MerchantAddress TEXT, MerchantEmail TEXT, MerchantMobile TEXT )");
        // getDataFromDataBase lists whatever getMerchants holds, so the table is recreated before
        // the download starts, which keeps rows from earlier visits out of the list.
        getDataFromServer();
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves every picked row; each merchant and product pair is either updated or
                // inserted, so pressing add never creates a second row for the same pair.
                for (int i = 0; i < AnyMartData.merchantsAgainstItemsArrayList.size(); i++) {
                    // A positive count from the helper's check for this merchant id and product
                    // name means a row is already saved, so that row is updated in place;
                    // otherwise a new one is inserted with all fields.
                    if (databaseHelper.getMerchantsAgainstItems_chkrecords((AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_id()), AnyMartData.merchantsAgainstItemsArrayList.get(i).getProduct_name()) > 0) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues cv = new ContentValues();

                        cv.put("MerchantName", AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_name());
                        // In the update, qnty is put as a Float and Freeitemqty as a String.
                        // MerchantId and Product_name serve only as the WHERE keys, and minqnty is
                        // left as it was stored.
                        cv.put("qnty", Float.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getQnty()));
                        cv.put("offers", AnyMartData.merchantsAgainstItemsArrayList.get(i).getOffers());
                        cv.put("price", (AnyMartData.merchantsAgainstItemsArrayList.get(i).getPrice()));
                        cv.put("validfrom", AnyMartData.merchantsAgainstItemsArrayList.get(i).getValidfrom());
                        cv.put("validto", AnyMartData.merchantsAgainstItemsArrayList.get(i).getValidto());
                        cv.put("Freeitemid", AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemid());
                        cv.put("Freeitemqty", String.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemqty()));
                        cv.put("Freeitemname", AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemname());
                        db.update("getMerchantsAgainstItems", cv, "MerchantId=? and Product_name=?", new String[]{AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_id(),AnyMartData.merchantsAgainstItemsArrayList.get(i).getProduct_name()});
                    } else {
                        databaseHelper.addMerchantsAgainstItems(AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_id(), AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_name(), String.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getQnty()),
                                String.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getMinqnty()), AnyMartData.merchantsAgainstItemsArrayList.get(i).getOffers(), String.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getPrice()),
                                AnyMartData.merchantsAgainstItemsArrayList.get(i).getProduct_name(), AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemid(), String.valueOf(AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemqty()), AnyMartData.merchantsAgainstItemsArrayList.get(i).getFreeitemname(), AnyMartData.merchantsAgainstItemsArrayList.get(i).getValidfrom(), AnyMartData.merchantsAgainstItemsArrayList.get(i).getValidto());
                    }
                }
                // Finishing after starting the list screen takes this screen off the back stack,
                // so back from there does not return here.
                Intent i = new Intent(AddRegularMerchants.this, RegularMarchantActivity.class);
                AddRegularMerchants.this.startActivity(i);
                finish();
            }
        });
    }

    /**
     * Runs the download only when the device is online. If AnyMartData already holds a session id
     * and handle, GetMerchants starts at once; otherwise StartSession opens a session and its
     * success callback starts the task. A failed session start does nothing, so the list stays
     * empty with no message.
     */
    private void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(parent)) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetMerchants().execute();
            }
            else
            {
                new StartSession(AddRegularMerchants.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetMerchants().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {

                    }
                });
            }
        } else {
            // Offline, no request is made and the list keeps no adapter, so the screen stays blank
            // apart from this toast.
            Toast.makeText(parent, "" + getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow goes through onBackPressed, so both ways out lead to
        // RegularMarchantActivity.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, RegularMarchantActivity is opened explicitly and this
        // activity finishes, so leaving always lands on the merchant list.
        super.onBackPressed();
        startActivity(new Intent(AddRegularMerchants.this, RegularMarchantActivity.class));
        finish();
    }
    /**
     * Downloads the offer list on a background thread and hands the cleaned text to parseJson on
     * the UI thread. The two fields carry the result from doInBackground to onPostExecute, and
     * resp_addMerchant becomes "error" when the request throws.
     */
    class GetMerchants extends AsyncTask<Void, Void, Void>
    {
        String responseString = null;
        String resp_addMerchant = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The HUD is shown before the request and is not cancelable by touching outside, so
            // the user waits for the response.
            progress = ProgressHUD.show(AddRegularMerchants.this, "Get Merchants...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The query carries AnyMartData's current session id and handle, the user type from
            // preferences, and AnyMartData.CITY.
            String url = AnyMartData.MAIN_URL + "getItemWithOffers?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&type=" + usertype +"&city=" + AnyMartData.CITY;

            try {
                res = Utility.OpenconnectionOrferbilling(url,parent);
                int length = res.getBytes().length;
                // Cleanup turns a JSON array returned as a quoted, escaped string into plain JSON.
                // For example "[{\"a\":\"b\"}]" loses its backslashes, then the one leading and
                // one trailing quote, leaving [{"a":"b"}]. Backslashes inside values are removed
                // as well.
                res = res.replaceAll("\\\\", "");
                responseString=(res.toString().replaceAll("^\"|\"$", ""));
                Log.e("Response",responseString);
                resp_addMerchant  = responseString.replaceAll("\\\\", "");
                System.out.println("resp ="+resp_addMerchant);
            } catch (Exception e)
            {

                // Any failure in the request or cleanup is reduced to this marker, which
                // onPostExecute turns into the server error toast.
                resp_addMerchant="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The server signals an expired session with this text, compared ignoring case. A new
            // session is started and, on success, a fresh GetMerchants repeats the download; when
            // offline nothing further happens.
            if(resp_addMerchant.equalsIgnoreCase("Session Expired"))
            {
                progress.dismiss();
                if (NetworkUtils.isNetworkAvailable(parent))
                {
                    new StartSession(AddRegularMerchants.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMerchants().execute();
                        }

                        @Override
                        public void callfailMethod(String resp) {

                        }
                    });
                }
            }
            else if(resp_addMerchant.equalsIgnoreCase("error"))
            {
                // Reached only through the catch in doInBackground, since a server reply of
                // "error" is handled the same way.
                progress.dismiss();
                Toast.makeText(parent,""+getResources().getString(R.string.servererror),Toast.LENGTH_LONG).show();
            }
            else  {
                // Any other reply is treated as the JSON offer array. Text that is not an array
                // ends in parseJson's JSONException handler, and the list then shows whatever
                // getMerchants holds.
                progress.dismiss();
                jsonRate=resp_addMerchant;
                parseJson(jsonRate);
            }
        }
    }
    /**
     * Turns the offer array into beans and keeps an offer only if it has an MRP and either no
     * validity dates or a range that contains today. Each kept offer is inserted through
     * databaseHelper.addMerchants. A missing key throws JSONException, which stops the loop with
     * the rows inserted so far. getDataFromDataBase runs after the try in every case, so the list
     * always reflects what reached the table.
     */
    protected void parseJson(String jsonrate_string)
    {
        merchants_against_itemsArrayList.clear();
        try
        {
            JSONArray rateJx = new JSONArray(jsonrate_string);
            for(int i=0; i<rateJx.length(); i++)
            {
                String offers = "";
                // get_date converts the server timestamps to MMM dd yyyy, the pattern compare_date
                // parses, so the range check further down uses these converted values rather than
                // the raw ones.
                String valid_from = get_date(rateJx.getJSONObject(i).getString("validfrom"));
                String valid_to = get_date(rateJx.getJSONObject(i).getString("validto"));

                String merchnatName=rateJx.getJSONObject(i).getString("MrchtName");
                String merchantAddress=rateJx.getJSONObject(i).getString("MerchantAddress");
                String merchantEmail=rateJx.getJSONObject(i).getString("MerchantEmail");
                String merchnatMobile=rateJx.getJSONObject(i).getString("MerchantMobile");

                // The offer label prefers the rupee discount over the percent one. For example
                // discratemrp "10" gives "10 ₹" whatever the percent is, discratemrp "NA" with
                // discratepercent "5" gives "5 %", and both "NA" give "0 ₹".
                if (rateJx.getJSONObject(i).getString("discratemrp").equalsIgnoreCase("NA") && (rateJx.getJSONObject(i).getString("discratepercent").equalsIgnoreCase("NA")))
                {
                    offers = "0 \u20B9";
                }
                else if (!rateJx.getJSONObject(i).getString("discratemrp").equalsIgnoreCase("NA"))
                {
                    offers = (rateJx.getJSONObject(i).getString("discratemrp") + " \u20B9");
                }
                else if(!rateJx.getJSONObject(i).getString("discratepercent").equalsIgnoreCase("NA"))
                {
                    offers = rateJx.getJSONObject(i).getString("discratepercent") + " %";
                }
                //w-o date and price is not blank
                if(rateJx.getJSONObject(i).getString("validfrom").equalsIgnoreCase("NA") && rateJx.getJSONObject(i).getString("validto").equalsIgnoreCase("NA") && !String.valueOf(rateJx.getJSONObject(i).getString("MRP")).equalsIgnoreCase("NA"))
                {
                    // Offers without validity dates are accepted whatever today is. Both raw
                    // values must be exactly "NA", ignoring case, and MRP must not be "NA".
                    merchants_against_items = new Merchants_against_items();
                    merchants_against_items.setMerchant_name_two(merchnatName);
                    merchants_against_items.setMerchnat_address(merchantAddress);
                    merchants_against_items.setMerchnat_email(merchantEmail);
                    merchants_against_items.setMerchnat_mobile(merchnatMobile);

                    merchants_against_items.setMerchant_name(rateJx.getJSONObject(i).getString("custvendorname"));
                    // The server's minqty fills both the starting quantity and the minimum
                    // quantity, so a picked offer starts at its minimum order.
                    merchants_against_items.setQnty(rateJx.getJSONObject(i).getInt("minqty"));
                    merchants_against_items.setMinqnty(rateJx.getJSONObject(i).getInt("minqty"));
                    merchants_against_items.setOffers(offers);
                    merchants_against_items.setPrice(Float.parseFloat(rateJx.getJSONObject(i).getString("MRP")));
                    merchants_against_items.setMerchant_id(rateJx.getJSONObject(i).getString("fkvendorid"));

                    // "NA" means no free item. The id and name become empty strings and the
                    // quantity 0, so the row still has values in every free-item column.
                    if (rateJx.getJSONObject(i).getString("freeitemid").equalsIgnoreCase("NA")) {
                        merchants_against_items.setFreeitemid("");
                        merchants_against_items.setFreeitemqty(0);
                        merchants_against_items.setFreeitemname("");
                    } else {
                        merchants_against_items.setFreeitemid(rateJx.getJSONObject(i).getString("freeitemid"));
                        merchants_against_items.setFreeitemqty(rateJx.getJSONObject(i).getInt("freeitemqty"));
                        // The free item's display name comes from the local catalogue table, not
                        // from the response, so an id missing there gives an empty name.
                        String free_itemName = getFreeItemname(rateJx.getJSONObject(i).getString("freeitemid"));
                        merchants_against_items.setFreeitemname(free_itemName);
                    }
                    merchants_against_items.setValidfrom(valid_from);
                    merchants_against_items.setValidto(valid_to);
                    merchants_against_items.setProduct_name(rateJx.getJSONObject(i).getString("vendoritemname"));
                    databaseHelper.addMerchants(merchants_against_items.getMerchant_id(), merchants_against_items.getMerchant_name(), merchants_against_items.getQnty(),
                            merchants_against_items.getMinqnty(), merchants_against_items.getOffers(), merchants_against_items.getPrice(), merchants_against_items.getProduct_name(),
                            merchants_against_items.getFreeitemid(), merchants_against_items.getFreeitemqty(), merchants_against_items.getFreeitemname(), merchants_against_items.getValidfrom(), merchants_against_items.getValidto(),
                            merchants_against_items.getMerchant_name_two(),merchants_against_items.getMerchnat_address(),merchants_against_items.getMerchnat_email(),merchants_against_items.getMerchnat_mobile());
                    merchants_against_itemsArrayList.add(merchants_against_items);
                }
                //Date and Price Conditions
                else if(compare_date(valid_from, valid_to) && !rateJx.getJSONObject(i).getString("MRP").equalsIgnoreCase("NA"))
                {
                    // Reached when at least one date is present. compare_date parses the converted
                    // dates, so an empty or unparseable date fails the check and the offer is
                    // dropped. An offer whose MRP is "NA" is also dropped here, as it was by the
                    // first branch.
                    merchants_against_items = new Merchants_against_items();
                    merchants_against_items.setMerchant_name_two(merchnatName);
                    merchants_against_items.setMerchnat_address(merchantAddress);
                    merchants_against_items.setMerchnat_email(merchantEmail);
                    merchants_against_items.setMerchnat_mobile(merchnatMobile);

                    merchants_against_items.setMerchant_name(rateJx.getJSONObject(i).getString("custvendorname"));
                    merchants_against_items.setQnty(rateJx.getJSONObject(i).getInt("minqty"));
                    merchants_against_items.setMinqnty(rateJx.getJSONObject(i).getInt("minqty"));
                    merchants_against_items.setOffers(offers);
                    merchants_against_items.setPrice(Float.parseFloat(rateJx.getJSONObject(i).getString("MRP")));
                    merchants_against_items.setMerchant_id(rateJx.getJSONObject(i).getString("fkvendorid"));

                    if (rateJx.getJSONObject(i).getString("freeitemid").equalsIgnoreCase("NA")) {
                        merchants_against_items.setFreeitemid("");
                        merchants_against_items.setFreeitemqty(0);
                        merchants_against_items.setFreeitemname("");
                    } else {
                        merchants_against_items.setFreeitemid(rateJx.getJSONObject(i).getString("freeitemid"));
                        merchants_against_items.setFreeitemqty(rateJx.getJSONObject(i).getInt("freeitemqty"));
                        String free_itemName = getFreeItemname(rateJx.getJSONObject(i).getString("freeitemid"));
                        merchants_against_items.setFreeitemname(free_itemName);
                    }
                    merchants_against_items.setValidfrom(valid_from);
                    merchants_against_items.setValidto(valid_to);
                    merchants_against_items.setProduct_name(rateJx.getJSONObject(i).getString("vendoritemname"));
                    databaseHelper.addMerchants(merchants_against_items.getMerchant_id(), merchants_against_items.getMerchant_name(), merchants_against_items.getQnty(),
                            merchants_against_items.getMinqnty(), merchants_against_items.getOffers(), merchants_against_items.getPrice(), merchants_against_items.getProduct_name(),
                            merchants_against_items.getFreeitemid(), merchants_against_items.getFreeitemqty(), merchants_against_items.getFreeitemname(), merchants_against_items.getValidfrom(), merchants_against_items.getValidto(),
                            merchants_against_items.getMerchant_name_two(),merchants_against_items.getMerchnat_address(),merchants_against_items.getMerchnat_email(),merchants_against_items.getMerchnat_mobile());
                    merchants_against_itemsArrayList.add(merchants_against_items);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        getDataFromDataBase();
    }
    /**
     * Builds one list entry per distinct MerchantId and MerchantName pair in getMerchants. For
     * each pair a second query reads all of that merchant's rows, and each row overwrites the same
     * bean, so the entry carries the values of the last row the cursor returns. For example, a
     * merchant with offers on two products appears once, with one product's name and price.
     */
    private void getDataFromDataBase()
    {
        arrayList.clear();
        SQLiteDatabase db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        Cursor cursor = db.rawQuery("Select distinct MerchantId,MerchantName from getMerchants", null);
        // With an empty table the loop is skipped, and the adapter still gets set with an empty
        // list.
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                String merchant_id = cursor.getString(cursor.getColumnIndex("MerchantId"));
                bean = new Merchants_against_items();
                bean.setMerchant_name(cursor.getString(cursor.getColumnIndex("MerchantName")));
                bean.setMerchant_id(merchant_id);
                String strSQL = "Select MerchantId,MerchantName,qnty,minqnty,offers,price,  Product_name,Freeitemqty,Freeitemname,validfrom,validto from getMerchants where MerchantId=?";
                Cursor cursorone = db.rawQuery(strSQL, new String[]{merchant_id});
                if (cursorone.getCount() > 0)
                {
                    cursorone.moveToFirst();
                    do {
                        bean.setQnty(cursorone.getInt(cursorone.getColumnIndex("qnty")));
                        bean.setMinqnty(cursorone.getInt(cursorone.getColumnIndex("minqnty")));
                        bean.setOffers(cursorone.getString(cursorone.getColumnIndex("offers")));
                        bean.setPrice(cursorone.getFloat(cursorone.getColumnIndex("price")));
                        bean.setProduct_name(cursorone.getString(cursorone.getColumnIndex("Product_name")));
                        bean.setFreeitemqty(cursorone.getInt(cursorone.getColumnIndex("Freeitemqty")));
                        bean.setFreeitemname(cursorone.getString(cursorone.getColumnIndex("Freeitemname")));
                        bean.setValidfrom(cursorone.getString(cursorone.getColumnIndex("validfrom")));
                        bean.setValidto(cursorone.getString(cursorone.getColumnIndex("validto")));
                    } while (cursorone.moveToNext());
                }
                cursorone.close();
                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // The activity is passed as context and as the AddMerchant listener, which is how picks
        // reach addMerchantsAgainstItems.
        regMarchantList.setAdapter(new AddRegularMerchantAdapter(AddRegularMerchants.this, arrayList,AddRegularMerchants.this));
    }

/**
 * Callback from the adapter when a merchant is picked. It scans the shared selection list for
 * merchant_id using TextUtils.equals, which also matches two nulls. Only when no entry has that id
 * are all of the merchant's rows loaded from getMerchants, so picking the same merchant again adds
 * nothing.
 */
@Override
    public void addMerchantsAgainstItems(String merchant_id, String merchant_name, float price, int qnty, String offer, float minqnty, String product_name, String freeitemid_, String freeitemname, String validFrom, int freeitemqty, boolean validity_rate) {
        Boolean flag = false;
        if (AnyMartData.merchantsAgainstItemsArrayList.size()>0) {
            for (int i = 0; i < AnyMartData.merchantsAgainstItemsArrayList.size(); i++) {
                if (TextUtils.equals(AnyMartData.merchantsAgainstItemsArrayList.get(i).getMerchant_id(), merchant_id)) {
                    flag = true;
                }
            }
        }
        if(!flag)
        {
            getDataFromDataBase_Merchant(merchant_id);
            AnyMartData.merchantsAgainstItemsArrayList.size();
        }
    }
    /**
     * Appends one bean per getMerchants row of the given merchant to
     * AnyMartData.merchantsAgainstItemsArrayList, including Freeitemid so the add button can save
     * it. An id with no rows adds nothing.
     */
    private void getDataFromDataBase_Merchant(String merchant_id)
    {
        SQLiteDatabase db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        String strSQL = "Select MerchantId,MerchantName,qnty,minqnty,offers,price,  Product_name,Freeitemqty,Freeitemname,Freeitemid,validfrom,validto from getMerchants where MerchantId=?";

        Cursor cursorone = db.rawQuery(strSQL, new String[]{String.valueOf(merchant_id)});
        if (cursorone.getCount() > 0) {
            cursorone.moveToFirst();
            do {
                // Arguments follow the constructor's order: id, name, qnty, minqnty, offers,
                // price, product name, then validfrom, validto, free item name, free item quantity
                // and free item id.
                Merchants_against_items merchants_against_items = new Merchants_against_items(cursorone.getString(cursorone.getColumnIndex("MerchantId")), cursorone.getString(cursorone.getColumnIndex("MerchantName")), cursorone.getInt(cursorone.getColumnIndex("qnty")), cursorone.getInt(cursorone.getColumnIndex("minqnty")),
                        cursorone.getString(cursorone.getColumnIndex("offers")), cursorone.getFloat(cursorone.getColumnIndex("price")), cursorone.getString(cursorone.getColumnIndex("Product_name")),
                        cursorone.getString(cursorone.getColumnIndex("validfrom")), cursorone.getString(cursorone.getColumnIndex("validto")),cursorone.getString(cursorone.getColumnIndex("Freeitemname")),cursorone.getInt(cursorone.getColumnIndex("Freeitemqty")),cursorone.getString(cursorone.getColumnIndex("Freeitemid")));
               AnyMartData.merchantsAgainstItemsArrayList.add(merchants_against_items);
            } while (cursorone.moveToNext());
        }
        cursorone.close();
        db.close();
    }
    /**
     * Converts a server timestamp in the MM/dd/yyyy hh:mm:ss a form, a 12-hour clock with an AM/PM
     * marker, to the MMM dd yyyy form that compare_date parses. An empty input returns an empty
     * string. Both formats use the default locale, so month names match the ones compare_date
     * expects on the same device.
     */
    public String get_date(String inputDate)
    {
        String formattedDate = "";
        if(inputDate.equals("") || inputDate == null)
        {
            formattedDate = "";
        }
        else
        {
            String inputPattern = "MM/dd/yyyy hh:mm:ss a";
            String outputPattern = "MMM dd yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, java.util.Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            Date date = null;
            try {
                date = inputFormat.parse(inputDate);
                System.out.println("..........value of my date after conv" + date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // unparseable input such as "NA" yields an empty date
            formattedDate = date != null ? outputFormat.format(date) : "";
        }
        return formattedDate;
    }
    /**
     * Returns true when today lies within valid_from to valid_to, with both ends included. Today
     * is formatted and parsed back with the same day-level pattern, which drops the time of day,
     * so an offer that starts or ends today still counts. Any string that does not parse, such as
     * an empty one, leaves the result false.
     */
    public static boolean compare_date(String valid_from, String valid_to)
    {
        String pattern = "MMM dd yyyy";
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        today = sdf.format(new Date());
        try
        {
            // after or equals gives the inclusive lower bound; the inner check with before or
            // equals gives the inclusive upper bound, and it is evaluated only when the lower
            // bound holds.
            if(sdf.parse(today).after(sdf.parse(valid_from)) || sdf.parse(today).equals(sdf.parse(valid_from)))
            {
                if(sdf.parse(today).before(sdf.parse(valid_to)) || sdf.parse(today).equals(sdf.parse(valid_to)))
                {
                    result = true;
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Looks up a free item's display name by its id in getAllCatSubItem, a table this class reads
     * but never creates. The first matching row's ItemName is returned, and an unknown id gives an
     * empty string.
     */
    private String getFreeItemname(String vendor_itemNo)
    {
        SQLiteDatabase db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        String strSQL = "Select  ItemName  from getAllCatSubItem where ItemMasterId=?";

        Cursor cursorone = db.rawQuery(strSQL, new String[]{String.valueOf(vendor_itemNo)});
        if (cursorone.getCount() > 0) {
            cursorone.moveToFirst();
            String freeiemname = cursorone.getString(cursorone.getColumnIndex("ItemName"));
            cursorone.close();
            return freeiemname;
        }
        cursorone.close();
        return "";
    }
}
