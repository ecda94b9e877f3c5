/*
 * Shows a swipeable banner carousel with one dot indicator per banner. setImageResources builds
 * the dots and hands the list to an inner adapter, which recycles ImageViews and leaves image
 * loading and clicks to a caller-supplied listener. A Handler posts a runnable that advances one
 * page after 5 seconds, wrapping to the first page, and updates the dots. currentIndex is shared
 * by this timer and the page-selection callback. Touches pause the timer; releasing, cancelling,
 * or the pager settling idle schedule it again.
 */
package com.galdavo.okcity.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdavo.okcity.R;
import com.galdavo.okcity.beans.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener{

	private ViewPager viewPager;
	private BannerViewAdapter adapter;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup viewGroup;
	private Context context;
	/**
	 * Page whose dot is shown as checked; written by the timer and onPageSelected, and reset to 0
	 * for a new list.
	 */
	private int currentIndex;
	private Handler handler;
	private Runnable imageTimerTask;
	/**
	 * Screen density, used to turn the 8dp dot size into pixels.
	 */
	private float scale;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this);
        viewPager = (ViewPager)findViewById(R.id.viewPagerBanner);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        viewGroup = (ViewGroup)findViewById(R.id.linearLayoutBannerDot);
        handler = new Handler();
        imageTimerTask = new Runnable() {
			@Override
			public void run() {
				// Does nothing when no banners are set, so a tick before setImageResources or with
				// an empty list is harmless.
				if (imageViews != null && imageViews.length > 0) {
					// Pre-increments and wraps: with 3 banners, index 2 becomes 3, which resets to
					// 0.
					if (++currentIndex >= imageViews.length) {
						currentIndex = 0;
					}
					// The runnable never reposts itself; the next tick is scheduled when the
					// scroll started here settles idle in onPageScrollStateChanged.
					viewPager.setCurrentItem(currentIndex);
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[i].setBackgroundResource(R.drawable.guide_indicator_normal);
					}
					imageViews[currentIndex].setBackgroundResource(R.drawable.guide_indicator_checked);
				}
			}
		};
		scale = context.getResources().getDisplayMetrics().density;
    }

    public BannerView(Context context) {
        this(context, null);
    }
    
    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
    
    @Override
	public void onPageSelected(int position) {
		// 描绘点
		currentIndex = position;
		imageViews[position]
				.setBackgroundResource(R.drawable.guide_indicator_checked);
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i]
					.setBackgroundResource(R.drawable.guide_indicator_normal);
		}
		imageViews[currentIndex].setBackgroundResource(R.drawable.guide_indicator_checked);

	}
    
    @Override
	public void onPageScrollStateChanged(int state) {
    	// Schedules the next 5-second tick each time scrolling settles, after both finished swipes
    	// and timer-driven moves.
    	if (state == ViewPager.SCROLL_STATE_IDLE) {
			startImageTimerTask();
		}
	}

	/**
	 * Any touch other than a release or cancel pauses auto-advance, and those restart it. Returning
	 * false lets the ViewPager still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			startImageTimerTask();
		} else {
			stopImageTimerTask();
		}
		return false;
	}

	public void setImageResources(List<Banner> bannerList,BannerViewListener bannerViewListener) {
		// Clears dots from a previous call so repeated calls don't stack indicators.
		viewGroup.removeAllViews();
		currentIndex = 0;
		int count = bannerList.size();
		imageViews = new ImageView[count];
		// 描绘点
		for (int i = 0; i < count; i++) {
			imageView = new ImageView(context);
			// 8dp rounded to pixels: at density 2.0, 8*2+0.5 = 16.5, cast to 16.
			int w = (int) (8 * scale + 0.5f);
			LayoutParams lp = new LayoutParams(w, w);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_indicator_checked);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_indicator_normal);
			}
			viewGroup.addView(imageViews[i]);
		}
		// A new adapter for each list, so recycled ImageViews from an earlier list are not reused.
		adapter = new BannerViewAdapter(context,bannerList,bannerViewListener);
		viewPager.setAdapter(adapter);
		startImageTimerTask();
	}

	/**
	 * 开始轮播（手动控制自动轮播与否，便于资源控制）
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停轮播（手动控制自动轮播与否，便于资源控制）
	 */
	public void stopImageCycle() {
		stopImageTimerTask();
	}

	private void startImageTimerTask() {
		// Removing first keeps at most one pending tick, so repeated starts from touch and idle
		// callbacks don't make cycling faster.
		stopImageTimerTask();
		// 图片每5秒换一次
		handler.postDelayed(imageTimerTask, 5000);
	}

	private void stopImageTimerTask() {
		handler.removeCallbacks(imageTimerTask);
	}

	private class BannerViewAdapter extends PagerAdapter{

		private Context context;
		/**
		 * Views released by destroyItem; instantiateItem reuses these before creating new ones.
		 */
		private List<ImageView> imageViewCacheList = new ArrayList<ImageView>();
		private BannerViewListener bannerViewListener;
		private List<Banner> bannerList = new ArrayList<Banner>();

		public BannerViewAdapter(Context context, List<Banner> bannerList,
								 BannerViewListener bannerViewListener) {
			this.context = context;
			this.bannerList = bannerList;
			this.bannerViewListener = bannerViewListener;
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = bannerList.get(position).getImgUrl();
			ImageView imageView = null;
			if(imageViewCacheList.isEmpty()){
				imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				// A recycled view gets a new click listener and tag below, and displayImage loads
				// the new URL into it.
				imageView = imageViewCacheList.remove(0);
			}
			
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerViewListener.onImageViewClick(position, v);
				}
			});
			imageView.setTag(imageView.getId(), imageUrl);
			container.addView(imageView);
			bannerViewListener.displayImage(imageUrl, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			// Keeps the removed view so the next instantiateItem can reuse it.
			imageViewCacheList.add(view);
		}
	}

    /**
     * Callbacks from the host: clicks report the banner position, and loading each URL into its
     * ImageView is left to the caller.
     */
    public static interface BannerViewListener{

		void onImageViewClick(int position, View view);

		void displayImage(String imageUrl, ImageView imageView);
    }
}
