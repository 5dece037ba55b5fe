/*
 * Holds customer item rows for a RecyclerView with text search and a quantity dialog. The
 * constructor keeps the caller's list as both arrayList and arrayListFiltered. It also takes a
 * separate copy, arrayList1, which filter and getIndex use. getFilter instead filters arrayList
 * and swaps in a new list. showNewPrompt writes a quantity and subtotal back into an arrayList
 * entry, and getAllCatSubcatItemsList collects the entries with a non-zero quantity. The item
 * count is fixed at zero, so no rows are created or bound.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class ItemListAdapter_customer_recuclerview extends RecyclerView.Adapter<ItemListAdapter_customer_recuclerview.ViewHolder>implements Filterable {

    private LayoutInflater mInflater;
    Context context;
    private Context[] parent;
    private String productId;
    private DatabaseHelper databaseHelper;
    private Activity activity;
    private ViewHolder holder = null;
    ArrayList<AllCatSubcatItems> arrayList1;
    private ArrayList<AllCatSubcatItems> arrayList;
    private ArrayList<AllCatSubcatItems> arrayListFiltered;
    private AddProductToCartInterface addProductToCartInterface;
    public static ArrayList<AddProductsToCart> addProductsToCartArrayList;
    int minteger = 0;
    private ArrayList<Merchants_against_items> array_List;
    String product_id, product_img, product_name;
    float price;
    TextView txtprice;
    TextWatcher textWatcher;
    public ItemListAdapter_customer_recuclerview(Context context, ArrayList<AllCatSubcatItems> arrayList) {

        // Context used by this adapter's dialogs.
        this.context = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
        // Same object as arrayList and the caller's list until publishResults assigns a new one,
        // so filter() clearing it before then also empties those.
        arrayListFiltered = arrayList;

        arrayList1 = new ArrayList<>();
        // Snapshot copy taken once; later additions or removals in the caller's list do not reach
        // filter() or getIndex.
        arrayList1.addAll(arrayList);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.orderlist_item_layout, viewGroup, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A zero count means RecyclerView never calls onCreateViewHolder or onBindViewHolder for
        // this adapter.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


    }

    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView does not reuse a holder from one
        // position at another.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getIndex(String name) {
        // Exact, case-sensitive match against the snapshot; returns the first matching index in
        // arrayList1, or -1 when none matches. A null name throws.
        int p = -1;

        for (int i = 0; i < arrayList1.size(); i++) {
            if (name.equals(arrayList1.get(i).getItemName())) {
                p = i;
                break;
            }
        }

        return p;
    }

    public ArrayList<AllCatSubcatItems> getAllCatSubcatItemsList() {
        ArrayList<AllCatSubcatItems> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // Keeps any entry whose quantity is not zero, negative ones included, in list order;
            // the result is a new list that shares the same beans.
            if (arrayList.get(i).getEdtQty() != 0) {
                list.add(arrayList.get(i));
            }
        }
        return list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox itemCheckBox;
        LinearLayout edt_layout;

        CardView cardView;
        TextView ItemName;
        TextView ItemPrice;
        EditText Edit_productQty;
        TextView TotalAmount;
        AllCatSubcatItems bean;
        int id;

        /**
         * Looks up the row's views once so binding does not search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            edt_layout = itemView.findViewById(R.id.lay);
            ItemName = itemView.findViewById(R.id.txtitemname);
            ItemPrice = itemView.findViewById(R.id.txtitemprice);
            Edit_productQty = itemView.findViewById(R.id.edit_itemqty);
            TotalAmount= itemView.findViewById(R.id.txt_subtotal);
            Context context = itemView.getContext();



        }
    }
    public ArrayList<AllCatSubcatItems> filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        // Matches come from arrayList1, so clearing first cannot lose them, and an empty query
        // restores every snapshot entry. Example: with snapshot "Rice" and "Sugar", query "RI"
        // becomes "ri" and keeps only "Rice".
        arrayListFiltered.clear();
        if (charText.length() == 0) {

            arrayListFiltered.addAll(arrayList1);

        }
        else
        {
            for (AllCatSubcatItems wp : arrayList1)
            {

                if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    arrayListFiltered.add(wp);
                }
            }
        }
        notifyDataSetChanged();
        // Returns the live filtered list, not a copy.
        return arrayListFiltered;
    }
    @Override
    public Filter getFilter()
    {

        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on Filter's worker thread and reads arrayList, not the arrayList1 snapshot
                // that filter() uses.
                String charString = charSequence.toString().toLowerCase(Locale.getDefault());
                ArrayList<AllCatSubcatItems> filteredList = new ArrayList<>();

                // Builds a new list; the adapter's list is only replaced in publishResults.
                if (charString.length() == 0) {

                    filteredList.addAll(arrayList);

                }
                else
                {

                    for (AllCatSubcatItems item : arrayList)
                    {

                        // Compares against the lower-cased query.
                        if (item .getItemName().toLowerCase(Locale.getDefault()).contains(charString)) {
                            filteredList.add(item);
                        }
                    }
                }



                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList ;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Replaces the reference instead of changing the old list, which ends its sharing
                // with arrayList.
                arrayListFiltered  = (ArrayList<AllCatSubcatItems>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }


    protected void showNewPrompt(final int position)
    {
        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogue_edit);
        // Cancelable, so back closes it without changing any entry.
        myDialog.setCancelable(true);


        TextView textView_dialog = (TextView) myDialog.findViewById(R.id.textMsg);
        final EditText editText_dialog = (EditText) myDialog.findViewById(R.id.editqty_dialog);
        textView_dialog.setText("Enter quantity");


        final Button dialogButton_yes = (Button) myDialog.findViewById(R.id.btn_yes);
        dialogButton_yes.setText("YES");
        dialogButton_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = editText_dialog.getText().toString();
                // Empty or non-numeric input is ignored and the dialog stays open.
                int a;
                try {
                    a = Integer.parseInt(qty);
                } catch (NumberFormatException e) {
                    return;
                }
                // position indexes arrayList, the unfiltered caller's list, not the filtered one.
                arrayList.get(position).setEdtQty(a);
                float p = arrayList.get(position).getPrice();
                // The subtotal is quantity times unit price, e.g. "3" at 12.5 gives 37.5; a
                // negative integer such as "-2" also passes parseInt and is stored.
                float sub = Float.parseFloat(qty) * p;
                arrayList.get(position).setTotalAmount(sub);
                // Only a parsed value closes the dialog; the adapter is not notified of the change
                // here.
                myDialog.dismiss();
            }
        });

        final Button dialogButton_no = (Button) myDialog.findViewById(R.id.btn_no);
        dialogButton_no.setText("NO");
        dialogButton_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }


}
