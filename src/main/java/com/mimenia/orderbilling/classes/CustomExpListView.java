/*
 * Expandable list that throws away the size limits its parent passes in and measures itself within
 * fixed caps instead.
 */
package com.mimenia.orderbilling.classes;

import android.content.Context;
import android.widget.ExpandableListView;

public class CustomExpListView extends ExpandableListView {

	public CustomExpListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the incoming specs with AT_MOST caps of 960 px wide and 20000 px tall, so the
		// list may measure up to those caps whatever the parent allows.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(960,
				MeasureSpec.AT_MOST);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(20000,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
