// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager (ahbottomnavigation 2.2.0): the served
// class extends the old support-library ViewPager, which the app's androidx adapter does not fit. This one extends
// androidx's ViewPager and, like the library's, keeps swiping off: pages change through the bottom navigation only.
// The build leaves the AAR's class out of target/classes (tools/android-res.sh), so this one is used.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AHBottomNavigationViewPager extends ViewPager {

    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
