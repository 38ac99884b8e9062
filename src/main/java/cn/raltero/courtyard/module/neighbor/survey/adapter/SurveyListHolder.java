/*
 * Caches the title and info text views of one survey list row.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.TextView;

/**
 * 调研列表缓冲类
 * 
 */
final class SurveyListHolder {

	TextView title;
	TextView info;

}
