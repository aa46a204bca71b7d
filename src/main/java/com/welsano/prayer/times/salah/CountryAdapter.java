/*
 * Supplies list rows from a string array, building a new styled TextView for every row rather than
 * reusing the recycled view. getItem returns null and every id is 0, so click handlers must use
 * the position to index the same array.
 */
package com.welsano.prayer.times.salah;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CountryAdapter extends BaseAdapter {
	Context mycontext;
	String list[];

	public CountryAdapter(Context context, String[] list) {
		this.mycontext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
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
	public View getView(int position, View view, ViewGroup parent) {
		TextView tv = new TextView(mycontext);
		// Prepending "" turns a null entry into the text "null" rather than failing.
		tv.setText(""+ list[position]);
		tv.layout(12, 24, 0, 24);
		tv.setTextSize(24.0f);
		tv.setTextColor(Color.parseColor("#FCF8C4"));
		tv.setPadding(12, 18, 0, 18);

		return tv;
	}

	class holder {
		ImageView countryImage;
		TextView coutryText;
	}

}
