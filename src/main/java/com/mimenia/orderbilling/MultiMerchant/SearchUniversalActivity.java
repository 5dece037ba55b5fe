/*
 * Builds a search screen from the locally cached item table and lets adapters call back into it
 * for brand item lists, image zoom and unit lists. onCreate runs three steps in a fixed order:
 * initialize opens the views and one writable database, getDataFromDataBase fills the product and
 * brand adapters, and setListeners wires the controls that use those adapters. Every query here
 * goes through that one database, which onDestroy closes. The brand item list and the two search
 * lists take turns on screen: a brand tap shows the item list, and typing shows the search lists
 * again. The zoom overlay and the unit panel each disable the brand item list until their close
 * control enables it again.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchBrandAdapter;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ItemListAdapter_customer_multimerchant;
import com.mimenia.orderbilling.adapters.MultiUOMList_Adapter;
import com.mimenia.orderbilling.adapters.Search_Prod_BrandAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Universal search over the items and brands already loaded into the local getAllCatSubItem
 * table. Opened without extras from the filter icon of the home, merchant, subcategory and item
 * screens. Typing narrows the product list (Search_Prod_BrandAdapter) and the brand grid
 * (MerchBrandAdapter "SearchBrandList"); a product opens its sellers in
 * Multimerchant_ProductListActivity, a brand's logo lists that brand's items
 * (checkBrandItemInDatabase) in ItemListAdapter_customer_multimerchant "SearchActivity", whose
 * rows call expandImage and getMultiUOMList here.
 */
public class SearchUniversalActivity extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that initialize reads for the database name, company URLs
     * and image paths.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    private Context parent;
    SharedPreferences sharedpreferences;
    SQLiteDatabase sql_db;

    /**
     * productList and brandList back the two search adapters. brandItemList and arrayList_multiUOM
     * are reused and cleared on each brand tap and each unit panel.
     */
    ArrayList<AllCatSubcatItems> productList, brandList, brandItemList, arrayList_multiUOM;
    Search_Prod_BrandAdapter searchAdapter;
    MerchBrandAdapter brandAdapter;
    ItemListAdapter_customer_multimerchant itemAdapter;

    Toolbar toolbar;
    EditText edtsearch;
    LinearLayout lay_searchlists, imgzoomview_lay, lay_multiuom;
    TextView txtproducts, txtbrands, txtnoresult, txtiname, txtbname;
    ListView list_products, list_brand_items, listmultiuom;
    GridView grid_brands;
    ImageView imgzoomview, imgzoomout, imgitm, close_uomlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_search_universal);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // initialize must run first because it creates sql_db and the lists the query fills.
        // setListeners runs last because its listeners call the adapters that getDataFromDataBase
        // builds.
        initialize();
        getDataFromDataBase();
        setListeners();
    }

    private void initialize() {
        parent = SearchUniversalActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // These static fields are set from the preferences before the database helper is built, so
        // the helper opens the database named here. A missing preference gives an empty string.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        // This one writable handle serves every query in the activity and stays open until
        // onDestroy.
        sql_db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();

        edtsearch = (EditText) findViewById(R.id.edtsearch);
        lay_searchlists = (LinearLayout) findViewById(R.id.lay_searchlists);
        txtproducts = (TextView) findViewById(R.id.txt_products);
        txtbrands = (TextView) findViewById(R.id.txt_brands);
        txtnoresult = (TextView) findViewById(R.id.txt_noresult);
        list_products = (ListView) findViewById(R.id.list_products);
        grid_brands = (GridView) findViewById(R.id.grid_brands);
        list_brand_items = (ListView) findViewById(R.id.list_brand_items);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
        txtiname = (TextView) findViewById(R.id.txtiname);
        txtbname = (TextView) findViewById(R.id.txtbname);
        lay_multiuom = (LinearLayout) findViewById(R.id.lay_multiuom);
        imgitm = (ImageView) findViewById(R.id.imgitm);
        close_uomlay = (ImageView) findViewById(R.id.close_uomlay);
        listmultiuom = (ListView) findViewById(R.id.listmultiuom);

        productList = new ArrayList<>();
        brandList = new ArrayList<>();
        brandItemList = new ArrayList<>();
        arrayList_multiUOM = new ArrayList<>();
    }

    /**
     * One product row per cached item id, and one brand per distinct non-blank brand, with the
     * brand's subcategory and category images as its logo.
     */
    private void getDataFromDataBase() {
        productList.clear();
        // SQLite takes the non-grouped columns from one row of each itemmasterid group, so each
        // item shows up once with one seller's values.
        Cursor cursor = sql_db.rawQuery("Select * from getAllCatSubItem GROUP BY itemmasterid ORDER BY ItemName ASC", null);
        // The count check keeps the do-while from reading a row when the cursor is empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // A row that throws, such as one with a non-numeric itemMRP or a null Brand, is
                // skipped and the rest are still listed.
                try {
                    productList.add(beanFromCursor(cursor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        brandList.clear();
        // Grouping by Brand gives one row per distinct brand value, and its image paths come from
        // one of that brand's rows.
        Cursor cursor_b = sql_db.rawQuery("Select Brand, SubCatImgPath, CatImgPath from getAllCatSubItem GROUP BY Brand ORDER BY Brand ASC", null);
        if (cursor_b.getCount() > 0) {
            cursor_b.moveToFirst();
            do {
                try {
                    String brand = cursor_b.getString(cursor_b.getColumnIndex("Brand")).trim();
                    // Brands that are blank after trimming get no logo tile. A null Brand throws
                    // at trim and is dropped by the catch.
                    if (!brand.equalsIgnoreCase("")) {
                        AllCatSubcatItems bean_brand = new AllCatSubcatItems();
                        bean_brand.setBrand(brand);
                        bean_brand.setBrandImgPath("");
                        bean_brand.setSubCatImgPath(cursor_b.getString(cursor_b.getColumnIndex("SubCatImgPath")));
                        bean_brand.setCatImgPath(cursor_b.getString(cursor_b.getColumnIndex("CatImgPath")));
                        bean_brand.setNot_Sold("");
                        brandList.add(bean_brand);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor_b.moveToNext());
        }
        cursor_b.close();

        searchAdapter = new Search_Prod_BrandAdapter(parent, productList);
        list_products.setAdapter(searchAdapter);
        brandAdapter = new MerchBrandAdapter(parent, brandList, "SearchBrandList");
        grid_brands.setAdapter(brandAdapter);
        // The headers and the no-result text follow the full lists until the first keystroke.
        showCounts();
    }

    private AllCatSubcatItems beanFromCursor(Cursor c) {
        AllCatSubcatItems bean = new AllCatSubcatItems();
        bean.setCategoryId(c.getString(c.getColumnIndex("CategoryId")));
        bean.setCategoryName(c.getString(c.getColumnIndex("CategoryName")));
        bean.setSubCategoryId(c.getString(c.getColumnIndex("SubCategoryId")));
        bean.setSubCategoryName(c.getString(c.getColumnIndex("SubCategoryName")));
        bean.setItemMasterId(c.getString(c.getColumnIndex("itemmasterid")));
        bean.setItemName(c.getString(c.getColumnIndex("ItemName")));
        bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));
        // A null or non-numeric itemMRP throws here, and each caller catches this and skips the
        // row.
        bean.setPrice(Float.parseFloat(c.getString(c.getColumnIndex("itemMRP"))));
        bean.setMerchant_id(c.getString(c.getColumnIndex("CustVendorMasterId")));
        bean.setMerchant_name(c.getString(c.getColumnIndex("custVendorname")));
        bean.setPerDigit(c.getString(c.getColumnIndex("PurDigit")));
        bean.setUOMcode(c.getString(c.getColumnIndex("UOMCode")));
        // The brand is trimmed so it matches the trimmed names held in brandList.
        bean.setBrand(c.getString(c.getColumnIndex("Brand")).trim());
        bean.setContent(c.getString(c.getColumnIndex("Content")));
        bean.setContentUOM(c.getString(c.getColumnIndex("ContentUOM")));
        bean.setSellingUOM(c.getString(c.getColumnIndex("SellingUOM")));
        bean.setPackOfQty(c.getString(c.getColumnIndex("PackOfQty")));
        // The three image paths come from the stored preferences, not from the row, so every bean
        // gets the same values.
        bean.setCatImgPath(AnyMartData.CatImgPath);
        bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
        bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
        return bean;
    }

    private void setListeners() {
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing always returns from a brand's item list to the search lists.
                list_brand_items.setVisibility(View.GONE);
                // Any edit, including clearing the box, leaves the brand item view and returns to
                // the search lists.
                lay_searchlists.setVisibility(View.VISIBLE);
                searchAdapter.filter(s.toString());
                // Both adapters filter on the same raw text. MerchBrandAdapter.filter calls
                // updateList, and then showCounts sets all three labels from the filtered counts.
                brandAdapter.filter(s.toString(), "SearchActivity");
                showCounts();
            }
        });

        // A product opens its sellers, as an item row's name does.
        list_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read from searchAdapter rather than productList because the position
                // refers to the filtered rows.
                AllCatSubcatItems item = (AllCatSubcatItems) searchAdapter.getItem(position);
                Intent intent = new Intent(parent, Multimerchant_ProductListActivity.class);
                intent.putExtra("ItemMasterID", item.getItemMasterId());
                // The regex strips only a trailing ".0". For example, ItemName "Oil", Content
                // "500.0" and UOMCode "ML" give "Oil 500 ML", while "1.5" stays as it is.
                intent.putExtra("ItemDesc", item.getItemName() + " " + item.getContent().replaceAll("\\.0$", "") + " " + item.getUOMcode());
                intent.putExtra("ItemImgPath", item.getItemImgPath());
                intent.putExtra("KeyCall", "Search_ItemId");
                startActivity(intent);
            }
        });

        // The first touch event on the zoom-out icon closes the overlay and enables the list that
        // expandImage disabled. Returning false leaves the event unconsumed.
        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imgzoomview_lay.setVisibility(View.GONE);
                list_brand_items.setEnabled(true);
                return false;
            }
        });

        close_uomlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This enables the list again after getMultiUOMList disabled it while the unit
                // panel was open.
                list_brand_items.setEnabled(true);
                lay_multiuom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in initialize, if it is still open, before the activity is
        // destroyed.
        if (sql_db != null && sql_db.isOpen()) {
            sql_db.close();
        }
        super.onDestroy();
    }

    private void showCounts() {
        // Each header shows only when its adapter has rows. The no-result text shows only when
        // both adapters are empty.
        txtproducts.setVisibility(searchAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        txtbrands.setVisibility(brandAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        txtnoresult.setVisibility(searchAdapter.getCount() == 0 && brandAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by MerchBrandAdapter.filter with the brands that match so far.
     */
    public void updateList(ArrayList<AllCatSubcatItems> list) {
        // Only the brand header is set here. During typing, showCounts runs right after and sets
        // it again from brandAdapter.getCount.
        txtbrands.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by a brand's logo: lists that brand's cached items, one row per item name with
     * "YES" in MultiUOM when the name comes in more than one unit.
     */
    public void checkBrandItemInDatabase(String brand) {
        brandItemList.clear();
        // The brand is bound as a parameter and matched with =, one row per item id, in name
        // order.
        Cursor cursor = sql_db.rawQuery("Select * from getAllCatSubItem WHERE Brand=? GROUP BY itemmasterid ORDER BY ItemName ASC", new String[]{brand});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                try {
                    AllCatSubcatItems bean = beanFromCursor(cursor);
                    boolean listed = false;
                    // The rows arrive in name order, so the first row of each name (compared
                    // ignoring case) stays and later ones only mark it. For example, Oil 500 ML,
                    // Oil 1 L and Soap become Oil (YES) and Soap (NO).
                    for (AllCatSubcatItems shown : brandItemList) {
                        if (shown.getItemName().equalsIgnoreCase(bean.getItemName())) {
                            shown.setMultiUOM("YES");
                            listed = true;
                        }
                    }
                    if (!listed) {
                        bean.setMultiUOM("NO");
                        brandItemList.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // When the brand has no items, a toast appears and the search lists stay on screen
        // unchanged.
        if (brandItemList.size() == 0) {
            Toast.makeText(parent, getResources().getString(R.string.no_record_found), Toast.LENGTH_LONG).show();
            return;
        }
        // A new adapter is made on each tap. The "SearchActivity" mode makes its rows call
        // expandImage and getMultiUOMList on this activity.
        itemAdapter = new ItemListAdapter_customer_multimerchant(parent, brandItemList, "SearchActivity");
        list_brand_items.setAdapter(itemAdapter);
        // This view stays until the next edit of the search text brings the lists back.
        lay_searchlists.setVisibility(View.GONE);
        list_brand_items.setVisibility(View.VISIBLE);
    }

    /**
     * Called by an item row's image: the zoom overlay with name, content and pack, and brand.
     */
    public void expandImage(String imgURL, String titleText, String txt_brand, String v_content, String uom, String packOfQty) {
        imgzoomview_lay.setVisibility(View.VISIBLE);
        // Taps on the list are blocked while the overlay is open. The imgzoomout listener enables
        // it again.
        list_brand_items.setEnabled(false);
        // A pack of "0", "1", "0.0" or "1.0" counts as a single unit. For example, titleText
        // "Oil", v_content "500", uom "ML" and packOfQty "6" give "Oil, " + combo1 + " 500 ML x
        // 6", while "1.0" gives "Oil, 500 ML".
        if (!packOfQty.equalsIgnoreCase("0") && !packOfQty.equalsIgnoreCase("1") && !packOfQty.equalsIgnoreCase("0.0") && !packOfQty.equalsIgnoreCase("1.0")) {
            txtiname.setText(titleText + ", " + getResources().getString(R.string.combo1) + " " + v_content + " " + uom + " x " + packOfQty);
        } else {
            txtiname.setText(titleText + ", " + v_content + " " + uom);
        }
        txtbname.setText(txt_brand);
        try {
            // The image falls back from the item's URL to the stored subcategory path and then the
            // category path. If all three are empty, nothing loads and the view keeps its last
            // image.
            if (!imgURL.equalsIgnoreCase("")) {
                Picasso.with(parent).load(imgURL).into(imgzoomview);
            } else if (!AnyMartData.SubCatImgPath.equalsIgnoreCase("")) {
                Picasso.with(parent).load(AnyMartData.SubCatImgPath).into(imgzoomview);
            } else if (!AnyMartData.CatImgPath.equalsIgnoreCase("")) {
                Picasso.with(parent).load(AnyMartData.CatImgPath).into(imgzoomview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by an item row's arrow: the panel of every cached unit of that name and brand, from
     * the smallest content to the largest (ML and GM counted in thousandths), in
     * MultiUOMList_Adapter.
     */
    public void getMultiUOMList(String itemName, String brandName, String itemImage) {
        lay_multiuom.setVisibility(View.VISIBLE);
        // The brand item list stays disabled until close_uomlay is clicked.
        list_brand_items.setEnabled(false);
        try {
            // An empty image path leaves imgitm showing whatever it showed before.
            if (!itemImage.equalsIgnoreCase("")) {
                Picasso.with(parent).load(itemImage).into(imgitm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrayList_multiUOM.clear();
        // The name and brand are matched with =, and there is one row per item id.
        Cursor uomCursor = sql_db.rawQuery("Select * from getAllCatSubItem WHERE ItemName=? AND Brand=? GROUP BY itemmasterid", new String[]{itemName, brandName});
        if (uomCursor.getCount() > 0) {
            uomCursor.moveToFirst();
            do {
                try {
                    AllCatSubcatItems bean_itm_uom = beanFromCursor(uomCursor);
                    // A row whose Content is not numeric throws here and is left out of the panel.
                    float cval = Float.parseFloat(bean_itm_uom.getContent());
                    if (bean_itm_uom.getUOMcode().equalsIgnoreCase("ML") || bean_itm_uom.getUOMcode().equalsIgnoreCase("GM")) {
                        // ML and GM are divided by 1000 so they sort on the same scale as the
                        // other codes. For example, 500 ML becomes 0.5 and sorts before 1 L at
                        // 1.0, and 250 GM becomes 0.25.
                        bean_itm_uom.setUomval(cval / 1000);
                    } else {
                        bean_itm_uom.setUomval(cval);
                    }
                    arrayList_multiUOM.add(bean_itm_uom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (uomCursor.moveToNext());
        }
        uomCursor.close();

        // The sort is ascending by the scaled value. Collections.sort is stable, so rows with
        // equal values keep their query order.
        Collections.sort(arrayList_multiUOM, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems v1, AllCatSubcatItems v2) {
                return Float.compare(v1.getUomval(), v2.getUomval());
            }
        });
        // A new adapter is set on each call, so the panel shows only this item's units.
        listmultiuom.setAdapter(new MultiUOMList_Adapter(parent, arrayList_multiUOM));
    }
}
