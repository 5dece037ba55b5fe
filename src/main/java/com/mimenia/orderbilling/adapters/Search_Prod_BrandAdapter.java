/*
 * Backs a searchable ListView of catalogue items, showing each item's name, size and brand.
 * arrayList is the list passed in, arrayList1 a full copy used by filter(), and arrayListFiltered
 * the rows actually shown. filter() refills arrayListFiltered in place from arrayList1 on the
 * calling thread. getFilter() builds a new list from arrayList on a worker thread and swaps it in.
 * Both keep an item when its name or brand contains the query, ignoring case.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AddProductsToCart;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;
import java.util.Locale;

public class Search_Prod_BrandAdapter extends BaseAdapter implements Filterable {

    private ArrayList<AllCatSubcatItems> arrayList;
    private Context context;
    private ViewHolder holder;
    private ArrayList<AllCatSubcatItems> arrayListFiltered;
    private AddProductToCartInterface addProductToCartInterface;
    private DatabaseHelper databaseHelper;
    public static ArrayList<AddProductsToCart> addProductsToCartArrayList;
    private LayoutInflater mInflater;
    TextWatcher textWatcher;
    String product_id, product_name, product_img;
    private Activity activity;
    private String productId;
    ArrayList<AllCatSubcatItems> arrayList1;
    TextView txtprice;
    private ArrayList<Merchants_against_items> array_List;

    float price;
    private Context[] parent;
    int minteger = 0;

    public Search_Prod_BrandAdapter(Context context, ArrayList<AllCatSubcatItems> itemsList) {
        try
        {
            this.context = context;
            this.arrayList = itemsList;
            mInflater = LayoutInflater.from(context);
            // The filtered list starts as a separate copy of the list that was passed in, so
            // clearing it in filter() leaves the caller's list intact; arrayList1 is a separate copy
            // and stays complete.
            this.arrayListFiltered = new ArrayList<AllCatSubcatItems>(itemsList);
            arrayList1 = new ArrayList<AllCatSubcatItems>();

            arrayList1.addAll(itemsList);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With getItemViewType returning the position, each row is its own view type, so a recycled
     * convertView only comes back to the same position. An empty list still reports one type,
     * because ListView needs at least one.
     */
    @Override
    public int getViewTypeCount() {
        return arrayList.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Counts only the shown rows, so it shrinks as a search narrows arrayListFiltered.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {




        // Reading the item first checks the position against arrayListFiltered; if that throws,
        // convertView is returned unchanged.
        try{
            final AllCatSubcatItems itembean = (AllCatSubcatItems) getItem(position);

        }catch(Exception e){
            e.printStackTrace();
            return convertView;
        }

        // A new row view gets a ViewHolder stored as its tag; a recycled view reuses the holder
        // from its tag.
        if (convertView == null) {
            try {
                convertView = mInflater.inflate(R.layout.custom_search, null);
                holder = new ViewHolder();
                holder.bean=arrayList.get(position);
                array_List = new ArrayList<Merchants_against_items>();
                holder.laycard=convertView.findViewById(R.id.laycard);
                holder.ItemName=convertView.findViewById(R.id.txtitemname);

                holder.txtbrand=convertView.findViewById(R.id.txtbrand);
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else {
            try {
                holder = (ViewHolder) convertView.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Pack quantity is compared as text, so only the exact strings 0, 1, 0.0 and 1.0 count as
        // a single unit; a value such as 1.00 is shown as a combo.
        try {
            // items packed in more than one unit are shown as a combo
            if(!arrayListFiltered.get(position).getPackOfQty().equalsIgnoreCase("0")&&!arrayListFiltered.get(position).getPackOfQty().equalsIgnoreCase("1")&&!arrayListFiltered.get(position).getPackOfQty().equalsIgnoreCase("0.0")&&!arrayListFiltered.get(position).getPackOfQty().equalsIgnoreCase("1.0"))
            {
                if(arrayListFiltered.get(position).getBrand().equalsIgnoreCase("")||
                        arrayListFiltered.get(position).getBrand().equalsIgnoreCase(null)||
                        arrayListFiltered.get(position).getBrand().equalsIgnoreCase("null"))
                {
                    // The label is name, the combo1 string, content without a trailing ".0", UOM
                    // and pack count; content 500.0, UOM g and pack 6 give "name, <combo1> 500 g x
                    // 6".
                    holder.ItemName.setText(arrayListFiltered.get(position).getItemName()
                            + ", "+context.getResources().getString(R.string.combo1)+" "+arrayListFiltered.get(position).getContent().replaceAll("\\.0$","")
                            +" "+ arrayListFiltered.get(position).getUOMcode()
                            +" x "+arrayListFiltered.get(position).getPackOfQty());
                }
                else
                {
                    holder.ItemName.setText(arrayListFiltered.get(position).getItemName()
                            + ", "+context.getResources().getString(R.string.combo1)+" "+arrayListFiltered.get(position).getContent().replaceAll("\\.0$","")
                            +" "+ arrayListFiltered.get(position).getUOMcode()
                            +" x "+arrayListFiltered.get(position).getPackOfQty());
                }
            }
            else
            {
                if(arrayListFiltered.get(position).getBrand().equalsIgnoreCase("")||
                        arrayListFiltered.get(position).getBrand().equalsIgnoreCase(null)||
                        arrayListFiltered.get(position).getBrand().equalsIgnoreCase("null"))
                {
                    // Single items show name, content without a trailing ".0" and UOM; content 1.0
                    // and UOM L give "name, 1 L".
                    holder.ItemName.setText(arrayListFiltered.get(position).getItemName()
                            + ", "+arrayListFiltered.get(position).getContent().replaceAll("\\.0$","")
                            +" "+ arrayListFiltered.get(position).getUOMcode());
                }
                else
                {
                    holder.ItemName.setText(arrayListFiltered.get(position).getItemName()
                            + ", "+arrayListFiltered.get(position).getContent().replaceAll("\\.0$","")
                            +" "+ arrayListFiltered.get(position).getUOMcode());
                }

            }

            // The brand line is hidden only when the brand text is empty; equalsIgnoreCase(null)
            // is always false in Java.
            if(arrayListFiltered.get(position).getBrand().equalsIgnoreCase("")||
                    arrayListFiltered.get(position).getBrand().equalsIgnoreCase(null))
            {
                holder.txtbrand.setVisibility(View.GONE);
            }
            else
            {
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(arrayListFiltered.get(position).getBrand());
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Filters on the calling thread and returns the same list object the adapter shows, so the
     * caller sees later changes to it. An empty query restores every item of arrayList1. Otherwise
     * an item stays when its lowercased name or brand contains the query, e.g. "tea" keeps an item
     * named "Green Tea".
     */
    public ArrayList<AllCatSubcatItems> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();
        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {

            for (AllCatSubcatItems wp : arrayList1) {
                if(wp.getItemName().toLowerCase(Locale.getDefault()).contains(charText)||wp.getBrand().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arrayListFiltered.add(wp);
                }

            }
        }
        notifyDataSetChanged();
        return arrayListFiltered;
    }

    /**
     * Caches one row's views and is stored as that row view's tag.
     */
    private static class ViewHolder {
        int id;

        AllCatSubcatItems bean;
        LinearLayout laycard;
        TextView ItemName;
        TextView txtbrand;


    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase(Locale.getDefault());

                // The result is built in a new list; the adapter's list is replaced in publishResults.
                ArrayList<AllCatSubcatItems> filteredlist = new ArrayList<>();
                if (charString.length() == 0) {

                    // Unlike filter(), this reads arrayList, the caller's list, not the copy
                    // arrayList1.
                    filteredlist.addAll(arrayList);
                }
                else
                {
                    for (AllCatSubcatItems wp : arrayList) {
                        // The query is lowercased as in filter().
                        if(wp.getItemName().toLowerCase(Locale.getDefault()).contains(charString)||wp.getBrand().toLowerCase(Locale.getDefault()).contains(charString))
                        {
                            filteredlist.add(wp);
                        }

                    }
                }
                FilterResults filterResults = new FilterResults();
                // Only values is set here; count keeps its default of 0.
                filterResults.values =  filteredlist;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The result list replaces arrayListFiltered by reference, so later filter() calls
                // clear and refill this new list.
                if (filterResults.values != null)
                    arrayListFiltered = (ArrayList<AllCatSubcatItems>) filterResults.values;
                else
                    arrayListFiltered = null;


                // Since count is left at 0 in performFiltering, this takes the
                // notifyDataSetInvalidated branch even when rows were found.
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }



            }

        };
    }


}
