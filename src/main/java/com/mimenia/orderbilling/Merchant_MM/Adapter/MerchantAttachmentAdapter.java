/*
 * Lists attachment types in a RecyclerView. Each row shows an item's configuration text and three
 * icons: document, gallery and camera. Tapping an icon passes that item's code and configuration
 * to the matching method on MerchantAttachmentActivity, so the Context given to the constructor
 * must be that activity. Because the view type equals the position, each position gets its own
 * holders and a holder is never rebound to another row.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.MerchantAttachmentActivity;
import com.mimenia.orderbilling.Merchant_MM.Model.Attachment;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;

public class MerchantAttachmentAdapter extends RecyclerView.Adapter<MerchantAttachmentAdapter.AssistantViewHolder> {

    /**
     * May be passed in as null; getItemCount replaces null with an empty list, so the count
     * becomes 0.
     */
    private ArrayList<Attachment> attachmentArrayList;
    /**
     * Cast to MerchantAttachmentActivity in every click listener without a type check, so any
     * other Context throws ClassCastException on a tap.
     */
    Context context;


    public MerchantAttachmentAdapter(Context context, ArrayList<Attachment> attachmentArrayList) {
        this.context = context;
        this.attachmentArrayList = attachmentArrayList;

    }

    @Override
    public void onBindViewHolder(AssistantViewHolder holder, final int position) {

        // The document listener keeps this item object, while the gallery and camera listeners
        // look up the list at the bound position when they are tapped.
        final Attachment attachment=attachmentArrayList.get(position);
        holder.txt_description.setText(attachment.getConfiguration());

        holder.img_documet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code=attachment.getCode();
                String configuration=attachment.getConfiguration();
                ((MerchantAttachmentActivity)context).documentattachmentclick(code,configuration);


            }
        });

        holder.img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code=attachmentArrayList.get(position).getCode();
                String configuration=attachmentArrayList.get(position).getConfiguration();
                ((MerchantAttachmentActivity)context).galleryattachmentclick(code,configuration);

            }
        });
        holder.img_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code=attachmentArrayList.get(position).getCode();
                String configuration=attachmentArrayList.get(position).getConfiguration();
                ((MerchantAttachmentActivity)context).camerattachmentclick(code,configuration);

            }
        });
    }


    @Override
    public AssistantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.merchant_attachment_lay, parent, false);
        return new AssistantViewHolder(itemView);
    }

    /**
     * Using the position as the view type means a holder created for row 3 is only ever reused for
     * row 3.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        // Replacing null here lets the other methods index the list without their own null checks,
        // once the RecyclerView has asked for the count.
        if(attachmentArrayList==null)
            attachmentArrayList=new ArrayList<>();

        return attachmentArrayList.size();
    }

    /**
     * Looks up the row's text and its three icons once; if a lookup throws, the error is printed
     * and the remaining fields stay null.
     */
    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        TextView txt_description;
        CardView card_view;
        ImageView img_documet,img_gallery,img_cam;
        public AssistantViewHolder(View itemView) {
            super(itemView);
            if (itemView != null){
                try {
                    txt_description=(TextView)itemView.findViewById(R.id.txt_description);
                    card_view=(CardView)itemView.findViewById(R.id.card_view);
                    img_documet=(ImageView)itemView.findViewById(R.id.img_documet);
                    img_gallery=(ImageView)itemView.findViewById(R.id.img_gallery);
                    img_cam=(ImageView)itemView.findViewById(R.id.img_cam);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }


    }



}
