/*
 * Backs a list of catalogue items. Each row shows a name built from content, unit and pack size,
 * an optional brand label, an offer strip and a quantity field whose edits store a quantity and a
 * line total on the item. getView builds or reuses a row, attaches a fresh TextWatcher and then
 * fills the row; the watcher writes to the item at that position in arrayListFiltered, and
 * getAllCatSubcatItemsList later collects items with a nonzero quantity. filter and filterBrand
 * rebuild the shown list from arrayList1, the full copy taken at construction. Tapping a name
 * opens the product list screen for that item, and touching the image asks the hosting activity to
 * enlarge it.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.MultiMerchant.ItemListActivity_Multimerchant;
import com.mimenia.orderbilling.MultiMerchant.Multimerchant_ProductListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AddProductsToCart;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MultiUOMList_Adapter extends BaseAdapter implements Filterable {
    public static ArrayList<AddProductsToCart> addProductsToCartArrayList;
    /**
     * Full copy of the list made at construction; filter, filterBrand and getIndex read from it,
     * so it keeps every item while arrayListFiltered shrinks.
     */
    ArrayList<AllCatSubcatItems> arrayList1;
    /**
     * Starts as the very list passed in, the same object arrayListFiltered starts as, so clearing
     * and refilling arrayListFiltered in filter also changes what arrayList holds.
     */
    private ArrayList<AllCatSubcatItems> arrayList;
    /**
     * The list rows are served from; getCount, getItem and the row callbacks all index into it by
     * position.
     */
    private ArrayList<AllCatSubcatItems> arrayListFiltered;
    private String productId;
    private Context context;
    private LayoutInflater mInflater;
    private Context[] parent;
    /**
     * One holder field shared by every row; each getView call points it at the holder of the row
     * being bound.
     */
    private ViewHolder holder;

    /**
     * The caller's list is kept by reference in arrayList and arrayListFiltered and copied element
     * by element into arrayList1.
     */
    public MultiUOMList_Adapter(Context context, ArrayList<AllCatSubcatItems> list) {
        this.context = context;
        this.arrayList = list;
        this.mInflater = LayoutInflater.from(context);

        this.arrayListFiltered = list;
        this.arrayList1 = new ArrayList<AllCatSubcatItems>();
        this.arrayList1.addAll(list);
    }

    @Override
    public int getCount() {
        // Counts the shown list, so after filtering only matching items become rows.
        return arrayListFiltered.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayListFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Every position gets its own view type, so a recycled convertView handed to getView was
        // built for that same position; for example 5 items give 5 types and position 3 only
        // reuses a row from position 3. An empty list still reports 1, since at least one type is
        // required.
        return arrayList.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        AllCatSubcatItems allCatSubcatItems = ((AllCatSubcatItems) getItem(pos));

        try {

            // A recycled row already carries its ViewHolder as a tag; a new row is inflated, its
            // views looked up once, unused parts set to GONE and the holder tagged onto it.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated with a null parent, so layout params on the root of the XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.custom_product_row_multimerchant, null);
                holder = new ViewHolder();
                holder.bean = arrayList.get(pos);
                holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
                holder.laycard = (LinearLayout) convertView.findViewById(R.id.laycard);

                holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                // The item image starts hidden; the image loading further down fills it but never
                // changes its visibility.
                holder.imgitm.setVisibility(View.GONE);
                holder.expand_arr = (ImageView) convertView.findViewById(R.id.expand_arr);
                holder.ItemName = (TextView) convertView.findViewById(R.id.txtitemname);
                holder.ItemPrice = (TextView) convertView.findViewById(R.id.txtitemprice);
                holder.Edit_productQty = (EditText) convertView.findViewById(R.id.edit_itemqty);
                holder.Edit_productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                holder.TotalAmount = (TextView) convertView.findViewById(R.id.txt_subtotal);

                holder.txtbrand = (TextView) convertView.findViewById(R.id.txtbrand);

                holder.laybuy1get1 = (LinearLayout) convertView.findViewById(R.id.laybuy1get1);
                holder.btn_multiseller = (Button) convertView.findViewById(R.id.btn_multiseller);
                holder.btn_multiseller.setVisibility(View.GONE);

                holder.expand_arr = (ImageView) convertView.findViewById(R.id.expand_arr);
                holder.expand_arr.setVisibility(View.GONE);

                holder.txtclickexpnd = (TextView) convertView.findViewById(R.id.txtclickexpnd);
                holder.txtclickexpnd.setVisibility(View.GONE);
                convertView.setTag(holder);
            }

            // Final copy of the row view so the watcher and listeners created below can find this
            // row's own fields when they fire later.
            final View convertView_final = convertView;

            EditText edit = (EditText) convertView.findViewById(R.id.edit_itemqty);

            // The watcher from the previous getView call is removed before a new one is added, so
            // one keystroke runs a single watcher on that field.
            if (holder.qtyWatcher != null) {
                holder.Edit_productQty.removeTextChangedListener(holder.qtyWatcher);
            }
            // Each callback reads the item at pos from arrayListFiltered at the moment it fires,
            // so it follows whatever the filtered list holds at that index then.
            holder.qtyWatcher = new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    EditText edtQty = (EditText) convertView_final.findViewById(R.id.edit_itemqty);
                    String itemname_chk = arrayListFiltered.get(pos).getItemName();
                    getIndex(itemname_chk);

                    if ((s.toString().trim() == "") || (s.toString() == null) || (s.toString().length() == 0)) {

                        // Empty text records a quantity of 0 and shows a zero total; the item's
                        // stored total amount is left as it was.
                        arrayListFiltered.get(pos).setEdtQty(0);

                        holder.TotalAmount.setText("0 \u20B9");
                    } else {

                        // perDigit is stored as text and parsed here; zero or a positive value
                        // takes the whole-number path, a negative one only switches the field to
                        // decimal input and stores nothing.
                        int perDigit = Integer.parseInt(arrayListFiltered.get(pos).getPerDigit());


                        holder.Edit_productQty.setTag(arrayListFiltered.get(pos));

                        if ((perDigit == 0) || (perDigit > 0)) {
                            edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);

                            Float enteredQty = (Float.valueOf((s.toString())));
                            // Decimal input leaves quantity and total unchanged
                            if (s.toString().contains(".") && (enteredQty.toString().contains("."))) {
                                edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                                float qty = (Float.parseFloat(String.valueOf(enteredQty)));
                                arrayListFiltered.get(pos).setEdtQty(qty);
                                float price = arrayListFiltered.get(pos).getPrice();
                                // Line total is quantity times unit price in float arithmetic:
                                // text "3" with price 12.5 stores quantity 3.0 and total 37.5,
                                // which afterTextChanged then formats into the subtotal label.
                                float totalprice = Float.parseFloat(String.valueOf(enteredQty)) * price;
                                arrayListFiltered.get(pos).setTotalAmount(totalprice);
                            }
                        } else {
                            edtQty.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }


                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String itemname_chk = arrayListFiltered.get(pos).getItemName();
                    getIndex(itemname_chk);
                    // The subtotal label is looked up through this row's own view rather than
                    // through the shared holder field.
                    TextView totalamt = (TextView) convertView_final.findViewById(R.id.txt_subtotal);
                    if ((s.toString().trim() == "") || (s.toString() == null) || (s.toString().length() == 0)) {

                        holder.TotalAmount.setText("0 \u20B9");
                        totalamt.setText("0 \u20B9");
                    } else {

                        // Reads the total stored by onTextChanged, which runs before this
                        // callback, so the label shows the new line total. DecimalFormat uses
                        // only the last grouping size, so Utilities.groupIndian inserts the
                        // Indian grouping: 123456.5 prints as "1,23,456.50".
                        double total = Double.parseDouble(String.valueOf(arrayListFiltered.get(pos).getTotalAmount()));
                        DecimalFormat df = new DecimalFormat("0.00");
                        String priceString = Utilities.groupIndian(df, total);

                        totalamt.setText((priceString) + " \u20B9");

                    }

                    if ((holder.Edit_productQty.getText().toString().equalsIgnoreCase(""))) {
                        holder.Edit_productQty.getText().toString().equalsIgnoreCase("0");
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            };
            holder.Edit_productQty.addTextChangedListener(holder.qtyWatcher);


            // A pack of 0 or 1, as whole or ".0" text, gives a name like "Name, 500 g" from
            // content "500.0" and unit "g"; any other pack adds the combo1 label and the pack
            // count, as in "Name, <combo1> 500 g x 6". Both brand branches build the same text.
            if ((arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0")) || (arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1")) || (arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0.0")) || (arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1.0"))) {
                if ((arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("")) || (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null)) || (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null"))) {
                    // Only a trailing ".0" is dropped from the content text, so "1.05" stays.
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() +", "  + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+arrayListFiltered.get(pos).getUOMcode());
                } else {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName()  + ", " + arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode());
                }
            } else {
                if ((arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("")) || (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null)) || (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null"))) {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() + ", "+ context.getResources().getString(R.string.combo1) +" "+ arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode()+" x "+arrayListFiltered.get(pos).getPackOfQty());
                } else {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() + ", "+ context.getResources().getString(R.string.combo1) +" "+ arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode()+" x "+arrayListFiltered.get(pos).getPackOfQty());
                }


            }

            //================SET buy/free offer layout visibility======================
            if ((arrayListFiltered.get(pos).getItemName().contains("Buy")) && ((arrayListFiltered.get(pos).getItemName().contains("Free") || (arrayListFiltered.get(pos).getItemName().contains("free"))))) {
                // The offer strip shows only when the name contains "Buy", matched
                // case-sensitively, together with "Free" or "free".
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            } else
                holder.laybuy1get1.setVisibility(View.GONE);

            // -------------------SHOW BRAND NAME-----------------------
            if ((!arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("")) && (!arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null))) {
                // Shown for any non-empty brand text; the comparison with null never matches, so
                // only the empty string hides the label.
                holder.txtbrand.setVisibility(View.VISIBLE);

                holder.txtbrand.setText(arrayListFiltered.get(pos).getBrand());
            } else
                holder.txtbrand.setVisibility(View.GONE);


            float Price = arrayListFiltered.get(pos).getPrice();
            // A stored quantity of 0.0 shows an empty field rather than "0.0". setText here fires
            // the row's watcher, which recomputes the total from the current text.
            if (String.valueOf(arrayListFiltered.get(pos).getEdtQty()).equals("0.0"))
                holder.Edit_productQty.setText("");
            else
                holder.Edit_productQty.setText(String.valueOf(arrayListFiltered.get(pos).getEdtQty()));

            double total = Double.parseDouble(String.valueOf(Price));
            DecimalFormat df = new DecimalFormat("#,##,##,###.00");
            String priceString = df.format(total);

            // Tapping the name tints the card, highlights the row when the context is an
            // ItemListActivity_Multimerchant, and opens Multimerchant_ProductListActivity with the
            // item id, a description, the image path and the key "Search_ItemId".
            holder.ItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Description example: content "500.0" and unit "g" give "Name 500 g", while
                    // content "500" leaves itemContent empty and gives "Name  g".
                    String itemContent="";
                    // A trailing ".0" or ".00" is stripped; content without either leaves
                    // itemContent empty.
                    if (arrayListFiltered.get(pos).getContent().endsWith(".0"))
                        itemContent = arrayListFiltered.get(pos).getContent().replace(".0", "");
                    else if (arrayListFiltered.get(pos).getContent().endsWith(".00"))
                        itemContent = arrayListFiltered.get(pos).getContent().replace(".00", "");
                    // Odd and even positions get different tints.
                    if (pos % 2 == 1) {

                        holder.card_view.setBackgroundColor(Color.parseColor("#fee9ce"));

                    } else {

                        holder.card_view.setBackgroundColor(Color.parseColor("#fef4e6"));

                    }

                    if (context instanceof ItemListActivity_Multimerchant) {
                        ((ItemListActivity_Multimerchant) context).HighLightRow(convertView_final);
                    }
                    Intent intent = new Intent(context, Multimerchant_ProductListActivity.class);
                    intent.putExtra("ItemMasterID", arrayListFiltered.get(pos).getItemMasterId());
                    intent.putExtra("ItemDesc", arrayListFiltered.get(pos).getItemName() + " " + itemContent + " " + arrayListFiltered.get(pos).getUOMcode());
                    intent.putExtra("ItemImgPath", arrayListFiltered.get(pos).getItemImgPath());
                    intent.putExtra("KeyCall", "Search_ItemId");
                    context.startActivity(intent);
                }
            });
            // Image source falls back in order through the item, subcategory, category and
            // business segment paths; the first non-empty one is loaded and nothing is loaded when
            // all four are empty. An exception thrown while starting a load is only logged.
            if (!arrayListFiltered.get(pos).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getItemImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!arrayListFiltered.get(pos).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getSubCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!arrayListFiltered.get(pos).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!arrayListFiltered.get(pos).getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getBusiSegImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // The activity call runs for each touch event of a gesture, as the action is not
            // checked; returning false leaves the event unconsumed so the view's own touch
            // handling still runs.
            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (context instanceof ItemListActivity_Multimerchant) {
                        ((ItemListActivity_Multimerchant) context).expandImage(arrayList.get(pos).getItemImgPath(), arrayList.get(pos).getItemName(), arrayList.get(pos).getBrand(), arrayList.get(pos).getContent().replaceAll("\\.0$", ""), arrayList.get(pos).getUOMcode(), arrayList.get(pos).getPackOfQty());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception while binding is only logged, and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Linear search of the full copy by exact, case-sensitive name, returning the first match's
     * index or -1; with names [A, B, B], "B" gives 1.
     */
    public int getIndex(String itemname) {
        for (int i = 0; i < arrayList1.size(); i++) {
            if (itemname.equals(arrayList1.get(i).getItemName())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Collects, in list order, the items of arrayList whose quantity is not 0.0, so rows with no
     * quantity set are left out; an empty list comes back when none has one.
     */
    public ArrayList<AllCatSubcatItems> getAllCatSubcatItemsList() {

        ArrayList<AllCatSubcatItems> allCatSubcatItemsArrayList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).getEdtQty() != 0.0) {
                allCatSubcatItemsArrayList.add(arrayList.get(i));
            }

        }
        return allCatSubcatItemsArrayList;
    }

    /**
     * Rebuilds the shown list in place from arrayList1, keeping items whose name or brand contains
     * the text under default-locale lower-casing; empty text restores every item. The returned
     * list is the adapter's own live list. Example: "sal" keeps an item named "Salt" and any item
     * whose brand contains "sal".
     */
    public ArrayList<AllCatSubcatItems> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();
        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems wp : arrayList1) {
                if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(charText) || (wp.getBrand().toLowerCase(Locale.getDefault()).contains(charText))) {
                    arrayListFiltered.add(wp);

                }
            }
        }

        notifyDataSetChanged();
        return arrayListFiltered;
    }

    /**
     * Same as filter, but matches the brand alone.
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
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, where arrayListFiltered is replaced by the list placed in the results.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint.toString().length() == 0) {
                    arrayListFiltered.addAll(arrayList);
                } else {
                    ArrayList<AllCatSubcatItems> arrayList1 = new ArrayList<>();
                    for (AllCatSubcatItems wp : arrayList) {
                        if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            arrayListFiltered.add(wp);
                        }
                    }
                    notifyDataSetChanged();
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = arrayListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                arrayListFiltered = (ArrayList<AllCatSubcatItems>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Asks for a quantity for the item at pos in arrayList. YES parses the text as a whole number,
     * stores it as the quantity and stores quantity times price as the total, e.g. "4" at price
     * 2.5 gives 10.0; text that is not a whole number makes Integer.parseInt throw. NO or the back
     * key only closes the dialog, and the list is not redrawn here.
     */
    protected void showNewPrompt(final int pos) {


        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogue_edit);
        myDialog.setCancelable(true);
        TextView text = (TextView) myDialog.findViewById(R.id.textMsg);
        final EditText editText_dialog = (EditText) myDialog.findViewById(R.id.editqty_dialog);
        text.setText("Enter quantity");

        Button dialogButton = (Button) myDialog.findViewById(R.id.btn_yes);
        dialogButton.setText("YES");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val = editText_dialog.getText().toString();
                int num = Integer.parseInt(val);
                arrayList.get(pos).setEdtQty(num);

                float price = arrayList.get(pos).getPrice();
                float totalprice = Float.parseFloat(val) * price;
                arrayList.get(pos).setTotalAmount(totalprice);

                myDialog.dismiss();

            }
        });

        Button dialogButton1 = (Button) myDialog.findViewById(R.id.btn_no);
        dialogButton1.setText("NO");
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();

    }

    /**
     * Views of one row, looked up once and kept as the row's tag; qtyWatcher remembers the watcher
     * on the quantity field so the next getView can detach it.
     */
    private static class ViewHolder {
        TextWatcher qtyWatcher;
        ImageView imgitm, expand_arr;
        LinearLayout edt_layout, laybuy1get1, laycard;
        TextView ItemName, ItemPrice, txtbrand, txtclickexpnd;
        EditText Edit_productQty;
        TextView TotalAmount;

        AllCatSubcatItems bean;
        int id;
        CardView card_view;
        Button btn_multiseller;

    }


}
