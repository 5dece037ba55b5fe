package com.mimenia.orderbilling.CounterBilling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.mimenia.orderbilling.beans.AllCatSubcatItems;

/**
 * The product box of a counter-billing row (custom_item_list_cb). Its suggestions are chosen by
 * CustomAutoCompleteTextChangedListener, which sets an adapter holding only the products that
 * match what was typed, so the view's own filtering is switched off: every suggestion the adapter
 * holds is shown. A picked suggestion is written into the box as the product's name.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Filtering with an empty text keeps every product the adapter holds
    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        String filterText = "";
        super.performFiltering(filterText, keyCode);
    }

    // The text put into the box for a picked suggestion is the product's name
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof AllCatSubcatItems) {
            return ((AllCatSubcatItems) selectedItem).getItemName();
        }
        return super.convertSelectionToString(selectedItem);
    }
}
