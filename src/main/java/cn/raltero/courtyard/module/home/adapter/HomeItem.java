package cn.raltero.courtyard.module.home.adapter;

/**
 * @ClassName: HomeItem
 * @Description: Item基类
 */
public final class HomeItem {
	/** 标题 */
	public String title;
	/** 图标 */
	public int iconRes;
	/** 小红点状态 0隐藏, 非0显示 */
	public int tipVisible;
}
