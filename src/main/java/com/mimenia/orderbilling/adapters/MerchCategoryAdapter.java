/*
 * Shows merchant categories as rows with a name, a subcategory count, a logo and a checkbox, and
 * reports taps to the hosting screen when it is a CategorySetting_new. A checkbox tap decides the
 * new state from the bean's category flag, marks the bean checked or unchecked, and passes the
 * result with the category id to updateSubcatData. A logo tap asks that screen for the category's
 * subcategories. Rows are bound in getView from the list given to the constructor, and logos are
 * loaded with Picasso; the category named Offers and Promotion uses a bundled drawable instead.
 */
package com.mimenia.orderbilling.adapters;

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
import com.mimenia.orderbilling.Merchant_MM.CategorySetting_new;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import java.util.ArrayList;

public class MerchCategoryAdapter extends BaseAdapter {

    private Context parent;
    /**
     * Shared across getView calls and reassigned by each call before binding; the click listeners
     * use arrayList and position, not this field.
     */
    private ViewHolder holder;
    /**
     * Kept by reference, so the setChecked calls below change beans that the caller's list also
     * holds.
     */
    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;

    public MerchCategoryAdapter(Context parent,
                                ArrayList<AllCatSubcatItems> arrayList) {
        this.parent = parent;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.parent);
    }



    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arrayList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        // Each position gets its own view type, so with five categories there are five types and a
        // row is only recycled back into its own position. An empty list still reports 1, because
        // ListView needs at least one type.
        if(arrayList.size()>0)
            return getCount();
        return 1;
    }

    @Override
    public int getItemViewType(int arg0) {
        // The type must stay below getViewTypeCount, and it does, since positions run from 0 to
        // count minus 1.
        return arg0;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parentViewGrp) {

        try {
            if (view != null)
                holder = (ViewHolder) view.getTag();
            else {

                // Inflated with no parent, so layout parameters on the row's root element are not
                // applied.
                view = mInflater.inflate(R.layout.merch_category_row, null);

                holder = new ViewHolder();
                holder.card_view =(CardView) view.findViewById(R.id.card_view);
                holder.categotyName = (TextView) view
                        .findViewById(R.id.textview_category_name);
                holder.subcatcount = (TextView) view
                        .findViewById(R.id.txt_subcat_count);
                // The count stays visible in this adapter; the subcategory adapter hides it.
                holder.subcatcount.setVisibility(View.VISIBLE);

                holder.imageview_cat_logo = (ImageView) view
                        .findViewById(R.id.imageview_cat_logo);

                holder.rel_lay_grid = (RelativeLayout) view
                        .findViewById(R.id.rel_lay_grid);

                holder.check_catgry = (CheckBox) view
                        .findViewById(R.id.check_catgry);
                // The background color is applied once, when the row is inflated.
                holder.rel_lay_grid.setBackgroundColor(parent.getResources().getColor(R.color.grid8));

                view.setTag(holder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.categotyName.setText(arrayList.get(position).getCategoryName());

        // Concatenating with an empty string turns the count into a String, whatever its type.
        holder.subcatcount.setText(""+arrayList.get(position).getSubcatcount());

        holder.check_catgry.setTag(arrayList.get(position));
        try {
            // The display follows getIsChecked, while the tap handler below decides from
            // getCat_flag.
            if (arrayList.get(position).getIsChecked())
                holder.check_catgry.setChecked(true);
            else
                holder.check_catgry.setChecked(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (arrayList.get(position).getCategoryName().equalsIgnoreCase("Offers and Promotion")) {
            try {
                Picasso.with(parent).load(R.drawable.offer).into(holder.imageview_cat_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

                // An empty or null path skips loading. With no load, the image view keeps
                // whatever it last showed.
                if (arrayList.get(position).getCatImgPath() == null ||
                        arrayList.get(position).getCatImgPath().equalsIgnoreCase("")) {}
                else {
                    try {
                        Picasso.with(parent).load(arrayList.get(position).getCatImgPath()).into(holder.imageview_cat_logo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        }
        holder.check_catgry.setTag(arrayList.get(position));
        holder.check_catgry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean CHECK_FLAG=false;
                String FLAG="";
                // A flag of "N" or empty turns the category on with "Y". Any other flag, such as
                // "Y", turns it off with "N". The bean's flag itself is not changed here.
                if (arrayList.get(position).getCat_flag().equalsIgnoreCase("N") || arrayList.get(position).getCat_flag().equalsIgnoreCase("")){
                    arrayList.get(position).setChecked(true);
                    CHECK_FLAG=true;
                    FLAG="Y";

                }
                else{
                    arrayList.get(position).setChecked(false);
                    CHECK_FLAG=false;
                    FLAG="N";


                }

                                // With any other host, the only effect of the tap is the change to
                                // the bean's checked value.
                                if(parent instanceof CategorySetting_new){
                                    ((CategorySetting_new)parent).updateSubcatData(CHECK_FLAG,FLAG,arrayList.get(position).getCategoryId());
                                }
                            }

        });
        holder.imageview_cat_logo.setTag(arrayList.get(position));
        holder.imageview_cat_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the category's id and name so the host can load and show its
                // subcategories.
                if(parent instanceof CategorySetting_new){
                    ((CategorySetting_new)parent).getSubCatData(arrayList.get(position).getCategoryId(),arrayList.get(position).getCategoryName());
                }
            }
        });

        return view;
    }

    private static class ViewHolder {

        CardView card_view;
        ImageView imageview_cat_logo;
        TextView categotyName, subcatcount;


        CheckBox check_catgry;

        RelativeLayout rel_lay_grid;

    }
}
