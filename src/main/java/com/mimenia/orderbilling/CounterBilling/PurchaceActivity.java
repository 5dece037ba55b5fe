package com.mimenia.orderbilling.CounterBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Purchase" (vendor drawer): the vendor's purchases, and the entry of a new one.
 * The list is getPurchaseRuni (kept in the local purchase table with deletePO / addMarchantPO, as
 * the vendor sync does). A purchase is entered as item (picked with AddDiscountAgainstItems, as the
 * discount screens pick theirs), quantity, unit and purchase rate, and is sent with
 * InsertMRPForItemsRuni, the item-rate upload whose rows carry the purchase fields (PurchaseQty,
 * PurchaseUnit, PurchaseMRP); the item's current rate from Item_mrp_Runi goes with it unchanged.
 * "Inserted Items" means it was stored, and the list is read again.
 */
public class PurchaceActivity extends AppCompatActivity {

    private static final int REQUEST_ITEM = 1;

    private Context parent;
    SharedPreferences sharedpreferences;
    String userid;
    Connectiondetector cd;
    DatabaseHandler dbHandler;
    ProgressHUD progress;
    private String json;

    EditText edtItem, edtQty, edtRate;
    Spinner spinnerUnit;
    TextView txtAmount, txtNoData;
    Button btnSave;
    ListView listViewPurchase;

    String itemid, itemname;
    ArrayList<MarchantPOBean> purchaseList;
    JSONObject jsonmain_purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchace_cb);

        getSupportActionBar().setTitle("Purchase");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        parent = this;
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        cd = new Connectiondetector(this);
        dbHandler = new DatabaseHandler(this);
        purchaseList = new ArrayList<>();

        edtItem = (EditText) findViewById(R.id.edt_purchase_item);
        edtQty = (EditText) findViewById(R.id.edt_purchase_qty);
        edtRate = (EditText) findViewById(R.id.edt_purchase_rate);
        spinnerUnit = (Spinner) findViewById(R.id.spinner_purchase_unit);
        txtAmount = (TextView) findViewById(R.id.txt_purchase_amount);
        txtNoData = (TextView) findViewById(R.id.txt_purchase_nodata);
        btnSave = (Button) findViewById(R.id.btn_purchase_save);
        listViewPurchase = (ListView) findViewById(R.id.list_purchase);

        setListeners();
        getDataFromServer();
    }

    private void setListeners() {

        // The item is picked from the vendor's item list, which returns itemid and itemname
        edtItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, AddDiscountAgainstItems.class);
                intent.putExtra("ItemList", "False");
                startActivityForResult(intent, REQUEST_ITEM);
            }
        });

        // Amount = quantity x rate, shown as either is typed
        TextWatcher amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtAmount.setText("Amount : " + getAmount());
            }
        };
        edtQty.addTextChangedListener(amountWatcher);
        edtRate.addTextChangedListener(amountWatcher);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemid == null || edtQty.getText().toString().trim().equalsIgnoreCase("")
                        || spinnerUnit.getSelectedItem().toString().equalsIgnoreCase("Select unit")
                        || edtRate.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(parent, "Fill all data", Toast.LENGTH_LONG).show();
                } else {
                    createPurchaseJson();
                    if (cd.isConnectingToInternet()) {
                        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                            new SendPurchase().execute();
                        } else {
                            new StartSession(PurchaceActivity.this, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    new SendPurchase().execute();
                                }

                                @Override
                                public void callfailMethod(String msg) {
                                }
                            });
                        }
                    } else {
                        Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private float getAmount() {
        try {
            return Float.parseFloat(edtQty.getText().toString().trim()) * Float.parseFloat(edtRate.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * {"HeaderData":"","ItemData":[{Itemname, Itemid, PurchaseQty, PurchaseUnit, PurchaseMRP,
     * OMrpV, NMrpV, QtyV, UnitV, pkpurchaseid:"0"}]}: the row AddMRPMainActivity sends,
     * with the purchase fields filled and the item's rate as it stands in Item_mrp_Runi.
     */
    private void createPurchaseJson() {
        String mrp = "", qtyV = "", unitV = "";
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // The item's rate now: the new MRP where the sync stored one, else the old one
        Cursor cur = db.rawQuery("SELECT CASE WHEN NMrpV IS NULL OR NMrpV = '' THEN OMrpV ELSE NMrpV END AS NMrpV, QtyV, UnitV"
                + " FROM Item_mrp_Runi WHERE Itemid=?", new String[]{itemid});
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            mrp = cur.getString(cur.getColumnIndex("NMrpV"));
            qtyV = cur.getString(cur.getColumnIndex("QtyV"));
            unitV = cur.getString(cur.getColumnIndex("UnitV"));
        }
        cur.close();

        try {
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("Itemname", itemname);
            jsonItem.put("Itemid", itemid);
            jsonItem.put("PurchaseQty", edtQty.getText().toString().trim());
            jsonItem.put("PurchaseUnit", spinnerUnit.getSelectedItem().toString());
            jsonItem.put("PurchaseMRP", edtRate.getText().toString().trim());
            jsonItem.put("OMrpV", mrp);
            jsonItem.put("NMrpV", mrp);
            jsonItem.put("QtyV", qtyV);
            jsonItem.put("UnitV", unitV);
            jsonItem.put("pkpurchaseid", "0");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonItem);

            jsonmain_purchase = new JSONObject();
            jsonmain_purchase.put("HeaderData", "");
            jsonmain_purchase.put("ItemData", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getDataFromServer() {
        if (cd.isConnectingToInternet()) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetPurchaseList().execute();
            } else {
                new StartSession(PurchaceActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetPurchaseList().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                    }
                });
            }
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ITEM && resultCode == Activity.RESULT_OK) {
            itemid = data.getStringExtra("itemid");
            itemname = data.getStringExtra("itemname");
            edtItem.setText(itemname);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void clearForm() {
        itemid = null;
        itemname = null;
        edtItem.setText("");
        edtQty.setText("");
        edtRate.setText("");
        spinnerUnit.setSelection(0);
    }

    protected void parsePOJson(String json) {
        purchaseList.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantPOBean pOBean = new MarchantPOBean();
                pOBean.setAmt(jsonArray.getJSONObject(i).getString("Amt"));
                pOBean.setItemId(jsonArray.getJSONObject(i).getString("ItemId"));
                pOBean.setItemName(jsonArray.getJSONObject(i).getString("ItemName"));
                pOBean.setMRP(jsonArray.getJSONObject(i).getString("MRP"));
                pOBean.setPurchaseID(jsonArray.getJSONObject(i).getString("purchaseID"));
                pOBean.setShopName(jsonArray.getJSONObject(i).getString("ShopName"));
                pOBean.setQty(jsonArray.getJSONObject(i).getString("Qty"));
                pOBean.setPOUnit(jsonArray.getJSONObject(i).getString("Unit"));
                pOBean.setTotAmt(jsonArray.getJSONObject(i).getString("TotAmt"));
                pOBean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));

                dbHandler.addMarchantPO(pOBean);
                purchaseList.add(pOBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listViewPurchase.setAdapter(new PurchaseAdapter(purchaseList));
        txtNoData.setVisibility(purchaseList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    class GetPurchaseList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMrchntPO = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(PurchaceActivity.this, "Loading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = AnyMartData.MAIN_URL + "getPurchaseRuni?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vendorid=" + userid;
            try {
                String res = Utility.OpenconnectionOrferbilling(url, parent);
                res = res.replaceAll("\\\\", "");
                responseString = res.replaceAll("^\"|\"$", "");
                resp_GetMrchntPO = responseString.replaceAll("\\\\", "");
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
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (resp_GetMrchntPO.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(PurchaceActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetPurchaseList().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {
                        }
                    });
                }
            } else if (resp_GetMrchntPO.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                json = resp_GetMrchntPO;
                dbHandler.deletePO();
                parsePOJson(json);
            }
        }
    }

    class SendPurchase extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_SendPurchase = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(PurchaceActivity.this, "Uploading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = AnyMartData.MAIN_URL + "InsertMRPForItemsRuni?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE
                        + "&xml=" + URLEncoder.encode(jsonmain_purchase.toString(), "UTF-8") + "&vendorid=" + userid;
                String res = Utility.OpenconnectionOrferbilling(url, parent);
                res = res.replaceAll("\\\\", "");
                responseString = res.replaceAll("^\"|\"$", "");
                resp_SendPurchase = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_SendPurchase);
            } catch (Exception e) {
                resp_SendPurchase = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (resp_SendPurchase.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(PurchaceActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new SendPurchase().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {
                        }
                    });
                }
            } else if (resp_SendPurchase.equalsIgnoreCase("Inserted Items")) {
                Toast.makeText(parent, "Purchase added successfully..", Toast.LENGTH_LONG).show();
                clearForm();
                new GetPurchaseList().execute();
            } else {
                Toast.makeText(parent, "Error has occured..", Toast.LENGTH_LONG).show();
            }
        }
    }

    class PurchaseAdapter extends BaseAdapter {

        ArrayList<MarchantPOBean> arrayList;
        LayoutInflater mInflater;

        PurchaseAdapter(ArrayList<MarchantPOBean> arrayList) {
            this.arrayList = arrayList;
            mInflater = LayoutInflater.from(parent);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_purchace_cb, viewGroup, false);
            }
            MarchantPOBean bean = arrayList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_po_itemname)).setText(bean.getItemName());
            ((TextView) convertView.findViewById(R.id.txt_po_shopname)).setText(bean.getShopName());
            ((TextView) convertView.findViewById(R.id.txt_po_qty)).setText("Qty : " + bean.getQty() + " " + bean.getPOUnit());
            ((TextView) convertView.findViewById(R.id.txt_po_rate)).setText("Rate : " + bean.getMRP());
            ((TextView) convertView.findViewById(R.id.txt_po_amount)).setText("Amount : " + bean.getAmt());
            return convertView;
        }
    }
}
