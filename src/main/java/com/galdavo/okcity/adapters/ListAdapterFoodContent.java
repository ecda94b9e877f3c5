/*
 * Lists menu items with plus and minus buttons that change each item's count. A click writes the
 * new count into the row's "num" and updates the running totals num and price, which show in
 * numTextView and textMoney. It adds the item to listContented or removes it when the count moves
 * between zero and one, then redraws contentAdapter and, if set, contentAdaptered. A plus click
 * also flies a dot toward toXDelta/toYDelta inside frameLayout. The list, contentAdapter,
 * numTextView, textMoney and frameLayout must all be set before any click, since the handlers use
 * them without null checks.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterFoodContent extends BaseAdapter {
	/**
	 * Each map is read for "img", "item_name", "now_price" and "num". "num" is a decimal integer
	 * string that the click handlers overwrite in place.
	 */
	List<Map<String, String>> productServicesList;
	private Context context;
	/**
	 * changeNum calls notifyDataSetChanged on this adapter after every count change, so rows are
	 * redrawn from the updated "num" values.
	 */
	private ListAdapterFoodContent contentAdapter;
	private TextView numTextView;
	/**
	 * The running total of prices. Each click adds or subtracts one "now_price", and
	 * ListAdapterFoodContented writes its own total back through setPrice.
	 */
	private double price = 0;
	/**
	 * The total unit count across all items. It changes by one per click, and
	 * ListAdapterFoodContented overwrites it through setNum.
	 */
	private int num = 0;
	private float fromXDelta;
	private float toXDelta;
	private float fromYDelta;
	private float toYDelta;
	private TextView textMoney;
	private FrameLayout frameLayout;
	private ListAdapterFoodContented contentAdaptered;
	/**
	 * Holds the maps of items whose count is above zero. A map is added on the click that moves
	 * its count from 0 to 1 and removed when the count returns to 0.
	 */
	private List<Map<String, String>> listContented = new ArrayList<Map<String, String>>();

	public ListAdapterFoodContent getContentAdapter() {
		return contentAdapter;
	}

	public List<Map<String, String>> getListContented() {
		return listContented;
	}

	public void setListContented(List<Map<String, String>> listContented) {
		this.listContented = listContented;
	}

	public ListAdapterFoodContent(Context context) {
		super();
		this.context = context;
	}

	public void setToXDelta(float toXDelta) {
		this.toXDelta = toXDelta;
	}

	public void setToYDelta(float toYDelta) {
		this.toYDelta = toYDelta;
	}

	public void setNumTextView(TextView numTextView) {
		this.numTextView = numTextView;
	}

	public void setContentAdaptered(ListAdapterFoodContented contentAdaptered) {
		this.contentAdaptered = contentAdaptered;
	}

	public ListAdapterFoodContented getContentAdaptered() {
		return contentAdaptered;
	}

	public TextView getNumTextView() {
		return numTextView;
	}

	public double getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public TextView getTextMoney() {
		return textMoney;
	}

	public List<Map<String, String>> getProductServicesList() {
		return productServicesList;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Context getContext() {
		return context;
	}

	public void setTextMoney(TextView textMoney) {
		this.textMoney = textMoney;
	}

	public float getFromXDelta() {
		return fromXDelta;
	}

	public float getToYDelta() {
		return toYDelta;
	}

	public float getFromYDelta() {
		return fromYDelta;
	}

	public float getToXDelta() {
		return toXDelta;
	}

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}

	public void setFrameLayout(FrameLayout frameLayout) {
		this.frameLayout = frameLayout;
	}

	public void setProductServicesList(
			List<Map<String, String>> productServicesList) {
		this.productServicesList = productServicesList;
	}

	@Override
	public int getCount() {
		return productServicesList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.item_list_ordering_food, null);
			holder = new ItemHolder();
			holder.textViewName = (TextView) v
					.findViewById(R.id.textViewProductNameStore);
			holder.textViewPrice = (TextView) v
					.findViewById(R.id.textViewProductPriceStore);
			holder.imageButtonMinus = (SimpleDraweeView) v
					.findViewById(R.id.imageViewMinusStore);
			holder.textViewNumber = (TextView) v
					.findViewById(R.id.textViewNumberStore);
			holder.imageButtonPlus = (SimpleDraweeView) v
					.findViewById(R.id.imageButtonPlusStore);
			holder.imageViewFood=(SimpleDraweeView) v
					.findViewById(R.id.imageViewFood);
			
			v.setTag(holder);
		} else {
			holder = (ItemHolder) v.getTag();

		}

		// The image is requested at a 60 by 60 size.
		AppUtils.setImageResize(holder.imageViewFood, productServicesList
				.get(position).get("img"), 60, 60);
		holder.textViewName.setText(productServicesList.get(position).get(
				"item_name"));
		holder.textViewPrice.setText("￥ "
				+ productServicesList.get(position).get("now_price") + "/份");

		// The minus button and count are hidden while the count is exactly "0", so only plus can
		// be pressed on an unordered item.
		if (productServicesList.get(position).get("num").equals("0")) {
			holder.textViewNumber.setVisibility(View.INVISIBLE);
			holder.imageButtonMinus.setVisibility(View.INVISIBLE);
		} else {
			holder.textViewNumber.setVisibility(View.VISIBLE);
			holder.imageButtonMinus.setVisibility(View.VISIBLE);
		}

		holder.textViewNumber.setText(productServicesList.get(position).get(
				"num"));

		// This is the row's "num" at bind time. Each listener keeps its own copy, and fresh
		// listeners are built on every bind, which happens after each notifyDataSetChanged.
		int number = Integer.parseInt(holder.textViewNumber.getText()
				.toString());
		holder.imageButtonPlus.setOnClickListener(new onButtonPlusClick(
				position, number));
		holder.imageButtonMinus.setOnClickListener(new onButtonMinusClick(
				position, number));

		return v;
	}

	class ItemHolder {
		public TextView textViewName;
		public TextView textViewPrice;
		public SimpleDraweeView imageButtonMinus;
		public TextView textViewNumber;
		public SimpleDraweeView imageButtonPlus;
		public SimpleDraweeView imageViewFood;
	}

	/**
	 * number starts at the row's count from the last bind and is incremented in place. A value of
	 * 0 at click time marks the item's first unit, so its map goes into listContented.
	 */
	private class onButtonPlusClick implements View.OnClickListener {
		int position, number;

		public onButtonPlusClick(int position, int number) {
			super();
			this.position = position;
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			if (number == 0) {
				listContented.add(productServicesList.get(position));
			}

			// The dot starts at the clicked button's screen position and flies to
			// toXDelta/toYDelta, which the caller sets. It is a 16x16 view placed in frameLayout
			// and hidden, then removed, when the one-second flight ends.
			int[] locations = new int[2];
			v.getLocationOnScreen(locations);
			fromXDelta = locations[0];
			fromYDelta = locations[1];
			TranslateAnimation animation2 = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			animation2.setDuration(1000);
			final TextView textView = new TextView(context);
			frameLayout.addView(textView);
			animation2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					textView.setVisibility(View.GONE);
					// Removal is posted so the dot leaves the layout after the current drawing
					// pass rather than from inside the animation callback.
					frameLayout.post(new Runnable() {
						@Override
						public void run() {
							frameLayout.removeView(textView);
						}
					});
				}
			});
			textView.setLayoutParams(new FrameLayout.LayoutParams(16, 16));
			textView.setBackgroundResource(R.drawable.guide_indicator_pink);

			textView.startAnimation(animation2);

			// Both counts rise before changeNum because changeNum reads getNum() for the badge.
			// For example, num 2 becomes 3 and the badge shows "3".
			number++;
			num = getNum() + 1;
			changeNum(position, number);
			// The price is parsed as a double and added, then shown rounded to two places through
			// AppUtils.roundDouble. For example, a total of 12.5 plus a price of 8 becomes 20.5.
			setAllPrice(Double.parseDouble(productServicesList.get(position)
					.get("now_price")));
			initNotifyed();
		}
	}

	/**
	 * Redraws the second adapter, when one is set, so its rows match the counts just changed.
	 */
	private void initNotifyed() {
		if (contentAdaptered != null) {
			contentAdaptered.notifyDataSetChanged();
		}
	}

	private class onButtonMinusClick implements View.OnClickListener {
		int position, number;

		public onButtonMinusClick(int position, int number) {
			super();
			this.position = position;
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// A minus click with a count of zero does nothing, so neither num nor price is
			// lowered.
			if (number >= 1) {
				number--;
				num = getNum() - 1;
				setAllPrice(-1 * Double.parseDouble(productServicesList.get(
						position).get("now_price")));
				changeNum(position, number);
				// The map is removed only after changeNum has written "0" into it, and only once
				// its count reaches zero.
				if (number == 0) {
					listContented.remove(productServicesList.get(position));
				}
				initNotifyed();
			}
		}
	}

	public void setContentAdapter(ListAdapterFoodContent contentAdapter) {
		this.contentAdapter = contentAdapter;
	}

	/**
	 * Writes the count into the shared map as a string, then redraws the list. The badge shows num
	 * when it is positive; otherwise it is set to "0" and hidden, as when num goes from 1 to 0.
	 */
	private void changeNum(int postion, int number) {
		productServicesList.get(postion).put("num", number + "");
		contentAdapter.notifyDataSetChanged();
		if (getNum() > 0) {
			numTextView.setText(getNum() + "");
			showNum();
		} else {
			numTextView.setText("0");
			goneNum();
		}
	}

	/**
	 * Visibility is changed only when it differs from the target state.
	 */
	private void showNum() {
		if (numTextView.getVisibility() != View.VISIBLE) {
			numTextView.setVisibility(View.VISIBLE);
		}
	}

	private void goneNum() {
		if (numTextView.getVisibility() == View.VISIBLE) {
			numTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The amount is signed: plus clicks pass the price and minus clicks pass its negative.
	 */
	private void setAllPrice(double money) {
		price = getPrice() + money;
		textMoney.setText("￥" + AppUtils.roundDouble(price, 2));
	}

}
