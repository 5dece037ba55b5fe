/*
 * Binds a list of catalogue items to rows that show an image, a name label, a brand, a quantity
 * box and a line total, and narrows that list by name or brand text. arrayList and
 * arrayListFiltered start as the same list object passed to the constructor, so a change made
 * through one shows in the other. arrayList1 is a separate copy of the full set, and filter,
 * filterBrand and getIndex read from it. Typing in a row's quantity box stores the quantity and
 * price times quantity on that row's item, and getAllCatSubcatItemsList later collects the items
 * whose quantity is not zero. Taps on a name, image or expand arrow hand the item to the host
 * activity, which is chosen by the type of context and by callFrom.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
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
import com.mimenia.orderbilling.MultiMerchant.SearchUniversalActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AddProductsToCart;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemListAdapter_customer_multimerchant extends BaseAdapter implements Filterable {

    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;
    private Context[] parent;
    /**
     * One holder field that every getView call reassigns. The listeners created in getView read
     * this field when they run, not when they were created, so they see the holder of whichever
     * row was bound last.
     */
    private ViewHolder holder = null;
    private Activity activity;
    private Context context;
    TextView txtprice;
    float price;
    private String productId;
    int minteger = 0;
    private ArrayList<AllCatSubcatItems> arrayListFiltered;
    /**
     * Full copy of the items taken at construction. filter and filterBrand refill the shown list
     * from it, so it keeps every item however narrow the current filter is.
     */
    ArrayList<AllCatSubcatItems> arrayList1;
    private ArrayList<Merchants_against_items> array_List;
    private AddProductToCartInterface addProductToCartInterface;
    public static ArrayList<AddProductsToCart> addProductsToCartArrayList;
    String product_id;

    String product_name,product_img;
    TextWatcher textWatcher;
    /**
     * Compared with "SearchActivity", ignoring case, to choose which host activity receives image
     * taps and multi-unit taps.
     */
    String callFrom = "";

    public ItemListAdapter_customer_multimerchant(Context context, ArrayList<AllCatSubcatItems> itemsArrayList,String callFrom) {
        this.context = context;
        this.arrayList = itemsArrayList;
        mInflater = LayoutInflater.from(context);
        // This is the same object as arrayList, not a copy, so clearing it in filter also empties
        // arrayList.
        arrayListFiltered = itemsArrayList;
        arrayList1 = new ArrayList<AllCatSubcatItems>();
        arrayList1.addAll(itemsArrayList);
        this.callFrom = callFrom;
    }

    @Override
    public int getCount() {
        return arrayListFiltered.size();
    }

    @Override
    public Object getItem(int position) {

        return  arrayListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the position, so each position is its own view type and ListView
        // only hands a row back to the position it was made for. For example, 5 items give 5
        // types, and row 3 only ever reuses row 3's old view. An empty list still reports 1,
        // because ListView rejects a type count below 1.
        return arrayList.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position);

    }
    /**
     * Builds or reuses the row, rebinds the quantity watcher, then fills the label, badges, brand,
     * quantity and image from arrayListFiltered at pos and sets the tap handlers. Any exception is
     * printed, and the row is returned as far as it got bound.
     */
    public View getView(final int pos, View convertView, ViewGroup parent){

        final AllCatSubcatItems item = (AllCatSubcatItems) getItem(pos);
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {

                convertView = mInflater.inflate(R.layout.custom_product_row_multimerchant, null);

                holder = new ViewHolder();
                // bean is set only when the row is first inflated. Because there is one view type
                // per position, a reused row keeps the bean of that same position.
                holder.bean = arrayList.get(pos);
                array_List = new ArrayList<>();
                holder.card_view=(CardView)convertView.findViewById(R.id.card_view);
                holder.laycard=(LinearLayout)convertView.findViewById(R.id.laycard);
                holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                holder.expand_arr=(ImageView)convertView.findViewById(R.id.expand_arr);
                holder.ItemName = (TextView) convertView.findViewById(R.id.txtitemname);
                holder.ItemPrice = (TextView) convertView.findViewById(R.id.txtitemprice);
                holder.Edit_productQty = (EditText) convertView.findViewById(R.id.edit_itemqty);
                holder.Edit_productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                holder.TotalAmount = (TextView) convertView.findViewById(R.id.txt_subtotal);
                holder.txtbrand = (TextView) convertView.findViewById(R.id.txtbrand);
                holder.laybuy1get1 = (LinearLayout) convertView.findViewById(R.id.laybuy1get1);
                holder.btn_multiseller=(Button)convertView.findViewById(R.id.btn_multiseller);
                holder.btn_multiseller.setVisibility(View.GONE);
                holder.expand_arr=(ImageView)convertView.findViewById(R.id.expand_arr);
                holder.expand_arr.setVisibility(View.GONE);
                holder.txtclickexpnd=(TextView)convertView.findViewById(R.id.txtclickexpnd);
                holder.txtclickexpnd.setVisibility(View.GONE);
                convertView.setTag(holder);
            }

            // A final copy of the row view, so the listeners below keep the row they were created
            // for, unlike the shared holder field.
            final View finalConvertView1 = convertView;


            // The watcher from the previous getView call is removed before a new one is added.
            // Calling setText further down triggers the watcher attached to this box.
            if (holder.qtyWatcher != null) {
                holder.Edit_productQty.removeTextChangedListener(holder.qtyWatcher);
            }
            holder.qtyWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same EditText this watcher is attached to, looked up from this row's
                    // view.
                    EditText edt = (EditText) finalConvertView1.findViewById(R.id.edit_itemqty);
                    String name = arrayListFiltered.get(pos).getItemName();
                    final int position = getIndex(name);

                    if (s.toString().trim() == "" || s.toString() == null || s.toString().length() == 0) {
                        arrayListFiltered.get(pos).setEdtQty(0);
                        holder.TotalAmount.setText("0 ₹");
                    } else {


                        // perDigit is parsed from the item's string on every text change, before
                        // the input type for the box is chosen.
                        int perDigit= Integer.parseInt(arrayListFiltered.get(pos).getPerDigit());

                        holder.Edit_productQty.setTag(arrayListFiltered.get(pos));
                        // This branch is taken only when perDigit is negative; zero and positive values
                        // use the number-only branch.
                        if (perDigit != 0 && !(perDigit >0)) {

                            edt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        } else {
                            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // For example, typing "3" parses to 3.0 and enteredQty.toString()
                            // gives "3.0". The typed text has no dot, so the else branch stores
                            // 3.0 and a total of price times 3, such as 3 x 40.0 = 120.0. Text
                            // such as "2.5" contains a dot, so it takes the first branch and
                            // stores nothing.
                            Float enteredQty = Float.valueOf(s.toString());
                            if (s.toString().contains(".") && enteredQty.toString().contains(".")) {
                                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                                // whole-number quantity: store it and recompute the line total
                                float nwValue = Float.parseFloat(String.valueOf(enteredQty));
                                arrayListFiltered.get(pos).setEdtQty(nwValue);
                                float price = arrayListFiltered.get(pos).getPrice();
                                float totalAmt = price * Float.parseFloat(String.valueOf(enteredQty));
                                arrayListFiltered.get(pos).setTotalAmount(totalAmt);

                            }

                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String name = arrayListFiltered.get(pos).getItemName();
                    final int position = getIndex(name);
                    TextView txttotalamt = (TextView) finalConvertView1.findViewById(R.id.txt_subtotal);

                    if (s.toString().trim() == "" || s.toString() == null || s.toString().length() == 0) {
                        holder.TotalAmount.setText("0 ₹");
                        txttotalamt.setText("0 ₹");
                    } else {
                        double val = Double.parseDouble(String.valueOf(arrayListFiltered.get(pos).getTotalAmount()));
                        // DecimalFormat applies only the last grouping size, so
                        // Utilities.groupIndian inserts the Indian grouping. For example,
                        // 1234567.5 is shown as "12,34,567.50", and 0.5 as "0.50".
                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String orderTotalTxt = Utilities.groupIndian(formatter, val);
                        txttotalamt.setText(orderTotalTxt + " ₹");
                    }

                    if (holder.Edit_productQty.getText().toString().equalsIgnoreCase("")) {

                        String ValQty = holder.Edit_productQty.getText().toString();
                        ValQty.equalsIgnoreCase("0");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            };
            // The watcher is attached before the setText below, so that setText runs it for the
            // item now bound to this row.
            holder.Edit_productQty.addTextChangedListener(holder.qtyWatcher);


            // A pack quantity other than 0, 1, 0.0 or 1.0 adds the combo word and the pack count.
            // For example, name "Rice", content "5.0", unit "kg" and pack "2" give "Rice, <combo1>
            // 5 kg x 2". The label comes out the same whatever the brand is.
            if(!arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0") && !arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1") && !arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("0.0") && !arrayListFiltered.get(pos).getPackOfQty().equalsIgnoreCase("1.0"))
            {
                if(!arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("") && !arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null) && !arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null"))
                {
                    // replaceAll strips only a single trailing ".0". "5.0" becomes "5", but "5.00"
                    // stays "5.00", since its last two characters are "00".
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() +", "+context.getResources().getString(R.string.combo1)+" "+ arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode()+ " x "+arrayListFiltered.get(pos).getPackOfQty());
                }
                else
                {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() +", "+context.getResources().getString(R.string.combo1)+" "+ arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode()+ " x "+arrayListFiltered.get(pos).getPackOfQty());

                }
            }
            else
            {
                if(!arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("") && !arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null) && !arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("null"))
                {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() +", "+(arrayListFiltered.get(pos).getContent().replaceAll("\\.0$","")+" "+ arrayListFiltered.get(pos).getUOMcode()));
                }
                else {
                    holder.ItemName.setText(arrayListFiltered.get(pos).getItemName() + ", " + (arrayListFiltered.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayListFiltered.get(pos).getUOMcode()));
                }
            }


            // Only the value YES, in any letter case, shows the arrow and the hint that open the
            // unit list. Every other value hides them again on reused rows.
            if (arrayListFiltered.get(pos).getMultiUOM().equalsIgnoreCase("YES"))
            {
                holder.expand_arr.setVisibility(View.VISIBLE);
                holder.txtclickexpnd.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.expand_arr.setVisibility(View.GONE);
                holder.txtclickexpnd.setVisibility(View.GONE);
            }


            // "Buy" must match case exactly, while "Free" or "free" are both accepted. For
            // example, "Buy 1 Get 1 Free" shows the offer badge, but "buy 1 get 1 free" does not.
            if (arrayListFiltered.get(pos).getItemName().contains("Buy") && (arrayListFiltered.get(pos).getItemName().contains("Free") || arrayListFiltered.get(pos).getItemName().contains("free")) ) {

                    holder.laybuy1get1.setVisibility(View.VISIBLE);
            }else
            {
                holder.laybuy1get1.setVisibility(View.GONE);
            }


            // Only an empty brand hides the brand line. equalsIgnoreCase(null) always returns
            // false, so it never hides it, and the text "null" is shown as it is.
            if (!arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("") && !arrayListFiltered.get(pos).getBrand().equalsIgnoreCase(null)) {
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(arrayListFiltered.get(pos).getBrand());
            }else
            {
                holder.txtbrand.setVisibility(View.GONE);
            }
            float price =arrayListFiltered.get(pos).getPrice();
            // A stored quantity of 0 shows as an empty box rather than "0.0". This setText fires
            // the watcher above.
            if(String.valueOf(arrayListFiltered.get(pos).getEdtQty()).equals("0.0")){
                 holder.Edit_productQty.setText("");
             }else {

                 // A stored quantity of 3 shows as "3.0". When perDigit is zero or more, the
                 // watcher then sees a dot and leaves the stored quantity and total unchanged.
                 holder.Edit_productQty.setText(""+String.valueOf(arrayListFiltered.get(pos).getEdtQty()));
             }

            double val = Double.parseDouble(String.valueOf(price));
            DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
            String orderTotalTxt = formatter.format(val);

            holder.ItemName.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Rows alternate highlight shades by position parity: odd positions
                            // get the deeper shade and even positions the lighter one.
                            if(pos % 2 ==1)
                            {
                                holder.card_view.setBackgroundColor(Color.parseColor("#fee9ce"));
                            }
                            else {
                                holder.card_view.setBackgroundColor(Color.parseColor("#fef4e6"));
                            }

                            // Only an ItemListActivity_Multimerchant host is told which row view
                            // was tapped. Any other host gets the colour change and the new screen
                            // only.
                            if(context instanceof ItemListActivity_Multimerchant)
                                ((ItemListActivity_Multimerchant)context).HighLightRow(finalConvertView1);


                            String content2="";
                            // A trailing ".0" or ".00" is stripped. Content without either sends an
                            // empty string.
                            if(arrayListFiltered.get(pos).getContent().endsWith(".0"))
                            {
                                content2= arrayListFiltered.get(pos).getContent().replace(".0","");

                            }else  if(arrayListFiltered.get(pos).getContent().endsWith(".00"))
                            {
                                content2= arrayListFiltered.get(pos).getContent().replace(".00","");

                            }
                            // For example, name "Oil", content "1.00" and unit "L" give ItemDesc
                            // "Oil 1 L". Content "500" sends an empty content2, which gives "Oil
                            // L" with two spaces.
                            Intent intent = new Intent(context, Multimerchant_ProductListActivity.class);
                            intent.putExtra("ItemMasterID",arrayListFiltered.get(pos).getItemMasterId());
                            intent.putExtra("ItemDesc",arrayListFiltered.get(pos).getItemName() + " "+content2 + " "+arrayListFiltered.get(pos).getUOMcode());
                            intent.putExtra("ItemImgPath", arrayListFiltered.get(pos).getItemImgPath());
                            intent.putExtra("KeyCall","Search_ItemId");
                            context.startActivity(intent);

                        }

                    }

            );



            // Image fallback order is item, subcategory, category, then business segment; the
            // first non-empty path is loaded. When all are empty, any pending load is cancelled and
            // the image view is cleared.
            if(!arrayListFiltered.get(pos).getItemImgPath().equalsIgnoreCase("")){
                try {
                    // Picasso loads asynchronously. Loading into a recycled ImageView replaces any
                    // earlier request for that view, so a reused row does not end up showing an
                    // older item's picture.
                    Picasso.with(context).load(arrayListFiltered.get(pos).getItemImgPath()).into(holder.imgitm);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(!arrayListFiltered.get(pos).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getSubCatImgPath()).into(holder.imgitm);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(!arrayListFiltered.get(pos).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getCatImgPath()).into(holder.imgitm);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(!arrayListFiltered.get(pos).getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(arrayListFiltered.get(pos).getBusiSegImgPath()).into(holder.imgitm);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                Picasso.with(context).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }




            // onTouch fires for every touch event on the image, such as down, move and up, so one
            // tap can call expandImage more than once. Returning false leaves the event
            // unconsumed. arrayList here is the same object as arrayListFiltered, so pos picks the
            // item that is shown.
            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // When callFrom is "SearchActivity", only a SearchUniversalActivity host
                    // reacts. In both branches, a context of the other type does nothing.
                    if(callFrom.equalsIgnoreCase("SearchActivity")) {

                        if (context instanceof SearchUniversalActivity)
                            ((SearchUniversalActivity) context).expandImage(arrayList.get(pos).getItemImgPath(),arrayList.get(pos).getItemName(),arrayList.get(pos).getBrand(),arrayList.get(pos).getContent().replaceAll("\\.0$",""),arrayList.get(pos).getUOMcode(),arrayList.get(pos).getPackOfQty());
                    }
                    else {


                    if(context instanceof ItemListActivity_Multimerchant)
                        ((ItemListActivity_Multimerchant)context).expandImage(arrayList.get(pos).getItemImgPath(),arrayList.get(pos).getItemName(),arrayList.get(pos).getBrand(),arrayList.get(pos).getContent().replaceAll("\\.0$",""),arrayList.get(pos).getUOMcode(),arrayList.get(pos).getPackOfQty());

                    }

                    return false;
                }
            });

            // The arrow passes the item's name, brand and image path to the host's
            // getMultiUOMList. Which host receives them follows the same callFrom rule as the
            // image tap.
            holder.expand_arr.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(callFrom.equalsIgnoreCase("SearchActivity")) {

                                if (context instanceof SearchUniversalActivity)
                                    ((SearchUniversalActivity) context).getMultiUOMList(arrayList.get(pos).getItemName(), arrayList.get(pos).getBrand(), arrayList.get(pos).getItemImgPath());
                            }else{
                                if(context instanceof ItemListActivity_Multimerchant)
                                    ((ItemListActivity_Multimerchant)context).getMultiUOMList(arrayList.get(pos).getItemName(),arrayList.get(pos).getBrand(),arrayList.get(pos).getItemImgPath());
                            }
                        }
                    }
            );


        }catch (Exception e){
            // An exception while binding is only printed. The row is returned with whatever fields
            // were already set.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Linear search of the full copy by exact, case-sensitive name. It returns the first match, so
     * with duplicate names the earlier item wins, and it returns -1 when nothing matches.
     */
    public int getIndex(String name) {
        for (int i = 0; i < arrayList1.size(); i++) {
            if (name.equals(arrayList1.get(i).getItemName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Per-row cache of the views, stored with setTag so a reused row skips findViewById.
     * qtyWatcher is kept here so getView can detach the old watcher before attaching a new one.
     */
    private static class ViewHolder {
        TextWatcher qtyWatcher;
        int id;
        TextView ItemName;
        ImageView imgitm;
        TextView TotalAmount, ItemPrice,txtbrand,txtclickexpnd;
        CardView card_view;
        EditText Edit_productQty;
        AllCatSubcatItems bean;
        LinearLayout edt_layout,laybuy1get1,laycard;
        Button btn_multiseller;
        ImageView expand_arr;

    }

    /**
     * Scans arrayList, which is the shown list object, so items hidden by the current filter are
     * not collected. Each call returns a new list, but the items in it are the same objects the
     * adapter holds, so changing them changes the rows.
     */
    public ArrayList<AllCatSubcatItems> getAllCatSubcatItemsList() {
        ArrayList<AllCatSubcatItems> allcategorylist = new ArrayList<>();
        // only items with a non-zero quantity
        for (int i = 0; i < arrayList.size(); i++)
        {
            if (arrayList.get(i).getEdtQty() != 0) {
                allcategorylist.add(arrayList.get(i));
            }
        }
        return allcategorylist;
    }

    /**
     * Lower-cases the text with the device locale and refills the shown list in place from
     * arrayList1, keeping items whose name or brand contains it. For example, "ri" keeps "Rice".
     * Empty text restores every item. It returns the shown list itself, so a later filter call
     * changes the list already returned.
     */
    public ArrayList<AllCatSubcatItems> filter(String charText,String brand){

        charText = charText.toLowerCase(Locale.getDefault());

        // Clearing in place also empties arrayList, since it is the same object. Items are only
        // recovered because the refill reads from arrayList1.
        arrayListFiltered.clear();

        if(charText.length() == 0){
            arrayListFiltered.addAll(arrayList1);
        }else{
            for(AllCatSubcatItems bean: arrayList1)
            {
                if ((bean.getItemName().toLowerCase(Locale.getDefault()).contains(charText) ||  bean.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) ) {
                    arrayListFiltered.add(bean);

                }



            }
        }
        notifyDataSetChanged();
        return arrayListFiltered;
    }



    /**
     * Same in-place refill as filter, but matches the brand only. For example, "fresh" keeps any
     * item whose lower-cased brand contains "fresh". Empty text restores every item from
     * arrayList1.
     */
    public ArrayList<AllCatSubcatItems> filterBrand(String charText){

        charText = charText.toLowerCase(Locale.getDefault());

        arrayListFiltered.clear();

        if(charText.length() == 0){
            arrayListFiltered.addAll(arrayList1);
        }else{
            for(AllCatSubcatItems bean: arrayList1)
            {
                if(bean.getBrand().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arrayListFiltered.add(bean);
                }
            }
        }
        notifyDataSetChanged();
        return arrayListFiltered;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                if(constraint.toString().length() == 0){
                    arrayListFiltered.addAll(arrayList);
                }else{
                    ArrayList<AllCatSubcatItems> filteredList = new ArrayList<>();
                    for(AllCatSubcatItems bean: arrayList)
                    {
                        if(bean.getItemName().toLowerCase(Locale.getDefault()).contains(constraint))
                        {
                            arrayListFiltered.add(bean);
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
     * Shows a quantity dialog for the item at position in arrayList. YES stores the typed quantity
     * and its total. NO, or a back press (the dialog can be cancelled), closes it without changing
     * anything.
     */
    protected void showNewPrompt(final int position) {

        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogue_edit);
        myDialog.setCancelable(true);
        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        final EditText editText_dialog = (EditText) myDialog.findViewById(R.id.editqty_dialog);
        textMsg.setText("Enter quantity");
        Button btn_yes=(Button)myDialog.findViewById(R.id.btn_yes);
        btn_yes.setText("YES");


        btn_yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String qty=editText_dialog.getText().toString();
                // Integer.parseInt accepts only whole numbers. Empty text or "2.5" throws
                // NumberFormatException before anything is stored, and the dialog stays open.
                int num = Integer.parseInt(qty);
                arrayList.get(position).setEdtQty(num);
                float price = arrayList.get(position).getPrice();
                // The total uses the typed text again as a float. For example, "4" at a price of
                // 25.5 stores quantity 4 and total 102.0.
                float totalAmt = Float.parseFloat(qty) * price;
                arrayList.get(position).setTotalAmount(totalAmt);
                myDialog.dismiss();
            }
        });

        Button btn_no=(Button)myDialog.findViewById(R.id.btn_no);
        btn_no.setText("NO");

        btn_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

}
