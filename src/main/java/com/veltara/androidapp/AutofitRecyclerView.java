/*
 * Shows a grid whose column count follows the view's width: the android:columnWidth attribute is
 * read once at construction, a GridLayoutManager starting with one span is installed, and each
 * measure pass divides the measured width by that column width to reset the span count.
 */
package com.veltara.androidapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager gridLayoutManager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        setupLayoutManager(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutManager(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutManager(context, attrs);
    }

    private void setupLayoutManager(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = { android.R.attr.columnWidth };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Stays -1 when the attribute is absent, which leaves the span count at 1.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        gridLayoutManager = new GridLayoutManager(getContext(), 1);

        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {
            // Integer division rounds down, e.g. 1080 px / 300 px gives 3 columns; a width
            // narrower than one column still yields 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);

            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}
