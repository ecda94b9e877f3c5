/*
 * Exposes the letter-group header rows of the city list as sections for a fast-scroll index. The
 * parent adapter calls prepareSections with the group count, then onSectionAdded once per header,
 * so the array is sized first and then filled by section index. The lookup methods map between
 * sections and list rows using the indexes stored in each Item.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.widget.SectionIndexer;

import com.galdavo.okcity.beans.Item;

import java.util.List;
import java.util.Map;

/**
 * 带快速滚动的城市列表：每个字母分组的标题就是一个 section。
 */
public class MyFastScrollAdapter extends MySimpleAdapter implements SectionIndexer {

	// 不能在声明处赋值：父类构造函数先调用 prepareSections，之后字段初始化会把它覆盖
	private Item[] sections;

	public MyFastScrollAdapter(Context context, int layoutResourceId,
			int textViewResourceId, List<List<Map<String, Object>>> list) {
		super(context, layoutResourceId, textViewResourceId, list);
	}

	@Override
	protected void prepareSections(int sectionsNumber) {
		sections = new Item[sectionsNumber];
	}

	@Override
	protected void onSectionAdded(Item section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	@Override
	public Item[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// A section index past the end is clamped to the last section. With 3 sections, a request
		// for 5 returns the list row of section 2.
		if (section >= sections.length) {
			section = sections.length - 1;
		}
		return sections[section].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions at or beyond getCount() fall back to the last row, whose own sectionPosition
		// is returned.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

}
