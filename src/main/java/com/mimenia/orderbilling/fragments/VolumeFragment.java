/*
 * Lets the logged-in user define a volume discount against a minimum purchase value and a validity
 * window, in one of four kinds: a fixed amount off, a percent off, a coupon, or a free item. Radio
 * buttons set radio_selection and show the matching inputs, while text watchers keep MinValue,
 * FreeItemQty, disAmount and the computed NetRate fields current as the user types. Save reads
 * those shared fields. When the network is up, it runs one AsyncTask per kind that sends them as a
 * GET query to the insertVolumeDiscount endpoint, starting a session first if AnyMartData has no
 * session id or handle. A successful upload stores a VolumeDiscountBean marked "Y" through
 * DatabaseHandler and returns to MainActivity. For Amount, Free and Percent without network, the
 * bean is stored marked "N" instead.
 */
package com.mimenia.orderbilling.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.VolumeDiscountBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems_Details;
import com.mimenia.orderbilling.vendor.MainActivity;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * State lives in instance fields shared by the listeners, the watchers and the inner AsyncTasks.
 * Each task therefore reads NetRate, MinValue, disAmount and the dates as they stand when its
 * doInBackground runs, not as they stood when Save was pressed.
 */
public class VolumeFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView. The session-failure callbacks and the upload
     * results use it for their toasts.
     */
    private Context parent;

    EditText editText_itemMinValue;
    EditText editText_FreeItem;
    EditText editText_FreeItemQty;
    EditText editText_item_couponvalue;
    EditText editText_discountrate;
    EditText editText_netrate;
    Button btn_fromdate;
    Button btn_todate;
    Button btn_Save;
    Button btn_Cancel;
    RadioGroup rdogrp;
    RadioButton rdobtnAmt;
    RadioButton rdobtnPercent;
    RadioButton rdobtnCoupon;
    RadioButton rdobtnFree;
    /**
     * userid is read from the LoginPrefs preferences and becomes the vendor id in stored beans.
     * FromDate and ToDate hold the default display text in day-month-year order.
     */
    String  userid, res = "",FromDate,ToDate;
    /**
     * Stays "" until a radio button is clicked. Save compares it, ignoring case, with "Amount",
     * "Coupon", "Free" and "Percent", so with no selection Save does nothing.
     */
    String radio_selection="",couponDiscrateMRP;
    SharedPreferences sharedpreferences;
    DatabaseHandler dbHandler;
    /**
     * The valid_ fields are written only by the Is_Valid_ methods below. From_date and To_date
     * hold picker text and are overwritten from the button labels on each Save. NetRate, MinValue,
     * FreeItemId and FreeItemQty are filled by the watchers and result handlers and read later by
     * Save and the tasks.
     */
    String From_date = null, To_date = null, valid_qnty = null, valid_disrate = null, valid_netrate = null, valid_couponvalue = null, valid_freeitem = null, FreeItemId,FreeItemName,FreeItemQty,MinValue,MinVaule,Disrate,NetRate,freeitem, freeitem_qnty;
    float NetRAte;
    Button btn_Couponfromdate,btn_coupontodate;
    LinearLayout layoutCoupon,layoutfree;
    String TOVDIS="V";
    ProgressHUD progress;
    /**
     * couponValidTo is written by the coupon end-date picker in display format. fromdate and
     * toDate are the server-format strings "year-MM-day 00:00:01.000" that are uploaded and
     * stored.
     */
    String couponValidFrom=null,couponValidTo=null,toDate,fromdate;
    /**
     * These are static, so every instance of the fragment shares them. Each date button overwrites
     * them just before opening its dialog, and onCreateView leaves them at the date 30 days ahead.
     */
    static int day,year,month;
    /**
     * Raw text of the discount field, refreshed on every edit even when it is not a whole number.
     * It is uploaded and stored as typed, so "12.5" goes out unchanged while the net rate field
     * shows "Net Rate".
     */
    String disAmount;



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, builds the default validity window from today, reads the user id, looks
     * up every view, and then installs listeners and watchers. The last two calls must come after
     * the findViewById lookups, because they dereference those fields.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = getActivity();

        View view = inflater.inflate(R.layout.fragment_volume, container, false);
        // Calendar months are zero based, which is why each formatted date below adds 1 to month.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        // LoginPrefs is opened privately. userid is null if no "userid" key was saved.
        sharedpreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);


         dbHandler = new DatabaseHandler(getActivity());
        userid = sharedpreferences.getString("userid", null);

        // Only the month is zero padded. Day 7 of month index 0 gives "7-01-" followed by the
        // year.
        FromDate = String.valueOf(day) + "-" + String.format("%02d", (month + 1)) + "-" + String.valueOf(year);
        // Server form is year first with a fixed time suffix. The day is still unpadded, so day 7
        // ends the date part with "-7" before " 00:00:01.000".
        fromdate = String.valueOf(year) + "-" + String.format("%02d", (month + 1)) + "-" + String.valueOf(day) + " 00:00:01.000";
        // Default validity period ends 30 days from today
        c.add(Calendar.DATE, 30);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Uses the same rules on the date 30 days ahead. Calendar.add rolls the month and year, so
        // day 20 of a 31-day month gives day 19 of the next month.
        ToDate = String.valueOf(day) + "-" + String.format("%02d", (month + 1)) + "-" + String.valueOf(year);
        toDate = String.valueOf(year) + "-" + String.format("%02d", (month + 1)) + "-" + String.valueOf(day) + " 00:00:01.000";

        editText_itemMinValue = (EditText) view.findViewById(R.id.editText_itemMinValue);
        editText_FreeItem = (EditText) view.findViewById(R.id.editText_FreeItem);
        editText_FreeItemQty = (EditText) view.findViewById(R.id.editText_FreeItemQty);
        editText_item_couponvalue = (EditText) view.findViewById(R.id.editText_item_couponvalue);
        editText_discountrate = (EditText) view.findViewById(R.id.editText_discountrate);
        editText_netrate = (EditText) view.findViewById(R.id.editText_netrate);

        btn_fromdate = (Button) view.findViewById(R.id.btn_fromdate);
        btn_todate = (Button) view.findViewById(R.id.btn_todate);

        // The buttons show the default window. Save reads these labels back into From_date and
        // To_date, so whatever a picker writes here is what Save sees.
        btn_fromdate.setText(FromDate);
        btn_todate.setText(ToDate);
        btn_Save = (Button) view.findViewById(R.id.btn_Save);
        btn_Cancel = (Button) view.findViewById(R.id.btn_Cancel);
        layoutCoupon = (LinearLayout) view.findViewById(R.id.layoutCoupon);
        layoutfree = (LinearLayout) view.findViewById(R.id.layoutfree);
        rdogrp = (RadioGroup) view.findViewById(R.id.rdogrp);
        rdobtnAmt=(RadioButton)view.findViewById(R.id.rdobtnAmt);
        rdobtnPercent=(RadioButton)view.findViewById(R.id.rdobtnPercent) ;
        rdobtnCoupon=(RadioButton)view.findViewById(R.id.rdobtnCoupon);
        rdobtnFree=(RadioButton)view.findViewById(R.id.rdobtnFree);
        btn_coupontodate=(Button)view.findViewById(R.id.btn_coupontodate);


        setListener();
        setTextWatchers();





        return view;

    }

    /**
     * Installs click handlers for the four discount kinds, the three date buttons, Cancel, Save
     * and the free item chooser, plus a change listener on the radio group.
     */
    private void setListener() {
        rdobtnAmt.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // One discount field serves both Amount and Percent. Only its hint changes, and
                // the discount watcher decides how to use the number by reading the checked
                // button.
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.GONE);
                editText_discountrate.setVisibility(View.VISIBLE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Amount");
                radio_selection="Amount";

            }
        });



        rdobtnCoupon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // A coupon hides the discount field and shows the coupon section. The net rate
                // field stays visible.
                layoutCoupon.setVisibility(View.VISIBLE);
                layoutfree.setVisibility(View.GONE);
                editText_discountrate.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_netrate.setVisibility(View.VISIBLE);
                radio_selection="Coupon";

            }
        });

        rdobtnFree.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The discount field becomes INVISIBLE rather than GONE, so it keeps its place in
                // the layout while the free item inputs appear.
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.VISIBLE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.INVISIBLE);
                editText_FreeItemQty.setVisibility(View.VISIBLE);
                // A free item offer reduces no price, so the net rate shown is the minimum value
                // as typed. Save sets NetRate the same way for this kind.
                editText_netrate.setText(editText_itemMinValue.getText().toString());
                radio_selection="Free";

            }
        });


        rdobtnPercent.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Percent shows the same fields as Amount, relabelled, so that the watcher's
                // percent formula applies.
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Percentage");
                radio_selection="Percent";
            }
        });


        // Opens a date dialog that starts 30 days from today, whatever date is shown. The chosen
        // date goes to the label and to couponValidTo in display format only.
        btn_coupontodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 30);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            // The year parameter shadows the static year field, so the chosen year
                            // is used here and the static field is left as it was.
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                btn_coupontodate.setText(String.valueOf(dayOfMonth) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + year);
                                couponValidTo = String.valueOf(dayOfMonth) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + year;



                            }

                        }, year, month, day);
                datePickerDialog.show();

            }
        });

        // The start date dialog opens on today rather than on the date currently shown.
        btn_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Both forms are rebuilt from the same pick. Choosing day 3 of
                                // month index 11 gives "3-12-" plus the year for display, and the
                                // server string has the year first.
                                From_date = String.valueOf(dayOfMonth) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + year;
                                fromdate = String.valueOf(year) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + String.valueOf(dayOfMonth)+ " 00:00:01.000";

                                btn_fromdate.setText(From_date);

                            }

                        }, year, month, day);
                datePickerDialog.show();

            }
        });

        // The end date dialog opens 30 days ahead, matching the default end date set in
        // onCreateView.
        btn_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 30);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                To_date = String.valueOf(dayOfMonth) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + year;
                                // toDate is the value sent as Validto and stored as validto, so it
                                // must stay in the server form that fromdate uses.
                                toDate = String.valueOf(year) + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-" + String.valueOf(dayOfMonth)+ " 00:00:01.000";

                                btn_todate.setText(To_date);

                            }

                        }, year, month, day);
                datePickerDialog.show();

            }
        });


        // Starts MainActivity and finishes the host activity, so Back from MainActivity does not
        // return to this form.
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Dispatches on radio_selection. Each kind copies the inputs into the shared fields and
        // then uploads through its AsyncTask or, for Amount, Free and Percent with no network,
        // stores the bean locally.
        btn_Save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // getText().toString() is not null, so From_date and To_date are non-null from
                // here on. The date parts of the checks below hold for that reason.
                From_date=btn_fromdate.getText().toString();
                To_date=btn_todate.getText().toString();


                // If no radio button has been clicked, radio_selection is "" and matches none of
                // the four names, so the chain ends without action.
                if (radio_selection.equalsIgnoreCase("Amount")) {

                    // For Amount, the discount and the minimum value must each be non-blank after
                    // trimming. Otherwise nothing happens and no message is shown.
                    if ((valid_qnty != null || From_date != null || To_date != null) && ! editText_discountrate.getText().toString().trim().equalsIgnoreCase("") && ! editText_itemMinValue.getText().toString().trim().equalsIgnoreCase("")) {
                                 Disrate=   editText_discountrate.getText().toString();

                        MinValue= editText_itemMinValue.getText().toString();




                        // Only this branch checks the network with the application context. The
                        // other kinds pass the activity.
                        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            // The tasks put AnyMartData.HANDLE and SESSION_ID into the request
                            // URL, so a missing value triggers StartSession first, and the upload
                            // runs from its success callback.
                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                                // If the session cannot be started, the fail callback shows
                                // the message, and nothing is uploaded or stored.
                                new StartSession(getActivity().getApplicationContext(), new CallbackInterface() {
                                    @Override
                                    public void callMethod() {

                                        new AmountAsyn().execute();

                                    }

                                    @Override
                                    public void callfailMethod(String message) {
                                        Toast.makeText(parent, message, Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {


                                new AmountAsyn().execute();

                            }
                        } else {
                                // No network: keep the discount locally as not uploaded
                                VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                                // Columns this kind does not use get a single space. Only the
                                // vendor id, net rate, validity window, minimum value and discount
                                // text carry data.
                                volumeBean.setFKVendorProductmasterId(" ");
                                volumeBean.setFKVendorId(userid);
                                volumeBean.setFKVendorItemMasterId(" ");
                                volumeBean.setVendorItemname(" ");
                                volumeBean.setTypeFixedPercent(" ");
                                volumeBean.setMRP(" ");
                                volumeBean.setDisRate(" ");
                                // NetRate is set by the discount watcher for Amount or Percent,
                                // and by Save for Free.
                                volumeBean.setNetRate(NetRate);
                                volumeBean.setCouponId(" ");
                                volumeBean.setFreeitemid(" ");
                                volumeBean.setFreeitemqty(" ");
                                volumeBean.setMinqty(" ");
                                volumeBean.setValidFrom(fromdate);
                                volumeBean.setValidto(toDate);
                                volumeBean.setDiscratepercent1(" ");
                                volumeBean.setDiscratepercent(" ");
                                volumeBean.setDiscrateMRP(" ");
                                // The Amount discount goes into the DisrateMRP column through
                                // setDisrateMRP, while setDiscrateMRP fills another column with a
                                // blank. Percent uses Discratepercent1 instead.
                                volumeBean.setDisrateMRP(disAmount);
                                volumeBean.setMinvalue(MinValue);
                                volumeBean.setCouponCode(" ");
                                volumeBean.setDisratePercentCoupon(" ");
                                volumeBean.setDisrateMRPCoupon(" ");
                                volumeBean.setValidFromCoupon(" ");
                                volumeBean.setValidToCoupon(" ");
                                volumeBean.setDisTypeCoupon(" ");
                                volumeBean.setCouponqty(" ");
                                volumeBean.setCouponitemasterid(" ");
                                // "N" marks the row as stored but not uploaded. Successful uploads
                                // store "Y".
                                volumeBean.setIsUploaded("N");
                                dbHandler.addVolumeDiscount(volumeBean);
                            }


                        }




                    } else {


                        // The Coupon branch copies the discount, minimum value and coupon value
                        // fields, and then runs CouponAsyn when the network is up.
                        if (radio_selection.equalsIgnoreCase("Coupon")) {
                            if (valid_qnty != null ||  From_date != null || To_date != null || valid_couponvalue != null || editText_discountrate.getText().toString().trim() != null || ! editText_discountrate.getText().toString().equalsIgnoreCase("")|| editText_itemMinValue.getText().toString().trim() != null || ! editText_itemMinValue.getText().toString().equalsIgnoreCase("") || couponValidFrom != null) {
                                 Disrate=   editText_discountrate.getText().toString();

                                MinValue= editText_itemMinValue.getText().toString();

                                // Holds the coupon value text. CouponAsyn builds its query from
                                // disAmount and MinValue.
                                couponDiscrateMRP= editText_item_couponvalue.getText().toString();

                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                                        new StartSession(getActivity(), new CallbackInterface() {
                                            @Override
                                            public void callMethod() {

                                                new CouponAsyn().execute();

                                            }

                                            @Override
                                            public void callfailMethod(String message) {
                                                Toast.makeText(parent, message, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {


                                        new CouponAsyn().execute();
                                    }
                                }

                            }
                        }
                        else {


                                // The Free branch reads the minimum value, the free item text and
                                // its quantity, and then uploads or stores offline like Amount.
                                if (radio_selection.equalsIgnoreCase("Free")) {
                                    if (valid_qnty != null || From_date != null || To_date != null || valid_freeitem != null || editText_discountrate.getText().toString().trim() != null || ! editText_discountrate.getText().toString().equalsIgnoreCase("")|| editText_itemMinValue.getText().toString().trim() != null || ! editText_itemMinValue.getText().toString().equalsIgnoreCase("") || editText_FreeItem.getText().toString().trim() != null || ! editText_FreeItem.getText().toString().equalsIgnoreCase("") || editText_FreeItemQty.getText().toString().trim() != null || ! editText_FreeItemQty.getText().toString().equalsIgnoreCase("") ) {
                                        Disrate = editText_discountrate.getText().toString();
                                        MinValue = editText_itemMinValue.getText().toString();
                                        // A free item offer keeps the full minimum value as its
                                        // net rate. A minimum of 500 gives NetRate "500".
                                        NetRate = MinValue;

                                        freeitem = editText_FreeItem.getText().toString();
                                        freeitem_qnty = editText_FreeItemQty.getText().toString();
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                                                new StartSession(getActivity(), new CallbackInterface() {
                                                    @Override
                                                    public void callMethod() {

                                                        new FreeAsyn().execute();

                                                    }

                                                    @Override
                                                    public void callfailMethod(String message) {
                                                        Toast.makeText(parent, message, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            } else {


                                                new FreeAsyn().execute();

                                            }
                                        } else {
                                            VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                                            volumeBean.setFKVendorProductmasterId(" ");
                                            volumeBean.setFKVendorId(userid);
                                            volumeBean.setFKVendorItemMasterId(" ");
                                            volumeBean.setVendorItemname(" ");
                                            volumeBean.setTypeFixedPercent(" ");
                                            volumeBean.setMRP(" ");
                                            volumeBean.setDisRate(" ");
                                            volumeBean.setNetRate(NetRate);
                                            volumeBean.setCouponId(" ");
                                            // FreeItemId comes from the item chooser result with
                                            // request code 2. FreeItemQty is kept current by the
                                            // quantity watcher.
                                            volumeBean.setFreeitemid(FreeItemId);
                                            volumeBean.setFreeitemqty(FreeItemQty);
                                            volumeBean.setMinqty(" ");
                                            volumeBean.setValidFrom(fromdate);
                                            volumeBean.setValidto(toDate);
                                            volumeBean.setDisrateMRP(" ");
                                            volumeBean.setDiscratepercent(" ");
                                            volumeBean.setMinvalue(MinValue);
                                            volumeBean.setDiscratepercent1(" ");
                                            volumeBean.setDiscrateMRP(" ");
                                            volumeBean.setCouponCode(" ");
                                            volumeBean.setDisratePercentCoupon(" ");
                                            volumeBean.setDisrateMRPCoupon(" ");
                                            volumeBean.setValidFromCoupon(" ");
                                            volumeBean.setValidToCoupon(" ");
                                            volumeBean.setDisTypeCoupon(" ");
                                            volumeBean.setCouponqty(" ");
                                            volumeBean.setCouponitemasterid(" ");
                                            volumeBean.setIsUploaded("N");
                                            dbHandler.addVolumeDiscount(volumeBean);
                                        }


                                    }

                            }
                            else {


                                // The Percent branch copies the discount and minimum value, and
                                // then uploads or stores offline.
                                if (radio_selection.equalsIgnoreCase("Percent")) {
                                    if (valid_qnty != null || From_date != null || To_date != null || editText_discountrate.getText().toString().trim() != null || ! editText_discountrate.getText().toString().equalsIgnoreCase("")|| editText_itemMinValue.getText().toString().trim() != null || ! editText_itemMinValue.getText().toString().equalsIgnoreCase("")) {

                                        Disrate=   editText_discountrate.getText().toString();
                                        MinValue= editText_itemMinValue.getText().toString();

                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                                                new StartSession(getActivity(), new CallbackInterface() {
                                                    @Override
                                                    public void callMethod() {

                                                        new PercentAsyn().execute();

                                                    }

                                                    @Override
                                                    public void callfailMethod(String message) {
                                                        Toast.makeText(parent, message, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            } else {


                                                new PercentAsyn().execute();
                                            }
                                        } else {
                                            VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                                            volumeBean.setFKVendorProductmasterId(" ");
                                            volumeBean.setFKVendorId(userid);
                                            volumeBean.setFKVendorItemMasterId(" ");
                                            volumeBean.setVendorItemname(" ");
                                            volumeBean.setTypeFixedPercent(" ");
                                            volumeBean.setMRP(" ");
                                            volumeBean.setDisRate(" ");
                                            volumeBean.setNetRate(NetRate);
                                            volumeBean.setCouponId(" ");
                                            volumeBean.setFreeitemid(" ");
                                            volumeBean.setFreeitemqty(" ");
                                            volumeBean.setMinqty(" ");
                                            volumeBean.setValidFrom(fromdate);
                                            volumeBean.setValidto(toDate);
                                            volumeBean.setDisrateMRP(" ");
                                            volumeBean.setDiscratepercent(" ");
                                            volumeBean.setMinvalue(MinValue);
                                            // Percent stores the raw discount text in the
                                            // Discratepercent1 column and blanks the MRP columns.
                                            volumeBean.setDiscratepercent1(disAmount);
                                            volumeBean.setDiscrateMRP(" ");
                                            volumeBean.setCouponCode(" ");
                                            volumeBean.setDisratePercentCoupon(" ");
                                            volumeBean.setDisrateMRPCoupon(" ");
                                            volumeBean.setValidFromCoupon(" ");
                                            volumeBean.setValidToCoupon(" ");
                                            volumeBean.setDisTypeCoupon(" ");
                                            volumeBean.setCouponqty(" ");
                                            volumeBean.setCouponitemasterid(" ");
                                            volumeBean.setIsUploaded("N");
                                            dbHandler.addVolumeDiscount(volumeBean);
                                        }
                                    }
                                }
                                }
                        }

                    }
            }
        });

        // Opens the item list with the extra "ItemList" set to "False". Request code 2 is the one
        // onActivityResult uses to fill FreeItemId and the field text.
        editText_FreeItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddDiscountAgainstItems.class);
                intent.putExtra("ItemList", "False");
                startActivityForResult(intent, 2);
            }
        });

        // Switching kinds clears the discount field. That edit also fires the discount watcher,
        // which finds the text empty and sets the net rate field to "Net Rate", so no stale net
        // rate is carried over between kinds.
        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                editText_discountrate.setText("");
                editText_netrate.setText("Net Rate");

            }
        });
    }

    /**
     * Installs watchers that copy field text into the shared fields and recompute the net rate.
     */
    private void setTextWatchers()
    {
        editText_itemMinValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps MinValue current for the offline beans and the upload URLs, even when Save
                // is not the next action.
                MinValue = editText_itemMinValue.getText().toString();
                // Recomputes the net rate through the discount watcher.
                if (! editText_discountrate.getText().toString().equalsIgnoreCase("")) {
                    // Only a non-empty discount is written back. With an empty discount the net
                    // rate field keeps what it shows.
                    editText_discountrate.setText(editText_discountrate.getText().toString());
                }
            }


        });
        editText_FreeItemQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // FreeItemQty feeds the Free offline bean and the Freeitemqty query parameter.
                FreeItemQty = editText_FreeItemQty.getText().toString();
            }


        });
        editText_FreeItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }


        });
        editText_item_couponvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });
        editText_discountrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Recomputes the net rate whenever the discount changes, using whole-number math only.
            // Amount: min value 250 and discount 30 give 220. Percent: 250 * 10 / 100 = 25 off,
            // giving 225. Integer division truncates, so 199 at 15% gives 2985 / 100 = 29 off and
            // a net of 170. Min value or discount text that Integer.parseInt cannot parse, such as
            // a decimal point, is treated as empty.
            @Override
            public void afterTextChanged(Editable editable) {
                // Captured before any parsing, so the stored or uploaded discount is the text as
                // typed.
                disAmount=editText_discountrate.getText().toString();


                // The checked button selects the formula. The Coupon and Free ids match no case
                // below, so nothing is recomputed for them.
                int radiochk = rdogrp.getCheckedRadioButtonId();
                int discrate = 0, itemRate = 0;
                String data = editText_discountrate.getText().toString();
                // Utilities.isParsableInt guards Integer.parseInt so that text such as "12.5" does
                // not throw here.
                if (! data.equalsIgnoreCase("") && Utilities.isParsableInt(data)) {
                    discrate = Integer.parseInt(data);
                } else {
                    editText_netrate.setText("Net Rate");
                }
                String dataItemRate = editText_itemMinValue.getText().toString();
                // A minimum value that is empty or not a whole number leaves itemRate at 0.
                if (! dataItemRate.equalsIgnoreCase("") && Utilities.isParsableInt(dataItemRate)) {
                    itemRate = Integer.parseInt(dataItemRate);
                }
                String Totrate = discrate + "";
                // A discount of 0, whether typed or the result of unparseable text, leaves the net
                // rate field and NetRate as they were.
                if (discrate != 0) {
                    if (! Totrate.equalsIgnoreCase("")) {

                        switch (radiochk) {
                            case R.id.rdobtnAmt:
                                int totalAmtDis = itemRate - discrate;
                                editText_netrate.setText(totalAmtDis + "");
                                NetRate = totalAmtDis + "";
                                break;
                            case R.id.rdobtnPercent:
                                // Multiplying before dividing keeps small percentages. 250 * 10 /
                                // 100 gives 25, while dividing 10 by 100 first would give 0 in
                                // integer math.
                                int DiscPercent = itemRate * discrate / 100;
                                int totalPerDis = itemRate - DiscPercent;
                                editText_netrate.setText(totalPerDis + "");
                                NetRate = totalPerDis + "";
                                break;


                        }
                    }
                }
            }

        });
    }


    /**
     * Accepts only text of exactly 10 characters made of digits and spaces, and stores it in
     * valid_qnty. Anything else sets an error on the field and nulls valid_qnty. "1234567890"
     * passes, "12" gets "Please enter valid quantity", and "12a" gets "Accept Numbers Only.".
     */
    public void Is_Valid_Quantity(EditText data) throws NumberFormatException{

        if(  data.getText().toString().length() <= 0 ){
            data.setError("Please enter quantity");
            valid_qnty = null;
        }else if(!data.getText().toString().matches("[0-9 ]+")){
            data.setError("Accept Numbers Only.");
            valid_qnty = null;
        }else if(data.getText().toString().length()<10){
            data.setError("Please enter valid quantity");
            valid_qnty = null;
        }else if(data.getText().toString().length()>10){
            data.setError("Please enter valid quantity");
            valid_qnty = null;
        }else{

            valid_qnty = data.getText().toString();
        }
    }

    /**
     * Accepts letters and spaces of any length into valid_freeitem. Empty text gets the same
     * "Accept Alphabets Only." error as text with other characters.
     */
    public void Is_Valid_Item(EditText data) throws NumberFormatException{

        if(  data.getText().toString().length() <= 0 ){
            data.setError("Accept Alphabets Only.");
            valid_freeitem = null;
        }else if(!data.getText().toString().matches("[a-zA-Z ]+")){
            data.setError("Accept Alphabets Only.");
            valid_freeitem = null;
        }else{
            valid_freeitem = data.getText().toString();
        }
    }


    /**
     * Same rules as Is_Valid_Quantity: exactly 10 digits or spaces. The result goes to
     * valid_couponvalue.
     */
    public void Is_Valid_Coupon(EditText data) throws NumberFormatException{

        if(  data.getText().toString().length() <= 0 ){
            data.setError("Please enter Coupon value");
            valid_couponvalue = null;
        }else if(!data.getText().toString().matches("[0-9 ]+")){
            data.setError("Accept Numbers Only.");
            valid_couponvalue = null;
        }else if(data.getText().toString().length()<10){
            data.setError("Please enter valid Coupon value");
            valid_couponvalue=null;
        }else if(data.getText().toString().length()>10){
            data.setError("Please enter valid coupon value");
            valid_couponvalue=null;
        }else{
            valid_couponvalue=data.getText().toString();
        }
    }

    /**
     * Same 10-character digits-and-spaces rule. The result goes to valid_disrate, and each failure
     * sets a discount-specific error text.
     */
    public void Is_Valid_DisRate(EditText data) throws NumberFormatException{

        if(  data.getText().toString().length() <= 0 ){
            data.setError("Please enter Discount rate");
            valid_disrate = null;
        }else if(!data.getText().toString().matches("[0-9 ]+")){
            data.setError("Accept Numbers Only.");
            valid_disrate = null;
        }else if(data.getText().toString().length()<10){
            data.setError("Please enter valid Discount rate");
            valid_disrate = null;
        }else if(data.getText().toString().length()>10){
            data.setError("Please enter valid Discount rate");
            valid_disrate = null;
        }else{

            valid_disrate = data.getText().toString();
        }
    }






    /**
     * Receives item chooser results. Only request code 2, the code the free item field launches
     * with, updates FreeItemId.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 with RESULT_OK, only the item name is shown. The returned item id is
        // read and not kept.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("itemid");
                String itemName = data.getStringExtra("itemname");
                editText_FreeItem.setText(itemName);
            }
        }
        // A result with no intent is skipped, and for request code 2 this check applies whatever
        // the result code. Otherwise the id and name replace the free item selection used by the
        // Free save.
        if (requestCode == 2 && data != null) {

            FreeItemId = data.getStringExtra("itemid");
            FreeItemName = data.getStringExtra("itemname");
            editText_FreeItem.setText(FreeItemName);
        }

    }




    /**
     * Uploads a percent discount. It shares its shape with FreeAsyn, CouponAsyn and AmountAsyn:
     * build a query URL from the fragment fields, read the reply as one string, and then either
     * retry after a new session, save locally as uploaded, or show a server error.
     */
    class PercentAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null, resp_percent = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is held in the fragment's progress field, and onPostExecute dismisses
            // whatever that field holds when it runs.
            progress= ProgressHUD.show(getActivity(), "Uploading...", false, true, null);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // Percent sends disAmount as Discratepercent and NetRate as NetRate, and takes
            // FKVendorId from AddDiscountAgainstItems_Details.userid. Values are concatenated as
            // they are, and the whole string goes through Utility.encodeUrl before a URL is built.
            final String url = AnyMartData.MAIN_URL + "insertVolumeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + AddDiscountAgainstItems_Details.userid + "&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate="+NetRate+"&CouponId=&Freeitemid=&Freeitemqty=&Minqty=&ValidFrom="+fromdate+"&Validto="+toDate+"&Discratepercent="+disAmount+"&DiscrateMRP=&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                URL uri = new URL(Utility.encodeUrl(url));
                URLConnection urlConnection = uri.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                // The reply is read line by line and joined with no separators, so a multi-line
                // body becomes one string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                responseString = sb.toString();
                // Removes one leading and one trailing double quote, then every backslash. A body
                // of "Session Expired" in quotes becomes Session Expired, which the check below
                // compares against.
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_percent = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_percent);
            } catch (Exception e) {

                // Any exception, from building the URL to reading the body, leaves the sentinel
                // "error" for onPostExecute.
                resp_percent = "error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // On an expired session, a new session is started and a fresh task is run, since an
            // AsyncTask instance can execute only once. Without network, or if the session fails,
            // nothing further happens and no message appears.
            if (resp_percent.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new PercentAsyn().execute();

                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });
                }
            } else if (!resp_percent.equalsIgnoreCase("error")) {
                Toast.makeText(parent.getApplicationContext(), "Discount added successfully..", Toast.LENGTH_LONG).show();

                VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                volumeBean.setFKVendorProductmasterId(" ");
                volumeBean.setFKVendorId(userid);
                volumeBean.setFKVendorItemMasterId(" ");
                volumeBean.setVendorItemname(" ");
                volumeBean.setTypeFixedPercent(" ");
                volumeBean.setMRP(" ");
                volumeBean.setDisRate(" ");
                volumeBean.setNetRate(NetRate);
                volumeBean.setCouponId(" ");
                volumeBean.setFreeitemid(" ");
                volumeBean.setFreeitemqty(" ");
                volumeBean.setMinqty(" ");
                volumeBean.setValidFrom(fromdate);
                volumeBean.setValidto(toDate);
                volumeBean.setDisrateMRP(" ");
                volumeBean.setDiscratepercent(" ");
                volumeBean.setMinvalue(MinValue);
                volumeBean.setDiscratepercent1(disAmount);
                volumeBean.setDiscrateMRP(" ");
                volumeBean.setCouponCode(" ");
                volumeBean.setDisratePercentCoupon(" ");
                volumeBean.setDisrateMRPCoupon(" ");
                volumeBean.setValidFromCoupon(" ");
                volumeBean.setValidToCoupon(" ");
                volumeBean.setDisTypeCoupon(" ");
                volumeBean.setCouponqty(" ");
                volumeBean.setCouponitemasterid(" ");
                // "Y" marks the row as uploaded, unlike the "N" rows stored offline by Save.
                volumeBean.setIsUploaded("Y");


                dbHandler.addVolumeDiscount(volumeBean);

                // The task can finish after the fragment has left its activity. The check prevents
                // starting MainActivity from a null context.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }


            } else {

                Toast.makeText(parent.getApplicationContext(), "Server Error..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads a free item offer. It sends Freeitemid and Freeitemqty from the chooser and the
     * quantity watcher, uses the fragment's own userid, and leaves the discount parameters empty.
     */
    class FreeAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null, resp_free = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress= ProgressHUD.show(getActivity(), "Uploading...", false, true, null);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // NetRate here equals the minimum value, because Save set it so before starting this
            // task.
            final String url = AnyMartData.MAIN_URL + "insertVolumeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + userid + "&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate="+NetRate+"&CouponId=&Freeitemid="+FreeItemId+"&Freeitemqty="+FreeItemQty+"&Minqty=&ValidFrom="+fromdate+"&Validto="+toDate+"&Discratepercent=&DiscrateMRP=&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                URL uri = new URL(Utility.encodeUrl(url));
                URLConnection urlConnection = uri.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_free = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_free);
            } catch (Exception e) {

                resp_free = "error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Same retry path as PercentAsyn: a new session and then a fresh FreeAsyn, with no
            // message if the session cannot be started.
            if (resp_free.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new FreeAsyn().execute();


                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });
                }
            } else if (!resp_free.equalsIgnoreCase("error")) {
                Toast.makeText(parent.getApplicationContext(), "Discount added successfully..", Toast.LENGTH_LONG).show();

                VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                volumeBean.setFKVendorProductmasterId(" ");
                volumeBean.setFKVendorId(userid);
                volumeBean.setFKVendorItemMasterId(" ");
                volumeBean.setVendorItemname(" ");
                volumeBean.setTypeFixedPercent(" ");
                volumeBean.setMRP(" ");
                volumeBean.setDisRate(" ");
                volumeBean.setNetRate(NetRate);
                volumeBean.setCouponId(" ");
                // The stored row keeps the chosen item id and quantity, so a later reader can
                // rebuild the offer.
                volumeBean.setFreeitemid(FreeItemId);
                volumeBean.setFreeitemqty(FreeItemQty);
                volumeBean.setMinqty(" ");
                volumeBean.setValidFrom(fromdate);
                volumeBean.setValidto(toDate);
                volumeBean.setDisrateMRP(" ");
                volumeBean.setDiscratepercent(" ");
                volumeBean.setMinvalue(MinValue);
                volumeBean.setDiscratepercent1(" ");
                volumeBean.setDiscrateMRP(" ");
                volumeBean.setCouponCode(" ");
                volumeBean.setDisratePercentCoupon(" ");
                volumeBean.setDisrateMRPCoupon(" ");
                volumeBean.setValidFromCoupon(" ");
                volumeBean.setValidToCoupon(" ");
                volumeBean.setDisTypeCoupon(" ");
                volumeBean.setCouponqty(" ");
                volumeBean.setCouponitemasterid(" ");
                volumeBean.setIsUploaded("Y");


                dbHandler.addVolumeDiscount(volumeBean);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }


            } else {

                Toast.makeText(parent.getApplicationContext(), "Server Error..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads a coupon discount. It sends the raw discount text as DiscrateMRP and adds a Minvalue
     * parameter that the Percent and Free requests do not carry.
     */
    class CouponAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null, resp_coupon = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress= ProgressHUD.show(getActivity(), "Uploading...", false, true, null);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // MinValue and disAmount are read at this moment from the shared fields. An edit made
            // while the session starts is therefore included.
            final String url = AnyMartData.MAIN_URL + "insertVolumeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + userid + "&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate="+NetRate+"&CouponId=&Freeitemid=&Freeitemqty=&Minqty=&ValidFrom="+fromdate+"&Validto="+toDate+"&Discratepercent=&DiscrateMRP="+disAmount+"&Minvalue="+MinValue+"&discratepercent=&disrateMRP=&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                URL uri = new URL(Utility.encodeUrl(url));
                URLConnection urlConnection = uri.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_coupon = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_coupon);
            } catch (Exception e) {

                resp_coupon = "error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Same retry path as the other tasks: a new session and then a fresh CouponAsyn.
            if (resp_coupon.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new CouponAsyn().execute();


                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });
                }
            } else if (!resp_coupon.equalsIgnoreCase("error")) {
                Toast.makeText(parent.getApplicationContext(), "Discount added successfully..", Toast.LENGTH_LONG).show();

                VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                volumeBean.setFKVendorProductmasterId(" ");
                volumeBean.setFKVendorId(userid);
                volumeBean.setFKVendorItemMasterId(" ");
                volumeBean.setVendorItemname(" ");
                volumeBean.setTypeFixedPercent(" ");
                volumeBean.setMRP(" ");
                volumeBean.setDisRate(" ");
                volumeBean.setNetRate(NetRate);
                volumeBean.setCouponId(" ");
                volumeBean.setFreeitemid(" ");
                volumeBean.setFreeitemqty(" ");
                volumeBean.setMinqty(" ");
                volumeBean.setValidFrom(fromdate);
                volumeBean.setValidto(toDate);
                volumeBean.setDiscratepercent1(" ");
                // Stores the discount text in the DisrateMRP column, as the Amount path does.
                volumeBean.setDisrateMRP(disAmount);
                volumeBean.setDiscratepercent(" ");
                volumeBean.setDiscrateMRP(" ");
                volumeBean.setMinvalue(MinValue);
                volumeBean.setCouponCode(" ");
                volumeBean.setDisratePercentCoupon(" ");
                volumeBean.setDisrateMRPCoupon(" ");
                volumeBean.setValidFromCoupon(" ");
                volumeBean.setValidToCoupon(" ");
                volumeBean.setDisTypeCoupon(" ");
                volumeBean.setCouponqty(" ");
                volumeBean.setCouponitemasterid(" ");
                volumeBean.setIsUploaded("Y");


                dbHandler.addVolumeDiscount(volumeBean);

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }


            } else {

                Toast.makeText(parent.getApplicationContext(), "Server Error..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads a fixed amount discount. It sends disAmount as the lowercase disrateMRP parameter
     * along with Minvalue, and NetRate holds the amount result from the discount watcher.
     */
    class AmountAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null, resp_amount = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress= ProgressHUD.show(getActivity(), "Uploading...", false, true, null);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // With a minimum value of 250 and a discount of 30, the query carries NetRate=220,
            // Minvalue=250 and disrateMRP=30.
            final String url = AnyMartData.MAIN_URL + "insertVolumeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + userid + "&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate="+NetRate+"&CouponId=&Freeitemid=&Freeitemqty=&Minqty=&ValidFrom="+fromdate+"&Validto="+toDate+"&Discratepercent=&DiscrateMRP=&Minvalue="+MinValue+"&discratepercent=&disrateMRP="+disAmount+"&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                URL uri = new URL(Utility.encodeUrl(url));
                URLConnection urlConnection = uri.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_amount = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_amount);
            } catch (Exception e) {

                resp_amount = "error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Same retry path as the other tasks: a new session and then a fresh AmountAsyn.
            if (resp_amount.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new AmountAsyn().execute();

                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });
                }
            } else if (!resp_amount.equalsIgnoreCase("error")) {
                Toast.makeText(parent.getApplicationContext(), "Discount added successfully..", Toast.LENGTH_LONG).show();

                VolumeDiscountBean volumeBean = new VolumeDiscountBean();
                volumeBean.setFKVendorProductmasterId(" ");
                volumeBean.setFKVendorId(userid);
                volumeBean.setFKVendorItemMasterId(" ");
                volumeBean.setVendorItemname(" ");
                volumeBean.setTypeFixedPercent(" ");
                volumeBean.setMRP(" ");
                volumeBean.setDisRate(" ");
                volumeBean.setNetRate(NetRate);
                volumeBean.setCouponId(" ");
                volumeBean.setFreeitemid(" ");
                volumeBean.setFreeitemqty(" ");
                volumeBean.setMinqty(" ");
                volumeBean.setValidFrom(fromdate);
                volumeBean.setValidto(toDate);
                volumeBean.setDiscratepercent1(" ");
                volumeBean.setDiscratepercent(" ");
                volumeBean.setDiscrateMRP(" ");
                // Stores the discount through setDisrateMRP and the net rate computed for the
                // Amount kind, which matches the offline Amount bean except for the upload flag.
                volumeBean.setDisrateMRP(disAmount);
                volumeBean.setMinvalue(MinValue);
                volumeBean.setCouponCode(" ");
                volumeBean.setDisratePercentCoupon(" ");
                volumeBean.setDisrateMRPCoupon(" ");
                volumeBean.setValidFromCoupon(" ");
                volumeBean.setValidToCoupon(" ");
                volumeBean.setDisTypeCoupon(" ");
                volumeBean.setCouponqty(" ");
                volumeBean.setCouponitemasterid(" ");
                volumeBean.setIsUploaded("Y");


                dbHandler.addVolumeDiscount(volumeBean);

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }


            } else {

                Toast.makeText(parent.getApplicationContext(), "Server Error..", Toast.LENGTH_LONG).show();
            }
        }
    }
}
