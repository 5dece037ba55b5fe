/*
 * Shows one vendor sales order, lets the vendor change its delivery date and time, and confirms
 * the order with the server or, when offline, in the local database. onCreate reads the order from
 * the Intent extras and the local getbookedOrdVendor rows, fills the header views and the item
 * list, and starts the Bluetooth printer service. onConfirmClick starts the printer connection,
 * then runs AsyncTaskConfirmOrder once a session exists; on a "Done" or "Acknowledged" reply the
 * row is marked confirmed and, if the printer handler has reported a connection, print() sends a
 * 32-column receipt. The static date and time fields are shared between the picker callbacks, the
 * static compare helpers and the confirm path.
 */
package com.mimenia.orderbilling.vendor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mimenia.orderbilling.CounterBilling.DeviceListActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.SODetailAdapter;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.DeliveredListHelper;
import com.mimenia.orderbilling.classes.MyOrederBean;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.customer.CheckoutActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;
import com.zj.btsdk.BluetoothService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity for reviewing and confirming one order, identified by the SOHeaderId extra and kept in
 * the static SoHeaderid field.
 */
public class SODetailActivity extends AppCompatActivity {

    TextView txtCustName, txtAddress, text_ordernumber, txtdelDate, txtdelTime;
    /**
     * Public and static, so code outside this activity can reach the total label while the
     * activity is alive.
     */
    public static TextView txtTotal;
    static String todaysDate;
    String CustName, SODetailStatus, address, State, City;
    /**
     * time holds the last picked delivery time; compare_datetime may overwrite it with a fallback
     * before the time picker displays it.
     */
    public static String SoHeaderid, SONo, resp, time, Amt, Time, deliverydt;
    /**
     * Starts as the raw DeliveryDt extra and is replaced by the date picker with a d-MM-yyyy
     * string; compare_date resets it to today's date when the picked day is in the past.
     */
    static String date;
    String sodetailid, deliveryDate;
    RecyclerView rv;
    Intent intent;
    public static int itemPosition, Itemid, soDetailid;
    public static float Total_Amount;
    List<DeliveredListHelper> persons;
    private ProgressDialog progressDialog;
    String expectedDateTime;
    public static double rounded_qnty, rounded_rate, rounded_amt, value_qnty, value_rate, value_amt, rounded_amount, modified_amt, m_amt;
    public static float a_amt;
    DatabaseHelper db;
    List<MyOrederBean> soDetaillist, soHeaderlist;
    MyOrederBean soDetails;
    SOHeader soHeader;
    List<MyOrederBean> soDetailslist;
    public static boolean flag_modify;
    public static String ItemName, Itemrate, Itemqnty;
    Button btndate, btntime, btnok;
    Dialog dialog;
    Button edttxtdatetime;
    public static float totalAmt;
    private String DateToStr;
    DatabaseHelper dbHelper;
    Date del_date;
    int position;

    Boolean isInternetPresent = false;
    Connectiondetector cd;

    final CharSequence[] colors_radio = {"Green", "Black", "White"};

    /**
     * amt is the running sum that getTotal builds; it starts at 0 and getTotal never resets it.
     */
    float total = 0, qty;
    float amt = 0;
    static int day, month, year;

    SODetailAdapter adapter;
    SimpleDateFormat dff = new SimpleDateFormat("dd MMM yyyy");
    SimpleDateFormat tff = new SimpleDateFormat("dd-MM-yyyy");
    DatabaseHandler dbhandler;
    ProgressHUD progress;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    /**
     * Set only by mHandler from BluetoothService state messages, and read after confirmation to
     * decide whether a receipt can be printed.
     */
    private boolean deviceConnected = false;

    /**
     * Views must be bound by initView before initData writes to them, and the extras must be read
     * first because initData formats date and SoHeaderid selects the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sodetail_layout);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Order Details</small>"));
        initView();
        dbhandler = new DatabaseHandler(this);
        progressDialog = new ProgressDialog(this);
        dbHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        cd = new Connectiondetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        Intent intent = getIntent();
        CustName = intent.getStringExtra("ConsigneeName");
        Amt = intent.getStringExtra("TotalOrderValue");
        date = intent.getStringExtra("DeliveryDt");
        // Parses the DeliveryDt extra as dd/MM/yyyy hh:mm:ss aa and stores it as dd-MM-yyyy HH:mm;
        // onConfirmClick later replaces this value with the on-screen date and time.
        deliveryDate = getConfirmDate(date);
        address = intent.getStringExtra("Address");
        State = intent.getStringExtra("State");
        City = intent.getStringExtra("City");
        sodetailid = intent.getStringExtra("sodetailid");
        SoHeaderid = intent.getStringExtra("SOHeaderId");
        SONo = intent.getStringExtra("SONo");
        initData();

        db = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        soHeaderlist = new ArrayList<>();
        soDetailslist = new ArrayList<>();
        soDetailslist.clear();
        soHeaderlist.clear();

        // The adapter receives the detail rows for this order header as its backing list.
        soDetailslist = db.getOrderDetails(SoHeaderid + "");
        adapter = new SODetailAdapter(soDetailslist, SODetailActivity.this);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The service reports connection state through mHandler; if Bluetooth is off it is
        // switched on directly here, and onStart can also ask the user to enable it.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mService = new BluetoothService(this, mHandler);
        if (mService.isAvailable() == false) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        // Tapping the time label opens a 12-hour time picker that starts at the current time.
        txtdelTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(SODetailActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        time = Utilities.updateTime(selectedHour, selectedMinute);
                        if (date == null) {
                            Toast.makeText(SODetailActivity.this, "Please select date first!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Joins the current date with the picked time and checks that the
                            // result is not in the past; a ParseException inside compare_datetime
                            // makes it return false and leaves time as picked.
                            boolean comparedatetime = compare_datetime(date + " " + time, selectedHour, selectedMinute);
                            if (comparedatetime) {
                                // Both branches show the static time, which compare_datetime has
                                // already replaced with a time two hours from now if the pick was
                                // earlier than now.
                                txtdelTime.setText(time);
                            } else {
                                txtdelTime.setText(time);
                                Toast.makeText(SODetailActivity.this, "You cannot select a time earlier than current time!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Tapping the date label opens a date picker that starts on today's date; the picked date
        // is checked against today.
        txtdelDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(SODetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        view.setMinDate(c.getTimeInMillis());
                        // Day is unpadded and month two digits, so picking 5 March gives "5-03-"
                        // followed by the year; the dd pattern still parses the one-digit day.
                        date = dayOfMonth + "-" + String.format("%02d", monthOfYear + 1) + "-" + year;
                        boolean valid = compare_date(date);
                        if (valid) {
                            try {
                                SimpleDateFormat formattime = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat formattime1 = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
                                Date newDate = spf.parse(date.toString());
                                DateToStr = formattime.format(newDate);
                                System.out.println(DateToStr);
                                txtdelDate.setText(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // compare_date has reset the static date to today in this case, so the
                            // label shows today's date, not the rejected pick.
                            txtdelDate.setText(date);
                            Toast.makeText(SODetailActivity.this, "You cannot select a day earlier than today!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Formats now as dd-MM-yyyy and parses it back, which drops the time of day, so two days
     * compare at day granularity. Today or a later day returns true; an earlier day returns false
     * and sets the static date to today. Unparseable input prints the exception and returns false.
     */
    public static boolean compare_date(String date2) {
        boolean valid = false;
        SimpleDateFormat formattime = new SimpleDateFormat("dd-MM-yyyy");
        Date newDateTime = new Date();
        // Writes the shared CheckoutActivity.today field as a side effect of every call.
        CheckoutActivity.today = formattime.format(newDateTime);
        try {
            Date d1 = formattime.parse(CheckoutActivity.today);
            Date d2 = formattime.parse(date2);
            if (d1.before(d2) || formattime.parse(CheckoutActivity.today).equals(formattime.parse(date2))) {
                valid = true;
            } else {
                date = CheckoutActivity.today;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Sums qty times rate over every getbookedOrdVendor row for this header into the amt field and
     * returns it as text, for example 2 × 12.5 + 1 × 10 gives "35.0". With no rows it returns an
     * empty string. The MyOrederBean objects built in the loop are not stored anywhere.
     */
    public String getTotal() {
        String total = "";
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String SelectQuery = "SELECT * FROM getbookedOrdVendor WHERE SoHeaderId= ?";
        Cursor cursor = database.rawQuery(SelectQuery, new String[]{String.valueOf(SoHeaderid)});
        Log.e("ORDER COUNT", cursor.getCount() + "");
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                do {
                    MyOrederBean soDetails
                            = new MyOrederBean();
                    soDetails.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                    soDetails.setQty(Float.parseFloat(cursor.getString(cursor.getColumnIndex("qty"))));
                    soDetails.setRate(Float.parseFloat(cursor.getString(cursor.getColumnIndex("rate"))));
                    soDetails.setSoHeaderId(cursor.getString(cursor.getColumnIndex("SoHeaderId")));
                    soDetails.setSodetailid(cursor.getString(cursor.getColumnIndex("sodetailid")));
                    soDetails.setSONo(cursor.getString(cursor.getColumnIndex("SONo")));

                    // qty and rate are stored as text and parsed here; a non-numeric value throws
                    // NumberFormatException out of this method.
                    amt = Float.parseFloat(cursor.getString(cursor.getColumnIndex("qty"))) * Float.parseFloat(cursor.getString(cursor.getColumnIndex("rate"))) + amt;
                    total = String.valueOf(amt);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return total;
    }

    /**
     * Stops the Bluetooth service so its connection does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            mService.stop();
        }
        mService = null;
    }

    /**
     * Request code 11 is answered in onActivityResult with a success toast.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mService.isAvailable() && !mService.isBTopen()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Runs on the main thread and turns BluetoothService state messages into toasts and the
     * deviceConnected flag, which the confirm dialog later reads.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case BluetoothService.STATE_CONNECTED:
                            Toast.makeText(SODetailActivity.this, "Connect successful", Toast.LENGTH_SHORT).show();
                            deviceConnected = true;
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            Log.d("À¶ÑÀµ÷ÊÔ", "ÕýÔÚÁ¬½Ó.....");
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            Log.d("À¶ÑÀµ÷ÊÔ", "µÈ´ýÁ¬½Ó.....");
                            break;
                    }
                    break;
                // A lost or failed connection clears deviceConnected, so a later confirmation will
                // not print.
                case BluetoothService.MESSAGE_CONNECTION_LOST:
                    Toast.makeText(SODetailActivity.this, "Device connection was lost", Toast.LENGTH_SHORT).show();
                    deviceConnected = false;
                    break;
                case BluetoothService.MESSAGE_UNABLE_CONNECT:
                    Toast.makeText(SODetailActivity.this, "Unable to connect device", Toast.LENGTH_SHORT).show();
                    deviceConnected = false;
                    break;
            }
        }
    };

    /**
     * Uses the printer address saved from an earlier pick; with no saved address it opens the
     * device list instead. connect returns before the result is known, which arrives through
     * mHandler.
     */
    private void connectDevice() {
        String address = getBluetoothAddress(this);
        if (address != null) {
            con_dev = mService.getDevByMac(address);
            mService.connect(con_dev);
            Log.e("Auto connected", "state : " + mService.getState());
        } else {
            scanBluetooth();
        }
    }

    /**
     * Request code 12; the picked address comes back through onActivityResult.
     */
    private void scanBluetooth() {
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, 12);
    }

    /**
     * Request 12 carries the chosen printer's MAC address, which replaces any saved one, so
     * Bluetooth_Address keeps one row for connectDevice to reuse.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    clearTable(this, "Bluetooth_Address");
                    dbhandler.AddBluetooth(address);
                    con_dev = mService.getDevByMac(address);
                    mService.connect(con_dev);
                    Log.e("bluetooth state", "state : " + mService.getState());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Deletes every row of the named table in the DatabaseHandler database.
     */
    public static void clearTable(Context context, String tablename) {
        DatabaseHandler db = new DatabaseHandler(context);
        SQLiteDatabase db1 = db.getWritableDatabase();
        db1.delete(tablename, null, null);
        db1.close();
    }

    /**
     * Returns the first column of the first Bluetooth_Address row, or null when the table is
     * empty.
     */
    public static String getBluetoothAddress(Context context) {
        String address = null;
        DatabaseHandler db = new DatabaseHandler(context);
        SQLiteDatabase db1 = db.getWritableDatabase();
        Cursor cursor = db1.rawQuery("Select * from Bluetooth_Address", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            address = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return address;
    }

    /**
     * Fills the header views; date and time are both derived from the same static date value.
     */
    private void initData() {
        txtCustName.setText(CustName);
        txtAddress.setText(address);
        Date dNow = new Date();
        // For the DeliveryDt form dd/MM/yyyy hh:mm:ss aa, getdate keeps the date part and getTime
        // the time part.
        String dat = getdate(date);
        String tim = getTime(date);
        txtdelDate.setText(dat);
        txtdelTime.setText(tim);
        // getTotal is called only here, so amt starts from 0 for this sum.
        txtTotal.setText(getTotal() + " ₹");
        text_ordernumber.setText(SONo);
    }

    /**
     * Parses orderDate as dd/MM/yyyy and returns it in the same pattern; text after the date is
     * ignored by the parse. A string that does not start with a date falls back to the current
     * date, and any other failure returns an empty string.
     */
    public String getdate(String orderDate) {
        Date myDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        SimpleDateFormat outpuFormat = new SimpleDateFormat("dd/MM/yyyy");
        String newDateString = "";
        try {
            Date date = myDate;
            try {
                date = outpuFormat.parse(orderDate);
            } catch (Exception e) {
                Log.e("Date", "" + e);
            }
            newDateString = outpuFormat.format(date).toString().trim();
        } catch (Exception e) {
        }
        return newDateString;
    }

    /**
     * Compares a dd-MM-yyyy hh:mm a string with the current minute. Later than now returns true;
     * the same minute returns true and re-stores the picked time; an earlier time returns false
     * after setting time to now plus two hours. A string in any other format prints the
     * ParseException and returns false without touching time.
     */
    public static boolean compare_datetime(String datetime, int selectedHour, int selectedMinute) {
        boolean valid = false;
        SimpleDateFormat formattime = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Date newDateTime = new Date();
        // Formatting then parsing now truncates it to the minute, so a pick within the current
        // minute counts as equal rather than earlier.
        todaysDate = formattime.format(newDateTime);
        try {
            Date d1 = formattime.parse(todaysDate);
            Date d2 = formattime.parse(datetime);
            if (d1.before(d2)) {
                valid = true;
            } else if (formattime.parse(todaysDate).equals(formattime.parse(datetime))) {
                time = Utilities.updateTime(selectedHour, selectedMinute);
                valid = true;
            } else {
                // An earlier time falls back to two hours from now
                Calendar mcurrentTime = Calendar.getInstance();
                // HOUR_OF_DAY is 0 to 23, and two is added without wrapping the day.
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY) + 2;
                int minute = mcurrentTime.get(Calendar.MINUTE);
                time = Utilities.updateTime(hour, minute);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Parses orderDate as dd/MM/yyyy hh:mm:ss aa and returns only its time as hh:mm:ss aa, for
     * example 04:30:00 PM; unparseable input gives the current time.
     */
    public String getTime(String orderDate) {
        Date myDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        SimpleDateFormat outpuFormat = new SimpleDateFormat("hh:mm:ss aa");
        String newDateString = "";
        try {
            Date date = myDate;
            try {
                date = format.parse(orderDate);
            } catch (Exception e) {
                Log.e("Date", "" + e);
            }
            newDateString = outpuFormat.format(date).toString().trim();
        } catch (Exception e) {
        }
        return newDateString;
    }

    /**
     * Converts dd/MM/yyyy hh:mm:ss aa to dd-MM-yyyy HH:mm, so 04:30:00 PM becomes 16:30.
     */
    public String getConfirmDate(String inputdate) {
        Date date1 = null;
        SimpleDateFormat formattime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        try {
            date1 = formattime.parse(inputdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return sdf2.format(date1);
    }

    /**
     * Produces the yyyy-MM-dd HH:mm:ss value sent to the server. Unedited labels give dd/MM/yyyy
     * hh:mm:ss aa, which parses on the first try; after the pickers the text looks like 5-03-yyyy
     * 04:30 PM.
     */
    public String getConfirmAsyncDate(String inputdate) {
        Date date1 = null;
        SimpleDateFormat formattime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        try {
            date1 = formattime.parse(inputdate);
        } catch (ParseException e) {
            // the pickers write the date as d-MM-yyyy and the time as hh:mm aa
            for (String form : new String[]{"dd/MM/yyyy hh:mm:ss aa", "dd/MM/yyyy hh:mm aa"}) {
                try {
                    // Replacing '-' with '/' lets the picker's date fit the slash patterns, and
                    // the second pattern matches a time without seconds, so 04:30 PM is sent as
                    // 16:30:00.
                    date1 = new SimpleDateFormat(form).parse(inputdate.replace('-', '/'));
                    break;
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf2.format(date1);
    }

    /**
     * Binds the views from sodetail_layout; at this point the date label is set from the static
     * date, which initData overwrites later.
     */
    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        txtCustName = (TextView) findViewById(R.id.txtCustName);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtdelDate = (TextView) findViewById(R.id.txtdel_date);
        txtdelDate.setText(date);
        txtdelTime = (TextView) findViewById(R.id.txtdelTime);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        text_ordernumber = (TextView) findViewById(R.id.text_order_number);
    }

    public void onDelTimeClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Choose a Color")
                .setSingleChoiceItems(colors_radio, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(),
                                "The selected color is " + colors_radio[which],
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Wired from the layout. Online, the server confirmation runs immediately if a session handle
     * exists or after StartSession succeeds; a failed session does nothing. Offline, only the
     * local row is marked 'Confirm'.
     */
    public void onConfirmClick(View view) {
        // The label text is the source of the delivery date sent to the server, whatever format
        // the picker or initData left in it.
        deliveryDate = txtdelDate.getText().toString() + " " + txtdelTime.getText().toString();
        // Starts the printer connection early so it may be ready when the confirmation dialog
        // offers to print.
        connectDevice();
        if (isInternetPresent) {
            if ((AnyMartData.SESSION_ID != null) && (AnyMartData.HANDLE != null)) {
                new AsyncTaskConfirmOrder().execute();

            } else {
                new StartSession(SODetailActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new AsyncTaskConfirmOrder().execute();
                    }

                    @Override
                    public void callfailMethod(String error) {

                    }
                });
            }
        } else {
            // The offline branch sets OrderStatus but does not touch isUploaded.
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("UPDATE getbookedOrdVendor SET OrderStatus='Confirm' WHERE SoHeaderId=?", new String[]{String.valueOf(SoHeaderid)});
            // rawQuery is lazy; getCount() makes the update run
            int count = cursor.getCount();
            cursor.close();

        }
    }

    /**
     * Hands this order's header and detail ids to the rejection screen and closes this one.
     */
    public void onRejectedClick(View view) {
        intent = new Intent(this, RejectionReasonActivity.class);
        intent.putExtra("SOHeaderId", SoHeaderid);
        intent.putExtra("sodetailid", sodetailid);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the receipt text from this order's getbookedOrdVendor rows and sends it to the
     * connected printer with GBK encoding. Each item line is 10 characters of name, 5 of quantity,
     * 7 of rate, three spaces and 7 of amount, matching the 32-character separator lines.
     */
    private void print(String SoHeaderid) {
        String name = "";
        String Mobile = "";
        String address = "";

        DatabaseHelper db = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase database = db.getWritableDatabase();
        // Customer name, mobile and address come from the first matching row; with no rows they
        // stay empty in the header.
        String query = "Select distinct ConsigneeName,Mobile,Address,SoHeaderId from getbookedOrdVendor where SoHeaderId= ?";
        String[] array = {SoHeaderid};
        Cursor cursor1 = database.rawQuery(query, array);

        int count = cursor1.getCount();
        if (count > 0) {
            cursor1.moveToFirst();
            name = cursor1.getString(0);
            Mobile = cursor1.getString(1);
            address = cursor1.getString(2);
            cursor1.close();
        }
        String name1 = "Customer Name " + " : " + name + "\n";
        String Mobile1 = name1 + "Mobile" + ": " + Mobile + "\n";
        String Address = Mobile1 + "Address" + ": " + address + "\n";

        // deliveryDate is the label text from onConfirmClick, with ":00.000" appended to it.
        String date = Address + "Date  " + ": " + deliveryDate + ":00" + "." + "000" + "\n";

        String line = "--------------------------------" + "\n";

        String title = date + line + "Item        Qty   Rate    Amount" + "\n";
        String linex = title + "--------------------------------" + "\n";

        float Total_Amt = 0;
        try {
            String selectqeury = "Select itemname,qty,rate,SoHeaderId from getbookedOrdVendor where SoHeaderId= ?";
            String[] array1 = {SoHeaderid};
            Cursor cursor2 = database.rawQuery(selectqeury, array1);

            int count1 = cursor2.getCount();
            if (count1 > 0) {
                cursor2.moveToFirst();
                do {

                    String name3 = cursor2.getString(0);

                    // Pad or cut the item name to a 10-character column
                    if (name3.length() > 10) {
                        name3 = name3.substring(0, 10);
                    } else if (name3.length() <= 10) {
                        int space = 10 - name3.length();
                        for (int i = 0; i < space; i++) {
                            name3 = name3 + " ";
                        }
                    }
                    String Qty = cursor2.getString(1);
                    // Strips leading zeros but keeps a lone "0"; "007" becomes "7" and then
                    // "7.00". Padding with "000" before cutting two places after the point turns
                    // "2.5" into "2.50", and the result is left-padded to five characters, "
                    // 2.50".
                    String Qty_en = Qty.replaceFirst("^0+(?!$)", "");

                    if (Qty_en.contains(".")) {
                        String dec_format = Qty_en + "000";
                        Qty = dec_format.substring(0, dec_format.lastIndexOf(".") + 3);
                    } else {
                        Qty = Qty_en + ".00";

                    }

                    // Values longer than the column are left as they are, which pushes the rest of
                    // that line to the right.
                    if (Qty.length() <= 5) {
                        int space_qty = 5 - Qty.length();
                        if (space_qty > 0) {
                            for (int i = 0; i < space_qty; i++) {
                                Qty = " " + Qty;
                            }
                        }
                    }

                    String Rate = cursor2.getString(2);
                    String Rate_en = Rate.replaceFirst("^0+(?!$)", "");
                    if (Rate_en.contains(".")) {
                        String dec_format1 = Rate_en + "000";
                        Rate = dec_format1.substring(0, dec_format1.lastIndexOf(".") + 3);
                    } else {
                        Rate = Rate_en + ".00";

                    }

                    if (Rate.length() <= 7) {
                        int space_rate = 7 - Rate.length();
                        if (space_rate > 0) {
                            for (int i = 0; i < space_rate; i++) {
                                Rate = " " + Rate;
                            }
                        }
                    }

                    // Amount is recomputed as rate × qty in float, for example 12.5 × 2 gives
                    // "25.0", shown as "  25.00" in its 7-character column.
                    String Amount = cursor2.getString(2);
                    float rate1 = Float.parseFloat(Amount);
                    String qty1 = cursor2.getString(1);
                    float qty2 = Float.parseFloat(qty1);
                    float amount1_en = rate1 * qty2;
                    String amount2 = String.valueOf(amount1_en);
                    String Amount_en = amount2.replaceFirst("^0+(?!$)", "");
                    if (Amount_en.contains(".")) {
                        String dec_format2 = Amount_en + "000";
                        Amount = dec_format2.substring(0, dec_format2.lastIndexOf(".") + 3);
                    } else {
                        Amount = Amount_en + ".00";

                    }
                    if (Amount.length() <= 7) {
                        int space_amount = 7 - Amount.length();
                        if (space_amount > 0) {
                            for (int i = 0; i < space_amount; i++) {
                                Amount = " " + Amount;
                            }
                        }
                    }

                    // Float.parseFloat ignores the padding spaces, so the total adds the cut
                    // two-decimal amounts shown on each line.
                    Total_Amt = Total_Amt + Float.parseFloat(Amount);
                    linex = linex + name3 + Qty + Rate + "   " + Amount + "\n";

                } while (cursor2.moveToNext());
            }
            cursor2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String linev = linex + "--------------------------------" + "\n";
        // The total is appended as a raw float, so it is not padded or cut to two decimals like
        // the item amounts.
        String total = linev + "Total" + "                   " + ":" + Total_Amt + "\n";
        String linevx = total + "--------------------------------" + "\n";
        String thank_you = "       --- Thank You ---" + "\n";
        String last_order = linevx + thank_you;

        if (last_order.length() > 0) {
            mService.sendMessage(last_order + "\n", "GBK");
        }

    }


    public void setConfirmOrder() {
    }

    /**
     * Sends the confirmation to the server as a GET request, then updates the local row and offers
     * to print. The ProgressHUD created in onPreExecute is dismissed in onPostExecute.
     */
    class AsyncTaskConfirmOrder extends AsyncTask<String, Void, Void> {
        String responseString;
        String resp_cnfrmOrder = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressHUD.show(SODetailActivity.this, "Loading...", false, true, null);

        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread but reads deliveryDate and SoHeaderid from the activity as
            // set by onConfirmClick.
            String date1 = getConfirmAsyncDate(deliveryDate);
            // All parameters go in the query string, and Utility.encodeUrl is applied to the whole
            // URL.
            String server_url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER + "?SOHeaderId=" + SoHeaderid
                    + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&date=" + date1;
            try {

                URL url = new URL(Utility.encodeUrl(server_url));
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                // The 8-character buffer only sets the reader's buffer size; all lines are still
                // read and joined.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer results = new StringBuffer();
                StringBuilder sb = new StringBuilder();

                try {
                    while ((responseString = reader.readLine()) != null) {
                        results.append(responseString);
                    }
                } finally {
                    reader.close();
                }
                responseString = results.toString();
                // Removes one enclosing pair of quotes and then every backslash, so a JSON string
                // reply "Done" becomes Done.
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_cnfrmOrder = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_cnfrmOrder);
                System.out.println("responce from service -->>" + resp_cnfrmOrder);
                Log.d("test", "resp :=" + resp_cnfrmOrder);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Only the exact replies Done or Acknowledged count as success; an IOException leaves
            // resp_cnfrmOrder null, which also shows the failure toast and keeps the local row
            // unchanged.
            if (!"Done".equals(resp_cnfrmOrder) && !"Acknowledged".equals(resp_cnfrmOrder)) {
                Toast.makeText(SODetailActivity.this, "Unable to confirm order, please try again",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // A successful server confirmation also sets isUploaded to 'Y'.
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("UPDATE getbookedOrdVendor SET OrderStatus='Confirm', isUploaded='Y' WHERE SoHeaderId=?", new String[]{String.valueOf(SoHeaderid)});
            // rawQuery is lazy; getCount() makes the update run
            int count = cursor.getCount();
            cursor.close();
            Toast.makeText(SODetailActivity.this, "Confirm order sucessfully...",
                    Toast.LENGTH_LONG).show();

            dialog = new Dialog(SODetailActivity.this);
            dialog.setContentView(R.layout.dialog_message);
            TextView title = (TextView) dialog.findViewById(R.id.textMsg);
            Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
            Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
            dialog.show();
            // With no printer connected the device list opens over the dialog; a device picked
            // there connects through onActivityResult, but the dialog text is set now and is not
            // updated.
            if (!deviceConnected) {
                scanBluetooth();
                title.setText("Your device is not connected to printer, do you want to save?");
            } else {
                title.setText("Your device is connected to printer");
            }
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes prints only when deviceConnected is true at the moment of the tap;
                    // otherwise it moves straight on to MainActivity without printing.
                    if (deviceConnected) {
                        print(SoHeaderid);
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(SODetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // No skips printing, returns to MainActivity and closes this activity.
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(SODetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }
}
