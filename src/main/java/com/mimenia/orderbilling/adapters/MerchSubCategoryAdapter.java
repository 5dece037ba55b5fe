/*
 * Shows subcategories in the same row layout as the category grid, with the count hidden, and lets
 * the user toggle each subcategory and open its brand screen. The checkbox reflects the bean's
 * subcategory flag, with "Y" meaning checked. A tap flips it and reports the new state, with the
 * subcategory id, to CategorySetting_new. Tapping the logo starts MerchBrandActivity with the
 * subcategory's id and name and both image paths. Most binding sits inside try blocks, so a
 * failing field skips the rest of that row's binding, and the view is still returned.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.mimenia.orderbilling.Merchant_MM.MerchBrandActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;

public class MerchSubCategoryAdapter extends BaseAdapter {

    private AddProductToCartInterface addProductToCartInterface;
    private String productId;
    private Context parent;
    private ViewHolder holder;
    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;

    public MerchSubCategoryAdapter(Context parent,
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


    int minteger=0;


    @Override
    public View getView(final int position, View view, ViewGroup parentViewGrp) {

        try {
            if (view != null)
                holder = (ViewHolder) view.getTag();
            else {

                // Uses the same row layout as MerchCategoryAdapter.
                view = mInflater.inflate(R.layout.merch_category_row, null);

                holder = new ViewHolder();
                holder.card_view =(CardView) view.findViewById(R.id.card_view);
                holder.categotyName = (TextView) view
                        .findViewById(R.id.textview_category_name);
                holder.subcatcount = (TextView) view
                        .findViewById(R.id.txt_subcat_count);
                // The subcategory count is hidden here and takes up no space.
                holder.subcatcount.setVisibility(View.GONE);
                holder.imageview_cat_logo = (ImageView) view
                        .findViewById(R.id.imageview_cat_logo);

                holder.rel_lay_grid = (RelativeLayout) view
                        .findViewById(R.id.rel_lay_grid);

                holder.check_catgry = (CheckBox) view
                        .findViewById(R.id.check_catgry);

                view.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If inflating or finding views throws, the row is returned without binding; when
            // nothing was recycled and inflation failed, that value is null.
            return view;
        }

        // Any exception from here on ends binding for the row. For example, a null subcategory
        // name throws at the Offers check, after the listeners are attached, and leaves the image
        // unbound.
        try {
        holder.categotyName.setText(arrayList.get(position).getSubCategoryName());

        try {
            // An empty or missing flag shows unchecked. If the flag is null, the call throws, the
            // exception is caught, and the checkbox is shown unchecked.
            if (arrayList.get(position).getSubCatFlag().equalsIgnoreCase("")||
                    arrayList.get(position).getSubCatFlag().equalsIgnoreCase(null)){
                holder.check_catgry.setChecked(false);
            }
            else {
                // Only "Y", ignoring case, shows checked; "N" or any other value shows unchecked.
                if (arrayList.get(position).getSubCatFlag().equalsIgnoreCase("Y"))
                    holder.check_catgry.setChecked(true);
                else
                    holder.check_catgry.setChecked(false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            holder.check_catgry.setChecked(false);
        }
        holder.check_catgry.setTag(arrayList.get(position));
        holder.check_catgry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean CHECK_FLAG=false;
                String FLAG="";
                try {
                    // Follows the category adapter's toggle rule: "N" or empty turns the
                    // subcategory on with "Y", and anything else, including "Y", turns it off with
                    // "N". Here a null flag is caught and handled as turning off.
                    if (arrayList.get(position).getSubCatFlag().equalsIgnoreCase("N") ||
                            arrayList.get(position).getSubCatFlag().equalsIgnoreCase("")
                            ) {
                        arrayList.get(position).setChecked(true);
                        CHECK_FLAG = true;
                        FLAG = "Y";

                    } else {
                        arrayList.get(position).setChecked(false);
                        CHECK_FLAG = false;
                        FLAG = "N";


                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    arrayList.get(position).setChecked(false);
                    CHECK_FLAG = false;
                    FLAG = "N";
                }
                // Reports through updateSubcatData_fromsubcat and keys the change by subcategory
                // id.
                if(parent instanceof CategorySetting_new){
                    ((CategorySetting_new)parent).updateSubcatData_fromsubcat(CHECK_FLAG,FLAG,arrayList.get(position).getSubCategoryId());
                }
            }

        });
        holder.imageview_cat_logo.setTag(arrayList.get(position));
        holder.imageview_cat_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parent instanceof CategorySetting_new){
                    // Both image paths are sent as they are, including empty ones.
                    Intent intent=new Intent(parent.getApplicationContext(), MerchBrandActivity.class);
                    intent.putExtra("subCatId",arrayList.get(position).getSubCategoryId());
                    intent.putExtra("subCatName",arrayList.get(position).getSubCategoryName());
                    intent.putExtra("catImgPath",arrayList.get(position).getCatImgPath());
                    intent.putExtra("subCatImgPath",arrayList.get(position).getSubCatImgPath());
                    parent.startActivity(intent);
                }
            }
        });
        if (arrayList.get(position).getSubCategoryName().equalsIgnoreCase("Offers and Promotion")) {
            try {
                Picasso.with(parent).load(R.drawable.offer).into(holder.imageview_cat_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
else {

            // Image fallback: the subcategory image is used first, then the category image. When
            // both are empty, no load happens and the picture is cleared.
            if (arrayList.get(position).getSubCatImgPath().equalsIgnoreCase("")) {
                // Reached only when the subcategory image path is empty. A null path in either
                // check throws to the outer catch and leaves the image view untouched.
                if (arrayList.get(position).getCatImgPath().equalsIgnoreCase("")){
                    // Cancelling stops a pending load for the row's earlier item from arriving
                    // after the picture has been cleared.
                    Picasso.with(parent).cancelRequest(holder.imageview_cat_logo);
                    holder.imageview_cat_logo.setImageDrawable(null);
                }
                else {
                    try {
                        Picasso.with(parent).load(arrayList.get(position).getCatImgPath()).into(holder.imageview_cat_logo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try {
                    Picasso.with(parent).load(arrayList.get(position).getSubCatImgPath()).into(holder.imageview_cat_logo);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

    }
        } catch (Exception e) {
            e.printStackTrace();
        }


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
