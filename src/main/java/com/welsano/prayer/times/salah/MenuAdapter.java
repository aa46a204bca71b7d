/*
 * Provides four fixed menu rows built from the menu_context layout. Each row's text view and image
 * view are stored in a Holder set as the row's tag, so recycled rows skip the view lookups.
 * getCount follows the text array, while getItem reads listSections, which starts empty.
 */
package com.welsano.prayer.times.salah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	public List<String> listSections = new ArrayList<String>();
	String[] text = new String[] { "Setting", "Share App", "More Apps",
			"Like on Facebook", };

	Context context;

	public MenuAdapter(Context contex) {
		this.context = contex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		LayoutInflater layoutInflater;
		// Only a new row is inflated and has its child views looked up; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			mHolder = new Holder();
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.menu_context,
					parent, false);
			mHolder.txtName = (TextView) convertView
					.findViewById(R.id.textName);
			mHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		try {
			// If the position is outside the text array, the error is printed and the row keeps
			// whatever text it had before.
			mHolder.txtName.setText(text[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	class Holder {
		TextView txtName;
		ImageView image;
	}

	@Override
	public int getCount() {
		return text.length;

	}

	@Override
	public Object getItem(int position) {
		// listSections starts empty, so this returns a label only after matching entries have been
		// added to it.
		return listSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
