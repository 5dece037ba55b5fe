/*
 * Shows the current merchant's items that are not yet on the ordered list, and lets the user move
 * the whole shown list onto it. Items are loaded from the local SQLite table getAllCatSubItem,
 * either by subcategory or by a name search. The constructors choose the mode through the static
 * CallType. onCreateView stores the activity and list view in static fields and runs the matching
 * loader, so the two static loaders only work after a view has been created. The ordered list
 * lives in ProductList_TabActivity.jsonArray: each loader reads its ItemId values to exclude them,
 * and the add button appends to it, reloads this list and asks OrderedItems_Fragment to refresh.
 */
package com.mimenia.orderbilling.customer;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ItemListAdapter_customer;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is built through argument constructors, with the mode kept in static fields, so
 * every instance shares SubcatID, PurDigit, CallType and ItemKey with the last one built.
 */
@SuppressLint("ValidFragment")
public class NonOrdered_Fragment extends Fragment {
    public static String today;
    public static AllCatSubcatItems bean_item;
    static String PurDigit;
    /**
     * Bound as the first query argument of the subcategory query. Only the first constructor sets
     * it, so the second constructor leaves whatever value an earlier instance stored.
     */
    static String SubcatID = "";
    /**
     * Read in onCreateView and after adding to choose the loader: "DirectSearch" or
     * "SubCategorySearch", matched ignoring case. Any other value loads nothing.
     */
    static String CallType = "";
    static String ItemKey = "";
    /**
     * Set in onCreateView and used by the static loaders, which replace its adapter on each load.
     */
    static ListView non_ordered_list;
    /**
     * Recreated by each loader; the search box filters through whichever adapter was built last.
     */
    static ItemListAdapter_customer iAdapter;
    /**
     * The activity from the latest onCreateView, used by the static loaders to open the database
     * and build the adapter, and by the add button for its toast.
     */
    private static Context parent;
    public Merchants_against_items bean;
    Button btn_addtoOrderedList;
    float amt = 0;
    int qty;
    String res = "";
    SharedPreferences sharedpreferences;
    String product_name;
    String ItemName;
    String image_URL;
    String jsonData;
    private ArrayList<Merchants_against_items> myJSONArray;
    /**
     * One JSON string per row added by the last button press, indexed like arrayList_items.
     */
    private String[] addedLines;
    ProgressHUD progress;
    SearchView searchView;
    Toolbar toolbar;

    /**
     * Mode for browsing one subcategory: sub_catID becomes the subcategory the loader filters on,
     * and value is kept in jsonData.
     */
    @SuppressLint("ValidFragment")
    public NonOrdered_Fragment(String value, String sub_catID, String purDigit, String calltype) {

        jsonData = value;
        SubcatID = sub_catID;
        PurDigit = purDigit;
        CallType = calltype;
    }

    /**
     * Mode for searching by name: itemkey becomes the LIKE term for getnonord_itemList_direct.
     * callfrom is not stored.
     */
    @SuppressLint("ValidFragment")
    public NonOrdered_Fragment(String value, String purDigit, String calltype, String itemkey, String callfrom) {
        jsonData = value;
        PurDigit = purDigit;
        CallType = calltype;
        ItemKey = itemkey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Smartlook recording, set up with the smartlook string resource, each time the
        // fragment is created.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_non_ordered__fragment, container, false);

        // Must be stored before the loaders below run, since they open the database and build the
        // adapter with it.
        parent = getActivity();


        sharedpreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Null when the LoginPrefs file has no logopath entry.
        image_URL = sharedpreferences.getString("logopath", null);

        non_ordered_list = (ListView) rootView.findViewById(R.id.listView_nonordered);
        btn_addtoOrderedList = (Button) rootView.findViewById(R.id.addtocart);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) rootView.findViewById(R.id.searchview);
        searchView.setVisibility(View.VISIBLE);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        // Links the box to the searchable configuration of the host activity; typed text is
        // handled by the listener added in setListener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // The first list is loaded before setListener, so iAdapter already exists when the user
        // starts typing.
        if (CallType.equalsIgnoreCase("DirectSearch")) {
            getnonord_itemList_direct(ItemKey);
        } else if (CallType.equalsIgnoreCase("SubCategorySearch")) {
            getDataFromDataBase_itemList();
        }

        setListener();
        return rootView;
    }

    private void setListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters the current adapter on every keystroke; returning true marks the change
                // as handled here.
                iAdapter.filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

        });

        btn_addtoOrderedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This takes the adapter's full item list, whatever the search filter shows, and
                // publishes it as the shared arrayList_items.
                ProductList_TabActivity.arrayList_items = ((ItemListAdapter_customer) non_ordered_list.getAdapter()).getAllCatSubcatItemsList();
                if (ProductList_TabActivity.arrayList_items.size() > 0) {
                    AllCatSubcatItems item = ProductList_TabActivity.arrayList_items.get(0);

                    if (ProductList_TabActivity.arrayList_items.size() > 0) {
                        // addedLines is sized to the full list; an entry stays null if building
                        // its JSON fails.
                        addedLines = new String[ProductList_TabActivity.arrayList_items.size()];
                        // Every row in that list (only rows with a quantity) is added. With two
                        // rows, jsonArray grows by two and addedLines holds both JSON strings.
                        for (int i = 0; i < ProductList_TabActivity.arrayList_items.size(); i++) {


                            // Every row, whatever its quantity, is copied out field by field and
                            // written under the keys the loaders and the ordered list read. The
                            // loaders depend on "ItemId" being present.
                            String itemname = ProductList_TabActivity.arrayList_items.get(i).getItemName();
                            String itemmasterid = ProductList_TabActivity.arrayList_items.get(i).getItemMasterId();
                            float qty = ProductList_TabActivity.arrayList_items.get(i).getEdtQty();
                            float totamt = ProductList_TabActivity.arrayList_items.get(i).getTotalAmount();
                            float price = ProductList_TabActivity.arrayList_items.get(i).getPrice();
                            String mname = ProductList_TabActivity.arrayList_items.get(i).getMerchant_name();
                            String mid = ProductList_TabActivity.arrayList_items.get(i).getMerchant_id();
                            // The static PurDigit is overwritten per row, so after the loop it
                            // holds the last row's value.
                            PurDigit = ProductList_TabActivity.arrayList_items.get(i).getPerDigit();

                            String categoryi = ProductList_TabActivity.arrayList_items.get(i).getCategoryId();
                            String categorynm = ProductList_TabActivity.arrayList_items.get(i).getCategoryName();
                            String subcategoryi = ProductList_TabActivity.arrayList_items.get(i).getSubCategoryId();
                            String subcategorynm = ProductList_TabActivity.arrayList_items.get(i).getSubCategoryName();

                            String ItemImgPath = ProductList_TabActivity.arrayList_items.get(i).getItemImgPath();
                            String UOMCode = ProductList_TabActivity.arrayList_items.get(i).getUOMcode();
                            PurDigit = ProductList_TabActivity.arrayList_items.get(i).getPerDigit();
                            String distance = ProductList_TabActivity.arrayList_items.get(i).getDistance();
                            String range = ProductList_TabActivity.arrayList_items.get(i).getRange();
                            String minOrdQty = ProductList_TabActivity.arrayList_items.get(i).getMinOrdQty();
                            String maxOrdQty = ProductList_TabActivity.arrayList_items.get(i).getMaxOrdQty();
                            float itemMRP = ProductList_TabActivity.arrayList_items.get(i).getMrp();
                            String OutOfStock = ProductList_TabActivity.arrayList_items.get(i).getOutOfStock();
                            String brand = ProductList_TabActivity.arrayList_items.get(i).getBrand();
                            String content = ProductList_TabActivity.arrayList_items.get(i).getContent();
                            String contentUOM = ProductList_TabActivity.arrayList_items.get(i).getContentUOM();
                            String sellingUOM = ProductList_TabActivity.arrayList_items.get(i).getSellingUOM();

                            JSONObject customer_data = new JSONObject();
                            try {
                                customer_data.put("ItemName", itemname);
                                customer_data.put("ItemId", itemmasterid);
                                customer_data.put("Qty", qty);
                                customer_data.put("TotalAmount", totamt);
                                // itemmrp takes the bean's price and MRP its mrp as text. A row
                                // loaded with itemMRP "40" and NetRate "36" is written as itemmrp
                                // 40.0 and MRP "36.0".
                                customer_data.put("itemmrp", price);
                                customer_data.put("custVendorname", mname);
                                customer_data.put("CustVendorMasterId", mid);
                                customer_data.put("PurDigit", PurDigit);
                                customer_data.put("categoryId", categoryi);
                                customer_data.put("categoryName", categorynm);
                                customer_data.put("subcategoryId", subcategoryi);
                                customer_data.put("subcategoryName", subcategorynm);
                                customer_data.put("ItemImgPath", ItemImgPath);
                                customer_data.put("UOMCode", UOMCode);
                                customer_data.put("Distance", distance);
                                customer_data.put("Range", range);
                                customer_data.put("MinOrdqty", minOrdQty);
                                customer_data.put("MaxOrdqty", maxOrdQty);
                                customer_data.put("MRP", String.valueOf(itemMRP));
                                customer_data.put("OutOfStock", OutOfStock);
                                customer_data.put("Brand", brand);
                                customer_data.put("Content", content);
                                customer_data.put("ContentUOM", contentUOM);
                                customer_data.put("SellingUOM", sellingUOM);
                                // Appended to the shared ordered array before the reload below, so
                                // the reload's NOT IN list now excludes these rows.
                                ProductList_TabActivity.jsonArray.put(customer_data);
                                addedLines[i] = customer_data.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        System.out.println(ProductList_TabActivity.myJSONArray);
                        // Reloads in the same mode. Since every shown row was just appended to
                        // jsonArray, a reload with no other matching items yields an empty list.
                        if (CallType.equalsIgnoreCase("DirectSearch")) {
                            getnonord_itemList_direct(ItemKey);
                        } else if (CallType.equalsIgnoreCase("SubCategorySearch")) {
                            getDataFromDataBase_itemList();
                        }
                        // Asks the ordered-items fragment to rebuild its list after the append.
                        OrderedItems_Fragment.GetOrderedItemsInList();
                        Toast.makeText(parent, "" + getResources().getString(R.string.added_to_ord_list), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds arrayList_items from the items of subcategory SubcatID sold by
     * AnyMartData.selected_MERCHID that are not already in jsonArray, sorted by name. It then
     * installs a new adapter on the list. Needs parent and non_ordered_list from onCreateView.
     */
    public static void getDataFromDataBase_itemList() {
        ProductList_TabActivity.myItemId = null;
        // One slot per ordered entry. An entry without ItemId leaves its slot null, and
        // String.valueOf then binds the text "null".
        ProductList_TabActivity.myItemId = new String[ProductList_TabActivity.jsonArray.length()];
        for (int i = 0; i < ProductList_TabActivity.jsonArray.length(); i++) {
            JSONObject jresponse = new JSONObject();

            try {
                jresponse = ProductList_TabActivity.jsonArray.getJSONObject(i);
                ProductList_TabActivity.myItemId[i] = jresponse.getString("ItemId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ProductList_TabActivity.arrayList_items = new ArrayList<>();
        ProductList_TabActivity.arrayList_items.clear();
        // items already on the ordered list are excluded from the query
        ArrayList<String> queryArgs = new ArrayList<>();
        // Argument order must match the placeholders in the SQL: subcategory, then merchant, then
        // one per excluded id.
        queryArgs.add(String.valueOf(SubcatID));
        queryArgs.add(String.valueOf(AnyMartData.selected_MERCHID));
        // Builds one placeholder per excluded id, so three ordered items give "(?,?,?)" and five
        // arguments in all. With nothing ordered it stays "()", which SQLite accepts as an empty
        // list that excludes nothing.
        String itemIdList = "(";
        for (int i = 0; i < ProductList_TabActivity.myItemId.length; i++) {
            if (i != 0) {
                itemIdList += ",";
            }
            itemIdList += "?";
            queryArgs.add(String.valueOf(ProductList_TabActivity.myItemId[i]));
        }
        itemIdList += ")";

        DatabaseHelper dbHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The helper is opened for each load and closed on both branches below.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * from getAllCatSubItem where SubCategoryId=?  and CustVendorMasterId=? and itemmasterid NOT IN " + itemIdList + " ORDER BY ItemName ASC ", queryArgs.toArray(new String[0]));
        Log.d("test", "" + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {

                    // This is the total row count, so every bean gets the same itemcount.
                    int itemCount = cursor.getCount();

                    String category_nm = cursor.getString(cursor.getColumnIndex("CategoryName"));
                    String category_ID = cursor.getString(cursor.getColumnIndex("CategoryId"));
                    String subcategory_name = cursor.getString(cursor.getColumnIndex("SubCategoryName"));
                    String subcategory_id = cursor.getString(cursor.getColumnIndex("SubCategoryId"));

                    bean_item = new AllCatSubcatItems();
                    bean_item.setCategoryId(category_ID);
                    bean_item.setCategoryName(category_nm);
                    bean_item.setSubCategoryName(subcategory_name);
                    bean_item.setSubCategoryId(subcategory_id);
                    bean_item.setItemMasterId(cursor.getString(cursor.getColumnIndex("itemmasterid")));
                    // Price comes from itemMRP and Mrp from NetRate. Float.parseFloat throws on a
                    // null or non-numeric value, which ends the load after the finally block
                    // closes the cursor and helper, without setting a new adapter.
                    bean_item.setPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("itemMRP"))));
                    bean_item.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    bean_item.setSubcatcount(0);
                    bean_item.setItemcount(itemCount);
                    bean_item.setItemImgPath(cursor.getString(cursor.getColumnIndex("ItemImgPath")));
                    bean_item.setMerchant_id(cursor.getString(cursor.getColumnIndex("CustVendorMasterId")));
                    bean_item.setMerchant_name(cursor.getString(cursor.getColumnIndex("custVendorname")));
                    bean_item.setPerDigit(cursor.getString(cursor.getColumnIndex("PurDigit")));

                    bean_item.setUOMcode(cursor.getString(cursor.getColumnIndex("UOMCode")));
                    bean_item.setRange(cursor.getString(cursor.getColumnIndex("Range")));
                    bean_item.setDistance(cursor.getString(cursor.getColumnIndex("Distance")));
                    bean_item.setRange(cursor.getString(cursor.getColumnIndex("Range")));
                    bean_item.setMinOrdQty(cursor.getString(cursor.getColumnIndex("MinOrdQty")));
                    bean_item.setMaxOrdQty(cursor.getString(cursor.getColumnIndex("MaxOrdQty")));
                    bean_item.setOutOfStock(cursor.getString(cursor.getColumnIndex("OutOfStock")));
                    bean_item.setPerDigit(cursor.getString(cursor.getColumnIndex("PurDigit")));
                    bean_item.setMrp(Float.parseFloat(cursor.getString(cursor.getColumnIndex("NetRate"))));
                    bean_item.setBrand(cursor.getString(cursor.getColumnIndex("Brand")));
                    bean_item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    bean_item.setContentUOM(cursor.getString(cursor.getColumnIndex("ContentUOM")));
                    bean_item.setSellingUOM(cursor.getString(cursor.getColumnIndex("SellingUOM")));
                    bean_item.setPackOfQty(cursor.getString(cursor.getColumnIndex("PackOfQty")));

                    ProductList_TabActivity.arrayList_items.add(bean_item);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
                dbHelper.close();
            }
        } else {
            cursor.close();
            dbHelper.close();
        }
        // A new adapter is set even when no rows matched, which empties the list and keeps
        // iAdapter non-null for the search box.
        iAdapter = new ItemListAdapter_customer(parent, ProductList_TabActivity.arrayList_items);
        non_ordered_list.setAdapter(iAdapter);
    }

    /**
     * Works like getDataFromDataBase_itemList, but matches item names containing search_item
     * anywhere, across all subcategories of the merchant, instead of filtering by SubcatID.
     */
    public static void getnonord_itemList_direct(String search_item) {
        ProductList_TabActivity.myItemId = null;
        ProductList_TabActivity.myItemId = new String[ProductList_TabActivity.jsonArray.length()];
        for (int i = 0; i < ProductList_TabActivity.jsonArray.length(); i++) {
            JSONObject jresponse = new JSONObject();

            try {
                jresponse = ProductList_TabActivity.jsonArray.getJSONObject(i);
                ProductList_TabActivity.myItemId[i] = jresponse.getString("ItemId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ProductList_TabActivity.arrayList_items = new ArrayList<>();
        ProductList_TabActivity.arrayList_items.clear();
        // items already on the ordered list are excluded from the query
        ArrayList<String> queryArgs = new ArrayList<>();
        // Wrapped in % for a substring LIKE match, so "rice" matches "Basmati Rice"; SQLite's LIKE
        // ignores case for ASCII letters by default, and a % or _ in search_item acts as a
        // wildcard.
        queryArgs.add("%" + search_item + "%");
        queryArgs.add(String.valueOf(AnyMartData.selected_MERCHID));
        String itemIdList = "(";
        for (int i = 0; i < ProductList_TabActivity.myItemId.length; i++) {
            if (i != 0) {
                itemIdList += ",";
            }
            itemIdList += "?";
            queryArgs.add(String.valueOf(ProductList_TabActivity.myItemId[i]));
        }
        itemIdList += ")";

        DatabaseHelper dbHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Placeholders are bound in the same order as the subcategory query, with the LIKE term
        // taking the first slot.
        Cursor cursor = db.rawQuery("Select * from getAllCatSubItem where ItemName like ?  and CustVendorMasterId=? and itemmasterid NOT IN " + itemIdList + " ORDER BY ItemName ASC ", queryArgs.toArray(new String[0]));
        Log.d("test", "" + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {

                    int itemCount = cursor.getCount();

                    String category_nm = cursor.getString(cursor.getColumnIndex("CategoryName"));
                    String category_ID = cursor.getString(cursor.getColumnIndex("CategoryId"));
                    String subcategory_name = cursor.getString(cursor.getColumnIndex("SubCategoryName"));
                    String subcategory_id = cursor.getString(cursor.getColumnIndex("SubCategoryId"));

                    bean_item = new AllCatSubcatItems();
                    bean_item.setCategoryId(category_ID);
                    bean_item.setCategoryName(category_nm);
                    bean_item.setSubCategoryName(subcategory_name);
                    bean_item.setSubCategoryId(subcategory_id);
                    bean_item.setItemMasterId(cursor.getString(cursor.getColumnIndex("itemmasterid")));
                    bean_item.setPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("itemMRP"))));
                    bean_item.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    bean_item.setSubcatcount(0);
                    bean_item.setItemcount(itemCount);
                    bean_item.setItemImgPath(cursor.getString(cursor.getColumnIndex("ItemImgPath")));
                    bean_item.setMerchant_id(cursor.getString(cursor.getColumnIndex("CustVendorMasterId")));
                    bean_item.setMerchant_name(cursor.getString(cursor.getColumnIndex("custVendorname")));

                    bean_item.setUOMcode(cursor.getString(cursor.getColumnIndex("UOMCode")));
                    bean_item.setRange(cursor.getString(cursor.getColumnIndex("Range")));
                    bean_item.setDistance(cursor.getString(cursor.getColumnIndex("Distance")));
                    bean_item.setRange(cursor.getString(cursor.getColumnIndex("Range")));
                    bean_item.setMinOrdQty(cursor.getString(cursor.getColumnIndex("MinOrdQty")));
                    bean_item.setMaxOrdQty(cursor.getString(cursor.getColumnIndex("MaxOrdQty")));
                    bean_item.setOutOfStock(cursor.getString(cursor.getColumnIndex("OutOfStock")));
                    // Unlike the subcategory loader, which sets PurDigit twice, this loader sets
                    // it once.
                    bean_item.setPerDigit(cursor.getString(cursor.getColumnIndex("PurDigit")));
                    bean_item.setMrp(Float.parseFloat(cursor.getString(cursor.getColumnIndex("NetRate"))));
                    bean_item.setBrand(cursor.getString(cursor.getColumnIndex("Brand")));
                    bean_item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    bean_item.setContentUOM(cursor.getString(cursor.getColumnIndex("ContentUOM")));
                    bean_item.setSellingUOM(cursor.getString(cursor.getColumnIndex("SellingUOM")));
                    bean_item.setPackOfQty(cursor.getString(cursor.getColumnIndex("PackOfQty")));

                    ProductList_TabActivity.arrayList_items.add(bean_item);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
                dbHelper.close();
            }
        } else {
            cursor.close();
            dbHelper.close();
        }
        iAdapter = new ItemListAdapter_customer(parent, ProductList_TabActivity.arrayList_items);
        // A fresh, unfiltered adapter replaces the old one, so text already in the search box
        // takes effect only after it changes again.
        non_ordered_list.setAdapter(iAdapter);
    }
}
