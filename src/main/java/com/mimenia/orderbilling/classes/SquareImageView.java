/*
 * Shows an image view whose height always equals its measured width, by overriding measurement
 * after the superclass has measured. The three constructors pass straight through to the
 * superclass.
 */
package com.mimenia.orderbilling.classes;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SquareImageView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }


    // Height follows the measured width so the view stays square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This call must come first so that getMeasuredWidth() returns this pass's width. For
        // example, a width of 240 px yields a 240 by 240 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mWidthSize = getMeasuredWidth();
        setMeasuredDimension(mWidthSize, mWidthSize);
    }


    public void setImageDrawable(int drawable) {
    }


}
