/*
 * Shows the line items of one sales order in a RecyclerView and lets a long press remove a line.
 * Each row shows the item name, quantity, rate, and rate times quantity as the amount. A long
 * press records the order's header id in SId and opens a yes/no dialog. Yes runs
 * AsyncTaskDeleteItems, first starting a session when the shared session id or handle is missing.
 * The task calls the server's delete endpoint, then deletes the line from the local database,
 * reloads persons for SId, writes getTotal() into SODetailActivity's total field and redraws the
 * list.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.MyOrederBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.vendor.SODetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class SODetailAdapter extends RecyclerView.Adapter<SODetailAdapter.PersonViewHolder> {

    /**
     * The list being shown; onPostExecute swaps in a new list read from the database, so a list
     * held by the caller stops matching the adapter after a delete.
     */
    List<MyOrederBean> persons;
    private Context mContext;
    /**
     * Opened with AnyMartDatabaseConstants.DATABASE__NAME_URL; getTotal reads from it, and the
     * delete task deletes and reloads through it.
     */
    DatabaseHelper dbHelper;
    float amt = 0;
    /**
     * Shared by every AsyncTaskDeleteItems started from this adapter, so each task overwrites the
     * connection and reader fields of the one before.
     */
    private URLConnection urlConnection;
    BufferedReader bufferedReader;
    /**
     * Header id of the order whose line was last long-pressed; getTotal queries by it and
     * onPostExecute reloads persons for it. It stays null until the first long press.
     */
    String SId;
    String resp;
    /**
     * The confirmation dialog last opened; the yes and no handlers dismiss whichever dialog this
     * field holds when they run.
     */
    Dialog dialog;

    public SODetailAdapter(List<MyOrederBean> persons, Context context) {
        this.persons = persons;
        this.mContext = context;
        dbHelper = new DatabaseHelper(mContext, AnyMartDatabaseConstants.DATABASE__NAME_URL);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sodetail_item_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {

        try {
            personViewHolder.title.setText(persons.get(position).getItemname());
            personViewHolder.txtQty.setText(String.valueOf(persons.get(position).getQty()));
            // The line amount is rate times quantity as floats, e.g. rate 12.5 and quantity 4 give
            // 50.0, shown as "50.0 ₹".
            Float amnt = persons.get(position).getRate() * persons.get(position).getQty();
            personViewHolder.txtammount.setText(amnt + " ₹");
            personViewHolder.txtrate.setText(String.valueOf(persons.get(position).getRate()));
            // The listener is replaced on every bind; its position argument comes from the holder
            // at click time, because the inner parameter shadows the bind's position.
            personViewHolder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(final View view, final int position, boolean isLongClick) {
                    // a long press asks whether the item should be removed from the order
                    if (isLongClick) {
                        Toast.makeText(view.getContext(), "header :" + persons.get(position).getSoHeaderId() + "detail :" + persons.get(position).getSodetailid(), Toast.LENGTH_SHORT).show();
                        // Saved before the dialog opens because getTotal and the delete task's
                        // result handler read SId later, after this callback has returned.
                        SId = persons.get(position).getSoHeaderId();
                        dialog = new Dialog(view.getContext());
                        dialog.setContentView(R.layout.dialog_message);
                        TextView text = dialog.findViewById(R.id.textMsg);
                        Button yesbtn = dialog.findViewById(R.id.btn_yes);
                        Button nobtn = dialog.findViewById(R.id.btn_no);
                        text.setText("Do you want to remove "+persons.get(position).getItemname()+" from order?");
                        dialog.show();
                        yesbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The task puts both the shared session id and handle into the
                                // request URL; when either is null a session is started and the
                                // delete runs from its success callback instead.
                                if ((AnyMartData.SESSION_ID != null) && (AnyMartData.HANDLE != null)) {
                                    AsyncTaskDeleteItems asyncTaskDeleteItems = new AsyncTaskDeleteItems();
                                    asyncTaskDeleteItems.execute(persons.get(position).getSoHeaderId(), persons.get(position).getSodetailid(), String.valueOf(position));
                                } else {
                                    new StartSession(view.getContext(), new CallbackInterface() {
                                        @Override
                                        public void callMethod() {
                                            AsyncTaskDeleteItems asyncTaskDeleteItems = new AsyncTaskDeleteItems();
                                            asyncTaskDeleteItems.execute(persons.get(position).getSoHeaderId(), persons.get(position).getSodetailid(), String.valueOf(position));
                                        }
                                        // On session failure nothing is deleted and no message is
                                        // shown.
                                        @Override
                                        public void callfailMethod(String error) {
                                        }
                                    });
                                }
                                // The dialog closes at once; a started delete finishes in the
                                // background.
                                dialog.dismiss();
                            }
                        });
                        nobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
        catch(Exception e)
        {e.printStackTrace();}
    }



    /**
     * Holds one row's text views and routes both a tap and a long press on the whole row to the
     * ItemClickListener set during binding, with isLongClick telling them apart.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        TextView txtQty;
        TextView txtammount, txtrate;
        CardView cv;
        DatabaseHelper dbHelper;
        private ItemClickListener clickListener;

        PersonViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textview_product);
            txtQty = itemView.findViewById(R.id.textview_product_qty);
            txtammount = itemView.findViewById(R.id.textview_product_Amount);
            txtrate = itemView.findViewById(R.id.textview_product_Rate);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }


        @Override
        public void onClick(View view) {
            // getPosition gives the holder's position at click time, which becomes the listener's
            // position argument.
            this.clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            this.clickListener.onClick(view, getPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

    }

    /**
     * One callback for both kinds of click; isLongClick is false for a tap and true for a long
     * press.
     */
    public interface ItemClickListener {
        public void onClick(View view, int Position, boolean isLongClick);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Sums qty times rate over each row of getbookedOrdVendor whose SoHeaderId equals SId and
     * returns the sum as text. Rows with qty 2, rate 10 and qty 1, rate 5.5 give "25.5". With no
     * matching rows it returns an empty string, not "0".
     */
    public  String getTotal() {
        float net_amt = 0;
        String net_amt_str = "";
        String query = "SELECT * FROM getbookedOrdVendor WHERE SoHeaderId=?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{SId});

            if (cursor != null && !cursor.isClosed()) {

                // moveToFirst runs before the count check; the do-while body then runs only when
                // the count is above zero and visits each row once.
                cursor.moveToFirst();
                int count = cursor.getCount();
                if (cursor.getCount() > 0) {
                    do {
                        MyOrederBean myOrederBean = new MyOrederBean();
                        myOrederBean.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                        myOrederBean.setQty(Float.parseFloat(cursor.getString(cursor.getColumnIndex("qty"))));
                        myOrederBean.setRate(Float.parseFloat(cursor.getString(cursor.getColumnIndex("rate"))));
                        myOrederBean.setSoHeaderId(cursor.getString(cursor.getColumnIndex("SoHeaderId")));
                        myOrederBean.setSodetailid((cursor.getString(cursor.getColumnIndex("sodetailid"))));
                        // qty and rate are stored as text and parsed on each row; a value that
                        // doesn't parse throws into the catch, and the method returns the sum of
                        // the rows read before it.
                        net_amt=Float.parseFloat(cursor.getString(cursor.getColumnIndex("qty")))*Float.parseFloat(cursor.getString(cursor.getColumnIndex("rate"))) + net_amt;
                        net_amt_str = String.valueOf((net_amt));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return net_amt_str;
    }

    /**
     * Deletes one order line. params are header id, detail id and list position as text;
     * doInBackground calls the server and onPostExecute, on the UI thread, updates the local
     * database and the list.
     */
    class AsyncTaskDeleteItems extends AsyncTask<String, Void, Void> {
        String responseString = null;
        String resp_deleteItem = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            // The ids, handle and session id go into the query string as they are, without URL
            // encoding.
            String url = AnyMartData.MAIN_URL + "Deleteitem?SOHeaderId=" + params[0] + "&sodetailid=" + params[1] + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            try {
                URL url1 = new URL(url);
                urlConnection = url1.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");
                // The reader decodes UTF-8 and uses a buffer of 8 characters.
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer out = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    out.append(line);
                }
                // Server lines are joined with no separator between them.
                responseString = out.toString();
                // the request parameters are appended so onPostExecute can read them back
                responseString = responseString + params[0] + "," + params[1] + "," + (params[2].replaceAll("^\"|\"$", ""));
                // Every backslash is then stripped. Server text true with header 7, detail 15 and
                // position 2 becomes true7,15,2.
                resp_deleteItem = responseString.replaceAll("\\\\", "");
                return null;
            } catch (IOException e) {
                // Only an IOException sets "Error", and onPostExecute then leaves the database and
                // list untouched.
                resp_deleteItem = "Error";
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!resp_deleteItem.equalsIgnoreCase("Error")) {

                // Splitting true7,15,2 gives data[1] = 15, the detail id, and data[2] = 2, the
                // position; these indices hold only when the server text itself contains no comma.
                String[] data = resp_deleteItem.split(",");
                // delete_item receives the position first and the detail id second.
                dbHelper.delete_item(data[2], String.valueOf(data[1]));
                // The adapter's list is replaced with a fresh load of the order's remaining lines
                // rather than removing one row.
                persons = dbHelper.getOrderDetails(SId);
                // The activity's total is recomputed from the database for SId after the delete.
                SODetailActivity.txtTotal.setText(getTotal());
                notifyDataSetChanged();
            }
        }
    }

}
