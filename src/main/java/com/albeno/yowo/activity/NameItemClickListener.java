/*
 * Copies the value of the tapped cached name into the name field. The index must be valid for the
 * activity's tagList, which is read fresh on each click.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeno.yowo.model.CacheEntry;

class NameItemClickListener implements AdapterView.OnItemClickListener {

	final InputNameActivity activity;

	NameItemClickListener(InputNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		CacheEntry name = activity.tagList.get(index);
		activity.nameEt.setText(name.value);			
	}
}
