/*
 * Paints a copy of the current section header over the top of the list. Every scroll goes through
 * an internal listener, which forwards to the caller's listener and then calls updatePinnedView.
 * That method walks back from the first visible row to the nearest row whose view type the adapter
 * marks as pinned, builds a view for that row, and works out how far the next visible header
 * pushes it up. dispatchDraw then paints that view after the rows, shifted by pinnedOffset.
 */
package com.galdavo.okcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头固定在顶部的 ListView：当前分组的头一直画在列表最上面，下一个分组头上来时把它顶上去。
 */
public class PinnedSectionListView extends ListView {

    /** 适配器声明哪种 view type 是分组头 */
    public static interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateOnScrollListener;
    /** 固定在顶部的分组头及其位置 */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener is installed through super because the override below only stores
        // the caller's listener for forwarding.
        super.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached view and position belong to the old adapter, so both are dropped before
        // switching.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // With header or footer views added, getAdapter returns a wrapper, so the pinned flag is
        // asked of the wrapped adapter while positions still go through the wrapper.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(int position) {
        // 列表头尾的 view type 不属于适配器，isItemViewTypePinned 对它返回 false
        return getPinnedAdapter().isItemViewTypePinned(getAdapter().getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // No pinned adapter, no visible rows, or a first row beyond the adapter count clears the
        // pinned header.
        if (getPinnedAdapter() == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // 向上找到第一个可见行所在分组的头
        int section = firstVisibleItem;
        // With headers at 0 and 5 and first visible row 3, the loop checks 3, 2, 1 and 0 and pins
        // position 0; with no header above, section ends at -1 and nothing is pinned.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The view is rebuilt only when the section changes, no view exists yet, or the content
        // width changed, and the old view is passed as convertView so the adapter can reuse it; an
        // exact width and unspecified height give the header its natural height.
        if (section != pinnedPosition || pinnedView == null || pinnedView.getWidth() != width) {
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // 下一个分组头到达时把固定的头往上推
        pinnedOffset = 0;
        int top = getPaddingTop();
        // Only the first header below the top row matters; getChildAt counts from the first
        // visible row, hence i - firstVisibleItem.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount && i < adapter.getCount(); i++) {
            if (isPinned(i)) {
                View next = getChildAt(i - firstVisibleItem);
                if (next != null && next.getTop() < top + pinnedView.getHeight()) {
                    // With top padding 0, pinned height 40 and next header top 25, the offset is
                    // 25 - 0 - 40 = -15, which draws the pinned header 15 pixels higher.
                    pinnedOffset = next.getTop() - top - pinnedView.getHeight();
                }
                break;
            }
        }
        // invalidate leads to dispatchDraw, which paints the new offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // The clip keeps the header inside its slot below the top padding, so a header pushed
            // up by a negative offset is cut off there instead of drawing over the padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + pinnedView.getWidth(), getPaddingTop() + pinnedView.getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
