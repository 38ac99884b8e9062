/*
 * Records a tap on a survey option in the adapter's question, copies the question into
 * SurveyDetailListActivity.surveyList at the index from getTotal, and refreshes the rows. Single
 * choice replaces sort with the option's content. Multiple choice toggles that content inside the
 * "/"-separated sort string.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.view.View;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.module.model.RangeFilter;
import cn.raltero.courtyard.module.neighbor.survey.ui.SurveyDetailListActivity;

/**
 * 选项点击事件
 * 
 */
final class AnswerClickListener implements View.OnClickListener {

	final AnswerAdapter adapter;

	AnswerClickListener(AnswerAdapter _adapter) {
		this.adapter = _adapter;
	}

	@Override
	public final void onClick(View v) {
		RangeFilter item = (RangeFilter) v.getTag();
		if (adapter.question.getType() == 1) {// 单选
			adapter.question.setSort(item.getContent());
			SurveyDetailListActivity.surveyList.set(
					adapter.question.getTotal(), adapter.question);
			adapter.notifyDataSetChanged();
		} else if (adapter.question.getType() == 2 || adapter.question.getType() == 3) {// 多选
			if ("-1".equals(adapter.question.getSort())) {
				adapter.question.setSort(item.getContent());
			} else {
				// A matching entry is blanked to remove it, and any other content is appended
				// after the rebuilt string. For type 3 with a positive page limit, an entry count
				// already at the limit shows a toast and leaves sort unchanged.
				String[] str = adapter.question.getSort().split("/");
				String sort = "";
				if (str != null && str.length > 0) {
					boolean isContains = false;
					for (int i = 0; i < str.length; i++) {
						if (str[i].equals(item.getContent())) {
							str[i] = "";
							isContains = true;
						}
					}
					if(!isContains){
						if(adapter.question.getType() == 3){
							if(adapter.question.getPage() > 0){
								if(str.length >= adapter.question.getPage()){
									
									ToastUtil.show(adapter.context,"对不起，你选择的数目已超过限制！");
									return;
								}
							}
						}
					}
					sort = "";
					for (int i = 0; i < str.length; i++) {
						if(!"".equals(str[i])){
							if("".equals(sort)){
								sort = str[i];
							}else{
								sort += "/" + str[i];
							}
						}
					}
					// With every entry removed, sort falls back to "-1". For example, with "1/3",
					// tapping 3 gives "1", and tapping 2 gives "1/3/2".
					if("".equals(sort)){
						sort = "-1";
					}
					if (!isContains) {
						sort += "/" + item.getContent();
					}
				}
				adapter.question.setSort(sort);
			}
			SurveyDetailListActivity.surveyList.set(adapter.question.getTotal(),
					adapter.question);
			adapter.notifyDataSetChanged();
		}
	}

}
