/*
 * Turns pages on a timer by posting a delayed message to its own Handler, which moves one page
 * forward and reposts itself while isAutoScroll holds. Page animations run through a
 * DurationScroller placed into ViewPager by reflection, and its factor stretches every scroll
 * duration; the handler sets the auto factor for a timed turn and restores the swipe factor
 * afterwards. A finger down pauses the timer, and the matching up or cancel restarts it.
 */
package com.galdavo.okcity.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，手指按住时暂停。
 * The duration factors slow the page animation down, separately for automatic turns and swipes.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int SCROLL_WHAT = 0;

    private long interval = 1500;
    private double autoScrollFactor = 1.0;
    private double swipeScrollFactor = 1.0;
    private boolean isAutoScroll = false;
    private boolean stopByTouch = false;
    private DurationScroller scroller;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Adapters with zero or one page are skipped, but the timer still reposts, so paging
            // resumes once more pages appear.
            if (msg.what == SCROLL_WHAT && getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages, current item 2 gives next 3, which wraps to 0.
                if (next >= getAdapter().getCount()) {
                    next = 0;
                }
                // 自动翻页用自动的倍数，翻完恢复手指滑动的倍数
                setFactor(autoScrollFactor);
                setCurrentItem(next, true);
                setFactor(swipeScrollFactor);
            }
            if (isAutoScroll) {
                sendEmptyMessageDelayed(SCROLL_WHAT, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /** 用可调时长的 Scroller 替换 ViewPager 自带的 */
    private void initScroller() {
        try {
            // Both field names are ViewPager internals; if either lookup fails the exception is
            // only printed, scroller stays null, setFactor does nothing and default durations
            // apply.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reusing ViewPager's own interpolator keeps the easing curve and changes only the
            // duration.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double autoScrollFactor) {
        this.autoScrollFactor = autoScrollFactor;
    }

    public void setSwipeScrollDurationFactor(double swipeScrollFactor) {
        this.swipeScrollFactor = swipeScrollFactor;
        setFactor(swipeScrollFactor);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Clearing pending messages first keeps a single timer chain alive when start is called
        // repeatedly.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            // stopByTouch records that a touch caused the pause, so lifting the finger restarts
            // only a timer that was running, and a pager stopped by code stays stopped.
            stopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopByTouch) {
            stopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    private static class DurationScroller extends Scroller {

        private double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A factor of 3.0 turns a 200 ms scroll into 600 ms, and the int cast drops any
            // fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
