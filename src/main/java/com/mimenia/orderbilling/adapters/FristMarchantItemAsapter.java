/*
 * Drives a three-level expandable list of merchant categories, subcategories and items. The
 * constructor copies the header beans and fills three maps, the second and third levels from
 * DatabaseHandler queries. Each group row shows a header's category name. Its single child is a
 * nested CustomExpListView backed by a SecondMarchantItemAdapter, which receives that category's
 * subcategory list plus the whole item map. All map building happens once at construction, so
 * later database changes are not seen until a new adapter is made.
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

public class FristMarchantItemAsapter extends BaseExpandableListAdapter {
    private ArrayList<AddCategoryBean> list;

    private Context mContext = null;
    DatabaseHandler db;
    private LayoutInflater layoutInflater;

    private List<MarchantItemBean> mListDataHeader = null;
    private List<MarchantItemBean> lsCat = null;
    private List<MarchantItemBean> mitem = null;
    private List<MarchantItemBean> mSub = null;
    private MarchantItenCat addCatForVendor;

    private Map<String, List<MarchantItemBean>> mListData_FirstLevel_Map = null;
    private Map<String, List<MarchantItemBean>> mListData_SecondLevel_Map = null;
    private Map<String, List<MarchantItemBean>> mListData_ThirdLevel_Map = null;

    public FristMarchantItemAsapter(Context mContext,List<MarchantItemBean> mListDataHeader,MarchantItenCat addCatForVendor)
    {

        try {

            this.mContext = mContext;
            layoutInflater = LayoutInflater.from(mContext);

            this.mListDataHeader = new ArrayList<MarchantItemBean>();
            lsCat = new ArrayList<MarchantItemBean>();
            this.mListDataHeader.addAll(mListDataHeader);

            /*
             * Categories and subcategories maps
             * */
            mListData_FirstLevel_Map = new HashMap<String, List<MarchantItemBean>>();
            mListData_SecondLevel_Map = new HashMap<String, List<MarchantItemBean>>();

            /*Items Map
            * */
            mListData_ThirdLevel_Map = new HashMap<String, List<MarchantItemBean>>();

            // The inner loop advances this same i to the end of the list, so the outer body runs
            // exactly once for a non-empty header list and not at all for an empty one, which
            // leaves all three maps empty.
            int size=(mListDataHeader.size());


            for(int i=0;i<size;i++)
            {

                // The key is the first header's toString; lsCat then gathers every header whose
                // toString matches it ignoring case, e.g. headers giving "Food", "FOOD" and "Toys"
                // produce key "Food" with two beans.
                String s=mListDataHeader.get(i).toString();
                for(;i<mListDataHeader.size();i++){


                    if(s.equalsIgnoreCase(mListDataHeader.get(i).toString())) {
                        lsCat.add(mListDataHeader.get(i));



                    }

                }
                // Only one entry is ever put here, so this map's size is 1 whenever there are
                // headers.
                mListData_FirstLevel_Map.put(s,lsCat);


                //subcategory
                db = new DatabaseHandler(mContext);
                for (int k = 0; k < mListDataHeader.size(); k++) {


                    String firstlevel=mListDataHeader.get(k).getFKCategoryId();

                    mitem=db.getSubCategoryMarchantItem(firstlevel);



                    // Headers sharing a category id query the database again and overwrite the
                    // same key.
                    mListData_SecondLevel_Map.put(mListDataHeader.get(k).getFKCategoryId(),mitem);

                }

                //item's category

                for (int a = 0; a < mListDataHeader.size(); a++) {

                    List<MarchantItemBean> obj = mListData_SecondLevel_Map.get(mListDataHeader.get(a).getFKCategoryId());
                    // A null list from the subcategory query makes this throw; the catch below
                    // then leaves the third-level map partly filled.
                    for (int b = 0; b < obj.size(); b++) {

                        String secondlevel=obj.get(b).getFKsubcategoryid();

                        // This query takes no subcategory id, so every subcategory key is mapped
                        // to the result of the same call.
                        mSub=db.getItemMarchantItemWithMRP();



                        mListData_ThirdLevel_Map.put(obj.get(b).getFKsubcategoryid(),mSub);

                    }


                }



            }




        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index itself, not a data object; getChildView reads its data from the
        // maps instead.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {



        MarchantItemBean obj = (MarchantItemBean) getGroup(groupPosition);
        // A new nested adapter and list view are built on every call and convertView is never
        // reused; the nested adapter gets this group's subcategories and the full third-level map,
        // keyed by subcategory id.
        SecondMarchantItemAdapter secondLevelELV = new SecondMarchantItemAdapter(mContext,mListData_SecondLevel_Map.get(obj.getFKCategoryId()),mListData_ThirdLevel_Map);

        CustomExpListView customExpListView = new CustomExpListView(mContext);
        customExpListView.setAdapter(secondLevelELV);

        return customExpListView;



    }

    @Override
    public int getChildrenCount(int groupPosition) {


        // Given the constructor, this is 1 when headers exist, so each group has one child: the
        // nested list built in getChildView.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MarchantItemBean groupItem = null;

        ViewHolder holder = null;
        try{
            groupItem = (MarchantItemBean) getGroup(groupPosition);

            if ( convertView == null) {

                convertView = layoutInflater.inflate(R.layout.marchantitemmrp, parent, false);
                holder = new ViewHolder();


                holder.name = convertView.findViewById(R.id.name);
                // This tag is replaced on the next line, so getTag on a recycled view returns the
                // ViewHolder.
                convertView.setTag(holder.name);

                convertView.setTag(holder);
                Log.e("Tag value", convertView.getTag().toString());
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText( groupItem.getCategoryname());
            // Rebound on every call, so a recycled row's name view always carries the bean for its
            // current group.
            holder.name.setTag(groupItem);



        }catch (Exception e){
            e.printStackTrace();
        }


        // convertView is still null here if inflation threw before it was assigned.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {

        TextView name;

    }
}
