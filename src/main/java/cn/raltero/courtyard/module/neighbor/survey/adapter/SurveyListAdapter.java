/*
 * Shows the list of surveys, one row per SurveyInfo with its title and explanation text. The list
 * is held by reference and swapped through setItems.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.SurveyInfo;

import java.util.ArrayList;

/**
 * 调研Activity的adapter
 * 
 */
public final class SurveyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

	public SurveyListAdapter(Context context, ArrayList items) {
		// The list is kept rather than copied, so changes to it appear after notifyDataSetChanged;
		// setItems only replaces the reference and does not notify.
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param items
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SurveyListHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent and false applies the row layout's parameters without
			// attaching the row; the holder tag then lets recycled rows skip the lookups.
			convertView = inflater.inflate(R.layout.neighbor_survey_listitem,
					parent, false);
			holder = new SurveyListHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.survey_title);
			holder.info = (TextView) convertView.findViewById(R.id.survey_info);
			convertView.setTag(holder);
		} else {
			holder = (SurveyListHolder) convertView.getTag();
		}
		// An out-of-range position leaves the recycled row's text untouched.
		if (items != null && position >= 0 && items.size() > position) {
			holder.title
					.setText(((SurveyInfo) items.get(position)).title);// 设置调研标题
			holder.info.setText(((SurveyInfo) items.get(position)).explain);// 设置调研内容
		}
		return convertView;
	}

}
