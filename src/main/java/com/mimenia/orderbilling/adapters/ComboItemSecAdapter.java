/*
 * Drives a two-level expandable list in which each group is a header bean and its children are the
 * beans stored in the child map under that header's FKsubcategoryid. Group rows show the
 * subcategory name, and child rows show the item name with a checkbox bound to the bean's status.
 * A checkbox click writes the new state into the bean held in the checkbox tag, passes the item's
 * ids and names to an AddItemForVendor receiver, and redraws the list. The receiver is a fresh
 * ComboItemSelection created in the constructor, not an object supplied by the caller.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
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
import com.mimenia.orderbilling.vendor.AddMRPMainActivity;
import com.mimenia.orderbilling.vendor.ComboItemSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComboItemSecAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private final List<MarchantItemBean> mListDataHeader;
    private final Map<String, List<MarchantItemBean>> mListDataChild;
    DatabaseHandler db;
    private List<MarchantItemBean> mitem = null;
    private List<MarchantItemBean> mSub = null;
    private Map<String, List<MarchantItemBean>> mListData_SecondLevel_Map = null;
    LayoutInflater inflate;
    private MrchantItem addSubCatForVendor;
    List<MarchantItemBean> ls = new ArrayList<>();
    int i = 0;
    AddMRPMainActivity addActivity = new AddMRPMainActivity();
    AddItemForVendor addItemForVendor;


    /**
     * The header list and child map are kept by reference, so later changes the caller makes to
     * them are seen on the next layout. Each adapter gets its own new ComboItemSelection as the
     * receiver of checkbox changes.
     */
    public ComboItemSecAdapter(Context mContext, List<MarchantItemBean> mListDataHeader, Map<String, List<MarchantItemBean>> mListDataChild) {
        this.mContext = mContext;
        this.mListDataHeader = mListDataHeader;
        this.mListDataChild = mListDataChild;
        this.addItemForVendor = new ComboItemSelection();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the child by taking the group's header, using its FKsubcategoryid as the map key
        // and indexing into that list. If the map has no entry for the key, Map.get returns null
        // and the second get throws a NullPointerException.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition).getFKsubcategoryid()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * One holder type serves both row kinds: group rows fill only name, so chkitem stays null in
     * group views.
     */
    private static class ViewHolder {
        TextView name;
        CheckBox chkitem;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MarchantItemBean childText = (MarchantItemBean) getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_add_items, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item);
            holder.chkitem = (CheckBox) convertView.findViewById(R.id.chkitem);
            convertView.setTag(holder);
            // The listener is attached once, when the view is first inflated, and is reused when
            // the view is recycled. It therefore reads the bean from the checkbox tag at click
            // time instead of capturing childText, which belongs to whichever row first inflated
            // this view.
            holder.chkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    MarchantItemBean contact = (MarchantItemBean) cb.getTag();
                    // The bean's status is updated before the call so that getStatus() passes the
                    // state the user just set.
                    contact.setStatus(cb.isChecked());
                    addItemForVendor.addItemForVendor(contact.getFKitemmasterid(), contact.getItemname(),
                            contact.getStatus(), contact.getFKCategoryId(), contact.getFKsubcategoryid(), contact.getCategoryname(), contact.getSubcategoryname());
                    notifyDataSetChanged();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on every bind, including for recycled views, so the shared listener
        // always acts on this row's bean.
        holder.chkitem.setTag(childText);
        // setChecked does not fire the click listener, so restoring the saved state here never
        // calls addItemForVendor.
        holder.chkitem.setChecked(childText.getStatus());
        holder.name.setText(childText.getItemname());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same key lookup as getChild, so a subcategory with no map entry throws here as
        // well.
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
        // Group and child ids are their positions, so the ids of later rows change when rows are
        // added or removed before them.
        return groupPosition;
    }

    ;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        MarchantItemBean headerTitle = (MarchantItemBean) getGroup(groupPosition);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.marchant_item_second, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.SubCategory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(headerTitle.getSubcategoryname());
        holder.name.setTag(headerTitle);
        // The size is applied on every bind, so recycled and newly inflated group rows both show
        // 18 dip text.
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return convertView;
    }

    ;

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
