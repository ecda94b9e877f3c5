/*
 * Shows shop maps as list rows with an image, the shop name, a card rule and a level badge,
 * loading the image with Glide into a plain ImageView. setList supplies the rows before the list
 * view asks for a count, and getView reuses a recycled row through the holder in its tag. The
 * constructor's context is cast to MoreActivity for Glide, so it must be an instance of that
 * activity.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.MoreActivity;

import java.util.List;
import java.util.Map;

/**
 * Adapter for the "more" list. It loads images with Glide into a plain ImageView and shows the
 * card rule and the level badge.
 */
public class ListAdapterMore extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterMore(Context context) {
		super();
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_serchr, null);
			holder = new MyHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imge_item_list);
			holder.diDian = (TextView) convertView.findViewById(R.id.text_item_list_diDian);
			holder.daZhe = (TextView) convertView.findViewById(R.id.text_item_list_daZhe);
			holder.data = (TextView) convertView.findViewById(R.id.text_item_list_data);
			holder.buttonLeve=(Button) convertView.findViewById(R.id.level);
			holder.buttonType=(Button) convertView.findViewById(R.id.type);;
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// "img" must be non-null, since toString is called on it before the empty test.
		if(!list.get(position).get("img").toString().equals("")){
			// The placeholder shows while the load runs and centerCrop fills the view.
			// DiskCacheStrategy.ALL keeps both the source image and the transformed image on disk.
			Glide.with((MoreActivity)context)
			.load(list.get(position).get("img"))
            .centerCrop()
            .placeholder(R.drawable.vp_no_image)
            .crossFade()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imageView);
		}else{
			// No image: drop a load still pending for the row this view showed, show the placeholder.
			Glide.clear(holder.imageView);
			holder.imageView.setImageResource(R.drawable.vp_no_image);
		}
		// A null "real_name" shows as the text "null" through the concatenation; "card_rule" must
		// be non-null because toString is called on it.
		holder.diDian.setText(list.get(position).get("real_name")+"");
		// The rows come from getJsonLoveList, as in ListAdapterLove: the card rule and the level.
		holder.daZhe.setText(list.get(position).get("card_rule").toString());
		// equals is called on the stored value, so "level" must be present; only a non-empty value
		// reaches initLeve.
		if(!list.get(position).get("level").equals("")){
			initLeve(list.get(position).get("level").toString(),holder.buttonLeve);
		}
		return convertView;
	}
	/**
	 * Maps the type codes "1" to "3" to a one-character label and its background drawable and
	 * shows the button. Other codes clear the text and make the button invisible, keeping its
	 * space in the layout.
	 */
	private void initType(String activity_type, Button buttonType) {
		switch (activity_type) {

		case "1":
			buttonType.setText("限");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_xian);
			break;
		case "2":
			buttonType.setText("折");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_zhe);
			break;
		case "3":
			buttonType.setText("惠");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_hui);
			break;
		
		default:
			buttonType.setText("");
			buttonType.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The codes "1" to "4" each pick a character and a background and show the badge. Other codes
	 * make it invisible without touching its text or background.
	 */
	private void initLeve(String level, Button buttonLeve) {
		switch (level) {

		case "1":
			buttonLeve.setText("精");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_jing);
			break;
		case "2":
			buttonLeve.setText("热");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_re);
			break;
		case "3":
			buttonLeve.setText("质");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_zhi);
			break;
		case "4":
			buttonLeve.setText("优");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_you);
			break;
		
		default:
			buttonLeve.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Holds the views of one row so a recycled row skips the findViewById lookups. imageView is a
	 * plain ImageView here because Glide loads into it directly.
	 */
	class MyHolder {
		ImageView imageView;
		TextView diDian;
		TextView daZhe;
		TextView data;
		Button buttonType;
		Button buttonLeve; 
	}

}
