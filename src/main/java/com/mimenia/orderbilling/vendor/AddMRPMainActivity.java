/*
 * Lets a vendor enter new MRP (price) values for items, stores them in local SQLite tables and
 * hands the upload to a background service. On create it shows items from the local database when
 * both item tables already have rows. Otherwise it runs a chain of three network fetches: vendor
 * items, then MRP records, then purchase records, each parsing into its table and starting the
 * next, with the last one refreshing the list. A separate fetch fills a category/subcategory/item
 * catalogue, which is used to copy each saved MRP into the Item_mrp table. Every request first
 * needs AnyMartData.SESSION_ID and HANDLE, and StartSession is called to obtain them when either
 * is missing.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.app.SearchManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.AdapterAddItems;
import com.mimenia.orderbilling.classes.AdditemBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.ItemMrpBean;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.interfaces.MarchantItenCat;
import com.mimenia.orderbilling.interfaces.MrchantItem;
import com.mimenia.orderbilling.services.MarchantService;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as the MRP entry screen and also receives item callbacks through MarchantItenCat and
 * MrchantItem; only MarchantItemMRP does any work.
 */
public class AddMRPMainActivity extends AppCompatActivity implements MarchantItenCat, MrchantItem {

    private ListView listView;
    SharedPreferences sharedpreferences;
    private String json;
    private Context parent;
    private DatabaseHelper databaseHelper;
    Connectiondetector cd;
    private StringBuilder sb;
    private StringBuilder sb1;
    private AdditemBean bean;
    Boolean isProductAdded = false;
    private String userid;
    ListView mExpandableListView;
    LinearLayout add;
    DatabaseHandler dbHandler;

    public ProgressDialog progressDialog;
    private GoogleApiClient client;
    /**
     * Holds results from mySearch; each search appends to whatever is already in it, and nothing
     * else in this class reads it.
     */
    ArrayList<MarchantPOBean> list = new ArrayList<MarchantPOBean>();
    AdapterAddItems adapter;

    MenuItem refresh, m;
    String xml;
    ProgressHUD progress;
    Intent intent;
    JSONObject jsonmain_MRP;
    JSONArray jsonArray_MRP;
    /**
     * Static, so it is shared by every instance of the activity; it is the list handed to the
     * adapter, and getDataFromDatabase replaces it with a fresh query result.
     */
    public static List<MarchantPOBean> additemBeanArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_mrp_main_layout);
        getSupportActionBar().setTitle("Add MRP");

        mExpandableListView = (ListView) findViewById(R.id.lsitemlist);
        add = (LinearLayout) findViewById(R.id.add_mrp);

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        cd = new Connectiondetector(getApplicationContext());
        // The add handler reads pending entries from this shared list, so resetting it here means
        // each new screen starts with nothing to submit.
        AnyMartData.AddMRP_PO_listBeanArrayList = new ArrayList<>();

        // Must run before the database load below, because getDataFromDatabase calls clear() on
        // additemBeanArrayList, which is first created inside initialize.
        initialize();

        dbHandler = new DatabaseHandler(this);
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // Both handler checks must be true to skip the network; if either table is empty, the
        // whole three-step server chain runs, starting with GetProductList.
        if (dbHandler.getMarchantItemCount() && dbHandler.getMarchantItemMRPCountRuni()) {
            getDataFromDatabase();
        } else {
            getDataFromServer();
        }

        // The catalogue fetch is separate from the item load and runs only when the catalogue
        // table is empty, so it may run at the same time as the server chain above.
        if (!databaseHelper.getAllCatSubcatItems_marchant_Count())
        {
            if (cd.isConnectingToInternet()) {

                // A session id and handle already held are reused; when either is missing,
                // StartSession obtains them and its success callback starts the fetch, while a
                // failure is ignored.
                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                    new GetCategoryList().execute();
                } else {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else {
                Toast.makeText(this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            }

        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One writable handle serves both loops of this click: the Item_mrp_Runi upserts
                // and the Product_CB upserts.
                SQLiteDatabase db = dbHandler.getWritableDatabase();
                sb.setLength(0);

                // A fresh array on every click, so entries sent by an earlier click are not
                // included again.
                jsonArray_MRP = new JSONArray();

                for (int i = 0; i < AnyMartData.AddMRP_PO_listBeanArrayList.size(); i++) {
                    Cursor cur;
                    // Entries whose MRP is still empty are skipped completely: no local row, no
                    // JSON element and no catalogue mirroring.
                    if (!AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getMRP().equalsIgnoreCase("")) {

                        String ItemId = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemId();

                        String itemname = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemName();
                        String oldMrp = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getOldMRP();
                        String PurchaseMrp = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getPOMRP();
                        String MRP = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getMRP();
                        String Qty = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getQty();
                        String PurchaseUnit = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getPOUnit();
                        String Unit = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit();
                        String pkpurchaseid = AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getPurchaseID();

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("NMrpV", MRP);
                        // IsUploaded "N" marks the row as changed locally and not yet confirmed by
                        // the server.
                        contentValues.put("IsUploaded", "N");

                        //queries the Item_mrp_Runi table for a particular item id
                        cur = db.rawQuery("SELECT " + "NMrpV" + " FROM " + "Item_mrp_Runi" + " WHERE " + "Itemid" + "=?", new String[]{String.valueOf(ItemId)});

                        // Update-or-insert keyed on Itemid: an existing row only gets its NMrpV
                        // and IsUploaded replaced, while a new item gets a full row with all of
                        // its purchase details.
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            cur.getString(cur.getColumnIndex("NMrpV"));

                            db.update("Item_mrp_Runi", contentValues, "Itemid" + "=?", new String[]{String.valueOf(ItemId)});


                        } else {
                            MarchantPOBean bean = new MarchantPOBean();
                            bean.setItemName(itemname);
                            bean.setItemId(ItemId);
                            bean.setOldMRP(oldMrp);
                            bean.setPOMRP(PurchaseMrp);
                            bean.setMRP(MRP);
                            bean.setQty(Qty);
                            bean.setPOUnit(PurchaseUnit);
                            bean.setUnit(Unit);
                            bean.setPurchaseID(pkpurchaseid);
                            bean.setIsUploaded("N");
                            // The inserted bean carries the real purchase id, unlike the JSON
                            // element built below.
                            dbHandler.addItemMRP_Runi(bean);
                        }
                        cur.close();

                        JSONObject jsonHeader_MRP = new JSONObject();
                        try {

                            jsonHeader_MRP.put("Itemname", itemname);
                            jsonHeader_MRP.put("Itemid", ItemId);
                            // The payload always sends "0" for PurchaseQty and pkpurchaseid; the
                            // entry's own quantity is sent separately as QtyV.
                            jsonHeader_MRP.put("PurchaseQty", "0");
                            jsonHeader_MRP.put("PurchaseUnit", PurchaseUnit);
                            jsonHeader_MRP.put("PurchaseMRP", PurchaseMrp);
                            jsonHeader_MRP.put("OMrpV", oldMrp);
                            jsonHeader_MRP.put("NMrpV", MRP);
                            jsonHeader_MRP.put("QtyV", Qty);
                            jsonHeader_MRP.put("UnitV", Unit);
                            jsonHeader_MRP.put("pkpurchaseid", "0");

                            jsonArray_MRP.put(jsonHeader_MRP);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With the catalogue present, the new MRP is also copied into Item_mrp
                        // through getId. Without it, the catalogue is fetched instead, and this
                        // item's MRP is not copied into Item_mrp during this click.
                        boolean result = databaseHelper.getAllCatSubcatItems_marchant_Count();

                        if (result) {
                            getId(ItemId, MRP);
                        } else {
                            if (cd.isConnectingToInternet()) {
                                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                                    new GetCategoryList().execute();
                                } else {
                                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                                        @Override
                                        public void callMethod() {
                                            new GetCategoryList().execute();
                                        }

                                        @Override
                                        public void callfailMethod(String r) {
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(AddMRPMainActivity.this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }
                // xml holds JSON array text, not XML; it equals "[]" exactly when every entry was
                // skipped for an empty MRP.
                xml = jsonArray_MRP.toString();
                try {
                    jsonmain_MRP = new JSONObject();
                    // The request body is wrapped as {"HeaderData":"","ItemData":[...]} and
                    // published in AnyMartData.JMain, and SendMRPToServer reads the same object
                    // from jsonmain_MRP.
                    jsonmain_MRP.put("HeaderData", "");
                    jsonmain_MRP.put("ItemData", jsonArray_MRP);
                    AnyMartData.JMain = jsonmain_MRP;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: two entries, both with empty MRP, give "[]", so only the toast appears;
                // with one filled MRP the array has one element and is queued.
                if (xml.equalsIgnoreCase("[]")) {

                    Toast.makeText(parent, "Please fill mrp..", Toast.LENGTH_LONG).show();

                } else {
                    // Queues the JSON array text with the user id and the literal "No" through the
                    // handler; MarchantService is then started and the screen closed.
                    dbHandler.SendMrp(xml, userid, "No");

                    Intent intent = new Intent(AddMRPMainActivity.this, MarchantService.class);
                    startService(intent);
                    // finish() only schedules the activity's end, so the Product_CB loop below
                    // still runs during this click.
                    finish();
                }

                //For cb
                if (AnyMartData.AddMRP_PO_listBeanArrayList.size() > 0) {
                    for (int i = 0; i < AnyMartData.AddMRP_PO_listBeanArrayList.size(); i++) {
                        AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit();

                        // This loop filters only on unit, not on MRP, so an entry with a chosen
                        // unit but an empty MRP still writes its current MRP value into
                        // Product_CB.
                        if (!AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit().equalsIgnoreCase("Select unit")
                                && !AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit().equalsIgnoreCase(null)) {

                            // Upsert into Product_CB keyed on Product_id, the same id that
                            // parseMRPJson uses for this table.
                            Cursor cur1 = db.rawQuery("SELECT " + "*" + " FROM " + "Product_CB" + " WHERE " + "Product_id" + "=?", new String[]{String.valueOf(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemId())});

                            if (cur1.getCount() > 0) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Product_name", AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemName());
                                contentValues.put("price", AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getMRP());
                                contentValues.put("unit", AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit());
                                contentValues.put("qnty", AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getQty());
                                db.update("Product_CB", contentValues, "Product_id" + "=?", new String[]{AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemId()});
                            } else {
                                MarchantItemBean bean1 = new MarchantItemBean();
                                bean1.setPrice(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getMRP());
                                bean1.setItemname(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemName());
                                bean1.setUnit(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getUnit());
                                bean1.setQty(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getQty());


                                bean1.setFKitemmasterid(AnyMartData.AddMRP_PO_listBeanArrayList.get(i).getItemId());
                                // A new Product_CB row is built from MRP, name, unit, quantity and
                                // item id only.
                                dbHandler.addMarchantItemCB(bean1);
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * Copies one item's MRP into Item_mrp, using the catalogue for category details. It reads
     * every catalogue row for the item id and upserts Item_mrp once per row. Example: item 42
     * listed under two subcategories with no Item_mrp row: the first pass inserts a row with the
     * first subcategory's details, and the second pass finds that row by itemmasterid and only
     * updates its MRP, so each item id gets at most one inserted row.
     */
    public void getId(String itemmasterid, String MRP) {
        // Opens its own helper on the same catalogue database name as the databaseHelper field.
        DatabaseHelper databaseHelper = new DatabaseHelper(AddMRPMainActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db_marchant = databaseHelper.getWritableDatabase();

        SQLiteDatabase db = dbHandler.getWritableDatabase();
        Cursor itemcur = db_marchant.rawQuery("Select distinct " + "CategoryId, CategoryName,SubCategoryName,SubCategoryId,ItemName,ItemMasterId from getAllCatSubItem_marchant where " + "ItemMasterId" + "=?", new String[]{String.valueOf(itemmasterid)});
        if (itemcur.getCount() > 0) {
            itemcur.moveToFirst();
            do {
                String queryItem = "SELECT distinct " + "ItemMRP" + " FROM " + "Item_mrp" + " WHERE " + "itemmasterid" + "=?";
                Cursor cursormrp = db.rawQuery(queryItem, new String[]{String.valueOf(itemmasterid)});
                // The lookup is by itemmasterid alone, so an update changes MRP and IsUploaded on
                // every Item_mrp row of the item, whatever its subcategory.
                if (cursormrp.getCount() > 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ItemMRP", MRP);
                    contentValues.put("IsUploaded", "N");
                    db.update("Item_mrp", contentValues, "itemmasterid" + "=?", new String[]{itemmasterid});
                } else {
                    ItemMrpBean bean = new ItemMrpBean();
                    bean.setCategoryid(itemcur.getString(itemcur.getColumnIndex("CategoryId")));
                    bean.setCategoryname(itemcur.getString(itemcur.getColumnIndex("CategoryName")));
                    bean.setSubcategoryid(itemcur.getString(itemcur.getColumnIndex("SubCategoryId")));
                    bean.setSubcategoryname(itemcur.getString(itemcur.getColumnIndex("SubCategoryName")));
                    bean.setItemmasterid(itemcur.getString(itemcur.getColumnIndex("ItemMasterId")));
                    bean.setItemname(itemcur.getString(itemcur.getColumnIndex("ItemName")));
                    bean.setItemMRP(MRP);
                    bean.setIsUploaded("N");
                    dbHandler.addItemMRP(bean);
                }
            } while (itemcur.moveToNext());
        }
    }


    /**
     * Stores each element of the catalogue reply as one row through databaseHelper. A missing key
     * or malformed JSON stops the loop, but rows added before that point stay. The list is
     * refreshed from the database in every case.
     */
    protected void parseJson_item(String json) {

        JSONArray originalObjectJSONArray = null;
        try {
            originalObjectJSONArray = new JSONArray(json);

            for (int i = 0; i < originalObjectJSONArray.length(); i++) {
                String CategoryId = originalObjectJSONArray.getJSONObject(i).getString("CategoryId");
                String CategoryName = originalObjectJSONArray.getJSONObject(i).getString("CategoryName");
                String SubCategoryId = originalObjectJSONArray.getJSONObject(i).getString("SubCategoryId");
                String SubCategoryName = originalObjectJSONArray.getJSONObject(i).getString("SubCategoryName");
                String ItemMasterId = originalObjectJSONArray.getJSONObject(i).getString("ItemMasterId");
                String ItemName = originalObjectJSONArray.getJSONObject(i).getString("ItemName");

                databaseHelper.addAllCatSubcatItems_marchant(CategoryId, CategoryName, SubCategoryId, SubCategoryName, ItemMasterId,
                        ItemName);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Runs even after a parse failure, so the screen always shows what is now stored locally.
        getDataFromDatabase();

    }

    /**
     * Caches the progress and refresh menu items; showProgressBar and hideProgressBar use these
     * fields and so depend on this method having run first.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);

        return super.onPrepareOptionsMenu(menu);
    }

    public void showProgressBar() {
        refresh.setVisible(false);
        m.setVisible(true);
    }

    public void hideProgressBar() {
        m.setVisible(false);
        refresh.setVisible(true);
    }

    // Show Progress Dialog
    private void showProgressDialog() {
        progress = ProgressHUD.show(this, "Loading...",
                false, true, null);
    }

    // Dismiss Progress Dialog
    private void dismissProgressDialog() {
        // The checks make a dismiss before any show, or a second dismiss, do nothing; only the
        // most recently shown HUD is held in progress.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Parses xml for "Table" elements and writes each one back into Item_mrp. For every column of
     * Item_mrp, the value is read from the child tag of the same name, and the row matching the
     * element's subcategory and item ids is updated. IsUploaded is forced to "Y". Example:
     * <Table><subcategoryid>7</subcategoryid><itemmasterid>42</itemmasterid>…</Table> updates the
     * row where Subcategoryid=7 and itemmasterid=42.
     */
    public void ParseXML() {


        try {
            String colname = "";
            String value = "";
            Element e;
            ContentValues contentValues = new ContentValues();
            String subcatid = null;
            String itemmasterid = null;

            NodeList nl;

            // getnode returns null when parsing fails; the getLength call then throws, the
            // catch-all below takes it, and no row is updated.
            nl = getnode(xml, "Table");

            // The cursor is used only for its column names, so the set of fields copied always
            // matches the current table layout.
            String sql = "SELECT * FROM " + "Item_mrp";

            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cur = db.rawQuery(sql, null);

            for (int j = 0; j < nl.getLength(); j++) {

                e = (Element) nl.item(j);

                for (int i = 0; i < (cur.getColumnCount()); i++) {

                    colname = (cur.getColumnName(i));
                    // The Subcategoryid column is read from the lowercase tag "subcategoryid";
                    // every other column name is used as the tag name as it stands.
                    if (colname.equalsIgnoreCase("Subcategoryid")) {
                        value = getValue(e, "subcategoryid");
                    } else {
                        value = getValue(e, colname);
                    }

                    if (colname.equalsIgnoreCase("itemmasterid")) {
                        itemmasterid = value;
                    } else if (colname.equalsIgnoreCase("Subcategoryid")) {
                        subcatid = value;
                    } else if (colname.equalsIgnoreCase("IsUploaded")) {
                        // The element's own IsUploaded value is replaced with "Y", marking the row
                        // as accepted by the server.
                        value = "Y";
                    }
                    contentValues.put(colname, value);
                }
                // contentValues is reused for every element, but each column is put again per
                // element, so no value carries over from the previous one.
                db.update("Item_mrp", contentValues, "Subcategoryid=? and itemmasterid" + "=?", new String[]{subcatid, itemmasterid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses only the first matching descendant tag; when the tag is absent, item(0) is null and
     * getElementValue returns "".
     */
    public String getValue(Element item, String name) {
        NodeList nodes = item.getElementsByTagName(name);
        return this.getElementValue(nodes.item(0));
    }

    /**
     * Returns the first direct text child of the node, or "" for a null node or a node without
     * one. Example: <MRP>12.50</MRP> gives "12.50", while <MRP/> gives "". Content held in a CDATA
     * section is not a TEXT_NODE, so it also gives "".
     */
    public final String getElementValue(Node elem) {
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (kid = elem.getFirstChild(); kid != null; kid = kid
                        .getNextSibling()) {
                    if (kid.getNodeType() == Node.TEXT_NODE) {
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }


    /**
     * Parses an XML string and returns every element with the given tag. It returns null on parser
     * setup, syntax or read errors, so callers must check for null.
     */
    public NodeList getnode(String xml, String Tname) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so no external entities get resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // If the feature cannot be set, the error is logged and parsing still goes ahead with
            // the factory defaults.
            Log.e("Error: ", e.getMessage());
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }

        // getElementsByTagName matches nested elements at any depth, in document order.
        NodeList nl = doc.getElementsByTagName(Tname);

        Log.e("get node", " nl: " + nl);
        Log.e("get node", " nl len: " + nl.getLength());

        return nl;
    }

    /**
     * Sets up the per-screen state and resets the shared static collections; it also replaces the
     * connection detector made in onCreate with one built on the activity context.
     */
    private void initialize() {
        parent = this;

        listView = (ListView) findViewById(R.id.listview_add_item_discount);
        sb = new StringBuilder();
        sb1 = new StringBuilder();

        cd = new Connectiondetector(this);
        // Clears the shared product-rate map each time the screen is created.
        AnyMartData.productRates = new HashMap<String, Double>();
        progressDialog = new ProgressDialog(this);
        additemBeanArrayList = new ArrayList<MarchantPOBean>();

    }


    /**
     * Only intents delivered after creation are searched, because onCreate does not call
     * handleIntent for the intent that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);


    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);

        }
    }

    /**
     * Matching is a case-sensitive substring test on item names over the loaded list, and matches
     * are added only to list.
     */
    protected void mySearch(String query) {

        for (MarchantPOBean item : additemBeanArrayList) {
            if (item.getItemName().contains(query)) {
                list.add(item);
            }
        }

    }

    /**
     * Refresh deletes the local item MRP and purchase tables and then restarts the server chain
     * from GetProductList, obtaining a session first when none is held.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.refresh) {
            dbHandler.deleteItemMrp();
            dbHandler.deletePO();

            if (cd.isConnectingToInternet()) {

                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                    getDataFromServer();
                } else {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            getDataFromServer();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the list from the handler's item query and builds a new adapter each time. Clearing
     * first empties the old list object that the previous adapter still holds.
     */
    public void getDataFromDatabase() {

        additemBeanArrayList.clear();

        dbHandler.getWritableDatabase();

        additemBeanArrayList = dbHandler.getItemMarchantWithPOMRP();

        adapter = new AdapterAddItems(this, additemBeanArrayList);
        mExpandableListView.setAdapter(adapter);

    }


    /**
     * Entry point of the server chain: GetProductList, then GetMRPFromServer, then
     * GetMarchantPOFromServer, where each success handler starts the next step.
     */
    private void getDataFromServer() {
        if (cd.isConnectingToInternet()) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetProductList().execute();
            } else {
                new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetProductList().execute();
                    }

                    @Override
                    public void callfailMethod(String r) {
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the vendor item table with the reply, then moves the chain on to the MRP fetch.
     * When offline at that point the chain stops here, and the list is not refreshed.
     */
    protected void parseJson(String json) {
        dbHandler.deleteMarchantItems();

        additemBeanArrayList.clear();

        JSONArray originalObjectJSONArray = null;
        try {
            originalObjectJSONArray = new JSONArray(json);
            // On a missing key, the JSON exception ends the loop; items already inserted stay, and
            // the MRP fetch below still runs.
            for (int i = 0; i < originalObjectJSONArray.length(); i++) {

                MarchantItemBean bean = new MarchantItemBean();
                bean.setItemname(originalObjectJSONArray.getJSONObject(i).getString("itemname"));
                bean.setCategoryname(originalObjectJSONArray.getJSONObject(i).getString("categoryname"));
                bean.setSubcategoryname(originalObjectJSONArray.getJSONObject(i).getString("subcategoryname"));
                bean.setFKCategoryId(originalObjectJSONArray.getJSONObject(i).getString("FKCategoryId"));
                bean.setFKsubcategoryid(originalObjectJSONArray.getJSONObject(i).getString("FKsubcategoryid"));
                bean.setFKitemmasterid(originalObjectJSONArray.getJSONObject(i).getString("FKitemmasterid"));
                bean.setPKVendoritemRelation(originalObjectJSONArray.getJSONObject(i).getString("PKVendoritemRelation"));
                bean.setVendorid(originalObjectJSONArray.getJSONObject(i).getString("vendorid"));

                dbHandler.addMarchantItem(bean);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();

        }

        if (cd.isConnectingToInternet()) {
            new GetMRPFromServer().execute();
        }

    }

    /**
     * Last link of the server chain: stores every purchase record and then refreshes the list from
     * the database.
     */
    protected void parsePOJson(String json) {
        dbHandler.getWritableDatabase();
        additemBeanArrayList.clear();
        JSONArray originalObjectJSONArray = null;

        try {
            originalObjectJSONArray = new JSONArray(json);

            for (int i = 0; i < originalObjectJSONArray.length(); i++) {

                MarchantPOBean pOBean = new MarchantPOBean();

                pOBean.setAmt(originalObjectJSONArray.getJSONObject(i).getString("Amt"));
                pOBean.setItemId(originalObjectJSONArray.getJSONObject(i).getString("ItemId"));
                pOBean.setItemName(originalObjectJSONArray.getJSONObject(i).getString("ItemName"));
                pOBean.setMRP(originalObjectJSONArray.getJSONObject(i).getString("MRP"));
                pOBean.setPurchaseID(originalObjectJSONArray.getJSONObject(i).getString("purchaseID"));
                pOBean.setShopName(originalObjectJSONArray.getJSONObject(i).getString("ShopName"));
                pOBean.setQty(originalObjectJSONArray.getJSONObject(i).getString("Qty"));
                // The server's "Unit" field is stored as the purchase unit, keeping it apart from
                // the unit the vendor chooses.
                pOBean.setPOUnit(originalObjectJSONArray.getJSONObject(i).getString("Unit"));
                pOBean.setTotAmt(originalObjectJSONArray.getJSONObject(i).getString("TotAmt"));
                pOBean.setVendorid(originalObjectJSONArray.getJSONObject(i).getString("vendorid"));


                dbHandler.addMarchantPO(pOBean);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        getDataFromDatabase();

    }

    /**
     * Middle link of the chain. Each server MRP record is stored in Item_mrp_Runi and mirrored
     * into Product_CB, then the purchase fetch starts when online.
     */
    protected void parseMRPJson(String json) {
        JSONArray originalObjectJSONArray = null;
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        additemBeanArrayList.clear();
        try {

            originalObjectJSONArray = new JSONArray(json);

            for (int i = 0; i < originalObjectJSONArray.length(); i++) {
                MarchantPOBean pOBean = new MarchantPOBean();


                pOBean.setItemId(originalObjectJSONArray.getJSONObject(i).getString("Itemid"));
                pOBean.setItemName(originalObjectJSONArray.getJSONObject(i).getString("Itemname"));
                // The server's current MRP (NMrpV) is saved as the old MRP, so it appears as the
                // previous value when the vendor enters a new one.
                pOBean.setOldMRP(originalObjectJSONArray.getJSONObject(i).getString("NMrpV"));
                pOBean.setQty(originalObjectJSONArray.getJSONObject(i).getString("QtyV"));
                pOBean.setUnit(originalObjectJSONArray.getJSONObject(i).getString("UnitV"));
                pOBean.setPOMRP(originalObjectJSONArray.getJSONObject(i).getString("PurchaseMRP"));
                pOBean.setPurchaseID(originalObjectJSONArray.getJSONObject(i).getString("pkpurchaseid"));
                // Rows that came from the server are marked "Y", unlike the "N" rows written by
                // the add button.
                pOBean.setIsUploaded("Y");


                dbHandler.addItemMRP_Runi(pOBean);

                // Upsert into Product_CB by item id, driven by the handler's row count for that
                // id.
                int count = dbHandler.getProductCount(originalObjectJSONArray.getJSONObject(i).getString("Itemid"));

                if (count > 0) {
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("price", originalObjectJSONArray.getJSONObject(i).getString("NMrpV"));
                    contentValues.put("Product_name", originalObjectJSONArray.getJSONObject(i).getString("Itemname"));

                    contentValues.put("qnty", originalObjectJSONArray.getJSONObject(i).getString("QtyV"));
                    contentValues.put("unit", originalObjectJSONArray.getJSONObject(i).getString("UnitV"));

                    db.update("Product_CB", contentValues, "Product_id=?", new String[]{originalObjectJSONArray.getJSONObject(i).getString("Itemid")});
                } else {
                    MarchantItemBean bean1 = new MarchantItemBean();
                    bean1.setPrice(originalObjectJSONArray.getJSONObject(i).getString("NMrpV"));
                    bean1.setItemname(originalObjectJSONArray.getJSONObject(i).getString("Itemname"));
                    bean1.setFKitemmasterid(originalObjectJSONArray.getJSONObject(i).getString("Itemid"));
                    bean1.setUnit(originalObjectJSONArray.getJSONObject(i).getString("UnitV"));
                    bean1.setQty(originalObjectJSONArray.getJSONObject(i).getString("QtyV"));

                    dbHandler.addMarchantItemCB(bean1);
                }

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (cd.isConnectingToInternet()) {
            new GetMarchantPOFromServer().execute();
        }

    }

    /**
     * Removes pending entries with the same subcategory id (compared without case) and exactly the
     * same item name, then adds the new MRP through Utilities.
     */
    @Override
    public void MarchantItemMRP(String itemMasterId, String itemName, String mrp, String categoryId, String subCategoryId, String categoryName, String subCategoryName) {
        if (AnyMartData.AddMRPlistBeanArrayList.size() > 0) {
            for (int i = 0; i < AnyMartData.AddMRPlistBeanArrayList.size(); i++) {
                if (AnyMartData.AddMRPlistBeanArrayList.get(i).getFKsubcategoryid().equalsIgnoreCase(subCategoryId)
                        && TextUtils.equals(AnyMartData.AddMRPlistBeanArrayList.get(i).getItemname(), itemName)) {
                    AnyMartData.AddMRPlistBeanArrayList.remove(i);

                }
            }
        }

        Utilities.addItemMRPVendor(AddMRPMainActivity.this, itemMasterId, itemName, mrp, categoryId, subCategoryId, categoryName, subCategoryName);
    }

    /**
     * Required by MrchantItem; this screen does nothing when it is called.
     */
    @Override
    public void MarchantItem(String catid, String itmid, boolean callfrom_Purchase) {

    }

    /**
     * Downloads the vendor's item list. A "Session Expired" reply starts a new session and
     * retries, "error" shows a toast, and anything else replaces the item table and continues the
     * chain.
     */
    class GetProductList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetProductList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strurl = AnyMartData.MAIN_URL + "getItemsForVendor?vendorid=" + userid + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            try {
                URL url = new URL(strurl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                // Lines are joined without separators, so any line breaks in the reply are lost
                // before decoding.
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    sb.append(inputStr);
                responseString = sb.toString();
                // a reply sent as a JSON string is decoded, escapes and all; a bare JSON reply is parsed as it comes
                resp_GetProductList = Utilities.decodeReply(responseString);

                Log.e("Response", resp_GetProductList);

            } catch (Exception e) {
                // Any network or read failure becomes the marker "error", which onPostExecute
                // checks for.
                resp_GetProductList = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // The session retry runs only when online; offline, an expired session just ends the
            // chain without any message.
            if (resp_GetProductList.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetProductList().execute();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else if (resp_GetProductList.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
            } else {

                json = resp_GetProductList;
                dbHandler.deleteMarchantItems();
                parseJson(json);
            }
        }

    }

    /**
     * Downloads the full catalogue. On success it fills the catalogue table through parseJson_item
     * and refreshes the list, and it handles session expiry and errors in the same way as the
     * other fetches.
     */
    public class GetCategoryList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_getCatList = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strurl = AnyMartData.MAIN_URL + "getAllItemsAnyDukaan?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            try {
                URL url = new URL(strurl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    sb.append(inputStr);
                // Removes one quote at each end and then every backslash. Example: a reply
                // "[{\"CategoryId\":\"3\"}]" wrapped in quotes becomes [{"CategoryId":"3"}].
                // Backslashes that are part of the values themselves are removed too.
                responseString = sb.toString().replaceAll("^\"|\"$", "");
                resp_getCatList = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", resp_getCatList);

            } catch (Exception e) {
                resp_getCatList = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (resp_getCatList.equalsIgnoreCase("Session Expired"))

            {
                if (cd.isConnectingToInternet()) {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else if (resp_getCatList.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            } else {
                json = resp_getCatList;
                parseJson_item(json);

            }
        }
    }


    /**
     * Sends the MRP payload directly. It shows a success toast and runs ParseXML only when the
     * reply is exactly "Inserted Items", and in every case it opens MainActivity and closes this
     * screen.
     */
    class SendMRPToServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_SendMRPToServer_runi = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // Reads jsonmain_MRP, which is null until the add button has been pressed; the vendor
            // id comes from the second execute argument, so execute needs at least two arguments.
            String strurl = AnyMartData.MAIN_URL + "InsertMRPForItemsRuni?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&xml=" + jsonmain_MRP.toString() + "&vendorid=" + params[1];

            try {
                URL url = new URL(strurl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    sb.append(inputStr);
                responseString = sb.toString().replaceAll("^\"|\"$", "");
                resp_SendMRPToServer_runi = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", resp_SendMRPToServer_runi);

            } catch (Exception e) {
                resp_SendMRPToServer_runi = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // The comparison ignores case but needs the whole reply to match after the quotes and
            // backslashes are stripped.
            if (resp_SendMRPToServer_runi.equalsIgnoreCase("Inserted Items")) {
                Toast.makeText(getApplicationContext(), "Added successfully..", Toast.LENGTH_LONG).show();

                ParseXML();

            } else {
                Toast.makeText(getApplicationContext(), "Error has occured..", Toast.LENGTH_LONG).show();
            }

            Intent intent = new Intent(AddMRPMainActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fetches the vendor's stored MRP records. On success it deletes Item_mrp_Runi and rebuilds it
     * through parseMRPJson, which then starts the purchase fetch.
     */
    class GetMRPFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMRPFromServer = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strurl = AnyMartData.MAIN_URL + "getitemRPRuni?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vendorid=" + userid;

            try {
                URL url = new URL(strurl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    sb.append(inputStr);
                responseString = sb.toString().replaceAll("^\"|\"$", "");
                resp_GetMRPFromServer = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", resp_GetMRPFromServer);

            } catch (Exception e) {
                resp_GetMRPFromServer = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (resp_GetMRPFromServer.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMRPFromServer().execute();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else if (resp_GetMRPFromServer.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
            } else {

                json = resp_GetMRPFromServer;
                // Deleting before parsing makes the table an exact copy of the reply, with no rows
                // left over from earlier fetches.
                dbHandler.deleteItemsMRP_Runi();
                parseMRPJson(json);
            }
        }

    }

    /**
     * Last network step of the chain. It replaces the purchase table with the reply, and
     * parsePOJson then refreshes the list.
     */
    class GetMarchantPOFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMrchntPO = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strurl = AnyMartData.MAIN_URL + "getPurchaseRuni?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vendorid=" + userid;

            try {
                URL url = new URL(strurl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    sb.append(inputStr);
                responseString = sb.toString().replaceAll("^\"|\"$", "");
                resp_GetMrchntPO = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", resp_GetMrchntPO);

            } catch (Exception e) {
                resp_GetMrchntPO = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (resp_GetMrchntPO.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(AddMRPMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMarchantPOFromServer().execute();
                        }

                        @Override
                        public void callfailMethod(String r) {
                        }
                    });
                }
            } else if (resp_GetMrchntPO.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
            } else {

                json = resp_GetMrchntPO;
                // The purchase table is cleared only after a successful reply, so a server error
                // or expired session keeps the previous rows.
                dbHandler.deletePO();
                parsePOJson(json);
            }
        }

    }

}
