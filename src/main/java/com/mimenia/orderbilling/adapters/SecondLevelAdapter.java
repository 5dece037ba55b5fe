/*
 * Drives the middle level of a three-level checklist: each group is a subcategory of the category
 * at ParentLevelAdapter.grandparent, and each child is one of that subcategory's items. Tick
 * states live in static nested lists, so they outlive recycled views. Subcategory ticks are held
 * in ParentLevelAdapter.selectedChildCheckBoxStates, and item ticks in
 * selecteSecChildCheckBoxStates, indexed [category][subcategory][item]. The constructor builds the
 * item-level states from ParentLevelAdapter's header list and maps, so those must be filled before
 * an instance is made. Ticking a subcategory flips it and all its items and reports through
 * AddSubCategory; ticking an item flips that one state and reports through AddItemForVendor; both
 * then redraw.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddItemForVendor;
import com.mimenia.orderbilling.interfaces.AddSubCategory;
import com.mimenia.orderbilling.interfaces.TotalListener;
import com.mimenia.orderbilling.vendor.AddItemMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Subcategory rows shown as groups; each one's getSubCategoryId() is the key into
	 * mListDataChild.
	 */
	private List<AllCatSubcatItems> mListDataHeader; // header titles
	private List<AllCatSubcatItems> mSub, mitem;
	ArrayList<List<AllCatSubcatItems>> mItemList = new ArrayList<List<AllCatSubcatItems>>();
	DatabaseHelper db;
	// child items keyed by subcategory id
	private Map<String, List<AllCatSubcatItems>> mListDataChild;
	TotalListener mListener;
	public static Map<String, List<AllCatSubcatItems>> mListData_SecondLevel_Map;
	public static Map<String, List<AllCatSubcatItems>> mListData_ThirdLevel_Map;
	/**
	 * Item tick states as [category][subcategory][item]; static, so every instance reads and
	 * writes the same lists.
	 */
	public static ArrayList<ArrayList<ArrayList<Boolean>>> selecteSecChildCheckBoxStates = new ArrayList<ArrayList<ArrayList<Boolean>>>();
	int counter = 0;
	/**
	 * The listeners below use the context when it is this activity, else this instance built
	 * with new, whose callbacks reach that instance only.
	 */
	AddItemMainActivity addActivity = new AddItemMainActivity();
	private AddSubCategory addSubCatForVendor;
	AddItemForVendor additem;
	int sucCatSize = 0;

	public SecondLevelAdapter(Context context, List<AllCatSubcatItems> listDataHeader, Map<String, List<AllCatSubcatItems>> listChildData) {
		try {
			this.mContext = context;
			this.mListDataHeader = listDataHeader;
			this.mListDataChild = listChildData;
			// The three listener fields all end up pointing at the same AddItemMainActivity
			// object.
			if (context instanceof AddItemMainActivity) addActivity = (AddItemMainActivity) context;
			additem = addActivity;
			addSubCatForVendor = addActivity;
			mListener = addActivity;
			// Runs after the fields are set; it reads ParentLevelAdapter's static data, and any
			// exception it throws is caught and only printed.
			initCheckStates(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {

		// A subcategory id with no entry in mListDataChild makes get return null, and this call
		// then throws NullPointerException.
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition).getSubCategoryId()).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		AllCatSubcatItems groupItem;
		final ViewHolder viewHolde;
		try {
			groupItem = (AllCatSubcatItems) getGroup(groupPosition);
			if (convertView != null) {
				viewHolde = (ViewHolder) convertView.getTag();
			} else {
				viewHolde = new ViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.drawer_list_item, parent, false);
				viewHolde.name = (TextView) convertView.findViewById(R.id.itemList);
				viewHolde.chk = (CheckBox) convertView.findViewById(R.id.chk_list);
				// Starts from the group's own flag; the state lists below overwrite it when they
				// hold an entry for this child.
				viewHolde.chk.setChecked(groupItem.getIsChecked());
				// The stored list for this subcategory is too short to hold childPosition, so a
				// full list of false values sized to the subcategory's item count replaces it.
				if (selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).size() <= childPosition) {
					ArrayList<Boolean> childChecks = new ArrayList<Boolean>();
					for (int j = 0; j < ParentLevelAdapter.mListData_ThirdLevel_Map.get(groupItem.getSubCategoryId()).size(); j++) {
						// All values are false, so the result is n falses either way; for 3 items
						// and childPosition 1: j=0 adds [f], j=1 adds [f,f], j=2 inserts at 1
						// giving [f,f,f].
						if (childChecks.size() > childPosition) {
							childChecks.add(childPosition, false);
						} else {
							childChecks.add(false);
						}
					}
					if (selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).size() > childPosition) {
						// Both branches do the same thing: they replace the short list at
						// groupPosition with a full one.
						selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).set(groupPosition, childChecks);
					} else {
						selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).set(groupPosition, childChecks);
					}
				} else {
					viewHolde.chk.setChecked(selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).get(childPosition));

				}
				// The second setTag replaces the first, so getTag on a reused view returns the
				// ViewHolder.
				convertView.setTag(viewHolde.name);
				convertView.setTag(viewHolde);
				// The listener is attached once per inflated view, so it reads the row's current
				// positions and item from the holder and tag rather than the captured parameters.
				viewHolde.chk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AllCatSubcatItems item = (AllCatSubcatItems) cb.getTag();
						int groupPosition = viewHolde.groupPos, childPosition = viewHolde.childPos;
						boolean boldVal = selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).get(childPosition);
						// Remove and re-add at the same index flips the stored state in place
						// without changing the list size.
						selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).remove(childPosition);
						selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).add(childPosition, !boldVal);
						// By the time onClick runs the CheckBox has already toggled itself, so its
						// state is the new value.
						item.setChecked(cb.isChecked());
						additem.addItemForVendor(item.getItemMasterId(), item.getItemName(), item.getIsChecked(), item.getCategoryId(), item.getSubCategoryId(), item.getCategoryName(), item.getSubCategoryName());

						// Redraw so every visible row rereads its tick from the shared state
						// lists.
						notifyDataSetChanged();
					}
				});

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the view is returned unbound, and may be null if inflation itself failed.
			return convertView;
		}
		try {
			final AllCatSubcatItems item = (AllCatSubcatItems) getChild(groupPosition, childPosition);
			String fkId = item.getSubCategoryId();
			viewHolde.name.setText(item.getItemName());
			// The click listener reads the item back from this tag, so it must be refreshed on
			// every bind.
			viewHolde.chk.setTag(item);
			viewHolde.name.setTag(item);
			viewHolde.groupPos = groupPosition;
			viewHolde.childPos = childPosition;
			// add(index, ...) only succeeds when the list size equals childPosition exactly; a
			// larger gap throws IndexOutOfBoundsException, which is caught and printed below.
			if (selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).size() <= childPosition) {
				selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).add(childPosition, false);
			} else {
				viewHolde.chk.setChecked(selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).get(childPosition));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Same lookup as getChild; a missing subcategory id throws rather than returning zero.
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition).getSubCategoryId()).size();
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

	/**
	 * For every top-level category, builds one list per subcategory with one boolVal per item;
	 * e.g. a category whose subcategories hold 3 and 1 items gives [[f,f,f],[f]].
	 */
	private void initCheckStates(Boolean boolVal) {
		for (int i = 0; i < ParentLevelAdapter.mListDataHeader.size(); i++) {
			ArrayList<ArrayList<Boolean>> secLevel = new ArrayList<ArrayList<Boolean>>();
			int secLevelSize = ParentLevelAdapter.mListData_SecondLevel_Map.get(ParentLevelAdapter.mListDataHeader.get(i).getCategoryId()).size();
			List<AllCatSubcatItems> secLevelList = ParentLevelAdapter.mListData_SecondLevel_Map.get(ParentLevelAdapter.mListDataHeader.get(i).getCategoryId());
			for (int j = 0; j < secLevelSize; j++) {
				int thirdLevelSize = ParentLevelAdapter.mListData_ThirdLevel_Map.get(secLevelList.get(j).getSubCategoryId()).size();
				ArrayList<Boolean> thirdLevelList = new ArrayList<Boolean>();
				for (int k = 0; k < thirdLevelSize; k++) {
					thirdLevelList.add(boolVal);
				}
				secLevel.add(thirdLevelList);
			}
			// add(i, ...) inserts at i, so the newly built lists take the first indexes and lists
			// left by an earlier instance move after them.
			selecteSecChildCheckBoxStates.add(i, secLevel);
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		AllCatSubcatItems item;
		final ViewHolder viewHolde;
		try {
			item = (AllCatSubcatItems) getGroup(groupPosition);
			if (convertView != null) {
				viewHolde = (ViewHolder) convertView.getTag();
			} else {
				viewHolde = new ViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.drawer_list_group_second, parent, false);
				viewHolde.name = (TextView) convertView.findViewById(R.id.SubCategory);
				viewHolde.chk = (CheckBox) convertView.findViewById(R.id.chk);
				convertView.setTag(viewHolde);
				// Attached once per inflated view; positions and the subcategory come from the
				// holder and the CheckBox tag at click time.
				viewHolde.chk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AllCatSubcatItems subCat = (AllCatSubcatItems) cb.getTag();
						int groupPosition = viewHolde.groupPos;
						// The subcategory's own tick is stored in ParentLevelAdapter's list,
						// indexed [grandparent][groupPosition].
						boolean boldVal = ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition);
						Log.d("TAG", "STATE = " + boldVal);
						ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).remove(groupPosition);
						ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).add(groupPosition, !boldVal);

						List<AllCatSubcatItems> mThirdLevelChild = ParentLevelAdapter.mListData_ThirdLevel_Map.get(subCat.getSubCategoryId());
						// Sets every item of this subcategory to the new subcategory value, so
						// ticking a subcategory ticks all its items and unticking clears them; the
						// item list must hold at least as many entries as the third-level map has
						// items.
						for (int i = 0; i < mThirdLevelChild.size(); i++) {
							selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).remove(i);
							selecteSecChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition).add(i, !boldVal);
						}

						subCat.setChecked(cb.isChecked());
						// Reports with the CheckBox's already toggled state, then redraws so the
						// item rows pick up the new values.
						addSubCatForVendor.addSubCategoryForVendor(subCat.getSubCategoryId(), subCat.getSubCategoryName(), subCat.getIsChecked(), subCat.getCategoryId());
						notifyDataSetChanged();
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return convertView;
		}
		try {
			// This compares this category's list size with groupPosition, as reads use
			// [grandparent][groupPosition].
			if (ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).size() <= groupPosition) {
				// Builds falses sized to this category's subcategory count in the same way as the
				// item-level fill in getChildView.
				ArrayList<Boolean> childChecks = new ArrayList<Boolean>();
				for (int j = 0; j < ParentLevelAdapter.mListData_SecondLevel_Map.get(item.getCategoryId()).size(); j++) {
					if (childChecks.size() > groupPosition) {
						childChecks.add(groupPosition, false);
					} else {
						childChecks.add(false);
					}
				}
				// Either branch replaces the category's list at grandparent with the full list of
				// falses.
				if (ParentLevelAdapter.selectedChildCheckBoxStates.size() > groupPosition) {
					ParentLevelAdapter.selectedChildCheckBoxStates.set(ParentLevelAdapter.grandparent, childChecks);
				} else {
					ParentLevelAdapter.selectedChildCheckBoxStates.set(ParentLevelAdapter.grandparent, childChecks);
				}

			} else {
				viewHolde.chk.setChecked(ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition));
			}

			String subCatname = item.getSubCategoryName();
			viewHolde.name.setText(subCatname);
			// Fixed 18dp text size applied on every bind, for reused views too.
			viewHolde.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// The click listener reads the subcategory back from this tag.
			viewHolde.chk.setTag(item);
			viewHolde.groupPos = groupPosition;
			counter++;
			// Same size check as above, on this category's list.
			if (ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).size() <= groupPosition) {
				// Reached only if the list is still short after the fill above; add(index, ...)
				// needs the size to equal groupPosition.
				ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).add(groupPosition, false);
			} else {
				viewHolde.chk.setChecked(ParentLevelAdapter.selectedChildCheckBoxStates.get(ParentLevelAdapter.grandparent).get(groupPosition));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the row's widgets plus the positions it was last bound to, which the click listeners
	 * read.
	 */
	private static class ViewHolder {
		TextView name;
		CheckBox chk;
		int groupPos, childPos;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids here are just the group and child positions returned by getGroupId and
		// getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
