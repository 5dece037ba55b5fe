/*
 * Binds a two-level category list, main categories with their subcategories, to an expandable
 * list, and keeps a YES/NO selection flag both in per-row string maps and in the MerchantSelection
 * models. Row data comes from the parentItems and childItems lists, which are static, so every
 * instance shares them, and each constructor call replaces them. Each time a row is bound, its map
 * flag is copied onto the matching model, so the models follow the maps. Checkbox clicks update
 * both copies, recompute or cascade the group flag, trigger a rebind and publish the lists to
 * ConstantManager.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.ConstantManager;
import com.mimenia.orderbilling.Merchant_MM.MerchantSelectedCategoryActivity;
import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedCategoriesExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Indexed as [group][child]. Each map needs "is_checked" (YES or NO, case ignored),
	 * "sub_category_name" and "SubCatImgPath", because a missing entry makes equalsIgnoreCase
	 * throw outside any try block.
	 */
	public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
	/**
	 * One map per group, read for "is_checked", "category_name", "SubcatCount" and "CatImgPath";
	 * its size is the group count.
	 */
	public static ArrayList<HashMap<String, String>> parentItems;
	/**
	 * Holds the map of the child row being bound and is overwritten on every getChildView call.
	 */
	private HashMap<String, String> child;
	/**
	 * Running tally of checked children in the group whose checkbox was clicked; it is reset
	 * before each recount.
	 */
	private int count = 0;
	/**
	 * Parallel to the two map lists by index: model i's getmSubCategoryList().get(j) must match
	 * childItems[i][j]. An index mismatch while binding is caught and printed, not thrown.
	 */
	ArrayList<MerchantSelection> merchantSelectionArrayList;
	/**
	 * Picks which group layout is inflated.
	 */
	private boolean isFromMyCategoriesFragment;

	public SelectedCategoriesExpandableListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> parentItems,
			ArrayList<ArrayList<HashMap<String, String>>> childItems,
			boolean isFromMyCategoriesFragment,
			ArrayList<MerchantSelection> merchantSelectionArrayList) {
		SelectedCategoriesExpandableListAdapter.parentItems = parentItems;
		SelectedCategoriesExpandableListAdapter.childItems = childItems;
		this.activity = activity;
		this.isFromMyCategoriesFragment = isFromMyCategoriesFragment;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.merchantSelectionArrayList = merchantSelectionArrayList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolder;
		// Read before the holder is set up because the listeners and image choice below use this
		// row's map.
		child = childItems.get((groupPosition)).get(childPosition);
		// A recycled row keeps its holder in the tag, so views are looked up only when the row is
		// first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.merchant_child_list_layout_choose_category, null);
			viewHolder = new ViewHolderChild();
			viewHolder.tvSubCategoryName = (TextView) convertView
					.findViewById(R.id.tvSubCategoryName);
			viewHolder.cbSubCategory = (CheckBox) convertView
					.findViewById(R.id.cbSubCategory);
			viewHolder.ln_child = (LinearLayout) convertView
					.findViewById(R.id.ln_child);
			viewHolder.imgsubcat = (ImageView) convertView
					.findViewById(R.id.imgsubcat);
			viewHolder.viewDivider = convertView
					.findViewById(R.id.viewDivider);
			viewHolder.txt_subcat_count = (TextView) convertView
					.findViewById(R.id.txt_subcat_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderChild) convertView.getTag();
		}
		// The checkbox is hidden, but its checked state is still set below because the click
		// listener reads isChecked().
		viewHolder.cbSubCategory.setVisibility(View.GONE);

		// Pushes the map flag onto the model so both agree after every bind, even if only the map
		// was changed elsewhere.
		if (childItems.get(groupPosition).get(childPosition).get("is_checked")
				.equalsIgnoreCase("YES")) {
			try {
				viewHolder.cbSubCategory.setChecked(true);
				merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("YES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				viewHolder.cbSubCategory.setChecked(false);
				merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("NO");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		viewHolder.tvSubCategoryName.setText(child.get("sub_category_name"));
		viewHolder.txt_subcat_count.setText(child.get("ItemCount"));
		String strsubCatImage = child.get("SubCatImgPath");
		String strcatImage = child.get("CatImgPath");
		// Image choice, checked in order: the name "Offers and Promotion" gets the bundled offer
		// drawable, otherwise the subcategory path if it is not empty, otherwise the category
		// path.
		if (child.get("sub_category_name").equalsIgnoreCase(
		"Offers and Promotion")) {
			try {
				Picasso.with(activity).load(R.drawable.offer)
				.into(viewHolder.imgsubcat);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (!strsubCatImage.equalsIgnoreCase("")) {

				try {
					Picasso.with(activity).load(strsubCatImage)
							.into(viewHolder.imgsubcat);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					// Picasso rejects an empty path, so an empty category path is passed as null
					// instead.
					Picasso.with(activity).load("".equals(strcatImage) ? null : strcatImage)
							.into(viewHolder.imgsubcat);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// A new listener is attached on each bind so it captures this row's current group and
		// child positions rather than those of the row the view was recycled from.
		viewHolder.cbSubCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (viewHolder.cbSubCategory.isChecked()) {
					// Cleared first so the tally below counts only this group's current state.
					count = 0;
					childItems.get(groupPosition).get(childPosition)
					.put("is_checked", "YES");
					merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("YES");
					notifyDataSetChanged();
				} else {
					count = 0;
					childItems.get(groupPosition).get(childPosition)
					.put("is_checked", "NO");
					merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("NO");
					notifyDataSetChanged();
				}

				// Example: a group of 3 children with 3 marked YES gives count 3, which equals the
				// size, so the parent becomes YES; with 2 marked YES the parent becomes NO.
				for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
					if (childItems.get(groupPosition).get(i).get("is_checked")
							.equalsIgnoreCase("YES")) {
						count++;
					}
				}

				// The parent is checked only when all of its children are checked
				if (count == childItems.get(groupPosition).size()) {
					parentItems.get(groupPosition).put("is_checked", "YES");
					merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");
					notifyDataSetChanged();
				} else {
					parentItems.get(groupPosition).put("is_checked", "NO");
					merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");
					notifyDataSetChanged();
				}

				// The lists are passed by reference, so ConstantManager sees later changes to the
				// same lists too.
				ConstantManager.childItems = childItems;
				ConstantManager.parentItems = parentItems;
			}
		});

		// Casts without a type check, so this click requires the host activity to be
		// MerchantSelectedCategoryActivity.
		viewHolder.tvSubCategoryName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MerchantSelectedCategoryActivity) activity).childRowClick(
						groupPosition, childPosition, merchantSelectionArrayList);
			}
		});

		// Fires on every touch event the image receives; other hosts are ignored.
		viewHolder.imgsubcat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (activity instanceof MerchantSelectedCategoryActivity) {
					((MerchantSelectedCategoryActivity) activity).expandImage(
							merchantSelectionArrayList.get(groupPosition)
							.getmSubCategoryList().get(childPosition)
							.getSubCatImgPath(),merchantSelectionArrayList.get(groupPosition)
							.getmSubCategoryList().get(childPosition)
							.getpSubCatName() );
				}
				
				// Returning false leaves the event unconsumed, so other handlers still receive it.
				return false;
			}
		});


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group index must exist in childItems; the size of its inner list is the child count.
		return childItems.get((groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderParent viewHolder;
		if (convertView == null) {
			// The flag matters only when a row is first inflated; a recycled view keeps the layout
			// it was created with.
			if (isFromMyCategoriesFragment) {
				convertView = inflater.inflate(
						R.layout.merchant_group_list_layout_my_categories, null);
			} else {
				convertView = inflater.inflate(
						R.layout.merchant_group_list_layout_choose_categories,
						null);
			}

			viewHolder = new ViewHolderParent();
			viewHolder.tvMainCategoryName = (TextView) convertView
					.findViewById(R.id.tvMainCategoryName);
			viewHolder.cbMainCategory = (CheckBox) convertView
					.findViewById(R.id.cbMainCategory);
			viewHolder.ivCategory = (ImageView) convertView
					.findViewById(R.id.ivCategory);
			viewHolder.txt_subcat_count = (TextView) convertView
					.findViewById(R.id.txt_subcat_count);
			// Hidden once at inflation; recycled views keep it hidden.
			viewHolder.cbMainCategory.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderParent) convertView.getTag();
		}

		// As for children, the map flag is copied onto the group model on every bind.
		if (parentItems.get(groupPosition).get("is_checked")
				.equalsIgnoreCase("YES")) {
			try {
				viewHolder.cbMainCategory.setChecked(true);
				merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				viewHolder.cbMainCategory.setChecked(false);
				merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		viewHolder.cbMainCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking or unchecking a group sets every child in it to the same value, in both
				// the maps and the models, before one rebind.
				if (viewHolder.cbMainCategory.isChecked()) {
					parentItems.get(groupPosition).put("is_checked", "YES");
					merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");
					for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
						childItems.get(groupPosition).get(i)
								.put("is_checked", "YES");
						merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(i).setIsCheck("YES");
					}
					notifyDataSetChanged();
				} else {
					parentItems.get(groupPosition).put("is_checked", "NO");
					merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");
					for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
						childItems.get(groupPosition).get(i)
								.put("is_checked", "NO");
						merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(i).setIsCheck("NO");
					}
					notifyDataSetChanged();
				}
			}
		});

		// Republished on every group bind, not only after clicks.
		ConstantManager.childItems = childItems;
		ConstantManager.parentItems = parentItems;

		viewHolder.tvMainCategoryName.setText(parentItems.get(groupPosition)
				.get("category_name"));

		viewHolder.txt_subcat_count.setText(parentItems.get(groupPosition).get(
				"SubcatCount"));
		String strCatImg = parentItems.get(groupPosition).get("CatImgPath");
		String strCatName = parentItems.get(groupPosition).get("category_name");

		// Forwards this group's image path and name; like the child image, it is skipped unless
		// the host is MerchantSelectedCategoryActivity, and it does not consume the event.
		viewHolder.ivCategory.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (activity instanceof MerchantSelectedCategoryActivity) {
					((MerchantSelectedCategoryActivity) activity).expandImage(
							parentItems.get(groupPosition).get("CatImgPath"),
							parentItems.get(groupPosition).get("category_name") );
				}
			
				return false;
			}
		});
		if (strCatName.equalsIgnoreCase("Offers and Promotion")) {
			try {
				Picasso.with(activity).load(R.drawable.offer)
						.into(viewHolder.ivCategory);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Groups with no image path fall back to the bundled grocery drawable, whereas
			// children fall back to their category image.
			if (!strCatImg.equalsIgnoreCase("")) {

				try {
					Picasso.with(activity).load(strCatImg)
							.into(viewHolder.ivCategory);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					Picasso.with(activity).load(R.drawable.grocery)
							.into(viewHolder.ivCategory);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Both id methods return 0 for every row, so ids cannot tell rows apart.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so interaction goes through the listeners set on their
		// views.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}


	/**
	 * Caches the views found in a group row, stored as the row's tag.
	 */
	private class ViewHolderParent {
		TextView tvMainCategoryName;
		CheckBox cbMainCategory;
		ImageView ivCategory;
		TextView txt_subcat_count;
	}

	private class ViewHolderChild {
		TextView tvSubCategoryName;
		CheckBox cbSubCategory;
		ImageView imgsubcat;
		LinearLayout ln_child;
		View viewDivider;
		TextView txt_subcat_count;
	}
}
