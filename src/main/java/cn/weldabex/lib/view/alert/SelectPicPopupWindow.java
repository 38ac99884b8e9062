/*
 * Inflates a picture-source menu with three buttons. The caller's click listener is attached to
 * both the take-photo and album buttons, so it must tell them apart by the clicked view. Cancel
 * only dismisses the window. The caller positions and shows the window itself.
 */
package cn.weldabex.lib.view.alert;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.ViewIds;

/**
 * 选择图片的弹出菜单：拍照(btn_take_photo)、相册(btn_album)交给调用者的监听器，取消只关闭菜单。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(LayoutIds.select_pic_popup, null);
		menuView.findViewById(ViewIds.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(ViewIds.btn_album).setOnClickListener(itemsOnClick);
		menuView.findViewById(ViewIds.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		// The menu spans the full width and is as tall as its content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive key events, so the back key closes it.
		setFocusable(true);
		// 有背景时点击菜单外部可关闭
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
