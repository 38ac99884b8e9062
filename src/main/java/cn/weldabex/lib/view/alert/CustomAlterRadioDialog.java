/*
 * Shows a custom dialog listing items as radio rows plus confirm and cancel buttons, and reports
 * the chosen index on confirm. createDailog builds and shows an AlertDialog, replaces its content
 * with the radio layout, wires the buttons and binds the list through CustomAdapter. The adapter
 * and the buttons share the static mChooseId: checking a row stores its position and rebinds the
 * list so only that row stays checked, and confirm passes the stored index to the listener.
 */
package cn.weldabex.lib.view.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.ViewIds;

import java.util.List;

/**
 * 此dialog 为自定义dialog ,要定制显示内容可以修改布局文件，<br/>
 */
public class CustomAlterRadioDialog extends Dialog {
	public static AlertDialog customAlterDialog = null;
	/**
	 * Static and reset by createDailog only when outside the new list, so a new dialog preselects
	 * the index last chosen, starting at 0.
	 */
	static int mChooseId = 0;// 选中的id

	public CustomAlterRadioDialog(Context context) {
		super(context);
	}

	public CustomAlterRadioDialog(Context context, int theme) {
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
		customAlterDialog.show();
		final AlertDialog dialog = customAlterDialog;
		Window window = customAlterDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(LayoutIds.custom_radio_dialog);
		TextView tv_title = (TextView) window.findViewById(ViewIds.tv_title);
		Button btn_cancel = (Button) window.findViewById(ViewIds.btn_cancel);
		Button btn_confirm = (Button) window.findViewById(ViewIds.btn_confirm);
		ListView listView = (ListView) window.findViewById(ViewIds.list_view);

		// Button labels are always the cancel and confirm strings; callers cannot set them.
		btn_cancel.setText(StringIds.cancel);
		btn_confirm.setText(StringIds.confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Reports mChooseId as it stands at the click, including when the list was
					// null or empty and no row was shown.
					listener.onPositiveButton(mChooseId);
				}
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel dismisses without calling the listener.
				dialog.dismiss();
			}
		});

		if (btnName != null && btnName.size() > 0) {
			tv_title.setText(titleId);
			// Keeps the earlier choice only when it fits the new list: with mChooseId 3, a list of
			// five preselects the fourth row, while a list of two resets it to 0.
			if (mChooseId >= btnName.size()) {
				mChooseId = 0;
			}
			listView.setAdapter(new CustomAdapter(context, btnName));
		}
		customAlterDialog.setCancelable(isCancel);
	}

	/**
	 * 自定义显示的类<br/>
	 */
	@SuppressWarnings("rawtypes")
	private static class CustomAdapter extends BaseAdapter {
		List list;
		LayoutInflater inflater;

		CustomAdapter(Context context, List data) {
			list = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@SuppressLint("UseValueOf")
		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, not the list element.
			return (position);
		}

		@SuppressLint("UseValueOf")
		@Override
		public long getItemId(int position) {
			return (new Long(position));
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup par) {
			String map;
			ViewHolder holder;

			// Each element is shown through toString with every space removed, so "A B" displays
			// as "AB".
			map = list.get(position).toString();
			if (convertView == null) {
				convertView = inflater.inflate(LayoutIds.radio_dialog_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(ViewIds.radio_title);
				holder.radio = (RadioButton) convertView.findViewById(ViewIds.radio_button);
				holder.title.setText(map.replace(" ", ""));
				// On a fresh row the check state is set before the listener is attached, so this
				// setChecked triggers no callback.
				if (position == mChooseId) {
					holder.radio.setChecked(true);
					mChooseId = position;
				} else {
					holder.radio.setChecked(false);
				}
				// Checking a row stores its position; notifyDataSetChanged then rebinds every
				// visible row against the new mChooseId, which unchecks the previously chosen one.
				holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mChooseId = position;
						}
						notifyDataSetChanged();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.title.setText(map.replace(" ", ""));
				// The listener is replaced because a recycled view's old one holds another
				// position. It is attached before setChecked, so a state change made by this
				// rebind calls it: unchecking leaves mChooseId alone and only requests another
				// rebind.
				holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mChooseId = position;
						}
						notifyDataSetChanged();
					}
				});
				if (position == mChooseId) {
					holder.radio.setChecked(true);
				} else {
					holder.radio.setChecked(false);
				}
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		TextView title;
		RadioButton radio;
	}
}
