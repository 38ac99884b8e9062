package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.TextView;

import cn.weldabex.lib.view.NoScrollListView;

/**
 * ViewHolder模式封装组件，SurveyListAdapter2使用
 */
final class SurveyItemHolder {
	/**
	 * 大标题
	 */
	TextView titleView;
	/**
	 * 调查选项
	 */
	NoScrollListView optionList;
	/**
	 * 选项适配器
	 */
	OptionListAdapter optionAdapter;
}
