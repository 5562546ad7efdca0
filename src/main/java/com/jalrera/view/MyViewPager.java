/*
 * Reports a short tap as an item click carrying the current page index, and drops
 * setCurrentItem(int, boolean) calls while a finger is down. dispatchTouchEvent records where and
 * when a gesture starts, marks it moved past 10 pixels, and decides the click on release.
 */
package com.jalrera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以判断viewpager有没有点击事件的viewpager
 */
public class MyViewPager extends ViewPager {


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    private boolean isTouch = false;// 是否在拖动

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Once the pager handles the event, parent views are asked not to intercept, so an
        // enclosing scroller stays out of the gesture.
        if (result) {
            // 不关闭容器(假如有容器的话)的touch事件
            requestDisallowInterceptTouchEvent(true);
        }
        long curTime = System.currentTimeMillis();

        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            isTouch = true;
            // 防止cancel接口突然被调用,导致都不移动
            if (x == 0 && y == 0) {
                x = ev.getX();
                y = ev.getY();
                time = curTime;
                return result;
            }
        }
        // E.g. down at (100, 200) and up at (105, 212): dy is 12, over 10, so no click fires.
        if (Math.abs(y - ev.getY()) > 10 || Math.abs(x - ev.getX()) > 10) {
            isMoved = true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;

            // A click needs no movement, under 500 ms, a listener and at least one child page.
            if (!isMoved && curTime - time < 500 && onItemClickListener != null && getChildCount() > 0) {
                onItemClickListener.onItemClick(this.getCurrentItem());
            }
            isMoved = false;
            x = y = time = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isMoved = false;
            x = y = time = 0;
            isTouch = false;
        }
        return result;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // While isTouch is set, the call is dropped, not deferred.
        if (!isTouch) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    private boolean isMoved;
    private float x;
    private float y;
    private long time;

    public boolean isTouch() {
        return isTouch;
    }

    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }
}
