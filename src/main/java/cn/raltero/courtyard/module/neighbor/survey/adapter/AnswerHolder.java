/*
 * Caches one answer row's title, choice button and image views, kept as the row's tag.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 调研答案缓冲类
 * 
 */
final class AnswerHolder {

	TextView title;
	Button button;
	ImageView image;

}
