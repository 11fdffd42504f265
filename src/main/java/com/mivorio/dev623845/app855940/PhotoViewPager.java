/*
 * A ViewPager with the two constructors needed to create it in code and to inflate it from a
 * layout, plus a field for a selection still to apply.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of R.layout.photo_main.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * A page selection still to be made; cleared once a page is selected.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
