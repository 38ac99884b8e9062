/*
 * Renders one row per answer option of a single PageQuery: a letter-prefixed title, a progress bar
 * and two text fields, all filled from each RangeFilter. The row views are looked up once per
 * inflated layout and kept in an OptionHolder stored as the view's tag, so recycled rows skip
 * findViewById. The PageQuery is swapped in through setQuestion before the list asks for rows. In
 * the result parser shown alongside, minValue holds an option's vote count and maxValue its
 * integer percentage.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageQuery;
import cn.raltero.courtyard.module.model.RangeFilter;

/**
 * ListView操作类
 */
public final class OptionListAdapter extends BaseAdapter {
	/**
	 * 数据集
	 */
	private PageQuery question;
	/**
	 * 界面元素集
	 */
	private LayoutInflater inflater;

	/**
	 * 构造函数
	 * 
	 * @param context上下文
	 */
	public OptionListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置新的选项
	 */
	public void setQuestion(PageQuery question) {
		// Only the reference is stored and no change notification is sent; SurveyListAdapter2
		// calls setAdapter right after this to make the inner list reload.
		this.question = question;
	}

	@Override
	public int getCount() {
		return (question.getItems() != null) ? question.getItems().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (question != null) ? question.getItems().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionHolder holder;

		if (convertView == null) {
			// Inflated without a parent, so layout_ attributes on the item layout's root are not
			// applied from the list.
			convertView = inflater.inflate(R.layout.neighbor_survey_result_list2item, null);

			holder = new OptionHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.answer_title);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.answer_pro);
			holder.countView = (TextView) convertView.findViewById(R.id.answer_num);
			holder.percentView = (TextView) convertView.findViewById(R.id.answer_percent);

			// 为convertView设置Tag
			convertView.setTag(holder);
		} else {
			holder = (OptionHolder) convertView.getTag();
		}

		// When the position is outside the option list, the row is returned without rebinding, so
		// a recycled view keeps its previous contents.
		if (question != null && position >= 0 && question.getItems().size() > position) {
			// 设置标题
			RangeFilter option = (RangeFilter) question.getItems().get(position);
			String title = option.getTitle();
			String typeStr;

			// Position 0 gets "A.", 1 gets "B." and so on, up to 25 for "Z."; every later position
			// also gets "Z.", so a 27th option reads "Z." like the 26th.
			switch (position) {
			case 0:
				typeStr = "A.";
				break;
			case 1:
				typeStr = "B.";
				break;
			case 2:
				typeStr = "C.";
				break;
			case 3:
				typeStr = "D.";
				break;
			case 4:
				typeStr = "E.";
				break;
			case 5:
				typeStr = "F.";
				break;
			case 6:
				typeStr = "G.";
				break;
			case 7:
				typeStr = "H.";
				break;
			case 8:
				typeStr = "I.";
				break;
			case 9:
				typeStr = "J.";
				break;
			case 10:
				typeStr = "K.";
				break;
			case 11:
				typeStr = "L.";
				break;
			case 12:
				typeStr = "M.";
				break;
			case 13:
				typeStr = "N.";
				break;
			case 14:
				typeStr = "O.";
				break;
			case 15:
				typeStr = "P.";
				break;
			case 16:
				typeStr = "Q.";
				break;
			case 17:
				typeStr = "R.";
				break;
			case 18:
				typeStr = "S.";
				break;
			case 19:
				typeStr = "T.";
				break;
			case 20:
				typeStr = "U.";
				break;
			case 21:
				typeStr = "V.";
				break;
			case 22:
				typeStr = "W.";
				break;
			case 23:
				typeStr = "X.";
				break;
			case 24:
				typeStr = "Y.";
				break;
			case 25:
				typeStr = "Z.";
				break;
			default:
				typeStr = "Z.";
				break;
			}

			holder.titleView.setText(typeStr + title);

			// maxValue is the percentage, for example 3 votes of 8 gives 37, so the bar and the
			// percent text show the same number.
			holder.progressBar.setProgress(option.getMaxValue());

			holder.countView.setText(Integer.toString(option.getMinValue())); //选该选项的人数
			holder.percentView.setText(option.getMaxValue() + "%"); //选该选项的百分比
		}

		return convertView;
	}
}
