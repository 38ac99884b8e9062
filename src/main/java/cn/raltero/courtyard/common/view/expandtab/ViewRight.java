/*
 * A single-choice list whose click marks the row checked and reports the id and name at that
 * position. names and ids must be parallel lists of equal length.
 */
package cn.raltero.courtyard.common.view.expandtab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.raltero.courtyard.R;

import java.util.ArrayList;

/**
 * 单列筛选列表
 */
public class ViewRight extends LinearLayout implements AdapterView.OnItemClickListener {

	private ListView listView;

	private ArrayList<String> names;

	private ArrayList<String> ids;

	private OnPriceSelectedListener onSelectListener;

	public ViewRight(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.expand_tab_right, this);
		listView = (ListView) findViewById(R.id.expand_list);
		listView.setOnItemClickListener(this);
	}

	public final void setData(Context context, ArrayList<String> names, ArrayList<String> ids) {
		this.names = names;
		this.ids = ids;
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.expand_tab_item, names));
	}

	public final void setOnSelectListener(OnPriceSelectedListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listView.setItemChecked(position, true);
		if (onSelectListener != null) {
			// The order is value, then name, as the listener declares.
			onSelectListener.onPriceSelected(ids.get(position), names.get(position));
		}
	}
}
