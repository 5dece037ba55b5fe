/*
 * Backs a search list of items that shows each entry's brand and item name, with its own Filter
 * for typed text. On the first filter pass the full list is copied, and later passes match entries
 * whose brand or item name starts with the typed text, ignoring case. Published results replace
 * the displayed list and, when not empty, are also handed to MainActivity.updateList, so the
 * context must be that activity.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.customer.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter extends ArrayAdapter {

    private Context mContext;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();
    /**
     * Null until the first filter pass copies dataList into it. All later filtering reads this
     * copy, so the full set stays available after the shown list has been narrowed.
     */
    private List<AllCatSubcatItems> dataListAllItems;
    /**
     * The list currently shown, replaced by publishResults. getCount and getView read this field
     * and not the superclass's storage.
     */
    private List<AllCatSubcatItems> dataList;

    public CustomListAdapter(Context context, int layout, List<AllCatSubcatItems> dataList) {
        super(context, layout,dataList);
        this.dataList = dataList;
        this.mContext = context;
        this.itemLayout = layout;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the bean's string form from toString, not its name or brand.
        return String.valueOf(dataList.get(position));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {


        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_search, parent, false);
            }

            LinearLayout laycard = (LinearLayout) convertView.findViewById(R.id.laycard);
            TextView itemname = (TextView) convertView.findViewById(R.id.txtitemname);
            TextView brand = (TextView) convertView.findViewById(R.id.txtbrand);


            brand.setText(dataList.get(position).getBrand());
            itemname.setText(dataList.get(position).getItemName());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // performFiltering runs on the Filter's worker thread. The lock guards the one-time
            // copy, which is taken before any result has replaced dataList.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<AllCatSubcatItems>(dataList);
                }
            }

            // Empty or null input returns the whole copy, which restores the full list.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Lowercased with the default locale and compared as a prefix: "br" matches an
                // item named "Bread" but not "Whole Bread".
                final String prefixString = constraint.toString().toLowerCase();

                final ArrayList<AllCatSubcatItems> matchValues = new ArrayList<AllCatSubcatItems>();

                for(AllCatSubcatItems AllCatSubcatItems : dataListAllItems){
                    if(AllCatSubcatItems.getBrand().toLowerCase().startsWith(prefixString) || AllCatSubcatItems.getItemName().toLowerCase().startsWith(prefixString)){
                        matchValues.add(AllCatSubcatItems);
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread. The result list itself becomes dataList, so
            // with empty input dataList and the full copy are the same object.
            if (results.values != null) {
                dataList = (ArrayList<AllCatSubcatItems>) results.values;
            } else {
                dataList = new ArrayList<AllCatSubcatItems>();
            }
            // With no matches the list is emptied and invalidated, and MainActivity is not told.
            // With matches the adapter refreshes first, then the activity gets the same list.
            if (results.count > 0) {
                notifyDataSetChanged();
                ((MainActivity)mContext).updateList(dataList);
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
