/*
 * Lists products as rows showing a name and an image loaded by Picasso, and narrows them with a
 * case-insensitive name search. The displayed list is the one passed in, and filter changes it in
 * place by rebuilding it from the copy taken in the constructor. Row views are inflated once and
 * reused through a holder stored as the view tag.
 */
package com.mimenia.orderbilling.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.ProductListBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each adapter keeps its own snapshot of products to filter from.
 */
@SuppressLint({"InflateParams", "NewApi"})
public class ProductSelectionAdapter extends BaseAdapter
{
    private ArrayList<ProductListBean> productListBeanArrayList;
    private Context parent;
    private ArrayList<ProductListBean> arrayList;
    private LayoutInflater mInflater;
    private String productId;
    // Shared across getView calls and set to the current row's holder before binding.
    private ViewHolder holder;
    private AddProductToCartInterface addProductToCartInterface;
    int minteger = 0;

    public ProductSelectionAdapter(Context parent, ArrayList<ProductListBean> producsList)
    {
        this.parent = parent;
        // This is the caller's list, which filter clears and refills.
        this.arrayList = producsList;
        productListBeanArrayList = new ArrayList<>();
        productListBeanArrayList.addAll(arrayList);
        mInflater = LayoutInflater.from(this.parent);
    }

    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        try
        {
            if (convertView != null)
            {
                holder = (ViewHolder) v.getTag();
            }
            else
            {
                v = mInflater.inflate(R.layout.custom_product_row, null);
                holder = new ViewHolder();
                holder.productName = (TextView) v.findViewById(R.id.textview_product_name);
                holder.productImage = (ImageView) v.findViewById(R.id.imageview_product_logo);
                v.setTag(holder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return v;
        }

        try
        {
            holder.productName.setText(arrayList.get(position).getProductName());

            try
            {
                // The rate text is not kept; a product with no entry in productRates unboxes null,
                // and the resulting NullPointerException is ignored.
                Double.toString(AnyMartData.productRates.get(arrayList.get(position).getProductId()));
            }
            catch (NullPointerException ex)
            {
            }
            try
            {
                // Shows default_img while loading and error if the load fails; any exception here
                // is printed, and the row is still returned.
                Picasso.with(this.parent)
                        .load(arrayList.get(position).getProductImage())
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.error)
                        .into(holder.productImage);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }

    // Filters the list by product name
    public void filter(String charText)
    {
        // Lower-cases the text under the default locale and matches it as a substring of the
        // product name; empty text restores every product.
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0)
        {
            arrayList.addAll(productListBeanArrayList);
        }
        else
        {
            for (ProductListBean nm : productListBeanArrayList)
            {
                if (nm.getProductName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arrayList.add(nm);
                }
            }
        }
        // Tells the list to redraw from the rebuilt rows.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private static class ViewHolder
    {
        TextView productName;
        TextView productRate;
        ImageView productImage;
        ImageView buttonAddToCart;
        EditText edittextQty;
    }
}
