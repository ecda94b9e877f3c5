/*
 * Flattens a list of sections into one list of Item rows for PinnedSectionListView. Each section's
 * entries are preceded by a header, and headers are marked as the pinned view type. A header takes
 * its text from the section's first map under "english", and each entry takes its text from
 * "name", so every section must hold at least one map.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdavo.okcity.R;
import com.galdavo.okcity.beans.Item;
import com.galdavo.okcity.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends ArrayAdapter<Item> implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private List<List<Map<String, Object>>> list = new ArrayList<List<Map<String, Object>>>();

	public MySimpleAdapter(Context context, int layoutResourceId,
			int textViewResourceId, List<List<Map<String, Object>>> list) {
		super(context, layoutResourceId, textViewResourceId);
		int sectionsNumber = list.size();
		prepareSections(sectionsNumber);

		// listPosition counts rows across all sections and sectionPosition counts sections.
		// Sections of 2 and 3 maps give a header at 0, entries at 1 and 2, a header at 3 and
		// entries at 4 to 6.
		int sectionPosition = 0, listPosition = 0;
		for (int i = 0; i < sectionsNumber; i++) {

			// type 1 = section header, type 0 = item
			Item section = new Item(1, list.get(i).get(0).get("english")
					.toString());
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			add(section);

			int itemsNumber = (int) Math
					.abs((Math.cos(2 * Math.PI / 3 * sectionsNumber / (i + 1.0f))) * 25);
			for (int j = 0; j < list.get(i).size(); j++) {
				Item item = new Item(0, list.get(i).get(j).get("name")
						.toString());
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				add(item);
			}
			sectionPosition++;
		}

	}

	/**
	 * prepareSections and onSectionAdded are empty hooks a subclass can override. The constructor
	 * calls prepareSections once before adding rows, and onSectionAdded for each header before
	 * that header is added.
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	protected void onSectionAdded(Item section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The row view built by ArrayAdapter must be a TextView. Its tag holds the position as a
		// string, and headers get the f2 background.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTextColor(Color.DKGRAY);
		view.setTag("" + position);
		Item item = getItem(position);
		if (item.type == 1) {
			view.setBackgroundColor(parent.getResources().getColor(
					R.color.f2));
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The view type is the Item's type, which matches the two types counted above. Type 1, the
	 * header, is the one reported as pinned.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

}
