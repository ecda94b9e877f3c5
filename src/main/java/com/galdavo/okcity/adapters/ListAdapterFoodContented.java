/*
 * Drives a second item list (no image column) with the same plus and minus count controls. Each
 * click re-reads the row's "num", updates its own totals, writes num and price into contentAdapter
 * through setNum and setPrice, and redraws that adapter so the two lists show the same totals.
 * When a minus click leaves listContented empty, the PopupWindow given through setPopupwindow is
 * dismissed. The list, contentAdapter, numTextView, textMoney and frameLayout must be set before
 * clicks, and popupwindow before a minus click can empty the list.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterFoodContented extends BaseAdapter {
	/**
	 * Each map is read for "item_name", "now_price" and "num". "num" must parse as an int because
	 * both click handlers call parseInt on it.
	 */
	List<Map<String, String>> productServicesList;
	private Context context;
	private ListAdapterFoodContent contentAdapter;
	private TextView numTextView;
	private double price = 0;
	/**
	 * The total unit count starts at 0 unless setNum is called. changeNum copies it into
	 * contentAdapter after every change.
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
	 * Holds the items with a count above zero. It is this adapter's own list unless
	 * setListContented replaces it.
	 */
	private List<Map<String, String>> listContented = new ArrayList<Map<String, String>>();
	/**
	 * Dismissed by the minus handler when listContented becomes empty.
	 */
	private PopupWindow popupwindow;

	public ListAdapterFoodContent getContentAdapter() {
		return contentAdapter;
	}

	public List<Map<String, String>> getListContented() {
		return listContented;
	}

	public void setListContented(List<Map<String, String>> listContented) {
		this.listContented = listContented;
	}

	public ListAdapterFoodContented(Context context) {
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
					R.layout.item_list_ordering_fooded, null);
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
			v.setTag(holder);
		} else {
			holder = (ItemHolder) v.getTag();

		}
		holder.textViewName.setText(productServicesList.get(position).get(
				"item_name"));
		holder.textViewPrice.setText("￥"
				+ productServicesList.get(position).get("now_price"));

		holder.textViewNumber.setText(productServicesList.get(position).get(
				"num"));

		// The text was just set from "num", so this equals the row's count. The listeners built
		// below read the row's "num" again at each click, so plus and minus count from one value.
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
	}

	private class onButtonPlusClick implements View.OnClickListener {
		int position, number;

		public onButtonPlusClick(int position, int number) {
			super();
			this.position = position;
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// The count is read fresh from the map here. For example, a "num" of "2" becomes 3 and
			// is written back as "3".
			number = Integer.parseInt(productServicesList.get(position).get("num"));
			// A count of 0 before this click marks the item's first unit, so its map is added to
			// listContented.
			if (number == 0) {
				listContented.add(productServicesList.get(position));
			}

			int[] locations = new int[2];
			v.getLocationOnScreen(locations);
			fromXDelta = locations[0];
			fromYDelta = locations[1];
			TranslateAnimation animation2 = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			animation2.setDuration(1000);
			// A 16 by 16 dot is added to frameLayout and flown over 1000 ms from the button's
			// screen position to toXDelta/toYDelta. It is then hidden and removed.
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
					// Posting defers the removal until after the current drawing pass, rather than
					// running it inside the animation callback.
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

			// Counts rise before changeNum, which reads getNum() for the badge and pushes it to
			// contentAdapter.
			number++;
			num++;
			changeNum(position, number);
			setAllPrice(Double.parseDouble(productServicesList.get(position)
					.get("now_price")));
			initNotifyed();
		}
	}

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
			number = Integer.parseInt(productServicesList.get(position).get("num"));
			// Minus on a count of zero is ignored, so totals are not lowered for an item that has
			// none.
			if (number >= 1) {
				number--;
				num--;
				setAllPrice(-1 * Double.parseDouble(productServicesList.get(
						position).get("now_price")));
				changeNum(position, number);
				if (number == 0) {
					listContented.remove(productServicesList.get(position));
				}
				// With a single item at count 1, a minus click sets it to 0, removes it, empties
				// the list and closes the popup.
				if (listContented.size() == 0) {
					popupwindow.dismiss();
				}
				initNotifyed();
			}
		}
	}

	public void setContentAdapter(ListAdapterFoodContent contentAdapter) {
		this.contentAdapter = contentAdapter;
	}

	public void setPopupwindow(PopupWindow popupwindow) {
		this.popupwindow = popupwindow;
	}

	/**
	 * Writes the new count into the map, copies num into contentAdapter, and redraws that adapter.
	 * This adapter's own rows are redrawn only through initNotifyed, when contentAdaptered is set.
	 */
	private void changeNum(int postion, int number) {
		productServicesList.get(postion).put("num", number + "");
		contentAdapter.setNum(getNum());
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
	 * Pushes the new total to contentAdapter so both adapters agree. For example, a price of 20
	 * with a minus of 8 leaves 12 in both, shown rounded to two places.
	 */
	private void setAllPrice(double money) {
		price = price + money;
		contentAdapter.setPrice(price);
		textMoney.setText("￥ " + AppUtils.roundDouble(price, 2));
	}
}
