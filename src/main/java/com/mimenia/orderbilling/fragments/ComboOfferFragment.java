/*
 * Builds and uploads a combo discount. The user picks the combo's items, enters each item's
 * quantity and MRP, chooses a discount type with the radio buttons, picks validity dates and
 * presses Save. The chosen items live in the shared list AnyMartData.AddMRPlistBeanArrayList,
 * which the item selection screen fills and each item row's watchers update; Save turns that list
 * into an xml string. Depending on the selected type, Save checks the form and starts one of the
 * AsyncTask inner classes, which build an insertComboDiscount URL from fragment fields, send it
 * through Utility.OpenconnectionOrferbilling off the main thread and then report success, show an
 * error or restart the session. The tasks read the fragment's fields directly, so the listeners
 * that write those fields must have run before Save.
 */
package com.mimenia.orderbilling.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems_Details;
import com.mimenia.orderbilling.vendor.ComboItemSelection;
import com.mimenia.orderbilling.vendor.MainActivity;
import com.mimenia.orderbilling.utils.Utilities;

import java.util.Calendar;

public class ComboOfferFragment extends Fragment {

    String From_date = null, To_date = null;
    /**
     * DisRate and Disrate are separate fields, as are NetRate and NetRAte. Save writes DisRate and
     * NetRate from the screen, while CouponAsyn builds its URL from Disrate and NetRAte.
     */
    String Disrate,DisRate,fromdate,toDate , FromDate , ToDate, Mrp, Qnty,total,disc,couponDiscrateMRP;
    String item_name, itemcode, item_unit, freeitem,freeitemid,freeitem_qnty, item_qnty, item_mrp,NetRate,ComboName;
    float NetRAte;
    String xml;
    String MinValue;
    String TOVDIS = "C";
    String couponValidFrom = null, couponValidTo = null;
    /**
     * Each valid_ field is written by one of the Is_Valid_ methods: it holds the last text that
     * passed that field's check, or null after a failed check.
     */
    String valid_qnty = null, valid_disrate = null , valid_netrate = null,valid_couponvalue=null , valid_freeitem=null;
    private Context parent;
    View view;
    /**
     * Holds the last net rate the discount watcher computed, boxed so it can be written straight
     * into the net rate text.
     */
    Float result = null;
    /**
     * Running total of quantity times MRP over the chosen items; the MRP watcher resets it to zero
     * and sums again on every edit.
     */
    float totalPrice = 0;
    /**
     * Shared by all the tasks; it holds the raw text of the last response before quotes and
     * backslashes are removed.
     */
    String res = "";
    /**
     * One indicator shared by the tasks: each task's onPreExecute replaces it and its
     * onPostExecute dismisses whatever it holds at that moment.
     */
    ProgressHUD progress;
    TextView totalamt, itemName;
    LinearLayout itemlay;
    Button btnAddItems, btn_fromdate, btn_todate, btn_Save, btn_Cancel, btn_Couponfromdate, btn_coupontodate;
    EditText editText_itemQty , editText_itemmrp, editText_Item_Name
            , editText_FreeItem, editText_FreeItemQty, editText_item_couponvalue,
            editText_discountrate, editText_netrate , editText_itemunit
            ,editText_comboName , editText_itemMinValue, editText_mrp;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * Reused for every Save; it is cleared before each build so the xml holds only the current
     * items.
     */
    private StringBuilder sb;
    RadioGroup rdogrp;
    RadioButton rdobtnAmt, rdobtnPercent, rdobtnCoupon, rdobtnFree;
    /**
     * Set by the type buttons' click listeners to "Amount", "Coupon", "Free" or "Percent"; Save
     * compares it ignoring case to pick the task.
     */
    String radio_selection;
    /**
     * Static, so shared by every instance of this fragment. They hold the date a picker dialog
     * opens on, with month zero-based as Calendar returns it.
     */
    static int year, month, day;
    LinearLayout layoutCoupon, layoutAmount, layoutfree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Smartlook recording with the key kept in the smartlook string resource, before
        // the view is built.
        Smartlook.setupAndStartRecording (getResources().getString(R.string.smartlook));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        parent = getActivity();
        // The inflated view is kept in a field because onActivityResult and addView look up
        // combo_item_layout through it long after this method returns.
        view = inflater.inflate(R.layout.fragment_combo, container, false);

        final Calendar c = Calendar.getInstance();
        ComboOfferFragment.year = c.get(Calendar.YEAR);
        ComboOfferFragment.month = c.get(Calendar.MONTH);
        ComboOfferFragment.day = c.get(Calendar.DAY_OF_MONTH);

        // Today's date as day-month-year; only the month is padded. For example, day 7 with month
        // index 0 becomes "7-01-" followed by the year.
        FromDate = ComboOfferFragment.day + "-" + String.format("%02d",(ComboOfferFragment.month + 1)) + "-" + ComboOfferFragment.year;

        // Calendar carries the extra 30 days into the next month or year as needed, so the static
        // fields now hold the later date rather than today.
        c.add( Calendar.DATE, 30 );
        ComboOfferFragment.year = c.get(Calendar.YEAR);
        ComboOfferFragment.month = c.get(Calendar.MONTH);
        ComboOfferFragment.day = c.get(Calendar.DAY_OF_MONTH);

        ToDate = ComboOfferFragment.day + "-" + String.format("%02d",(ComboOfferFragment.month + 1)) + "-" + ComboOfferFragment.year;

        totalamt = view.findViewById(R.id.totalamt);
        btnAddItems = view.findViewById(R.id.btnAddItems);
        editText_FreeItem = view.findViewById(R.id.editText_FreeItem);
        editText_FreeItemQty = view.findViewById(R.id.editText_FreeItemQty);
        editText_item_couponvalue = view.findViewById(R.id.editText_item_couponvalue);
        editText_discountrate = view.findViewById(R.id.editText_discountrate);
        editText_netrate = view.findViewById(R.id.editText_netrate);
        editText_comboName= view.findViewById(R.id.editText_comboName);
        btn_fromdate = view.findViewById(R.id.btn_fromdate);
        btn_todate = view.findViewById(R.id.btn_todate);

        // These defaults only label the buttons. From_date and To_date are still null, so a save
        // that needs dates fails until a date is picked in each dialog.
        btn_fromdate.setText(FromDate);
        btn_todate.setText(ToDate);

        btn_Save = view.findViewById(R.id.btn_Save);
        btn_Cancel = view.findViewById(R.id.btn_Cancel);

        layoutCoupon = view.findViewById(R.id.layoutCoupon);
        layoutfree = view.findViewById(R.id.layoutfree);
        layoutAmount = view.findViewById(R.id.amount_layout);

        itemlay = view.findViewById(R.id.itemlay);

        rdogrp= (RadioGroup)view.findViewById (R.id.rdogrp);
        rdobtnAmt= view.findViewById (R.id.rdobtnAmt);
        rdobtnPercent= view.findViewById (R.id.rdobtnPercent);
        rdobtnCoupon= view.findViewById (R.id.rdobtnCoupon);
        rdobtnFree= view.findViewById (R.id.rdobtnFree);
        btn_coupontodate = view.findViewById(R.id.btn_coupontodate);


        //----------------------listener------------------------------------------//
        setListener();
        //----------------------Textwatcher------------------------------------------//
        setTextWatchers();

        // Created before the view is returned, so it exists before any Save click can reach
        // sb.setLength.
        sb = new StringBuilder();

        return view;
    }

    /**
     * Wires the click, checked-change and discount text listeners. It must run after the
     * findViewById calls above, since it dereferences every widget field it uses.
     */
    private void setListener() {


        btnAddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item area is shown before the selection screen opens; request code 1 sends
                // its result to onActivityResult, which rebuilds the item rows.
                itemlay.setVisibility(View.VISIBLE);
                Intent i = new Intent(getContext(), ComboItemSelection.class);
                startActivityForResult(i, 1);

            }
        });

        // Amount mode shows the amount panel, hides the coupon and free panels and relabels the
        // discount field, whose text the discount watcher then treats as a fixed amount.
        rdobtnAmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.GONE);
                layoutAmount.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Amount");
                editText_netrate.setVisibility(View.VISIBLE);
                radio_selection = "Amount";
            }
        });

        // Coupon mode shows only the coupon panel and hides both the discount and net rate fields.
        rdobtnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCoupon.setVisibility(View.VISIBLE);
                layoutfree.setVisibility(View.GONE);
                editText_discountrate.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.GONE);
                radio_selection = "Coupon";
            }
        });

        // Free mode hides the discount field; the Free validation asks for the free item and its
        // quantity instead.
        rdobtnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.VISIBLE);
                radio_selection = "Free";
            }
        });

        // Percent mode shows both the discount and net rate fields and relabels the discount,
        // which the watcher then reads as a percentage of the total.
        rdobtnPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCoupon.setVisibility(View.GONE);
                layoutfree.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Percentage");
                radio_selection = "Percent";
            }
        });


        // The dialog opens on today, because the static date fields are reset to today before it
        // is built.
        btn_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                ComboOfferFragment.year = c.get(Calendar.YEAR);
                ComboOfferFragment.month = c.get(Calendar.MONTH);
                ComboOfferFragment.day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The label and From_date share the day-month-year form with only
                                // the month padded: day 3 with month index 10 gives "3-11-"
                                // followed by the year.
                                btn_fromdate.setText(dayOfMonth + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + year);
                                // From_date stays null until a date is picked here, and the
                                // validation refuses a save without it.
                                From_date=dayOfMonth + "-"+String.format("%02d",(monthOfYear + 1)) + "-" + year;
                                // A second form of the same date: year first, then the padded
                                // month and the unpadded day, followed by a fixed time of
                                // 00:00:01.000.
                                fromdate= year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + dayOfMonth+" 00:00:01.000" ;

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });


        btn_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Default to 30 days from today
                final Calendar c = Calendar.getInstance();
                // The dialog opens 30 days after today, matching the default shown on the button.
                c.add( Calendar.DATE, 30 );
                ComboOfferFragment.year = c.get(Calendar.YEAR);
                ComboOfferFragment.month = c.get(Calendar.MONTH);
                ComboOfferFragment.day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                btn_todate.setText(dayOfMonth + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + year);
                                To_date=dayOfMonth + "-"+String.format("%02d",(monthOfYear + 1)) + "-" + year;
                                // Same year-month-day form with a fixed time as fromdate, built
                                // from the picked date.
                                toDate= year + "-" +  String.format("%02d",(monthOfYear + 1)) + "-" + dayOfMonth+" 00:00:01.000" ;

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });


        // Starts MainActivity and finishes the host activity, so the back button does not return
        // to this form.
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });


        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values are read from the screen at the moment Save is pressed. The tasks
                // send NetRate, DisRate and ComboName, FreeAsyn the free item quantity too.
                NetRate = editText_netrate.getText().toString();
                DisRate = editText_discountrate.getText().toString();
                ComboName = editText_comboName.getText().toString();
                freeitem_qnty = editText_FreeItemQty.getText().toString();

                // Clearing the builder keeps tables from an earlier Save out of the new xml.
                sb.setLength(0);
                sb.append("<Header>");

                // One Table element per chosen item, built from the values the row watchers
                // stored. For example, one item gives a Header holding a single Table, and an
                // empty list gives just "<Header></Header>".
                for (int i=0;i< AnyMartData.AddMRPlistBeanArrayList.size();i++) {

                    String vendoritemid = AnyMartData.AddMRPlistBeanArrayList.get(i).getFKitemmasterid();
                    String vendoritemname = AnyMartData.AddMRPlistBeanArrayList.get(i).getItemname();
                    String mrpItem = AnyMartData.AddMRPlistBeanArrayList.get(i).getMRP();
                    String qty = AnyMartData.AddMRPlistBeanArrayList.get(i).getQty();

                    sb.append("<Table>");
                    sb.append("<itemmasterid>" + vendoritemid + "</itemmasterid>");
                    sb.append("<itemname>" + vendoritemname + "</itemname>");
                    sb.append("<itemqty>" + qty + "</itemqty>");
                    sb.append("<itemmrp>" + mrpItem + "</itemmrp>");
                    sb.append("</Table>");
                }

                sb.append("</Header>");
                // The xml is built before the type check, so it is ready whichever task runs.
                xml = sb.toString();

                // No discount type chosen yet
                if (radio_selection == null) {
                    return;
                }

                // Amount mode starts its task with no form check. Without network nothing happens.
                // With a stored session and handle the task runs at once; otherwise StartSession
                // runs it from callMethod, and a failed start does nothing.
                if(radio_selection.equalsIgnoreCase("Amount")){
                    if (NetworkUtils.isNetworkAvailable (getActivity ())) {
                        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                            new AmountAsyn ().execute ();
                        } else {
                            new StartSession (getActivity (), new CallbackInterface () {
                                @Override
                                public void callMethod() {
                                    new AmountAsyn ().execute ();
                                }

                                @Override
                                public void callfailMethod(String msg) {}
                            });
                        }
                    }
                }else if(radio_selection.equalsIgnoreCase("Free")) {

                    // Free mode follows the same network and session steps, but only after
                    // isValidateFree passes.
                    if(isValidateFree()){
                        if (NetworkUtils.isNetworkAvailable (getActivity ())) {
                            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                                new FreeAsyn ().execute ();
                            } else {
                                new StartSession (getActivity (), new CallbackInterface () {
                                    @Override
                                    public void callMethod() {
                                        new FreeAsyn ().execute ();
                                    }

                                    @Override
                                    public void callfailMethod(String msg) {}
                                });
                            }
                        }
                    }
                }else if(radio_selection.equalsIgnoreCase("Percent")){

                    // Percent needs both dates, the discount and the chosen items.
                    if(isValidateAmount()){
                        if (NetworkUtils.isNetworkAvailable (getActivity ())) {
                            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                                new PercentAsyn().execute ();
                            } else {
                                new StartSession (getActivity (), new CallbackInterface () {
                                    @Override
                                    public void callMethod() {
                                        new PercentAsyn ().execute ();
                                    }

                                    @Override
                                    public void callfailMethod(String msg) {}
                                });
                            }
                        }
                    }

                }
            }
        });


        editText_discountrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Float mrp_value = null;
                // The checked button's id selects the formula below; any other id leaves the net
                // rate text as it is.
                int id= rdogrp.getCheckedRadioButtonId();
                int s_discount = 0;
                // disc keeps the raw text.
                disc = editText_discountrate.getText().toString();

                if (!disc.equalsIgnoreCase ("") && Utilities.isParsableInt(disc)){
                    // The discount is parsed as a whole number; other text, such as "2.5", is
                    // handled like an empty discount.
                    s_discount = Integer.parseInt(disc);
                }else{
                    // An empty or unparsable discount writes the placeholder text "Net Rate" into
                    // the net rate field instead of a number.
                    editText_netrate.setText("Net Rate");
                }

                // The total comes from the text that the MRP watcher writes; item_mrp keeps the
                // last non-empty total.
                String total = totalamt.getText().toString();
                if(!total.equalsIgnoreCase ("")){
                    item_mrp = total;
                }
                if(item_mrp !=null) {
                    mrp_value = Float.parseFloat(total);
                }

                String discount = s_discount+"";

                // A zero discount, including the empty or unparsable case, leaves the net rate
                // untouched. Because discount is built from an int, it is never empty here.
                if(s_discount != 0 &&  !discount.equalsIgnoreCase ("")){

                    switch (id){
                        case R.id.rdobtnAmt:
                            // Fixed amount off the total: a total of 200 with a discount of 15
                            // gives 185.0.
                            result = mrp_value - s_discount;
                            editText_netrate.setText(result+ "");
                            break;
                        case R.id.rdobtnPercent:
                            // Percentage off the total: a total of 200 at 10 gives 20.0 off, so
                            // the net rate is 180.0.
                            Float discount_amt = ((mrp_value * s_discount)/100);
                            result = mrp_value - discount_amt;
                            editText_netrate.setText(result+ "");
                            break;

                    }
                }
            }
        });




        // Tapping the free item field opens the item picker with request code 2. onActivityResult
        // copies the picked item back here.
        editText_FreeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is told through the ItemList extra, set to "False", how to behave;
                // its answer comes back with request code 2.
                Intent i = new Intent(getContext(), AddDiscountAgainstItems.class);
                i.putExtra("ItemList", "False");
                startActivityForResult(i, 2);
            }
        });

        // Any change of the checked button clears the discount and resets the net rate
        // placeholder. Clearing the discount also fires the discount watcher, which writes the
        // same placeholder.
        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                editText_discountrate.setText ("");
                editText_netrate.setText("Net Rate");
            }
        });

    }


    /**
     * Returns false at the first thing missing: a picked date (From_date and To_date are only set
     * by the date pickers), the discount read on Save, or the chosen items.
     */
    private boolean isValidateAmount() {
        // The check fails quietly, with no message; Save then simply does not start the upload.
        if (From_date == null) {
            return false;
        }
        if (To_date == null) {
            return false;
        }
        // DisRate is read from the discount field on Save, so an empty field fails here.
        if (DisRate.length() <= 0) {
            return false;
        }
        if (AnyMartData.AddMRPlistBeanArrayList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The dates and the chosen items as in isValidateAmount, then the picked free item and its
     * quantity; Free mode has no discount.
     */
    private boolean isValidateFree() {
        if (From_date == null) {
            return false;
        }
        if (To_date == null) {
            return false;
        }
        if (AnyMartData.AddMRPlistBeanArrayList.isEmpty()) {
            return false;
        }
        // freeitemid is set only when the free item picker returns with request code 2.
        if (freeitemid == null) {
            return false;
        }if (freeitem_qnty.length() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Adds a watcher to each of three fields that re-runs that field's check after every edit and
     * marks a bad value with setError.
     */
    private void setTextWatchers() {
        editText_FreeItemQty.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Valid_Quantity (editText_FreeItemQty);
            }
        });

        editText_FreeItem.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Valid_Item (editText_FreeItem);
            }
        });

        editText_item_couponvalue.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Valid_Coupon (editText_item_couponvalue);
            }
        });


    }

    /**
     * Accepts one or more digits or spaces. For example, "12" is stored in valid_qnty, while "1.5"
     * or an empty field sets an error and clears it.
     */
    public void Is_Valid_Quantity(EditText editText) throws NumberFormatException {
        if(editText.getText().toString().length() <= 0) {
            editText.setError("Please enter quantity");
            valid_qnty = null;
        }
        else if(!editText.getText().toString().matches("[0-9 ]+")) {
            editText.setError("Accept Numbers Only.");
            valid_qnty = null;
        }
        else{
            valid_qnty = editText.getText().toString();
        }
    }

    /**
     * Accepts letters and spaces only, and gives the same message for an empty field. Because
     * onActivityResult writes the picked item's name here, a name that contains digits or
     * punctuation also shows the error.
     */
    public void Is_Valid_Item(EditText editText) throws NumberFormatException {
        if(editText.getText().toString().length() <= 0) {
            editText.setError("Accept Alphabets Only.");
            valid_freeitem = null;
        }
        else if(!editText.getText().toString().matches("[a-zA-Z ]+")) {
            editText.setError("Accept Alphabets Only.");
            valid_freeitem = null;
        }
        else{
            valid_freeitem = editText.getText().toString();
        }
    }


    /**
     * The value must be exactly ten characters of digits or spaces. "1234567890" passes, nine
     * digits fails the length check, and a letter fails the character check first.
     */
    public void Is_Valid_Coupon(EditText editText) throws NumberFormatException {
        if(editText.getText().toString().length() <= 0) {
            editText.setError("Please enter Coupon value");
            valid_couponvalue = null;
        }
        else if(!editText.getText().toString().matches("[0-9 ]+")) {
            editText.setError("Accept Numbers Only.");
            valid_couponvalue = null;
        }
        else if(editText.getText().toString().length() < 10) {
            editText.setError("Please enter valid Coupon value");
            valid_couponvalue = null;
        }
        else if(editText.getText().toString().length() > 10) {
            editText.setError("Please enter valid coupon value");
            valid_couponvalue = null;
        }
        else{
            valid_couponvalue = editText.getText().toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the item selection, code 2 the free item picker.
        if (requestCode == 1) {
            // Rows are rebuilt only when the selection screen reports RESULT_OK; a cancelled
            // selection keeps the current rows.
            if (resultCode == Activity.RESULT_OK) {
                // A row is added for every entry in the shared list, which the selection screen
                // fills anew each time; the rows of an earlier selection are removed first.
                ((LinearLayout) view.findViewById(R.id.combo_item_layout)).removeAllViews();
                for(int i=0;i< AnyMartData.AddMRPlistBeanArrayList.size();i++){
                    String displayname = AnyMartData.AddMRPlistBeanArrayList.get(i).getItemname();
                    // The row's list index is passed so that its watchers write into the matching
                    // element of the shared list.
                    addView(displayname,i);
                }
            }
        }
        // Setting the free item's name fires its watcher, so Is_Valid_Item checks the picked name
        // at once.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            freeitemid = data.getStringExtra("itemid");
            freeitem = data.getStringExtra("itemname");
            editText_FreeItem.setText(freeitem);
        }
    }

    /**
     * Adds one editable row for the list element at index i; the row's watchers keep that
     * element's quantity and MRP in step with the screen.
     */
    private void addView(String displayname, final int i) {

        LinearLayout parentley = view.findViewById(R.id.combo_item_layout);
        final LayoutInflater infalter = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent and appended to combo_item_layout at the end, after
        // its watchers are attached.
        final View rowView = infalter.inflate(R.layout.volume_item_row, null);

        // These fields are overwritten for every row, so after a rebuild they point at the last
        // row's views.
        itemName = rowView.findViewById(R.id.textview_cart_product_name); //item
        editText_itemQty = rowView.findViewById(R.id.qty);  //qty
        editText_itemmrp = rowView.findViewById(R.id.price);  //mrp
        // Read right after inflation, so Qnty and Mrp hold the row layout's starting text, not
        // anything the user types.
        Qnty=editText_itemQty.getText().toString();
        Mrp=editText_itemmrp.getText().toString();

        itemName.setText(displayname);

        editText_itemQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String qty = s.toString();
                // Only the quantity is stored here; the total is recomputed the next time an MRP
                // changes.
                AnyMartData.AddMRPlistBeanArrayList.get(i).setQty(qty);


            }
        });

        editText_itemmrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The MRP is stored before the loop, so the new value is part of the sum.
                AnyMartData.AddMRPlistBeanArrayList.get(i).setMRP(s.toString());
                totalPrice=0;
                // The total is rebuilt from every item that has both a quantity and an MRP. For
                // example, 2 at 50 plus 1 at 30 gives 130.0. A row whose quantity is not a whole
                // number, or whose MRP is not a number, is left out.
                for (int i=0;i< AnyMartData.AddMRPlistBeanArrayList.size();i++) {
                    if(AnyMartData.AddMRPlistBeanArrayList.get(i).getQty() != null
                            && AnyMartData.AddMRPlistBeanArrayList.get(i).getMRP() != null
                            && Utilities.isParsableInt(AnyMartData.AddMRPlistBeanArrayList.get(i).getQty())
                            && Utilities.isParsableQty(AnyMartData.AddMRPlistBeanArrayList.get(i).getMRP())) {

                        int qty = Integer.parseInt (AnyMartData.AddMRPlistBeanArrayList.get (i).getQty ());
                        Float mrp = Float.parseFloat (AnyMartData.AddMRPlistBeanArrayList.get (i).getMRP ());
                        totalPrice = totalPrice + (qty * mrp);
                    }
                }
                // The total is written as float text, such as "130.0". The net rate is recomputed
                // from it only when the discount text next changes.
                totalamt.setText(totalPrice+ "");
            }
        });
        parentley.addView(rowView);

    }


    /*****************************************Percent Update Data ****************************************/
    class PercentAsyn extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the response after quotes and backslashes are removed, or "error" if the call
         * threw; onPostExecute chooses the outcome from it.
         */
        String responseString = null;
        String resp_percent = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared progress field, which onPostExecute dismisses.
            progress = ProgressHUD.show (getActivity (), "Uploading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... param1) {
            // This task sends the percent and net rate read on Save, with the combo's items as xml.
            // MinValue, which this screen has no field for, is sent as its default. The dates are
            // sent in day-month-year form. TOVDIS is always "C".
            String mainurl = AnyMartData.MAIN_URL + "insertComboDiscount?" + "vendorid=" + AddDiscountAgainstItems_Details.userid
                    + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vFrom="+From_date+"&Vto="+To_date
                    +"&Disrate="+DisRate+"&MinValue="+MinValue+"&NetRAte="+NetRate+"&TOVDIS="+TOVDIS
                    +"&xml="+xml+"&comboname="+ComboName;
            try {

                // parent, the activity captured in onCreateView, is passed as the context for the
                // request.
                res = Utility.OpenconnectionOrferbilling (mainurl,parent);
                int len2 = res.getBytes ().length;

                // Backslashes are removed first, then one leading and one trailing double quote,
                // so a quoted OK becomes the bare word OK before it is compared.
                res = res.replaceAll ("\\\\", "");
                responseString = res.toString ().replaceAll ("^\"|\"$", "");
                Log.e ("Response", responseString);
                resp_percent =responseString.toString ().replaceAll ("\\\\", "");

            } catch (Exception e) {
                responseString ="error";
                e.printStackTrace ();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute (results);

            progress.dismiss ();

            // Three outcomes: "Session Expired" starts a new session and retries, "error" shows a
            // server error, and any other text counts as success.
            if (responseString.equalsIgnoreCase ("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable (getActivity ())) {

                    // A new task object is created for the retry, since an AsyncTask instance can
                    // be executed only once.
                    new StartSession (getActivity (), new CallbackInterface () {
                        @Override
                        public void callMethod() {
                            new PercentAsyn().execute ();
                        }

                        @Override
                        public void callfailMethod(String msg) {}
                    });
                }
            } else if(!responseString.equalsIgnoreCase ("error")){
                final Toast toast = Toast.makeText(getActivity(), "Discount Added Successfully..", Toast.LENGTH_LONG);
                toast.show();

                // MainActivity is started on success, but the host activity is not finished, so it
                // stays on the back stack.
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }else{
                final Toast toast = Toast.makeText(getActivity(), "Server Error..", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    }

    /*****************************************Free Update Data ****************************************/
    class FreeAsyn extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_free = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressHUD.show (getActivity (), "Uploading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... param1) {
            // Same request as the percent upload, plus the free item's id and quantity, picked and
            // read before Save started this task.
            String mainurl = AnyMartData.MAIN_URL + "insertComboDiscount?" + "vendorid=" + AddDiscountAgainstItems_Details.userid
                    + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vFrom="+From_date+"&Vto="+To_date
                    + "&Disrate="+DisRate+"&MinValue="+MinValue +"&NetRAte="+NetRate+"&TOVDIS="+TOVDIS
                    + "&freeitemid=" + freeitemid+ "&freeitemqty="+freeitem_qnty
                    + "&xml="+xml+"&comboname="+ComboName;
            try {

                res = Utility.OpenconnectionOrferbilling (mainurl,parent);
                int len2 = res.getBytes ().length;

                res = res.replaceAll ("\\\\", "");
                responseString = res.toString ().replaceAll ("^\"|\"$", "");
                Log.e ("Response", responseString);
                resp_free =responseString.toString ().replaceAll ("\\\\", "");
                Log.e ("Response", resp_free);

            } catch (Exception e) {
                // A failed call sets resp_free to "error", and onPostExecute reads resp_free;
                // responseString is only logged.
                resp_free ="error";
                e.printStackTrace ();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute (results);
            progress.dismiss ();

            // The same three outcomes as the percent task, read from resp_free.
            if (resp_free.equalsIgnoreCase ("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable (getActivity ())) {

                    new StartSession (getActivity (), new CallbackInterface () {
                        @Override
                        public void callMethod() {
                            new FreeAsyn().execute ();
                        }

                        @Override
                        public void callfailMethod(String msg) {}
                    });
                }
            } else if(!resp_free.equalsIgnoreCase ("error")){
                final Toast toast = Toast.makeText(getActivity(), "Discount Added Successfully..", Toast.LENGTH_LONG);
                toast.show();
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }else{
                final Toast toast = Toast.makeText(getActivity(), "Server Error..", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    }




    /*****************************************Coupon Update Data ****************************************/
    class CouponAsyn extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_Coupon = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressHUD.show (getActivity (), "Uploading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... param1) {
            // The coupon request carries the coupon validity and discount fields in place of the
            // item xml and combo name.
            String mainurl = AnyMartData.MAIN_URL + "insertComboDiscount?" + "vendorid=" + AddDiscountAgainstItems_Details.userid
                    + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&vFrom="+From_date+"&Vto="+To_date
                    + "&Disrate="+Disrate+ "&MinValue="+MinValue+ "&NetRAte="+NetRAte+ "&TOVDIS="+TOVDIS
                    + "&couponValidFrom="+couponValidFrom+"&couponValidTo="+couponValidTo+"&couponDiscrateMRP="+couponDiscrateMRP
                    ;
            try {

                res = Utility.OpenconnectionOrferbilling (mainurl,parent);
                int len2 = res.getBytes ().length;

                res = res.replaceAll ("\\\\", "");
                responseString = res.toString ().replaceAll ("^\"|\"$", "");
                Log.e ("Response", responseString);
                resp_Coupon =responseString.toString ().replaceAll ("\\\\", "");
                Log.e ("Response", resp_Coupon);

            } catch (Exception e) {
                // A failed call sets resp_Coupon to "error", which onPostExecute turns into the
                // server error message.
                resp_Coupon ="error";
                e.printStackTrace ();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute (results);
            progress.dismiss ();

            // The same three outcomes as the other tasks, read from resp_Coupon; a retry creates a
            // new CouponAsyn.
            if (resp_Coupon.equalsIgnoreCase ("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable (getActivity ())) {
                    new StartSession (getActivity (), new CallbackInterface () {
                        @Override
                        public void callMethod() {
                            new CouponAsyn().execute ();
                        }

                        @Override
                        public void callfailMethod(String msg) {}
                    });
                }
            } else if(!resp_Coupon.equalsIgnoreCase ("error")){
                final Toast toast = Toast.makeText(getActivity(), "Discount Added Successfully..", Toast.LENGTH_LONG);
                toast.show();
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }else{
                final Toast toast = Toast.makeText(getActivity(), "Server Error..", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    }

    /**
     * Async task that uploads the combo discount given as an amount, with the combo items as xml.
     */
    class AmountAsyn extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        ProgressDialog progressDialog;
        String resp_amount = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show (getActivity (), "Uploading...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... param1) {
            // This request uses its own parameter names: DisRate is sent as DiscrateMRP and
            // NetRate as NetRate, and most other parameters are sent empty.
            String mainurl = AnyMartData.MAIN_URL + "insertComboDiscount?handler=" + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID + "&FKVendorId=" + AddDiscountAgainstItems_Details.userid
                    +"&FKVendorProductmasterId=&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent="
                    +"&MRP=&DisRate=&NetRate="+NetRate+"&Freeitemid=&Freeitemqty=&Minqty=&Discratepercent="
                    +"&DiscrateMRP="+DisRate+"&Minvalue=&CouponCode=&disrateMRP=&DisratePercentCoupon=&DisrateMRPCoupon="
                    +"&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid="
                    +"&xml="+xml+"&comboname="+ComboName;

            try {
                res = Utility.OpenconnectionOrferbilling (mainurl,parent);
                int len2 = res.getBytes ().length;

                res = res.replaceAll ("\\\\", "");
                responseString = res.toString ().replaceAll ("^\"|\"$", "");
                Log.e ("Response", responseString);
                resp_amount=responseString.toString ().replaceAll ("\\\\", "");
                Log.e ("Response", resp_amount);

            } catch (Exception e) {
                // A failed call sets resp_amount to "error", which onPostExecute turns into the
                // server error message.
                resp_amount="error";
                e.printStackTrace ();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute (results);

            progress.dismiss ();

            // The same three outcomes as the other tasks, read from resp_amount; a retry creates a
            // new AmountAsyn.
            if (resp_amount.equalsIgnoreCase ("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable (getActivity ())) {
                    new StartSession (getActivity (), new CallbackInterface () {
                        @Override
                        public void callMethod() {
                            new AmountAsyn().execute ();
                        }

                        @Override
                        public void callfailMethod(String msg) {}
                    });
                }
            } else if(!resp_amount.equalsIgnoreCase ("error")){
                final Toast toast = Toast.makeText(getActivity(), "Discount Added Successfully..", Toast.LENGTH_LONG);
                toast.show();
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }else{
                final Toast toast = Toast.makeText(getActivity(), "Server Error..", Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }




}
