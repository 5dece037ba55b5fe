/*
 * Builds a three-level expandable list of merchant items. Categories are the groups, and inside
 * each group is a nested list of subcategories whose children are items. The constructor reads
 * everything up front: it copies the headers, then asks DatabaseHandler for each category's
 * subcategories and each subcategory's items, and stores them in maps keyed by category id and
 * subcategory id. At display time getGroupView shows the category name, and getChildView wraps a
 * new CustomExpListView around a MarchantItemSecond adapter fed from those maps. An exception in
 * the constructor is printed, and the maps stay as far as they were filled.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarchantItemFirstAdpt extends BaseExpandableListAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Holds the headers whose text matches the first header's, ignoring case; it becomes the only
     * value in the first-level map.
     */
    private List<MarchantItemBean> lsCat;
    private ArrayList<AddCategoryBean> list;

    // List of group elements
    private List<MarchantItemBean> mListDataHeader;

    // List of child elements of each groups
    private Map<String, List<MarchantItemBean>> mListData_FirstLevel_Map;
    /**
     * Maps a category id to its subcategory beans, as returned by getSubCategoryMarchantItem.
     */
    private Map<String, List<MarchantItemBean>> mListData_SecondLevel_Map;
    /**
     * Maps a subcategory id to its item beans; this whole map is handed to every second-level
     * adapter.
     */
    private Map<String, List<MarchantItemBean>> mListData_ThirdLevel_Map;
    private List<MarchantItemBean> mitem,mSub;
    DatabaseHandler db;
    public MarchantItemFirstAdpt(Context mContext, List<MarchantItemBean> mListDataHeader) {
        try {
            this.mContext = mContext;
            layoutInflater = LayoutInflater.from(mContext);
            this.mListDataHeader = new ArrayList<>();
            lsCat = new ArrayList<>();

            // The adapter keeps its own list, so adding to or removing from the caller's list
            // later does not shift group positions here.
            this.mListDataHeader.addAll(mListDataHeader);
            mListData_FirstLevel_Map = new HashMap<>();
            mListData_SecondLevel_Map= new HashMap<>();
            mListData_ThirdLevel_Map= new HashMap<>();

            for (int i = 0; i < mListDataHeader.size(); i++) {
                // Headers are compared by their toString result, so matching depends on how
                // MarchantItemBean renders itself as text.
                String hdr = mListDataHeader.get(i).toString();

                // the inner scan advances the outer index as well
                while (i < mListDataHeader.size()) {
                    String chld = mListDataHeader.get(i).toString();
                    if (hdr.equalsIgnoreCase(chld)) {
                        lsCat.add(mListDataHeader.get(i));
                    }
                    // When the while loop ends, i equals the size, so the outer loop body runs
                    // once. For three headers whose strings are "A", "a" and "B", lsCat gets the
                    // first two and the map gets one key.
                    i++;
                }
                // The first-level map ends with a single entry, and getChildrenCount returns the
                // size of this map.
                mListData_FirstLevel_Map.put(hdr, lsCat);

                db = new DatabaseHandler(mContext);
                  for(int k=0;k<mListDataHeader.size();k++) {


                      String hdrID = mListDataHeader.get(k).getFKCategoryId();
                      // One query runs per header, so headers that share a category id repeat the
                      // query, and the later list replaces the earlier one.
                      mitem = db.getSubCategoryMarchantItem(hdrID);
                      mListData_SecondLevel_Map.put(mListDataHeader.get(k).getFKCategoryId(), mitem);

                  }
                // Every header is visited, so each category's subcategories get their item lists.
                for (int l=0;l<mListDataHeader.size();l++)
                {
                    List<MarchantItemBean> subCategories=mListData_SecondLevel_Map.get(mListDataHeader.get(l).getFKCategoryId());
                    // A category with no list in the map, or a null list from the database, throws
                    // here; the catch below then stops the rest of the loading.
                    for(int m=0;m<subCategories.size();m++)
                    {
                        mSub=db.getItemMarchantItem(subCategories.get(m).getFKsubcategoryid(),subCategories.get(m).getSubcategoryname());
                        // A subcategory id that appears under several categories keeps the item
                        // list from the last category visited.
                        mListData_ThirdLevel_Map.put(subCategories.get(m).getFKsubcategoryid(),mSub);

                    }
                    }

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the position itself rather than a bean; getChildView does not call this method.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A fresh nested list is built on every call and convertView is ignored, so nothing is
        // recycled at this level; childPosition is unused as well.
        final CustomExpListView expandableListView = new CustomExpListView(mContext);

        final MarchantItemBean child_MarchantItem = (MarchantItemBean) getGroup(groupPosition);

        // Passes this group's subcategory list and the full item map; MarchantItemSecond looks up
        // each subcategory's items by its id.
        final MarchantItemSecond secondLevelAdapter = new MarchantItemSecond(mContext,
                mListData_SecondLevel_Map.get(child_MarchantItem.getFKCategoryId()), mListData_ThirdLevel_Map);


        expandableListView.setAdapter(secondLevelAdapter);

        return expandableListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no headers and 1 once a header has been processed, so each
        // category shows exactly one child row, which holds the nested list.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        try {
        MarchantItemBean groupItem = (MarchantItemBean) getGroup(groupPosition);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.marchantitemmrp, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder.name);
            // This call replaces the tag set just above, so the tag read back when a row is
            // recycled is the ViewHolder.
            convertView.setTag(holder);
            Log.e("Tag value", convertView.getTag().toString());
        }
            holder.name.setText(groupItem.getCategoryname());
        }
       catch (Exception e){
        e.printStackTrace();
    }
        // If binding throws, the view is still returned, possibly without its text set.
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

    /*
    Holds each group TextView
     */
    private static class ViewHolder {
        TextView name;
    }
}
