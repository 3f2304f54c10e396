package com.welvovik.habittrackerapp.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class HomeViewPager(context: Context, set: AttributeSet?) : ViewPager(context, set) {

    private var swipeEnabled : Boolean = false

    /**
     * swipeEnabled is never changed here, so the pager never steals touches from its children.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onInterceptTouchEvent(event)
    }

    /**
     * Touches that no child takes do not page either while swiping is off.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(event)
    }

}
