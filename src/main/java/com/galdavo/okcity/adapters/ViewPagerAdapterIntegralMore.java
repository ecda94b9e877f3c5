/*
 * A no-wrap image pager for points-item details that reuses ViewPagerAdapterImage unchanged; the
 * constructor passes the URL list straight to setData, so the adapter is ready on creation.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 积分商品详情的轮播图。和 ViewPagerAdapterIntegral 一样显示图片，但不循环：第 i 页就是第 i
 * 张图，和小点一一对应。
 */
public class ViewPagerAdapterIntegralMore extends ViewPagerAdapterImage {
	List<Map<String, Object>> listImages;

	public ViewPagerAdapterIntegralMore(List<String> data, Context context) {
		super(context);
		setData(data);
	}

	public void setListImages(List<Map<String, Object>> listImages) {
		this.listImages = listImages;
	}
}
