package com.galdavo.okcity.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * 积分商品详情的轮播图。和 ViewPagerAdapterIntegral 一样显示图片，但不循环：第 i 页就是第 i
 * 张图，和小点一一对应。
 */
public class ViewPagerAdapterIntegralMore extends PagerAdapter {
	List<String> data;
	Context context;
	List<Map<String, Object>> listImages;

	public ViewPagerAdapterIntegralMore(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item,
				container, false);
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
		AppUtils.setImage(imageView, data.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * notifyDataSetChanged 之后重新生成所有页面。
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setListImages(List<Map<String, Object>> listImages) {
		this.listImages = listImages;
	}

}
