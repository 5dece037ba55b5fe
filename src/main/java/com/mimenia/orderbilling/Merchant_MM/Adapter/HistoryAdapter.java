/*
 * Lists item report rows in a RecyclerView: each row shows a category, a composed item name, a
 * quantity and the fixed unit "Packet", and row backgrounds alternate between two colours.
 * onBindViewHolder builds the name from several ItemReport fields. It picks a single-item or a
 * combo format from the pack quantity and strips ".0" from number strings before display.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.ItemReport;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.AssistantViewHolder> {
    Context context;
    double currentTotal=0;
    double currentExpense;
    private ArrayList<ItemReport> itemReportArrayList=null;

    public HistoryAdapter(Context context, ArrayList<ItemReport> itemReportArrayList)
    {
        this.context= context;
        this.itemReportArrayList =itemReportArrayList;
    }
    @Override
    public void onBindViewHolder(final AssistantViewHolder holder, int position) {
        ItemReport itm=itemReportArrayList.get(position);
        holder.txt_category.setText(itm.getCategoryName());

        // A pack quantity of 0 or 1, written with or without ".0", counts as a single item; any
        // other value is shown in the combo format.
        if((itemReportArrayList.get(position).getPackOfQty().equalsIgnoreCase("0")
                || itemReportArrayList.get(position).getPackOfQty().equalsIgnoreCase("1"))
                ||
                (itemReportArrayList.get(position).getPackOfQty().equalsIgnoreCase("0.0")
                        || itemReportArrayList.get(position).getPackOfQty().equalsIgnoreCase("1.0")))
        {
            // Single format, e.g. brand "BrandX", description "Rice", content "5.0" and UOM "kg"
            // give "BrandX Rice, 5 kg".
            holder.txtitemname.setText(itemReportArrayList.get(position).getBrand()+" "+ itm.getItemDesc() + ", " + itm.getContent().replace(".0","") + " " + itm.getUOMCode() );


        }
        else
        {
            // Combo format uses the category name instead of the item description and appends the
            // pack count: content "500.0", UOM "g" and pack "6" give "Brand Category, <combo1
            // text> 500 g x 6".
            holder.txtitemname.setText(itemReportArrayList.get(position).getBrand()+" "+ itemReportArrayList.get(position).getCategoryName() + ", " + context.getResources().getString(R.string.combo1)+" "+itemReportArrayList.get(position).getContent().replace(".0","") + " "+itemReportArrayList.get(position).getUOMCode()+" x "+itemReportArrayList.get(position).getPackOfQty());

        }


        // Whole quantities such as "3.0" are shown as "3"; values without ".0" are shown
        // unchanged.
        if(itm.getQty().contains(".0"))
        {
            holder.txt_qty.setText(itm.getQty().replace(".0",""));
        }
        else
        {
            holder.txt_qty.setText(itm.getQty());
        }
        holder.txt_uom.setText("Packet");



        // Odd positions get colorPrimary and even ones get btncolordark. Because both branches set
        // a colour, a recycled row never keeps its previous stripe.
        if(position%2==1)
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        else
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.btncolordark));

    }


    @Override
    public AssistantViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.merch_item_report_lay, viewGroup, false);
        return new AssistantViewHolder(view);
    }

    //this method is giving the size of the list
    @Override
    public int getItemCount() {
        // A null list becomes an empty one, so nothing is bound and the adapter shows zero rows.
        if (itemReportArrayList == null)
            itemReportArrayList = new ArrayList<>();
        return itemReportArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 0 and every other position gives its own index, so each row has a
        // distinct view type.
        if (position == 0)
            return 0;
        return position;
    }


    //the class is holding the views of one list item
    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        TextView txt_category,txt_qty,txt_uom,txtitemname;
        View view;
        public AssistantViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused for every bind; view is the row
            // element whose background carries the stripe colour.
            if (itemView != null) {
                {
                    txt_category= (TextView) itemView.findViewById(R.id.txt_category);
                    txtitemname= (TextView) itemView.findViewById(R.id.txt_itemname);
                    txt_qty= (TextView) itemView.findViewById((R.id.txt_qty));
                    txt_uom=(TextView) itemView.findViewById(R.id.txt_unit);
                    view=itemView.findViewById(R.id.view);

                }

            }
        }
    }
}
