/*
 * Shows payment history entries in a RecyclerView, one row per MerchantPaymentHistory with its
 * narration, an "Amount:" label and the date it was added. onCreateViewHolder inflates the row
 * layout and AssistantViewHolder finds its three text views; onBindViewHolder then fills them for
 * a position. The added date keeps only its part before "T" and is reformatted from "yyyy-MM-dd"
 * to "dd MMM yyyy" by the static formateDateFromstring.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.MerchantPaymentHistory;
import com.mimenia.orderbilling.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MerchantPaymentHistoryAdapter  extends RecyclerView.Adapter<MerchantPaymentHistoryAdapter.AssistantViewHolder> {
    Context context;
    double currentExpense;
    private ArrayList<MerchantPaymentHistory> paymentHistoryArrayList = null;
    double currentTotal = 0.0;
    private String DateToStr="";
    public MerchantPaymentHistoryAdapter(Context context, ArrayList<MerchantPaymentHistory> paymentHistoryArrayList) {

        this.context = context;
        this.paymentHistoryArrayList=paymentHistoryArrayList;

    }

    @Override
    public void onBindViewHolder(AssistantViewHolder holder, int position) {
        MerchantPaymentHistory paymentHistory = paymentHistoryArrayList.get(position);
        holder.txt_narration.setText(paymentHistory.getNarration());
        holder.txt_amount.setText("Amount:" + paymentHistory.getAmount());
        String date=paymentHistory.getAddeddate();
        // Only the text before the first "T" is kept, so a "yyyy-MM-ddThh:mm:ss" value keeps its
        // date part; a value without a "T" is passed on whole.
        String newdate=date.split("T")[0];
        // A string that does not start with a valid yyyy-MM-dd date gives an empty date label,
        // because the parse failure is swallowed.
        String expdate=formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",newdate);
        holder.txt_date.setText(expdate);
    }

    @Override
    public AssistantViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.merch_payment_history_report_lay, viewGroup, false);
        return new AssistantViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        // A null list is swapped for an empty one, so a null list passed to the constructor shows
        // zero rows instead of throwing.
        if (paymentHistoryArrayList == null) {
            paymentHistoryArrayList = new ArrayList<>();
        }

        return paymentHistoryArrayList.size();
    }

    /**
     * Returns inputDate rewritten from inputFormat to outputFormat, both in the default locale so
     * month names follow the device language; a ParseException is swallowed and yields the empty
     * string.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.getDefault());


        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) { }

        return outputDate;

    }





    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position; onCreateViewHolder ignores the type and inflates the same layout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        TextView txt_narration;
        TextView txt_amount;
        TextView txt_date;

        public AssistantViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            if (itemLayoutView!=null){
                try {
                    txt_narration=itemLayoutView.findViewById(R.id.txt_narration);
                    txt_amount=itemLayoutView.findViewById(R.id.txt_amount);
                    txt_date=itemLayoutView.findViewById(R.id.txt_date);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    }

}
