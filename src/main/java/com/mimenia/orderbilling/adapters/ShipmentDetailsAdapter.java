/*
 * Shows an order's shipment lines in an AdapterView list. Each row shows the dispatched net amount
 * with two decimals, grouped by Utilities.groupIndian, and a rupee sign. It also shows the
 * dispatch number, a background colour chosen from the status code, and an item image loaded with
 * Picasso. While binding a row it writes the dispatched line amount (dispatched quantity times
 * rate) back into that bean. It then calls calculatetotal_shipped on an OrderDetailsActivity host,
 * so values the host reads from the beans depend on which rows have been bound. calculate_total
 * sums line and dispatched amounts over every bean and writes the dispatched sum into the most
 * recently bound row.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.customer.OrderDetailsActivity;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipmentDetailsAdapter extends BaseAdapter {
    private ArrayList<OrderHistoryBean> arrayList;
    float disp_lineamt;
    /**
     * Shared across calls: holds the holder of whichever row getView bound last, which
     * calculate_total writes into.
     */
    private ViewHolder holder;
    public static Map<String, List<OrderHistoryBean>> mListData_FirstLevel_Map;
    public static Map<String, List<OrderHistoryBean>> mListData_SecondLevel_Map;
    public static Map<String, List<OrderHistoryBean>> mListData_ThirdLevel_Map;
    private static HashMap<String, List<OrderHistoryBean>> _listDataChild;
    private Context parent = null;
    /**
     * Running totals, reset and refilled by calculate_total.
     */
    private float dispamt,amt;

    public ShipmentDetailsAdapter(Context p, ArrayList<OrderHistoryBean> array) {
        this.parent = p;
        // The list is kept by reference; getView writes dispatched line amounts back into its
        // beans.
        this.arrayList = array;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, final ViewGroup parentvalue) {
        // Any exception is printed and the view is returned in whatever state binding reached.
        try {
            // Create/reuse holder and inflate the view
            if (contentView != null) {
                // A recycled view carries its holder in its tag, set when it was first inflated.
                holder = (ViewHolder) contentView.getTag();
            } else {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contentView = inflater.inflate(R.layout.shipmntdtls_adapter, parentvalue, false);
                holder.imgitm = (ImageView) contentView.findViewById(R.id.imgitm);

                holder.nametxt = (TextView) contentView.findViewById(R.id.nametxt_shpmnt);
                holder.nametxt.setVisibility(View.VISIBLE);
                holder.dispatchnumber_shpmnt = (TextView) contentView.findViewById(R.id.dispatchnumber_shpmnt);
                holder.layout_main = (LinearLayout) contentView.findViewById(R.id.layout_main_shpmnt);
                // The default text colours are captured once per inflated view so a recycled row
                // can drop the white text used for status 15.
                holder.nameColors = holder.nametxt.getTextColors();


                contentView.setTag(holder);
            }

            // Set data in holder and bind it to the view
            String itemname = arrayList.get(position).getItemDesc();
            String dispatch_no = arrayList.get(position).getDispatchNo();
            float rate = arrayList.get(position).getRate();
            String Fqty = String.valueOf(arrayList.get(position).getQty());
            // The quantity rendered as a string, e.g. 5.0 becomes "5" after convert_to_Integer.
            String Fqty_1 = convert_to_Integer(String.valueOf(arrayList.get(position).getQty()));

            String Fdispatchqty = convert_to_Integer(String.valueOf(arrayList.get(position).getDispQty()));
            String recvqty = convert_to_Integer(String.valueOf(arrayList.get(position).getRecvQty()));

            String qty = String.valueOf(arrayList.get(position).getDispNetAmnt());
            float lineamt = arrayList.get(position).getLineAmt();
            // Example: dispatched quantity 3.0 becomes "3", parsed back to 3, and times rate 12.5
            // gives 37.5.
            disp_lineamt = Float.parseFloat(Fdispatchqty) * rate;
            String status = arrayList.get(position).getStatus();
            String statusname = arrayList.get(position).getStatusname();
            arrayList.get(position).setDisp_lineamt(disp_lineamt);

            // Recomputes the same product straight from the bean's dispatched quantity and rate
            // and stores it again.
            disp_lineamt = Float.parseFloat(String.valueOf(arrayList.get(position).getDispQty())) * arrayList.get(position).getRate();
            arrayList.get(position).setDisp_lineamt( disp_lineamt );

            float Dispqty = Float.parseFloat(String.valueOf(Fdispatchqty));
            // Runs for every row that is bound, so the host recomputes each time a row scrolls
            // into view.
            if (parent instanceof OrderDetailsActivity) {
                ((OrderDetailsActivity) parent).calculatetotal_shipped();

            }


            double value = Double.parseDouble(String.valueOf(qty));
            DecimalFormat formatter = new DecimalFormat("0.00");
            String yourFormattedString = Utilities.groupIndian(formatter, value);
            holder.nametxt.setText(yourFormattedString + " ₹");
            holder.dispatchnumber_shpmnt.setText(dispatch_no);

            qty = formatter.format(Double.parseDouble(String.valueOf(lineamt)));


            // The status checks use contains and run in this order, so the first matching code
            // decides the colour. Rows matching none get no background, and the text colour set
            // for status 15 is undone first.
            holder.nametxt.setTextColor(holder.nameColors);
            // Codes are matched as substrings, e.g. status "135" contains both "35" and "13", and
            // since "35" is tested first the row gets the beige colour.
            if(status.contains("20")) {
                holder.layout_main.setBackgroundColor(Color.parseColor("#E9F2F8"));
            }else  if(status.contains("35")) {

                if (Fdispatchqty.equalsIgnoreCase("")) {

                } else {
                    if (Fdispatchqty.equalsIgnoreCase("0")) {
                    }

                }
                holder.layout_main.setBackgroundColor(Color.parseColor("#e6e4da"));
            }
            else  if(status.contains("40")) {
                holder.layout_main.setBackgroundColor(Color.parseColor("#e6e4da"));
            }
            else  if(status.contains("15")) {
                holder.nametxt.setTextColor(Color.parseColor("#ffffff"));
                if (holder.qtytxt != null) {
                    holder.qtytxt.setTextColor(Color.parseColor("#ffffff"));
                }
                holder.layout_main.setBackgroundColor(Color.parseColor("#ffb3a0"));
            }
            else  if(status.contains("14")) {
                holder.layout_main.setBackgroundColor(Color.parseColor("#dcdcdc"));
            }
            else  if(status.contains("90")) {
                holder.layout_main.setBackgroundColor(Color.parseColor("#dcdcdc"));
            }

            else  if(status.contains("13")) {
                holder.layout_main.setBackgroundColor(Color.parseColor("#d2e6ba"));
            } else {
                // Clears any colour left on a recycled view by an earlier row.
                holder.layout_main.setBackgroundResource(0);
            }

            // Example: an empty image path takes the else branch; any non-empty path is handed to
            // Picasso.
            if(!arrayList.get(position).getItemImgPath().equalsIgnoreCase("")){


                try {
                    // Picasso loads asynchronously; calling into again on the same ImageView
                    // replaces any earlier request for it.
                    Picasso.with(parent)
                            .load(arrayList.get(position).getItemImgPath())
                            .into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Cancelling and clearing stops a recycled row from showing the previous item's
                // image.
                Picasso.with(parent).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }


    /**
     * Sums getLineAmt into amt and getDisp_lineamt into dispamt over every bean. Dispatched
     * amounts are those written during getView, or whatever the bean held if its row was never
     * bound. Example: dispatched amounts 37.5 and 20 give dispamt 57.5. That sum is written as
     * "57.5" to the last bound holder's text, without the rupee sign or grouping.
     */
    public void calculate_total() {
        amt = 0; dispamt = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            amt = amt + arrayList.get(i).getLineAmt();
            dispamt = dispamt + arrayList.get(i).getDisp_lineamt();
        }
        double amount = amt;
        float tamount = dispamt;
        holder.nametxt.setText(String.valueOf(dispamt));
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView imgitm,iconhalf,iconplaced;
        TextView nametxt, qtytxt,ratetxt,lineamttxt,qtytxt_edt,lineamttxt_edt,dispatchnumber_shpmnt;
        RadioButton radiobtn;
        LinearLayout qtylineamt,qtylineamt_edt,layout_main;
        ColorStateList nameColors;
    }

    // Strips a trailing ".0" from a numeric string
    public String convert_to_Integer(String num) {

        try {
            // Only a trailing ".0" is removed: "12.0" becomes "12", while "5.05" contains ".0" but
            // does not end with it and stays unchanged. A null input throws inside the try, is
            // printed, and null is returned.
            if (num.contains(".0")) {
                if (num.endsWith(".0")) {
                    num = num.substring(0, num.length() - (".0").length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num;
    }
}
