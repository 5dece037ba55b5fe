/*
 * Renders a two-level checkable list of categories and their sub categories, keeping each row's
 * check state in two places at once: the "is_checked" entries of the HashMap lists and the
 * matching MerchantSelection objects. Both are addressed by the same group and child positions, so
 * merchantSelectionArrayList must run parallel to parentItems, and each getmSubCategoryList() must
 * run parallel to the matching childItems list. Checking a group checks or clears all of its
 * children. Toggling a child recounts its siblings to decide the group's state. Every bind and
 * every click also copies both map lists into ConstantManager's static fields, and touching a row
 * image asks a Category_SelectionActivity host to show it enlarged.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.Category_SelectionActivity;
import com.mimenia.orderbilling.Merchant_MM.ConstantManager;
import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCategoriesExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the map of whichever child row getChildView bound most recently; it is overwritten on
     * each call.
     */
    private HashMap<String, String> child;
    private Activity activity;
    private boolean isFromMyCategoriesFragment;
    /**
     * These lists are static, so each new adapter replaces them for every instance, and every
     * listener reads whatever lists were assigned last.
     */
    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String,String>>> childItems;
    /**
     * Sub category tally used by the child checkbox listener; it is reset to zero before each
     * recount, so no value carries over between clicks.
     */
    private int count =0;

    /**
     * Mirror of the map lists in model objects; every check change below is written here as well,
     * by the same indexes.
     */
    ArrayList<MerchantSelection> merchantSelectionArrayList;

    public MyCategoriesExpandableListAdapter(Activity activity, ArrayList<HashMap<String, String>> parentItems,
                                             ArrayList<ArrayList<HashMap<String,String>>> childItems, boolean isFromMyCategoriesFragment,
                                             final ArrayList<MerchantSelection> merchantSelectionArrayList) {
        MyCategoriesExpandableListAdapter.parentItems = parentItems;
        MyCategoriesExpandableListAdapter.childItems = childItems;
        this.activity = activity;
        this.isFromMyCategoriesFragment = isFromMyCategoriesFragment;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.merchantSelectionArrayList = merchantSelectionArrayList;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a childItems entry for each group index, or get throws IndexOutOfBoundsException.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Row data is read from the static lists by position, so the group and child getters
        // return null and the ids are 0.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so the adapter reports no stable ids.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view;
        final ViewHolderParent viewHolderParent;

        // A recycled row already carries its holder in its tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {

            // The fragment flag picks the group layout; both layouts must provide the four ids
            // looked up below.
            if (isFromMyCategoriesFragment) {
                view = inflater.inflate(R.layout.merchant_group_list_layout_my_categories, null);
            } else {
                view = inflater.inflate(R.layout.merchant_group_list_layout_choose_categories, null);
            }

            viewHolderParent = new ViewHolderParent();
            viewHolderParent.tvMainCategoryName = (TextView) view.findViewById(R.id.tvMainCategoryName);
            viewHolderParent.cbMainCategory = (CheckBox) view.findViewById(R.id.cbMainCategory);
            viewHolderParent.ivCategory = (ImageView) view.findViewById(R.id.ivCategory);
            viewHolderParent.txt_subcat_count = (TextView) view.findViewById(R.id.txt_subcat_count);

            view.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ViewHolderParent) convertView.getTag();
            view = convertView;
        }

        // A recycled row still shows the old checkbox state, so it is set from the map on each
        // bind and copied into the model. Each parent map needs an "is_checked" entry, or this
        // call throws NullPointerException.
        if (parentItems.get(groupPosition).get("is_checked").equalsIgnoreCase("YES")) {
            viewHolderParent.cbMainCategory.setChecked(true);
            merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");
        } else {
            viewHolderParent.cbMainCategory.setChecked(false);
            merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");
        }

        // The listener is replaced on each bind so that it captures this bind's groupPosition
        // rather than the position the recycled view first had.
        viewHolderParent.cbMainCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CheckBox toggles itself before onClick runs, so isChecked() already holds the
                // new state.
                if (viewHolderParent.cbMainCategory.isChecked()) {
                    parentItems.get(groupPosition).put("is_checked", "YES");
                    merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");

                    // Checking or clearing a group pushes the same value to all of its children,
                    // in both the maps and the models.
                    for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                        childItems.get(groupPosition).get(i).put("is_checked", "YES");
                        merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(i).setIsCheck("YES");
                    }

                    // Rebinds the visible rows so that the child checkboxes show the cascaded
                    // state.
                    notifyDataSetChanged();

                } else {
                    parentItems.get(groupPosition).put("is_checked", "NO");
                    merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");

                    for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                        childItems.get(groupPosition).get(i).put("is_checked", "NO");
                        merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(i).setIsCheck("NO");
                    }

                    notifyDataSetChanged();
                }

            }
        });

        // Only a Category_SelectionActivity host gets the enlarged image; with any other activity,
        // touches do nothing here.
        viewHolderParent.ivCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (activity instanceof Category_SelectionActivity)
                    ((Category_SelectionActivity) activity).expandImage(parentItems.get(groupPosition).get("CatImgPath"),
                            parentItems.get(groupPosition).get("category_name"));
                // Returning false leaves the touch unconsumed. The listener runs for each
                // MotionEvent of a gesture, so expandImage can be called more than once per touch.
                return false;
            }
        });

        // Publishes the current lists on each group bind, so readers of ConstantManager see the
        // latest check states.
        ConstantManager.childItems = childItems;
        ConstantManager.parentItems = parentItems;

        viewHolderParent.tvMainCategoryName.setText(parentItems.get(groupPosition).get("category_name"));
        viewHolderParent.txt_subcat_count.setText(parentItems.get(groupPosition).get("SubcatCount"));
        String pImgPath = parentItems.get(groupPosition).get("CatImgPath");
        String pChecked = parentItems.get(groupPosition).get("is_checked");

        // The category named "Offers and Promotion" always shows the bundled offer drawable,
        // whatever its path. Otherwise a non-empty CatImgPath is loaded, and an empty one falls
        // back to the grocery drawable.
        if (parentItems.get(groupPosition).get("category_name").equalsIgnoreCase("Offers and Promotion")) {

            try {
                Picasso.with(activity)
                        .load(R.drawable.offer)
                        .into(viewHolderParent.ivCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(pImgPath.equalsIgnoreCase(""))){
            try {
                Picasso.with(activity)
                        .load(pImgPath)
                        .into(viewHolderParent.ivCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Picasso.with(activity)
                        .load(R.drawable.grocery)
                        .into(viewHolderParent.ivCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view;
        final ViewHolderChild viewHolderChild;

        // An index past the end of the group's child list throws here, before any view work is
        // done.
        child = childItems.get(groupPosition).get(childPosition);

        if (convertView == null) {
            // Child rows use a single layout whichever screen created the adapter.
            view = inflater.inflate(R.layout.merchant_child_list_layout_choose_category, null);

            viewHolderChild = new ViewHolderChild();
            viewHolderChild.tvSubCategoryName = (TextView) view.findViewById(R.id.tvSubCategoryName);
            viewHolderChild.cbSubCategory = (CheckBox) view.findViewById(R.id.cbSubCategory);
            viewHolderChild.imgsubcat = (ImageView) view.findViewById(R.id.imgsubcat);
            viewHolderChild.txt_subcat_count = (TextView) view.findViewById(R.id.txt_subcat_count);
            // The count text view is hidden on child rows; only group rows display a count.
            viewHolderChild.txt_subcat_count.setVisibility(View.GONE);
            viewHolderChild.viewDivider = view.findViewById(R.id.viewDivider);

            view.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
            view = convertView;
        }


        // Same rebind rule as for groups: the checkbox and the model are both set from the child
        // map's "is_checked" value.
        if (childItems.get(groupPosition).get(childPosition).get("is_checked").equalsIgnoreCase("YES")) {
            viewHolderChild.cbSubCategory.setChecked(true);
            merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("YES");
        } else {
            viewHolderChild.cbSubCategory.setChecked(false);
            merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("NO");
        }

        viewHolderChild.tvSubCategoryName.setText(child.get("sub_category_name"));
        String SubImgPath = child.get("SubCatImgPath");
        String CatImgPath = child.get("CatImgPath");
        final String pSubCatName = child.get("sub_category_name");
        String pFlag = child.get("subcat_flag");

        if (pSubCatName.equalsIgnoreCase("Offers and Promotion")){
            try {
                Picasso.with(activity)
                        .load(R.drawable.offer)
                        .into(viewHolderChild.imgsubcat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(SubImgPath.equalsIgnoreCase(""))){
            try {
                Picasso.with(activity)
                        .load(SubImgPath)
                        .into(viewHolderChild.imgsubcat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                    Picasso.with(activity)
                            .load("".equals(CatImgPath) ? null : CatImgPath)
                            .into(viewHolderChild.imgsubcat);
                } catch (Exception e) {
                e.printStackTrace();
            }
        }

        viewHolderChild.cbSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolderChild.cbSubCategory.isChecked()) {
                    // The tally is reset here so the loop below counts only the current states.
                    count = 0;
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "YES");
                    merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("YES");
                    notifyDataSetChanged();
                } else {
                    count = 0;
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "NO");
                    merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).setIsCheck("NO");
                    notifyDataSetChanged();
                }

                // The parent category is checked only when all its sub categories are checked
                for (int i=0;i<childItems.get(groupPosition).size();i++){
                    if (childItems.get(groupPosition).get(i).get("is_checked").equalsIgnoreCase("YES")){
                        count++;
                    }
                }

                // Example: a group has 3 children and 2 are checked. Checking the third makes
                // count 3, which equals the size of 3, so the group becomes YES. Unchecking any
                // child then gives 2, and the group becomes NO.
                if (count == childItems.get(groupPosition).size()){
                    parentItems.get(groupPosition).put("is_checked", "YES");
                    merchantSelectionArrayList.get(groupPosition).setIsCheck("YES");
                    notifyDataSetChanged();
                } else {
                    parentItems.get(groupPosition).put("is_checked", "NO");
                    merchantSelectionArrayList.get(groupPosition).setIsCheck("NO");
                    notifyDataSetChanged();
                }

                // Publishes the lists again after a click, because this change happens outside any
                // bind.
                ConstantManager.childItems = childItems;
                ConstantManager.parentItems = parentItems;
            }
        });

        // Reads the path and name from the model rather than the map, so the model's sub category
        // list must contain this childPosition.
        viewHolderChild.imgsubcat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (activity instanceof Category_SelectionActivity)
                    ((Category_SelectionActivity) activity).expandImage(merchantSelectionArrayList.
                                    get(groupPosition).getmSubCategoryList().get(childPosition).getSubCatImgPath(),
                            merchantSelectionArrayList.
                                    get(groupPosition).getmSubCategoryList().get(childPosition).getpSubCatName());
                return false;
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; changes go only through their checkbox
        // listener.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Expand and collapse add nothing beyond the base adapter's behaviour.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Caches the group row's views in the row tag, so recycled rows skip findViewById.
     */
    private class ViewHolderParent {
        TextView tvMainCategoryName, txt_subcat_count;
        CheckBox cbMainCategory;
        ImageView ivCategory;
    }

    /**
     * Child row counterpart of ViewHolderParent, kept in the child row's tag.
     */
    private class ViewHolderChild {
        TextView tvSubCategoryName, txt_subcat_count;
        CheckBox cbSubCategory;
        ImageView imgsubcat;
        View viewDivider;
    }
}
