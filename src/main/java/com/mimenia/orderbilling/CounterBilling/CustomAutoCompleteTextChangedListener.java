package com.mimenia.orderbilling.CounterBilling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.DatabaseHandler;

import java.util.ArrayList;

/**
 * Watches the product box of ItemListCB's entry row. As the user types, it looks up the products
 * of the local price list (Product_CB) whose name contains the text, keeps them in
 * ItemListCB.arrayList and gives the box a new suggestion adapter holding just them.
 */
public class CustomAutoCompleteTextChangedListener implements TextWatcher {

    Context context;

    public CustomAutoCompleteTextChangedListener(Context context) {
        this.context = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence userInput, int start, int before, int count) {

        ItemListCB itemListCB = (ItemListCB) context;

        // query the price list with the text typed so far
        ItemListCB.arrayList = getItemsFromDb(userInput.toString());

        AllCatSubcatItems[] item = ItemListCB.arrayList.toArray(new AllCatSubcatItems[ItemListCB.arrayList.size()]);

        // the box shows every product the new adapter holds
        itemListCB.myAdapter = new AutocompleteCustomArrayAdapter(itemListCB, R.layout.list_view_row_item, item);
        itemListCB.myAutoComplete.setAdapter(itemListCB.myAdapter);
    }

    private ArrayList<AllCatSubcatItems> getItemsFromDb(String searchTerm) {
        ArrayList<AllCatSubcatItems> list = new ArrayList<AllCatSubcatItems>();

        SQLiteDatabase db = new DatabaseHandler(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT DISTINCT Product_id, Product_name FROM Product_CB WHERE Product_name LIKE ? ORDER BY Product_name",
                new String[]{"%" + searchTerm.trim() + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setItemMasterId(cursor.getString(cursor.getColumnIndex("Product_id")));
                bean.setItemName(cursor.getString(cursor.getColumnIndex("Product_name")));
                list.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }
}
