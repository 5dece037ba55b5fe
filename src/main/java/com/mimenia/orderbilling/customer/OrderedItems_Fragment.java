/*
 * Inflates a list view and an empty-state label, then fills the list with one MyCartBean per JSON
 * order line. The list is rebuilt from ProductList_TabActivity.jsonArray each time the view is
 * created and whenever another screen calls the static refresh. The views and context are kept in
 * static fields so that the refresh can run without a fragment instance. The last view created is
 * therefore the one updated.
 */
package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.RecentOrderedListAdapter;
import com.mimenia.orderbilling.beans.MyCartBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "ordered items" tab of ProductList_TabActivity: the lines of ProductList_TabActivity.jsonArray
 * (the copied order and the items added to it) in RecentOrderedListAdapter rows.
 * NonOrdered_Fragment calls GetOrderedItemsInList after adding items; the list and its context are
 * static for that call.
 */
public class OrderedItems_Fragment extends Fragment {

    static ListView ordered_list;
    static TextView txt_no_ordered;
    private static Context parent;
    static ArrayList<MyCartBean> orderedList;
    static RecentOrderedListAdapter oAdapter;

    public OrderedItems_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cs_fragment_ordered_items, container, false);
        // Kept statically so the refresh can build its adapter with a context.
        parent = getActivity();
        ordered_list = (ListView) rootView.findViewById(R.id.listView_ordered);
        txt_no_ordered = (TextView) rootView.findViewById(R.id.txt_no_ordered);
        // Fills the list now, so it is populated as soon as the tab is shown.
        GetOrderedItemsInList();
        return rootView;
    }

    /**
     * Rebuilds the list from ProductList_TabActivity.jsonArray.
     */
    public static void GetOrderedItemsInList() {
        orderedList = new ArrayList<>();
        for (int i = 0; i < ProductList_TabActivity.jsonArray.length(); i++) {
            try {
                JSONObject line = ProductList_TabActivity.jsonArray.getJSONObject(i);
                MyCartBean bean = new MyCartBean();
                bean.setProduct_name(line.getString("ItemName"));
                bean.setProduct_id(line.getString("ItemId"));
                bean.setQnty(Float.parseFloat(line.getString("Qty")));
                bean.setAmount(Float.parseFloat(line.getString("TotalAmount")));
                bean.setPrice(Float.parseFloat(line.getString("itemmrp")));
                bean.setMerchantName(line.getString("custVendorname"));
                bean.setMerchantId(line.getString("CustVendorMasterId"));
                // Only the image path is optional; when it is absent it becomes an empty string
                // instead of dropping the line.
                bean.setItemImgPath(line.optString("ItemImgPath", ""));
                orderedList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The label reflects parsed rows, not array length, so it also shows when every line
        // failed to parse.
        txt_no_ordered.setVisibility(orderedList.size() == 0 ? View.VISIBLE : View.GONE);
        oAdapter = new RecentOrderedListAdapter(parent, orderedList);
        ordered_list.setAdapter(oAdapter);
    }
}
