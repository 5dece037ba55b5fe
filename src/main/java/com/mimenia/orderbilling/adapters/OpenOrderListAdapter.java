/*
 * Supplies one row per open order to a list view, showing the order number, the net amount and two
 * dates. getView reuses a recycled row through the ViewHolder kept in its tag, or inflates the row
 * layout and caches its child views, then fills them from the bean at that position. Both dates
 * are parsed as "MM/dd/yyyy hh:mm:ss": the acknowledgement date becomes dd-MM-yyyy and the order
 * date goes through Convertdate as dd MMM yyyy. Both conversions write the shared DateToStr field,
 * so the acknowledgement text must be read before Convertdate runs. Any failure while filling a
 * row is caught and logged, and the row is returned as far as it was filled.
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

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OpenOrderListAdapter extends BaseAdapter {

	private Context parent;
	private ArrayList<OrderHistoryBean> arrayList;
	private ViewHolder holder;
	/**
	 * Shared across rows: reset to empty before each parse, so a date that fails to parse shows
	 * as empty.
	 */
	private String DateToStr;

	public OpenOrderListAdapter(Context context,
			List<OrderHistoryBean> orderHistoryBeans) {
		this.parent = context;
		// The cast requires the caller to pass an ArrayList, or construction fails with
		// ClassCastException; the adapter keeps that same list rather than a copy.
		this.arrayList = (ArrayList<OrderHistoryBean>) orderHistoryBeans;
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
		// Ids are simply positions, so they are stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView != null) {
				// A recycled row already carries the holder that was attached below when it was
				// first inflated.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) this.parent
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.openorderhistory,
						parent, false);

				holder.date = (TextView) convertView.findViewById(R.id.doack_1);
				holder.amount = (TextView) convertView
						.findViewById(R.id.amount);
				holder.id = (TextView) convertView.findViewById(R.id.orderid_1);
				holder.txtsodate = (TextView) convertView.findViewById(R.id.txtsodate);
				holder.txtstatus = (ImageView) convertView.findViewById(R.id.txtstatus);
				holder.txtcustname = (TextView) convertView.findViewById(R.id.txtcustname);
				// The customer name view is hidden for every row, though its text is still set
				// further down.
				holder.txtcustname.setVisibility(View.GONE);
				convertView.setTag(holder);

			}

		    String DateFromServer = arrayList.get(position).getDoAck();
		    
		    arrayList.get(position).getSONo();

			
			// SimpleDateFormat here uses the default locale; spf1 reads month/day/year with a
			// 12-hour clock and spf rewrites the result as day-month-year with dashes.
			SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat spf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			SimpleDateFormat spf2 = new SimpleDateFormat(
					"MM/dd/yyyy");

			Date date = null;

			// Cleared before parsing so a failed parse does not show the previous row's date.
			DateToStr = "";
			try {
				date = spf1.parse(DateFromServer);
				DateToStr = spf.format(date);
				System.out.println(DateToStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			holder.id.setText(arrayList.get(position).getSONo());
			// NetAmt goes through its string form, so a non-numeric value leaves the amount
			// empty.
			String formate = "";
			try {
				double price = Double.parseDouble(String.valueOf(arrayList.get(position).getNetAmt()));

				DecimalFormat df = new DecimalFormat("0.00");
				// The format fixes the amount at two decimals; groupIndian's text is followed by a
				// space and the rupee sign.
				formate = Utilities.groupIndian(df, price) + " ₹";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.amount.setText(formate);

			// This must stay ahead of the Convertdate call on the next line, which overwrites
			// DateToStr with the order date.
			holder.date.setText(DateToStr);
			
			
			holder.txtsodate.setText(Convertdate(arrayList.get(position).getSODate()));
			holder.txtcustname.setText(arrayList.get(position).getConsigneeName());
			
			String status = arrayList.get(position).getSODate()
					.substring(0, arrayList.get(position).getSODate().indexOf(":")-1);
			
						
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even after a caught exception, so the list still gets a view for the position.
		return convertView;
	}
	
	/**
	 * Turns a "MM/dd/yyyy hh:mm:ss" string into a short month abbreviation, day and 24-hour time
	 * ("MMM dd HH:mm"); a null or empty input returns an empty string.
	 */
	public String getdate(String string) {

		String str_date = "";
		if (string != null && !(string.equals(""))) {

			SimpleDateFormat inFormat = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss");

			Date dat = null;
			try {
				dat = inFormat.parse(string);
				System.out.println("..........value of my date after conv"
						+ dat);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			SimpleDateFormat sdfa = new SimpleDateFormat(
					"MMM dd HH:mm");
			str_date = sdfa.format(dat);
		}

		return str_date;

	}
	
	/**
	 * Reads "MMM dd yyyy hh:mma" (time with an AM/PM marker) and returns a one-element array
	 * holding the date alone as "dd MMM yyyy"; null or empty input gives an array holding an empty
	 * string.
	 */
	private String[] splitDT(String string) {
		String str_date = "";
		if (string != null && !(string.equals(""))) {

			SimpleDateFormat inFormat = new SimpleDateFormat(
					"MMM dd yyyy hh:mma");

			Date dat = null;
			try {
				dat = inFormat.parse(string);
				System.out.println("..........value of my date after conv"
						+ dat);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			SimpleDateFormat sdfa = new SimpleDateFormat(
					"dd MMM yyyy");
			str_date = sdfa.format(dat);
		}
		String[] result = new String[1];
		result[0] = str_date;
		return result;
	}
	
	/**
	 * Also writes the shared DateToStr field; returns empty when the date is missing or fails to
	 * parse.
	 */
	public String Convertdate(String DateToBeConverted){
		
		
			
		SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat spf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
		SimpleDateFormat spf2 = new SimpleDateFormat(
				"MM/dd/yyyy");

		Date date = null;

		DateToStr = "";
		try {
			// A null argument fails inside this try as well, so it is logged and the empty
			// DateToStr is returned.
			date = spf1.parse(DateToBeConverted);
			DateToStr = spf.format(date);
			System.out.println(DateToStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return DateToStr;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so rebinding a recycled
	 * row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView amount;
		TextView date;
		TextView id;
		LinearLayout ly;
		ImageView txtstatus;
		TextView txtsodate;
		TextView txtcustname;
	}

}
