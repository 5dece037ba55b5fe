package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.customer.ItemListActivity;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Item list of one merchant (customer.ItemListActivity and the copy-order tab's
 * NonOrdered_Fragment): name with content and pack, brand, price, a quantity box and the line
 * total. Entered quantities within the item's min and max order quantity, and their totals, are
 * kept on the row's AllCatSubcatItems, and getAllCatSubcatItemsList() hands back the rows with a
 * quantity. Built on the same row as
 * ItemListAdapter_customer_multimerchant, without the multi-seller and multi-unit parts.
 */
public class ItemListAdapter_customer extends BaseAdapter {

    private Context context;
    /**
     * arrayList and arrayListFiltered are the same list object, as in the multi-merchant adapter;
     * arrayList1 is the copy every filter pass rebuilds from.
     */
    private ArrayList<AllCatSubcatItems> arrayList;
    private ArrayList<AllCatSubcatItems> arrayListFiltered;
    ArrayList<AllCatSubcatItems> arrayList1;
    private LayoutInflater mInflater;
    private ViewHolder holder = null;

    public ItemListAdapter_customer(Context context, ArrayList<AllCatSubcatItems> itemsArrayList) {
        this.context = context;
        this.arrayList = itemsArrayList;
        mInflater = LayoutInflater.from(context);
        arrayListFiltered = itemsArrayList;
        arrayList1 = new ArrayList<AllCatSubcatItems>();
        arrayList1.addAll(itemsArrayList);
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

    public View getView(final int pos, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.custom_product_row_multimerchant, null);

                final ViewHolder rowHolder = new ViewHolder();
                rowHolder.card_view = (CardView) convertView.findViewById(R.id.card_view);
                rowHolder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                rowHolder.ItemName = (TextView) convertView.findViewById(R.id.txtitemname);
                rowHolder.ItemPrice = (TextView) convertView.findViewById(R.id.txtitemprice);
                rowHolder.Edit_productQty = (EditText) convertView.findViewById(R.id.edit_itemqty);
                rowHolder.TotalAmount = (TextView) convertView.findViewById(R.id.txt_subtotal);
                rowHolder.txtbrand = (TextView) convertView.findViewById(R.id.txtbrand);
                rowHolder.laybuy1get1 = (LinearLayout) convertView.findViewById(R.id.laybuy1get1);
                // One merchant's list: no seller choice and no unit panel.
                rowHolder.btn_multiseller = (Button) convertView.findViewById(R.id.btn_multiseller);
                rowHolder.btn_multiseller.setVisibility(View.GONE);
                rowHolder.expand_arr = (ImageView) convertView.findViewById(R.id.expand_arr);
                rowHolder.expand_arr.setVisibility(View.GONE);
                rowHolder.txtclickexpnd = (TextView) convertView.findViewById(R.id.txtclickexpnd);
                rowHolder.txtclickexpnd.setVisibility(View.GONE);

                // One watcher per row view; the row's current position is read from the box's tag,
                // which every bind below sets before the quantity text.
                rowHolder.Edit_productQty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            AllCatSubcatItems item = arrayListFiltered.get((Integer) rowHolder.Edit_productQty.getTag());
                            // An empty box counts as quantity 0.
                            if (s.toString().trim().length() == 0) {
                                item.setEdtQty(0);
                                item.setTotalAmount(0);
                                rowHolder.TotalAmount.setText("0 ₹");
                            } else {
                                float qty = Float.parseFloat(s.toString());
                                float max = Float.parseFloat(item.getMaxOrdQty());
                                float min = Float.parseFloat(item.getMinOrdQty());
                                // Outside the item's min..max (a max of 0 means no limit) the
                                // quantity is not taken, as in the cart and seller lists.
                                if ((qty > max || qty < min) && max != 0) {
                                    item.setEdtQty(0);
                                    item.setTotalAmount(0);
                                    rowHolder.TotalAmount.setText("0 ₹");
                                    rowHolder.Edit_productQty.setError(context.getResources().getString(R.string.maxordlimit));
                                } else {
                                    item.setEdtQty(qty);
                                    item.setTotalAmount(item.getPrice() * qty);
                                    DecimalFormat formatter = new DecimalFormat("0.00");
                                    rowHolder.TotalAmount.setText(Utilities.groupIndian(formatter, Double.parseDouble(String.valueOf(item.getTotalAmount()))) + " ₹");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(rowHolder);
                holder = rowHolder;
            }

            final AllCatSubcatItems item = arrayListFiltered.get(pos);

            // Pack quantities other than 0 and 1 are shown as a combo, e.g. "Name, <combo1> 500 g x 6".
            if (!item.getPackOfQty().equalsIgnoreCase("0") && !item.getPackOfQty().equalsIgnoreCase("1") && !item.getPackOfQty().equalsIgnoreCase("0.0") && !item.getPackOfQty().equalsIgnoreCase("1.0")) {
                holder.ItemName.setText(item.getItemName() + ", " + context.getResources().getString(R.string.combo1) + " " + item.getContent().replaceAll("\\.0$", "") + " " + item.getUOMcode() + " x " + item.getPackOfQty());
            } else {
                holder.ItemName.setText(item.getItemName() + ", " + item.getContent().replaceAll("\\.0$", "") + " " + item.getUOMcode());
            }

            if (item.getItemName().contains("Buy") && (item.getItemName().contains("Free") || item.getItemName().contains("free"))) {
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            } else {
                holder.laybuy1get1.setVisibility(View.GONE);
            }

            if (!item.getBrand().equalsIgnoreCase("")) {
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(item.getBrand());
            } else {
                holder.txtbrand.setVisibility(View.GONE);
            }

            DecimalFormat formatter = new DecimalFormat("0.00");
            holder.ItemPrice.setText(Utilities.groupIndian(formatter, Double.parseDouble(String.valueOf(item.getPrice()))) + " ₹");

            holder.Edit_productQty.setTag(pos);
            // A stored quantity of 0 shows as an empty box; setting the text runs the watcher,
            // which redraws the line total.
            if (item.getEdtQty() == 0) {
                holder.Edit_productQty.setText("");
            } else if (String.valueOf(item.getEdtQty()).endsWith(".0")) {
                holder.Edit_productQty.setText(String.valueOf(item.getEdtQty()).replace(".0", ""));
            } else {
                holder.Edit_productQty.setText(String.valueOf(item.getEdtQty()));
            }

            // Whole-number units take digits only; PerDigit above 0 allows decimals. A new row's
            // first input type runs the watcher again, with this row's tag and quantity.
            if (Integer.parseInt(item.getPerDigit()) == 0) {
                holder.Edit_productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.Edit_productQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // Image fallback order is item, subcategory, category, then business segment.
            if (!item.getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(item.getItemImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!item.getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(item.getSubCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!item.getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(item.getCatImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!item.getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(item.getBusiSegImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Picasso.with(context).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }

            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the item list screen has the zoom overlay; other hosts do nothing.
                    if (context instanceof ItemListActivity) {
                        ((ItemListActivity) context).expandImage(item.getItemImgPath(), item.getItemName(), item.getBrand(), item.getContent().replaceAll("\\.0$", ""), item.getUOMcode(), item.getPackOfQty());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView ItemName, ItemPrice, TotalAmount, txtbrand, txtclickexpnd;
        ImageView imgitm, expand_arr;
        CardView card_view;
        EditText Edit_productQty;
        LinearLayout laybuy1get1;
        Button btn_multiseller;
    }

    /**
     * The rows with a quantity other than 0, read from the full copy whatever the current filter shows.
     */
    public ArrayList<AllCatSubcatItems> getAllCatSubcatItemsList() {
        ArrayList<AllCatSubcatItems> allcategorylist = new ArrayList<>();
        for (int i = 0; i < arrayList1.size(); i++) {
            if (arrayList1.get(i).getEdtQty() != 0) {
                allcategorylist.add(arrayList1.get(i));
            }
        }
        return allcategorylist;
    }

    /**
     * Rebuilds the shown list from the copy, keeping items whose name or brand contains the text,
     * ignoring case. Empty text restores every item.
     */
    public ArrayList<AllCatSubcatItems> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();
        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems bean : arrayList1) {
                if (bean.getItemName().toLowerCase(Locale.getDefault()).contains(charText) || bean.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayListFiltered.add(bean);
                }
            }
        }
        notifyDataSetChanged();
        return arrayListFiltered;
    }

    /**
     * Same as filter, but matches on brand only (the brand strip).
     */
    public ArrayList<AllCatSubcatItems> filterBrand(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();
        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems bean : arrayList1) {
                if (bean.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayListFiltered.add(bean);
                }
            }
        }
        notifyDataSetChanged();
        return arrayListFiltered;
    }
}
