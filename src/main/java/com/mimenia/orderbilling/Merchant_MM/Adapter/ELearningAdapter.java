/*
 * Shows a list of E_Learning entries as cards, each labelled with the entry's title, and opens
 * YouTubeVideoActivity with the entry's URL when a card is tapped. onCreateViewHolder inflates one
 * elearning_lay row, the holder finds its title text and card once, and onBindViewHolder fills
 * them from the list by position.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.E_Learning;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.YouTubeVideoActivity;

import java.util.ArrayList;

public class ELearningAdapter extends RecyclerView.Adapter<ELearningAdapter.AssistantViewHolder> {
    Context context;

    private ArrayList<E_Learning> e_learningArrayList;

    /**
     * Keeps a reference to the given list, so edits made to that list later appear once the
     * adapter is notified.
     */
    public ELearningAdapter(Context context, ArrayList<E_Learning> earningArrayList)
    {
        this.context=context;
        this.e_learningArrayList = earningArrayList;

    }
    @Override
    public void onBindViewHolder(final AssistantViewHolder holder, int position) {
        // The item is captured as final so the click listener reads the URL of the entry bound
        // here; a later rebind of the holder replaces the listener with one for the new entry.
        final E_Learning e=e_learningArrayList.get(position);
        holder.txt_description.setText(e.getTittle());
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,YouTubeVideoActivity.class);
                // The URL is passed to the video screen under the extra key "youtube".
                i.putExtra("youtube",e.getUrl());
                context.startActivity(i);
            }
        });

    }


    @Override
    public AssistantViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elearning_lay, viewGroup, false);
        return new AssistantViewHolder(view);
    }

    //this method is giving the size of the list
    @Override
    public int getItemCount() {
        // A null list is replaced by an empty one, so the adapter reports zero rows instead of
        // failing.
        if (e_learningArrayList == null)
            e_learningArrayList = new ArrayList<>();
        return e_learningArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 0 and every other position gives its own index, so no two rows
        // share a view type.
        if (position == 0)
            return 0;
        return position;
    }


    //the class is holding the views of one list item
    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        TextView txt_description;
        CardView card_view;
        public AssistantViewHolder(View itemView) {
            super(itemView);
            // If a lookup or cast fails, the stack trace is printed and the field stays null.
            if (itemView != null) {
                try {
                    txt_description = (TextView) itemView.findViewById(R.id.txt_description);
                    card_view= (CardView) itemView.findViewById(R.id.card_view);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
