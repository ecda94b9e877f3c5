/*
 * Reuses the channel grid unchanged: same layout, same "img_url" and "channel_name" keys.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;

/**
 * 服装通道的子类格子：图片 "img_url" 和名称 "channel_name"。
 */
public class GridAdapterDaoHangClothClink extends GridAdapterDaoHangClink {

	public GridAdapterDaoHangClothClink(Context context) {
		super(context);
	}
}
