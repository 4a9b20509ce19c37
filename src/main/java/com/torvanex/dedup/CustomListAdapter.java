/*
 * Builds each list row from the my_list layout, filling its text from optionName and its icon from
 * optionId at the same position, in the typeface held statically by MainActivity.
 */
package com.torvanex.dedup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] optionName;
	private final Integer[] optionId;

	public CustomListAdapter(Activity context, String[] optionName,
			Integer[] optionId) {
		super(context, R.layout.my_list, optionName);
		this.context = context;
		this.optionName = optionName;
		this.optionId = optionId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		// Each call inflates a fresh row. Both arrays are read at position, and the row count
		// comes from optionName, so optionId needs at least as many entries.
		View rowView = inflater.inflate(R.layout.my_list, null, true);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.option_name);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.option_icon);

		txtTitle.setTypeface(MainActivity.mytypeface);

		txtTitle.setText(optionName[position]);
		imageView.setImageResource(optionId[position]);

		return rowView;
	}
}
