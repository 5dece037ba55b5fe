/*
 * Feeds an expandable list in which each group is a header string and its children are the strings
 * stored under that header in a map. Group and child rows are each a single TextView: getGroupView
 * shows the header in bold from parent_layout, and getChildView shows the child text from
 * child_layout. Both reuse convertView when one is passed in.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    private int groupLayoutId, itemLayoutId;
    List<String> listDataHeader_1;
    HashMap<String, List<String>> hashMapAllList;

    /**
     * The header list sets group order and count; each header must also be a key in the map,
     * because child lookups go from header to list without a null check.
     */
    public ExpandableAdapter(Context ctx, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.ctx = ctx;
        this.listDataHeader_1 = listDataHeader;
        this.hashMapAllList = listChildData;
        this.itemLayoutId = R.layout.child_layout;
        this.groupLayoutId = R.layout.parent_layout;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Example: with headers [A, B] and B mapped to [x, y], getChild(1, 1) looks up B and
        // returns y.
        return this.hashMapAllList.get(this.listDataHeader_1.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are just the positions, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childItem

                = (String) getChild(groupPosition, childPosition);
        // Only a missing row is inflated; a recycled convertView just has its text replaced.
        if (convertView == null) {
            // The string is the value of Context.LAYOUT_INFLATER_SERVICE; with a null root, the
            // layout parameters on the row's root element are not applied.
            convertView = ((LayoutInflater) this.ctx.getSystemService("layout_inflater")).inflate(R.layout.child_layout, null);
        }
        ((TextView) convertView.findViewById(R.id.itemDescr)).setText(childItem);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return this.hashMapAllList.get(this.listDataHeader_1.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.listDataHeader_1.get(groupPosition);
    }

    public int getGroupCount() {
        return this.listDataHeader_1.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = ((LayoutInflater) this.ctx.getSystemService("layout_inflater")).inflate(R.layout.parent_layout, null);
        }
        TextView txtHeader = (TextView) convertView.findViewById(R.id.groupName);
        // Every group title is drawn bold.
        txtHeader.setTypeface(null, Typeface.BOLD);
        txtHeader.setText(headerTitle);
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row can be tapped and selected.
     */
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
