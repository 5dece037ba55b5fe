/*
 * Shows a per-customer pending-balance report for a chosen date range. The user picks From and To
 * dates with two pickers. Show then reads the local pending_balance table if it has rows;
 * otherwise it fetches bills from the server, starting a session first when none exists, rebuilds
 * that table from the JSON reply and reads it back. Reading groups rows by customer mobile, sums
 * the balances of bills dated inside the range, and gives the grid one PendingBillReport per
 * mobile. Tapping a grid cell opens the detail activity for that mobile with the same dates.
 */
package com.mimenia.orderbilling.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.CounterBilling.CustomerPendingBalanceActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.CustomerReceivableAdapter;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.PendingBillReport;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class CustomerwiseReportsFragment extends Fragment {
    private GridView gridView;
    /**
     * json holds the last server reply passed to parseJson.
     */
    private String json;
    private Button buttonShow;


    Button btn_fromdate , btn_todate;
    EditText custMob   , editText_description;
    EditText editText_netrate, editText_discountrate, editText_itemmrp;
    EditText editText_Item_Name, editText_itemCode, editText_itemMinQty;
    EditText editText_FreeItem, editText_FreeItemQty;
    /**
     * billReportArrayList backs the grid adapter, and grid positions index into it. It is cleared
     * and rebuilt on every database read.
     */
    ArrayList<PendingBillReport> billReportArrayList;
    DatabaseHandler dbHandler;

    CustomerReceivableAdapter customerReceivableAdapter;
    /**
     * year, month and day are static and shared by both pickers. Each picker click resets them to
     * today before opening its dialog.
     */
    static int year;
    static int month;

    static int day;


    String freeitem;
    String freeitem_qnty;
    String freeitemid;
    String disc;
    String item_mrp;
    String item_name;
    String item_qnty;
    String itemcode;
    String item_unit;
    String res="";
    /**
     * From_date and To_date are set only by the date pickers, as d-MM-yyyy text. Show does nothing
     * but warn until both are non-null.
     */
    String From_date=null , To_date=null;
    /**
     * Static and written by compare_date; it holds the last bill date compared (dd-MM-yyyy) and is
     * reused as the placeholder date for rows outside the range.
     */
    public  static String date;

    String userid;
    private Context parent;
    SharedPreferences sharedpreferences;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * remaining_amt is the running sum of in-range balances for the customer being read.
     * getDataFromDataBase resets it for every mobile.
     */
    float remaining_amt =  0.0f;


    public CustomerwiseReportsFragment() {
        // Required empty public constructor

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recording is started with the key from the smartlook string resource.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parent = getActivity();
        View view = inflater.inflate(R.layout.activity_customerreport, container, false);

        // The login preference file supplies userid, which the fetch sends as the vendorid
        // parameter. It is null if it was never stored.
        sharedpreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        dbHandler = new DatabaseHandler(getActivity());
         btn_fromdate = (Button) view.findViewById(R.id.buttonFdate);
        btn_todate = (Button) view.findViewById(R.id.buttonTdate);
        gridView = (GridView) view.findViewById(R.id.gridView);
        buttonShow = (Button)  view.findViewById(R.id.buttonShow);
        billReportArrayList = new ArrayList<>();
        // The listeners use the views found above, so setListener must run after those
        // findViewById calls.
        setListener();

        return view;
    }

    // Getting the data from the server.

    private void getDataFromServer() {
        // A missing session id or handle means no session exists yet. The fetch then waits for
        // StartSession to succeed.
        if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

            new StartSession(getContext(), new CallbackInterface() {
                @Override
                public void callMethod() {
                    // The fetch runs only once the session has started. The failure callback is
                    // empty, so a failed start leads to no fetch and no message.
                    new GetPendingBalance().execute();
                }

                @Override
                public void callfailMethod(String msg) {

                }
            });
        } else {
            new GetPendingBalance().execute();

        }
    }

    // Checks whether the bill date (dd-MM-yyyy) lies between From date and To date (both inclusive).
    public  static boolean compare_date(String f , String t, String billDate)
    {
        boolean b = false;
        // The dd pattern also parses the unpadded days the pickers produce, such as 5-03-2024.
        // With From 01-03-2024 and To 31-03-2024, a bill on 31-03-2024 equals To and returns true,
        // while one on 01-04-2024 returns false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

         // The bill date is written to the shared static field before parsing. It is kept there
         // even when it cannot be parsed, and the placeholder rows in getDataFromDataBase read it.
         date= billDate;

        try {
            if(dateFormat.parse(date).after(dateFormat.parse(f)) || dateFormat.parse(date).equals(dateFormat.parse(f))) {

                if(dateFormat.parse(date).before(dateFormat.parse(t)) || dateFormat.parse(date).equals(dateFormat.parse(t))) {

                    b = true;

                }
            }

        } catch (ParseException e) {
            // Any unparseable input leaves b false, so the bill counts as out of range. This
            // includes the empty string get_date returns on failure.
            e.printStackTrace();
        }

        return b;

    }


    private void setListener() {


        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes billReportArrayList directly, which matches the
                // list handed to the adapter.
                Intent intent = new Intent(getContext(), CustomerPendingBalanceActivity.class);
                intent.putExtra("Mobile", billReportArrayList.get(position).getCust_mob());
                intent.putExtra("From_date", From_date);
                intent.putExtra("To_date", To_date);
                startActivity(intent);

            }
        });

         btn_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Because of this reset, the dialog always opens on today's date, not on the last
                // date picked.
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                btn_fromdate.setText(dayOfMonth + "-"
                                        + String.format("%02d", monthOfYear + 1) + "-" + year);

                                // monthOfYear is zero-based, hence the +1, and only the month is
                                // zero-padded. For example, 5 March 2024 becomes 5-03-2024.
                                From_date =dayOfMonth + "-"
                                        + String.format("%02d", monthOfYear + 1) + "-" + year;


                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });


        btn_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {


                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                btn_todate.setText(dayOfMonth + "-"
                                        + String.format("%02d", monthOfYear + 1)  + "-" + year);

                                // To_date is built the same way as From_date. The two dates are
                                // never compared with each other.
                                To_date =dayOfMonth + "-"
                                        + String.format("%02d", monthOfYear + 1) + "-" + year;


                            }
                        }, year, month, day);
                datePickerDialog.show();

            }
        });

        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both dates are required. Their order is not checked, so a From date after the To
                // date simply matches no bills.
                if(From_date!=null && To_date!=null) {

                   // The server request carries no dates, so cached rows serve any range. The
                   // server is contacted only while the local table is empty.
                   if(dbHandler.getPendingBalanceCount() > 0)
                       getDataFromDataBase();
                    else {
                       getDataFromServer();

                   }



                }else {
                    if(From_date==null){
                        Toast.makeText(getContext(), "select From date", Toast.LENGTH_LONG).show();
                    }else if(To_date==null){
                        Toast.makeText(getContext(), "select To date", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(), "select From date and To date", Toast.LENGTH_LONG).show();

                    }
                }


            }
        });


    }

    //  Checking the validate fields are there on amount edit text


    private boolean isValidateAmount() {
        // Returns false at the first empty field. Every field read here must be non-null, because
        // length() is called on each.
        if(From_date.length() <= 0)
            return false;
        else if(To_date.length() <= 0)
            return false;
        else if(disc.length() <= 0)
            return false;
        else if(item_name.length() <= 0)
            return false;
        else if(itemcode.length() <= 0)
            return false;
        else if(item_unit.length() <= 0)
            return false;
        else if(item_mrp.length() <= 0)
            return false;

        return true;
    }


    // validating fields are there on free items
    private boolean isValidateFree() {
        // isValidateFree follows the same rule as isValidateAmount. It requires the free-item
        // fields instead of disc.
        if(From_date.length() <= 0)
            return false;
        else if(To_date.length() <= 0)
            return false;
        else if(item_name.length() <= 0)
            return false;
        else if(itemcode.length() <= 0)
            return false;
        else if(item_unit.length() <= 0)
            return false;
        else if(item_mrp.length() <= 0)
            return false;
        else if(freeitem.length() <= 0)
            return false;
        else if(freeitemid.length() <= 0)
            return false;
        else if(freeitem_qnty.length() <= 0)
            return false;

        return true;
    }

    /**
     * Fetches bills off the main thread. The outcome reaches onPostExecute only through
     * resp_pendingBal, which becomes "error" on any exception.
     */
    public class GetPendingBalance extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "";
        String resp_pendingBal = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Customer wise balance reports ...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The query carries the current session id, the handle and the logged-in userid as
            // vendorid.
            String url = AnyMartData.MAIN_URL + "getruniheader?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&vendorid=" +userid;
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int size = res.getBytes().length;
                // These steps unwrap a JSON array sent as a quoted, escaped string. For example,
                // "[{\"a\":\"1\"}]" loses its backslashes and then its outer quotes, leaving
                // [{"a":"1"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_pendingBal = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_pendingBal);
            } catch (Exception et) {
                resp_pendingBal = "error";
                et.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On an expired session, a new session is started and the task runs again. With no
            // network, nothing happens and no message is shown.
            if (resp_pendingBal.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    new StartSession(getContext(), new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetPendingBalance().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }
            }else if(resp_pendingBal.equalsIgnoreCase("error")){
                Toast.makeText(getContext(), ""+getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }else if(resp_pendingBal.equalsIgnoreCase("No Data present")) {

                Toast.makeText(getContext(), "No Data present", Toast.LENGTH_LONG).show();

            }else {
                // Any other reply is treated as the JSON array of bills.
                json = resp_pendingBal;
                parseJson(json);
            }
        }

    }

    // Getting data from the local database.

    private  void getDataFromDataBase() {

        // Clearing the list and the running sum first keeps repeated Show clicks from adding
        // duplicate entries.
        billReportArrayList.clear();
        remaining_amt =  0.0f;
        DatabaseHandler db_tables = new DatabaseHandler(getContext());
        SQLiteDatabase db = db_tables.getWritableDatabase();
        // The outer pass visits each distinct mobile once. The bills for each mobile are queried
        // separately below.
        Cursor cursor = db.rawQuery("Select distinct Cust_mob from " + "pending_balance" +
                " order by BillId ", null);


        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

                do {
                    // The running sum restarts at 0 for every customer.
                    remaining_amt =  0.0f;
                    String mob = cursor.getString(cursor.getColumnIndex("Cust_mob"));
                     PendingBillReport pendingBillReport = new PendingBillReport();
                    pendingBillReport.setCust_mob(mob);
                    Cursor cursor1 = db.rawQuery("Select distinct BillId ,FinalTotalBill ,Received , Balance ,CustomerName ,Cust_mob ,date from pending_balance where Cust_mob=?", new String[]{String.valueOf(mob)});

                    // Getting data of customer name , pending amount and total amount from the local database
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();

                        do {

                            String cust_name = cursor1.getString(cursor1.getColumnIndex("CustomerName"));
                            String bill_id = cursor1.getString(cursor1.getColumnIndex("BillId"));
                            String total_bill = cursor1.getString(cursor1.getColumnIndex("FinalTotalBill"));
                            String received = cursor1.getString(cursor1.getColumnIndex("Received"));
                            String balance = cursor1.getString(cursor1.getColumnIndex("Balance"));

                            // Checking the bill date lies between From_date and To_date
                            if(compare_date(From_date , To_date, get_date(cursor1.getString(cursor1.getColumnIndex("date"))))) {
                                // Balance must be numeric text. A parse failure throws
                                // NumberFormatException, which nothing here catches. For example,
                                // in-range balances of 100 and then 50 give a total of 150, and
                                // the bill fields keep the last in-range row read.
                                remaining_amt = remaining_amt + Float.parseFloat(balance);
                                pendingBillReport.setDate(get_date(cursor1.getString(cursor1.getColumnIndex("date"))));
                                pendingBillReport.setBalance(balance);
                                pendingBillReport.setBillId(bill_id);
                                pendingBillReport.setFinalTotalBill(total_bill);
                                pendingBillReport.setReceived(received);
                                pendingBillReport.setCustomerName(cust_name);
                                pendingBillReport.setTotalPnding(remaining_amt);

                            }else if(remaining_amt == 0.0f){
                                pendingBillReport.setDate(date);
                                pendingBillReport.setBalance("0");
                                pendingBillReport.setBillId("0");
                                pendingBillReport.setFinalTotalBill("0");
                                pendingBillReport.setReceived("0");
                                pendingBillReport.setCustomerName("0");
                                pendingBillReport.setTotalPnding(0.0f);




                            }

                        }while (cursor1.moveToNext()) ;


                    }else {
                        // With no bill rows, the placeholder takes whatever date compare_date
                        // stored last. That may belong to another customer, or be null if
                        // compare_date never ran.
                        pendingBillReport.setDate(date);
                        pendingBillReport.setBalance("0");
                        pendingBillReport.setBillId("0");
                        pendingBillReport.setFinalTotalBill("0");
                        pendingBillReport.setReceived("0");
                        pendingBillReport.setCustomerName("0");
                        pendingBillReport.setTotalPnding(0.0f);

                    }

                    cursor1.close();
                    // Every mobile yields one entry, placeholders included, so the grid lists
                    // every customer in the table.
                    billReportArrayList.add(pendingBillReport);



                } while (cursor.moveToNext());
            }

            else {

                Toast.makeText(getContext(), "No data for this mobile number", Toast.LENGTH_LONG).show();
            }

            cursor.close();
            if (billReportArrayList.size() > 0) {
                // A new adapter is built on each read rather than refreshing the old one.
                customerReceivableAdapter = new CustomerReceivableAdapter(getContext(), billReportArrayList);
                gridView.setAdapter(customerReceivableAdapter);
            } else {
                Toast.makeText(getContext(), "No data for this mobile number", Toast.LENGTH_LONG).show();

            }
    }

    /**
     * Converts a server date like 03/05/2024 10:15:30 AM into 05-03-2024; if parsing fails,
     * an empty string is returned instead.
     */
    public  String get_date(String pdate) {
        String new_date= "";
        try {
            java.util.Date dte=new java.util.Date();
            // hh together with a reads a 12-hour clock, and Locale.ENGLISH lets AM and PM parse
            // whatever the device language is.
            SimpleDateFormat simformat=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
            SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                dte=simformat.parse(pdate);
            } catch (Exception e) {
                Log.e("Date", ""+e);
                return new_date;
            }
            // The output uses the same dd-MM-yyyy pattern that compare_date parses.
            new_date = sdformat.format(dte);
        }catch (Exception e) {

        }
        return  new_date;
    }

    protected void parseJson(String json) {

        SQLiteDatabase db1 =  dbHandler.getWritableDatabase();
        // The cache table is dropped and recreated on every server reply, so only the latest
        // fetch's rows remain. This must finish before the inserts below.
        db1.execSQL("DROP TABLE IF EXISTS " + DatabaseHandler.TABLE_PENDING_BALANCE);
        db1.execSQL("CREATE TABLE " + DatabaseHandler.TABLE_PENDING_BALANCE+
                "( PbId INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "BillId TEXT," +
                "FinalTotalBill TEXT," +
                "Received TEXT," +
                "Balance TEXT," +
                "CustomerName TEXT," +
                "Cust_mob TEXT," +
                "date TEXT)");


        try {

            // The reply must be a JSON array of objects. Anything else throws JSONException and
            // goes to the catch.
            JSONArray jsonarray = new JSONArray(json);

            for (int i = 0; i < jsonarray.length(); i++) {

                // getString throws on a missing key, which ends the loop; the table is then
                // emptied.
                dbHandler.addPendingBalance(jsonarray.getJSONObject(i).getString("orderheaderid"), jsonarray.getJSONObject(i).getString("finaltotal"),
                        jsonarray.getJSONObject(i).getString("ReceiptAmt"), jsonarray.getJSONObject(i).getString("Balanceamt"),
                        jsonarray.getJSONObject(i).getString("username"), jsonarray.getJSONObject(i).getString("mobileno")
                        , jsonarray.getJSONObject(i).getString("addeddt"));

            }


            // The dates are checked again here because this code runs after the asynchronous fetch
            // finishes.
            if(From_date!=null && To_date!=null) {

                // Rows were just inserted, so the cache path is normally taken. An empty array
                // shows a no data message.
                if(dbHandler.getPendingBalanceCount() > 0)
                    getDataFromDataBase();
                else {
                    Toast.makeText(getContext(), "No Data present", Toast.LENGTH_LONG).show();

                }



            }else {

                Toast.makeText(getContext(),"select From date and To date", Toast.LENGTH_LONG).show();
            }




        } catch (JSONException e) {
            e.printStackTrace();
            // Deleting rows inserted before the failure leaves the table empty, so the next Show
            // goes back to the server instead of reading a partial table.
            db1.delete(DatabaseHandler.TABLE_PENDING_BALANCE, null, null);
            Toast.makeText(getContext(), ""+getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
        }


    }




}
