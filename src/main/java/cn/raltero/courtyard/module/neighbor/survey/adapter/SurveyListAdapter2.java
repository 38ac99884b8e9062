/*
 * Lists survey questions, each row showing a numbered title and a nested non-scrolling list of
 * that question's options driven by its own OptionListAdapter. Items are cast to PageQuery, so the
 * list given to the constructor or setList must hold only PageQuery objects. Row views and the
 * inner adapter are cached together in a SurveyItemHolder tag.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldabex.lib.view.NoScrollListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageQuery;

import java.util.List;

/**
 * 对邻好的适配器
 */
public final class SurveyListAdapter2 extends BaseAdapter {
	/**
	 * 数据集
	 */
	private List items;
	/**
	 * 界面元素集
	 */
	private LayoutInflater inflater;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            对邻好列表数据集
	 */
	public SurveyListAdapter2(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置新的列表数据集
	 */
	public void setList(List list) {
		// Only the reference is replaced; visible rows stay as they are until notifyDataSetChanged
		// is called or the list is rebound.
		this.items = list;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyItemHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.neighbor_survey_result_list2, null);

			holder = new SurveyItemHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.surveyTxtR); //对邻好的内容
			holder.optionList = (NoScrollListView) convertView.findViewById(R.id.surveyRadioR); //ListView
			// One inner adapter is created per inflated row and reused whenever that row is
			// recycled for another question.
			holder.optionAdapter = new OptionListAdapter(this.context);

			// 为convertView设置Tag
			convertView.setTag(holder);
		} else {
			holder = (SurveyItemHolder) convertView.getTag();
		}

		if (items != null && position >= 0 && items.size() > position) {
			// Titles are numbered from one: the question at position 0 is shown as "1." followed
			// by its keyword.
			PageQuery question = (PageQuery) items.get(position);
			// 设置对邻好的内容
			holder.titleView.setText((position + 1) + "." + question.getKeyword());

			holder.optionAdapter.setQuestion(question);
			// Setting the adapter again after swapping the question makes the inner list rebuild
			// its option rows; setQuestion alone sends no notification.
			holder.optionList.setAdapter(holder.optionAdapter);
		}

		return convertView;
	}
}
