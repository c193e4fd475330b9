package com.midanor.zhujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Leaves mostly horizontal drags unclaimed. Every other event goes through ListView's own touch
 * handling, so the list scrolls and its rows take clicks.
 */
public class ShouCangListView extends ListView {

    public ShouCangListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouCangListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Start point from the last ACTION_DOWN, used as the origin for every following move.
     */
    int x1;
    int y1;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction() is not masked, so multi-touch pointer actions fall through to ListView.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();
                Log.i("x1---------->",""+x1);
                Log.i("y1---------->",""+y1);
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                int x2 = (int) ev.getX();
                int y2 = (int) ev.getY();
                Log.i("x2---------->",""+x2);
                Log.i("y2---------->",""+y2);

                // Ignore small movements; otherwise consume only mostly vertical moves
                if((Math.abs(x2 - x1) > 10)||(Math.abs(y2 - y1) >10)) {
                    Log.i("x2 - x1--->",""+Math.abs(x2 - x1));
                    Log.i("y2 - y1--->",""+Math.abs(y2 - y1));
                    // Equal distances count as vertical. dx 15, dy 20 gives true; dx 15, dy 12
                    // gives false.
                    if(Math.abs(x2 - x1) <= Math.abs(y2 - y1)) {
                        return super.onTouchEvent(ev);
                    } else {
                        return false;
                    }
                }
        }
        return super.onTouchEvent(ev);
    }
}
