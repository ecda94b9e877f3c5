/*
 * Serves a looping image banner for a ViewPager. getCount reports a page count set by the caller,
 * and each page shows the image at its index modulo the image list size. finishUpdate moves the
 * pager off the first and last pages without animation, so swiping seems endless. Tapping an image
 * opens ShopProductActivity for the matching entry in listImages. setFAKE_BANNER_SIZE, setmBanner
 * and setListImages must run before the pager shows pages or takes taps.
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
import com.galdavo.okcity.activitys.ShopProductActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

public class ViewPagerAdapterHomepage extends PagerAdapter {
	private List<String> data;
	private Context context;
	private ViewPager mBanner;
	private int FAKE_BANNER_SIZE;
	private List<Map<String, Object>> listImages;

	public void setFAKE_BANNER_SIZE(int fAKE_BANNER_SIZE) {
		FAKE_BANNER_SIZE = fAKE_BANNER_SIZE;
	}

	public void setmBanner(ViewPager mBanner) {
		this.mBanner = mBanner;
	}

	public ViewPagerAdapterHomepage(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 images, page 7 maps to image 1. data must not be empty, because the modulo would
		// throw.
		final int pos = position % data.size();
		View view = LayoutInflater.from(context).inflate(R.layout.item,
				container, false);
		SimpleDraweeView imageView = (SimpleDraweeView) view
				.findViewById(R.id.image);
		AppUtils.setImage(imageView, data.get(pos));

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, the tap only shows the check_wifi toast and starts nothing.
				if (NetworkUtils.isNetworkAvailable(context)) {
					// listImages is indexed by the same pos, so its order must match the order of
					// data.
					String president_id = listImages.get(pos)
							.get("president_id").toString();
					Intent intent = new Intent();
					intent.putExtra("president_id", president_id);
					intent.setClass(context, ShopProductActivity.class);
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
	public int getCount() {
		return FAKE_BANNER_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setListImages(List<Map<String, Object>> listImages) {
		this.listImages = listImages;

	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// With 3 images and 6 pages, page 0 jumps to 3 and page 5 jumps to 2. Each target shows
		// the same image as the page it leaves, so the jump is not seen.
		int position = mBanner.getCurrentItem();
		if (position == 0) {
			position = data.size();
			mBanner.setCurrentItem(position, false);
		} else if (position == FAKE_BANNER_SIZE - 1) {
			position = data.size() - 1;
			mBanner.setCurrentItem(position, false);
		}

	}
}
