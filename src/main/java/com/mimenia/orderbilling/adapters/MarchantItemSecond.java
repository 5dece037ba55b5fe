/*
 * Serves the second and third levels of the merchant item tree. Each group is a subcategory, and
 * its children are the items stored under that subcategory's id in the shared map. getGroupView
 * and getChildView reuse recycled rows through a ViewHolder and tag each TextView with its bean.
 * When AddDiscountAgainstItems.ItemList is "False", tapping an item returns its id and name to the
 * hosting Activity as a result and closes it, so the context must be an Activity in that mode.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.interfaces.AddItemForVendor;
import com.mimenia.orderbilling.interfaces.MrchantItem;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddMRPMainActivity;
import com.mimenia.orderbilling.vendor.ComboItemSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarchantItemSecond extends BaseExpandableListAdapter {
    LayoutInflater inflate;
    private Context mContext;
    private final List<MarchantItemBean> mListDataHeader;
    /**
     * Maps a subcategory id to its items; this map is shared with the parent adapter and is only
     * read here.
     */
    private final Map<String, List<MarchantItemBean>> mListDataChild;
    AddItemForVendor addItemForVendor;
    private MrchantItem addSubCatForVendor;
    int i=0;
    AddMRPMainActivity addActivity=new AddMRPMainActivity();
    public MarchantItemSecond(Context context, List<MarchantItemBean> mListDataHeader, Map<String,
            List<MarchantItemBean>> mListDataChild) {
        this.mContext = context;
        this.mListDataHeader = mListDataHeader;
        this.mListDataChild = mListDataChild;
        addItemForVendor=new ComboItemSelection();
        db= new DatabaseHandler(context);
    }
    DatabaseHandler db;
    List<MarchantItemBean> ls=new ArrayList<MarchantItemBean>();
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Items are found by the group's FKsubcategoryid; every group's id needs a list in the
        // map, or the chained get throws.
        return this.mListDataChild.get(
                this.mListDataHeader.get(groupPosition)
                        .getFKsubcategoryid())
                .get(childPosititon);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    // Child View
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

            try {
                ViewHolder holder;
                // The bean is looked up before any view work, so a failed lookup goes straight to
                // the catch, and convertView is returned as passed in, which may be null.
                final MarchantItemBean MarchantItem = (MarchantItemBean) getChild(groupPosition, childPosition);
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    LayoutInflater infalInflater = (LayoutInflater) this.mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.marchant_itemlist_layout,
                            parent, false);
                    holder.name = (TextView) convertView.findViewById(R.id.item);
                    // storing the holder in the tag. This will avoid always calling findViewById();
                    convertView.setTag(holder);
                    // This is checked only when a row is first inflated, so a recycled row keeps
                    // whatever listener it was created with, even if ItemList changes later.
                    if (AddDiscountAgainstItems.ItemList.equalsIgnoreCase("False")) {
                        holder.name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the bean from the tag set at bind time rather than a
                                // captured one, so a recycled row reports the item it currently
                                // shows.
                                MarchantItemBean getData = (MarchantItemBean) v.getTag();
                                String ItemId = getData.getFKitemmasterid();
                                String ItemName = getData.getItemname();
                                // The caller receives RESULT_OK with the item's id and name as
                                // extras; the casts below require mContext to be an Activity.
                                Intent data = new Intent();

                                data.putExtra("itemid", ItemId);
                                data.putExtra("itemname", ItemName);
                                ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                                ((Activity) mContext).finish();

                            }
                        });
                    }
                }

                // setting child text and tag value
                holder.name.setText(MarchantItem.getItemname());
                // The tag is reset on every bind, which keeps the click listener's lookup in step
                // with the displayed item.
                holder.name.setTag(MarchantItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same lookup as getChild, so a subcategory with no list in the map throws here
        // too.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)
                .getFKsubcategoryid())
                .size();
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
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        final MarchantItemBean MarchantItem = (MarchantItemBean) getGroup(groupPosition);
        if(convertView == null)
            {
            holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.marchant_item_second, parent, false);
                holder.name=(TextView) convertView.findViewById(R.id.SubCategory);
                convertView.setTag(holder);
            }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.name.setText(MarchantItem.getSubcategoryname());
            // The size is set on each bind, at 18 density-independent pixels.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.name.setTag(MarchantItem);


        return convertView;
    }
    @Override
    public boolean hasStableIds() { return true; }
    private static class ViewHolder {
        CheckBox chkitem;
        TextView name;
    }

}
