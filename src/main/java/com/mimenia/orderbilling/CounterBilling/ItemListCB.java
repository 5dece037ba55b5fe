/*
 * Runs a counter-billing screen for one customer, whose name and mobile number arrive as intent
 * extras and key every local SQLite query here. The item list is rebuilt from the cart table
 * Cart_Item_CB as one read-only row per saved item plus a blank entry row. The entry row's
 * product, quantity, unit, amount and discount listeners work out a line amount, and its add
 * button stores that line and rebuilds the list. The total, discount, received and remaining
 * fields feed validate, and each save path then writes one BILL_CB row per cart item, queues
 * header and detail XML in BILL_DETAILS_CB and starts MarchantService. The print path connects a
 * Bluetooth printer through BluetoothService, whose state reaches deviceConnected only through
 * mHandler, and sends a fixed-width receipt built from unprinted BILL_CB rows; the widget fields,
 * cart list and running amt are shared by all of these steps and are refilled on every rebuild.
 */
package com.mimenia.orderbilling.CounterBilling;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.MarchantService;
import com.mimenia.orderbilling.utils.Utilities;
import com.zj.btsdk.BluetoothService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Expects the extras "CustomerName" and "CustomerMobno" in its starting intent. Cart reads, bill
 * rows, the receipt text and the XML header all use those two values, and a missing extra is used
 * as null in the queries.
 */
public class ItemListCB extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult when the device list is opened.
     * onActivityResult matches it to read the chosen printer address.
     */
    private static final int REQUEST_CONNECT_DEVICE = 12;
    /**
     * Request code for the system prompt that turns Bluetooth on, which onStart sends.
     * onActivityResult matches it to show a toast on success.
     */
    private static final int REQUEST_ENABLE_BT = 11;
    private CoordinatorLayout coordinatorLayout;
    DatabaseHandler databaseHandler;
    TextView txtTotal;
    CustomAutoCompleteView myAutoComplete;
    ArrayAdapter<AllCatSubcatItems> myAdapter;
    private AllCatSubcatItems bean;
    private String json;
    private StringBuilder sb;
    /**
     * Receipt text for sharing. wapp fills it and the share button sends it.
     */
    String txtBill = null;
    MyCartBean myCartBean;
    /**
     * Header and detail XML of the last saved bill. createXml sets both and stores them as one
     * BILL_DETAILS_CB row.
     */
    public String xml1, xml2;
    /**
     * Cart lines for this customer in query order, so index i is the item shown in row i. Created
     * in initialize and cleared and refilled by getDataFromDataBase on every filled row of a
     * rebuild.
     */
    ArrayList<MyCartBean> myCartBeanArrayList;
    public static ArrayList<AllCatSubcatItems> arrayList;
    Connectiondetector cd;
    String userId;
    private LinearLayout containerLayout_one;
    private GridView listview;
    boolean isInternetPresent;
    String custMob;
    String custName;
    EditText edttxtTotalDiscount, edttxtReceived, edttxtRemaining;
    TextView txtFinalTotal, custMobno, custname;
    SharedPreferences sharedpreferences;
    Button SaveAndPrint, savebill;
    MenuItem refresh;
    SharedPreferences sharedpreferencesUserId;
    EditText edRate, edAmt, edQnty, edDiscount;
    ImageButton btn_ok, btn_cancel, whatsapp;
    Spinner spinnerunit;
    public String restoredText;
    public String p_id;
    /**
     * Set from the "Mobileno" login preference when one is stored. The same value is copied to
     * AnyMartData.MOBILE.
     */
    public static String Mobilenumber;
    String Subcatid;

    /**
     * Running sum of the cart's Amount values. getDataFromDataBase resets and refills it, the add
     * button sums it again, and the bill discount watcher subtracts from it.
     */
    float amt = 0;
    /**
     * Total after the bill discount. The received watcher reparses it from txtFinalTotal instead
     * of trusting this field.
     */
    float FinalTotal = 0;
    float dis_amt = 0, remaining = 0;

    Dialog dialog;
    private boolean doubleBackToExitPressedOnce;
    MenuItem m;

    // Member object for the services

    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    /**
     * Written only by mHandler: true after a STATE_CONNECTED message, false after a lost or failed
     * connection. The save-and-print dialog reads it to pick its text and its branch.
     */
    private boolean deviceConnected = false;
    /**
     * Set by the unit spinner listener when it writes the line amount. This stops the amount
     * watcher from turning that value back into a quantity.
     */
    boolean flag_selection = false;
    /**
     * Set once the user has typed an amount. After that the spinner listener stops overwriting the
     * amount. All three flags are cleared when a product is picked.
     */
    boolean flag_Amount = false;
    /**
     * Set after the amount watcher has written a quantity it derived from the amount. While it is
     * set, the quantity watcher does not recompute the amount.
     */
    boolean flag_Qnty = false;
    /**
     * Price of the product picked last, read from Product_CB. The amount watcher divides by it, so
     * it must be a number before an amount is typed.
     */
    String mrp = "";
    /**
     * Base unit of the picked product ("kg", "gm" or "item"). Every amount formula branches on it
     * first.
     */
    String unit = "";
    /**
     * Set to this activity in initialize. Dialogs, the layout inflater, toasts and each new
     * DatabaseHandler use it.
     */
    private Context parent;
    /**
     * Pack quantity of the picked product from Product_CB. The formulas that convert between kg
     * and gm use it as a scale factor.
     */
    float qnty = 0;
    /**
     * Line amount worked out in the update-quantity dialog and written to Cart_Item_CB.Amount.
     */
    float subtotal_dialog = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_cb);

        getSupportActionBar().setTitle("Counter Billing");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run first: it binds the widgets, sets parent, creates the cart list and creates
        // mService. addView and the listeners below need all of these.
        initialize();
        sb = new StringBuilder();
        cd = new Connectiondetector(this);
        // Connectivity is sampled only once, at creation.
        isInternetPresent = cd.isConnectingToInternet();

        databaseHandler = new DatabaseHandler(ItemListCB.this);

        // Both preference fields read the same "LoginPrefs" file. userid later becomes the
        // vendorid element of the bill XML.
        sharedpreferencesUserId = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("userid", null);
        restoredText = sharedpreferences.getString("Mobileno", null);
        Intent intent = getIntent();
        custName = intent.getStringExtra("CustomerName");
        custMob = intent.getStringExtra("CustomerMobno");
        custname.setText(custName);
        custMobno.setText(custMob);


        // The static number and AnyMartData.MOBILE change only when a number is stored, so a
        // missing preference keeps any value they already hold.
        if (restoredText != null) {
            Mobilenumber = restoredText;
            AnyMartData.MOBILE = restoredText;
        }

        // Inflates one row per value returned by getCartItems_AgainstCustomer, plus one. For
        // example, with 3 returned, rows 0 to 3 are built; rows 0 to 2 are filled from the cart
        // and row 3 stays blank for a new item.
        containerLayout_one.removeAllViews();

        for (int i = 0; i < databaseHandler.getCartItems_AgainstCustomer(custName, custMob) + 1; i++) {
            addView(i);
        }

        // amt was summed while the rows were filled. Writing it here as a raw float replaces the
        // rounded value getDataFromDataBase showed, so a cart of 120 and 330 shows "450.0". With
        // an empty cart it shows "0.0".
        txtTotal.setText("" + amt);
        txtFinalTotal.setText("" + amt);

// remaining Amount
        edttxtReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read back from the view each time, so a discount applied to txtFinalTotal after
                // the last edit is used here.
                FinalTotal = Float.parseFloat(txtFinalTotal.getText().toString());

                if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0 && s.toString().trim() != " " && Utilities.isParsableQty(s.toString())) {
                    // Remaining = final total − received. For example, a final total of 450 and
                    // 500 received gives −50.0, which means change is owed. An empty or
                    // unparsable field shows the full final total as remaining.
                    remaining = FinalTotal - Float.parseFloat(s.toString().trim());
                    edttxtRemaining.setText("" + remaining);
                } else {
                    edttxtRemaining.setText("" + FinalTotal);
                }

            }
        });


// discount
        edttxtTotalDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // With no cart amount, edits to the discount are ignored and the final total keeps
                // its text.
                if (amt != 0 && amt > 0) {
                    if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0 && s.toString().trim() != " " && Utilities.isParsableQty(s.toString())) {
                        // The discount must be strictly below the cart sum. With amt 450, a
                        // discount of 50 gives 400.0, while 450 or more only shows a toast and
                        // leaves the final total unchanged. The base is the raw amt, not the
                        // rounded total text.
                        if (amt > Float.parseFloat(s.toString())) {
                            FinalTotal = amt - Float.parseFloat(s.toString());
                            txtFinalTotal.setText("" + FinalTotal);
                        } else {
                            Toast.makeText(ItemListCB.this, "Discount amount should be less then total amount", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Clearing the discount field, or unparsable text, puts the final total
                        // back to the undiscounted amount.
                        FinalTotal = amt;
                        txtFinalTotal.setText("" + FinalTotal);
                    }
                }
            }
        });

// save and print
        SaveAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text reads deviceConnected as it stands now. A connection made by
                // this call is reported later through mHandler (MESSAGE_STATE_CHANGE with
                // STATE_CONNECTED), and the flag is updated then.
                connectDevice();

                // Built on parent each time the button is pressed, so the Yes and No handlers
                // below capture the current dialog field.
                dialog = new Dialog(parent);

                dialog.setContentView(R.layout.dialog_message);
                final TextView textMessage = (TextView) dialog.findViewById(R.id.textMsg);
                Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
                Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
                if (deviceConnected) {
                    textMessage.setText("Your device is connected to printer?");
                } else {
                    textMessage.setText("Your device is not connected to printer, do you want to save?");
                }


                // if button is clicked, close the custom dialog
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches save the bill. When connected, the receipt is printed and
                        // the screen stays open. Otherwise the customer is removed through
                        // deleteCustomer and the screen closes.
                        if (deviceConnected) {

                            if (validate()) {


                                // Writes one BILL_CB row per cart line. Each row repeats the
                                // bill-level total, discount, final, received and remaining text
                                // with the customer and the time stamp. print later matches the
                                // two "No" values against isPrinted and isUploaded.
                                for (int k = 0; k < myCartBeanArrayList.size(); k++) {

                                    databaseHandler.addBill(myCartBeanArrayList.get(k).getProduct_name(), myCartBeanArrayList.get(k).getProduct_id(), myCartBeanArrayList.get(k).getPrice(), myCartBeanArrayList.get(k).getQnty(), myCartBeanArrayList.get(k).getDISCOUNT(), myCartBeanArrayList.get(k).getAmount(), txtTotal.getText().toString().trim(), edttxtTotalDiscount.getText().toString().trim(), txtFinalTotal.getText().toString().trim(), edttxtReceived.getText().toString().trim(), edttxtRemaining.getText().toString().trim(), custName, custMob, "No", "No", getCurrentDate());

                                }

                                // Runs after validate, so a blank discount has already become "0"
                                // in both the bill rows and the XML.
                                createXml();
                                // Started only after createXml has inserted the BILL_DETAILS_CB
                                // row the service is meant to send.
                                startService(new Intent(ItemListCB.this, MarchantService.class));
                                dialog.dismiss();
                                // Must follow the addBill loop: print reads back the rows just
                                // written with both flags "No", sends them, marks them "Yes" and
                                // then removes the customer.
                                print();
                            } else {
                                Toast.makeText(ItemListCB.this, "Fill all data", Toast.LENGTH_LONG).show();
                            }

                        } else {

                            if (validate()) {


                                for (int k = 0; k < myCartBeanArrayList.size(); k++) {

                                    databaseHandler.addBill(myCartBeanArrayList.get(k).getProduct_name(), myCartBeanArrayList.get(k).getProduct_id(), myCartBeanArrayList.get(k).getPrice(), myCartBeanArrayList.get(k).getQnty(), myCartBeanArrayList.get(k).getDISCOUNT(), myCartBeanArrayList.get(k).getAmount(), txtTotal.getText().toString().trim(), edttxtTotalDiscount.getText().toString().trim(), txtFinalTotal.getText().toString().trim(), edttxtReceived.getText().toString().trim(), edttxtRemaining.getText().toString().trim(), custName, custMob, "No", "No", getCurrentDate());

                                }

                                createXml();
                                startService(new Intent(ItemListCB.this, MarchantService.class));

                                // This path calls deleteCustomer, while the No and save paths call
                                // delete_Customer. Both are DatabaseHandler methods.
                                databaseHandler.deleteCustomer(custName);
                                // finish only schedules the activity to close, so the dismiss that
                                // follows still runs on a live dialog.
                                finish();
                                dialog.dismiss();

                            } else {
                                Toast.makeText(ItemListCB.this, "Fill all data", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saves without printing whether or not a printer is connected. The order
                        // of the steps matches the Yes path, apart from when the service starts.
                        if (validate()) {


                            for (int k = 0; k < myCartBeanArrayList.size(); k++) {

                                databaseHandler.addBill(myCartBeanArrayList.get(k).getProduct_name(), myCartBeanArrayList.get(k).getProduct_id(), myCartBeanArrayList.get(k).getPrice(), myCartBeanArrayList.get(k).getQnty(), myCartBeanArrayList.get(k).getDISCOUNT(), myCartBeanArrayList.get(k).getAmount(), txtTotal.getText().toString().trim(), edttxtTotalDiscount.getText().toString().trim(), txtFinalTotal.getText().toString().trim(), edttxtReceived.getText().toString().trim(), edttxtRemaining.getText().toString().trim(), custName, custMob, "No", "No", getCurrentDate());

                            }

                            createXml();
                            databaseHandler.delete_Customer(custName);
                            finish();
                            startService(new Intent(ItemListCB.this, MarchantService.class));
                            dialog.dismiss();


                        } else {
                            Toast.makeText(ItemListCB.this, "Fill all data", Toast.LENGTH_LONG).show();
                        }


                    }
                });


                dialog.show();
            }
        });

        // Saves the bill with no dialog and no printing. When validate fails, its own toast is the
        // only feedback.
        savebill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountReceived = edttxtReceived.getText().toString();

                if (validate()) {


                    // Same per-line BILL_CB rows as the dialog paths, with both flags "No". These
                    // rows stay unprinted, so later print or share calls for the same mobile pick
                    // them up again.
                    for (int k = 0; k < myCartBeanArrayList.size(); k++) {
                        databaseHandler.addBill(myCartBeanArrayList.get(k).getProduct_name(), myCartBeanArrayList.get(k).getProduct_id(), myCartBeanArrayList.get(k).getPrice(), myCartBeanArrayList.get(k).getQnty(), myCartBeanArrayList.get(k).getDISCOUNT(), myCartBeanArrayList.get(k).getAmount(), txtTotal.getText().toString().trim(), edttxtTotalDiscount.getText().toString().trim(), txtFinalTotal.getText().toString().trim(), edttxtReceived.getText().toString().trim(), edttxtRemaining.getText().toString().trim(), custName, custMob, "No", "No", getCurrentDate());

                    }

                    createXml();
                    databaseHandler.delete_Customer(custName);
                    startService(new Intent(ItemListCB.this, MarchantService.class));
                    finish();


                }


            }

        });


// whatsapp bill
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // wapp rebuilds txtBill from every BILL_CB row for this mobile that still has both
                // flags "No". Rows from other saved but unprinted bills for that number are
                // therefore included.
                wapp();
                if (txtBill == null) {
                    Toast.makeText(ItemListCB.this, "", Toast.LENGTH_LONG).show();
                } else {

                    // A plain-text ACTION_SEND restricted to the package set on the intent. When
                    // that package is not installed, startActivity throws
                    // ActivityNotFoundException, which is caught below.
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, txtBill);


                    try {
                        startActivity(waIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ItemListCB.this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    private void createXml() {
        // Create Order XML
        xml1 = "<Header>";

        // Each header value is the shown text of its field. For example, a total of 450, discount
        // 50 and 500 received give
        // <Total>450.0</Total><DiscountTotal>50</DiscountTotal><FinalTotal>400.0</FinalTotal><ReceiptAmt>500</ReceiptAmt>.
        xml1 += "<Mobileno>" + custMob + "</Mobileno>";
        xml1 += "<UserName>" + custName + "</UserName>";
        xml1 += "<Total>" + txtTotal.getText().toString().trim() + "</Total>";
        xml1 += "<DiscountTotal>" + edttxtTotalDiscount.getText().toString().trim() + "</DiscountTotal>";
        xml1 += "<FinalTotal>" + txtFinalTotal.getText().toString().trim() + "</FinalTotal>";
        xml1 += "<ReceiptAmt>" + edttxtReceived.getText().toString().trim() + "</ReceiptAmt>";
        xml1 += "<BalanceAmt>" + edttxtRemaining.getText().toString().trim() + "</BalanceAmt>";
        xml1 += "<vendorid>" + userId + "</vendorid>";

        xml1 += "</Header>";

        // Frame Order Detail XML

        sb.setLength(0);

        // sb is a field reused by every call. It is emptied just above so that a second save in
        // the same screen does not carry over the earlier detail.
        sb.append("<Detail>");

        int k;
        // One Table element per cart line in list order, using the values as they were read from
        // Cart_Item_CB, including the "0" that replaced a blank discount.
        for (k = 0; k < myCartBeanArrayList.size(); k++) {

            sb.append("<Table>");
            sb.append("<itemid>" + myCartBeanArrayList.get(k).getProduct_id() + "</itemid>");
            sb.append("<Itemname>" + myCartBeanArrayList.get(k).getProduct_name() + "</Itemname>");
            sb.append("<Qty>" + myCartBeanArrayList.get(k).getQnty() + "</Qty>");
            sb.append("<Unit>" + myCartBeanArrayList.get(k).getUNIT() + "</Unit>");
            sb.append("<rate>" + myCartBeanArrayList.get(k).getPrice() + "</rate>");
            sb.append("<Disc>" + myCartBeanArrayList.get(k).getDISCOUNT() + "</Disc>");
            sb.append("<Amount>" + myCartBeanArrayList.get(k).getAmount() + "</Amount>");

            sb.append("</Table>");


        }
        sb.append("</Detail>");
        xml2 = sb.toString();

        // The bill's XML waits in BILL_DETAILS_CB until MarchantService sends it (OrderBookRuni)
        ContentValues values = new ContentValues();
        // Stored with isUploaded "No" so the row counts as pending.
        values.put("xml1", xml1);
        values.put("xml2", xml2);
        values.put("isUploaded", "No");
        databaseHandler.getWritableDatabase().insert("BILL_DETAILS_CB", null, values);
    }

    private void scanBluetooth() {
        // Launch the DeviceListActivity to see devices and do scan
        Intent serverIntent = new Intent(parent, DeviceListActivity.class);
        // The chosen address comes back in onActivityResult under REQUEST_CONNECT_DEVICE, where it
        // is stored and connected.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

    }

    /**
     * Returns false, after a toast, when the total is 0 (no items, or none with an amount) or
     * nothing has been received. A blank discount is replaced with "0" here, so the bill rows and
     * XML always get a number.
     */
    private boolean validate() {

        // Parses the total text, for example "451" or "450.0". Any zero value, including "0.0" for
        // an empty cart, fails here.
        if (Float.parseFloat(txtTotal.getText().toString()) == 0) {
            Toast.makeText(this, "Fill all amount", Toast.LENGTH_LONG).show();
            // The received field is disabled while the total is still 0.
            edttxtReceived.setEnabled(false);
            return false;
        } else {
            // Comparing with null through equalsIgnoreCase always gives false, so only "" and a
            // single space are rejected. A received value of "0" passes.
            if (edttxtReceived.getText().toString().equalsIgnoreCase("") ||
                    edttxtReceived.getText().toString().equalsIgnoreCase(" ") ||
                    edttxtReceived.getText().toString().equalsIgnoreCase(null)) {
                Toast.makeText(this, "Fill received amount", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (edttxtTotalDiscount.getText().toString().trim().equalsIgnoreCase("")) {
                    edttxtTotalDiscount.setText("0");
                }
                return true;
            }

        }
    }

    /**
     * Inflates one row, points the shared widget fields at its views, fills it from the cart when
     * i is below the cart count, and wires its listeners. With i equal to the count it leaves a
     * blank entry row.
     */
    private void addView(int i) {

        // parent must already be set by initialize, or there is no context to take the inflater
        // from.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, and added to containerLayout_one only after setListeners.
        View view = layoutInflater.inflate(R.layout.custom_item_list_cb, null);

        // These assignments overwrite the widget fields on every call. The listeners read the
        // fields, not locals, so after a rebuild they refer to the views of the last row inflated,
        // which is the blank entry row.
        myAutoComplete = (CustomAutoCompleteView) view.findViewById(R.id.myautocomplete);
        edRate = (EditText) view.findViewById(R.id.edRate);
        btn_ok = (ImageButton) view.findViewById(R.id.btn_ok);
        edAmt = (EditText) view.findViewById(R.id.edAmt);
        edQnty = (EditText) view.findViewById(R.id.edQnty);
        btn_cancel = (ImageButton) view.findViewById(R.id.btn_cancel);
        spinnerunit = (Spinner) view.findViewById(R.id.spinnerunit);
        edDiscount = (EditText) view.findViewById(R.id.edDiscount);

        // Suggestions are handled by CustomAutoCompleteTextChangedListener. The adapter starts
        // with a single empty AllCatSubcatItems.
        myAutoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));
        AllCatSubcatItems[] item = {new AllCatSubcatItems()};
        myAdapter = new AutocompleteCustomArrayAdapter(this, R.layout.list_view_row_item, item);
        myAutoComplete.setAdapter(myAdapter);

        // Puts the cursor at the end of the existing text, which is position 0 on a new row.
        int pos = edQnty.getText().length();
        edQnty.setSelection(pos, pos);
        int pos2 = myAutoComplete.getText().length();
        myAutoComplete.setSelection(pos2, pos2);

        myAutoComplete.setFocusable(true);


        if (databaseHandler.getCartItems_AgainstCustomer(custName, custMob) > 0) {
            // For each filled row, getDataFromDataBase reads the whole cart again, resets amt and
            // refills the list. A rebuild with n items therefore runs that query n times.
            if (i < databaseHandler.getCartItems_AgainstCustomer(custName, custMob)) {
                getDataFromDataBase();

                // Guards against the list being shorter than the count just checked, which would
                // otherwise make get(i) throw.
                if (i < myCartBeanArrayList.size()) {
                    // A cart row is shown read-only. The quantity field is only made non-focusable
                    // and stays enabled, so it still takes the long click that opens the
                    // update-quantity dialog.
                    myAutoComplete.setText("" + myCartBeanArrayList.get(i).getProduct_name());
                    myAutoComplete.setFocusable(false);
                    myAutoComplete.setClickable(false);
                    myAutoComplete.setEnabled(false);
                    edRate.setText("" + myCartBeanArrayList.get(i).getPrice());
                    edRate.setFocusable(false);
                    edRate.setClickable(false);
                    edRate.setEnabled(false);
                    edAmt.setText("" + myCartBeanArrayList.get(i).getAmount());
                    edAmt.setFocusable(false);
                    edAmt.setClickable(false);
                    edAmt.setEnabled(false);
                    edQnty.setText("" + myCartBeanArrayList.get(i).getQnty());
                    edQnty.setFocusable(false);
                    edDiscount.setText("" + myCartBeanArrayList.get(i).getDISCOUNT());
                    edDiscount.setFocusable(false);
                    edDiscount.setClickable(false);
                    edDiscount.setEnabled(false);
                    int unitPosition;
                    // Maps the stored unit text to a spinner index: "gm" to 1, "kg" to 2, "item"
                    // to 3 and any other text to 0. The amount watcher uses the same indexes when
                    // it sets the spinner.
                    if (myCartBeanArrayList.get(i).getUNIT().equalsIgnoreCase("gm"))
                        unitPosition = 1;
                    else if (myCartBeanArrayList.get(i).getUNIT().equalsIgnoreCase("kg"))
                        unitPosition = 2;
                    else if (myCartBeanArrayList.get(i).getUNIT().equalsIgnoreCase("item"))
                        unitPosition = 3;
                    else
                        unitPosition = 0;
                    spinnerunit.setSelection(unitPosition);
                    // Makes the delete button visible on filled rows.
                    btn_cancel.setVisibility(View.VISIBLE);
                }

            }
        }

        // The row index is passed in so the long-click dialog and the delete button act on the
        // matching cart line.
        setListeners(i);
        containerLayout_one.addView(view);
    }

    public static String getCurrentDate() {

        // Formats the current local time as day-month-year with a 12-hour clock and an AM/PM
        // marker. The same stamp is passed to every addBill call and shown on the receipt.
        Calendar c = Calendar.getInstance();
        // Also prints the raw time to standard output.
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        return df.format(c.getTime());
    }

    private void getDataFromDataBase() {

        // Clears the list and amt first, so each call gives a fresh snapshot of the cart rather
        // than adding to an older one.
        myCartBeanArrayList.clear();
        String query;
        Cursor cursor = null;
        // Opens the database through a new DatabaseHandler on every call.
        SQLiteDatabase sqLiteDatabase = new DatabaseHandler(parent).getWritableDatabase();
        amt = 0;

        // DISTINCT across all these columns folds cart rows that are identical in every listed
        // column into one line.
        query = "Select distinct Cust_mob,Cust_Name,qnty,minqnty,offers,price," +
                "Product_name,Amount,Product_id,Freeitemqty , Freeitemname, " +
                "validfrom,validto,DISCOUNT ,UNIT ,UNITV from " +
                "Cart_Item_CB  where Cust_Name =? and  Cust_mob =?";

        // String.valueOf turns a null name or mobile into the text "null", which is then matched
        // literally.
        cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(custName), String.valueOf(custMob)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                String cust_name = cursor.getString(cursor.getColumnIndex("Cust_Name"));
                String cust_mob = cursor.getString(cursor.getColumnIndex("Cust_mob"));
                String qnty = cursor.getString(cursor.getColumnIndex("qnty"));
                String offers = cursor.getString(cursor.getColumnIndex("offers"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String product_name = cursor.getString(cursor.getColumnIndex("Product_name"));
                String amount = cursor.getString(cursor.getColumnIndex("Amount"));
                String product_id = cursor.getString(cursor.getColumnIndex("Product_id"));
                String discount = cursor.getString(cursor.getColumnIndex("DISCOUNT"));
                String unit = cursor.getString(cursor.getColumnIndex("UNIT"));

                // Each Amount must parse as a float. For example, 120 and 330.5 give an amt of
                // 450.5.
                amt += Float.parseFloat(amount);

                myCartBean = new MyCartBean();

                myCartBean.setCustMobno(cust_mob);
                myCartBean.setCustomerName(cust_name);
                myCartBean.setQnty(Float.valueOf(qnty));
                myCartBean.setMinqnty(cursor.getString(cursor.getColumnIndex("minqnty")));
                myCartBean.setOffers(offers);
                myCartBean.setPrice(Float.valueOf(price));
                myCartBean.setProduct_name(product_name);
                myCartBean.setAmount(Float.valueOf(amount));
                myCartBean.setProduct_id(product_id);
                myCartBean.setFree_item_name_trade(cursor.getString(cursor.getColumnIndex("Freeitemname")));
                myCartBean.setFree_item_qnty_trade(cursor.getString(cursor.getColumnIndex("Freeitemqty")));
                myCartBean.setValidfrom_trade(cursor.getString(cursor.getColumnIndex("validfrom")));
                myCartBean.setValidto_trade(cursor.getString(cursor.getColumnIndex("validto")));
                // A blank stored discount becomes "0", so the bill rows and the XML always carry a
                // number for it.
                if (discount.equalsIgnoreCase("")) {
                    myCartBean.setDISCOUNT("0");
                } else {
                    myCartBean.setDISCOUNT(discount);
                }
                myCartBean.setUNIT(unit);
                myCartBean.setUnit_V(cursor.getString(cursor.getColumnIndex("UNITV")));

                myCartBeanArrayList.add(myCartBean);


            } while (cursor.moveToNext());

        }


        // Math.round rounds halves up, so 450.5 is shown as "451" in both the total and the final
        // total.
        txtTotal.setText("" + Math.round(amt));
        txtFinalTotal.setText("" + Math.round(amt));


    }

    /**
     * Builds a 32-character-wide receipt from this customer's unprinted BILL_CB rows and sends it
     * to the printer. It then marks every BILL_CB row for this mobile as printed and uploaded, and
     * removes the customer.
     */
    private void print() {
        String Date = getCurrentDate();

        String ItemName;
        String Qnty;
        String Rate;
        String Amount, bal = "";
        String TotalBill = "";
        String Discount = "";
        String Received = "";
        String FinalBill = "";
        String Balance = "";


        // The header lines have fixed text. The dashed rules are 32 characters, matching the item
        // columns below.
        String header2 = "          Demo Store   ";
        String header3 = "Name  : " + custName;
        String header4 = "Mobile: " + custMob;
        String header5 = "Date  : " + Date;
        String header6 = "--------------------------------";
        String header7 = "Item        Qty   Rate    Amount";
        String header8 = "--------------------------------";

        String total = "--------------------------------";
        String total2 = "";
        String total3 = "";
        String total4 = "--------------------------------";
        String total5 = "";
        String total6 = "";
        String total7 = "--------------------------------";
        String total8 = "       --- Thank You ---";

        String bill = "";

        bill = "\n" + header2 + "\n\n" +
                header3 + "\n" + header4 + "\n" +
                header5 + "\n" +
                header6 + "\n" + header7 + "\n" + header8 + "\n";

        String query;
        Cursor cursor = null;

        try {
            SQLiteDatabase sqLiteDatabase = new DatabaseHandler(parent).getWritableDatabase();

            // Only rows with both flags "No" are read, so lines from earlier saved but unprinted
            // bills for this mobile also appear.
            query = "Select ItemName,Qty,Rate,Amount,ItemDiscount,TotalBill,Discount,FinalTotalBill,Received,Balance from " +
                    "BILL_CB where CustMobno=? and isPrinted=? and isUploaded=?";

            cursor = sqLiteDatabase.rawQuery(query, new String[]{custMob, "No", "No"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    // The name is cut or padded to exactly 10 characters. For example, "Tomato"
                    // becomes "Tomato" plus four spaces, and "Basmati Rice" becomes "Basmati Ri".
                    ItemName = cursor.getString(0);

                    if (ItemName.length() > 10) {
                        ItemName = ItemName.substring(0, 10);
                    } else if (ItemName.length() <= 10) {
                        int remSpaces = 10 - ItemName.length();

                        for (int j = 0; j < remSpaces; j++) {
                            ItemName = ItemName + " ";
                        }
                    }

                    Qnty = cursor.getString(1);
                    // Strips leading zeros but keeps a lone "0" through the lookahead. For
                    // example, "007.5" becomes "7.5", "0" stays "0", and "0.5" becomes ".5".
                    Qnty = Qnty.replaceFirst("^0+(?!$)", "");

                    // Forces two decimals by appending "000" and cutting two places after the dot,
                    // without rounding. For example, "7.5" becomes "7.50", "2.999" becomes "2.99",
                    // and "12" becomes "12.00".
                    if (Qnty.contains(".")) {

                        Qnty += "000";
                        Qnty = Qnty.substring(0, Qnty.lastIndexOf(".") + 3);

                    } else {

                        Qnty += ".00";

                    }

                    // Left-pads the quantity to 5 characters, so "7.50" becomes " 7.50". Longer
                    // values are kept whole and push the rest of that line to the right.
                    if (Qnty.length() <= 5) {
                        int remSpaces = 5 - Qnty.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Qnty = " " + Qnty;
                            }
                        }
                    }

                    Rate = cursor.getString(2);
                    Rate = Rate.replaceFirst("^0+(?!$)", "");

                    if (Rate.contains(".")) {

                        Rate += "000";
                        Rate = Rate.substring(0, Rate.lastIndexOf(".") + 3);

                    } else {

                        Rate += ".00";

                    }

                    // Rate is padded to 7 characters, so "60.00" becomes "  60.00". The amount and
                    // every total below use the same 7-character rule.
                    if (Rate.length() <= 7) {
                        int remSpaces = 7 - Rate.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Rate = " " + Rate;
                            }
                        }
                    }

                    Amount = cursor.getString(3);
                    Amount = Amount.replaceFirst("^0+(?!$)", "");
                    if (Amount.contains(".")) {

                        Amount += "000";
                        Amount = Amount.substring(0, Amount.lastIndexOf(".") + 3);

                    } else {

                        Amount += ".00";

                    }

                    if (Amount.length() <= 7) {
                        int remSpaces = 7 - Amount.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Amount = " " + Amount;
                            }
                        }
                    }

                    // The totals are formatted for every row, but only the last row's values
                    // survive the loop. Every row of one bill carries the same totals, because
                    // each addBill call passes the same total texts.
                    TotalBill = cursor.getString(5);
                    TotalBill = TotalBill.replaceFirst("^0+(?!$)", "");
                    if (TotalBill.contains(".")) {
                        TotalBill += "000";
                        TotalBill = TotalBill.substring(0, TotalBill.lastIndexOf(".") + 3);
                    } else {
                        TotalBill += ".00";

                    }

                    if (TotalBill.length() <= 7) {
                        int remSpaces = 7 - TotalBill.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                TotalBill = " " + TotalBill;
                            }
                        }
                    }

                    Discount = cursor.getString(6);
                    Discount = Discount.replaceFirst("^0+(?!$)", "");

                    if (Discount.contains(".")) {
                        Discount += "000";
                        Discount = Discount.substring(0, Discount.lastIndexOf(".") + 3);
                    } else {
                        Discount += ".00";

                    }

                    if (Discount.length() <= 7) {
                        int remSpaces = 7 - Discount.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Discount = " " + Discount;
                            }
                        }
                    }


                    FinalBill = cursor.getString(7);

                    FinalBill = FinalBill.replaceFirst("^0+(?!$)", "");

                    if (FinalBill.contains(".")) {
                        FinalBill += "000";
                        FinalBill = FinalBill.substring(0, FinalBill.lastIndexOf(".") + 3);
                    } else {
                        FinalBill += ".00";

                    }


                    if (FinalBill.length() <= 7) {
                        int remSpaces = 7 - FinalBill.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                FinalBill = " " + FinalBill;
                            }
                        }
                    }


                    Received = cursor.getString(8);

                    Received = Received.replaceFirst("^0+(?!$)", "");

                    if (Received.contains(".")) {
                        Received += "000";
                        Received = Received.substring(0, Received.lastIndexOf(".") + 3);
                    } else {
                        Received += ".00";

                    }

                    if (Received.length() <= 7) {
                        int remSpaces = 7 - Received.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Received = " " + Received;
                            }
                        }
                    }

                    Balance = cursor.getString(9);

                    Balance = Balance.replaceFirst("^0+(?!$)", "");

                    if (Balance.contains(".")) {
                        Balance += "000";
                        Balance = Balance.substring(0, Balance.lastIndexOf(".") + 3);
                    } else {
                        Balance += ".00";

                    }

                    if (Balance.length() <= 7) {
                        int remSpaces = 7 - Balance.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Balance = " " + Balance;
                            }
                        }
                    }

                    // The widths 10 + 5 + 7 + 3 + 7 add up to 32, matching the dashed rules, as
                    // long as no value grows past its width.
                    bill += ItemName + Qnty + Rate + "   " + Amount + "\n";

                } while (cursor.moveToNext());


            }
        } catch (Exception e) {
            // When reading fails, the text built so far is still printed, with totals still empty
            // or taken from the last row read.
            e.printStackTrace();
        }

        // totals come from the last bill row read
        total2 = "Total                   :" + TotalBill;
        total3 = "Discount                :" + Discount;
        total5 = "Final Amount            :" + FinalBill;
        total6 = "Amount Received         :" + Received;
        bal = "Amount Balanced         :" + Balance;

        bill += total + "\n" + total2 + "\n" + total3 + "\n" + total5 + "\n" + total4 + "\n" + total6 + "\n" + bal + "\n" + total7 + "\n\n" + total8 + "\n";

        if (bill.length() > 0) {
            // The receipt is sent as GBK-encoded text through the printer connection. The flags
            // below are set whether or not a printer is connected.
            mService.sendMessage(bill + "\n", "GBK");
        }

        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isUploaded", "Yes");
        cv.put("isPrinted", "Yes");

        // Matches on CustMobno alone, so every BILL_CB row for this mobile is marked, including
        // rows that were not read above.
        db.update("BILL_CB", cv, "CustMobno=?", new String[]{custMob});

        databaseHandler.delete_Customer(custName);
    }


    /**
     * Builds the same receipt text as print, with the same column rules and the same query, but
     * stores it in txtBill instead of sending it. The BILL_CB flags are left unchanged.
     */
    private void wapp() {
        String Date = getCurrentDate();

        String ItemName;
        String Qnty;
        String Rate;
        String Amount, bal = "";
        String TotalBill = "";
        String Discount = "";
        String Received = "";
        String FinalBill = "";
        String Balance = "";


        // The first header line is blank padding here.
        String header2 = "          ";
        String header3 = "Name  : " + custName;
        String header4 = "Mobile: " + custMob;
        String header5 = "Date  : " + Date;
        String header6 = "--------------------------------";
        String header7 = "Item        Qty   Rate    Amount";
        String header8 = "--------------------------------";

        String total = "--------------------------------";
        String total2 = "";
        String total3 = "";
        String total4 = "--------------------------------";
        String total5 = "";
        String total6 = "";
        String total7 = "--------------------------------";
        String total8 = "       --- Thank You ---";

        String bill = "";

        bill = "\n" + header2 + "\n\n" +
                header3 + "\n" + header4 + "\n" +
                header5 + "\n" +
                header6 + "\n" + header7 + "\n" + header8 + "\n";

        String query;
        Cursor cursor = null;

        try {
            SQLiteDatabase sqLiteDatabase = new DatabaseHandler(parent).getWritableDatabase();

            query = "Select ItemName,Qty,Rate,Amount,ItemDiscount,TotalBill,Discount,FinalTotalBill,Received,Balance from " +
                    "BILL_CB where CustMobno=? and isPrinted=? and isUploaded=?";

            // The same selection as print: rows for this mobile with both flags "No". If none
            // match, only the header and empty totals are produced.
            cursor = sqLiteDatabase.rawQuery(query, new String[]{custMob, "No", "No"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    ItemName = cursor.getString(0);

                    if (ItemName.length() > 10) {
                        ItemName = ItemName.substring(0, 10);
                    } else if (ItemName.length() <= 10) {
                        int remSpaces = 10 - ItemName.length();

                        for (int j = 0; j < remSpaces; j++) {
                            ItemName = ItemName + " ";
                        }
                    }

                    Qnty = cursor.getString(1);
                    Qnty = Qnty.replaceFirst("^0+(?!$)", "");

                    if (Qnty.contains(".")) {

                        Qnty += "000";
                        Qnty = Qnty.substring(0, Qnty.lastIndexOf(".") + 3);

                    } else {

                        Qnty += ".00";

                    }

                    if (Qnty.length() <= 5) {
                        int remSpaces = 5 - Qnty.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Qnty = " " + Qnty;
                            }
                        }
                    }

                    Rate = cursor.getString(2);
                    Rate = Rate.replaceFirst("^0+(?!$)", "");

                    if (Rate.contains(".")) {

                        Rate += "000";
                        Rate = Rate.substring(0, Rate.lastIndexOf(".") + 3);

                    } else {

                        Rate += ".00";

                    }

                    if (Rate.length() <= 7) {
                        int remSpaces = 7 - Rate.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Rate = " " + Rate;
                            }
                        }
                    }

                    Amount = cursor.getString(3);
                    Amount = Amount.replaceFirst("^0+(?!$)", "");
                    if (Amount.contains(".")) {

                        Amount += "000";
                        Amount = Amount.substring(0, Amount.lastIndexOf(".") + 3);

                    } else {

                        Amount += ".00";

                    }

                    if (Amount.length() <= 7) {
                        int remSpaces = 7 - Amount.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Amount = " " + Amount;
                            }
                        }
                    }

                    TotalBill = cursor.getString(5);
                    TotalBill = TotalBill.replaceFirst("^0+(?!$)", "");
                    if (TotalBill.contains(".")) {
                        TotalBill += "000";
                        TotalBill = TotalBill.substring(0, TotalBill.lastIndexOf(".") + 3);
                    } else {
                        TotalBill += ".00";

                    }

                    if (TotalBill.length() <= 7) {
                        int remSpaces = 7 - TotalBill.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                TotalBill = " " + TotalBill;
                            }
                        }
                    }

                    Discount = cursor.getString(6);
                    Discount = Discount.replaceFirst("^0+(?!$)", "");

                    if (Discount.contains(".")) {
                        Discount += "000";
                        Discount = Discount.substring(0, Discount.lastIndexOf(".") + 3);
                    } else {
                        Discount += ".00";

                    }

                    if (Discount.length() <= 7) {
                        int remSpaces = 7 - Discount.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Discount = " " + Discount;
                            }
                        }
                    }


                    FinalBill = cursor.getString(7);

                    FinalBill = FinalBill.replaceFirst("^0+(?!$)", "");

                    if (FinalBill.contains(".")) {
                        FinalBill += "000";
                        FinalBill = FinalBill.substring(0, FinalBill.lastIndexOf(".") + 3);
                    } else {
                        FinalBill += ".00";

                    }


                    if (FinalBill.length() <= 7) {
                        int remSpaces = 7 - FinalBill.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                FinalBill = " " + FinalBill;
                            }
                        }
                    }


                    Received = cursor.getString(8);

                    Received = Received.replaceFirst("^0+(?!$)", "");

                    if (Received.contains(".")) {
                        Received += "000";
                        Received = Received.substring(0, Received.lastIndexOf(".") + 3);
                    } else {
                        Received += ".00";

                    }

                    if (Received.length() <= 7) {
                        int remSpaces = 7 - Received.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Received = " " + Received;
                            }
                        }
                    }

                    Balance = cursor.getString(9);

                    Balance = Balance.replaceFirst("^0+(?!$)", "");

                    if (Balance.contains(".")) {
                        Balance += "000";
                        Balance = Balance.substring(0, Balance.lastIndexOf(".") + 3);
                    } else {
                        Balance += ".00";

                    }

                    if (Balance.length() <= 7) {
                        int remSpaces = 7 - Balance.length();

                        if (remSpaces > 0) {

                            for (int j = 0; j < remSpaces; j++) {
                                Balance = " " + Balance;
                            }
                        }
                    }

                    // Same 32-character line as the printed receipt.
                    bill += ItemName + Qnty + Rate + "   " + Amount + "\n";

                } while (cursor.moveToNext());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // totals come from the last bill row read
        total2 = "Total                   :" + TotalBill;
        total3 = "Discount                :" + Discount;
        total5 = "Final Amount            :" + FinalBill;
        total6 = "Amount Received         :" + Received;
        bal = "Amount Balanced         :" + Balance;

        bill += total + "\n" + total2 + "\n" + total3 + "\n" + total5 + "\n" + total4 + "\n" + total6 + "\n" + bal + "\n" + total7 + "\n\n" + total8 + "\n";

        // Assigned even when no rows were read, so the header and empty totals are what gets
        // shared.
        txtBill = bill;

    }


//======================================Menu===================================================================


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so the action bar has only the up arrow.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {


        // finish after super is harmless, since the default back handling already finishes this
        // activity.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes the screen without saving; the cart rows stay in Cart_Item_CB.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);


        }

    }

//==========================================================Initialize===============================================
    private void initialize() {
        // Set before anything else, because BluetoothService below and the dialogs and inflater
        // later all use parent.
        parent = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        containerLayout_one = findViewById(R.id.containerLayout_one);
        savebill = (Button) findViewById(R.id.savebill);
        // Created here, before onCreate's first addView can call getDataFromDataBase to fill it.
        myCartBeanArrayList = new ArrayList<MyCartBean>();

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        custMobno = (TextView) findViewById(R.id.custMob);
        custname = (TextView) findViewById(R.id.custname);
        edttxtTotalDiscount = (EditText) findViewById(R.id.edttxtTotalDiscount);
        txtFinalTotal = (TextView) findViewById(R.id.txtFinalTotal);
        SaveAndPrint = (Button) findViewById(R.id.SaveAndPrint);
        edttxtReceived = (EditText) findViewById(R.id.edttxtReceived);
        edttxtRemaining = (EditText) findViewById(R.id.edttxtRemaining);
        whatsapp = (ImageButton) findViewById(R.id.whatsapp);


        // mHandler is a field initialised before onCreate runs, so it already exists here.
        // Connection state from the service reaches this activity only through it.
        mService = new BluetoothService(parent, mHandler);
        // An unavailable adapter only shows a toast. mService is still used by onStart and the
        // print path.
        if (!mService.isAvailable()) {
            Toast.makeText(parent, "Bluetooth is not available", Toast.LENGTH_LONG).show();

        }
    }


    //===============================================SetListeners================================================================
    private void setListeners(int position) {

        // A long click on a filled row's quantity opens a dialog to change that line. On the blank
        // entry row, position equals the list size, so nothing opens.
        edQnty.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Shows the text "long click" as a toast on every long press.
                Toast.makeText(ItemListCB.this, "long click", Toast.LENGTH_LONG).show();

                if (position < myCartBeanArrayList.size()) {
                    // custom dialog
                    final Dialog dialog = new Dialog(ItemListCB.this);
                    dialog.setContentView(R.layout.dialog_edt_qnty_cb);
                    dialog.setTitle("Update Quantity");

                    final EditText edt_qnty = (EditText) dialog.findViewById(R.id.editText_qnty);

                    // set the custom dialog components - text, image and button
                    Button btnOk = (Button) dialog.findViewById(R.id.buttonok);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edt_qnty.getText().toString().trim() != "" &&
                                    edt_qnty.getText().toString() != null &&
                                    edt_qnty.getText().toString().length() != 0 &&
                                    edt_qnty.getText().toString().trim() != " ") {


                                // Works out the new amount from the line's chosen unit and its
                                // saved base unit (Unit_V). For example, base kg, unit kg,
                                // quantity 2 and price 60 give 120. Base kg, unit gm, quantity
                                // 500, price 60 and pack quantity 1 give 500 × 60 / 1000 = 30.
                                if (myCartBeanArrayList.get(position).getUNIT().equals("Select unit")) {

                                } else if (myCartBeanArrayList.get(position).getUnit_V().equalsIgnoreCase("kg")) {

                                    if (myCartBeanArrayList.get(position).getUNIT().equals("kg")) {
                                        // The gm branch below divides by the pack-quantity field
                                        // of the product picked last, not by a value stored with
                                        // this line.
                                        subtotal_dialog = Float.parseFloat(edt_qnty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(position).getPrice());
                                    } else if (myCartBeanArrayList.get(position).getUNIT().equals("gm")) {
                                        subtotal_dialog = (Float.parseFloat(edt_qnty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(position).getPrice())) / (qnty * 1000);
                                    } else {
                                        subtotal_dialog = 0;
                                        Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                                    }

                                } else if (myCartBeanArrayList.get(position).getUnit_V().equalsIgnoreCase("gm")) {
                                    if (myCartBeanArrayList.get(position).getUNIT().equals("kg")) {
                                        // With a gm base and kg chosen, the amount is pack
                                        // quantity × 1000 × price divided by the entered quantity.
                                        subtotal_dialog = ((qnty * 1000) * Float.parseFloat(myCartBeanArrayList.get(position).getPrice())) / Float.parseFloat(edt_qnty.getText().toString().trim());
                                    } else if (myCartBeanArrayList.get(position).getUNIT().equals("gm")) {
                                        subtotal_dialog = Float.parseFloat(edt_qnty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(position).getPrice());
                                    } else {
                                        subtotal_dialog = 0;
                                        Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                                    }
                                } else if (myCartBeanArrayList.get(position).getUnit_V().equalsIgnoreCase("item")) {
                                    if (myCartBeanArrayList.get(position).getUNIT().equals("kg")) {
                                        subtotal_dialog = 0;
                                        Toast.makeText(ItemListCB.this, "kg unit not applicable", Toast.LENGTH_LONG).show();
                                    } else if (myCartBeanArrayList.get(position).getUNIT().equals("gm")) {
                                        subtotal_dialog = 0;
                                        Toast.makeText(ItemListCB.this, "gm unit not applicable", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Item-based lines count whole units, so the amount is
                                        // quantity × price. Picking kg or gm sets the amount to 0
                                        // and shows a toast.
                                        subtotal_dialog = Float.parseFloat(edt_qnty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(position).getPrice());
                                    }
                                }


                                // The update is keyed by Product_id alone, so every Cart_Item_CB
                                // row with this product id gets the new quantity and amount.
                                SQLiteDatabase database = databaseHandler.getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("qnty", edt_qnty.getText().toString().trim());
                                cv.put("Amount", subtotal_dialog);
                                database.update("Cart_Item_CB", cv, "Product_id=?", new String[]{myCartBeanArrayList.get(position).getProduct_id()});

                                dialog.dismiss();
                                // Rebuilding reloads the cart, so the row and the rounded total
                                // show the new amount.
                                containerLayout_one.removeAllViews();

                                for (int i = 0; i < databaseHandler.getCartItems_AgainstCustomer(custName, custMob) + 1; i++) {

                                    addView(i);

                                }
                            } else {
                                Toast.makeText(ItemListCB.this, "Enter quantity", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    dialog.show();


                }


                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        /******* Set an Item Click Listener on Autocomplete text view **********/
        myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position,
                                    long id) {
                // Picking a product clears all three guard flags, so the spinner and the quantity
                // field can compute the amount again.
                flag_Amount = false;
                flag_selection = false;
                flag_Qnty = false;
                SQLiteDatabase database = databaseHandler.getWritableDatabase();

                // The row layout must be a RelativeLayout whose first child is the name TextView,
                // or these casts fail.
                RelativeLayout res = (RelativeLayout) view;
                TextView itemName = (TextView) res.getChildAt(0);
                myAutoComplete.setText(itemName.getText().toString());


                // Matches the exact product name and takes only the first row. When nothing
                // matches, mrp, p_id, unit and qnty keep the previous product's values.
                String query = "SELECT price,Product_id,unit,qnty  FROM Product_CB WHERE Product_name=?";

                Cursor cursor = database.rawQuery(query, new String[]{myAutoComplete.getText().toString()});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();//Moves the cursor's position to the first row


                    mrp = cursor.getString(cursor.getColumnIndex("price"));//Returns the value of the requested column as a String

                    p_id = cursor.getString(cursor.getColumnIndex("Product_id"));//Returns the value of the requested column as a String
                    unit = cursor.getString(cursor.getColumnIndex("unit"));
                    qnty = cursor.getFloat(cursor.getColumnIndex("qnty"));
                    // Only the rate is filled in. The amount appears once a quantity and a unit
                    // are set.
                    edRate.setText(mrp);


                }


            }
        });
        // Recomputes the line amount when the unit changes and the quantity is neither empty nor
        // "0". This also runs when code calls setSelection, which is why flag_Amount guards each
        // branch.
        spinnerunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!edQnty.getText().toString().trim().equalsIgnoreCase("0") &&
                        !edQnty.getText().toString().trim().equalsIgnoreCase(" ") &&
                        !edQnty.getText().toString().trim().equalsIgnoreCase(null) &&
                        !edQnty.getText().toString().trim().equalsIgnoreCase("")) {

                    // With a kg base, kg gives quantity × rate. gm gives quantity × rate / (pack
                    // quantity × 1000); for example, 500 gm at 60 with pack quantity 1 gives 30.
                    // Any other unit gives 0 and a toast.
                    if (unit.equalsIgnoreCase("kg")) {

                        if (spinnerunit.getSelectedItem().equals("kg")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            }

                        } else if (spinnerunit.getSelectedItem().equals("gm")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                float amt1 = (Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim())) / (qnty * 1000);
                                edAmt.setText("" + Math.round(amt1));
                            }
                        } else {
                            if (!flag_Amount) {
                                flag_selection = true;
                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (unit.equalsIgnoreCase("gm")) {

                        // With a gm base, kg gives pack quantity × 1000 × rate / quantity, and gm
                        // gives quantity × rate. Each result is rounded to a whole number before
                        // it is shown.
                        if (spinnerunit.getSelectedItem().equals("kg")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                float amt1 = ((qnty * 1000) * Float.parseFloat(edRate.getText().toString().trim())) / Float.parseFloat(edQnty.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            }
                        } else if (spinnerunit.getSelectedItem().equals("gm")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            }
                        } else {
                            if (!flag_Amount) {
                                flag_selection = true;
                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (unit.equalsIgnoreCase("item")) {

                        // An item-based product accepts neither kg nor gm. Only another unit gives
                        // quantity × rate.
                        if (spinnerunit.getSelectedItem().equals("kg")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "kg unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        } else if (spinnerunit.getSelectedItem().equals("gm")) {
                            if (!flag_Amount) {
                                flag_selection = true;
                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "gm unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (!flag_Amount) {
                                flag_selection = true;
                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            }
                        }

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A typed amount is turned back into a quantity: amount × pack quantity / price. For
        // example, 30 with pack quantity 1 and price 60 gives 0.5. The spinner is then set to the
        // product's base unit.
        edAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0 && s.toString().trim() != " ") {
                    // Amounts written by the spinner listener set flag_selection first, so they
                    // are not converted back here. mrp must already hold a number from a product
                    // pick, or the parse throws.
                    if (!flag_selection && Utilities.isParsableQty(s.toString())) {
                        // Set before the quantity and spinner are changed below, so the spinner
                        // callbacks those changes cause do not overwrite the typed amount.
                        flag_Amount = true;
                        edQnty.setText("");
                        spinnerunit.setSelection(0);
                        float qnty1 = Float.parseFloat(s.toString()) * qnty / Float.parseFloat(mrp);
                        edQnty.setText("" + qnty1);
                        // Set after the derived quantity is written, so later quantity edits do
                        // not recompute the amount from it.
                        flag_Qnty = true;
                        if (unit.equalsIgnoreCase("kg")) {
                            spinnerunit.setSelection(2);
                        } else if (unit.equalsIgnoreCase("gm")) {
                            spinnerunit.setSelection(1);
                        } else if (unit.equalsIgnoreCase("item")) {
                            spinnerunit.setSelection(3);
                        }

                    }
                } else {
                    // Clearing the field writes "0", which fires this watcher again with that
                    // text.
                    edAmt.setText("0");
                }


            }
        });

        int pos1 = edQnty.getText().length();
        edQnty.setSelection(pos1, pos1);
        edQnty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0 && s.toString().trim() != " " && Utilities.isParsableQty(s.toString())) {
                    // position is at most the cart count, which is at least the list size, so the
                    // index check holds for every row built. The work is skipped after an
                    // amount-derived quantity or while the spinner shows "Select unit".
                    if (position < myCartBeanArrayList.size() + 1 && flag_Qnty == false && !spinnerunit.getSelectedItem().equals("Select unit")) {
                        // Uses the same unit formulas as the spinner listener and rounds the
                        // result the same way.
                        if (unit.equalsIgnoreCase("kg")) {

                            if (spinnerunit.getSelectedItem().equals("kg")) {

                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            } else if (spinnerunit.getSelectedItem().equals("gm")) {

                                float amt1 = (Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim())) / (qnty * 1000);
                                edAmt.setText("" + Math.round(amt1));
                            } else {
                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        } else if (unit.equalsIgnoreCase("gm")) {

                            if (spinnerunit.getSelectedItem().equals("kg")) {

                                float amt1 = ((qnty * 1000) * Float.parseFloat(edRate.getText().toString().trim())) / Float.parseFloat(edQnty.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            } else if (spinnerunit.getSelectedItem().equals("gm")) {

                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            } else {
                                edAmt.setText("0");

                                Toast.makeText(ItemListCB.this, "item unit not applicable", Toast.LENGTH_LONG).show();
                            }
                        } else if (unit.equalsIgnoreCase("item")) {

                            if (spinnerunit.getSelectedItem().equals("kg")) {

                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "kg unit not applicable", Toast.LENGTH_LONG).show();
                            } else if (spinnerunit.getSelectedItem().equals("gm")) {

                                edAmt.setText("0");
                                Toast.makeText(ItemListCB.this, "gm unit not applicable", Toast.LENGTH_LONG).show();
                            } else {

                                float amt1 = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                                edAmt.setText("" + Math.round(amt1));
                            }
                        }
                    }
                }


            }
        });
        int pos2 = edDiscount.getText().length();
        edDiscount.setSelection(pos2, pos2);
        edDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only whole numbers from 1 to 10 are applied as a percent. Other whole numbers
                // show a toast, and text that is not a whole number is ignored.
                if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0 && s.toString().trim() != " " && Utilities.isParsableInt(s.toString())) {
                    if (Integer.parseInt(s.toString()) > 0 && Integer.parseInt(s.toString()) <= 10) {
                        // This local amt hides the field, so the cart total is not changed. For
                        // example, quantity 2 at 60 gives 120, and 10% off gives 120 − 12 = 108.
                        float amt = 0, dis = 0;
                        amt = Float.parseFloat(edQnty.getText().toString().trim()) * Float.parseFloat(edRate.getText().toString().trim());
                        // The undiscounted amount is written first and then replaced. Each write
                        // fires the amount watcher.
                        edAmt.setText("" + Math.round(amt));

                        dis = (Float.parseFloat(s.toString()) * (amt)) / 100;
                        edAmt.setText("" + Math.round(amt - dis));
                    } else {
                        Toast.makeText(parent, "Discount range should be 0 to 10 ", Toast.LENGTH_LONG).show();
                    }


                }


            }
        });


//======================================================================================================

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line is added only if getItems_AgainstCustomer returns 0 for the product
                // picked last. Otherwise it shows "Item already added".
                if (databaseHandler.getItems_AgainstCustomer(custName, custMob, p_id) == 0) {
                    txtTotal.setText("" + amt);
                    // Needs a quantity other than empty or "0" and some product text. The rate,
                    // amount and discount are stored as they are typed.
                    if (edQnty.getText().toString().trim().length() > 0 && !edQnty.getText().toString().trim().equalsIgnoreCase("0") && myAutoComplete.getText().toString().length() > 0) {
                        Toast.makeText(ItemListCB.this, "Item added", Toast.LENGTH_LONG).show();
                        // The spinner's text and the product's base unit are passed last. The cart
                        // query reads the line back with UNIT and UNITV, and the update dialog
                        // uses UNIT and Unit_V.
                        databaseHandler.addCartItems(custMob, custName,
                                edQnty.getText().toString().trim(), "", "",
                                edRate.getText().toString().trim(),
                                myAutoComplete.getText().toString().trim(), edAmt.getText().toString().trim(), p_id, "", "", "", "", "",
                                edDiscount.getText().toString().trim(), spinnerunit.getSelectedItem().toString(), unit);
                        // The rebuild reloads the cart list, so the loop below sums the stored
                        // amounts, including the new line.
                        containerLayout_one.removeAllViews();

                        for (int i = 0; i < databaseHandler.getCartItems_AgainstCustomer(custName, custMob) + 1; i++) {
                            addView(i);
                        }

                        amt = 0;

                        if (myCartBeanArrayList.size() > 0) {

                            for (int i = 0; i < myCartBeanArrayList.size(); i++) {
                                amt += Float.parseFloat(String.valueOf(myCartBeanArrayList.get(i).getAmount()));
                            }
                        }

                        // Rounded the same way as in getDataFromDataBase. For example, 120 and
                        // 30.5 give 150.5, shown as "151".
                        txtTotal.setText("" + Math.round(amt));
                    } else {
                        Toast.makeText(ItemListCB.this, "Enter valid details", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ItemListCB.this, "Item already added", Toast.LENGTH_LONG).show();
                }
            }
        });
//============================================================================================

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Float qnty = Float.valueOf(edQnty.getText().toString());

                if (position <= myCartBeanArrayList.size()) {
                    if (!myCartBeanArrayList.get(position).getQnty().equals("0") && !myCartBeanArrayList.get(position).getQnty().equals(" ")) {
                        Toast.makeText(ItemListCB.this, "Item deleted", Toast.LENGTH_LONG).show();

                        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
                        // Deletes by customer name and product name, not by mobile. The statement
                        // takes bound arguments, so the names are not spliced into the SQL text.
                        sqLiteDatabase.execSQL("DELETE FROM Cart_Item_CB WHERE Cust_Name=? and Product_name=?",
                                new Object[]{String.valueOf(custName), String.valueOf(myCartBeanArrayList.get(position).getProduct_name())});
                        // This handle is closed here, and later reads open the database again
                        // through DatabaseHandler.
                        sqLiteDatabase.close();

                        // Rebuilding drops the deleted line's row and recomputes amt and the
                        // total.
                        containerLayout_one.removeAllViews();
                        for (int i = 0; i < databaseHandler.getCartItems_AgainstCustomer(custName, custMob) + 1; i++) {
                            addView(i);
                        }
                    } else {
                        Toast.makeText(ItemListCB.this, "Enter Item details", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ItemListCB.this, "Enter Item details", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

// bluetooth


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the printer connection before the reference is dropped.
        if (mService != null)
            mService.stop();
        mService = null;
    }

    @Override
    protected void onStart() {
        // Runs on every start, so Bluetooth is checked again after returning from other screens.
        super.onStart();
        // 蓝牙未打开，询问打开蓝牙
        if (!mService.isBTopen()) {
            // The user's answer returns through onActivityResult as REQUEST_ENABLE_BT.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    private void connectDevice() {
        // Uses the printer address saved by an earlier pick. When none is stored, the device list
        // opens instead.
        String tempAds = getBluetoothAddress(parent);
        if (tempAds != null) {
            con_dev = mService.getDevByMac(tempAds);
            // connect reports its result later through mHandler, so the state logged next is taken
            // before the connection has finished.
            mService.connect(con_dev);
            Log.e("Auto connected", "state : " + mService.getState());
        } else {
            // 否则弹出对话框scan
            scanBluetooth();
        }
    }

    // set message
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_STATE_CHANGE reports a state change with the new state in arg1, and only
            // STATE_CONNECTED counts as connected. MESSAGE_CONNECTION_LOST and MESSAGE_UNABLE_CONNECT
            // mean the connection was lost or failed, and both clear the flag.
            switch (msg.what) {
                // connection state changed, new state in arg1
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    // NONE, LISTEN and CONNECTING only write a log line and leave deviceConnected
                    // unchanged.
                    switch (msg.arg1) {
                        case BluetoothService.STATE_NONE:
                        case BluetoothService.STATE_LISTEN:
                            Log.d("\u00c0\u00b6\u00d1\u00c0\u00b5\u00f7\u00ca\u00d4", "\u00b5\u00c8\u00b4\u00fd\u00c1\u00ac\u00bd\u00d3.....");
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            Log.d("\u00c0\u00b6\u00d1\u00c0\u00b5\u00f7\u00ca\u00d4", "\u00d5\u00fd\u00d4\u00da\u00c1\u00ac\u00bd\u00d3.....");
                            break;
                        // This is the only place deviceConnected becomes true.
                        case BluetoothService.STATE_CONNECTED:
                            Toast.makeText(parent, "Connect successful", Toast.LENGTH_SHORT).show();
                            deviceConnected = true;
                            break;
                    }
                    // Without this break, every state change would fall through into the
                    // lost-connection case and clear the flag.
                    break;
                case BluetoothService.MESSAGE_CONNECTION_LOST:
                    Toast.makeText(parent, "Device connection was lost", Toast.LENGTH_SHORT).show();
                    deviceConnected = false;
                    break;
                case BluetoothService.MESSAGE_UNABLE_CONNECT:
                    Toast.makeText(parent, "Unable to connect device", Toast.LENGTH_SHORT).show();
                    deviceConnected = false;
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // DeviceListActivity Intent 点击连接后
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    // The address comes from the extra that DeviceListActivity returns.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Empties the table first, so it keeps one address and getBluetoothAddress
                    // returns the printer picked last.
                    clearTable(parent, "Bluetooth_Address");
                    databaseHandler.AddBluetooth(address);
                    con_dev = mService.getDevByMac(address);
                    // Connects right away. The result arrives in mHandler like the connection made
                    // in connectDevice.
                    mService.connect(con_dev);
                    Log.e("bluetooth state", "state : " + mService.getState());
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    // A refused request only skips the toast.
                    Toast.makeText(parent, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public static void clearTable(Context context, String tablename) {
        SQLiteDatabase db = new DatabaseHandler(context).getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete(tablename, null, null);
        db.close();
    }

    /**
     * Returns the first column of the first stored row, or null when the table is empty, in which
     * case connectDevice opens the device list.
     */
    public static String getBluetoothAddress(Context context) {
        String query = "Select * from Bluetooth_Address";
        String address = null;
        SQLiteDatabase db = (new DatabaseHandler(context)).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            address = cursor.getString(0);
        }
        return address;

    }
}
