/*
 * Lets the user attach photos in a grid of slots, four per row, adding an empty slot each time the
 * last one is filled until item.maxCount slots exist. Tapping a slot stores it as currentImage and
 * opens the pick popup, and setImage later fills that slot; a slot ImageView's tag holds the photo
 * bytes and marks it filled. A long press toggles delete buttons, kept in closers in the same
 * order as images. For submission, collectImages gathers the bytes and sets imgCount, addPath
 * collects one path per image, and buildParam joins the paths.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.ToastUtil;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 照片PICKER条目view
 */
public final class PhotoPickerLayout extends BaseLinearLayout implements View.OnClickListener, View.OnLongClickListener {
	/** 删除标识 */
	private boolean deleteFlag = true;
	/** 条目参数 */
	private LinearLayout.LayoutParams pickerParams;
	/** 图片参数 */
	private LinearLayout.LayoutParams imageParams;
	/** 小框参数 */
	private RelativeLayout.LayoutParams closerParams;
	/** 照片容器列表 */
	private List<LinearLayout> pickerRows;
	/** 照片VIEW容器 */
	private LinearLayout pickerBox;
	/** 当前照片VIEW */
	private ImageView currentImage;
	/** IMAGE VIEW列表 */
	private List<ImageView> images;
	/** DELETE BUTTON列表 */
	private List<ImageButton> closers;
	/** 图片路径列表 */
	private List<String> imgPaths;
	/** 预期件数 */
	private int imgCount;
	/** 选择POPUP */
	SelectPicPopupWindow popupWindow;

	/**
	 * 构造
	 * @param context 上下文
	 * @param bean 条目bean
	 */
	public PhotoPickerLayout(Context context, AppointmentItem bean) {
		super(context, bean);
	}

	/**
	 * 初始化
	 */
	@Override
	public final void initView(Context context, AppointmentItem bean) {
		// A null bean builds nothing and leaves every list null.
		if(bean != null) {
			//计算布局尺寸
			ScreenUtil.init(context);
			// Four slots fit across the screen width minus 32 px; with a 1080 px width each slot
			// is (1080 - 32) / 4 = 262 px square before its 4 px margins.
			int imageSize = (ScreenUtil.screenWidth - 32) / 4;

			//条目布局
			this.pickerParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			//图片VIEW布局
			this.imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);

			//DELETE BUTTON布局
			this.closerParams = new RelativeLayout.LayoutParams(30, 35);
			// The delete button is a fixed 30 by 35 px badge at the slot's top right.
			this.closerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			//IMAGE VIEW MARGIN
			this.imageParams.leftMargin = 4;
			this.imageParams.rightMargin = 4;
			this.imageParams.topMargin = 4;
			this.imageParams.bottomMargin = 4;

			//初始化IMAGE VIEW列表
			this.images = new ArrayList<ImageView>();
			this.closers = new ArrayList<ImageButton>();
			// images and closers are added and removed together, so index i of one matches index i
			// of the other; setOnClickListener and onLongClick rely on that.
			this.pickerRows = new ArrayList<LinearLayout>();

			//POPUP初始化
			this.popupWindow = new SelectPicPopupWindow(this.getContext(), new PhotoPickerMenuListener(this));

			//TITLE VIEW
			int padding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
			TextView title = new TextView(context);
			title.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
			title.setBackgroundResource(R.color.more_light_gray);
			title.setText(bean.title);
			title.setPadding(padding, padding/3, 0, padding/3);
			title.setTextColor(context.getResources().getColor(R.color.light_gray));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimensionPixelSize(R.dimen.common_txt_smaller));
			this.addView(title);

			//TOP LINE
			View topLine = new View(context);
			topLine.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, 1));
			topLine.setBackgroundResource(R.color.common_line);
			this.addView(topLine);

			//PICKER容器
			this.pickerBox = new LinearLayout(context);
			this.pickerBox.setLayoutParams(this.pickerParams);
			this.pickerBox.setOrientation(LinearLayout.VERTICAL);
			this.pickerBox.setBackgroundResource(R.color.white);
			this.addView(this.pickerBox);

			//BOTTOM LINE
			View bottomLine= new View(context);
			bottomLine.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, 1));
			bottomLine.setBackgroundResource(R.color.common_line);
			this.addView(bottomLine);

			//添加占位图片
			this.addPhotoSlot();
		}
	}

	/**
	 * 设置图片动作
	 * @param bm 图片BITMAP
	 */
	public final void setImage(Bitmap bm) {
		//DISABLED所有CLOSER
		for(ImageButton btn : this.closers) {
			// Filling a slot leaves delete mode by hiding every closer and resetting deleteFlag;
			// currentImage must already have been set by a tap in onClick.
			btn.setVisibility(View.GONE);
		}

		//重置CLOSER标识
		this.deleteFlag = true;

		//清空IMG PATH
		this.imgPaths = null;

		//记录当前BITMAP
		this.currentImage.setTag(BitmapUtil.toBytes(bm));

		//转换ROUND IMAGE
		this.currentImage.setImageBitmap(this.getRoundBM(bm, 12));

		//ENABLED占位图片
		if(this.item.maxCount > 1 && this.images.size() < this.item.maxCount) {
			// Adds another empty slot while fewer than maxCount slots exist and the last slot is
			// filled. With a maxCount of 1 there is only ever one slot.
			if(this.images.get(this.images.size() - 1).getTag() != null) {
				// Example with maxCount 3: filling the only slot adds a second, filling that adds
				// a third, and filling the third adds none since images.size() equals maxCount.
				this.addPhotoSlot();
			}
		}
	}

	/**
	 * 获取圆角BITMAP
	 * @param bitmap 图片BITMAP
	 * @param pixel 像素值
	 * @return 圆角BITMAP
	 */
	private Bitmap getRoundBM(Bitmap bitmap, int pixel) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		// The output has the input's size and an alpha channel, so the cut corners can be
		// transparent.
		int height = bitmap.getHeight();

		// 创建一个带有指定宽高的新BITMAP
		Bitmap roundBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

		// 建立对应roundBitmap的画布
		Canvas canvas = new Canvas(roundBitmap);

		// 创建画笔
		Paint paint = new Paint();

		// 绘制RECT
		Rect rect = new Rect(0, 0, width, height);
		RectF rectf = new RectF(rect);

		// 去锯齿
		paint.setColor(0xff424242);
		// Only the paint's alpha matters for the mask; SRC_IN below keeps the bitmap's own colours
		// wherever the rounded rectangle was drawn.
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so everything outside the rounded rectangle stays
		// empty.
		canvas.drawARGB(0, 0, 0, 0);

		// 画圆角矩形
		canvas.drawRoundRect(rectf, pixel, pixel, paint);

		// 设置图形重叠时的处理方式
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

		// 绘制图片
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// With pixel 12 the corner radius is 12 px of the bitmap, independent of how large the
		// slot displays it.
		return roundBitmap;
	}

	/**
	 * 添加IMG PATH动作
	 * @param imgPath 图片PATH
	 */
	public final boolean addPath(String imgPath) {
		//INIT
		if(this.imgPaths == null) {
			// Created lazily because setImage and collectImages reset the list to null.
			this.imgPaths = new ArrayList<String>();
		}

		// Example: after collectImages counts 3 images, the first two calls return false and the
		// third returns true.
		this.imgPaths.add(imgPath);

		//判断图片是否传完
		return this.imgPaths.size() == this.imgCount;
	}

	/**
	 * 归整图片
	 * @return 图片列表
	 */
	public final ArrayList collectImages() {
		ArrayList imgs = null;

		//CLEAN IMG PATHS
		this.imgPaths = null;

		//BINGO_HAS_IMAGES
		if(this.images != null && this.images.size() > 0) {
			imgs = new ArrayList();
			for(ImageView img : this.images) {
				// Only filled slots, whose tags are byte arrays, are collected, in slot order;
				// empty placeholders have a null tag.
				if(img.getTag() != null) {
					imgs.add((byte[]) img.getTag());
				}
			}
		}

		//记录预期件数
		this.imgCount = imgs.size();

		// imgCount now holds the number of returned images, which addPath and isIncomplete compare
		// against; clearing imgPaths above keeps paths from an earlier round from counting.
		return imgs;
	}

	/**
	 * 判断归整是否完成
	 * @return 完成FLAG
	 */
	public final boolean isIncomplete() {
		// Complete only once exactly imgCount paths have arrived since collectImages; before any
		// addPath the list is null, so this reports incomplete.
		if(this.imgPaths != null && this.imgPaths.size() == this.imgCount) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 添加占位图片
	 */
	private void addPhotoSlot() {
		//INIT
		LinearLayout imgBox = null;

		//CREATE新IMGBOX
		if(this.pickerRows.size() == 0 || this.pickerRows.get(this.pickerRows.size() - 1).getChildCount() > 3) {
			//IMGBOX初始化
			imgBox = new LinearLayout(this.getContext());
			// A new row starts when there is none or the last already holds four slots (more than
			// 3 children), so the fifth slot opens row two.
			imgBox.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
			imgBox.setOrientation(LinearLayout.HORIZONTAL);
			imgBox.setGravity(Gravity.LEFT);
			imgBox.setBackgroundResource(R.color.white);

			//添加BOX
			this.pickerBox.addView(imgBox);
			this.pickerRows.add(imgBox);
		} else {
			//记录IMGBOX
			imgBox = this.pickerRows.get(this.pickerRows.size() - 1);
		}

		//组装当前BOX
		RelativeLayout photo = new RelativeLayout(this.getContext());
		// The slot container and its image share imageParams, so every slot gets the same size and
		// margins.
		photo.setLayoutParams(this.imageParams);

		//图片VIEW初始化
		ImageView image = new ImageView(this.getContext());
		image.setPadding(8, 8, 8, 8);
		image.setLayoutParams(this.imageParams);
		image.setImageResource(R.drawable.addpicture_btn);
		photo.addView(image);
		// Tagging the slot with its ImageView lets a delete button, tagged with the slot, find the
		// image to drop from images.
		photo.setTag(image);

		//DELETE图片VIEW初始化
		ImageButton closer = new ImageButton(this.getContext());
		closer.setBackgroundDrawable(null);
		closer.setImageResource(R.drawable.closer);
		closer.setLayoutParams(this.closerParams);
		// Delete buttons start hidden; onLongClick shows them.
		closer.setVisibility(View.GONE);
		closer.setTag(photo);
		photo.addView(closer);

		//添加占位图片
		imgBox.addView(photo);
		this.closers.add(closer);
		this.images.add(image);

		//ENABLED BUTTONS
		this.setOnClickListener(this);
		// Together with the line above, rewires every slot, the new one included, through the
		// overrides at the end of the class.
		this.setOnLongClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		//删除更新VIEW
		if(view instanceof ImageButton) {
			// ImageButton is a subclass of ImageView, so this branch must be tested first.
			// Deletion proceeds only while the first row holds more than one slot, so a lone slot
			// cannot be removed.
			if(this.pickerRows.get(0).getChildCount() > 1) {
				//删除用户照片BOX
				RelativeLayout photoBox = (RelativeLayout) view.getTag();
				// The slot sits in just one row; removing it from every row avoids tracking which
				// one.
				for(LinearLayout rowBox : this.pickerRows) {
					rowBox.removeView(photoBox);
				}

				//计算移动后位置
				int rowSize = this.pickerRows.size();
				for(int i = 0; i < rowSize; i++) {
					// Closes the gap: a row short of four takes the first slot of the next row,
					// keeping slot order. Example with rows [A B C D][E] and B deleted: [A C D]
					// takes E to become [A C D E], and the emptied second row is dropped from
					// pickerRows.
					if(rowSize > 1 && i + 1 < rowSize && this.pickerRows.get(i).getChildCount() < 4) {
						//移动BOX位置
						LinearLayout rowBox = this.pickerRows.get(i + 1);
						View movedBox = rowBox.getChildAt(0);
						rowBox.removeView(movedBox);

						//CLOSE ROW BOX
						if(rowBox.getChildCount() == 0) {
							pickerRows.remove(rowBox);
						}

						//移动下列BOX位置
						if(movedBox != null) {
							this.pickerRows.get(i).addView(movedBox, this.imageParams);
						}
					}
				}

				//清除当前DATA
				this.images.remove(photoBox.getTag());
				this.closers.remove(view);

				//最后个删除自动关闭DELETE
				if(this.pickerRows.get(0).getChildCount() == 1) {
					((ImageButton)this.closers.get(0)).setVisibility(View.GONE);
				}

				//ENABLED占位图片
				if(this.item.maxCount > 1 && this.images.size() < this.item.maxCount) {
					// Deleting from a grid whose slots are all filled leaves no empty slot, so one
					// is added back; e.g. maxCount 3 with three photos, delete one, and a third,
					// empty slot appears.
					if(this.images.get(this.images.size() - 1).getTag() != null) {
						//手工补最后占位图片
						this.addPhotoSlot();
					}
				}
			}
		}
		//选择照片
		else if(view instanceof ImageView) {
			//记录IMAGE VIEW
			this.currentImage = (ImageView)view;

			//显示选择POPUP
			this.popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		/**DISABLED CLOSER */
		if(!this.deleteFlag) {
			// Second long press: leave delete mode by hiding all closers.
			for(ImageButton btn : this.closers) {
				btn.setVisibility(View.GONE);
			}

			/**UPDATE FLAG */
			this.deleteFlag = true;

			return true;
		}

		/**唯一BUTTON时无效 */
		if(this.closers.size() != 1) {
			//ENABLED CLOSER
			for(int i = 0; i < this.closers.size(); i++) {
				// Only filled slots show a closer; the trailing empty placeholder keeps its closer
				// hidden. With a single slot nothing is shown, yet deleteFlag still becomes false,
				// so the next long press only resets it.
				if(this.images.get(i).getTag() != null) {
					this.closers.get(i).setVisibility(View.VISIBLE);
				}
			}
		}

		/**UPDATE FLAG */
		this.deleteFlag = false;

		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	@Override
	public final String buildParam() {
		//INIT
		String value = null;

		//是否未上传照片
		boolean isOK = true;

		/**判断必填项 */
		for(ImageView img : this.images) {
			if(img.getTag() != null) {
				// isOK ends true only when every slot is empty.
				isOK = false;
			}
		}

		/**必填不符合要求 */
		if(this.item.required && isOK) {
			// Required with no photo: the hint is shown as a toast and null is returned.
			ToastUtil.show(this.getContext(), this.item.hint);
		}
		/**BUILD IMAGE LIST */
		else {
			//INIT
			StringBuilder sb = new StringBuilder();

			/**图片列表非空添加 */
			if(this.imgPaths != null && this.imgPaths.size() > 0) {
				// Paths come from addPath, not from the slots, so photos appear here only after
				// collectImages and addPath have run; otherwise the result is an empty string.
				sb.append("&").append(this.item.key).append("=");
				for(int i = 0; i < this.imgPaths.size(); i++) {
					sb.append(this.imgPaths.get(i));
					/**CHECK最后项 */
					if(i != this.imgPaths.size() - 1) {
						// Paths a, b and c with key k give "&k=a,b,c"; no comma follows the last
						// path.
						sb.append(",");
					}
				}
			}

			//记录参数
			value = sb.toString();
		}

		return value;
	}

	@Override
	public final void setOnClickListener(View.OnClickListener onClickListener) {
		// Uses images.size() for both lists, relying on images and closers having equal length;
		// the argument is not used.
		for(int i = 0; i < this.images.size(); i++) {
			this.images.get(i).setOnClickListener(this);
			this.closers.get(i).setOnClickListener(this);
		}
	}

	@Override
	public final void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		for(ImageView image : this.images) {
			// Only the image views get the long-press listener; the closers do not.
			image.setOnLongClickListener(this);
		}
	}
}
