/*
 * Binds each order-history line item from a list of OrderHistoryBean objects to a recycled row
 * view, for an order-details screen. getView reuses one ViewHolder per inflated row and resets
 * shared colours and visibility on every bind, because recycled rows keep whatever the previous
 * status branch set. It then fills in quantities, rates, line amount and savings, and applies a
 * status-specific icon and background. It writes the computed saving back onto the bean and, when
 * the Context is an OrderDetailsActivity, calls its calculatetotal on each bind. It also loads the
 * row image with Picasso and wires a touch handler that asks the activity to expand the image.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

/**
 * List adapter whose rows each show one OrderHistoryBean; all rendering happens in getView and the
 * convert_to_Integer helper.
 */
public class OrderHistoryDetailsAdapter extends BaseAdapter {

    /**
     * Context used for inflating rows, reading string resources, loading images with Picasso and
     * calling back into OrderDetailsActivity.
     */
    private Context parent;
    /**
     * Backing list, held by reference: setYouSave in getView changes the caller's beans directly.
     */
    private ArrayList<OrderHistoryBean> arrayList;
    private float dispamt;
    /**
     * Holder for the row currently being bound, reassigned at the start of every getView call, so
     * it is valid only within that call.
     */
    private ViewHolder holder;
    /**
     * Dispatched line amount of the row being bound, set from the bean in getView and formatted by
     * the status 40 branch.
     */
    float disp_lineamt;

    /**
     * Keeps the context and list references; no copy of the list is made, so later changes to it
     * show up on the next bind.
     */
    public OrderHistoryDetailsAdapter(Context context,ArrayList<OrderHistoryBean> arrayList ) {
        this.parent = context;
        this.arrayList = arrayList;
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
        // The row id is the position itself, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            // A view is inflated and its holder built only when nothing is offered for recycling;
            // otherwise the holder stored in the tag is reused.
            if(convertView==null) {
                holder = new ViewHolder();
                LayoutInflater  inflate = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates with attachToRoot false so the ListView can attach the row itself.
                convertView = inflate.inflate(R.layout.orderhistorydetailsadapter, viewGroup, false);
                holder.imgzoomview = (ImageView) convertView.findViewById(R.id.imgzoomview);
                holder.laymrpselrate =(LinearLayout)convertView.findViewById(R.id.laymrpselrate);
                holder.layrangerate = (LinearLayout)convertView.findViewById(R.id.layrangerate);

                holder.layrangenote = (LinearLayout)convertView.findViewById(R.id.layrangenote);
                // Hidden once at inflation; bind code never touches layrangenote again, so it
                // stays hidden for the row's lifetime.
                holder.layrangenote.setVisibility(View.GONE);
                holder.imgitm = (ImageView)convertView.findViewById(R.id.imgitm);
                holder.nametxt = (TextView)convertView.findViewById(R.id.nametxt);
                holder.qtytxt = (TextView)convertView.findViewById(R.id.qtytxt);
                holder.lineamttxt = (TextView)convertView.findViewById(R.id.lineamttxt);
              holder.iconplaced = (ImageView)convertView.findViewById(R.id.iconplaced);
                holder.qtytxt_edt = (TextView)convertView.findViewById(R.id.qtytxt_edt);
                holder.lineamttxt_edt = (TextView)convertView.findViewById(R.id.lineamttxt_edt);
                holder.iconhalf = (ImageView)convertView.findViewById(R.id.iconplaced);

                holder.qtylineamt =  (LinearLayout)convertView.findViewById(R.id.qtylineamt);
                holder.qtylineamt_edt =  (LinearLayout)convertView.findViewById(R.id.qtylineamt_edt);
                // Starts hidden; each bind resets it to GONE and only the status 35 branch makes
                // it visible.
                holder.qtylineamt_edt.setVisibility(View.GONE);
                // Captures the layout's default text colours once, so later binds can restore them
                // after the status 15 branch paints the text white.
                holder.nametxtColors = holder.nametxt.getTextColors();
                holder.qtytxtColors = holder.qtytxt.getTextColors();
                holder.lineamttxtColors = holder.lineamttxt.getTextColors();

                holder.layout_main =  (LinearLayout)convertView.findViewById(R.id.layout_main);
                holder.layorgqty = (LinearLayout)convertView.findViewById(R.id.layorgqty);
                holder.txtcategory = (TextView)convertView.findViewById(R.id.txtcategory);
                holder.txtsubcat = (TextView)convertView.findViewById(R.id.txtsubcat);
                holder.txtseller = (TextView)convertView.findViewById(R.id.txtseller);
                holder.txtmrp = (TextView)convertView.findViewById(R.id.txtmrp);

                holder.txtselrate = (TextView)convertView.findViewById(R.id.txtselrate);
                holder.txt_yousave = (TextView)convertView.findViewById(R.id.txt_yousave);
                holder.txtminordqty = (TextView)convertView.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty = (TextView)convertView.findViewById(R.id.txtmaxordqty);
                holder.txtraterange = (TextView)convertView.findViewById(R.id.txtraterange);
                holder.txtrangenote =(TextView)convertView.findViewById(R.id.txtrangenote);
                holder.txtstocknote =(TextView)convertView.findViewById(R.id.txtstocknote);
                holder.txtdist =(TextView)convertView.findViewById(R.id.txtdist);
                holder.txtraterange =(TextView)convertView.findViewById(R.id.txtraterange);

                holder.orgqty =(TextView)convertView.findViewById(R.id.orgqty);
                holder.qty =(TextView)convertView.findViewById(R.id.qty);
                holder.txtqty_uom =(TextView)convertView.findViewById(R.id.txtqty_uom);
                holder.txtbrand =(TextView)convertView.findViewById(R.id.txtbrand);
                holder.laymrp_1 =(LinearLayout)convertView.findViewById(R.id.laymrp_1);
                holder.layusave_1 =(LinearLayout)convertView.findViewById(R.id.layusave_1);



                holder.layminmax =(LinearLayout)convertView.findViewById(R.id.layminmax);
                holder.laybuy1get1 =(LinearLayout)convertView.findViewById(R.id.laybuy1get1);
                holder.viewdash =convertView.findViewById(R.id.viewdash);
                // Hidden at inflation and never shown again in getView.
                holder.viewdash.setVisibility(View.GONE);
                // Storing the holder in the tag lets the else branch skip every findViewById
                // lookup on recycled rows.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }


            try {

                // An empty brand hides the brand label. Otherwise the brand is shown as text.
                if(arrayList.get(position).getBrand().equalsIgnoreCase("")){
                    holder.txtbrand.setVisibility(View.GONE);
                } else {
                    holder.txtbrand.setVisibility(View.VISIBLE);
                    holder.txtbrand.setText(arrayList.get(position).getBrand());
                }

                 // When getUOMDigit() parses to 0, a trailing ".0" or ".00" is dropped from each
                 // quantity, for example "5.0" and "5.00" both become "5". Any other value shows
                 // the strings unchanged. A non-numeric digit string throws and is caught by the
                 // outer handler, leaving the row partly bound.
                 if(Integer.parseInt(arrayList.get(position).getUOMDigit())==0){

                    if (arrayList.get(position).getMinordqty().endsWith(".0")) {

                        holder.txtminordqty.setText(arrayList.get(position).getMinordqty().replace(".0",""));
                    }
                    else if (arrayList.get(position).getMinordqty().endsWith(".00")) {

                        holder.txtminordqty.setText(arrayList.get(position).getMinordqty().replace(".00",""));
                    } else {
                        holder.txtminordqty.setText(arrayList.get(position).getMinordqty());
                    }
                    if (arrayList.get(position).getMaxordqty().endsWith(".0")) {

                        holder.txtmaxordqty.setText(arrayList.get(position).getMaxordqty().replace(".0",""));
                    }
                    else if (arrayList.get(position).getMaxordqty().endsWith(".00")) {

                        holder.txtmaxordqty.setText(arrayList.get(position).getMaxordqty().replace(".00",""));
                    } else {
                        holder.txtmaxordqty.setText(arrayList.get(position).getMaxordqty());
                    }
                    if (arrayList.get(position).getOrgQty().endsWith(".0")) {

                        holder.orgqty.setText(arrayList.get(position).getOrgQty().replace(".0",""));
                    }
                    else if (arrayList.get(position).getOrgQty().endsWith(".00")) {

                        holder.orgqty.setText(arrayList.get(position).getOrgQty().replace(".00",""));
                    } else {
                        holder.orgqty.setText(arrayList.get(position).getOrgQty());
                    }
                    // getQty() is a float, so String.valueOf gives "2.0" for two units and the
                    // ".0" branch shows "2".
                    if (String.valueOf(arrayList.get(position).getQty()).endsWith(".0")) {

                        holder.qty.setText((String.valueOf(arrayList.get(position).getQty())).replace(".0",""));
                    }
                    else if (String.valueOf(arrayList.get(position).getQty()).endsWith(".00")) {

                        holder.qty.setText((String.valueOf(arrayList.get(position).getQty())).replace(".00",""));
                    } else {
                        holder.qty.setText(String.valueOf(arrayList.get(position).getQty()));
                    }
                 } else {
                     holder.txtminordqty.setText(arrayList.get(position).getMinordqty());
                     holder.txtmaxordqty.setText(arrayList.get(position).getMaxordqty());
                     holder.orgqty.setText(arrayList.get(position).getOrgQty());
                     holder.qty.setText((String.valueOf(arrayList.get(position).getQty())));
                 }
                // The original-quantity row is shown only when the stored original quantity string
                // differs from the float quantity's string form. For example "2.0" against 2.0f
                // matches and hides it.
                if(arrayList.get(position).getOrgQty().equalsIgnoreCase(String.valueOf(arrayList.get(position).getQty()))){
                    holder.layorgqty.setVisibility(View.GONE);
                } else {
                    holder.layorgqty.setVisibility(View.VISIBLE);
                }


                final String isRange = arrayList.get(position).getRange();
                final String distance = arrayList.get(position).getDistance();
                holder.txtdist.setText(distance);


                // Range-priced items show the rate-range layout and the range note instead of the
                // MRP and selling-rate layout.
                if(isRange.equalsIgnoreCase("true")){
                    holder.laymrpselrate.setVisibility(View.GONE);
                    holder.layrangerate.setVisibility(View.VISIBLE);
                    holder.txtrangenote.setVisibility(View.VISIBLE);
                    holder.txtrangenote.setText(""+parent.getResources().getText(R.string.rangenote));
                } else {
                    holder.laymrpselrate.setVisibility(View.VISIBLE);
                    holder.layrangerate.setVisibility(View.GONE);
                    holder.txtrangenote.setVisibility(View.GONE);
                }

                String ItemDesc = arrayList.get(position).getItemDesc();
                String CatNm = arrayList.get(position).getCategoryname();
                String SubCatNm = arrayList.get(position).getSubcatname();
                float sellingRate = arrayList.get(position).getRate();

                float maxRate = arrayList.get(position).getMrp();

                // MRP is formatted with two decimals in the default locale, for example 50f
                // becomes "50.00".
                holder.txtmrp.setText(String.format("%.2f",arrayList.get(position).getMrp()));
                // Builds text such as "By <merchant> <distance label> 3.2 km" from the merchant
                // name, the distance resource string and the raw distance.
                holder.txtseller.setText("By " + arrayList.get(position).getMerchantname()+" "+parent.getResources().getString(R.string.distance)+" "+ arrayList.get(position).getDistance() + " km");
                float qtynumber = arrayList.get(position).getQty();
                String qtstring = String.valueOf(arrayList.get(position).getQty());
                // Quantity, dispatched quantity and received quantity go through
                // convert_to_Integer, so 3.0 shows as "3" and 2.5 stays "2.5".
                String qtstring_f = convert_to_Integer(qtstring);
                String qtstring_disp = String.valueOf(arrayList.get(position).getDispQty());
                String dispqtstring = convert_to_Integer(qtstring_disp);
                String qtstring_recv = convert_to_Integer(String.valueOf(arrayList.get(position).getRecvQty()));

                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();

                // Takes the line's dispatched amount from the bean into the adapter-level
                // disp_lineamt, which the status 40 branch below formats.
                disp_lineamt = arrayList.get(position).getDisp_lineamt();

                // A pack size other than 0 or 1 (in either the "0" or "0.0" form) appends the
                // combo label and " x <pack>", for example "Oil, <combo> 500 ml x 2". Both brand
                // branches build the same text.
                if(!arrayList.get(position).getPackOfQty().equalsIgnoreCase("0") && !arrayList.get(position).getPackOfQty().equalsIgnoreCase("1") && !arrayList.get(position).getPackOfQty().equalsIgnoreCase("0.0")&& !arrayList.get(position).getPackOfQty().equalsIgnoreCase("1.0")){

                    if (arrayList.get(position).getBrand().equalsIgnoreCase("") || arrayList.get(position).getBrand().equalsIgnoreCase(null) || arrayList.get(position).getBrand().equalsIgnoreCase("null")) {
                        holder.nametxt.setText(ItemDesc + ", " + parent.getResources().getString(R.string.combo1)+ " "+ (convert_to_Integer(arrayList.get(position).getContent())+" "+arrayList.get(position).getUOMCode())+" x "+arrayList.get(position).getPackOfQty());
                    } else {
                        holder.nametxt.setText(ItemDesc + ", " + parent.getResources().getString(R.string.combo1)+ " "+ (convert_to_Integer(arrayList.get(position).getContent())+" "+arrayList.get(position).getUOMCode())+" x "+arrayList.get(position).getPackOfQty());
                    }
                } else {
                    if (arrayList.get(position).getBrand().equalsIgnoreCase("") || arrayList.get(position).getBrand().equalsIgnoreCase(null)  || arrayList.get(position).getBrand().equalsIgnoreCase("null")) {
                        holder.nametxt.setText(ItemDesc + ", " + convert_to_Integer(arrayList.get(position).getContent()) + " "+arrayList.get(position).getUOMCode());
                    } else {
                        holder.nametxt.setText(ItemDesc + ", " + convert_to_Integer(arrayList.get(position).getContent()) +" "+arrayList.get(position).getUOMCode());
                    }
                }

                // Shows the buy-one-get-one badge when the description contains "Buy"
                // (case-sensitive) together with "Free" or "free".
                boolean checkbuy1get1 = ItemDesc.contains("Buy");
                if (checkbuy1get1 == true && (ItemDesc.contains("Free") || ItemDesc.contains("free"))) {
                    holder.laybuy1get1.setVisibility(View.VISIBLE);
                } else {
                    holder.laybuy1get1.setVisibility(View.GONE);
                }

                try {
                    holder.txtcategory.setText(CatNm);
                    holder.txtsubcat.setText(SubCatNm);

                    // Shows the quantity and unit rate, for example "3  x  12.5 ₹".
                    holder.qtytxt.setText(qtstring_f +"  x  " + sellingRate+" \u20B9");
                    float lineamt = arrayList.get(position).getLineAmt();

                    // The bean's line amount is used only when getRange() is neither "true" nor
                    // "false". Range items use quantity times MRP, and others use quantity times
                    // selling rate. For example, 3 × 12.5 gives 37.5, which is displayed as
                    // "37.50".
                    if(arrayList.get(position).getRange().equalsIgnoreCase("true")){
                        lineamt = qtynumber*maxRate;
                    } else if(arrayList.get(position).getRange().equalsIgnoreCase("false")){
                        lineamt = qtynumber*sellingRate;
                    }

                    // Going through the float's decimal string keeps 0.1f as 0.1 rather than the
                    // widened 0.10000000149, so the formatted value matches what the float prints.
                    double amt = Double.parseDouble(String.valueOf(lineamt));

                    // Java DecimalFormat applies only the last grouping size, so
                    // Utilities.groupIndian inserts the Indian grouping: 1234567.5 formats as
                    // "12,34,567.50".
                    DecimalFormat decimalFormat= new DecimalFormat("0.00");
                    String lineamtstrng_value=Utilities.groupIndian(decimalFormat, amt);

                    // Zero formats as "0.00". This check shows it as "0" instead.
                    if(lineamtstrng_value.equalsIgnoreCase("0.00") || lineamtstrng_value.equalsIgnoreCase(".0")){
                        lineamtstrng_value ="0";
                    }

                    holder.lineamttxt.setText(lineamtstrng_value);

                    // The selling rate arrives as a String and is parsed here. A malformed value
                    // throws and lands in the e2 handler.
                    float selrate = Float.parseFloat(arrayList.get(position).getSellingrate());


                    float maxrate = arrayList.get(position).getMrp();
                    float save=0;
                    // For range items, only the rate range is shown, for example "45.00 - 50.00",
                    // and the saving stays 0. Otherwise the saving is (MRP − rate) × quantity, for
                    // example (50 − 45) × 2 = 10.00.
                    if(isRange.equalsIgnoreCase("true")){
                        holder.txtraterange.setText(String.format("%.2f",selrate)+" - "+ String.format("%.2f",maxrate));
                    } else {
                        holder.txtselrate.setText(String.format("%.2f",selrate));
                        // The quantity is re-read from the qty TextView set above, so it depends
                        // on that text being plain numeric after the trailing-zero stripping.
                        float qnty = Float.parseFloat(holder.qty.getText().toString());
                        save = (maxrate*qnty)-(selrate*qnty);
                    }

                    // The saving is stored back on the bean, so it persists on the model beyond
                    // this row view and is set before calculatetotal is invoked below.
                    arrayList.get(position).setYouSave(String.valueOf(save));
                    holder.txt_yousave.setText(String.format("%.2f",save));

                    // Resets visibility and restores the default text colours before the status
                    // branches run. Without this, a recycled row would keep a previous row's
                    // hidden layout or white text.
                    holder.layout_main.setVisibility(View.VISIBLE);
                    holder.qtylineamt.setVisibility(View.VISIBLE);
                    holder.qtylineamt_edt.setVisibility(View.GONE);
                    holder.nametxt.setTextColor(holder.nametxtColors);
                    holder.qtytxt.setTextColor(holder.qtytxtColors);
                    holder.lineamttxt.setTextColor(holder.lineamttxtColors);



                    // Statuses are matched by substring in the order 20, 35, 40, 15, 14, 90, 13,
                    // so the first code contained in the status string decides the styling. A
                    // status matching none keeps the reset defaults and whatever icon the recycled
                    // view last had.
                    if(status.contains("20")) {
                        holder.iconplaced.setImageResource(R.drawable.approved_new);
                        holder.layout_main.setBackgroundColor(Color.parseColor("#E9F2F8"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));


                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    } else if(status.contains("35")) {
                        // Status 35 swaps the normal quantity/amount line for the alternate one
                        // that shows the dispatched quantity and dispatched amount.
                        holder.qtylineamt.setVisibility(View.GONE);
                        holder.qtylineamt_edt.setVisibility(View.VISIBLE);

                        // With no dispatched quantity ("" or "0"), the whole row content is
                        // hidden. The reset above makes it visible again on the next bind.
                        if(dispqtstring.equalsIgnoreCase("")||dispqtstring.equalsIgnoreCase("0")){
                            holder.layout_main.setVisibility(View.GONE);
                            holder.layout_main.setVisibility(View.GONE);

                        }else{
                            holder.qtytxt_edt.setText(Html.fromHtml("  <b><font color='#75560f'> " + dispqtstring + "</font></b>"+"   x   "+sellingRate+" \u20B9"));

                        }

                        // Reads the dispatched amount straight from the bean, which is the same
                        // value copied into the disp_lineamt field above.
                        double disp_decimal = Double.parseDouble(String.valueOf(arrayList.get(position).getDisp_lineamt()));

                        DecimalFormat decimalFormat1= new DecimalFormat("0.00");
                        String disp_str=Utilities.groupIndian(decimalFormat1, disp_decimal);

                        holder.lineamttxt_edt.setText(disp_str);

                        holder.layout_main.setBackgroundColor(Color.parseColor("#e6e4da"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));


                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    } else if(status.contains("40")) {
                        // Status 40 keeps the normal line but overwrites the quantity with the
                        // bold dispatched quantity and the amount with the dispatched amount.
                        holder.iconplaced.setImageResource(R.drawable.dispatch_new);
                        holder.qtylineamt_edt.setVisibility(View.GONE);
                        holder.qtytxt.setText(Html.fromHtml("  <b><font color='#75560f'> " + dispqtstring + "</font></b>"+"   x   "+sellingRate+" \u20B9"));
                        double disp_decimal = Double.parseDouble(String.valueOf(disp_lineamt));
                        DecimalFormat decimalFormat1= new DecimalFormat("0.00");
                        String disp_str=Utilities.groupIndian(decimalFormat1, disp_decimal);

                        holder.lineamttxt.setText(disp_str);
                        holder.layout_main.setBackgroundColor(Color.parseColor("#e6e4da"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));


                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    } else if(status.contains("15")) {
                        holder.qtylineamt_edt.setVisibility(View.GONE);

                        // Status 15 turns the name, quantity and amount text white on a light red
                        // background. The colour reset above undoes this when the view is
                        // recycled.
                        holder.iconplaced.setImageResource(R.drawable.ord_rej1);
                        holder.nametxt.setTextColor(Color.parseColor("#ffffff"));
                        holder.qtytxt.setTextColor(Color.parseColor("#ffffff"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#ffffff"));
                        holder.layout_main.setBackgroundColor(Color.parseColor("#ffb3a0"));
                    } else if(status.contains("14")) {
                        holder.iconplaced.setImageResource(R.drawable.ord_cancelled);
                        holder.layout_main.setBackgroundColor(Color.parseColor("#dcdcdc"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));

                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    } else if(status.contains("90")) {
                        holder.iconplaced.setImageResource(R.drawable.ord_cancelled);
                        holder.layout_main.setBackgroundColor(Color.parseColor("#dcdcdc"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));

                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    } else if(status.contains("13")) {
                        holder.iconplaced.setImageResource(R.drawable.rcv6);
                        holder.layout_main.setBackgroundColor(Color.parseColor("#d2e6ba"));
                        holder.lineamttxt.setTextColor(Color.parseColor("#fe920b"));

                        holder.lineamttxt_edt.setTextColor(Color.parseColor("#fe920b"));
                    }


                    // Runs on every row bind, so calculatetotal is invoked once per displayed or
                    // scrolled-in row, not once per list.
                    if(parent instanceof OrderDetailsActivity){
                        ((OrderDetailsActivity) parent).calculatetotal();
                    }

                    // Exact float comparison: when MRP equals the parsed selling rate, the MRP
                    // block is removed and the saving block is made INVISIBLE, which keeps its
                    // space so the layout does not shift.
                    if(arrayList.get(position).getMrp()==Float.parseFloat(arrayList.get(position).getSellingrate())){
                        holder.laymrp_1.setVisibility(View.GONE);
                        holder.layusave_1 .setVisibility(View.INVISIBLE);
                        holder.txtselrate.setVisibility(View.VISIBLE);
                    } else {
                        holder.laymrp_1.setVisibility(View.VISIBLE);
                        holder.layusave_1 .setVisibility(View.VISIBLE);
                        holder.txtselrate.setVisibility(View.VISIBLE);
                    }

                    // Both branches set GONE, so the min/max quantity block is hidden whatever the
                    // order limits are.
                    if((arrayList.get(position).getMinordqty().equalsIgnoreCase("0") || arrayList.get(position).getMinordqty().equalsIgnoreCase("0.0"))&&(arrayList.get(position).getMaxordqty().equalsIgnoreCase("0") || arrayList.get(position).getMaxordqty().equalsIgnoreCase("0.0"))) {
                        holder.layminmax.setVisibility(View.GONE);
                    } else {
                        holder.layminmax.setVisibility(View.GONE);
                    }

                }catch (Exception e2){
                    e2.printStackTrace();
                    // Returning here skips image loading and the touch handler, so a row that
                    // fails to bind keeps the image and listener from its previous use.
                    return convertView;
                }

                // Image source priority is item, then category, then subcategory. If all three
                // paths are empty, the ImageView is cleared.
                if(!arrayList.get(position).getItemImgPath().equalsIgnoreCase("")){
                    try {
                        Picasso.with(parent)
                                .load(arrayList.get(position).getItemImgPath())
                                .into(holder.imgitm);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else if(!arrayList.get(position).getCatImgPath().equalsIgnoreCase("")){
                    try {
                        Picasso.with(parent)
                                .load(arrayList.get(position).getCatImgPath())
                                .into(holder.imgitm);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else if(!arrayList.get(position).getSubCatImgPath().equalsIgnoreCase("")){
                    try {
                        Picasso.with(parent)
                                .load(arrayList.get(position).getSubCatImgPath())
                                .into(holder.imgitm);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    // With no image path, any pending Picasso load for this recycled ImageView is
                    // cancelled before clearing it, so an earlier row's image cannot arrive later.
                    Picasso.with(parent).cancelRequest(holder.imgitm);
                    holder.imgitm.setImageDrawable(null);
                }


                // The listener is set again on every bind, replacing the previous one, so the
                // captured position always belongs to the row currently shown.
                holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Passes the item image path, description, brand, trimmed content, UOM
                        // code and pack size to the activity's expandImage. Only the item path is
                        // passed, even when the row displayed a category or subcategory image.
                        if (parent instanceof  OrderDetailsActivity) {
                             ((OrderDetailsActivity)parent).expandImage(arrayList.get(position).getItemImgPath(),arrayList.get(position).getItemDesc(),arrayList.get(position).getBrand(),convert_to_Integer(arrayList.get(position).getContent()),arrayList.get(position).getUOMCode(),arrayList.get(position).getPackOfQty());
                        }
                        // Returning false leaves the event unconsumed. onTouch runs for each
                        // MotionEvent of a gesture, so expandImage can be called more than once
                        // per touch.
                        return false;
                    }
                });
            }  catch (Exception e1){
                // Any exception after the holder is ready is only logged, and the partly bound row
                // is still returned below.
                e1.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Caches every looked-up child view of a row, plus the layout's default text colours, so
     * rebinding needs no findViewById calls.
     */
    private static class ViewHolder {
        TextView nametxt;
       ImageView imgitm;
        ImageView imgzoomview;
        ImageView iconplaced,iconhalf;
        TextView qtytxt,qtytxt_edt;
        TextView lineamttxt;
        TextView txtcategory,txtsubcat;
        TextView txtseller,txt_yousave;
        TextView txtmrp;
        TextView txtselrate,txtstocknote,txtdist;
        RadioButton radiobtn;
        LinearLayout layorgqty;
        LinearLayout laycard,laymrpselrate,layrangerate,layrangenote,layminmax,laybuy1get1;
        LinearLayout layout_main;
        LinearLayout qtylineamt,qtylineamt_edt;
        TextView txtminordqty,txtmaxordqty;
        TextView txtraterange,txtrangenote;
        TextView orgqty,qty,txtqty_uom,txtbrand;
        TextView lineamttxt_edt;
        LinearLayout laymrp_1 ,layusave_1;
        View viewdash;
        ColorStateList nametxtColors,qtytxtColors,lineamttxtColors;
    }

    /**
     * Drops a trailing ".0" only: "3.0" becomes "3", while "2.50" and "3.05" are unchanged. A null
     * value throws inside the try, is logged, and null is returned.
     */
    public String convert_to_Integer(String value){
        String finalValue =value;
        try{
            // The contains check is redundant with endsWith but harmless: only strings ending in
            // ".0" are shortened, by exactly two characters.
            if(value.contains(".0")){
                if(value.endsWith(".0")) {
                    finalValue = value.substring(0,value.length()-".0".length());
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return finalValue;
    }
}
