/*
 * Opens the image viewer for a tapped option image. The full address stored in the view's tag
 * becomes a one-item path list, marked as coming from the server and opened at index 0.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.common.ui.ImageListViewerActivity;

import java.util.ArrayList;

final class AnswerImageClickListener implements View.OnClickListener {

	final AnswerAdapter adapter;

	AnswerImageClickListener(AnswerAdapter _adapter) {
		this.adapter = _adapter;
	}

	@Override
	public final void onClick(View v) {
		ArrayList<String> imageList = new ArrayList<String>(1);
		// AnswerAdapter sets this tag only when the option has a link.
		String pathtemp = (String) v.getTag();
		imageList.add(pathtemp);
		// 启动图片查看
		Intent intent = new Intent(adapter.context, ImageListViewerActivity.class);
		intent.putStringArrayListExtra("image_list_path",
				imageList);
		intent.putExtra("image_from_server", true);
		intent.putExtra("image_current_index", 0);
		adapter.context.startActivity(intent);
	}

}
