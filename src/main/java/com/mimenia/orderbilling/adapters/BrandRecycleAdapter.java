/*
 * Lists brand names in a RecyclerView, one laybrand row per AllCatSubcatItems entry, and lets the
 * user narrow the list and pick a brand. filter rebuilds the shown list addrlist in place from a
 * snapshot taken at construction, then redraws. Tapping a brand's text sends the trimmed brand
 * name to getSearchBrand on the host context, which is cast to an activity type chosen by the
 * callFrom key passed to the constructor. The tap does nothing when callFrom matches none of the
 * four keys or when the context is not the matching activity.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.MerchantItemListActivity;
import com.mimenia.orderbilling.MultiMerchant.ItemListActivity_Multimerchant;
import com.mimenia.orderbilling.MultiMerchant.Multimerchant_ProductListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.customer.ItemListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrandRecycleAdapter extends RecyclerView.Adapter<BrandRecycleAdapter.ViewHolder> {

    /**
     * The list on screen; it is the caller's own list object, so filter clears and refills the
     * caller's collection as well.
     */
    private List<AllCatSubcatItems> addrlist;
    private Context parent;
    private LayoutInflater mInflater;

    /**
     * Copy of addrlist made in the constructor; because filter rebuilds from it, items the caller
     * adds to its list later are lost on the next filter.
     */
    private ArrayList<AllCatSubcatItems> arraylist;
    private static ArrayList<AllCatSubcatItems> list;
    String callFrom = "";
    /**
     * Holds the most recently tapped brand, trimmed.
     */
    String selectedBrand= "";

    public BrandRecycleAdapter(List<AllCatSubcatItems> addrlist, Context parent, String calledFrom) {

        this.parent=parent;
        this.addrlist=addrlist;
        arraylist = new ArrayList<>(addrlist);
        this.callFrom = calledFrom;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the RecyclerView for layout params but not attached, because
        // RecyclerView attaches rows itself and rejects a view that already has a parent.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laybrand, viewGroup,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtbrand;
        LinearLayout layview;

        ViewHolder(View view){
            super(view);
            txtbrand=view.findViewById(R.id.txtbrand);
            layview=view.findViewById(R.id.layview);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // position is captured by the click listener, so the listener is set again on every bind
        // to match the row's current position.
        final AllCatSubcatItems addruser= addrlist.get(position);
                try {

                    holder.txtbrand.setText(addruser.getBrand());
                    holder.txtbrand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.txtbrand.setTag(position);
                            holder.layview.setTag(position);

                            selectedBrand= holder.txtbrand.getText().toString().trim() ;
                            int pos =0;
                            pos =position ;

                            // Forward the chosen brand to the screen this adapter was opened from
                            if(callFrom.equalsIgnoreCase("ItemListMultimerchant")){
                                // The instanceof check guards the cast: if the key and the real
                                // host disagree, the tap is ignored rather than throwing
                                // ClassCastException.
                                if(parent instanceof ItemListActivity_Multimerchant){
                                    ((ItemListActivity_Multimerchant) parent).getSearchBrand(holder.txtbrand.getText().toString().trim());
                                }
                            }
                            else if(callFrom.equalsIgnoreCase("MerchItemList")){
                                if(parent instanceof MerchantItemListActivity){
                                    ((MerchantItemListActivity) parent).getSearchBrand(holder.txtbrand.getText().toString().trim() );
                                }
                            }
                            else if(callFrom.equalsIgnoreCase("ItemListActivity")){
                                if(parent instanceof ItemListActivity){
                                    ((ItemListActivity) parent).getSearchBrand(holder.txtbrand.getText().toString().trim() );
                                }
                            }
                            else if(callFrom.equalsIgnoreCase("Multimerchant_ProductList")){
                                if(parent instanceof Multimerchant_ProductListActivity){
                                    ((Multimerchant_ProductListActivity) parent).getSearchBrand(holder.txtbrand.getText().toString().trim() );
                                }
                            }

                        }
                    });


                }
                catch (Exception e){
                    e.printStackTrace();

                }

            }

    @Override
    public int getItemCount() {
        return addrlist.size();
    }

    /**
     * Narrows addrlist to brands containing value, case-insensitive in the default locale;
     * an empty value restores every entry.
     */
    public void filter(String value){
        try
        {
            // A null value throws here before clear runs, so addrlist is left unchanged and the
            // error is only logged.
            String charText = value.toLowerCase(Locale.getDefault());
            // arraylist holds the full set of brands taken when the adapter was created.
            addrlist.clear();
            if (charText.length() == 0) {
                addrlist.addAll(arraylist);
            }
            else
            {
                for (AllCatSubcatItems wp : arraylist)
                {
                    // For example, value "Am" is lowercased to "am" and matches both "Amul" and
                    // "Kamal"; a null brand throws and leaves addrlist holding only the matches
                    // found so far.
                    if (wp.getBrand().toLowerCase(Locale.getDefault())
                            .contains(charText))
                    {
                        addrlist.add(wp);
                    }
                }

            }

            // Redraws from addrlist, which filter has just refilled.
            notifyDataSetChanged();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
