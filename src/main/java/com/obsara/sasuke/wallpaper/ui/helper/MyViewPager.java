/*
 * A plain ViewPager subclass with the two constructors Android uses: one for creation in code, one
 * for XML inflation.
 */
package com.obsara.sasuke.wallpaper.ui.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The full-screen viewer's pager, declared in activity_fullscreen_photo.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    /**
     * Called when a layout inflates the view with its attributes.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
