package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ViewHolder模式封装组件，OptionListAdapter使用
 */
final class OptionHolder {
	/**
	 * 标题
	 */
	TextView titleView;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	/**
	 * 选择人数
	 */
	TextView countView;
	/**
	 * 百分比
	 */
	TextView percentView;
}
