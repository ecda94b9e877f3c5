/*
 * Measures the list tall enough for every row, so that the ScrollView around it scrolls and the
 * list itself never needs to.
 */
package com.galdavo.okcity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView，高度按全部内容计算，不自己滚动
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its two mode bits in the same int as the size, so MAX_VALUE >> 2 is
        // a huge size that still fits; with AT_MOST the list reports its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
