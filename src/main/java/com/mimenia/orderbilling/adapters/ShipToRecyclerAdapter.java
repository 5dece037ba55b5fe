/*
 * Binds a list of Customer shipping addresses into RecyclerView rows, each with the address text,
 * a select button and an edit icon. The row whose ship-to master id equals
 * AnyMartData.SHIPTOMASTERID gets the border_addr1 border and every other row gets border_addr2. A
 * select or edit tap maps the row back to its index in the full list given at construction. That
 * index goes to whichever host activity callFrom and an instanceof check pick. filter swaps the
 * displayed list for a subset of that full list, which is itself never modified here.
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

import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShipToRecyclerAdapter extends RecyclerView.Adapter<ShipToRecyclerAdapter.ViewHolder> {
    /**
     * The list being displayed: starts as the constructor's list and is replaced by the filter
     * buffer after filter runs.
     */
    private List<Customer> addrlist;
    private LayoutInflater mInflater;
    private Context parent = null;
    /**
     * The full, unfiltered list; filter reads from it and the click handlers use indexOf on it to
     * translate positions.
     */
    private List<Customer> arraylist;
    /**
     * Reused buffer that filter clears and refills; once filter has run, addrlist points at this
     * same object.
     */
    private ArrayList<Customer> list;
    /**
     * Compared case-insensitively with "MainActivity"; any other value routes clicks to a
     * BusinessSegmentListActivity host.
     */
    String callFrom = "";

    /**
     * No copy is made: addrlist and arraylist both refer to the caller's list until filter swaps
     * addrlist.
     */
    public ShipToRecyclerAdapter(@NonNull List<Customer> addrlist, @NonNull Context parent, @NonNull String callFrom) {
        this.parent = parent;
        this.addrlist = addrlist;
        this.callFrom = callFrom;
        this.arraylist = addrlist;
        this.list = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layaddr, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
       // Any exception while binding is printed and the row stays partly bound.
       try {
           Customer bean = addrlist.get(position);
           holder.txtAddress.setText(bean.getShipToAddress());
           // Rows are recycled, so both branches are needed to reset the border left by a previous
           // binding.
           if (AnyMartData.SHIPTOMASTERID.equalsIgnoreCase(bean.getShiptomasterid())) {
               holder.lay_sel_addr.setBackground(parent.getResources().getDrawable(R.drawable.border_addr1));
           } else {
               holder.lay_sel_addr.setBackground(parent.getResources().getDrawable(R.drawable.border_addr2));
           }
           holder.txtAddress.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
           holder.btnseladdr.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The position captured here is the one from bind time; if the list shifts
                   // without a rebind, the click reports the old index. The host is given the
                   // row's index in its own (unfiltered) list.
                   holder.layview.setTag(position);
                   holder.layview.setBackground(parent.getResources().getDrawable(R.drawable.border_addr2));
                   // Example: full list [A,B,C,D,E] filtered to [C,E]; tapping position 1 gets E,
                   // and indexOf returns 4. indexOf compares with Customer.equals.
                   int selectedpostn = arraylist.indexOf(addrlist.get(position));
                   for (int add = 0; add < addrlist.size(); add++) {}
                   // The host receives the trimmed address text shown in the row along with the
                   // index.
                   if (callFrom.equalsIgnoreCase("MainActivity")) {
                       if (parent instanceof MainActivity) {
                           ((MainActivity) parent).
                                   getDelAddress(selectedpostn, holder.txtAddress.getText().toString().trim());
                       }
                   } else {
                       if (parent instanceof BusinessSegmentListActivity) {
                           ((BusinessSegmentListActivity) parent).
                                   getDelAddress(selectedpostn, holder.txtAddress.getText().toString().trim());
                       }
                   }
               }
           });
           holder.btnedtaddre.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Same position translation as the select button, so the host edits the entry
                   // at its full-list index.
                   int selectedpostn = arraylist.indexOf(addrlist.get(position));
                   for (int add = 0; add < addrlist.size(); add++) {}

                   if (callFrom.equalsIgnoreCase("MainActivity")) {
                       if (parent instanceof MainActivity) {
                           ((MainActivity) parent).
                                   editSelectedAddress(selectedpostn);
                       }
                   } else {
                       if (parent instanceof BusinessSegmentListActivity) {
                           ((BusinessSegmentListActivity) parent).
                                   editSelectedAddress(selectedpostn);
                       }
                   }
               }
           });

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public int getItemCount() {
        // Follows the current addrlist, so after filter it reports the filtered size.
        return addrlist.size();
    }

    /**
     * Matches case-insensitively by customer name using the default locale; an empty string
     * restores the full arraylist. It refills list and makes it the addrlist that
     * getItemCount and binding read.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // If an earlier filter already made addrlist point at list, clearing also empties the
        // displayed data until notifyDataSetChanged below.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (Customer wp : arraylist) {
                // Substring match, e.g. "depot" matches a customer named "North Depot".
                if (wp.getCustomer_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(wp);
                }
            }
        }
        addrlist = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filter changes which rows are shown.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtcustname,txtAddress;
        LinearLayout layview,lay_sel_addr;
        Button btnseladdr;
        ImageView btnedtaddre;

        ViewHolder(View itemView) {
            super(itemView);
            // Only the views the bind code uses are looked up, once per inflated row.
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            layview = (LinearLayout) itemView.findViewById(R.id.layview);
            btnedtaddre =(ImageView)itemView.findViewById(R.id.btnedtaddre);
            lay_sel_addr = (LinearLayout) itemView.findViewById(R.id.lay_sel_addr);
            btnseladdr =(Button)itemView.findViewById(R.id.btnseladdr);
        }
    }
}
