/*
 * Binds a list of CategaryHelper entries to cards showing each English category name, and starts
 * the vendor item list for the tapped card; the adapter holds no context and takes it from the
 * clicked view.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.CategaryHelper;
import com.mimenia.orderbilling.vendor.ItemListActivity;

import java.util.List;

/**
 * The product categories of vendor/AddDiscount in a grid of cards. Tapping a category opens its
 * products (vendor.ItemListActivity) with the category's ItemClassificationId in the extra
 * "Category", which ItemListActivity sends as itemclassificationid.
 */
public class AddDiscountCategoryAdapter extends RecyclerView.Adapter<AddDiscountCategoryAdapter.CategoryViewHolder> {

    /**
     * Held as passed in, not copied, so the host must call the notify methods after changing it.
     */
    List<CategaryHelper> persons;

    public AddDiscountCategoryAdapter(List<CategaryHelper> persons) {
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_add_discount_category, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int i) {
        holder.txtCategoryName.setText(persons.get(i).getCategoryNameEnglish());
        // A new listener is set on each bind, replacing the one a recycled holder had for an
        // earlier row.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context is the host's, which starts the next screen.
                Context context = v.getContext();
                Intent intent = new Intent(context, ItemListActivity.class);
                // The position is read when tapped, not captured from i, so the card opens the
                // category it shows even after items above it move.
                intent.putExtra("Category", persons.get(holder.getAdapterPosition()).getCategoryId());
                context.startActivity(intent);
            }
        });
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView txtCategoryName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_discount_category);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txt_discount_category);
        }
    }
}
