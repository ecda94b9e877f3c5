/*
 * Shows one image per URL in a swipeable pager, one page per list entry, with no wrap-around.
 * setData must be called before the pager asks for getCount. Each page is a freshly inflated
 * layout whose image is loaded through AppUtils.setImage. The inflated view itself is the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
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

/**
 * 商品大图：每个地址一页，不循环，页码和下面的小点一一对应。
 */
public class ViewPagerAdapterImage extends PagerAdapter {
	private List<String> data;
	private Context context;

	public ViewPagerAdapterImage(Context context) {
		this.context = context;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false and then added by hand, because PagerAdapter requires
		// instantiateItem to add the page to the container itself.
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
}
