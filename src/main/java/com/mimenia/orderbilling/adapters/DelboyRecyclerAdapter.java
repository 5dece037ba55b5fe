/*
 * Lists delivery agents by user name and mobile number, with a search method that narrows the
 * list. filter() rebuilds the shown list from a full copy taken at construction, keeping agents
 * whose activity name contains the query, ignoring case. The item count and every bind read the
 * filtered list, so each filter call changes what is displayed.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.DeliveryAgentBean;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows delivery agents from list; the search state is kept in the list and arraylist
 * fields.
 */
public class DelboyRecyclerAdapter extends RecyclerView.Adapter<DelboyRecyclerAdapter.ViewHolder>{


    /**
     * The agents shown; filter() refills it from arraylist.
     */
    private ArrayList<DeliveryAgentBean> list;

    /**
     * Full copy made at construction and read only by filter(). Later changes to the caller's list
     * do not reach it.
     */
    private ArrayList<DeliveryAgentBean> arraylist;

    private Context parent;

    private LayoutInflater mInflater;

    private List<DeliveryAgentBean> addrlist;

    /**
     * Sets addrlist and fills list and arraylist with copies of it.
     */
    public DelboyRecyclerAdapter(List<DeliveryAgentBean> addrlist,Context context) {
        this.parent=context;
        this.addrlist=addrlist;
        list = new ArrayList<>(addrlist);
        arraylist = new ArrayList<>(addrlist);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_delagent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Binds from the filtered list, so positions refer to the current search result and not to
        // the original order.
        final DeliveryAgentBean administrator = list.get(position);

        holder.txtname.setText(administrator.getUserName());
        holder.txtmob.setText(administrator.getMobile());



        holder.txtname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count and the binding read list, so what filter() writes into list is displayed.
        return list.size();
    }


    public void filter(String charText) {
        // Both sides are lowercased with the device locale and tested for containment: "rout"
        // matches an activity name "North Route".
        charText = charText.toLowerCase(Locale.getDefault());
        // list and arraylist are separate copies, so clearing the shown list never loses the full
        // set that it is refilled from.
        list.clear();
        if (charText.length() == 0) {
            // An empty query restores every agent in construction order.
            list.addAll(arraylist);
        } else {
            for (DeliveryAgentBean wp : arraylist) {
                if (wp.getActivityName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position. Stable ids are not turned on here, so RecyclerView does not rely
        // on these values to match rows.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtname,txtmob;
        LinearLayout lay_sel_addr;
        Button btnseladdr;
        ImageView btnedtaddre;

        /**
         * Looks up the name, mobile and address-layout views once per inflated row, and each bind
         * then reuses them.
         */
        ViewHolder(View view) {
            super(view);

            txtname=(TextView)view.findViewById(R.id.txtname);
            txtmob=(TextView)view.findViewById(R.id.txtmob);

            lay_sel_addr=(LinearLayout)view.findViewById(R.id.lay_sel_addr);


        }
    }
}
