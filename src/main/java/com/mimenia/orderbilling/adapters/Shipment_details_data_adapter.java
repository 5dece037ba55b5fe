/*
 * Backs a list of shipment lines, each an OrderHistoryBean, and binds every row to its label,
 * brand, MRP, rate, quantities and image. The received-quantity field of each row has a watcher
 * that writes the typed amount back into that row's bean, together with a line amount of rate ×
 * quantity. Beans are changed in place in the list passed to the constructor, so the caller sees
 * the edits. getupdatedlist then returns the lines whose quantity is not zero, and calculate_total
 * sums the line amounts. The holder field is shared by all rows and always points at the row bound
 * last.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.customer.ShipmentDetails_New;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.util.ArrayList;

/**
 * Rows are keyed by position throughout: the item id, the view type and the watcher's captured pos
 * all use the list index.
 */
public class Shipment_details_data_adapter extends BaseAdapter {
    private ViewHolder holder;
    // Activity
    private Activity activity;
    // Context
    private Context context;
    // ArrayList
    private ArrayList<OrderHistoryBean> arrayList;
    public static ArrayList<OrderHistoryBean> addProductsToCartArrayList;

    // Database
    private DatabaseHelper databaseHelper;
    // Inflater
    private LayoutInflater mInflater;
    float price;

    /**
     * Holds the same object as context; it is used for toasts, Picasso and the image-expand call.
     */
    private Context parent;
    int minteger = 0;
    String product_name, product_id, product_img;
    TextView txtprice;
    private String productId;
    private AddProductToCartInterface addProductToCartInterface;
    private ArrayList<OrderHistoryBean> array_List;
    ArrayList<OrderHistoryBean> arrayList1;
    TextWatcher textWatcher;
    /**
     * amt and dispamt are recomputed from zero by each calculate_total call; disp_lineamt keeps
     * the value from the most recent getView.
     */
    private float amt;
    private float dispamt;
    private float disp_lineamt;

    /**
     * Adapter for the shipment detail items list
     *
     * @param context   - Context
     * @param arrayList - Shipment items
     */
    public Shipment_details_data_adapter(Context context, ArrayList<OrderHistoryBean> arrayList) {
        this.parent = context;
        this.context = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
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
    public int getViewTypeCount() {
        // Each position gets its own view type, so the ListView recycles a row only into the same
        // position. At least one type must be reported, hence 1 for an empty list. For example,
        // with 5 items there are 5 types, and row 3 is only ever rebuilt from an earlier row 3.
        return arrayList.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup group) {
        View rowView = convertView;
        // Any exception while binding, such as a null brand or status, is printed, and the row is
        // returned only as far as it was bound.
        try {
            OrderHistoryBean bean = (OrderHistoryBean) getItem(pos);

            if (convertView == null) {
                rowView = mInflater.inflate(R.layout.shipment_datadetails, null);
                holder = new ViewHolder();
                // The bean is stored only when the row is first inflated, and it is not updated on
                // reuse.
                holder.bean = arrayList.get(pos);
                array_List = new ArrayList<OrderHistoryBean>();
                holder.imgitm = (ImageView) rowView.findViewById(R.id.imgitm);
                holder.ItemName = (TextView) rowView.findViewById(R.id.updateitemname);
                holder.dispqty = (TextView) rowView.findViewById(R.id.dispqty);

                holder.Edit_productQty = (EditText) rowView.findViewById(R.id.clientrecvqty);
                holder.txtorgqty = (TextView) rowView.findViewById(R.id.txtorgqty);
                holder.txtacptqty = (TextView) rowView.findViewById(R.id.txtacptqty);

                holder.txtmrp = (TextView) rowView.findViewById(R.id.txtmrp);
                holder.txtbrand = (TextView) rowView.findViewById(R.id.txtbrand);
                holder.rate = (TextView) rowView.findViewById(R.id.rate);
                holder.laymrp_1 = (LinearLayout) rowView.findViewById(R.id.laymrp_1);
                holder.laybuy1get1 = (LinearLayout) rowView.findViewById(R.id.laybuy1get1);
                TextView priceView = (TextView) rowView.findViewById(R.id.updateitemprice);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                TextView priceView = (TextView) rowView.findViewById(R.id.updateitemprice);
            }

            // Taken from the updateitemqty view, while the watcher is attached to the
            // clientrecvqty field held in Edit_productQty.
            final EditText et = (EditText) rowView.findViewById(R.id.updateitemqty);
            final View itemView = rowView;

            // The watcher from an earlier getView call is removed before a new one is added, so a
            // reused row runs only the watcher for its position.
            if (holder.qtyWatcher != null) {
                holder.Edit_productQty.removeTextChangedListener(holder.qtyWatcher);
            }
            // The watcher captures pos, so every edit writes to the bean at this row's position
            // rather than to the bean of whichever row is shown.
            holder.qtyWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    EditText qtyTextView = (EditText) itemView.findViewById(R.id.updateitemqty);

                    String itemDesc = arrayList.get(pos).getItemDesc();
                    int i = getIndex(itemDesc);
                    // The text must be non-empty and must pass Utilities.isParsableQty. For
                    // example, at rate 12.5 the text "4" sets recvQty to 4 and lineAmt to 50.
                    if ((s.toString().trim() != "") && (s.toString() != null) && (s.toString().length() != 0) && Utilities.isParsableQty(s.toString())) {
                        holder.Edit_productQty.setTag(arrayList.get(pos));

                        Float enteredQty = Float.valueOf(s.toString());
                        float item_quantity = Float.parseFloat(String.valueOf(enteredQty));
                        arrayList.get(pos).setRecvQty(item_quantity);

                        float actualprice = arrayList.get(pos).getRate();
                        float total = actualprice * (Float.parseFloat(String.valueOf(enteredQty)));
                        arrayList.get(pos).setLineAmt(total);
                    } else {
                        // Clearing the field, or text that is not a number, resets the ordered
                        // quantity to 1 and zeroes the line amount, and shows the minimum quantity
                        // message.
                        arrayList.get(pos).setQty(1);
                        arrayList.get(pos).setLineAmt(0);
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.min_qty_limit), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String itemDesc = arrayList.get(pos).getItemDesc();
                    int i = getIndex(itemDesc);

                    if ((editable.toString().trim() != "") && (editable.toString() != null)) {
                        editable.toString().length();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

            };
            // The watcher is added before the setText calls below, so the binding itself already
            // runs it.
            holder.Edit_productQty.addTextChangedListener(holder.qtyWatcher);

            // The dispatched amount is dispQty × rate, stored on the bean at every bind, and
            // calculate_total sums it. For example, 6 × 12.5 gives 75.
            disp_lineamt = Float.parseFloat(String.valueOf(arrayList.get(pos).getDispQty())) * arrayList.get(pos).getRate();
            arrayList.get(pos).setDisp_lineamt(disp_lineamt);


            if (arrayList.get(pos).getBrand().equalsIgnoreCase("")) {
                holder.txtbrand.setVisibility(View.GONE);
            } else {
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(arrayList.get(pos).getBrand());

            }

            // Packs of more than one unit are shown as a combo
            if (!arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0") && !arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1") && !arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0.0") && !arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1.0")) {
                if (arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null) || arrayList.get(pos).getBrand().equalsIgnoreCase("null")) {
                    // Strips only a trailing ".0" from the content. For example, "Oil", "500.0",
                    // "ml" and pack "2" give "Oil, " plus the combo1 string plus " 500 ml x 2".
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + context.getResources().getString(R.string.combo1) + " " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode()+" x "+arrayList.get(pos).getPackOfQty());
                } else {
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + context.getResources().getString(R.string.combo1) + " " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode()+" x "+arrayList.get(pos).getPackOfQty());
                }
            } else {
                if (arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null) || arrayList.get(pos).getBrand().equalsIgnoreCase("null")) {
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode());
                } else {
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode());
                }
            }

            // The check is case-sensitive for "Buy" but accepts "Free" or "free".
            if (arrayList.get(pos).getItemDesc().contains("Buy") && (arrayList.get(pos).getItemDesc().contains("Free") || arrayList.get(pos).getItemDesc().contains("free"))) {
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            } else {
                holder.laybuy1get1.setVisibility(View.GONE);
            }
            // Formats to two decimals with the device's default locale.
            holder.txtmrp.setText(String.format("%.2f", arrayList.get(pos).getMrp()));
            float rate = arrayList.get(pos).getRate();
            holder.rate.setText(String.format("%.2f", rate));
            // A line whose receipt is confirmed (a status other than "" or the server's null) is
            // locked.
            if (!arrayList.get(pos).getStatus().equals("") && !arrayList.get(pos).getStatus().equals("null")) {
                // Edit_productQty is only ever locked here and nowhere unlocked. This holds
                // because a row is reused only for its own position.
                holder.Edit_productQty.setClickable(false);

                holder.Edit_productQty.setFocusable(false);

            }

            String qty = String.valueOf(arrayList.get(pos).getQty());
            // Turns the float text into a whole number where possible. For example, 3.0 becomes
            // "3", while 2.5 stays "2.5".
            String check_qty = convert_to_Integer(qty);
            String dispqty = String.valueOf(arrayList.get(pos).getDispQty());
            String final_dispqty = convert_to_Integer(dispqty);
            String recqty = String.valueOf(arrayList.get(pos).getRecvQty());
            String final_recqty = convert_to_Integer(recqty);
            // Only a trailing ".0" or ".00" is removed, so "10.0" shows as "10" and "10.05" as it is.
            if (arrayList.get(pos).getOrgQty().endsWith(".0")) {

                holder.txtorgqty.setText(arrayList.get(pos).getOrgQty().replace(".0", ""));
            }else if(arrayList.get(pos).getOrgQty().endsWith(".00")){
                holder.txtorgqty.setText(arrayList.get(pos).getOrgQty().replace(".00", ""));
            }else {
                holder.txtorgqty.setText(arrayList.get(pos).getOrgQty());
            }
            // The accepted quantity comes from getQty, the same value that getupdatedlist filters
            // on.
            if (String.valueOf(arrayList.get(pos).getQty()).endsWith(".0")) {
                 holder.txtacptqty.setText(String.valueOf(arrayList.get(pos).getQty()).replace(".0", ""));
            }else if(String.valueOf(arrayList.get(pos).getQty()).endsWith(".00")){
                 holder.txtacptqty.setText(String.valueOf(arrayList.get(pos).getQty()).replace(".00", ""));
             } else {
                 holder.txtacptqty.setText(String.valueOf(arrayList.get(pos).getQty()));
             }
            if (final_recqty.endsWith(".0")) {

                // This setText runs the watcher added above, so each bind rewrites recvQty and
                // lineAmt from the value shown.
                holder.Edit_productQty.setText(final_recqty.replace(".0", ""));
            }else if(final_recqty.endsWith(".00")){
                holder.Edit_productQty.setText(final_recqty.replace(".00", ""));
            }
            else {
                holder.Edit_productQty.setText(final_recqty);
            }

            // The dispatched quantity is display only, and nothing in this adapter writes it back.
            if (final_dispqty.endsWith(".0")) {

                holder.dispqty.setText(final_dispqty.replace(".0", ""));
            }else if(final_dispqty.endsWith(".00")){
                holder.dispqty.setText(final_dispqty.replace(".00", ""));
            }
            else {
                holder.dispqty.setText(final_dispqty);
            }

            // The float comparison is exact. For example, with MRP 20.00 and rate 18.00 both are
            // shown, while with equal values only the rate is shown.
            if (arrayList.get(pos).getMrp() == rate) {
                holder.laymrp_1.setVisibility(View.GONE);
                holder.rate.setVisibility(View.VISIBLE);
            } else {
                holder.laymrp_1.setVisibility(View.VISIBLE);
                holder.rate.setVisibility(View.VISIBLE);
            }
            // Falls back in turn to the item, category and subcategory image paths. When all three
            // are empty, the image view is left as it is.
            if (!arrayList.get(pos).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso
                            .with(parent)
                            .load(arrayList.get(pos).getItemImgPath())
                            .into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso
                            .with(parent)
                            .load(arrayList.get(pos).getCatImgPath())
                            .into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso
                            .with(parent)
                            .load(arrayList.get(pos).getSubCatImgPath())
                            .into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Touching the image shows it expanded

            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {

                // Runs for each MotionEvent delivered to the image. Returning false leaves the
                // event unconsumed.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The expand call is made only when the adapter was built with a
                    // ShipmentDetails_New context. Otherwise the touch does nothing.
                    if (parent instanceof ShipmentDetails_New) {

                        ((ShipmentDetails_New) parent).expandImage(arrayList.get(pos).getItemImgPath(), arrayList.get(pos).getItemDesc(), arrayList.get(pos).getBrand(), arrayList.get(pos).getContent().replaceAll("\\.0$", ""), arrayList.get(pos).getUOMCode(), arrayList.get(pos).getPackOfQty());
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }


    /**
     * Caches a row's views. qtyWatcher remembers the attached watcher so that a later bind can
     * remove it before adding a new one.
     */
    private static class ViewHolder {
        TextWatcher qtyWatcher;
        public AppCompatCheckBox itemCheckBox;
        OrderHistoryBean bean;
        int id;
        ImageView imgitm;
        TextView ItemName, txtmrp, txtbrand, rate;
        TextView TotalAmount;
        TextView dispqty, plcdqty, txtorgqty,txtacptqty;
        TextView Edit_productQty;
        LinearLayout layout1, edt_layout, laymrp_1,laybuy1get1;
    }


    /**
     * getView must have run at least once, because holder is null until then. For example,
     * dispatched amounts of 75 and 30 give a dispamt of 105.0, and that total is written as text
     * into the received-quantity field of the row bound last. That setText also fires that row's
     * watcher.
     */
    public void calculate_total() {
        amt = 0;
        dispamt = 0;


        for (int i = 0; i < arrayList.size(); i++) {

            amt = amt + arrayList.get(i).getLineAmt();
            dispamt = dispamt + arrayList.get(i).getDisp_lineamt();
        }
        float Subtotal = amt;
        float Taxestotal = dispamt;
        holder.Edit_productQty.setText(String.valueOf(dispamt));
    }


    /**
     * Finds the position of the item with the given description
     *
     * @param itemName - item description
     * @return int - position, or -1 if not found
     */
    public int getIndex(String itemName) {
        // Returns the first exact, case-sensitive match, so with duplicate descriptions the
        // earliest position wins. A null name throws.
        for (int i = 0; i < arrayList.size(); i++) {
            if (itemName.equals(arrayList.get(i).getItemDesc())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes one trailing ".0" only. For example, "3.0" becomes "3", while "3.05" and "10.00"
     * stay unchanged. For a null input the exception is caught and null is returned.
     */
    public String convert_to_Integer(String Input) {
        try {
            if (Input.contains(".0")) {
                if (Input.endsWith(".0")) {
                    Input = Input.substring(0, Input.length() - ".0".length());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Input;
    }

    /**
     * Builds a new list that holds the same bean objects, keeps their order and leaves out each
     * line whose quantity is 0.
     */
    public ArrayList<OrderHistoryBean> getupdatedlist() {
        ArrayList<OrderHistoryBean> arraydata=new ArrayList<>();

        for (int k = 0; k < arrayList.size(); k++) {
            if(arrayList.get(k).getQty()!=0) {
                arraydata.add(arrayList.get(k));

            }
        }
        return arraydata;
    }
}
