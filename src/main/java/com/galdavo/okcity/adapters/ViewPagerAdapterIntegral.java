/*
 * Drives a looping image banner on a ViewPager for the points section. The caller sets the page
 * count, the pager and the tap data through the setters, and each page shows the data entry at its
 * position modulo data.size(). A tap on an image opens IntegralMoreActivity for that entry, or
 * shows a network toast when offline. finishUpdate recentres the pager when it reaches either end.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.IntegralMoreActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

public class ViewPagerAdapterIntegral extends PagerAdapter {
	List<String> data;
	Context context;
	private ViewPager mBanner;
	private int FAKE_BANNER_SIZE;
	List<Map<String, Object>> listImages;

	public void setFAKE_BANNER_SIZE(int fAKE_BANNER_SIZE) {
		FAKE_BANNER_SIZE = fAKE_BANNER_SIZE;
	}

	@Override
	public int getCount() {

		return FAKE_BANNER_SIZE;
	}

	public void setmBanner(ViewPager mBanner) {
		this.mBanner = mBanner;
	}

	public ViewPagerAdapterIntegral(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pos is the real image index; with 4 images, page 9 gives 1. An empty data list makes the
		// modulo throw.
		final int pos = position % data.size();
		View view = LayoutInflater.from(context).inflate(R.layout.item,
				container, false);
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
		AppUtils.setImage(imageView, data.get(pos).toString());
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					Intent intent = new Intent();
					// The extras are id from listImages at pos, p as the index string and listName
					// "viewPage"; for example, pos 1 sends p "1". listImages must be in the same
					// order as data.
					intent.putExtra("id", listImages.get(pos).get("id")
							.toString());
					intent.putExtra("p", "" + pos);
					intent.putExtra("listName", "viewPage");
					intent.setClass(context, IntegralMoreActivity.class);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.check_wifi,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {

		// Runs after each pager update. With 4 images and 10 pages, page 0 moves to 4 and page 9
		// moves to 3 without animation, and both targets show the same image as the page left.
		// mBanner must be set before this first runs.
		int position = mBanner.getCurrentItem();
		if (position == 0) {
			position = data.size();
			mBanner.setCurrentItem(position, false);
		} else if (position == FAKE_BANNER_SIZE - 1) {
			position = data.size() - 1;
			mBanner.setCurrentItem(position, false);
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setListImages(List<Map<String, Object>> listImages) {
		this.listImages = listImages;
	}

}
