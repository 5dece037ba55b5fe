/*
 * Fills a grid or list with pending-bill reports, showing each customer's mobile number and
 * receivable amount. Rows whose total pending is exactly zero are shown blank. Views are recycled
 * through a holder kept in each row's tag.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.PendingBillReport;

import java.util.ArrayList;

public class CustomerReceivableAdapter extends BaseAdapter {
   private Context parent;
   private ArrayList<PendingBillReport> arrayList;
   private LayoutInflater mInflater;
   private String productId;
   PendingBillReport pendingBillReport;
   /**
    * Overwritten on every getView call and only read within that call, so after a call it holds
    * the last bound row's holder.
    */
   private ViewHolder holder=null;
   int minteger=0;

  public CustomerReceivableAdapter(Context context,ArrayList<PendingBillReport> arrayList){
      this.parent=context;
      this.arrayList=arrayList;
      mInflater= LayoutInflater.from(parent);
   }

   @Override
   public int getCount() {
      return arrayList.size();
   }

   @Override
   public Object getItem(int position) {
      return arrayList.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      try {

         if (convertView == null) {
            // A newly inflated row gets a new holder stored in its tag, and a recycled row returns
            // its holder from the tag, so the view lookups run once per inflated row.
            convertView = mInflater.inflate(R.layout.custom_balance_grid, null);
            holder = new ViewHolder();
            holder.txtmob = (TextView) convertView.findViewById(R.id.txtmob);
            holder.txtamt = (TextView) convertView.findViewById(R.id.txtamt);

            convertView.setTag(holder);
         }
         else {
            holder = (ViewHolder) convertView.getTag();
         }
         // A row with zero pending has its text cleared, so a recycled view does not keep
         // the mobile number and amount of the row it showed before.
         if (arrayList.get(position).getTotalPnding() == 0.0f){
            holder.txtmob.setText("");
            holder.txtamt.setText("");
            return convertView;
         }
         else{
            holder.txtmob.setText("Mobile No. :"+arrayList.get(position).getCust_mob());
            // The float is appended in Float.toString form, so a total of 150 is shown as
            // "Receivable : 150.0".
            holder.txtamt.setText("Receivable : "+arrayList.get(position).getTotalPnding());
            return convertView;
         }

      }
      catch ( Exception e){
         e.printStackTrace();
      }
      // Reached only when an exception was caught, and returns the row in whatever state it
      // reached.
      return convertView;
   }
   private static class ViewHolder {
      TextView txtmob,txtamt;
   }

}
