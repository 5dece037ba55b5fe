package com.mimenia.orderbilling.CounterBilling;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;

import java.util.ArrayList;

/**
 * Counter billing home (vendor drawer "Counter Billing"). The add menu asks for the customer's name
 * and mobile number and opens a new bill for them (ItemListCB). A bill keeps its items in
 * Cart_Item_CB until it is saved, so the customers whose bills are still open are listed here and a
 * tap reopens that bill.
 */
public class CounterBillingMainActivity extends AppCompatActivity {

    DatabaseHandler dbHandler;
    ListView listViewCustomers;
    TextView txtNoData;
    Dialog dialog;
    ArrayList<String> custNameList;
    ArrayList<String> custMobList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_billing_main);

        getSupportActionBar().setTitle("Counter Billing");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHandler = new DatabaseHandler(this);
        custNameList = new ArrayList<>();
        custMobList = new ArrayList<>();

        listViewCustomers = (ListView) findViewById(R.id.list_cb_customers);
        txtNoData = (TextView) findViewById(R.id.txt_cb_nodata);

        listViewCustomers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBill(custNameList.get(position), custMobList.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved bill removes its cart rows, so the list is read again on every return here
        getDataFromDataBase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_counter_billing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.add:

                dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_cb_customer);
                dialog.setTitle("New Bill");

                final EditText editCustName = (EditText) dialog.findViewById(R.id.edt_cb_custname);
                final EditText editCustMobile = (EditText) dialog.findViewById(R.id.edt_cb_custmobile);
                Button buttonStart = (Button) dialog.findViewById(R.id.btn_cb_start);

                buttonStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = editCustName.getText().toString().trim();
                        String mobile = editCustMobile.getText().toString().trim();

                        if (!name.equalsIgnoreCase("") && !mobile.equalsIgnoreCase("")) {
                            dialog.dismiss();
                            startBill(name, mobile);
                        } else {
                            Toast.makeText(CounterBillingMainActivity.this, "Enter customer name and mobile number", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startBill(String name, String mobile) {
        Intent intent = new Intent(CounterBillingMainActivity.this, ItemListCB.class);
        intent.putExtra("CustomerName", name);
        intent.putExtra("CustomerMobno", mobile);
        startActivity(intent);
    }

    // Customers with items in an unsaved bill
    private void getDataFromDataBase() {
        custNameList.clear();
        custMobList.clear();
        ArrayList<String> rows = new ArrayList<>();

        SQLiteDatabase db = dbHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select distinct Cust_Name, Cust_mob from Cart_Item_CB", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String name = cursor.getString(cursor.getColumnIndex("Cust_Name"));
                String mobile = cursor.getString(cursor.getColumnIndex("Cust_mob"));
                custNameList.add(name);
                custMobList.add(mobile);
                rows.add(name + "\n" + mobile);
            } while (cursor.moveToNext());
        }
        cursor.close();

        listViewCustomers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        txtNoData.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
