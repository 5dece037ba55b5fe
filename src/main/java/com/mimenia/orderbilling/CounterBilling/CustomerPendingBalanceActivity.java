package com.mimenia.orderbilling.CounterBilling;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.PendingBillReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One customer's bills with a pending balance, opened from the customer-wise report
 * (fragments.CustomerwiseReportsFragment) with the extras Mobile, From_date and To_date
 * (dd-MM-yyyy). The bills come from the local pending_balance table that the report and the
 * vendor sync fill from getruniheader; only bills dated within the period are shown, with their
 * balances summed.
 */
public class CustomerPendingBalanceActivity extends AppCompatActivity {

    private Context parent;
    String mobile, From_date, To_date;
    DatabaseHandler dbHandler;
    ArrayList<PendingBillReport> billReportArrayList;
    ListView listViewBills;
    TextView txtCustomer, txtPeriod, txtTotalPending;
    float remaining_amt = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pending_balance);

        getSupportActionBar().setTitle("Pending Balance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        parent = this;
        Intent intent = getIntent();
        mobile = intent.getStringExtra("Mobile");
        From_date = intent.getStringExtra("From_date");
        To_date = intent.getStringExtra("To_date");

        dbHandler = new DatabaseHandler(this);
        billReportArrayList = new ArrayList<>();

        txtCustomer = (TextView) findViewById(R.id.txt_pending_customer);
        txtPeriod = (TextView) findViewById(R.id.txt_pending_period);
        txtTotalPending = (TextView) findViewById(R.id.txt_pending_total);
        listViewBills = (ListView) findViewById(R.id.list_pending_bills);

        txtPeriod.setText("From " + From_date + " To " + To_date);

        getDataFromDataBase();
    }

    private void getDataFromDataBase() {
        billReportArrayList.clear();
        remaining_amt = 0.0f;
        String customerName = "";

        SQLiteDatabase db = dbHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select distinct BillId ,FinalTotalBill ,Received , Balance ,CustomerName ,Cust_mob ,date from pending_balance where Cust_mob=? order by BillId", new String[]{mobile});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                String billDate = get_date(cursor.getString(cursor.getColumnIndex("date")));

                // Only the bills of the chosen period
                if (isInPeriod(billDate)) {
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    remaining_amt = remaining_amt + Float.parseFloat(balance);

                    PendingBillReport pendingBillReport = new PendingBillReport();
                    pendingBillReport.setBillId(cursor.getString(cursor.getColumnIndex("BillId")));
                    pendingBillReport.setFinalTotalBill(cursor.getString(cursor.getColumnIndex("FinalTotalBill")));
                    pendingBillReport.setReceived(cursor.getString(cursor.getColumnIndex("Received")));
                    pendingBillReport.setBalance(balance);
                    pendingBillReport.setCustomerName(customerName);
                    pendingBillReport.setCust_mob(cursor.getString(cursor.getColumnIndex("Cust_mob")));
                    pendingBillReport.setDate(billDate);
                    pendingBillReport.setTotalPnding(remaining_amt);
                    billReportArrayList.add(pendingBillReport);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        txtCustomer.setText(customerName + "  (" + mobile + ")");
        txtTotalPending.setText("Total Receivable : " + remaining_amt);

        if (billReportArrayList.size() == 0) {
            Toast.makeText(parent, "No data for this mobile number", Toast.LENGTH_LONG).show();
        }
        listViewBills.setAdapter(new PendingBillAdapter(billReportArrayList));
    }

    /**
     * True when the bill date (dd-MM-yyyy) lies between From_date and To_date, both days included.
     */
    private boolean isInPeriod(String billDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = dateFormat.parse(billDate);
            return !date.before(dateFormat.parse(From_date)) && !date.after(dateFormat.parse(To_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts the server date of a bill, like 03/05/2024 10:15:30 AM, into 05-03-2024.
     */
    public String get_date(String pdate) {
        String new_date = "";
        try {
            SimpleDateFormat simformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
            new_date = sdformat.format(simformat.parse(pdate));
        } catch (Exception e) {
            Log.e("Date", "" + e);
        }
        return new_date;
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

    class PendingBillAdapter extends BaseAdapter {

        ArrayList<PendingBillReport> arrayList;
        LayoutInflater mInflater;

        PendingBillAdapter(ArrayList<PendingBillReport> arrayList) {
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
                convertView = mInflater.inflate(R.layout.row_pending_bill_cb, viewGroup, false);
            }
            PendingBillReport bill = arrayList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_bill_no)).setText("Bill No. : " + bill.getBillId());
            ((TextView) convertView.findViewById(R.id.txt_bill_date)).setText(bill.getDate());
            ((TextView) convertView.findViewById(R.id.txt_bill_total)).setText("Total : " + bill.getFinalTotalBill());
            ((TextView) convertView.findViewById(R.id.txt_bill_received)).setText("Received : " + bill.getReceived());
            ((TextView) convertView.findViewById(R.id.txt_bill_balance)).setText("Balance : " + bill.getBalance());
            return convertView;
        }
    }
}
