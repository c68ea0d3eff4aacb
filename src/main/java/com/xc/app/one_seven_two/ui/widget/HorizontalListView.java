/*
 * A ListView that, when built with attributes, sets up a gesture detector and sets the fading edge
 * length to 0. Its nested listener classifies a scroll by comparing the vertical and horizontal
 * distances.
 */
package com.xc.app.one_seven_two.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 水平滚动listview
 */
public class HorizontalListView extends ListView {
    private final String TAG = "HorizontalScrollListView";

    public HorizontalListView(Context context) {
        super(context);
    }

    /**
     * This is the constructor LayoutInflater calls for XML layouts, and only it creates the
     * detector and removes the fading edge.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    // Return false if we're scrolling in the y direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // For example, distanceX 3 and distanceY 5 return false, while any scroll with one
            // distance at 0 returns true.
            if(distanceY != 0 && distanceX != 0)
            {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    return false;
                }
            }
            return true;
        }
    }

}
