/*
 * Shows the products offered against a merchant as rows with a name, an editable quantity and a
 * subtotal, and keeps each row's bean in step with what is typed. On each bind, a TextWatcher
 * parses the quantity, stores it on the bean and sets the amount to quantity times price;
 * afterTextChanged then writes that amount into the subtotal text. filter rebuilds the shown list
 * from a snapshot taken at construction, and getMerchantAgainstItemsList reads that snapshot for
 * rows that have a quantity. Both lists hold the same bean objects, so edits made while the list
 * is filtered are also seen through the snapshot.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for Listing Products
 */
public class ProductListAdapter extends BaseAdapter
{
    /**
     * Points at the subtotal view of the most recently inflated row.
     */
    TextView txtTotal;
    private Context parent;
    private ArrayList<Merchants_against_items> arrayList;
    private LayoutInflater mInflater;
    private String productId;
    /**
     * Shared by every getView call and reassigned to the current row's holder before it is used.
     */
    private ViewHolder holder = null;
    private AddProductToCartInterface addProductToCartInterface;
    int minteger = 0;
    private Context context;
    ArrayList<Merchants_against_items> arrayList1;

    public ProductListAdapter(Context parent, ArrayList<Merchants_against_items> producsList)
    {
        this.parent = parent;
        // This is the caller's list itself, not a copy, so filter clears and refills it in place.
        this.arrayList = producsList;
        arrayList1 = new ArrayList<Merchants_against_items>();
        arrayList1.addAll(producsList);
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
    public int getViewTypeCount()
    {
        // one view type per row
        int count = 1;
        // With no rows, a toast is shown each time this is asked and 1 is returned; otherwise the
        // count equals the number of rows, so 5 rows give 5 view types.
        if (arrayList.size() > 0)
        {
            count = getCount();
        }
        else
        {
            Toast.makeText(parent, "No matches found", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so ListView hands back a recycled row view only for
        // that same position.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent)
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
                v = mInflater.inflate(R.layout.custom_murchant_details, null);
                holder = new ViewHolder();
                // Set only when the view is inflated; because of the per-position view types, a
                // row view keeps serving the same position.
                holder.bean = arrayList.get(pos);
                txtTotal = (TextView) v.findViewById(R.id.productlist_subtotal);
                holder.txtItemname = (TextView) v.findViewById(R.id.productlist_itemname);
                holder.txtSubTotal = (TextView) v.findViewById(R.id.productlist_subtotal);
                holder.edit_product_qty = (EditText) v.findViewById(R.id.productlist_edit_product_qty);
                holder.Image_Delete_row = (ImageView) v.findViewById(R.id.img_delete_row_1);
                holder.Image_Delete_row.setVisibility(View.VISIBLE);
                holder.textview_product_sellers = (TextView) v.findViewById(R.id.textview_product_sellers);
                holder.textview_product_rate = (TextView) v.findViewById(R.id.textview_product_rate);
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
            // The watcher finds its views through this row view rather than through the shared
            // holder field, which later binds overwrite.
            final View finalConvertView = v;
            // The watcher from the previous bind is removed before a new one is added, so a
            // recycled field runs only the watcher for its current pos.
            if (holder.watcher != null)
            {
                holder.edit_product_qty.removeTextChangedListener(holder.watcher);
            }
            holder.watcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    TextView txtSubTotal = (TextView) finalConvertView.findViewById(R.id.productlist_subtotal);
                    EditText edit_product_qty = (EditText) finalConvertView.findViewById(R.id.productlist_edit_product_qty);

                    // Non-empty text updates the bean, while cleared text sets quantity and amount
                    // to zero and shows 0 ₹.
                    if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0)
                    {
                        int perDigit = Integer.parseInt(arrayList.get(pos).getPerDigit());
                        edit_product_qty.setTag(arrayList.get(pos));
                        // getPerDigit is a string, and 0 limits the field to whole numbers while
                        // any other value allows decimals; both branches then compute the amount
                        // the same way.
                        if (perDigit == 0)
                        {
                            edit_product_qty.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // Text such as "." or "-" that Float.parseFloat rejects counts as zero.
                            // Amount is quantity times price, e.g. 2.5 × 40 = 100.0.
                            Float qty = Utilities.parseAmount(s.toString());
                            float qty1 = Float.parseFloat(String.valueOf(qty));
                            arrayList.get(pos).setQnty(qty1);
                            float rate = arrayList.get(pos).getPrice();
                            float amount = Float.parseFloat(String.valueOf(qty)) * rate;
                            arrayList.get(pos).setAmount(amount);
                        }
                        else
                        {
                            edit_product_qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            Float qty = Utilities.parseAmount(s.toString());
                            float qty1 = Float.parseFloat(String.valueOf(qty));
                            arrayList.get(pos).setQnty(qty1);
                            float rate = arrayList.get(pos).getPrice();
                            float amount = Float.parseFloat(String.valueOf(qty)) * rate;
                            arrayList.get(pos).setAmount(amount);
                        }
                    }
                    else
                    {
                        arrayList.get(pos).setQnty(0);
                        txtSubTotal.setText("0" + " \u20B9");
                        arrayList.get(pos).setAmount(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    TextView txtSubTotal = (TextView) finalConvertView.findViewById(R.id.productlist_subtotal);

                    if (s.toString().trim() != "" && s.toString() != null && s.toString().length() != 0)
                    {
                        float amt = arrayList.get(pos).getAmount();
                        // onTextChanged has already run for this edit, so the text shows the new
                        // amount, such as "120.0 ₹".
                        txtSubTotal.setText(amt + " \u20B9");
                    }
                    else
                    {
                        arrayList.get(pos).setQnty(0);
                        txtSubTotal.setText("0" + " \u20B9");
                        arrayList.get(pos).setAmount(0);
                    }
                }
            };
            // Added before the setText below, so setting the stored quantity fires the watcher and
            // recomputes the amount from it.
            holder.edit_product_qty.addTextChangedListener(holder.watcher);

            holder.txtItemname.setText(arrayList.get(pos).getProduct_name());
            String s = String.valueOf(arrayList.get(pos).getQnty());
            // Only a trailing .0 is trimmed, so 3.0 shows as 3 while 2.5 and 10.05 stay as they
            // are.
            if (s.contains(".0"))
            {
                if (s.endsWith(".0"))
                {
                    s = s.substring(0, s.length() - 2);
                }
            }
            holder.edit_product_qty.setText(s);
            // Shows the bean's amount followed by a rupee sign.
            holder.txtSubTotal.setText(arrayList.get(pos).getAmount() + " \u20B9");
            holder.Image_Delete_row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Holds the row views plus the watcher currently attached to the quantity field, kept so the
     * next bind can remove it.
     */
    private static class ViewHolder
    {
        Merchants_against_items bean;
        TextView textview_product_offers;
        EditText edit_product_qty;
        ImageView imageviewAddProduct;
        TextView textview_product_sellers;
        TextView textview_product_rate;
        TextView txtItemname;
        TextView txtSubTotal;
        ImageView Image_Delete_row;
        TextWatcher watcher;
    }

    // Filters the list by product name
    public ArrayList<Merchants_against_items> filter(String charText)
    {
        // Matching ignores case under the default locale and works by substring, so "rice" matches
        // "Basmati Rice"; empty text restores every row.
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0)
        {
            arrayList.addAll(arrayList1);
        }
        else
        {
            for (Merchants_against_items nm : arrayList1)
            {
                if (nm.getProduct_name().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arrayList.add(nm);
                }
            }
        }
        notifyDataSetChanged();
        // Returns the shown list itself, not a copy.
        return arrayList;
    }

    /**
     * Only rows with a non-zero quantity are returned, taken from the full list regardless of the filter.
     */
    public ArrayList<Merchants_against_items> getMerchantAgainstItemsList()
    {
        ArrayList<Merchants_against_items> merchants_against_items = new ArrayList<>();
        for (int i = 0; i < arrayList1.size(); i++)
        {
            // This is an exact comparison with 0, so any non-zero quantity is kept, including a
            // fraction such as 0.5.
            if (arrayList1.get(i).getQnty() != 0)
            {
                merchants_against_items.add(arrayList1.get(i));
            }
        }
        return merchants_against_items;
    }
}
