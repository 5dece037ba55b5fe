/*
 * Drives the top level of a nested expandable list of categories: each category row shows a name
 * and a checkbox, and its single child row is a further expandable list backed by
 * SecondLevelAdapter. The constructor copies the categories and queries DatabaseHelper for each
 * category's subcategories and each subcategory's items. It stores them in static maps keyed by
 * category id and subcategory id, and getChildView passes these down. Parent and child checkbox
 * states live in static lists indexed by group position. A group checkbox click flips the parent
 * state and all its child states, then reports the category to the AddCategory callback.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.AddCategoryBean;
import com.mimenia.orderbilling.classes.CustomExpListView;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddCategory;
import com.mimenia.orderbilling.interfaces.TotalListener;
import com.mimenia.orderbilling.vendor.AddItemMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ParentLevelAdapter extends BaseExpandableListAdapter
{
    /**
     * Set by getChildView to the group whose nested list was built most recently; it is static, so
     * every instance shares it.
     */
    public static int grandparent;
    /**
     * Static copy of the headers that each new adapter replaces; getGroup, getGroupCount and
     * initCheckStates read it.
     */
    public static List<AllCatSubcatItems> mListDataHeader;
    public static Map<String, List<AllCatSubcatItems>> mListData_FirstLevel_Map;    // first level hierarchy

    /**
     * Maps a category id to its subcategories from db.getSubCategory; it supplies the second level
     * and the number of child checkbox states for each group.
     */
    public static Map<String, List<AllCatSubcatItems>> mListData_SecondLevel_Map;
    /**
     * Maps a subcategory id to its items from db.getItem; every SecondLevelAdapter is handed this
     * whole map.
     */
    public static Map<String, List<AllCatSubcatItems>> mListData_ThirdLevel_Map;
    private ArrayList<AddCategoryBean> list;
    private List<AllCatSubcatItems> lsCat = null;
    AddItemMainActivity add = new AddItemMainActivity();
    TotalListener mListener;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Holds one inner list per group with one Boolean per subcategory of that group; the shown
     * code appends to it but never clears it.
     */
    public static ArrayList<ArrayList<Boolean>> selectedChildCheckBoxStates = new ArrayList<>();
    /**
     * Holds one Boolean per group, which the group checkbox listener toggles.
     */
    public static ArrayList<Boolean> selectedParentCheckBoxesState = new ArrayList<>();

    private AddCategory addCatForVendor;

    private List<AllCatSubcatItems> mitem;
    DatabaseHelper db;
    private List<AllCatSubcatItems> mSub;

    public ParentLevelAdapter(Context context, List<AllCatSubcatItems> mListDataHeaderCat, AddCategory addCatForVendor)
    {
        try
        {
            this.mContext = context;

            layoutInflater = LayoutInflater.from(mContext);
            mListDataHeader = new ArrayList<>();
            lsCat = new ArrayList();
            mitem = new ArrayList();
            mSub = new ArrayList();

            this.addCatForVendor = addCatForVendor;
            // showTotal reports to this AddItemMainActivity object from the field initializer, not
            // to the context passed in.
            mListener = add;
            mListDataHeader.addAll(mListDataHeaderCat);

            mListData_FirstLevel_Map = new HashMap<>();
            mListData_SecondLevel_Map = new Hashtable<>();
            mListData_ThirdLevel_Map = new Hashtable<>();

            for (int i = 0; i < mListDataHeaderCat.size(); i++)
            {
                String key = mListDataHeaderCat.get(i).getCategoryId();

                // The inner loop consumes every remaining header, so the outer loop body runs
                // once. For headers A, B, C the map holds the single entry A -> [A, B, C], and
                // lsCat ends up in the same order as mListDataHeader, which getGroupView relies
                // on. An empty header list leaves the map empty.
                while (i < mListDataHeaderCat.size())
                {
                    lsCat.add(mListDataHeaderCat.get(i));
                    i++;
                }
                mListData_FirstLevel_Map.put(key, lsCat);
            }

            db = new DatabaseHelper(mContext, AnyMartDatabaseConstants.DATABASE__NAME_URL);

            for (int k = 0; k < mListDataHeaderCat.size(); k++)
            {
                mitem = db.getSubCategory(mListDataHeaderCat.get(k).getCategoryId());
                // If a category id repeats, its later subcategory list overwrites the earlier one.
                mListData_SecondLevel_Map.put(mListDataHeaderCat.get(k).getCategoryId(), mitem);
            }

            // Every header is visited, so each category's subcategories get their item lists.
            for (int l = 0; l < mListDataHeaderCat.size(); l++)
            {
                String subcatkey = mListDataHeaderCat.get(l).getCategoryId();
                List<AllCatSubcatItems> lsSub = mListData_SecondLevel_Map.get(subcatkey);
                // A null subcategory list throws here; the catch below prints it, and
                // initCheckStates is then skipped for this adapter.
                for (int m = 0; m < lsSub.size(); m++)
                {
                    String itemkey = lsSub.get(m).getSubCategoryId();
                    mSub = db.getItem(lsSub.get(m).getSubCategoryId());
                    mListData_ThirdLevel_Map.put(lsSub.get(m).getSubCategoryId(), mSub);
                }
            }
            // Must run after the second-level map is filled, because each group's child-state
            // count is taken from it.
            initCheckStates(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupCount()
    {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Returns the size of the first-level map, which the constructor leaves at 1 for any
        // non-empty header list and at 0 otherwise, so each group gets one child row that holds
        // the nested list.
        return mListData_FirstLevel_Map.size();
    }


    @Override
    public Object getGroup(int groupPosition)
    {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // The child object is only its position; getChildView looks up its data by group instead.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // These ids are the positions returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A new nested list is built on every call, and convertView is not reused.
        CustomExpListView secondLevelELV = new CustomExpListView(mContext);
        AllCatSubcatItems headerInfo = (AllCatSubcatItems) this.getGroup(groupPosition);
        grandparent = groupPosition;
        // The nested adapter gets this category's subcategories and the full item map keyed by
        // subcategory id.
        secondLevelELV.setAdapter(new SecondLevelAdapter(mContext, mListData_SecondLevel_Map.get(headerInfo.getCategoryId()), mListData_ThirdLevel_Map));
        return secondLevelELV;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private void initCheckStates(boolean defaultCheckState)
    {
        for (int i = 0; i < mListDataHeader.size(); i++)
        {
            ArrayList<Boolean> toBeUpdated;
            // add(i, …) inserts at i, so any entries already in these static lists from an earlier
            // adapter are shifted up rather than replaced.
            selectedParentCheckBoxesState.add(i, defaultCheckState);

            toBeUpdated = new ArrayList<>();
            // A category with no entry in the second-level map throws here.
            int listLenght = mListData_SecondLevel_Map.get(mListDataHeader.get(i).getCategoryId()).size();
            for (int j = 0; j < listLenght; j++)
            {
                toBeUpdated.add(defaultCheckState);
            }

            selectedChildCheckBoxStates.add(i, toBeUpdated);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View v = convertView;
        final ViewHolder holder;

        try
        {
            final AllCatSubcatItems item = (AllCatSubcatItems) getGroup(groupPosition);
            // A reused view keeps the click listener from its first inflation; the listener reads
            // the row's current group position from the holder.
            if (convertView != null)
            {
                holder = (ViewHolder) v.getTag();
            }
            else
            {
                v = layoutInflater.inflate(R.layout.drawer_list_group, parent, false);

                holder = new ViewHolder();
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.chk = (CheckBox) v.findViewById(R.id.chkCat);

                // Each setTag overwrites the previous one, so only the holder remains as the tag,
                // and the convertView branch casts it back.
                v.setTag(holder.chk);
                v.setTag(holder.name);
                v.setTag(holder);
                Log.e("Tag value", v.getTag().toString());
                holder.chk.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        // The checkbox tag is the category set at bind time, so a recycled row
                        // reports the category it currently shows.
                        AllCatSubcatItems contact = (AllCatSubcatItems) cb.getTag();
                        int pos = holder.position;

                        boolean checkState = selectedParentCheckBoxesState.get(pos);
                        Log.d("TAG", "STATE = " + checkState);
                        // Removing and then re-adding at pos replaces the stored state with its
                        // negation, so false becomes true.
                        selectedParentCheckBoxesState.remove(pos);
                        selectedParentCheckBoxesState.add(pos, !checkState);

                        int listLenght = mListData_SecondLevel_Map.get(contact.getCategoryId()).size();

                        // Every subcategory of the group takes the new parent state, using the
                        // same count that initCheckStates used.
                        for (int j = 0; j < listLenght; j++)
                        {
                            selectedChildCheckBoxStates.get(pos).remove(j);
                            selectedChildCheckBoxStates.get(pos).add(j, !checkState);
                        }
                        // The bean and the callback use the checkbox's own checked state after the
                        // click, while the stored lists were flipped from their previous values.
                        contact.setChecked(cb.isChecked());
                        addCatForVendor.addCategoryForVendor(contact.getCategoryId(),contact.getCategoryName(),contact.getIsChecked());
                        // Redraws the rows so the group checkboxes are set again from the updated
                        // state list.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If inflation or the holder lookup fails, the view is returned unbound, and it is
            // null when no convertView was given.
            return v;
        }

        try
        {
            // lsCat is indexed by group position here, relying on it having the same order as
            // mListDataHeader.
            AllCatSubcatItems category = lsCat.get(groupPosition);
            Log.e("Log", category.getCategoryName());
            holder.name.setText(category.getCategoryName());

            holder.chk.setTag(category);
            holder.position = groupPosition;

            // A group with no stored state gets false appended, and its checkbox keeps whatever
            // state the inflated or recycled view already had.
            if (selectedParentCheckBoxesState.size() <= groupPosition)
            {
                selectedParentCheckBoxesState.add(groupPosition, false);
            }
            else
            {
                holder.chk.setChecked(selectedParentCheckBoxesState.get(groupPosition));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }

    private void showTotal(int a)
    {
        // Reads each stored child state without keeping the value, takes the inner bound from row
        // a, and tells the listener 0 on every call.
        for (int i = 0; i < selectedChildCheckBoxStates.size(); i++)
        {
            Log.d("TAG", "J = " + i);
            for (int j = 0; j < selectedChildCheckBoxStates.get(a).size(); j++)
            {
                Log.d("TAG", "I = " + j);
                selectedChildCheckBoxStates.get(i).get(j).booleanValue();
            }
        }
        mListener.onTotalChanged(0);
    }

    /**
     * Holds the cached row views plus the group position from the last bind, which the click
     * listener reads.
     */
    private static class ViewHolder
    {
        TextView name;
        LinearLayout chklayout;
        CheckBox chk;
        int position;
    }
}
