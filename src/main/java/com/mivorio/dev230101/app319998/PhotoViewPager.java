/*
 * A ViewPager with the two standard view constructors, the second used when it is inflated from
 * layout XML, plus a package-visible page-change listener field.
 */
package com.mivorio.dev230101.app319998;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
    ViewPager.OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
