/*
 * Shows a custom dialog with a title and a tappable list of items; tapping an item reports its
 * position to the listener and closes the dialog. createDailog creates and shows an AlertDialog,
 * replaces its window content with the list layout and binds the items through an ArrayAdapter.
 * The static field keeps only the latest dialog.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.ViewIds;

import java.util.List;

public class CustomAlterListDialog extends Dialog {
	public static AlertDialog customAlterDialog = null;
	
	public CustomAlterListDialog(Context context) {
		super(context);
	}
	
	public CustomAlterListDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param context ，当前activity的上下文
	 * @param listener ,按钮触发的监听器
	 * @param titleId ，titleId
	 * @param btnName 列表要显示的条目，传人后对应下标的title 下面显示列表
	 * @param isCancel ,true 可以取消提示框
	 */
	@SuppressWarnings("rawtypes")
	public static void createDailog(Context context, final OnWithDataDailogListener listener, int titleId, List btnName, boolean isCancel) {
		customAlterDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = customAlterDialog;
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(LayoutIds.custom_list_dialog);
		TextView tv_title = (TextView) window.findViewById(ViewIds.tv_title);
		ListView listView = (ListView) window.findViewById(ViewIds.list_view);
		
		// A null or empty list leaves both title and list unset, so the dialog shows with nothing
		// to choose and closes only by back or outside taps, if cancelable.
		if (btnName != null && btnName.size() > 0) {
			// ArrayAdapter shows each element's toString in the tv_item view of the item layout.
			listView.setAdapter(new ArrayAdapter<String>(context, LayoutIds.list_dialog_item, ViewIds.tv_item, btnName));
			tv_title.setText(titleId);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// position is the tapped row's index in btnName, for example 2 for the
						// third item.
						listener.onPositiveButton(position);
					}
					
					// Any tap closes the dialog, with or without a listener.
					dialog.dismiss();
				}
			});
		}
		customAlterDialog.setCancelable(isCancel);
	}
}
