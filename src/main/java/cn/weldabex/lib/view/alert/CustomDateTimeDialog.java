/*
 * Shows a dialog with a date picker, plus a time picker only in mode 3, pre-filled from a text
 * value, and on confirm formats the picked moment with that mode's pattern. The text goes either
 * to an OnDateTimeSetListener or into the given TextView, after which onPositiveButton is called.
 * Cancel only calls onNegativeButton. Both buttons dismiss the dialog.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.ViewIds;
import cn.weldabex.lib.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期、时间的对话框<br/>
 */
public class CustomDateTimeDialog {
	/**
	 * Holds the most recently created dialog, and each createDailog call replaces it; the button
	 * handlers dismiss their own local reference instead.
	 */
	static AlertDialog customAlterDialog = null;

	/**
	 * 只接收所选时间文字的监听器，文字是否写入控件由它决定
	 */
	public static abstract class OnDateTimeSetListener implements OnDailogListener {
		public abstract void onDateTimeSet(String dateTime);

		@Override
		public void onPositiveButton() {
		}

		@Override
		public void onNegativeButton() {
		}
	}

	/**
	 * @param context ，当前activity的上下文
	 * @param listener ,OnDateTimeSetListener 收到所选时间；其他监听器或 null 时，所选时间先写入 textView，再回调 onPositiveButton
	 * @param dateTime ，当前的时间文字，按 mode 的格式作为初始值，为空或格式不符用当前时间
	 * @param mode ,1 日期 yyyy-MM-dd，3 日期时间 yyyy-MM-dd HH:mm，5 年月 yyyy年M月
	 * @param textView ,显示所选时间的控件
	 */
	public static void createDailog(Context context, final OnDailogListener listener, String dateTime, int mode,
			final TextView textView) {
		// One formatter both parses the initial text and formats the confirmed value, so the
		// output always follows the pattern of the mode passed in.
		final SimpleDateFormat format = new SimpleDateFormat(getPattern(mode));
		Calendar calendar = Calendar.getInstance();
		if (!StringUtils.isBlank(dateTime)) {
			try {
				calendar.setTime(format.parse(dateTime));
			} catch (ParseException e) {
				// Text that does not match the pattern falls back to the current time instead of
				// failing.
				calendar = Calendar.getInstance();
			}
		}

		// Content is set on the window after show(), so the AlertDialog's own layout, which is
		// installed when the dialog is first shown, does not replace it.
		customAlterDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = customAlterDialog;
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		window.setContentView(LayoutIds.custom_date_time_dialog);
		TextView tv_title = (TextView) window.findViewById(ViewIds.tv_title);
		final DatePicker datePicker = (DatePicker) window.findViewById(ViewIds.date_picker);
		final TimePicker timePicker = (TimePicker) window.findViewById(ViewIds.time_picker);
		Button btn_confirm = (Button) window.findViewById(ViewIds.btn_confirm);
		Button btn_cancel = (Button) window.findViewById(ViewIds.btn_cancel);

		tv_title.setText(StringIds.select_date_time);
		// DatePicker months are zero-based like Calendar.MONTH, so the values pass straight
		// through.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// 只有 mode 3 选时间
		timePicker.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

		btn_confirm.setText(StringIds.confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In modes 1 and 5 the hidden time picker still holds the initial hour and minute,
				// but the pattern drops them; mode 5 drops the day as well. Seconds are always
				// zeroed.
				Calendar selected = Calendar.getInstance();
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				String text = format.format(selected.getTime());
				// With an OnDateTimeSetListener the TextView is never touched, so it may be null
				// in that case.
				if (listener instanceof OnDateTimeSetListener) {
					((OnDateTimeSetListener) listener).onDateTimeSet(text);
				} else {
					textView.setText(text);
					if (listener != null) {
						listener.onPositiveButton();
					}
				}
				dialog.dismiss();
			}
		});
		btn_cancel.setText(StringIds.cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNegativeButton();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Any mode other than 3 or 5, including 1, gets the date-only pattern.
	 */
	private static String getPattern(int mode) {
		switch (mode) {
		case 3:
			return "yyyy-MM-dd HH:mm";
		case 5:
			return "yyyy年M月";
		default:
			return "yyyy-MM-dd";
		}
	}
}
