/*
 * Supplies list rows for an array of Currency objects. Each row shows the currency's code and
 * description and a radio button set from the currency's own checked flag. setArray only swaps the
 * array reference and does not itself notify the list.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotro.hotels.Currency;
import com.evrotro.hotels.R;

public class SettingsAdapter extends BaseAdapter {
	static final String TAG = "SettingsAdapter";

	Context context;
	private Currency[] currencies;

	public SettingsAdapter(Context context, Currency[] currencies){
		this.context = context;
		this.currencies = currencies;
	}

	@Override
	public int getCount() {
		// The row count is the array length. getItem returns null and getItemId returns 0 for
		// every row, so callers that need the item must index the currencies array themselves.
		return currencies.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new holder is built on every call, and the three views are looked up again even for a
		// recycled row. The holder is never attached to the row view.
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_settings_adapter, parent, false);
		}

		viewHolder.codeTv = (TextView) convertView.findViewById(R.id.hotel_settings_adapter_code);
		viewHolder.descTv = (TextView) convertView.findViewById(R.id.hotel_settings_adapter_desc);
		viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.hotel_settings_adapter_radio);

		Currency currency = currencies[i];
		viewHolder.codeTv.setText(currency.getCode());
		viewHolder.descTv.setText(currency.getDesc());
		// The radio state comes only from the Currency's flag, so each redraw overwrites whatever
		// a recycled view showed before.
		viewHolder.radioButton.setChecked(currency.isChecked());

        return convertView;
	}

	static class ViewHolder {
		TextView codeTv;
		TextView descTv;
		RadioButton radioButton;
	}

	public void setArray(Currency[] currencies){
		this.currencies = currencies;
	}
}
