/*
 * Lists ship-to addresses from Customer records, each with an edit icon. The row whose ship-to id
 * matches AnyMartData.SHIPTOMASTERID gets a distinct border. filter narrows the shown rows by
 * customer name, working against a full copy taken at construction. Both lists are static, so
 * every instance shares them and building a new adapter replaces them.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.GpsLocationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.data.AnyMartData;

import java.util.ArrayList;
import java.util.Locale;

public class ShipToListAdapter extends BaseAdapter {
	private static ArrayList<Customer> list;
	private static ArrayList<Customer> arraylist;
	private Context mcontext;
	private LayoutInflater mInflater;
	String callFrom = "";
	private Context parent;

	public ShipToListAdapter(Context c, ArrayList<Customer> results, String callFrom) {
		try {
			parent = c;
			mcontext = c;
			// The caller's list is kept as is, so filter's clear and add change it; arraylist
			// keeps every record for restoring.
			list = results;
			arraylist = new ArrayList<Customer>();
			arraylist.addAll(list);
			this.callFrom = callFrom;
			mInflater = LayoutInflater.from(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		try {
			if (convertView != null) {
				holder = (ViewHolder) v.getTag();
			} else {
				// Inflated with a null parent, so the layout's root layout parameters are not
				// applied.
				v = mInflater.inflate(R.layout.tbuds_shipto_selection, null);
				holder = new ViewHolder();
				holder.txtAddress = (TextView) v.findViewById(R.id.txtCustomer);
				holder.txtarea = (TextView) v.findViewById(R.id.txtarea);
				holder.edtadrs = (ImageView) v.findViewById(R.id.edtadrs);
				holder.layaddr = (LinearLayout) v.findViewById(R.id.layaddr);

				// The edit icon is hidden only when callFrom is "GetAddrActivity"; it is set only
				// at inflation, and callFrom is fixed per instance.
				if (callFrom.equalsIgnoreCase("GetAddrActivity")) {
					holder.edtadrs.setVisibility(View.GONE);
				} else {
					holder.edtadrs.setVisibility(View.VISIBLE);
				}

				v.setTag(holder);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return v;
		}

		try {
			holder.txtAddress.setText(list.get(position).getShipToAddress());
			holder.txtarea.setText(list.get(position).getCity_state_pin_Country());
			holder.edtadrs.setTag(list.get(position));

			// The listener is replaced on every bind, so position always refers to the row now
			// shown.
			holder.edtadrs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((GpsLocationActivity) mcontext).editSelectedAddress(position);
				}
			});

			try {
				// A null AnyMartData.SHIPTOMASTERID throws here; the inner catch prints it and the
				// border stays as it was.
				if (AnyMartData.SHIPTOMASTERID.equalsIgnoreCase(list.get(position).getShiptomasterid())) {
					holder.layaddr.setBackground(mcontext.getResources().getDrawable(R.drawable.border_addr1));
				} else {
					holder.layaddr.setBackground(mcontext.getResources().getDrawable(R.drawable.border_addr2));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return v;
	}

	class ViewHolder {
		TextView txtAddress, txtarea;
		ImageView edtadrs;
		LinearLayout layaddr;
	}

	public void filter(String charText) {

		// Convert the String to lower character for not case sensitive
		charText = charText.toLowerCase(Locale.getDefault());
		// Rebuilds list from the full copy; empty text restores every record, and otherwise a
		// record is kept when its lowercased customer name contains the text, so "ORTH" matches
		// "North Store".
		list.clear();
		if (charText.length() == 0) {
			list.addAll(arraylist);
		} else {

			for (Customer wp : arraylist) {
				if (wp.getCustomer_name().toLowerCase(Locale.getDefault()).contains(charText)) {
					list.add(wp);
				}
			}
		}
		// Redraws so getCount and getView use the filtered list.
		notifyDataSetChanged();
	}
}
