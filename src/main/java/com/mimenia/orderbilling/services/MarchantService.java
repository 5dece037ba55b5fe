/*
 * Uploads locally saved orders, discounts, MRP edits and bills whose upload flag is still unset to
 * a web service, then refreshes local MRP and product data from the replies. Each start runs a
 * three-step session handshake: GetSessionId, then its inner GetHandle, then
 * GetSessionFinalService. These steps store SESSION_ID and HANDLE in AnyMartData, and the upload
 * methods run, in a fixed order, only after the last step succeeds. Most uploads read pending rows
 * through a cursor, copy each row into shared fields and start an AsyncTask that snapshots those
 * fields when it is built. Network replies are cleaned of backslashes and one pair of outer quotes
 * before they are compared or parsed.
 */
package com.mimenia.orderbilling.services;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.mimenia.orderbilling.beans.PlaceOrderBean;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.classes.MyOrederBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
 * A started, unbound service whose network work all happens in AsyncTasks. Its instance fields are
 * scratch state shared between cursor loops, task constructors and onPostExecute callbacks, so a
 * change to one field's meaning affects several tasks.
 */
public class MarchantService extends Service {
    /**
     * Context passed to Utility.OpenconnectionOrferbilling by every network task. onStartCommand
     * sets it to the service itself, so it is null until the first start.
     */
    private Context parent;
    Connectiondetector cd;
    public static ArrayList<MarchantPOBean> AddMRP_PO_listBeanArrayList;
    DatabaseHandler dbHandler;
    SharedPreferences sharedpreferences;
    /**
     * Read once per start in onStartCommand. The confirm, reject, discount and Item_mrp uploads
     * skip sending when it is false and do not recheck it later, so those rows stay pending until
     * the next start.
     */
    Boolean isInternetPresent = false;
    /**
     * Raw reply of the most recent Utility call. Every network task overwrites it from
     * doInBackground, so it only holds a given task's reply inside that task, right after the
     * assignment.
     */
    String res = "";
    String resp;
    private String json;
    /**
     * Holds the JSON array text built by getAddMRP or getAddMRP_runi, whichever ran last. ParseXML
     * reads the same field as XML.
     */
    String xml,xml_runi;
    private StringBuilder sb;
    String userid;
    /**
     * Current cursor row of confirmOrderData. AsyncTaskConfirmOrder copies both values in its
     * field initialisers, so they must be assigned before each new task is built.
     */
    String SOdate, SoHeaderId;
    List<MyOrederBean> OrderBeanList;
    DatabaseHelper databaseHelper;
    /**
     * Current cursor row of RejectedOrderData, copied by AsyncTaskRejectedOrder when it is
     * constructed.
     */
    String rejSoHeaderId, rejSoDetailId;
    /**
     * Set to true by setConfirmOrder or getRejectedOrder on a "Session Expired" reply or an
     * exception. Each task clears its flag before the call and copies it right after. They are
     * volatile because they are written on AsyncTask worker threads.
     */
    private volatile boolean rejectSendFailed, confirmSendFailed;
    /**
     * Scratch copy of one discount row. getTradeDiscount and getVolumeDiscount fill it, and the
     * TradeDiscount or VolumeDiscount constructor snapshots it into its row array. A value the
     * current loop does not read keeps whatever the last loop left there.
     */
    String fromdate,toDate,freeitemid,freeitem_qnty,item_mrp,item_name,item_qnty,itemcode,discP,discA,netRate,Minvalue;
    List<PlaceOrderBean> placeOrderBeanList;
    PlaceOrderBean placeOrderBean;
    /**
     * Upload wrapper {"HeaderData":"","ItemData":[...]} built by getAddMRP. SendMRPToServer sends
     * the object, and on success rereads the array to mark the sent rows uploaded.
     */
    JSONObject jsonObject_merchantsb;
    JSONArray jsonArray_merchantsb;

    /**
     * Same pair for Item_mrp_Runi, built by getAddMRP_runi and read by SendMRPToServer_runi in
     * both doInBackground and onPostExecute.
     */
    JSONObject jsonObject_merchantsb_runi;
    JSONArray jsonArray_merchantsb_runi;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        parent=this;
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        dbHandler=new DatabaseHandler(getApplicationContext());
        sharedpreferences=getSharedPreferences("LoginPrefs",MODE_PRIVATE);
        userid=sharedpreferences.getString("userid", null);
        OrderBeanList = new ArrayList<MyOrederBean>();
        placeOrderBeanList =new ArrayList<PlaceOrderBean>();
        AnyMartData.AddMRP_PO_listBeanArrayList=new ArrayList<MarchantPOBean>();
        sb=new StringBuilder();
        // call for checking internet connection
        cd = new Connectiondetector(MarchantService.this);
        //Check internet connection present or not
        isInternetPresent = cd.isConnectingToInternet();
        // The only path into the sync. GetSessionId chains to GetHandle and
        // GetSessionFinalService, and success of the last one runs every upload.
        new GetSessionId().execute();

        // The intent and its extras are not read; the base Service return value decides how the
        // system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients only start it.
        return null;
    }


    /**
     * Uploads saved bills from BILL_DETAILS_CB. This table uses "No" and "Yes" rather than the 'N'
     * and 'Y' of the other tables, so a row is pending only when isUploaded is exactly "No".
     */
    private void SendBillDetails() {
        // The list is a field reused across calls, so it is emptied before the new read fills it.
        placeOrderBeanList.clear();

        SQLiteDatabase db = new DatabaseHandler(this)
                .getWritableDatabase();

        String selectQuery = "Select * from " + "BILL_DETAILS_CB"  +
                " where isUploaded=?";

        Cursor c = db.rawQuery(selectQuery, new String[]{"No"});

        if (c.getCount() > 0) {

            c.moveToFirst();

            do {
                placeOrderBean=new PlaceOrderBean();
                placeOrderBean.setPid(c.getInt(c.getColumnIndex("Pid")));
                placeOrderBean.setXml1(c.getString(c.getColumnIndex("xml1")));
                placeOrderBean.setXml2(c.getString(c.getColumnIndex("xml2")));
                placeOrderBeanList.add(placeOrderBean);
            } while (c.moveToNext());
            c.close();
        } else {
            db.close();
            c.close();
        }

        // Checks live connectivity here instead of the isInternetPresent snapshot. Without a
        // session it restarts the whole handshake, whose last step calls this method again rather
        // than sending now.
        if(NetworkUtils.isNetworkAvailable(MarchantService.this))
        {
            if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
            {
                new GetSessionId().execute();
            }else {

                if (placeOrderBeanList.size() > 0) {

                    // Starts one PlaceOrder per pending bill, passing xml1, xml2 and the Pid text
                    // in that order.
                    for (int i = 0; i < placeOrderBeanList.size(); i++) {

                        String xml1 = placeOrderBeanList.get(i).getXml1();
                        String xml2 = placeOrderBeanList.get(i).getXml2();
                        String pid = String.valueOf(placeOrderBeanList.get(i).getPid());
                        new PlaceOrder().execute(xml1, xml2, pid);

                    }
                }

            }
        }
    }

    /**
     * Sends each confirmed order once. DISTINCT on SoHeaderId and SODate folds an order's detail
     * rows into one send: three 'Confirm' rows for header 12 with one date give a single
     * AsyncTaskConfirmOrder. It reads the DatabaseHelper database, not the one behind dbHandler.
     */
    private void confirmOrderData() {

        OrderBeanList.clear();

        SQLiteDatabase sql = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        String confirmed = "Confirm";
        String UPload="N";
        String selectQuery="SELECT DISTINCT SoHeaderId,SODate FROM " + "getbookedOrdVendor"+" WHERE OrderStatus='"+confirmed+"' AND isUploaded='"+UPload+"'";



        Cursor cursor = sql.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Assigned before the task below is built, because that task's field initialisers
                // copy these values at construction, and the loop moves on before the task runs.
                SoHeaderId = cursor.getString(cursor.getColumnIndex("SoHeaderId"));
                SOdate = cursor.getString(cursor.getColumnIndex("SODate"));
                if (isInternetPresent) {
                    // When reached from GetSessionFinalService, both values were set by the
                    // earlier handshake steps, so the else branch sends directly.
                    if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                    {
                        new GetSessionId().execute();
                        while (true)
                        {
                            if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                            {

                            }else {
                                new AsyncTaskConfirmOrder().execute();
                                break;
                            }
                        }


                    }else {
                        new AsyncTaskConfirmOrder().execute();
                    }


                }


            } while (cursor.moveToNext());
        }
        cursor.close();


    }

    /**
     * Sends rejected order lines. DISTINCT on SoHeaderId and sodetailid gives one
     * AsyncTaskRejectedOrder per detail line, so an order with two rejected lines produces two
     * sends in one pass.
     */
    private void RejectedOrderData() {
        OrderBeanList.clear();

        SQLiteDatabase sql = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        String Rejected="Rejected";
        String UPload="N";
        String selectQuery="SELECT DISTINCT SoHeaderId,sodetailid FROM " + "getbookedOrdVendor"+" WHERE OrderStatus='"+Rejected+"' AND isUploaded='"+UPload+"'";



        Cursor cursor = sql.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Assigned before each task is built, for the same snapshot reason as in
                // confirmOrderData.
                rejSoHeaderId = cursor.getString(cursor.getColumnIndex("SoHeaderId"));
                rejSoDetailId = cursor.getString(cursor.getColumnIndex("sodetailid"));
                if (isInternetPresent) {
                    // From GetSessionFinalService both session values are already set, so the else
                    // branch runs.
                    if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                    {
                        new GetSessionId().execute();
                        while (true)
                        {
                            if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                            {

                            }else {
                                new AsyncTaskRejectedOrder().execute();
                                break;
                            }
                        }


                    }else {
                        new AsyncTaskRejectedOrder().execute();
                    }


                }


            } while (cursor.moveToNext());
        }
        cursor.close();

    }



    /**
     * Sends each Trade_discount row still marked 'N' through its own TradeDiscount task. Every
     * column is read as a string, so numbers reach the URL in their stored text form.
     */
    public void getTradeDiscount() {
        SQLiteDatabase sql = dbHandler.getWritableDatabase();
        String selectQuery="SELECT * FROM " + "Trade_discount"+" WHERE IsUploaded='N'";
        Cursor cursor = sql.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                fromdate = cursor.getString(cursor.getColumnIndex("validfrom"));
                toDate = cursor.getString(cursor.getColumnIndex("validto"));
                freeitem_qnty = cursor.getString(cursor.getColumnIndex("Freeitemqty"));
                freeitemid = cursor.getString(cursor.getColumnIndex("Freeitemid"));
                item_mrp = cursor.getString(cursor.getColumnIndex("MRP"));
                item_name = cursor.getString(cursor.getColumnIndex("VendorItemname"));
                item_qnty = cursor.getString(cursor.getColumnIndex("Minqty"));
                itemcode = cursor.getString(cursor.getColumnIndex("FKVendorItemMasterId"));
                discP=cursor.getString(cursor.getColumnIndex("Discratepercent"));
                discA=cursor.getString(cursor.getColumnIndex("DiscrateMRP"));
                netRate=cursor.getString(cursor.getColumnIndex("NetRate"));
                // With the start-time check false, rows are read but not sent; they stay 'N' for a
                // later start.
                if (isInternetPresent) {
                    if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                    {
                        new GetSessionId().execute();
                        while (true)
                        {
                            if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                            {

                            }else {
                                new TradeDiscount().execute();
                                break;
                            }
                        }


                    }else {
                        new TradeDiscount().execute();
                    }


                }
            } while (cursor.moveToNext());
        }
        cursor.close();

    }


    /**
     * Follows the same pattern for Volume_discount. item_name and item_mrp are not read here
     * because VolumeDiscount does not send them, while Minvalue is read only here.
     */
    public void getVolumeDiscount() {
        SQLiteDatabase sql = dbHandler.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + "Volume_discount"+" WHERE IsUploaded='N'";
        Cursor cursor = sql.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                fromdate = cursor.getString(cursor.getColumnIndex("ValidFrom"));
                toDate = cursor.getString(cursor.getColumnIndex("Validto"));
                freeitem_qnty = cursor.getString(cursor.getColumnIndex("Freeitemqty"));

                freeitemid = cursor.getString(cursor.getColumnIndex("Freeitemid"));

                item_qnty = cursor.getString(cursor.getColumnIndex("Minqty"));
                itemcode = cursor.getString(cursor.getColumnIndex("FKVendorItemMasterId"));
                discP=cursor.getString(cursor.getColumnIndex("Discratepercent"));
                // This table keeps its MRP discount in disrateMRP. VolumeDiscount sends it under
                // that name and leaves DiscrateMRP empty.
                discA=cursor.getString(cursor.getColumnIndex("disrateMRP"));
                netRate=cursor.getString(cursor.getColumnIndex("NetRate"));
                Minvalue=cursor.getString(cursor.getColumnIndex("Minvalue"));
                // Skipped when the start-time connectivity check failed, leaving the row 'N'.
                if (isInternetPresent) {
                    if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                    {
                        new GetSessionId().execute();
                        while (true)
                        {
                            if(AnyMartData.SESSION_ID==null||AnyMartData.HANDLE==null)
                            {

                            }else {
                                new VolumeDiscount().execute();
                                break;
                            }
                        }


                    }else {
                        new VolumeDiscount().execute();
                    }


                }


            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Builds the Item_mrp_Runi upload with one object per pending row. PurchaseUnit is fixed to "
     * kg" (leading space kept), and PurchaseQty and pkpurchaseid are fixed to "0". The send at the
     * end also runs when no row is pending, with ItemData as an empty array.
     */
    public void getAddMRP_runi() {
        SQLiteDatabase sql = dbHandler.getWritableDatabase();
        sb.setLength(0);
        // A fresh array on each call. SendMRPToServer_runi rereads this same field on success to
        // record what was sent, so it must not be rebuilt before that task finishes.
        jsonArray_merchantsb_runi = new JSONArray();

        String selectQuery = "SELECT * FROM " + "Item_mrp_Runi"+" WHERE IsUploaded='N'";
        Cursor cursor = sql.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                try {
                    JSONObject jsonob = new JSONObject();
                    jsonob.put("Itemid", cursor.getString(cursor.getColumnIndex("Itemid")));
                    jsonob.put("Itemname", cursor.getString(cursor.getColumnIndex("Itemname")));
                    jsonob.put("OMrpV", cursor.getString(cursor.getColumnIndex("OMrpV")));
                    jsonob.put("PurchaseMRP", cursor.getString(cursor.getColumnIndex("PurchaseMRP")));
                    jsonob.put("NMrpV", cursor.getString(cursor.getColumnIndex("NMrpV")));
                    jsonob.put("QtyV", cursor.getString(cursor.getColumnIndex("QtyV")));
                    jsonob.put("PurchaseUnit", " kg");
                    jsonob.put("UnitV", cursor.getString(cursor.getColumnIndex("UnitV")));
                    jsonob.put("PurchaseQty", "0");
                    jsonob.put("pkpurchaseid", "0");

                    jsonArray_merchantsb_runi.put(jsonob);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // xml and AnyMartData.JMain both receive the built data, but the request itself sends
        // jsonObject_merchantsb_runi.
        xml = jsonArray_merchantsb_runi.toString();
            try {
                 jsonObject_merchantsb_runi = new JSONObject();
                jsonObject_merchantsb_runi.put("HeaderData", "");
                jsonObject_merchantsb_runi.put("ItemData", jsonArray_merchantsb_runi);
                AnyMartData.JMain=jsonObject_merchantsb_runi;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // userid is the second argument, and SendMRPToServer_runi uses it as vendorid.
        new SendMRPToServer_runi().execute(xml,userid);

    }

    /**
     * Builds the Item_mrp upload as {"HeaderData":"","ItemData":[...]} with one object per pending
     * row, publishes it to AnyMartData.JMain and sends it when the start-time connectivity check
     * passed.
     */
    public void getAddMRP() throws JSONException {
        SQLiteDatabase sql = dbHandler.getWritableDatabase();
        sb.setLength(0);
        jsonArray_merchantsb=new JSONArray();

        String selectQuery = "SELECT * FROM " + "Item_mrp"+" WHERE IsUploaded='N'";
        Cursor cursor = sql.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                 JSONObject jsonob = new JSONObject();
                try {
                    jsonob.put("categoryid" , cursor.getString(cursor.getColumnIndex("categoryid")));
                    // Key spelling matters here: parseJson_sendMRP later reads "subcategoryid" and
                    // "itemmasterid" back from these objects to find the rows to mark. Column
                    // Subcategoryid therefore goes out under the lower-case key.
                    jsonob.put("subcategoryid" , cursor.getString(cursor.getColumnIndex("Subcategoryid")));
                    jsonob.put("categoryname" , cursor.getString(cursor.getColumnIndex("categoryname")));
                    jsonob.put("subcategoryname" , cursor.getString(cursor.getColumnIndex("subcategoryname")));
                    jsonob.put("itemmasterid" , cursor.getString(cursor.getColumnIndex("itemmasterid")));
                    jsonob.put("itemname" ,cursor.getString(cursor.getColumnIndex("itemname")) );
                    jsonob.put("ItemMRP" ,cursor.getString(cursor.getColumnIndex("ItemMRP")));
                    
                    jsonArray_merchantsb.put(jsonob);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        xml = jsonArray_merchantsb.toString();

        try {
             jsonObject_merchantsb = new JSONObject();
            jsonObject_merchantsb.put("HeaderData", "");
            jsonObject_merchantsb.put("ItemData", jsonArray_merchantsb);
            AnyMartData.JMain=jsonObject_merchantsb;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isInternetPresent) {
            // After the handshake both values are set, so SendMRPToServer starts from the else
            // branch.
            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                new GetSessionId().execute();
                while (true) {
                    if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                    } else {
                        new SendMRPToServer().execute();
                        break;
                    }
                }


            } else {
                new SendMRPToServer().execute();
            }
        }
    }

    /**
     * Marks uploaded the Item_mrp rows named in the array, matching each on its subcategoryid and
     * itemmasterid pair. SendMRPToServer passes the array it sent, not the server reply, so every
     * sent row is marked. An exception part-way leaves earlier rows marked and later ones 'N'.
     */
    protected void parseJson_sendMRP(String response) {
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsUploaded", "Y");
                db.update("Item_mrp", values, "Subcategoryid=? and itemmasterid=?", new String[]{
                        jsonArray.getJSONObject(i).getString("subcategoryid"), jsonArray.getJSONObject(i).getString("itemmasterid")});
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Copies XML data held in the xml field into Item_mrp. Each <Table> element updates the row
     * with the same Subcategoryid and itemmasterid, every column taking the text of the like-named
     * child tag, and IsUploaded is set to "Y" regardless of the XML.
     */
    public void ParseXML() {

        try {
            ContentValues values = new ContentValues();
            // get nodes in the xml
            NodeList nl = getnode(xml, "Table");
            SQLiteDatabase sql = dbHandler.getWritableDatabase();

            //get the columns of the table
            String selectQuery="SELECT * FROM " + "Item_mrp";
            // This cursor is used only for its column names, so each update covers every column of
            // Item_mrp.
            Cursor cursor=sql.rawQuery(selectQuery, null);

            // loop through xml nodes till the end
            String columnName;

            int col_idx;
            int i;
            String valueColumn="";
            String subcategoryId = null;
            String itemMasterId = null;
            // For example,
            // <Table><subcategoryid>3</subcategoryid><itemmasterid>9</itemmasterid>...</Table>
            // updates the row with Subcategoryid 3 and itemmasterid 9.
            for (i = 0; i < nl.getLength(); i++) {

                Element e = (Element) nl.item(i);
                for (col_idx = 0; col_idx < cursor.getColumnCount(); col_idx++)
                {
                    columnName = cursor.getColumnName(col_idx);
                    // Column Subcategoryid is looked up under the lower-case tag subcategoryid;
                    // every other column uses its own name as the tag.
                    if(columnName.equalsIgnoreCase("Subcategoryid"))
                    {
                        valueColumn = "subcategoryid";
                    } else
                    {
                        valueColumn = columnName;
                    }

                    // A missing tag gives "" from getElementValue, so that column is written as an
                    // empty string rather than left unchanged.
                    String value = getValue(e, valueColumn);
                        if(columnName.equalsIgnoreCase("itemmasterid"))
                        {
                            itemMasterId = value;
                        }
                    else
                        if(columnName.equalsIgnoreCase("Subcategoryid"))
                        {
                            subcategoryId = value;
                        }
                    else
                        if(columnName.equalsIgnoreCase("IsUploaded"))
                        {
                            value="Y";
                        }
                    // values is reused across elements, but every column is put again on each
                    // pass, so nothing carries over from the previous element.
                    values.put(columnName, value);
                }

                // update row..
                sql.update("Item_mrp" , values , "Subcategoryid=? and itemmasterid=?", new String[]{subcategoryId,itemMasterId});

            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, and only the first
     * match is used. When nothing matches, item(0) is null and getElementValue turns that into "".
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }
    /**
     * Returns the value of the first direct text child, or "" for a null node or a node with no
     * text child. A CDATA section is a separate DOM node type, so its content is not returned.
     */
    public final String getElementValue( Node elem ) {
        Node child;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                    if( child.getNodeType() == Node.TEXT_NODE  ){
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }
    /**
     * Parses the string as an XML document and returns every element named sNode in document
     * order. It returns null when the parser cannot be created or the text cannot be read or
     * parsed, and leaves entity references unexpanded.
     */
    public NodeList getnode(String xml, String sNode) {
        NodeList nl = null;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                .newInstance();
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = dBuilder.parse(is);

            nl = doc.getElementsByTagName(sNode);
            Log.e("get node", " nl: " + nl);
            Log.e("get node", " nl len: " + nl.getLength());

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

        return nl;
    }
    /**
     * Sends one rejected line as a GET to METHOD_REJECT_ORDER with the session values in the
     * query, using URLConnection directly instead of Utility. Only a "Session Expired" reply or an
     * IOException sets rejectSendFailed; any other reply counts as sent.
     */
    public void getRejectedOrder(String rejSoHeaderId, String rejSoDetailId)
    {
        String url=AnyMartData.MAIN_URL+ AnyMartKukadiAgencyData.METHOD_REJECT_ORDER+"?SOHeaderId="+rejSoHeaderId+"&sodetailid="+rejSoDetailId+"&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;
        try {
            URL urls = new URL(url);
            URLConnection urlConnection = urls.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "JSON");
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
            // This local buffer hides the field sb, which this method leaves untouched.
            StringBuffer sb = new StringBuffer();
            String line = null;
            StringBuilder buil = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            // Strips one leading and one trailing quote first, then all backslashes, the reverse
            // of the Utility-based tasks. For a quoted plain string the result is the same:
            // "Session Expired" becomes Session Expired.
            String resp = sb.toString().replaceAll("^\"|\"$", "");
            resp = resp.replaceAll("\\\\", "");
            System.out.println("responce from service -->>" + resp);
            Log.d("test", "resp :=" + resp);
            if (resp.equalsIgnoreCase("Session Expired")) rejectSendFailed = true;

        }
        catch (IOException e)
        {
            rejectSendFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Converts the stored order date from "MMM dd yyyy hh:mmaa" (12-hour with AM/PM) to
     * "MM-dd-yyyy HH:mm" (24-hour), both in the English locale, so a time of 02:30PM comes out as
     * 14:30.
     */
    public String getConfirmDate(String str) {
        Date dateselect = null;
        try {
            dateselect = new SimpleDateFormat(
                    "MMM dd yyyy hh:mmaa", Locale.ENGLISH)
                    .parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH))
                .format(dateselect);

    }

    /**
     * Sends one confirmation through Utility. The converted date gets ":00.000" appended for
     * seconds and milliseconds, so 14:30 goes out as 14:30:00.000. Only "Session Expired" or an
     * exception sets confirmSendFailed; any other reply counts as success.
     */
    public void setConfirmOrder(String SoHeaderId, String SOdate)
    {
        DatabaseHandler  dbHandler=new DatabaseHandler(this);
        try {
            String date=getConfirmDate(SOdate);
            String url=AnyMartData.MAIN_URL+ AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER+"?SOHeaderId="+SoHeaderId+"&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID+"&date="+date+":00.000";
            res = Utility.OpenconnectionOrferbilling(url, parent);
            int mStringSize = res.getBytes().length;
            // Applies the shared clean-up: backslashes are removed first, then one pair of outer
            // quotes. The later backslash pass on the result finds none left.
            res = res.replaceAll("\\\\", "");
            String response = res.toString().replaceAll("^\"|\"$", "");;

            Log.e("Response",response);
            String resp = response.replaceAll("\\\\", "");
            Log.e("Response",resp);
            if (resp.equalsIgnoreCase("Session Expired")) confirmSendFailed = true;


        }
        catch (Exception e)
        {
            confirmSendFailed = true;
            e.printStackTrace();
        }

     }

    /**
     * After a successful Item_mrp_Runi upload, stores each sent item through addMarchantPO with
     * IsUploaded "Y". It reads the array built by getAddMRP_runi, so pkpurchaseid and PurchaseUnit
     * carry the fixed "0" and " kg" set there. The Item_mrp_Runi rows themselves are not updated
     * here.
     */
    protected void parseJson_sendMRP_runi(String response) {
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantPOBean POBean = new MarchantPOBean();

                POBean.setItemId(jsonArray.getJSONObject(i).getString("Itemid"));
                POBean.setItemName(jsonArray.getJSONObject(i).getString("Itemname"));
                POBean.setPurchaseID(jsonArray.getJSONObject(i).getString("pkpurchaseid"));
                POBean.setMRP(jsonArray.getJSONObject(i).getString("NMrpV"));
                 POBean.setOldMRP(jsonArray.getJSONObject(i).getString("OMrpV"));
                POBean.setPOUnit(jsonArray.getJSONObject(i).getString("PurchaseUnit"));
                POBean.setPOMRP(jsonArray.getJSONObject(i).getString("PurchaseMRP"));
                POBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));
                POBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                POBean.setIsUploaded("Y");
                dbHandler.addMarchantPO(POBean);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Parses JSON, not XML, despite its name. deleteItemsMRP_Runi runs before the parse, so the
     * delete still takes effect when the reply is not a JSON array.
     */
    protected void ParseXML_runi(String response )
    {
        String selectQuery = "SELECT * FROM " + "Item_mrp_Runi";
        SQLiteDatabase sql = dbHandler.getWritableDatabase();
        Cursor cursor=sql.rawQuery(selectQuery, null);
        dbHandler.deleteItemsMRP_Runi();
        try {

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantPOBean POBean = new MarchantPOBean();

                POBean.setItemName(jsonArray.getJSONObject(i).getString("Itemname"));
                POBean.setItemId(jsonArray.getJSONObject(i).getString("Itemid"));

                POBean.setOldMRP(jsonArray.getJSONObject(i).getString("OMrpV"));
                POBean.setPOMRP(jsonArray.getJSONObject(i).getString("PurchaseMRP"));
                POBean.setMRP(jsonArray.getJSONObject(i).getString("NMrpV"));
                POBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));
                POBean.setPOUnit(jsonArray.getJSONObject(i).getString("PurchaseUnit"));
                POBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                POBean.setPurchaseID(jsonArray.getJSONObject(i).getString("pkpurchaseid"));
                dbHandler.addMarchantPO(POBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one confirmed order (statusAcknowledge) and, once sent, marks its rows uploaded. The row's values
     * are taken when the task is made, since the loop in confirmOrderData moves on before it runs.
     */
    class AsyncTaskConfirmOrder extends AsyncTask<String, Void, Void> {
        final String headerId = SoHeaderId, date = SOdate;
        boolean failed;

        @Override
        protected Void doInBackground(String... urls) {
            // The shared flag is cleared, setConfirmOrder may set it, and the result is copied
            // into this task's own failed field, so onPostExecute no longer depends on the shared
            // flag.
            confirmSendFailed = false;
            setConfirmOrder(headerId, date);
            failed = confirmSendFailed;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. The update matches on SoHeaderId alone, so every row of
            // that order in getbookedOrdVendor is marked 'Y', whatever its status.
            if (!failed)
            databaseHelper.getWritableDatabase().execSQL("UPDATE getbookedOrdVendor SET isUploaded='Y' WHERE SoHeaderId=?",
                    new String[]{headerId});
        }
    }

    /**
     * Sends one rejected order line (statusRejected) and, once sent, marks its order uploaded, with the row's
     * values taken when the task is made.
     */
    class AsyncTaskRejectedOrder extends AsyncTask<String, Void, Void> {
        final String headerId = rejSoHeaderId, detailId = rejSoDetailId;
        boolean failed;

        @Override
        protected Void doInBackground(String... urls) {
            // Uses the same clear, call and copy sequence as AsyncTaskConfirmOrder, with
            // rejectSendFailed.
            rejectSendFailed = false;
            getRejectedOrder(headerId, detailId);
            failed = rejectSendFailed;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Marks the whole order, not just detailId, so once one line of an order is sent,
            // later RejectedOrderData passes find none of that order's lines pending.
            if (!failed)
            databaseHelper.getWritableDatabase().execSQL("UPDATE getbookedOrdVendor SET isUploaded='Y' WHERE SoHeaderId=?",
                    new String[]{headerId});
        }
    }

    /**
     * First handshake step: asks sesActivate1 for a session id using AnyMartData.MOBILE and stores
     * the cleaned reply in AnyMartData.SESSION_ID.
     */
    class GetSessionId extends AsyncTask<Void, Void, Void> {
        String responseString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url= AnyMartData.MAIN_URL+"sesActivate1?Mobileno="+ AnyMartData.MOBILE+"&version=1";
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");;
            }
            catch (Exception e)
            {
                // The sentinel "error" comes only from an exception; onPostExecute treats any
                // other text as the session id.
                responseString="error";
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(responseString.equalsIgnoreCase("error"))
            {
                Toast.makeText(MarchantService.this,"Session Id receive error",Toast.LENGTH_SHORT).show();
            }else
            {
                AnyMartData.SESSION_ID=responseString;
                // GetHandle is an inner class of this task, so it is created through this
                // instance.
                new GetHandle().execute();

            }
        }

        /**
         * Third handshake step: activates the session with SessionId and Handle, a fixed
         * strSessionTime of 15, and an Instance value of a single space.
         */
        class GetSessionFinalService extends AsyncTask<Void, Void, Void> {
            String responseString = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String url= AnyMartData.MAIN_URL+"SesActivate3?SessionId="+ AnyMartData.SESSION_ID+"&Handle="+ AnyMartData.HANDLE+"&strSessionTime="+15+"&Instance= ";
                try {
                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    int mStringSize = res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");;

                    Log.e("Response", responseString);
                    Log.e("Response",responseString);
                }
                catch (Exception e)
                {
                    responseString="error";
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(responseString.equalsIgnoreCase("error"))
                {
                    Toast.makeText(MarchantService.this,"Server Error..",Toast.LENGTH_SHORT).show();
                }else
                {
                    // On success it queues the uploads in order: confirmed orders, rejected lines,
                    // trade and volume discounts, Item_mrp, bills, Item_mrp_Runi, then the
                    // GetMRPFromServer download. Each method only starts tasks and returns, so
                    // this order fixes queuing, not completion.
                    confirmOrderData();
                    RejectedOrderData();
                    getTradeDiscount();
                    getVolumeDiscount();
                    // getAddMRP declares JSONException, which is why it is wrapped here.
                    try {
                        getAddMRP();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SendBillDetails();
                    getAddMRP_runi();
                    new GetMRPFromServer().execute();


                }
            }

        }

        /**
         * Second handshake step: asks SesActivate2 for a handle for the stored SESSION_ID.
         */
        class GetHandle extends AsyncTask<Void, Void, Void> {
            String responseString = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String url= AnyMartData.MAIN_URL+"SesActivate2?Mobileno="+ AnyMartData.MOBILE+"&SessionId="+ AnyMartData.SESSION_ID;
                try {
                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    int mStringSize = res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");;
                }
                catch (Exception e)
                {
                    responseString="error";
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(responseString.equalsIgnoreCase("error"))
                {
                    Toast.makeText(MarchantService.this,"Handler receive error",Toast.LENGTH_SHORT).show();
                }else
                {
                    // Keeps only the digits of the reply, so "Handle: 4711" becomes "4711". A
                    // reply with no digits stores an empty string, which the null checks elsewhere
                    // treat as set.
                    AnyMartData.HANDLE= responseString.replaceAll("[^0-9]","");
                    // Started from here so that both SESSION_ID and HANDLE exist before the
                    // activation call reads them.
                    new GetSessionFinalService().execute();

                }
            }


        }




    }
    /**
     * Sends one saved bill to OrderBookRuni, with xml1 and xml2 placed in the query as they were
     * stored.
     */
    class PlaceOrder extends AsyncTask<String, Void, String>
    {
        String responseString = null;
        String resp_placeOrder = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            String url= AnyMartData.MAIN_URL+"OrderBookRuni?handler="+ AnyMartData.HANDLE+"&sessionid="+ AnyMartData.SESSION_ID+"&xml1="+arg[0]+"&xml2="+arg[1];
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");;

                Log.e("Response",responseString);
                resp_placeOrder = responseString.replaceAll("\\\\", "");
                Log.e("Response",resp_placeOrder);
            }
            catch (Exception e)
            {
                resp_placeOrder="error";
                e.printStackTrace();
            }
            // The returned text reaches onPostExecute as s; it is the same value held in
            // resp_placeOrder.
            return resp_placeOrder;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // A "Session Expired" reply restarts the full handshake, whose last step calls
            // SendBillDetails again, so the still-pending bill is retried there.
            if(resp_placeOrder.equalsIgnoreCase("Session Expired"))
            {
                if(NetworkUtils.isNetworkAvailable(MarchantService.this))
                {
                    new GetSessionId().execute();
                }

            }
            else if(resp_placeOrder.equalsIgnoreCase("error"))
            {

                Toast.makeText(MarchantService.this,"Internet connection is slow.",Toast.LENGTH_LONG).show();


            } else
            {

                Toast.makeText(MarchantService.this,"Order Placed Successfully",Toast.LENGTH_LONG).show();
                // The reply is split on commas and its second field is used as the Pid of the row
                // to mark "Yes". For example, a reply "OK,42" marks row Pid 42.
                String [] parts=s.split(",");
                SQLiteDatabase db = new DatabaseHandler(MarchantService.this).getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("isUploaded", "Yes");

                // updating row
                db.update("BILL_DETAILS_CB", values, "Pid=?", new String[]{parts[1]});
            }


        }
    }

    /**
     * Uploads jsonObject_merchantsb_runi, URL-encoded by the one-argument URLEncoder.encode, which
     * uses the platform default charset. vendorid comes from the second argument.
     */
    class SendMRPToServer_runi extends AsyncTask<String, Void, String> {
        String responseString = null;
        String resp_SendMRPToServer_runi = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url= AnyMartData.MAIN_URL+"InsertMRPForItemsRuni?sessionid="+ AnyMartData.SESSION_ID+"&handler="+ AnyMartData.HANDLE+"&xml="+ URLEncoder.encode(jsonObject_merchantsb_runi.toString())+"&vendorid="+arg0[1];
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response",responseString);
                resp_SendMRPToServer_runi = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_SendMRPToServer_runi);
            }
            catch (Exception e)
            {
                resp_SendMRPToServer_runi="error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the reply "Inserted Items", in any letter case, counts as success. Every other
            // reply, including "Session Expired", shows the error toast.
            if(resp_SendMRPToServer_runi.equalsIgnoreCase("Inserted Items")){
                Toast.makeText(getApplicationContext(), "Added successfully..", Toast.LENGTH_LONG).show();
                json = jsonArray_merchantsb_runi.toString();
                parseJson_sendMRP_runi(json);

            }else{
                Toast.makeText(getApplicationContext(),"Error has occured..",Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Downloads the vendor's current MRP list from getitemRPRuni for userid and rebuilds local MRP
     * and product data from it. GetSessionFinalService queues it after SendMRPToServer_runi.
     */
    class GetMRPFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMRPFromServer = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            String url= AnyMartData.MAIN_URL+"getitemRPRuni?handler="+ AnyMartData.HANDLE+"&sessionid="+ AnyMartData.SESSION_ID+"&vendorid="+userid;
            try {
                res= Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response",responseString);
                resp_GetMRPFromServer = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetMRPFromServer);
            }
            catch (Exception e)
            {
                resp_GetMRPFromServer="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On "Session Expired", StartSession runs and this download is retried from its
            // success callback; its failure callback does nothing.
            if(resp_GetMRPFromServer.equalsIgnoreCase("Session Expired"))
            {
                if(cd.isConnectingToInternet())
                {
                    new StartSession(MarchantService.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMRPFromServer().execute();

                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });

                }
            }
            else  if(!resp_GetMRPFromServer.equalsIgnoreCase("error")){
            json = resp_GetMRPFromServer;
            // The delete runs before parseMRPJson, so it still takes effect when the reply cannot
            // be parsed.
            dbHandler.deleteItemsMRP_Runi();
            parseMRPJson(json);
        }
        }
    }


    /**
     * Downloads purchase entries for userid from getPurchaseRuni. Unless the reply is "error", it
     * calls deletePO and stores the entries via parsePOJson; "Session Expired" retries after
     * StartSession.
     */
    class GetMarchantPOFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMrchntPO = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            String url= AnyMartData.MAIN_URL+"getPurchaseRuni?handler="+ AnyMartData.HANDLE+"&sessionid="+ AnyMartData.SESSION_ID+"&vendorid="+userid;
            try {
                res= Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response",responseString);
                resp_GetMrchntPO = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetMrchntPO);
            }
            catch (Exception e)
            {
                resp_GetMrchntPO="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(resp_GetMrchntPO.equalsIgnoreCase("Session Expired"))
            {
                if(cd.isConnectingToInternet())
                {
                    new StartSession(MarchantService.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMarchantPOFromServer().execute();

                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });

                }
            }
            else  if(!resp_GetMrchntPO.equalsIgnoreCase("error")){
            json = resp_GetMrchntPO;
            dbHandler.deletePO();
            parsePOJson(json);
        }
        }
    }


    /**
     * Downloads the item list for userid. Its reply goes through Utilities.decodeReply instead of
     * the quote and backslash stripping the other tasks use.
     */
    class GetProductList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetProductList = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            String url= AnyMartData.MAIN_URL+"getItemsForVendor?vendorid="+userid+"&handler="+ AnyMartData.HANDLE+"&sessionid="+ AnyMartData.SESSION_ID;
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                responseString = res.toString();
                Log.e("Response",responseString);
                resp_GetProductList = Utilities.decodeReply(responseString);
                Log.e("Response", resp_GetProductList);
            }
            catch (Exception e)
            {
                resp_GetProductList="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(resp_GetProductList.equalsIgnoreCase("Session Expired"))
            {
                if(cd.isConnectingToInternet())
                {
                    new StartSession(MarchantService.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetProductList().execute();

                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });

                }
            }
            else  if(!resp_GetProductList.equalsIgnoreCase("error")){
            json = resp_GetProductList;
            dbHandler.deleteMarchantItems();
            parseJson(json);
        }


        }
    }
    /**
     * Parsing the JSON response
     * */
    protected void parseJson(String response) {
        // deleteMarchantItems runs before the parse, so it takes effect even when the reply is not
        // a JSON array.
        dbHandler.deleteMarchantItems();
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Each element must carry all eight keys. getString throws on a missing one, and the
            // catch ends the loop with the items stored so far kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantItemBean ItemBean = new MarchantItemBean();
                ItemBean.setItemname(jsonArray.getJSONObject(i).getString("itemname"));
                ItemBean.setCategoryname(jsonArray.getJSONObject(i).getString("categoryname"));
                ItemBean.setSubcategoryname(jsonArray.getJSONObject(i).getString("subcategoryname"));
                ItemBean.setFKCategoryId(jsonArray.getJSONObject(i).getString("FKCategoryId"));
                ItemBean.setFKsubcategoryid(jsonArray.getJSONObject(i).getString("FKsubcategoryid"));
                ItemBean.setFKitemmasterid(jsonArray.getJSONObject(i).getString("FKitemmasterid"));
                ItemBean.setPKVendoritemRelation(jsonArray.getJSONObject(i).getString("PKVendoritemRelation"));
                ItemBean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));
                dbHandler.addMarchantItem(ItemBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parsing the JSON response
     * */
    protected void parsePOJson(String response) {
        // The keys read here (ItemId, Item_Name, purchaseID, Unit) differ in case and spelling
        // from the Item_mrp_Runi replies. A missing key ends the loop, and earlier elements stay
        // stored.
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantPOBean POBean = new MarchantPOBean();

                POBean.setAmt(jsonArray.getJSONObject(i).getString("Amt"));
                POBean.setItemId(jsonArray.getJSONObject(i).getString("ItemId"));
                POBean.setItemName(jsonArray.getJSONObject(i).getString("Item_Name"));
                POBean.setMRP(jsonArray.getJSONObject(i).getString("MRP"));
                POBean.setPurchaseID(jsonArray.getJSONObject(i).getString("purchaseID"));
                POBean.setShopName(jsonArray.getJSONObject(i).getString("ShopName"));
                POBean.setQty(jsonArray.getJSONObject(i).getString("Qty"));
                POBean.setPOUnit(jsonArray.getJSONObject(i).getString("Unit"));
                POBean.setTotAmt(jsonArray.getJSONObject(i).getString("TotAmt"));
                POBean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));

                dbHandler.addMarchantPO(POBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parsing the JSON response
     * */
    protected void parseMRPJson(String response) {
        // For each element, records it in Item_mrp_Runi as uploaded, then updates the Product_CB
        // row with the same id or adds a new item when there is none. For example, Itemid "5" with
        // NMrpV "40" either sets price 40 on Product_id 5 or adds item 5 priced 40.
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        try {

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantPOBean POBean = new MarchantPOBean();

                POBean.setItemId(jsonArray.getJSONObject(i).getString("Itemid"));
                POBean.setItemName(jsonArray.getJSONObject(i).getString("Itemname"));
                POBean.setMRP(jsonArray.getJSONObject(i).getString("NMrpV"));
                POBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));
                POBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                POBean.setPOMRP(jsonArray.getJSONObject(i).getString("PurchaseMRP"));
                POBean.setPOUnit(jsonArray.getJSONObject(i).getString("PurchaseUnit"));
                POBean.setOldMRP(jsonArray.getJSONObject(i).getString("OMrpV"));
                POBean.setPurchaseID(jsonArray.getJSONObject(i).getString("pkpurchaseid"));
                POBean.setIsUploaded("Y");

                dbHandler.addItemMRP_Runi(POBean);
                // A count above zero for the element's Itemid selects the update path; zero
                // selects the insert.
                boolean productExists=dbHandler.getProductCount(jsonArray.getJSONObject(i).getString("Itemid"))>0;

                if(productExists)
                {
                    ContentValues values = new ContentValues();
                    values.put("price", jsonArray.getJSONObject(i).getString("NMrpV"));
                    values.put("Product_name", jsonArray.getJSONObject(i).getString("Itemname"));
                    values.put("qnty", jsonArray.getJSONObject(i).getString("QtyV"));
                    // Only price, name, quantity and unit are overwritten; other Product_CB
                    // columns keep their values.
                    values.put("unit", jsonArray.getJSONObject(i).getString("UnitV"));

                    // updating row
                    db.update("Product_CB", values, "Product_id=?", new String[]{jsonArray.getJSONObject(i).getString("Itemid")});
                }else
                {
                    MarchantItemBean ItemBean = new MarchantItemBean();

                    ItemBean.setPrice(jsonArray.getJSONObject(i).getString("NMrpV"));
                    ItemBean.setItemname(jsonArray.getJSONObject(i).getString("Itemname"));
                    ItemBean.setFKitemmasterid(jsonArray.getJSONObject(i).getString("Itemid"));
                    ItemBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                    ItemBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));

                    dbHandler.addMarchantItemCB(ItemBean);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Async task class to get json by making HTTP call
    class SendMRPToServer extends AsyncTask<Void, Void, Void> {
        String responseString = "";
        String resp_sendMRP = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Sends jsonObject_merchantsb as getAddMRP built it, URL-encoded, with vendorid taken
            // from the userid read at start.
            String url= AnyMartData.MAIN_URL+"InsertMRPForItems?sessionid="+ AnyMartData.SESSION_ID+"&handler="+ AnyMartData.HANDLE+"&xml="+ URLEncoder.encode(jsonObject_merchantsb.toString())+"&vendorid="+userid;
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response",responseString);
                resp_sendMRP = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_sendMRP);

            }
            catch (Exception e)
            {
                resp_sendMRP="error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On "Inserted Items" (any letter case), the array that was sent is reread to mark its
            // rows; the server reply body is not parsed.
            if(resp_sendMRP.equalsIgnoreCase("Inserted Items")){
                Toast.makeText(getApplicationContext(), "Added successfully..", Toast.LENGTH_LONG).show();
                SQLiteDatabase db = dbHandler.getWritableDatabase();
                json = jsonArray_merchantsb.toString();
                parseJson_sendMRP(json);

            }else{
                Toast.makeText(getApplicationContext(),"Error has occured..",Toast.LENGTH_LONG).show();
            }


        }

    }
    class VolumeDiscount extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_voldisc = null;
        ProgressDialog progressDialog;
        // the row's values, taken when the task is made: the loop in getVolumeDiscount moves on first
        final String[] row = {netRate, freeitemid, freeitem_qnty, item_qnty, fromdate, toDate, discP, Minvalue, discA};

        @Override
        protected Void doInBackground(Void... arg0) {
            String netRate = row[0], freeitemid = row[1], freeitem_qnty = row[2], item_qnty = row[3], fromdate = row[4], toDate = row[5],
                    discP = row[6], Minvalue = row[7], discA = row[8];

            // Only NetRate, Freeitemid, Freeitemqty, Minqty, ValidFrom, Validto, Discratepercent,
            // Minvalue and disrateMRP carry values, appended as stored; every other parameter goes
            // out empty.
            String url=AnyMartData.MAIN_URL+"insertVolumeDiscount?handler="+ AnyMartData.HANDLE+"&sessionid="+ AnyMartData.SESSION_ID+"&FKVendorProductmasterId=&FKVendorId="+userid+"&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate="+netRate+"&CouponId=&Freeitemid="+freeitemid+"&Freeitemqty="+freeitem_qnty+"&Minqty="+item_qnty+"&ValidFrom="+fromdate+"&Validto="+toDate+"&Discratepercent="+discP+"&DiscrateMRP=&Minvalue="+Minvalue+"&discratepercent=&disrateMRP="+discA+"&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                res= Utility.OpenconnectionOrferbilling(url, parent);
                int mStringSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response",responseString);
                resp_voldisc = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_voldisc);
            }
            catch (Exception e)
            {
                resp_voldisc="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // sent: the row is not sent again
            if (!resp_voldisc.equalsIgnoreCase("error") && !resp_voldisc.equalsIgnoreCase("Session Expired")) {
                // IS treats NULL as equal to NULL in SQLite, so rows with null columns still
                // match. The nine row values line up with the nine placeholders in order. Any
                // reply other than "error" or "Session Expired" counts as sent, and one success
                // marks every identical pending row.
                dbHandler.getWritableDatabase().execSQL("UPDATE Volume_discount SET IsUploaded='Y' WHERE NetRate IS ? AND Freeitemid IS ?"
                        + " AND Freeitemqty IS ? AND Minqty IS ? AND ValidFrom IS ? AND Validto IS ? AND Discratepercent IS ?"
                        + " AND Minvalue IS ? AND disrateMRP IS ?", row);
            }
        }
    }
class TradeDiscount extends AsyncTask<Void, Void, Void>
{
    String responseString = null;
    String resp_tradeDisc = null;
    ProgressDialog progressDialog;
    // the row's values, taken when the task is made: the loop in getTradeDiscount moves on first
    final String[] row = {itemcode, item_name, item_mrp, netRate, freeitemid, freeitem_qnty, item_qnty, fromdate, toDate, discP, discA};

    @Override
    protected Void doInBackground(Void... arg0) {
        String itemcode = row[0], item_name = row[1], item_mrp = row[2], netRate = row[3], freeitemid = row[4], freeitem_qnty = row[5],
                item_qnty = row[6], fromdate = row[7], toDate = row[8], discP = row[9], discA = row[10];

        // Only the item name is URL-encoded, and String.valueOf turns a null name into the text
        // "null". DisRate, CouponId and Minvalue are sent as 0.
        String url = AnyMartData.MAIN_URL + "insertTradeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + userid + "&FKVendorItemMasterId=" + itemcode + "&VendorItemname=" + URLEncoder.encode(String.valueOf(item_name)) + "&TypeFixedPercent=&MRP=" + item_mrp + "&DisRate=0&NetRate=" + netRate + "&CouponId=0&Freeitemid=" + freeitemid + "&Freeitemqty=" + freeitem_qnty + "&Minqty=" + item_qnty + "&ValidFrom=" + fromdate + "&Validto=" + toDate + "&Discratepercent=" + discP + "&DiscrateMRP=" + discA + "&Minvalue=0";
        try {
            res = Utility.OpenconnectionOrferbilling(url, parent);
            int mStringSize = res.getBytes().length;
            res = res.replaceAll("\\\\", "");
            responseString = res.toString().replaceAll("^\"|\"$", "");
            Log.e("Response", responseString);
            resp_tradeDisc = responseString.replaceAll("\\\\", "");
            Log.e("Response", resp_tradeDisc);
        } catch (Exception e) {
            resp_tradeDisc = "error";
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // sent: the row is not sent again
        if (!resp_tradeDisc.equalsIgnoreCase("error") && !resp_tradeDisc.equalsIgnoreCase("Session Expired")) {
            // Matches on item id, validity dates and Minqty only (row[0], row[7], row[8], row[6]),
            // using IS so nulls match. Any other pending row sharing those four values is marked
            // as well.
            dbHandler.getWritableDatabase().execSQL("UPDATE Trade_discount SET IsUploaded='Y' WHERE FKVendorItemMasterId IS ?"
                    + " AND validfrom IS ? AND validto IS ? AND Minqty IS ?", new Object[]{row[0], row[7], row[8], row[6]});
        }
    }
}


}
