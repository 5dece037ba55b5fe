/*
 * Drives the top level of a three-level expandable list of merchant items. The constructor copies
 * the given items as groups. Through DatabaseHandler, it fills one map of subcategories per
 * category id and one map of items per subcategory id. Each group's child is a nested
 * CustomExpListView, whose ComboItemSecAdapter gets the group's subcategory list and the whole
 * item map. Any exception in the constructor is printed and leaves the maps as far as they were
 * filled.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AddCategoryBean;
import com.mimenia.orderbilling.classes.CustomExpListView;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.interfaces.MarchantItenCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboItemFirstAdapter extends BaseExpandableListAdapter {
    private Context mContext = null;
    private List<MarchantItemBean> mListDataHeader = null;
    private List<MarchantItemBean> lsCat = null;
    private List<MarchantItemBean> mitem = null;
    private List<MarchantItemBean> mSub = null;
    private Map<String, List<MarchantItemBean>> mListData_FirstLevel_Map = null;
    private Map<String, List<MarchantItemBean>> mListData_SecondLevel_Map = null;
    private Map<String, List<MarchantItemBean>> mListData_ThirdLevel_Map = null;
    private LayoutInflater layoutInflater;
    private MarchantItenCat addCatForVendor;
    DatabaseHandler db;
    private ArrayList<AddCategoryBean> list;

    public ComboItemFirstAdapter(Context context, List<MarchantItemBean> itemList, MarchantItenCat iAdd){
        try {
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
            // The groups come from a new list holding the same beans, so later changes to the
            // caller's list do not change them.
            mListDataHeader = new ArrayList<MarchantItemBean>();
            lsCat = new ArrayList<MarchantItemBean>();
            mListDataHeader.addAll(itemList);
            mListData_FirstLevel_Map = new HashMap<String, List<MarchantItemBean>>();
            mListData_SecondLevel_Map = new HashMap<String, List<MarchantItemBean>>();
            mListData_ThirdLevel_Map = new HashMap<String, List<MarchantItemBean>>();

            for (int i = 0; i < itemList.size(); i++) {
                MarchantItemBean itemListBean0 = itemList.get(i);
                String header = itemListBean0.toString();
                // This loop reuses i and runs it to the end, so the outer body runs once. The
                // header is the first item's text, lsCat collects every item whose text matches it
                // ignoring case, and the first-level map ends up with one entry. An empty itemList
                // leaves all three maps empty.
                for (; i < itemList.size(); i++) {
                    MarchantItemBean itemListBean = itemList.get(i);
                    if (header.equalsIgnoreCase(itemListBean.toString()))
                        lsCat.add(itemListBean);
                }
                mListData_FirstLevel_Map.put(header, lsCat);
                db = new DatabaseHandler(mContext);
                // Queries subcategories for each item's category id. A repeated id is queried
                // again, and its entry is replaced by the newest result.
                for (int j = 0; j < itemList.size(); j++) {
                    String FKCategoryId = itemList.get(j).getFKCategoryId();
                    mitem = db.getSubCategoryMarchantItem(FKCategoryId);

                    mListData_SecondLevel_Map.put(itemList.get(j).getFKCategoryId(), mitem);
                }

                // The loop runs over every entry of itemList, so each category id is reached.
                // Repeated ids are looked up again.
                for (int j = 0; j < itemList.size(); j++) {
                    List<MarchantItemBean> lst = mListData_SecondLevel_Map.get(itemList.get(j).getFKCategoryId());

                    for (int k = 0; k < lst.size(); k++) {
                        lst.get(k).getFKsubcategoryid();
                        mSub = db.getItemMarchantItem(lst.get(k).getFKsubcategoryid(), lst.get(k).getSubcategoryname());
                        // Keyed by subcategory id alone, so a subcategory id reached from two
                        // categories keeps the list from the last query.
                        mListData_ThirdLevel_Map.put(lst.get(k).getFKsubcategoryid(), mSub);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A child is represented by its position, and the nested list carries the actual data.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new nested list and adapter.
        CustomExpListView expandableListView = new CustomExpListView(mContext);
        MarchantItemBean menuTitle = (MarchantItemBean) getGroup(groupPosition);
        // If the group's category id has no entry, the second-level adapter receives null.
        ComboItemSecAdapter secondLevelAdapter = new ComboItemSecAdapter(mContext, mListData_SecondLevel_Map.get(menuTitle.getFKCategoryId()),mListData_ThirdLevel_Map);
        expandableListView.setAdapter(secondLevelAdapter);
        return expandableListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Equals the size of the first-level map, which is one once the constructor has built it
        // and zero for an empty item list. So each group gets at most the one nested-list child.
        return mListData_FirstLevel_Map.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MarchantItemBean menuTitle = (MarchantItemBean) getGroup(groupPosition);
        final ComboItemFirstAdapter.ViewHolder vh;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.marchantitemmrp, parent, false);
            vh = new ComboItemFirstAdapter.ViewHolder();
            vh.name = convertView.findViewById(R.id.name);
            convertView.setTag(vh.name);
            // This second setTag replaces the first, so the view's tag is the holder that the
            // reuse branch casts back.
            convertView.setTag(vh);
            Log.e("Tag value",convertView.getTag().toString());
        } else {
            vh = (ComboItemFirstAdapter.ViewHolder) convertView.getTag();
        }

        vh.name.setText(menuTitle.getCategoryname());
        // The bound bean rides on the name view as its tag and is replaced on every bind.
        vh.name.setTag(menuTitle);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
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
