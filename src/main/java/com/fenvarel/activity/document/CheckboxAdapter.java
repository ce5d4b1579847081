/*
 * Builds the parent knowledge-picker adapter, then overwrites each row's inherited selection flag,
 * keyed by its itemid as an int, with whether the shared static checkmap holds that itemid.
 */
package com.fenvarel.activity.document;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The knowledge picker's adapter, with the rows checked that DocumentShareActivity.checkmap
 * already holds.
 */
public class CheckboxAdapter extends com.fenvarel.activity.knowledge.CheckboxAdapter {

	public CheckboxAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
		super(context, listData);
		for (int i = 0; i < listData.size(); i++) {
			boolean checked = false;
			for (HashMap<String, String> map : DocumentShareActivity.checkmap) {
				checked |= listData.get(i).get("itemid").equals(map.get("itemid"));
			}
			// Every row's itemid must parse as an int.
			getIsSelected().put(Integer.parseInt(listData.get(i).get("itemid")), checked);
		}
	}
}
