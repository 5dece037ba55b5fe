/*
 * Lets the user type a new MRP for each item, grouped by subcategory, next to the item's stored
 * MRP and PO MRP. Typed text is kept per item in mTypedMRP and reported through
 * MrchantItem.MarchantItemMRP on every edit. On each bind the edit box is refilled from that map,
 * so a recycled row shows the text typed for its current item and not the previous one's. Groups
 * come from a copy of the given header list; children are looked up by FKsubcategoryid in the
 * caller's map.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.interfaces.MrchantItem;
import com.mimenia.orderbilling.vendor.AddMRPMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondMarchantItemAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<MarchantItemBean> mListDataHeader; // header titles

	List<MarchantItemBean> ls = new ArrayList<MarchantItemBean>();
	DatabaseHandler db;
	// child items keyed by subcategory id
	private Map<String, List<MarchantItemBean>> mListDataChild;
	int counter = 0;
	// MRP text typed for each item, kept apart from the stored MRP
	private Map<MarchantItemBean, String> mTypedMRP = new HashMap<MarchantItemBean, String>();
	AddMRPMainActivity addActivity = new AddMRPMainActivity();

	MrchantItem additem;
	private MrchantItem addSubCatForVendor;
	LayoutInflater inflate;

	public SecondMarchantItemAdapter(Context context, List<MarchantItemBean> listDataHeader, Map<String, List<MarchantItemBean>> listChildData) {
		try {
			this.mContext = context;
			mListDataHeader = new ArrayList<MarchantItemBean>();
			// Copied, so later changes to the caller's list do not change the groups.
			mListDataHeader.addAll(listDataHeader);
			this.mListDataChild = listChildData;
			// Both listener fields point at an AddMRPMainActivity created here with new, not at
			// the passed context, so MRP reports reach that object.
			addSubCatForVendor = new AddMRPMainActivity();
			additem = addSubCatForVendor;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition).getFKsubcategoryid()).get(childPosititon);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int position, boolean isLastChild, View convertView, ViewGroup parent) {

		MarchantItemBean item;
		ViewHolder holder;
		try {
			item = (MarchantItemBean) getChild(groupPosition, position);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.add_mrp_item_layout, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.item);
				holder.edmrp = (EditText) convertView.findViewById(R.id.edmrp);
				holder.old_mrp = (TextView) convertView.findViewById(R.id.old_mrp);
				holder.PO_mrp = (TextView) convertView.findViewById(R.id.po_mrp);
				// Only the final setTag(holder) remains on the row view; edmrp's tag starts as the
				// holder and is replaced with the current item during binding.
				holder.edmrp.setTag(holder);
				convertView.setTag(holder.edmrp);
				convertView.setTag(holder.name);
				convertView.setTag(holder.PO_mrp);
				convertView.setTag(holder);
				// The watcher is added once per inflated view and stays with it across reuse; it
				// finds its item through the edit box tag.
				holder.edmrp.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						MarchantItemBean item2 = (MarchantItemBean) holder.edmrp.getTag();
						// The tag is null while binding sets text, so that programmatic change is
						// neither stored nor reported.
						if (item2 == null) {
							return;
						}

						mTypedMRP.put(item2, s.toString());
						// Each keystroke reports the full current text, which may be empty,
						// together with the item's ids and names.
						additem.MarchantItemMRP(item2.getFKitemmasterid(), item2.getItemname(), s.toString(), item2.getFKCategoryId(), item2.getFKsubcategoryid(), item2.getCategoryname(), item2.getSubcategoryname());
						notifyDataSetChanged();
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return convertView;
		}
		try {
			holder.name.setText(item.getItemname());
			// Appends the rupee sign to the stored MRP.
			holder.old_mrp.setText(item.getMRP() + " \u20B9");
			holder.PO_mrp.setText(item.getPOMRP());
			// Cleared before setText so the watcher ignores the text change made by binding.
			holder.edmrp.setTag(null);
			// An item with nothing typed yet shows an empty box.
			String typed = mTypedMRP.get(item);
			if (typed == null) {
				typed = "";
			}
			// A box that already shows the right text is left as it is.
			if (!typed.equals(holder.edmrp.getText().toString())) {
				holder.edmrp.setText(typed);
			}
			// From here on, user edits are stored under this item.
			holder.edmrp.setTag(item);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A subcategory id missing from the child map throws NullPointerException here.
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition).getFKsubcategoryid()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.mListDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private class ViewHolder {
		TextView name;
		TextView PO_mrp;
		EditText edmrp;
		TextView old_mrp;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		MarchantItemBean item;
		ViewHolder holder;
		try {
			item = (MarchantItemBean) getGroup(groupPosition);

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.marchant_item_second, parent, false);
				// Group rows show only the subcategory name.
				holder.name = (TextView) convertView.findViewById(R.id.SubCategory);
				convertView.setTag(holder);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return convertView;
		}
		try {

			String subCatname = item.getSubcategoryname();
			holder.name.setText(subCatname);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
