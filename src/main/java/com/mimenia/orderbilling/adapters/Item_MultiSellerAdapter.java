/*
 * Binds a list of seller product items to list rows, where the user sets a quantity per row by
 * typing or with plus and minus buttons. Each row shows the resulting line amount, saving, stock
 * state and order limits. Each quantity change writes edtQty, totalAmount and youSave back into
 * the item objects themselves, so getCartAddedItem can later collect the items whose quantity is
 * nonzero and within limits. The shown rows come from arrayListFiltered: filter() and
 * filterBrand() refill it in place from a separate full copy, while getFilter() swaps in a new
 * list built from arrayList. Taps to add to cart or enlarge the image go to the hosting
 * Multimerchant_ProductListActivity when the context is one.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.MultiMerchant.Multimerchant_ProductListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AddProductsToCart;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Item_MultiSellerAdapter extends BaseAdapter implements Filterable {

    public static ArrayList<AddProductsToCart> addProductsToCartArrayList;
    /**
     * arrayList is the list passed to the constructor; arrayListFiltered is what getCount, getItem
     * and most of getView read. They start as the same list object, so a change to one shows in
     * the other until getFilter's publishResults puts a different list into arrayListFiltered.
     */
    private ArrayList<AllCatSubcatItems> arrayList, arrayListFiltered;
    private ArrayList<Merchants_against_items> array_List;
    private LayoutInflater mInflater;
    private DatabaseHelper databaseHelper;
    private Context context;
    private Activity activity;
    private Context[] parent;

    String product_id;
    String product_name;
    String product_img;
    /**
     * Reassigned on every getView call, so it holds the holder of the row bound most recently. The
     * listeners built in getView read this field when they fire, not the value it had when they
     * were created.
     */
    private ViewHolder holder = null;
    int minteger=0;
    private String productId;
    private AddProductToCartInterface addProductToCartInterface;
    /**
     * A separate list holding the same item objects as the constructor's list. It is the full set
     * that filter() and filterBrand() refill arrayListFiltered from, and the one getIndex
     * searches. Only the list is copied, so quantity and total changes made through
     * arrayListFiltered are seen here too.
     */
    ArrayList<AllCatSubcatItems> arrayList1;

    TextView txtprice;
    float price;
    TextWatcher textWatcher;


    /**
     * The context feeds the inflater, resources, Picasso and the activity callbacks. A null list
     * makes addAll throw NullPointerException.
     */
    public Item_MultiSellerAdapter( Context context, ArrayList<AllCatSubcatItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
        arrayListFiltered = arrayList;
        this.arrayList1 = new ArrayList<AllCatSubcatItems>();
        this.arrayList1.addAll(arrayList);
    }

    @Override
    public int getCount() {
        return arrayListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the list only hands getView a recycled view that
        // was built for the same position. With 5 items, positions 0 to 4 are types 0 to 4.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // An empty list still reports one type, since a list view needs a count of at least 1.
        // Otherwise the count equals the number of shown rows, matching the per-position types
        // above.
        return arrayList.size() > 0 ? getCount() : 1;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        AllCatSubcatItems bean = (AllCatSubcatItems) this.getItem(pos);

        try {
            // A non-null convertView already carries a holder in its tag, set when it was inflated
            // below; only a newly inflated view runs the findViewById lookups.
            if (convertView != null) {

                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_multiseller, null);

                holder = new ViewHolder();
                holder.bean = arrayList.get(pos);
                array_List = new ArrayList<Merchants_against_items>();

                holder.layrel = (RelativeLayout) convertView.findViewById(R.id.layrel);
                holder.imgzoomview = (ImageView) convertView.findViewById(R.id.imgzoomview);
                holder.laycard = (LinearLayout) convertView.findViewById(R.id.laycard);
                holder.laymrpselrate = (LinearLayout) convertView.findViewById(R.id.laymrpselrate);
                holder.layrangerate = (LinearLayout) convertView.findViewById(R.id.layrangerate);
                holder.layrangenote = (LinearLayout) convertView.findViewById(R.id.layrangenote);
                // Hidden at inflate time; the range branch below shows it for range rows.
                holder.layrangenote.setVisibility(View.GONE);
                holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                holder.txtseller = (TextView) convertView.findViewById(R.id.txtseller);
                holder.txtmrp = (TextView) convertView.findViewById(R.id.txtmrp);
                holder.edt_qty = (EditText) convertView.findViewById(R.id.edt_qty);
                holder.txt_selrate = (TextView) convertView.findViewById(R.id.txt_selrate);
                holder.txt_lineamt = (TextView) convertView.findViewById(R.id.txt_lineamt);
                holder.txtstock = (TextView) convertView.findViewById(R.id.txtstock);
                holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                holder.txtitemname = (TextView) convertView.findViewById(R.id.txtitemname);
                holder.txt_yousave = (TextView) convertView.findViewById(R.id.txt_yousave);
                holder.txtminordqty = (TextView) convertView.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty = (TextView) convertView.findViewById(R.id.txtmaxordqty);
                holder.txtrange = (TextView) convertView.findViewById(R.id.txtrange);
                holder.txtrangenote = (TextView) convertView.findViewById(R.id.txtrangenote);
                holder.txtstocknote = (TextView) convertView.findViewById(R.id.txtstocknote);
                holder.txtdist = (TextView) convertView.findViewById(R.id.txtdist);
                holder.txtraterange = (TextView) convertView.findViewById(R.id.txtraterange);
                holder.txtuom_code = (TextView) convertView.findViewById(R.id.txtuom_code);
                holder.txtbrand = (TextView) convertView.findViewById(R.id.txtbrand);
                holder.laymrp_1=(LinearLayout)convertView.findViewById(R.id.laymrp_1);
                holder.layusave_1=(LinearLayout)convertView.findViewById(R.id.layusave_1);
                holder.layminmax=(LinearLayout)convertView.findViewById(R.id.layminmax);
                holder.laybuy1get1=(LinearLayout)convertView.findViewById(R.id.laybuy1get1);
                holder.imgminus=(ImageView)convertView.findViewById(R.id.imgminus);
                holder.imgplus=(ImageView)convertView.findViewById(R.id.imgplus);


                convertView.setTag(holder);

            }
            final EditText edtqty_ = (EditText) convertView.findViewById(R.id.edt_qty);

            if (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("")){
                holder.txtbrand.setVisibility(View.GONE);
            }else {
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(arrayListFiltered.get(pos).getBrand());
            }

            ///// minimum order qty
            if (Integer.parseInt(arrayListFiltered.get(pos).getPerDigit())==0) {
                // With a per-digit value of 0 the limits are shown as whole numbers by cutting a
                // trailing ".0" or ".00", so "5.0" and "5.00" both show as "5". Other values show
                // the stored text as is. A per-digit value that is not an integer makes parseInt
                // throw, which the outer catch handles.
                if (arrayListFiltered.get(pos).getMinOrdQty().endsWith(".0")){
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinOrdQty().replace(".0",""));
                }else if (arrayListFiltered.get(pos).getMinOrdQty().endsWith(".00")){
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinOrdQty().replace(".00",""));
                }else {
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinOrdQty());
                }

                if (arrayListFiltered.get(pos).getMaxOrdQty().endsWith(".0")){
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty().replace(".0",""));
                }else if (arrayListFiltered.get(pos).getMaxOrdQty().endsWith(".00")){
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty().replace(".00",""));
                }else{
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty());
                }
            } else {
                holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinOrdQty());
                holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty());
            }

            holder.txtrange.setText(arrayListFiltered.get(pos).getRange());

            final String range = arrayListFiltered.get(pos).getRange();
            String dist = arrayListFiltered.get(pos).getDistance();
            holder.txtdist.setText(dist);

            // Range rows ("true", any case) show the rate-range layout and the note in place of
            // the MRP and selling-rate layout. Every other value, including an empty one, takes
            // the else branch. Both branches overwrite the raw value just put into txtrange with
            // the yes or no string.
            if (range.equalsIgnoreCase("true")) {
                holder.laymrpselrate.setVisibility(View.GONE);
                holder.layrangerate.setVisibility(View.VISIBLE);
                holder.txtrange.setText(context.getResources().getText(R.string.yes));
                holder.txtrangenote.setVisibility(View.VISIBLE);
                holder.layrangenote.setVisibility(View.VISIBLE);
                holder.txtrangenote.setText("" + context.getResources().getText(R.string.rangenote));

            } else {
                holder.laymrpselrate.setVisibility(View.VISIBLE);
                holder.layrangerate.setVisibility(View.GONE);
                holder.txtrange.setText(context.getResources().getText(R.string.no));
                holder.txtrangenote.setVisibility(View.GONE);
                holder.layrangenote.setVisibility(View.GONE);
            }

            holder.edt_qty.setTag(arrayListFiltered.get(pos));

            // The final copy lets the watcher and click listeners below find this row's own views
            // by id, even when the holder field points to another row by the time they run.
            final View finalConvertView = convertView;
            // The watcher from an earlier bind of this view is removed before a new one is added,
            // so only one watcher runs on each edit.
            if (holder.qtyWatcher != null) {
                holder.edt_qty.removeTextChangedListener(holder.qtyWatcher);
            }
            // Android calls onTextChanged before afterTextChanged for the same edit, so
            // afterTextChanged can rely on the total that onTextChanged has just stored in the
            // item. The watcher is added before the quantity text is set further down, so binding
            // a row also runs it once.
            holder.qtyWatcher = new TextWatcher() {
             public void onTextChanged(CharSequence qty, int i, int j, int k) {

                 final EditText edqty = (EditText) finalConvertView.findViewById(R.id.edt_qty);

                 holder.txt_lineamt.setTag(arrayListFiltered.get(pos));

                 String name = (arrayListFiltered.get(pos).getItemName());

                 int index = getIndex(name);

                 // Empty or unparsable text counts as quantity 0. The line total keeps its last
                 // value here, and afterTextChanged shows 0.00.
                 if (qty.toString().trim() == "" || qty.toString() == null || qty.toString().length() == 0 || !Utilities.isParsableQty(qty.toString())) {

                     arrayListFiltered.get(pos).setEdtQty(0.0f);

                 } else {

                     int count = Integer.parseInt(arrayListFiltered.get(pos).getPerDigit());

                     edqty.setTag(arrayListFiltered.get(pos));

                     float curentqty = Float.valueOf(qty.toString());
                     float max = (Float.parseFloat(arrayListFiltered.get(pos).getMaxOrdQty()));
                     float min = (Float.parseFloat(arrayListFiltered.get(pos).getMinOrdQty()));

                     // a max of 0 means no order limit
                     if ((curentqty > max || curentqty < min) && !(max == 0 && max == 0.0)) {

                         // Only the total is reset here; the stored quantity keeps its previous
                         // value. With min 2 and max 10, typing 15 sets the total to 0 and shows
                         // the limit error when the field is focusable, while typing 4 goes to the
                         // else branch. A max of 0 skips both bounds, so min is not enforced then
                         // either.
                         arrayListFiltered.get(pos).setTotalAmount(0.0f);

                         if (edqty.isFocusable()) {
                             edqty.setError(context.getResources().getString(R.string.maxordlimit));
                         } else {
                             edqty.setError(null);
                         }
                     } else {

                         // The per-digit value serves as the number of decimal places allowed: 0
                         // switches the field to whole numbers, any other count installs a decimal
                         // filter. These are applied only after a value within the limits has been
                         // entered, and again on each such edit. With 2 places, up to 7 digits
                         // before the point and 2 after are accepted.
                         if (count==0) {
                             edqty.setInputType(InputType.TYPE_CLASS_NUMBER);
                         } else {
                             edqty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, count)});
                         }
                         float edtqty = Float.parseFloat(String.valueOf(curentqty));

                         arrayListFiltered.get(pos).setEdtQty(edtqty);

                         // Range rows are priced at MRP, others at the selling price. A selling
                         // price of 12.5 and quantity 4 store a total of 50.0, while a range row
                         // with MRP 20 and quantity 3 stores 60.0.
                         float price = ((range.equalsIgnoreCase("true")) ? (arrayListFiltered.get(pos).getMrp()) : (arrayListFiltered.get(pos).getPrice()));

                         float mult = price * edtqty;

                         arrayListFiltered.get(pos).setTotalAmount(mult);

                     }
                 }
             }

             public void beforeTextChanged(CharSequence qty, int i, int i1, int i2) {
             }

             public void afterTextChanged(Editable arg0) {

                String name = (arrayListFiltered.get(pos).getItemName());
                TextView txtmultq = (TextView) finalConvertView.findViewById(R.id.txt_lineamt);
                TextView txtYSave = (TextView) finalConvertView.findViewById(R.id.txt_yousave);

                holder.txt_lineamt.setTag(arrayListFiltered.get(pos));

                int index = getIndex(name);

                if (arg0.toString().trim() == "" || arg0.toString() == null || arg0.toString().length() == 0 || !Utilities.isParsableQty(arg0.toString())) {

                    float mrp = arrayListFiltered.get(pos).getMrp();
                    float srp = arrayListFiltered.get(pos).getPrice();

                    ///Total amount after buy
                    txtmultq.setText("0.00 ");

                    // An empty or unparsable quantity is treated as 0 here, so finite prices give
                    // a saving of 0, stored in the item and shown as 0.00.
                    float saving = ((mrp * 0.0f) - (srp * 0.0f));
                    arrayListFiltered.get(pos).setYouSave(saving);
                    txtYSave.setText(String.format("%.2f", saving));

                } else {

                    // Reads the total stored by onTextChanged for this same edit. For an
                    // out-of-range quantity that total is 0, so the line shows 0.00.
                    double multiamt = Double.parseDouble(String.valueOf(arrayListFiltered.get(pos).getTotalAmount()));

                    // Zero is written as the literal "0.00", the text the format below also gives.
                    if (multiamt == 0){
                        txtmultq.setText("0.00");
                        String strmult = txtmultq.getText().toString();

                    }else {

                        txtmultq.setText(Utilities.groupIndian(new DecimalFormat("0.00"), multiamt));
                        String strmult = txtmultq.getText().toString();
                    }

                    float qty_change = Float.parseFloat(arg0.toString());

                    /// Difference of MRP and SRP
                    float mrp = arrayListFiltered.get(pos).getMrp();
                    float srp = arrayListFiltered.get(pos).getPrice();
                    // The saving uses the typed quantity even when it is out of range, and it is
                    // not zeroed for range rows here. MRP 50, selling price 45 and quantity 3 give
                    // 150 - 135 = 15.00.
                    float saving = ((mrp * qty_change) - (srp * qty_change));

                  arrayListFiltered.get(pos).setYouSave(saving);

                    txtYSave.setText(String.format("%.2f", saving));

                }
            }
        };
            holder.edt_qty.addTextChangedListener(holder.qtyWatcher);


            // The same EditText as holder.edt_qty for this view, captured so the click handlers
            // below act on this row's field.
            final EditText edtqty =(EditText) convertView.findViewById(R.id.edt_qty);

            holder.imgplus.setTag(arrayListFiltered.get(pos));
            holder.imgplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    float max = (Float.parseFloat(arrayListFiltered.get(pos).getMaxOrdQty()));
                    float min = (Float.parseFloat(arrayListFiltered.get(pos).getMinOrdQty()));

                    edtqty.setTag(arrayListFiltered.get(pos));

                    // Steps start from the text in the field, not from the stored quantity. An
                    // edit that the watcher left unstored because it was out of range still counts
                    // here.
                    float currentqty = Float.parseFloat(edtqty.getText().toString().trim());
                    float curentqty=0.0f;
                    // A quantity already above max resets to 0 instead of stepping; one below min
                    // steps up by one. A max of 0 lifts the check, as in the text watcher.
                    if (currentqty > max && !(max == 0 && max == 0.0)) {

                        arrayListFiltered.get(pos).setTotalAmount(0.0f);

                        if (edtqty.isFocusable()) {
                            edtqty.setError(context.getResources().getString(R.string.maxordlimit));
                        } else {
                            edtqty.setError(null);
                        }

                        curentqty=0.0f;

                    } else {
                        edtqty.setError(null);

                        if (currentqty >= 0.0f) {
                            // Text 3 with max 10 gives 4. Text 12 with max 10 takes the branch
                            // above and gives 0 with the error. With max 0, text 12 gives 13.
                            curentqty = currentqty + 1;
                        } else {
                            curentqty = currentqty + 1;
                        }

                    }

                    arrayListFiltered.get(pos).setEdtQty(curentqty);

                    ///MRP or Selling Rate

                    float price = ((arrayListFiltered.get(pos).getRange().equalsIgnoreCase("true")) ? (arrayListFiltered.get(pos).getMrp()) : (arrayListFiltered.get(pos).getPrice()));

                    // Same price rule as the watcher: MRP for range rows, selling price otherwise.
                    // On a range row, MRP 20 and quantity 4 give a line amount of 80.00.
                    float mult = price * curentqty;
                    arrayListFiltered.get(pos).setTotalAmount(mult);

                    String name = (arrayListFiltered.get(pos).getItemName());
                    TextView txtYSave=(TextView)finalConvertView.findViewById(R.id.txt_yousave);
                    TextView txtmultq=(TextView) finalConvertView.findViewById(R.id.txt_lineamt);

                    holder.txt_lineamt.setTag(arrayListFiltered.get(pos));

                    double multiamt = Double.parseDouble(String.valueOf(arrayListFiltered.get(pos).getTotalAmount()));
                    txtmultq.setText(Utilities.groupIndian(new DecimalFormat("0.00"), multiamt));

                    float mrp = arrayListFiltered.get(pos).getMrp();
                    float srp = arrayListFiltered.get(pos).getPrice();
                    float saving = ((mrp * curentqty) - (srp * curentqty));

                    // Range rows store and show a saving of 0. Other rows store (MRP - selling
                    // price) x quantity, for example (50 - 45) x 4 = 20.00.
                    float youSave=0.0f;
                    if (arrayListFiltered.get(pos).getRange().equalsIgnoreCase("true")){
                        youSave=0.0f;
                    }else {
                        youSave=saving;
                    }
                    arrayListFiltered.get(pos).setYouSave(youSave);
                    txtYSave.setText(String.format("%.2f", youSave));

                    // Writing the new quantity back drops a trailing ".0", so 4.0 shows as "4" and
                    // 0.0 as "0". Setting the text also runs this row's watcher, which stores the
                    // total and saving again from the new text.
                    if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).equals("0.0")){
                        edtqty.setText("0");
                    }else {
                        if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".0")) {
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".0",""));
                        } else if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".00")){
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".00",""));
                        }
                        else {
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()));
                        }

                    }

                }
            });

            holder.imgminus.setTag(arrayListFiltered.get(pos));
            holder.imgminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    float max = (Float.parseFloat(arrayListFiltered.get(pos).getMaxOrdQty()));
                    float min = (Float.parseFloat(arrayListFiltered.get(pos).getMinOrdQty()));
                    edtqty.setTag(arrayListFiltered.get(pos));
                    float currentqty = Float.parseFloat(edtqty.getText().toString().trim());

                    float curentqty=0.0f;

                    // A nonzero quantity within limits steps down by one, so 3 becomes 2. An
                    // out-of-range quantity resets to 0. A quantity of 0 stays 0 and shows the
                    // limit error when the field is focusable. With max 0 no limit applies, so 1
                    // becomes 0.
                    if (currentqty != 0.0f && currentqty != 0.0) {
                        if ((currentqty > max || currentqty < min) && !(max == 0 && max == 0.0)) {

                            arrayListFiltered.get(pos).setTotalAmount(0.0f);

                            if (edtqty.isFocusable()) {
                                edtqty.setError(context.getResources().getString(R.string.maxordlimit));
                            } else {
                                edtqty.setError(null);
                            }

                            curentqty = 0.0f;

                        } else {
                            edtqty.setError(null);
                            if (currentqty >= 0.0f) {
                                curentqty = currentqty - 1;
                            } else if (currentqty > 0.0f) {
                                curentqty = 0.0f;
                            } else {
                                curentqty = 0.0f;
                            }
                        }
                    }else {
                        arrayListFiltered.get(pos).setTotalAmount(0.0f);

                        if (edtqty.isFocusable()) {
                            edtqty.setError(context.getResources().getString(R.string.maxordlimit));
                        } else {
                            edtqty.setError(null);
                        }

                        curentqty = 0.0f;

                    }

                    // From here the minus handler repeats the plus handler's steps: it picks the
                    // price, stores the total, computes the saving (0 for range rows) and writes
                    // the quantity back into the field.
                    arrayListFiltered.get(pos).setEdtQty(curentqty);

                    ///MRP or Selling Rate

                    float price = ((arrayListFiltered.get(pos).getRange().equalsIgnoreCase("true")) ? (arrayListFiltered.get(pos).getMrp()) : (arrayListFiltered.get(pos).getPrice()));

                    float mult = price * curentqty;
                    arrayListFiltered.get(pos).setTotalAmount(mult);

                    String name = (arrayListFiltered.get(pos).getItemName());
                    TextView txtYSave=(TextView)finalConvertView.findViewById(R.id.txt_yousave);
                    TextView txtmultq=(TextView) finalConvertView.findViewById(R.id.txt_lineamt);

                    holder.txt_lineamt.setTag(arrayListFiltered.get(pos));

                    double multiamt = Double.parseDouble(String.valueOf(arrayListFiltered.get(pos).getTotalAmount()));
                    txtmultq.setText(Utilities.groupIndian(new DecimalFormat("0.00"), multiamt));

                    float mrp = arrayListFiltered.get(pos).getMrp();
                    float srp = arrayListFiltered.get(pos).getPrice();
                    float saving = ((mrp * curentqty) - (srp * curentqty));

                    float youSave=0.0f;
                    if (arrayListFiltered.get(pos).getRange().equalsIgnoreCase("true")){
                        youSave=0.0f;
                    }else {
                        youSave=saving;
                    }
                    arrayListFiltered.get(pos).setYouSave(youSave);
                    txtYSave.setText(String.format("%.2f", youSave));


                    if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).equals("0.0")){
                        edtqty.setText("0");
                    }else {
                        if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".0")) {
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".0",""));
                        } else if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".00")){
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".00",""));
                        }
                        else {
                            edtqty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()));
                        }

                    }
                }
            });

            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With any other context the tap does nothing. The activity receives the
                    // position in the shown list, not in the full copy.
                    if (context instanceof Multimerchant_ProductListActivity) {
                        ((Multimerchant_ProductListActivity) context).addItemToCart(pos);
                    }
                }
            });

            holder.txtmrp.setText(String.format("%.2f",arrayListFiltered.get(pos).getMrp()));
            holder.txtseller.setText("By " + arrayListFiltered.get(pos).getMerchant_name() + " "+context.getResources().getString(R.string.distance) + " "+arrayListFiltered.get(pos).getDistance()+ " km");

            // Pack sizes other than 0 and 1 (written "0", "1", "0.0" or "1.0") add the combo text
            // and " x pack" to the name. Content "500.0", UOM "g" and pack "6" give "name, combo
            // 500 g x 6". The regex removes only a ".0" at the very end of the content, so "1.50"
            // stays as it is.
            if (!(arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0") || arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1") ||
                    arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0.0")||arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1.0"))){

                if (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("") || arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null) || arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null")){
                    holder.txtitemname.setText(arrayListFiltered.get(pos).getItemName() + ", " + context.getResources().getString(R.string.combo1)+" " + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayListFiltered.get(pos).getUOMcode() + " x " + arrayListFiltered.get(pos).getPackOfQty());
                }else {
                    holder.txtitemname.setText(arrayListFiltered.get(pos).getItemName() + ", " + context.getResources().getString(R.string.combo1)+" " + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayListFiltered.get(pos).getUOMcode() + " x " + arrayListFiltered.get(pos).getPackOfQty());
                }

            }else {
                if (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("") || arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null) || arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null")){
                    holder.txtitemname.setText(arrayListFiltered.get(pos).getItemName() + ", " + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayListFiltered.get(pos).getUOMcode());
                }else {
                    holder.txtitemname.setText(arrayListFiltered.get(pos).getItemName() + ", " + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayListFiltered.get(pos).getUOMcode());
                }
            }

            // The badge needs "Buy" with a capital B, plus "Free" or "free", anywhere in the item
            // name. "Buy 1 Get 1 Free Soap" shows it; "buy 1 get 1 free" does not.
            if (arrayListFiltered.get(pos).getItemName().contains("Buy") && (arrayListFiltered.get(pos).getItemName().contains("Free") || arrayListFiltered.get(pos).getItemName().contains("free"))){
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            }else {
                holder.laybuy1get1.setVisibility(View.GONE);
            }

            // Only "N" (any case) counts as in stock. Any other value, including an empty one,
            // greys the card to 30% opacity and disables the quantity field and the plus and add
            // buttons.
            if (arrayListFiltered.get(pos).getOutOfStock().equalsIgnoreCase("N")) {
                holder.txtstock.setText("" + context.getResources().getString(R.string.instock));
                holder.laycard.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.laycard.setAlpha(1.0f);
                holder.laycard.setFocusable(true);
                holder.laycard.setEnabled(true);
                holder.edt_qty.setEnabled(true);
                holder.txtstocknote.setVisibility(View.GONE);
                holder.layrel.setEnabled(true);
                holder.imgitm.setEnabled(true);
                holder.imgitm.setFocusable(true);
                holder.imgitm.setClickable(true);
                holder.imgplus.setEnabled(true);
                holder.img_add.setEnabled(true);

            } else {

                holder.txtstock.setText("" + context.getResources().getString(R.string.outofstock));
                holder.laycard.setBackgroundColor(Color.parseColor("#dcdcdc"));
                holder.laycard.setAlpha(0.3f);
                holder.laycard.setFocusable(false);
                holder.laycard.setEnabled(false);
                holder.edt_qty.setEnabled(false);
                holder.txtstocknote.setVisibility(View.VISIBLE);
                holder.layrel.setEnabled(false);
                holder.imgitm.setEnabled(false);
                holder.imgitm.setFocusable(false);
                holder.imgitm.setClickable(false);
                holder.imgplus.setEnabled(false);
                holder.img_add.setEnabled(false);
            }

            float prce = arrayListFiltered.get(pos).getPrice();
            float mrp = arrayListFiltered.get(pos).getMrp();

            // Range rows show "selling price - MRP" in the range field, such as "45.00 - 50.00";
            // other rows show the selling price alone. %.2f formats with the default locale.
            if (range.equalsIgnoreCase("true")) {
                holder.txtraterange.setText(String.format("%.2f", prce) + " - "+String.format("%.2f", mrp));
            } else {
                holder.txt_selrate.setText(String.format("%.2f", prce));
            }

            // Restores the stored quantity into the field each time the row is bound, so values
            // typed or stepped earlier survive scrolling. A nonzero quantity also restores the
            // saving, 0 for range rows. This setText runs the watcher attached above.
            if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).equals("0.0")){
                holder.edt_qty.setText("0");
            }else {

                if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".0")) {
                    holder.edt_qty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".0",""));
                } else if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).endsWith(".00")){
                    holder.edt_qty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).replace(".00",""));
                }
                else {
                    holder.edt_qty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()));
                }

                float qty=Float.parseFloat(holder.edt_qty.getText().toString());
                float saving = (arrayListFiltered.get(pos).getMrp()*qty - arrayListFiltered.get(pos).getPrice()*qty);

                float youSave=0.0f;
                if (arrayListFiltered.get(pos).getRange().equalsIgnoreCase("true")){
                    youSave=0.0f;
                }else {
                    youSave=saving;
                }
                arrayListFiltered.get(pos).setYouSave(youSave);

                holder.txt_yousave.setText(String.format("%.2f", youSave));
            }

            // Image fallback order: item, then subcategory, then category, then business segment.
            // If all are empty, any pending load is cancelled and the image view is cleared.
            if (!arrayList.get(pos).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayList.get(pos).getItemImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayList.get(pos).getSubCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayList.get(pos).getCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayList.get(pos).getBusiSegImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Picasso.with(context).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }

            // This is an exact float comparison. When MRP and selling price are equal, the MRP
            // layout is removed and the saving layout is made INVISIBLE, which keeps its space in
            // the row, unlike GONE.
            if (arrayListFiltered.get(pos).getMrp() == arrayListFiltered.get(pos).getPrice()){
                holder.laymrp_1.setVisibility(View.GONE);
                holder.layusave_1.setVisibility(View.INVISIBLE);
                holder.txt_selrate.setVisibility(View.VISIBLE);
            }else {
                holder.laymrp_1.setVisibility(View.VISIBLE);
                holder.layusave_1.setVisibility(View.VISIBLE);
                holder.txt_selrate.setVisibility(View.VISIBLE);
            }

            // The limits are hidden only when both are zero written as "0" or "0.0". A "0.00", or
            // just one zero limit, keeps them shown.
            if ((arrayListFiltered.get(pos).getMinOrdQty().equalsIgnoreCase("0") || arrayListFiltered.get(pos).getMinOrdQty().equalsIgnoreCase("0.0")) &&
                    (arrayListFiltered.get(pos).getMaxOrdQty().equalsIgnoreCase("0") || arrayListFiltered.get(pos).getMaxOrdQty().equalsIgnoreCase("0.0"))){
                holder.layminmax.setVisibility(View.GONE);
            }else {
                holder.layminmax.setVisibility(View.VISIBLE);
            }

            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // onTouch runs for every motion event of a touch, down and up included, so
                    // expandImage can be called more than once per tap. Returning false leaves the
                    // event unconsumed for other handlers.
                    if (context instanceof Multimerchant_ProductListActivity) {
                        ((Multimerchant_ProductListActivity)context).expandImage(arrayListFiltered.get(pos).getItemImgPath(),arrayListFiltered.get(pos).getItemName(),
                                arrayListFiltered.get(pos).getBrand(),arrayListFiltered.get(pos).getContent().replaceAll("\\.0$",""),arrayListFiltered.get(pos).getUOMcode(),arrayListFiltered.get(pos).getPackOfQty());
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed, and the view is still returned with whatever
            // was bound before the failure.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * A linear search of the full copy by exact, case-sensitive item name that returns the first
     * match, or -1 when nothing matches. With names [A, B, A], "A" gives 0, so with duplicate
     * names the later items are never found.
     */
    public int getIndex(String name) {
        for (int i = 0; i < arrayList1.size(); i++) {
            String name1 = (arrayList1.get(i).getItemName());
            if (name.equals(name1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects items with a non-zero quantity within their min/max limits (a max of 0 means no
     * limit), in list order. Scans arrayList, which shares its contents with the filtered list.
     */
    public ArrayList<AllCatSubcatItems> getCartAddedItem() {
        ArrayList<AllCatSubcatItems> cartItems = new ArrayList<>();
        for (int k = 0; k < arrayList.size(); k++) {
            // With min 2 and max 10, quantity 5 is added, while 0 and 12 are not. With max 0 any
            // nonzero quantity is added, even one below min. Limits that do not parse as floats
            // make this method throw NumberFormatException.
            if ((Float.parseFloat(arrayList.get(k).getMaxOrdQty()) == 0 || (arrayList.get(k).getEdtQty()<=(Float.parseFloat(arrayList.get(k).getMaxOrdQty())) && arrayList.get(k).getEdtQty()>=(Float.parseFloat(arrayList.get(k).getMinOrdQty()))))
                    && arrayList.get(k).getEdtQty()!=0.0f){
                cartItems.add(arrayList.get(k));
            }
        }
        return cartItems;
    }

    public ArrayList<AllCatSubcatItems> filter(String charText) {

        // Lower-cases the query with the default locale. An empty query refills the shown list
        // with every item from the full copy, in its original order.
        charText = charText.toLowerCase(Locale.getDefault());
        // While arrayListFiltered and arrayList are the same object, this clear also empties the
        // caller's list, which is then refilled with just the matches.
        arrayListFiltered.clear();

        if (charText.length() == 0) {

            arrayListFiltered.addAll(arrayList1);

        } else {

            for (AllCatSubcatItems wp : arrayList1) {

                if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getBrand().toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.getMerchant_name().toLowerCase(Locale.getDefault()).contains(charText)) {

                    // The cast below needs the context to be a Multimerchant_ProductListActivity;
                    // any other context throws ClassCastException once an item matches. The call
                    // runs once for each matching item, passing arrayList each time.
                    arrayListFiltered.add(wp);
                    ((Multimerchant_ProductListActivity) context).updateList(arrayList);

                }
            }

        }
        // Returns the live shown list, not a copy, so later filtering changes what the caller
        // holds.
        notifyDataSetChanged();
        return arrayListFiltered;
    }

    /**
     * Unlike filter(), this matches item name only and builds a new result list from arrayList,
     * which publishResults then shows. The typed text is not lower-cased before
     * matching.
     */
    public Filter getFilter() {
        // As with any Filter, performFiltering runs on a worker thread and publishResults on the
        // main thread; only publishResults changes the adapter's state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {

                ArrayList<AllCatSubcatItems> arrayListFilterdsrch1;

                if (text.toString().length() == 0) {

                    // An empty query shows arrayList itself, so arrayListFiltered and arrayList
                    // become the same object again. Any other query yields a new list, and after
                    // that filter() and filterBrand() no longer clear arrayList.
                    arrayListFilterdsrch1 = arrayList;

                } else {
                    arrayListFilterdsrch1 = new ArrayList<>();

                    for (AllCatSubcatItems wp : arrayList) {

                        // An item named "Green Tea" matches "tea" but not "Tea", since only the
                        // item name is lower-cased.
                        if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(text)) {

                            arrayListFilterdsrch1.add(wp);

                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = arrayListFilterdsrch1;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the reference rather than the contents, so lists returned earlier by
                // filter() or filterBrand() keep their contents.
                arrayListFiltered = (ArrayList<AllCatSubcatItems>) results.values;
                notifyDataSetChanged();

            }
        };

    }

    /**
     * Follows the same steps as filter() but matches the brand only and does not call the
     * activity. The empty query and the in-place clear behave the same way.
     */
    public ArrayList<AllCatSubcatItems> filterBrand(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();

        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {

            for (AllCatSubcatItems wp : arrayList1) {

                if (wp.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {

                    arrayListFiltered.add(wp);

                }
            }

        }
        notifyDataSetChanged();

        return arrayListFiltered;
    }

    /**
     * Shows a two-button dialog for typing a quantity for a position in arrayList, not in the
     * shown list. YES stores the value and NO only dismisses.
     */
    protected void showNewPrompt(final int position) {

        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogue_edit);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        final EditText editText1 = (EditText) myDialog.findViewById(R.id.editqty_dialog);
        textMsg.setText("Enter quantity");

        Button buttonyes = (Button) myDialog.findViewById(R.id.btn_yes);
        buttonyes.setText("YES");

        buttonyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val =editText1.getText().toString();
                // The text is parsed as a whole number, so "2.5" or an empty field throws
                // NumberFormatException on YES. The total uses the selling price even for range
                // rows, so "3" at 12.5 stores 37.5. The adapter is not notified, so the row shows
                // the change on its next bind.
                int qty=Integer.parseInt(val);
                arrayList.get(position).setEdtQty(qty);

                float price = arrayList.get(position).getPrice();
                float mult = price*Float.parseFloat(val);
                arrayList.get(position).setTotalAmount(mult);

                myDialog.dismiss();
            }
        });

        Button buttonno = (Button) myDialog.findViewById(R.id.btn_no);
        buttonno.setText("NO");

        buttonno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Caches the views of one inflated row. It is stored as the row's tag and fetched again when
     * the list hands the same view back to getView.
     */
    private static class ViewHolder {
        RelativeLayout layrel;
        LinearLayout laycard;
        ImageView imgitm;
        ImageView imgzoomview;
        TextView txtseller;
        TextView txtmrp;
        EditText edt_qty;
        TextView txt_selrate;
        TextView txt_lineamt;
        TextView txt_yousave;
        TextView txtminordqty; // Min Order Qty
        TextView txtmaxordqty; // Max Order Qty
        TextView txtstock;
        TextView txtuom_code;
        ImageView  img_add;
        LinearLayout laymrpselrate; // mrp sell rate
        LinearLayout layrangerate; // Range Selling Rate
        LinearLayout layrangenote;
        LinearLayout edt_layout;
        TextView txtitemname;
        AllCatSubcatItems bean;
        int id;
        LinearLayout laymrp_1,layusave_1;
        public AppCompatCheckBox itemCheckBox;
        TextView txtrange;
        TextView txtrangenote;
        TextView txtstocknote; // hidden stock

        TextView txtdist;
        TextView txtraterange;
        TextView txtbrand;
        LinearLayout layminmax,laybuy1get1;
        ImageView imgminus,imgplus;
        TextWatcher qtyWatcher;
    }

    /**
     * Limits decimal input. The check runs on the text as it would be after the edit: if that text
     * does not match, the new input is rejected by returning "". Returning null accepts the
     * input unchanged.
     */
    class DecimalDigitsInputFilter implements InputFilter {


        /**
         * Each setFilters call in the watcher creates a new filter, so the pattern is compiled
         * again for each accepted edit on a decimal row.
         */
        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (7, 2) the pattern allows up to 7 digits, then optionally a point and up to 2
            // digits. The final alternative also matches empty text
            // or a lone ".".
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The candidate text is the field's text with the range dstart to dend replaced by the
            // new characters; deletions have an empty source and are checked the same way. With 2
            // decimal places and the cursor after "12.3", typing "4" gives "12.34", which matches.
            // Typing "5" next gives "12.345", which is rejected, and so are 8 digits before the
            // point.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

}
