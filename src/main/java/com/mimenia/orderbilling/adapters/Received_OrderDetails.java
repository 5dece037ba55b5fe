/*
 * Shows one row per order line for entering a received quantity, and writes each entry back into
 * the backing OrderHistoryBean list so the caller can read it again through getupdatedlist.
 * getView inflates or reuses a row, attaches a fresh TextWatcher to the quantity field, then fills
 * the views. Because the watcher is attached before the field's text is set, filling a row also
 * recomputes that line's received quantity and amount. Each position reports its own view type, so
 * a recycled row is only handed back for the position that built it. Rows whose dispatched
 * quantity is empty or zero are hidden rather than removed.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;

public class Received_OrderDetails extends BaseAdapter {
    int minteger = 0;
    public static ArrayList<OrderHistoryBean> addProductsToCartArrayList = null;
    String product_id;
    String product_name, product_img;
    TextWatcher textWatcher;
    float price;
    TextView txtprice;
    ArrayList<OrderHistoryBean> arrayList1;
    private DatabaseHelper databaseHelper;
    private Activity activity;
    private String productId;
    private AddProductToCartInterface addProductToCartInterface;
    private LayoutInflater mInflater;
    private ArrayList<OrderHistoryBean> arrayList, array_List;
    private ViewHolder holder = null;
    private Context context;
    private Context parent;

    /**
     * Both context fields hold the same Context, and the inflater built here is used for every
     * row.
     */
    public Received_OrderDetails(Context parent, ArrayList<OrderHistoryBean> arrayList) {
        this.parent = parent;
        this.context = parent;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(context);


    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the item count, or 1 for an empty list, and getItemViewType returns the position, so
     * each row has a type of its own; if the list access throws, the catch returns 0.
     */
    public int getViewTypeCount() {
        int count = 0;
        int countb;
        try {
            if (arrayList.size() > 0) {
                countb = getCount();
            } else
                countb = 1;
            return countb;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        try {
            OrderHistoryBean bean = (OrderHistoryBean) getItem(pos);
            // A reused view already carries its ViewHolder as its tag, set when it was inflated in
            // the branch below.
            if (convertView != null) {
                TextView final_rate = (TextView) convertView.findViewById(R.id.updateitemprice_rcv);
                holder = (ViewHolder) convertView.getTag();


            } else {

                // Inflated with no parent, so the layout root's own layout parameters are not
                // applied.
                convertView = mInflater.inflate(R.layout.received_odetails, null);
                holder = new ViewHolder();
                holder.bean = arrayList.get(pos);

                array_List = new ArrayList<>();
                holder.ItemName = (TextView) convertView.findViewById(R.id.updateitemname_rcv);
                holder.Item_dispqty = (TextView) convertView.findViewById(R.id.updateitemprice_rcv);

                holder.placedqty = (TextView) convertView.findViewById(R.id.updateplcqty_rcv);
                holder.Edit_recvQty = (EditText) convertView.findViewById(R.id.updateitemqty_rcv);
                holder.Edit_recvQty.setInputType(InputType.TYPE_CLASS_NUMBER);

                holder.TotalAmount = (TextView) convertView.findViewById(R.id.updatesubtotal_rcv);
                // The subtotal view stays hidden, even though afterTextChanged still writes the
                // line amount into it.
                holder.TotalAmount.setVisibility(View.GONE);

                TextView final_rate = (TextView) convertView.findViewById(R.id.updateitemprice_rcv);
                holder.layoutmain_rcv = (LinearLayout) convertView.findViewById(R.id.layoutmain_rcv);
                holder.rcvlayout = (LinearLayout) convertView.findViewById(R.id.rcvlayout);
                holder.rcvlayout1 = (LinearLayout) convertView.findViewById(R.id.rcvlayout1);
                holder.rcvlayout2 = (LinearLayout) convertView.findViewById(R.id.rcvlayout2);
                // Stored on the view so the reuse branch above can fetch the same holder.
                convertView.setTag(holder);

            }
            final View convertView1 = convertView;

            final EditText loc_Qty = (EditText) convertView.findViewById(R.id.updateitemqty_rcv);

            // Removes the watcher left by the previous bind of this field; without this, each bind
            // would stack another watcher and every keystroke would run all of them.
            if (holder.watcher != null) {
                holder.Edit_recvQty.removeTextChangedListener(holder.watcher);
            }
            holder.Edit_recvQty.addTextChangedListener(holder.watcher = new TextWatcher() {
                                                           @Override
                                                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                           }

                                                           // Parses the typed text as a float received quantity
                                                           // and stores it on the bean at pos, together with
                                                           // the line amount, rate times quantity; for example,
                                                           // rate 12.5 and text "4" give recvQty 4.0 and
                                                           // lineAmt 50.0. An empty field resets both values to
                                                           // 0.
                                                           @Override
                                                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                               final EditText loc_ItemQty = (EditText) convertView1.findViewById(R.id.updateitemqty_rcv);

                                                               String itemDesc = arrayList.get(pos).getItemDesc();

                                                               int index = getIndex(itemDesc);
                                                               if (!(s.toString().trim() == "" || s.toString() == null || s.toString().length() == 0)) {
                                                                   holder.Edit_recvQty.setTag(arrayList.get(pos));
                                                                   Float editext_item_Qty = Float.valueOf(s.toString());
                                                                   float recvQty = 0;
                                                                   recvQty = (Float.parseFloat(String.valueOf(editext_item_Qty)));
                                                                   arrayList.get(pos).setRecvQty(recvQty);

                                                                   float rate = arrayList.get(pos).getRate();
                                                                   float mult = 0;
                                                                   mult = (rate * Float.parseFloat(String.valueOf(editext_item_Qty)));

                                                                   arrayList.get(pos).setLineAmt(mult);
                                                               } else {
                                                                   arrayList.get(pos).setRecvQty(0f);
                                                                   arrayList.get(pos).setLineAmt(0f);
                                                               }

                                                           }

                                                           // Runs after onTextChanged has updated the bean, so
                                                           // the amount shown is the one just computed,
                                                           // followed by the rupee sign.
                                                           @Override
                                                           public void afterTextChanged(Editable s) {
                                                               String itemDesc = arrayList.get(pos).getItemDesc();
                                                               int index = getIndex(itemDesc);

                                                               TextView final_qtyes_totalprice = (TextView) convertView1.findViewById(R.id.updatesubtotal_rcv);
                                                               if (!(s.toString().trim() == "" || s.toString() == null || s.toString().length() == 0)) {

                                                                   Float total = arrayList.get(pos).getLineAmt();
                                                                   final_qtyes_totalprice.setText(total + " ₹");
                                                               }

                                                               if (holder.Edit_recvQty.getText().toString().equalsIgnoreCase("")) {
                                                                   holder.Edit_recvQty.getText().toString().equalsIgnoreCase("0");
                                                               }

                                                           }
                                                       }
            );

            // Quantities are floats; convert_to_Integer drops a trailing .0, so 3.0 shows as 3
            // while 2.5 stays 2.5.
            String Item_dispqty = convert_to_Integer(String.valueOf(arrayList.get(pos).getDispQty()));
            String placedQty = convert_to_Integer(String.valueOf(arrayList.get(pos).getQty()));
            String EditQty = convert_to_Integer(String.valueOf(arrayList.get(pos).getRecvQty()));

            // Only lines with a non-empty, non-zero dispatched quantity are filled in; the others
            // have all four of their layouts set to GONE.
            if (!Item_dispqty.equalsIgnoreCase("") && !Item_dispqty.equalsIgnoreCase("0")) {
                holder.ItemName.setText(arrayList.get(pos).getItemDesc());
                holder.Item_dispqty.setText(Item_dispqty);
                // Setting this text fires the watcher attached above, which derives recvQty and
                // lineAmt again from this value.
                holder.Edit_recvQty.setText(EditQty);
                holder.placedqty.setText(placedQty);
            } else {
                holder.layoutmain_rcv.setVisibility(View.GONE);
                holder.rcvlayout.setVisibility(View.GONE);
                holder.rcvlayout1.setVisibility(View.GONE);
                holder.rcvlayout2.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            // Any failure while binding is logged, and the view is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return convertView;

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Linear search that returns the index of the first line whose item description equals title,
     * or -1 when none does; a null title throws.
     */
    public int getIndex(String title) {
        for (int j = 0; j < arrayList.size(); j++) {
            if (title.equals(arrayList.get(j).getItemDesc())) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Collects, in list order, the lines whose ordered quantity is non-zero, negatives included.
     * The beans are the same objects the rows edit, so the received quantities typed in are
     * present on them.
     */
    public ArrayList<OrderHistoryBean> getupdatedlist() {
        ArrayList<OrderHistoryBean> loc_List = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getQty() > 0) {

            }
            if (arrayList.get(i).getQty() != 0) {

                loc_List.add(arrayList.get(i));
            }
        }
        return loc_List;
    }


    /**
     * Strips a trailing ".0" from a number's text: "5.0" becomes "5", while "10.05" contains ".0"
     * but does not end with it and is returned unchanged. A null argument throws inside the try,
     * the error is logged, and null is returned.
     */
    public String convert_to_Integer(String amount) {
        String d = amount;
        try {
            if (amount.contains(".0")) {

                if (amount.endsWith(".0")) {

                    d = amount.substring(0, amount.length() - ".0".length());
                }

            } else
                d = amount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Per-row view references kept as the view's tag, plus the watcher currently attached to the
     * quantity field so the next bind can remove it.
     */
    private static class ViewHolder {
        EditText Edit_recvQty;
        TextWatcher watcher;
        TextView placedqty, Item_dispqty, ItemName, TotalAmount;
        LinearLayout edt_layout, layoutmain_rcv, rcvlayout, rcvlayout1, rcvlayout2;
        OrderHistoryBean bean;
        int id;
        public AppCompatCheckBox itemCheckBox;
    }
}
