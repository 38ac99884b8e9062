package cn.raltero.courtyard.module.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName: ItemViewHolder
 * @Description: Item视图持有类
 */
final class ItemViewHolder {
	/** 标题视图 */
	TextView titleView;
	/** 图标视图 */
	ImageView iconView;
	/** 小红点视图 */
	ImageView tipView;
}
