/*
 * Caches a question row's title, its option list and grid, and the AnswerAdapter bound to
 * whichever one is shown.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.TextView;

import cn.weldabex.lib.view.NoScrollGridView;
import cn.weldabex.lib.view.NoScrollListView;

/**
 * 调研详情缓冲类
 * 
 */
final class SurveyDetailHolder {

	TextView title;
	NoScrollListView listView;
	NoScrollGridView gridView;
	AnswerAdapter adapter;

}
