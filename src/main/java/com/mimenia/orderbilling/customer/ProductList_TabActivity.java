package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A copied order, opened by the item lists' copy-order actions with extras user (the order's lines
 * as a JSON array of {ItemName, ItemId, Qty, TotalAmount, itemmrp, custVendorname,
 * CustVendorMasterId, ItemImgPath}), SubCategoryId (CallType "SubCategorySearch") or ItemKey
 * (CallType "DirectSearch"), and PurDigit. Two tabs share the lines through the statics below:
 * OrderedItems_Fragment lists them, NonOrdered_Fragment lists the other items of the subcategory
 * or search and adds the chosen ones. "Proceed" hands the lines to CartActivity as OrderedItems,
 * each completed with its cached item's MRP, order limits, distance, range, stock and UOM.
 */
public class ProductList_TabActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * The lines of the order being built; NonOrdered_Fragment appends to it.
     */
    public static JSONArray jsonArray;
    /**
     * The lines of the order as it was copied.
     */
    public static JSONArray myJSONArray;
    /**
     * The items NonOrdered_Fragment shows, and the ids of the lines it leaves out.
     */
    public static ArrayList<AllCatSubcatItems> arrayList_items;
    public static String[] myItemId;

    Context parent;
    SharedPreferences sharedpreferences;
    TabLayout tabLayout;
    ViewPager viewPager;
    Button btn_productlist_proceed;
    String orderLines = "", SubCategoryId = "", ItemKey = "", PurDigit = "", CallType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_productlist_tabs);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Copy order</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = ProductList_TabActivity.this;
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        // The items to add are those of the merchant being shopped.
        AnyMartData.selected_MERCHID = sharedpreferences.getString("SelMerchId", "");

        Bundle b = getIntent().getExtras();
        orderLines = b.getString("user");
        CallType = b.getString("CallType");
        PurDigit = b.getString("PurDigit");
        if (CallType.equalsIgnoreCase("SubCategorySearch")) {
            SubCategoryId = b.getString("SubCategoryId");
        } else if (CallType.equalsIgnoreCase("DirectSearch")) {
            ItemKey = b.getString("ItemKey");
        }

        try {
            jsonArray = new JSONArray(orderLines);
            myJSONArray = new JSONArray(orderLines);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
            myJSONArray = new JSONArray();
            e.printStackTrace();
        }
        arrayList_items = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.viewpager_productlist);
        tabLayout = (TabLayout) findViewById(R.id.tabs_productlist);
        viewPager.setAdapter(new ProductListPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        btn_productlist_proceed = (Button) findViewById(R.id.btn_productlist_proceed);
        btn_productlist_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jsonArray.length() == 0) {
                    Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
                    return;
                }
                // The copy dialogs leave out keys CartActivity reads; each line takes them from its
                // item's row in the local item cache (getAllCatSubItem).
                SQLiteDatabase db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase();
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject line = jsonArray.getJSONObject(j);
                        Cursor c = db.rawQuery("Select * from getAllCatSubItem where itemmasterid=?", new String[]{line.getString("ItemId")});
                        if (c.moveToFirst()) {
                            line.put("MRP", c.getString(c.getColumnIndex("NetRate")));
                            line.put("MinOrdQty", c.getString(c.getColumnIndex("MinOrdQty")));
                            line.put("MaxOrdQty", c.getString(c.getColumnIndex("MaxOrdQty")));
                            line.put("Distance", c.getString(c.getColumnIndex("Distance")));
                            line.put("Range", c.getString(c.getColumnIndex("Range")));
                            line.put("OutOfStock", c.getString(c.getColumnIndex("OutOfStock")));
                            line.put("UOMCode", c.getString(c.getColumnIndex("UOMCode")));
                            line.put("PurDigit", c.getString(c.getColumnIndex("PurDigit")));
                        }
                        c.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                db.close();
                Intent i = new Intent(parent, CartActivity.class);
                Bundle bb = new Bundle();
                bb.putString("OrderedItems", jsonArray.toString());
                bb.putString("PurDigit", PurDigit);
                i.putExtras(bb);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class ProductListPagerAdapter extends FragmentPagerAdapter {

        ProductListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new OrderedItems_Fragment();
            }
            if (CallType.equalsIgnoreCase("DirectSearch")) {
                return new NonOrdered_Fragment(orderLines, PurDigit, CallType, ItemKey, "ProductList_TabActivity");
            }
            return new NonOrdered_Fragment(orderLines, SubCategoryId, PurDigit, CallType);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.ordrdprod);
            }
            return "Add items";
        }
    }
}
