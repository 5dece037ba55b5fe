/*
 * Shows brand rows, each with a brand name, a logo and a checkbox. The checkbox is shown unless
 * callFrom is "SearchBrandList". A row's checkbox state comes from the item's Not_Sold value.
 * Tapping the checkbox sends the opposite value, with the brand and its exclusion id, to
 * MerchBrandActivity.postBrandListData. In search mode, tapping the logo passes the brand to
 * SearchUniversalActivity.checkBrandItemInDatabase. filter rebuilds the shown list from a copy of
 * every item that the constructor takes before any filtering.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.MerchBrandActivity;
import com.mimenia.orderbilling.MultiMerchant.SearchUniversalActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;
import java.util.Locale;

public class MerchBrandAdapter extends BaseAdapter {
    /**
     * Holds the holder of whichever row was bound last, since every getView call overwrites it;
     * the click listeners therefore look items up by the captured position rather than through
     * this field.
     */
    private ViewHolder holder = null;
    /**
     * The caller's own list object is what the adapter shows, so filter clears and refills the
     * caller's list in place.
     */
    private ArrayList<AllCatSubcatItems> arrayList;
    /**
     * Holds every item, copied in the constructor; filter matches against this copy so that items
     * dropped by an earlier search can come back.
     */
    private ArrayList<AllCatSubcatItems> arrayList1;
    /**
     * Ends up referring to the same list object as arrayList, so it always holds the current
     * filtered contents.
     */
    private ArrayList<AllCatSubcatItems> arrayList2;


    int minteger = 0;
    /**
     * "SearchBrandList" hides the checkbox and turns on logo taps; any other value shows the
     * checkbox.
     */
    String callFrom="";
    private String productId;
    private Context parent;
    private AddProductToCartInterface addProductToCartInterface;
    private LayoutInflater mInflater;
    public MerchBrandAdapter(Context context, ArrayList<AllCatSubcatItems> arrayList, String callFrom) {
        this.parent = context;
        this.arrayList = arrayList;
        arrayList2 = new ArrayList<AllCatSubcatItems>();
        this.arrayList2 = arrayList;
        this.arrayList1 = new ArrayList<AllCatSubcatItems>();
        // The copy is taken before any filtering, so it keeps the full set of items even after
        // filter empties arrayList.
        this.arrayList1.addAll(this.arrayList);
        mInflater = LayoutInflater.from(this.parent);
        this.callFrom=callFrom;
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
    public View getView(final int position, View convertView, ViewGroup group) {
        try {
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.merch_brand_row, null);
                holder = new ViewHolder();

                holder.card_view=(CardView) convertView.findViewById(R.id.card_view);
                holder.categotyName = (TextView) convertView.findViewById(R.id.textview_category_name);
                holder.subcatcount = (TextView) convertView.findViewById(R.id.txt_subcat_count);
                holder.subcatcount.setVisibility(View.GONE);
                holder.imageview_cat_logo = (ImageView) convertView.findViewById(R.id.imageview_cat_logo);
                holder.rel_lay_grid = (RelativeLayout) convertView.findViewById(R.id.rel_lay_grid);
                holder.check_catgry = (CheckBox) convertView.findViewById(R.id.check_catgry);
                // Visibility is set only when a row is inflated, which holds because callFrom is
                // fixed for the adapter's lifetime.
                if(callFrom.equalsIgnoreCase("SearchBrandList")){
                    holder.check_catgry.setVisibility(View.GONE);
                }else{
                    holder.check_catgry.setVisibility(View.VISIBLE);
                }

                convertView.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.categotyName.setText(arrayList.get(position).getBrand());

        try {
            // An empty or "Y" value leaves the box unchecked and any other value checks it; for
            // example "N" shows a checked box.
            if (arrayList.get(position).getNot_Sold().equalsIgnoreCase("") || arrayList.get(position).getNot_Sold().equalsIgnoreCase(null)) {
                holder.check_catgry.setChecked(false);
            }
            else{

                if(arrayList.get(position).getNot_Sold().equalsIgnoreCase("Y")){
                    holder.check_catgry.setChecked(false);
                }
                else{
                    holder.check_catgry.setChecked(true);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.imageview_cat_logo.setTag(arrayList.get(position));
        holder.imageview_cat_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logo tap does something only in search mode, and only when the context is a
                // SearchUniversalActivity.
                if(callFrom.equalsIgnoreCase("SearchBrandList")){


                    if(parent instanceof SearchUniversalActivity) {

                        ((SearchUniversalActivity) parent).checkBrandItemInDatabase(arrayList.get(position).getBrand());

                    }
                }

            }

        });


        holder.check_catgry.setTag(arrayList.get(position));

        holder.check_catgry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag sent is the opposite of the current state: "N" or empty sends "Y", any
                // other value sends "N". For example, a row with Not_Sold "N" is marked unchecked
                // and posts "Y". Not_Sold itself is not changed here.
                String flag="";

                try {

                    if (arrayList.get(position).getNot_Sold().equalsIgnoreCase("N") || arrayList.get(position).getNot_Sold().equalsIgnoreCase("")) {
                        arrayList.get(position).setChecked(false);
                        flag="Y";
                    }
                    else{

                        arrayList.get(position).setChecked(true);

                        flag="N";
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // If reading Not_Sold throws, for example on a null value, the item is marked
                    // checked and "N" is sent.
                    arrayList.get(position).setChecked(true);
                    flag="N";
                }


                // Posts only when the adapter is hosted by MerchBrandActivity, passing the brand
                // name, the flag and the item's exclusion id.
                if(parent instanceof MerchBrandActivity){


                    ((MerchBrandActivity)parent).postBrandListData(arrayList.get(position).getBrand(),flag,arrayList.get(position).getMerchBrandExclId());

                }

            }
        });


        holder.imageview_cat_logo.setTag(arrayList.get(position));

        // Picks the first non-empty image path, in the order brand, sub-category, category. When
        // all three are empty any pending load is cancelled and the logo is cleared.
        if (!arrayList.get(position).getBrandImgPath().equalsIgnoreCase("")) {

            try {
                Picasso.with(this.parent).load(arrayList.get(position).getBrandImgPath()).into(holder.imageview_cat_logo);
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (!arrayList.get(position).getSubCatImgPath().equalsIgnoreCase("")) {

            try {
                Picasso.with(this.parent).load(arrayList.get(position).getSubCatImgPath()).into(holder.imageview_cat_logo);
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (!arrayList.get(position).getCatImgPath().equalsIgnoreCase("")) {

            try {
                Picasso.with(this.parent).load(arrayList.get(position).getCatImgPath()).into(holder.imageview_cat_logo);
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {
            // Cancelling keeps a load that started for an earlier row of this recycled view from
            // finishing into the wrong row.
            Picasso.with(this.parent).cancelRequest(holder.imageview_cat_logo);
            holder.imageview_cat_logo.setImageDrawable(null);
        }


        return convertView;
    }

    /**
     * Matches brand names case-insensitively, using the default locale, as substrings against the
     * full copy; empty text restores every item. For example, "ad" keeps "Adidas" and "Roadster".
     * The returned list is the same object the adapter shows, and null searchText throws.
     */
    public ArrayList<AllCatSubcatItems> filter(String searchText, String from) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (searchText.length() == 0) {
            arrayList.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems wp : arrayList1) {
                if (wp.getBrand().toLowerCase(Locale.getDefault())
                        .contains(searchText)) {
                    arrayList.add(wp);

                    // For "SearchActivity", the host's updateList runs once after each match is
                    // added, each time with the shown list as it has grown so far; the cast does
                    // not check the context's type.
                    if (from.equalsIgnoreCase("SearchActivity")) {
                        ((SearchUniversalActivity) parent).updateList(arrayList2);
                    }

                }
            }
        }
        // Redraws the list view after the shown list has been rebuilt.
        notifyDataSetChanged();

        return arrayList;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView categotyName;
        TextView subcatcount;
        ImageView imageview_cat_logo;
        RelativeLayout rel_lay_grid;
        CheckBox check_catgry;
        CardView card_view;
    }
}
