/*
 * Lists a survey's questions, one row per question, and each row keeps its own AnswerAdapter for
 * the options. A row shows a numbered keyword title. Types 1 and 2 use a list and type 3 uses a
 * grid, which also gets the shared scroll listener that pauses image loading during flings.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.weldabex.lib.view.NoScrollListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageQuery;

import java.util.List;

/**
 * 调研详情Activity的adapter
 * 
 */
public final class SurveyDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private Context context;
	/**
	 * The list size is recorded in the constructor and in setItems; it is used only to drop the
	 * number from a type 3 title when the survey has a single question.
	 */
	private int count;// 调研列表数量

	AbsListView.OnScrollListener scrollListener = new SurveyDetailScrollListener(
			this);
	DefaultImageLoader imageLoader;

	public SurveyDetailAdapter(Context context, List items,
			DefaultImageLoader imageLoader) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		// items must be non-null here and in setItems, because its size is read at once.
		this.count = items.size();
	}

	/**
	 * 设置数据
	 * 
	 * @param items
	 */
	public final void setItems(List items) {
		this.items = items;
		this.count = items.size();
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
		SurveyDetailHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.neighbor_survey_detail_list2, null);
			holder = new SurveyDetailHolder();
			holder.title = (TextView) convertView.findViewById(R.id.surveyTxt);
			holder.listView = (NoScrollListView) convertView
					.findViewById(R.id.survey_lv);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.survey_gv);
			// Each inflated row gets one AnswerAdapter, which is reused with the recycled row
			// while only its question changes.
			holder.adapter = new AnswerAdapter(context, imageLoader);
			convertView.setTag(holder);
		} else {
			holder = (SurveyDetailHolder) convertView.getTag();
		}

		if (items != null && position >= 0 && items.size() > position) {
			PageQuery question = (PageQuery) items.get(position);// 调研问题
			if (question.getType() != 3) {
				// Titles are numbered from 1, e.g. position 0 gives "1." before the keyword.
				holder.title.setText((position + 1) + "."
						+ question.getKeyword());
			} else {
				if (count != 1) {
					holder.title.setText((position + 1) + "."
							+ question.getKeyword());
				} else {
					holder.title.setText((question.getKeyword()));
				}
			}

			// The question is set before setAdapter so that the answer adapter's getCount finds
			// it.
			holder.adapter.setQuestion(question);
			// Only one of the two views is visible per row; a type outside 1 to 3 leaves both as
			// the recycled row had them.
			if (question.getType() == 1 || question.getType() == 2) {
				holder.listView.setVisibility(View.VISIBLE);
				holder.listView.setAdapter(holder.adapter);// 加载调研内容列表
				holder.gridView.setVisibility(View.GONE);
			} else if (question.getType() == 3) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(holder.adapter);// 加载调研内容表格
				holder.gridView.setOnScrollListener(scrollListener);
				holder.listView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
}
