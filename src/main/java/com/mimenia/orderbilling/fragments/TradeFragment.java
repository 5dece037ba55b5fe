/*
 * Lets a vendor define a trade discount on one item and save it, as an amount off, a percentage
 * off, or a free item given with a minimum quantity. onCreateView fills date defaults and any
 * preselected item, then setListener wires the views, and a text watcher keeps the int field
 * result as the net rate. On Save the chosen mode is validated. With a network, one of three
 * AsyncTasks sends a GET query to insertTradeDiscount, opening a session through StartSession when
 * none exists, and stores the record marked uploaded on success. Offline, the record is stored
 * marked not uploaded.
 */
package com.mimenia.orderbilling.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.TradeDiscountBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.MainActivity;
import com.mimenia.orderbilling.utils.Utilities;

import java.util.Calendar;

/**
 * All form state lives in package-private fields that the listeners and the inner upload tasks
 * share, so a task reads whatever values those fields hold when its doInBackground runs, not a
 * copy taken at Save.
 */
public class TradeFragment extends Fragment {
    /**
     * Values read from the form and sent by the tasks; item_mrp is assigned only by the discount
     * watcher and the Free click, disc only by the discount watcher, and freeitemid/freeitem only
     * by the request-code-2 picker result.
     */
    String userid, item_qnty, freeitem_qnty, itemcode, res="", disc, radio_selection="",item_unit,item_mrp,freeitemid,freeitem,From_date=null,To_date=null,item_name;
    /**
     * fromdate and toDate hold the server format used in records and queries, while FromDate and
     * ToDate hold the display format shown on the date buttons.
     */
    String TOVDIS="T", fromdate,toDate,FromDate,ToDate;
    SharedPreferences sharedpreferences;
    Button btn_fromdate, btn_todate, btn_Save,btn_Cancel,btn_barcode;
    EditText editText_description,editText_FreeItemQty,editText_Item_Name;
    LinearLayout layoutfree,rate;
    /**
     * Net rate last computed by the discount watcher; it is sent as NetRate and stored in every
     * record whatever the mode.
     */
    int result=0;
    RadioGroup rdogrp;
    RadioButton rdobtnAmt, rdobtnFree, rdobtnPercent;
    DatabaseHandler dbHandler;
    /**
     * Implicit action handled by an external barcode scanner app; the barcode button launches it
     * with request code 0.
     */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * Kept in a field so doInBackground can pass a Context to Utility.OpenconnectionOrferbilling
     * without calling getActivity off the main thread.
     */
    private Context parent;
    /**
     * Set by each task's onPreExecute and dismissed by the same task's onPostExecute, so it refers
     * to the most recently started upload.
     */
    ProgressHUD progress;
    EditText editText_itemCode,editText_itemMinQty,editText_itemmrp,editText_FreeItem,editText_discountrate,editText_netrate;
    Spinner editText_itemunit;
    /**
     * Static, so these are shared by every instance; onCreateView and both date buttons overwrite
     * them as scratch space before using them.
     */
    static int year, month, day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before inflating so the upload tasks have a Context later.
        parent = getActivity();
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        // The preselected item comes from the extras of the intent that started the host activity,
        // not from fragment arguments.
        Intent intent = getActivity().getIntent();
        itemcode = intent.getStringExtra("itemid");
        item_name = intent.getStringExtra("itemname");
        // A missing userid stays null and, through string concatenation, reaches the upload query
        // as the text null.
        sharedpreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        dbHandler = new DatabaseHandler(getActivity());

        // Each date is built in two forms: display as day-MM-year and server as year-MM-day plus a
        // fixed time of 00:00:01.000. Calendar months are 0-based, hence the +1; only the month is
        // zero-padded, so day 7 in month index 0 shows as 7-01- followed by the year.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        FromDate = day + "-" + String.format("%02d", month + 1) + "-" + year;
        fromdate = year + "-" + String.format("%02d", month + 1) + "-" + day+" 00:00:01.000";
        // Calendar.add rolls month and year over as needed, so the default validity window runs
        // from today to 30 days later.
        c.add(Calendar.DATE,30);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        ToDate = day + "-" + String.format("%02d", month + 1) + "-" + year;
        toDate = year + "-" + String.format("%02d", month + 1) + "-" + day+" 00:00:01.000";
        editText_itemCode = (EditText) view.findViewById(R.id.editText_itemCode);
        editText_itemMinQty = (EditText) view.findViewById(R.id.edMinQty);
        editText_itemmrp = (EditText)view.findViewById(R.id.editText_itemmrp);
        // Despite its name this is a Spinner; Save calls getSelectedItem().toString() on it, which
        // requires the spinner to have a selected entry.
        editText_itemunit=(Spinner)view.findViewById(R.id.editText_itemunit);
        editText_FreeItem=(EditText)view.findViewById(R.id.editText_FreeItem);
        editText_FreeItemQty=(EditText)view.findViewById(R.id.editText_FreeItemQty);
        editText_discountrate=(EditText)view.findViewById(R.id.editText_discountrate);
        editText_netrate=(EditText)view.findViewById(R.id.editText_netrate);
        editText_Item_Name=(EditText)view.findViewById(R.id.editText_Item_Name);
        btn_barcode = (Button) view.findViewById(R.id.btn_barcode);
        btn_fromdate = (Button) view.findViewById(R.id.btn_fromdate);
        btn_todate = (Button) view.findViewById(R.id.btn_todate);
        // Save reads these button texts back into From_date and To_date, so the date checks in the
        // validators see these defaults until the user picks other dates.
        btn_fromdate.setText(FromDate);
        btn_todate.setText(ToDate);
        btn_Save = (Button) view.findViewById(R.id.btn_Save);
        btn_Cancel = (Button)view.findViewById(R.id.btn_Cancel);
        rdogrp = (RadioGroup) view.findViewById(R.id.rdogrp);
        rdobtnAmt = (RadioButton) view.findViewById(R.id.rdobtnAmt);
        rdobtnPercent = (RadioButton) view.findViewById(R.id.rdobtnPercent);
        rdobtnFree = (RadioButton) view.findViewById(R.id.rdobtnFree);
        layoutfree = (LinearLayout) view.findViewById(R.id.layoutfree);
        rate=(LinearLayout)view.findViewById(R.id.rate);

        // Both extras must be present for the item boxes to be filled; otherwise itemcode stays as
        // read, possibly null, until the picker result sets it.
        if (itemcode != null && item_name != null) {
            editText_itemCode.setText(itemcode);
            editText_Item_Name.setText(item_name);
        }

        // Called after every findViewById above, because the listeners dereference these view
        // fields.
        setListener();
        return view;
    }


    /**
     * Mode is tracked in radio_selection as Amount, Percent or Free, set by the radio buttons'
     * click listeners; the discount watcher and Save branch on it, and while it is still empty
     * neither computes a net rate nor stores a record.
     */
    private void setListener() {
        rdobtnAmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount mode shows the rate row, hides the free-item row and sets the discount
                // hint that the watcher also treats as empty input.
                rate.setVisibility(View.VISIBLE);
                layoutfree.setVisibility(View.GONE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Amount");
                radio_selection="Amount";
            }
        });

        // Request code 1 marks the main item; onActivityResult replaces itemcode and item_name
        // from the picker's result.
        editText_itemCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddDiscountAgainstItems.class);
                intent.putExtra("ItemList", "False");
                startActivityForResult(intent, 1);
            }
        });

        // Request code 2 marks the free item; its id and name come back through onActivityResult
        // into freeitemid and freeitem.
        editText_FreeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddDiscountAgainstItems.class);
                intent.putExtra("ItemList", "False");
                startActivityForResult(intent, 2);
            }
        });


        // Recomputes the net rate whenever the discount text changes. All arithmetic is on ints,
        // so any decimal MRP text makes Integer.parseInt throw; discount text that is not a whole
        // number is treated as empty.
        editText_discountrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               rdogrp.getCheckedRadioButtonId();
               // Both start at 0, so an empty MRP box makes an Amount discount of 30 yield a net
               // rate of -30.
               int disc_rate = 0, item_mrp_rate = 0;
                disc = editText_discountrate.getText().toString();
                // An empty or unparsable field, or text equal to the hint, resets the net rate box
                // to its placeholder. disc_rate then stays 0 and the early return below leaves that
                // placeholder in place.
                if (disc.equalsIgnoreCase("") || disc == null || disc.equalsIgnoreCase("Discount Amount") || !Utilities.isParsableInt(disc)){
                    editText_netrate.setText("Net Rate");
                }
                else
                disc_rate = Integer.parseInt(disc);

                // item_mrp is refreshed here, so outside Free mode the MRP that gets saved is the
                // box's text when the discount last changed, not when Save is pressed.
                item_mrp = editText_itemmrp.getText().toString();
                if (item_mrp.equalsIgnoreCase(""))
                    item_mrp_rate=0;
                else
                item_mrp_rate = Integer.parseInt(item_mrp);

                // A discount of 0, typed or defaulted, returns here too, leaving whatever net rate
                // text was shown before. In Free mode or with no mode chosen, no branch below
                // matches and result keeps its previous value.
                String disc_amount = "" + disc_rate;
                if (disc_rate == 0 || disc_amount.equalsIgnoreCase("")){
                    return;
                } else if (radio_selection.equalsIgnoreCase("Amount")) {
                    // Plain subtraction: MRP 200 with discount 30 gives 170; a discount above the
                    // MRP goes negative, e.g. 50 - 80 = -30.
                    result = item_mrp_rate - disc_rate;
                    editText_netrate.setText(""+result);
                } else if (radio_selection.equalsIgnoreCase("Percent")) {
                    // The multiplication comes before the integer division so small percentages
                    // are not lost: MRP 199 at 15 gives 2985 / 100 = 29 (remainder dropped), so
                    // the net rate is 170.
                    int mrpdiscountprice = item_mrp_rate * disc_rate;
                    mrpdiscountprice = mrpdiscountprice / 100;
                    result = item_mrp_rate - mrpdiscountprice;
                    editText_netrate.setText(""+result);
                }
            }
        });

        // A tap on a radio button toggles it before its click listener runs, so this handler fires
        // first and the mode's onClick runs after it. Clearing the text also triggers the watcher,
        // which resets the net rate; re-tapping the already checked button fires only the onClick.
        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                editText_discountrate.setText("");
                editText_netrate.setText("Net Rate");
            }
        });

        // Free mode keeps the price unchanged, so the net rate box mirrors the MRP text. The
        // discount box is made INVISIBLE rather than GONE, so it still takes its space, and result
        // is not recomputed here.
        rdobtnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate.setVisibility(View.VISIBLE);
                if (editText_itemmrp != null)
                    editText_netrate.setText(editText_itemmrp.getText().toString());
                layoutfree.setVisibility(View.VISIBLE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setVisibility(View.INVISIBLE);
                // This is the only place item_mrp is set without typing a discount, so a Free save
                // uses the MRP as it was when Free was tapped.
                item_mrp = editText_itemmrp.getText().toString();
                editText_netrate.setText(editText_itemmrp.getText().toString());
                radio_selection = "Free";
            }
        });

        // Percent mode differs from Amount only in the hint and the selection string the watcher
        // and Save branch on.
        rdobtnPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate.setVisibility(View.VISIBLE);
                layoutfree.setVisibility(View.GONE);
                editText_discountrate.setVisibility(View.VISIBLE);
                editText_netrate.setVisibility(View.VISIBLE);
                editText_discountrate.setHint("Discount Percentage");
                radio_selection="Percent";
            }
        });

        btn_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today each time rather than on the previously chosen date,
                // because the static fields are refilled from a fresh Calendar.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Display Selected date on the button
                        btn_fromdate.setText(dayOfMonth + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year);
                        From_date = dayOfMonth + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year;
                        fromdate = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + dayOfMonth+" 00:00:01.000";
                    }
                }, year, month, day);
                dialog.show();

            }
        });

        btn_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens 30 days ahead, matching the default end date set in onCreateView.
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE,30);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Display Selected date on the button
                                btn_todate.setText(dayOfMonth + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year);
                                To_date = dayOfMonth + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year;
                                toDate = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + dayOfMonth+" 00:00:01.000";
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Request code 0 marks a scan. When no installed app handles the scan action,
        // startActivityForResult throws ActivityNotFoundException and the install prompt is shown
        // instead.
        btn_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(ACTION_SCAN);
                    intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException anfe) {
                    showDialog(getActivity(), "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
                }
            }
        });

        // Leaves without saving anything by starting MainActivity and finishing the host activity.
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current form values are copied into fields first, because the validators and
                // the upload tasks read the fields, not the views.
                From_date = btn_fromdate.getText().toString();
                To_date = btn_todate.getText().toString();
                item_qnty = editText_itemMinQty.getText().toString();
                item_unit=editText_itemunit.getSelectedItem().toString();
                item_name=editText_Item_Name.getText().toString();
                // The mode chooses the validator, the record layout and which upload task runs;
                // Amount and Percent share isValidateAmount.
                if (radio_selection.equalsIgnoreCase("Amount")) {
                    if (isValidateAmount()) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            // Without a session id or handle, StartSession runs first and the
                            // upload starts from callMethod. callfailMethod is empty, so a failed
                            // session start ends with nothing uploaded or stored.
                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                                new StartSession(getActivity(), new CallbackInterface() {
                                    @Override
                                    public void callMethod() {
                                        new AmountAsyn().execute();
                                    }

                                    @Override
                                    public void callfailMethod(String fail) {

                                    }
                                });
                            } else {
                                new AmountAsyn().execute();
                            }
                        } else {
                            // Offline record for an Amount discount: IsUploaded is N, the discount
                            // goes into DiscrateMRP, and unused columns are filled with a single
                            // space.
                            TradeDiscountBean tradeDiscountBean = new TradeDiscountBean();
                            tradeDiscountBean.setFKVendorProductmasterId(" ");
                            tradeDiscountBean.setValidfrom(fromdate);
                            tradeDiscountBean.setValidto(toDate);
                            tradeDiscountBean.setFKVendorId(userid);
                            tradeDiscountBean.setFKVendorItemMasterId(itemcode);
                            tradeDiscountBean.setVendorItemname(item_name);
                            tradeDiscountBean.setTypeFixedPercent(" ");
                            tradeDiscountBean.setMRP(item_mrp);
                            tradeDiscountBean.setDisRate("0");
                            tradeDiscountBean.setNetRate("" + result);
                            tradeDiscountBean.setCouponId(" ");
                            tradeDiscountBean.setFreeitemid(" ");
                            tradeDiscountBean.setFreeitemqty(" ");
                            tradeDiscountBean.setMinqty(" ");
                            tradeDiscountBean.setDiscratepercent(" ");
                            tradeDiscountBean.setDiscrateMRP(disc);
                            tradeDiscountBean.setIsUploaded("N");
                            tradeDiscountBean.setMinvalue(" ");
                            dbHandler.addtradeDiscount(tradeDiscountBean);
                        }
                    }
                } else if (radio_selection.equalsIgnoreCase("Free")) {
                    // The free quantity is read only in this branch, since isValidateFree needs it
                    // and the other modes do not send it.
                    freeitem_qnty = editText_FreeItemQty.getText().toString();
                    if (isValidateFree()) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                                new StartSession(getActivity(), new CallbackInterface() {
                                    @Override
                                    public void callMethod() {
                                        new FreeAsyn().execute();
                                    }

                                    @Override
                                    public void callfailMethod(String fail) {

                                    }
                                });
                            } else {
                                new FreeAsyn().execute();
                            }
                        } else {
                            // Free record: free item id, its quantity and the minimum quantity are
                            // stored, with both discount columns blank.
                            TradeDiscountBean tradeDiscountBean2 = new TradeDiscountBean();
                            tradeDiscountBean2.setFKVendorProductmasterId(" ");
                            tradeDiscountBean2.setValidfrom(fromdate);
                            tradeDiscountBean2.setValidto(toDate);
                            tradeDiscountBean2.setFKVendorId(userid);
                            tradeDiscountBean2.setFKVendorItemMasterId(itemcode);
                            tradeDiscountBean2.setVendorItemname(item_name);
                            tradeDiscountBean2.setTypeFixedPercent(" ");
                            tradeDiscountBean2.setMRP(item_mrp);
                            tradeDiscountBean2.setDisRate("0");
                            tradeDiscountBean2.setNetRate("" + result);
                            tradeDiscountBean2.setCouponId(" ");
                            tradeDiscountBean2.setFreeitemid(freeitemid);
                            tradeDiscountBean2.setFreeitemqty(freeitem_qnty);
                            tradeDiscountBean2.setMinqty(item_qnty);
                            tradeDiscountBean2.setDiscratepercent(" ");
                            tradeDiscountBean2.setDiscrateMRP(" ");
                            tradeDiscountBean2.setIsUploaded("N");
                            tradeDiscountBean2.setMinvalue(" ");
                            dbHandler.addtradeDiscount(tradeDiscountBean2);
                        }
                    }
                } else if (radio_selection.equalsIgnoreCase("Percent")) {
                    // Percent needs the same fields as Amount, so it reuses isValidateAmount; its
                    // record puts the discount into Discratepercent instead of DiscrateMRP.
                    if (isValidateAmount()) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                                new StartSession(getActivity(), new CallbackInterface() {
                                    @Override
                                    public void callMethod() {
                                        new PercentAsyn().execute();
                                    }

                                    @Override
                                    public void callfailMethod(String fail) {

                                    }
                                });
                            } else {
                                new PercentAsyn().execute();
                            }
                        } else {
                            TradeDiscountBean tradeDiscountBean1 = new TradeDiscountBean();
                            tradeDiscountBean1.setFKVendorProductmasterId(" ");
                            tradeDiscountBean1.setValidfrom(fromdate);
                            tradeDiscountBean1.setValidto(toDate);
                            tradeDiscountBean1.setFKVendorId(userid);
                            tradeDiscountBean1.setFKVendorItemMasterId(itemcode);
                            tradeDiscountBean1.setVendorItemname(item_name);
                            tradeDiscountBean1.setTypeFixedPercent(" ");
                            tradeDiscountBean1.setMRP(item_mrp);
                            tradeDiscountBean1.setDisRate("0");
                            tradeDiscountBean1.setNetRate("" + result);
                            tradeDiscountBean1.setCouponId(" ");
                            tradeDiscountBean1.setFreeitemid(" ");
                            tradeDiscountBean1.setFreeitemqty(" ");
                            tradeDiscountBean1.setMinqty(item_qnty);
                            tradeDiscountBean1.setDiscratepercent(disc);
                            tradeDiscountBean1.setDiscrateMRP(" ");
                            tradeDiscountBean1.setIsUploaded("N");
                            tradeDiscountBean1.setMinvalue(" ");
                            dbHandler.addtradeDiscount(tradeDiscountBean1);
                        }
                    }
                }
                // Offline, the discount is kept locally and the vendor goes back to MainActivity
                // here; online, the upload task does so once the server has accepted it.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

            }
        });
    }

    /**
     * Returns false at the first empty field and shows nothing to the user. Each field must be
     * non-null when called; disc and item_mrp are first assigned by the discount watcher.
     */
    private boolean isValidateAmount() {
        if (From_date.length() <= 0) {
            return false;
        } else if (To_date.length() <= 0) {
            return false;
        } else if (disc.length() <= 0) {
            return false;
        } else if (item_name.length() <= 0) {
            return false;
        } else if (itemcode.length() <= 0) {
            return false;
        } else if (item_unit.length() <= 0) {
            return false;
        } else if (item_mrp.length() <= 0) {
            return false;
        } else
            return true;
    }

    /**
     * Like isValidateAmount but without the discount check; it additionally requires a free item
     * from the request-code-2 picker and the free quantity read just before the call.
     */
    private boolean isValidateFree() {
        if (From_date.length() <= 0) {
            return false;
        } else if (To_date.length() <= 0) {
            return false;
        }  else if (item_name.length() <= 0) {
            return false;
        } else if (itemcode.length() <= 0) {
            return false;
        } else if (item_unit.length() <= 0) {
            return false;
        } else if (item_mrp.length() <= 0) {
            return false;
        } else if (freeitem.length() <= 0) {
            return false;

        }
        else if (freeitemid.length() <= 0) {
            return false;
        }
        else if (freeitem_qnty.length() <= 0) {
            return false;
        }
        else
            return true;
    }


    /**
     * Builds and shows the scanner-install prompt and returns the dialog. Yes opens a market
     * search for the scanner package, and an ActivityNotFoundException when nothing handles
     * market: links is caught, so Yes then does nothing. No only closes the dialog.
     */
    public static AlertDialog showDialog(final Activity act, CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return downloadDialog.show();
    }

    /**
     * Results are dispatched by request code: 0 is the scanner, 1 the main item picker, 2 the free
     * item picker. A result other than RESULT_OK leaves the earlier selection in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        }
        if(requestCode==1){
            if(resultCode==Activity.RESULT_OK){
                // Replacing itemcode here changes the FKVendorItemMasterId that is both uploaded
                // and stored on the next Save.
                itemcode = intent.getStringExtra("itemid");
                item_name = intent.getStringExtra("itemname");
                editText_itemCode.setText(itemcode);
                editText_Item_Name.setText(item_name);
            }
        }
        if(requestCode==2 && resultCode==Activity.RESULT_OK)
        {
            // Fills the fields that isValidateFree checks and that FreeAsyn sends as Freeitemid.
            freeitemid=intent.getStringExtra("itemid");
            freeitem= intent.getStringExtra("itemname");
            editText_FreeItem.setText(freeitem);
        }
    }

    /**
     * Uploads a percentage discount and, on success, stores it locally; a new instance is created
     * for every attempt, including retries, because an AsyncTask can run only once.
     */
    class PercentAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null,resp_percent=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD goes into the fragment's shared progress field so onPostExecute can dismiss
            // it.
            progress=ProgressHUD.show(getActivity(),"Uploading...",false,true,null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Percent query: Discratepercent carries disc, DiscrateMRP and the free-item fields
            // are 0, and NetRate is the int result from the watcher; all values are concatenated
            // into the query string as they are.
            String urlWebService = AnyMartData.MAIN_URL + "insertTradeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&validfrom=" + fromdate + "&validto=" + toDate + "&FKVendorId=" + userid + "&FKVendorItemMasterId=" + itemcode + "&VendorItemname=" +item_name + "&TypeFixedPercent=0&MRP="+item_mrp+"&DisRate=0&NetRate=" +result + "&CouponId=0&Freeitemid=0&Freeitemqty=0&Minqty=" + item_qnty +"&Discratepercent="+disc+"&DiscrateMRP=0&Minvalue=0";
            try {
                // The reply is normalized before comparing: backslashes are removed, then the
                // anchored regex strips one leading and one trailing double quote, so a quoted
                // reply such as "Session Expired" becomes Session Expired.
                res = Utility.OpenconnectionOrferbilling(urlWebService,parent);
                byte[] data = res.getBytes();
                res= res.replaceAll("\\\\","");
                responseString=res.toString().replaceAll("^\"|\"$","");
                Log.e("Response", responseString);
                resp_percent=responseString.toString().replaceAll("\\\\","");
                Log.e("Response",resp_percent );
            } catch (Exception e) {
                // Any exception during the call becomes the sentinel error, which onPostExecute
                // reports as a server error; a server reply of exactly error is treated the same
                // way.
                resp_percent="error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            if (resp_percent.equalsIgnoreCase("Session Expired")){
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new PercentAsyn().execute();
                        }

                        @Override
                        public void callfailMethod(String fail) {

                        }
                    });
                }
            }else{
                if(resp_percent.equalsIgnoreCase("error")){
                    Toast.makeText(getActivity(),"Server Error..",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity(),"Discount added successfully",Toast.LENGTH_LONG).show();
                    // Success path: the same record as the offline Percent save, but with
                    // IsUploaded Y. TradeFragment.this.result is needed because the Void parameter
                    // named result shadows the field.
                    TradeDiscountBean tradeDiscountBean3 = new TradeDiscountBean();
                    tradeDiscountBean3.setFKVendorProductmasterId(" ");
                    tradeDiscountBean3.setValidfrom(fromdate);
                    tradeDiscountBean3.setValidto(toDate);
                    tradeDiscountBean3.setFKVendorId(userid);
                    tradeDiscountBean3.setFKVendorItemMasterId(itemcode);
                    tradeDiscountBean3.setVendorItemname(item_name);
                    tradeDiscountBean3.setTypeFixedPercent(" ");
                    tradeDiscountBean3.setMRP(item_mrp);
                    tradeDiscountBean3.setDisRate("0");
                    tradeDiscountBean3.setNetRate("" + TradeFragment.this.result);
                    tradeDiscountBean3.setCouponId(" ");
                    tradeDiscountBean3.setFreeitemid(" ");
                    tradeDiscountBean3.setFreeitemqty(" ");
                    tradeDiscountBean3.setMinqty(item_qnty);
                    tradeDiscountBean3.setDiscratepercent(disc);
                    tradeDiscountBean3.setDiscrateMRP(" ");
                    tradeDiscountBean3.setIsUploaded("Y");
                    tradeDiscountBean3.setMinvalue(" ");
                    dbHandler.addtradeDiscount(tradeDiscountBean3);
                    // Only a successful upload leaves the form; on an error the user stays on it
                    // and can press Save again.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Same flow as PercentAsyn for an amount discount; only the query fields and the stored record
     * differ.
     */
    class AmountAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null,resp_amt=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress=ProgressHUD.show(getActivity(),"Uploading...",false,true,null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Amount query: FKVendorProductmasterId and TypeFixedPercent are sent empty, the
            // discount goes in DiscrateMRP with Discratepercent 0, and Minqty still carries
            // item_qnty even though the stored record leaves it blank.
            String urlWebService = AnyMartData.MAIN_URL + "insertTradeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID +"&FKVendorProductmasterId="+ "&validfrom=" + fromdate + "&validto=" + toDate + "&FKVendorId=" + userid + "&FKVendorItemMasterId=" + itemcode + "&VendorItemname=" + item_name + "&TypeFixedPercent=" + "&MRP="+item_mrp+"&DisRate=0&NetRate=" +result +"&CouponId=0&Freeitemid=0&Freeitemqty=0&Minqty=" + item_qnty + "&Discratepercent=0&DiscrateMRP="+disc+"&Minvalue=0";
            try {
                res = Utility.OpenconnectionOrferbilling(urlWebService,parent);
                byte[] data = res.getBytes();
                res= res.replaceAll("\\\\","");
                responseString=res.toString().replaceAll("^\"|\"$","");
                Log.e("Response", responseString);
                resp_amt = responseString.toString().replaceAll("\\\\","");
                Log.e("Response",resp_amt);
            } catch (Exception e) {
                resp_amt="error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A new DatabaseHandler is created from the current activity before the record is
            // stored, replacing the one created in onCreateView.
            dbHandler=new DatabaseHandler(getActivity());
            progress.dismiss();
            // Same three outcomes as PercentAsyn: a session retry, an error toast, or success for
            // any other reply.
            if(resp_amt.equalsIgnoreCase("Session Expired")){
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    new StartSession(getActivity(), new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AmountAsyn().execute();
                        }

                        @Override
                        public void callfailMethod(String fail) {

                        }
                    });
                }
            }else{
                if(resp_amt.equalsIgnoreCase("error")){
                    Toast.makeText(getActivity(),"Server Error..",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity(),"Discount added successfully",Toast.LENGTH_LONG).show();
                    // Matches the offline Amount record except that IsUploaded is Y.
                    TradeDiscountBean tradeDiscountBean = new TradeDiscountBean();
                    tradeDiscountBean.setFKVendorProductmasterId(" ");
                    tradeDiscountBean.setValidfrom(fromdate);
                    tradeDiscountBean.setValidto(toDate);
                    tradeDiscountBean.setFKVendorId(userid);
                    tradeDiscountBean.setFKVendorItemMasterId(itemcode);
                    tradeDiscountBean.setVendorItemname(item_name);
                    tradeDiscountBean.setTypeFixedPercent(" ");
                    tradeDiscountBean.setMRP(item_mrp);
                    tradeDiscountBean.setDisRate("0");
                    tradeDiscountBean.setNetRate("" + TradeFragment.this.result);
                    tradeDiscountBean.setCouponId(" ");
                    tradeDiscountBean.setFreeitemid(" ");
                    tradeDiscountBean.setFreeitemqty(" ");
                    tradeDiscountBean.setMinqty(" ");
                    tradeDiscountBean.setDiscratepercent(" ");
                    tradeDiscountBean.setDiscrateMRP(disc);
                    tradeDiscountBean.setIsUploaded("Y");
                    tradeDiscountBean.setMinvalue(" ");
                    dbHandler.addtradeDiscount(tradeDiscountBean);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Same flow as the other two tasks for a free-item discount.
     */
    class FreeAsyn extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null,resp_freeasync=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress=ProgressHUD.show(getActivity(),"Uploading...",false,true,null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Free query: Freeitemid and Freeitemqty carry the picked free item and its quantity,
            // both discount fields are 0, and NetRate is whatever result last held.
            String urlWebService = AnyMartData.MAIN_URL + "insertTradeDiscount?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID +"&FKVendorProductmasterId="+ "&validfrom=" + fromdate + "&validto=" + toDate + "&FKVendorId=" + userid + "&FKVendorItemMasterId=" + itemcode +"&VendorItemname="+item_name +"&TypeFixedPercent=" + "&MRP="+item_mrp+ "&DisRate=0&NetRate=" +result + "&CouponId=0&Freeitemid="+freeitemid+"&Freeitemqty="+freeitem_qnty+"&Minqty=" + item_qnty + "&Discratepercent=0&DiscrateMRP=0&Minvalue=0";
            try {
                res = Utility.OpenconnectionOrferbilling(urlWebService,parent);
                byte[] data = res.getBytes();
                res= res.replaceAll("\\\\","");
                responseString=res.toString().replaceAll("^\"|\"$","");
                Log.e("Response", responseString);
                resp_freeasync=responseString.toString().replaceAll("\\\\","");
                Log.e("Response",resp_freeasync);
            } catch (Exception e) {
                resp_freeasync="error";
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Same outcome handling as the other tasks; only a reply other than Session Expired or
            // error stores the record and leaves the form.
            if (resp_freeasync.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        new StartSession(getActivity(), new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new FreeAsyn().execute();
                            }

                            @Override
                            public void callfailMethod(String fail) {

                            }
                        });
                    }
             }
            else{
                    if(resp_freeasync.equalsIgnoreCase("error")){
                        Toast.makeText(getActivity(),"Server Error..",Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getActivity(),"Discount added successfully",Toast.LENGTH_LONG).show();
                        // Matches the offline Free record except that IsUploaded is Y.
                        TradeDiscountBean tradeDiscountBean2 = new TradeDiscountBean();
                        tradeDiscountBean2.setFKVendorProductmasterId(" ");
                        tradeDiscountBean2.setValidfrom(fromdate);
                        tradeDiscountBean2.setValidto(toDate);
                        tradeDiscountBean2.setFKVendorId(userid);
                        tradeDiscountBean2.setFKVendorItemMasterId(itemcode);
                        tradeDiscountBean2.setVendorItemname(item_name);
                        tradeDiscountBean2.setTypeFixedPercent(" ");
                        tradeDiscountBean2.setMRP(item_mrp);
                        tradeDiscountBean2.setDisRate("0");
                        tradeDiscountBean2.setNetRate("" + TradeFragment.this.result);
                        tradeDiscountBean2.setCouponId(" ");
                        tradeDiscountBean2.setFreeitemid(freeitemid);
                        tradeDiscountBean2.setFreeitemqty(freeitem_qnty);
                        tradeDiscountBean2.setMinqty(item_qnty);
                        tradeDiscountBean2.setDiscratepercent(" ");
                        tradeDiscountBean2.setDiscrateMRP(" ");
                        tradeDiscountBean2.setIsUploaded("Y");
                        tradeDiscountBean2.setMinvalue(" ");
                        dbHandler.addtradeDiscount(tradeDiscountBean2);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
            }
        }

    }
}
