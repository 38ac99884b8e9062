/*
 * Shows a swipeable banner of images in a ViewPager with a circle indicator, over a placeholder
 * image that is hidden once pages are attached. Each image setter builds new ImageViews, starts
 * their loads through the shared loader, wraps them in a new AdvertPagerAdapter and posts to
 * RefreshHandler, which attaches that adapter. AutoScrollHandler advances one page five seconds
 * after each scheduleAutoScroll, and onPageSelected re-arms it. A click opens the image list
 * viewer after setNavigateImages, or runs AdvertActionHandler for the shown advert otherwise.
 */
package cn.raltero.courtyard.module.advert.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.view.indicator.CirclePageIndicator;
import cn.weldabex.lib.view.indicator.PageIndicator;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.ui.ImageListViewerActivity;
import cn.raltero.courtyard.module.advert.adapter.AdvertPagerAdapter;
import cn.raltero.courtyard.module.model.MemberInfo;
import cn.raltero.courtyard.util.AdvertActionHandler;
import cn.raltero.courtyard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertLayout extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener
{

	private LinearLayout contentLayout = null;
	private Context context = null;
	/**
	 * Index of the shown page; package-private because AutoScrollHandler and RefreshHandler read
	 * or write it directly.
	 */
	int currentPosition = 0;
	ViewPager pager;
	PageIndicator indicator;
	AdvertPagerAdapter adapter;
	/**
	 * Static, so every instance shares the loader last created by any initView or
	 * setDefaultHeight, with that call's placeholder drawable.
	 */
	private static DefaultImageLoader imageLoader;
	ImageView defaultImage = null;
	/**
	 * 0 until setNavigateImages sets 1; nothing resets it, and nonzero routes clicks to the image
	 * viewer.
	 */
	private int navigateMode = 0;
	/**
	 * Per-page click targets: full image URLs in navigate mode, advert links after setAdverts.
	 */
	private String[] imageUrls;
	private int[] advertIds;
	private String[] titles;
	private String[] typeIds;
	/**
	 * Reaches the layout through a weak reference, so queued delayed ticks do not keep it alive.
	 */
	private Handler autoScrollHandler = new AutoScrollHandler(this);

	private Handler refreshHandler = new RefreshHandler(this);

	// 禁止父视图拦截触摸事件，保证左右滑动切换图片
	View.OnTouchListener touchListener = new DisallowInterceptListener(this);

	public AdvertLayout(Context context)
	{
		super(context);
		this.initView(context);
	}

	public AdvertLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initView(context);
	}

	/**
	 * Removing pending tick messages first keeps at most one advance queued, so each call restarts
	 * the five-second wait instead of adding another tick.
	 */
	final void scheduleAutoScroll()
	{
		this.autoScrollHandler.removeMessages(0);
		this.autoScrollHandler.sendEmptyMessageDelayed(0, 5000L);
	}

	private void initView(final Context context)
	{
		this.context = context;
		ScreenUtil.init(this.context);

		this.contentLayout = ((LinearLayout) ((LayoutInflater) getContext()
				.getSystemService("layout_inflater")).inflate(R.layout.advert,
				null));
		addView(this.contentLayout);

		this.pager = ((ViewPager) this.contentLayout.findViewById(R.id.pager));
		// Height is 180 units of an 800-unit screen height: a 1280-pixel-tall screen gives 1280 /
		// 800 * 180 = 288 pixels.
		this.pager.getLayoutParams().height = (int) (ScreenUtil.screenHeight * 1.0 / 800.0 * 180.0);

		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(-1, -2);
		lllp.setMargins(0, 0, 0, 0);
		this.pager.requestLayout();
		this.pager.setOnTouchListener(this.touchListener);
		// Until a setter runs this adapter has no items and is not attached, so the tick armed
		// below finds a count of 0 and does nothing.
		this.adapter = new AdvertPagerAdapter();
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.advert,
				1, ImageType.OTHERS_IMG, false));
		this.indicator = ((CirclePageIndicator) this.contentLayout
				.findViewById(R.id.indicator));
		this.indicator.setOnPageChangeListener(this);

		scheduleAutoScroll();

		this.defaultImage = ((ImageView) this.contentLayout.findViewById(R.id.def_img));
		this.defaultImage.getLayoutParams().height = (int) (ScreenUtil.screenHeight * 1.0 / 800.0 * 180.0);
		this.defaultImage.requestLayout();
	}

	/**
	 * Replaces the placeholder in both the loader and the visible image and sizes placeholder and
	 * pager to height units of 800, e.g. 240 on a 1600-pixel screen gives 480 pixels. Call it
	 * before an image setter, since loads use the loader current at that moment.
	 */
	public final void setDefaultHeight(int height)
	{
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.detail_pic_default, 1, ImageType.OTHERS_IMG, false));
		this.defaultImage.setImageResource(R.drawable.detail_pic_default);
		this.defaultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.defaultImage.getLayoutParams().width = ScreenUtil.screenWidth;
		this.defaultImage.getLayoutParams().height = (int) (ScreenUtil.screenHeight * 1.0 / 800.0 * height);
		this.pager.getLayoutParams().height = (int) (ScreenUtil.screenHeight * 1.0 / 800.0 * height);
		this.defaultImage.requestLayout();

	}

	/**
	 * Mode switches before the empty check, so even a null or empty list makes later clicks open
	 * the viewer.
	 */
	public final void setNavigateImages(final ArrayList imageList)
	{
		this.navigateMode = 1;

		List views = new ArrayList();
		if (imageList == null || imageList.size() == 0)
		{
			return;
		}

		if (imageList.size() == 1)
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.GONE);
		} else
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
		}
		this.imageUrls = new String[imageList.size()];
		for (int i = 0; i < imageList.size(); ++i)
		{
			if (imageList.get(i) == null)
			{
				continue;
			}
			this.imageUrls[i] = ("http://pic.example" + (String) imageList
					.get(i));
			ImageView iv = new ImageView(this.context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(iv);
			iv.setOnClickListener(this);
			imageLoader.displayImage(iv,
					"http://pic.example" + (String) imageList.get(i));
		}
		this.adapter = new AdvertPagerAdapter();
		this.adapter.setItems(views);
		// The adapter is attached by refreshHandler's message rather than here.
		this.refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Pages show each advert's avatar stretched with FIT_XY; click data is stored at the same
	 * index as the page so onClick can read it by currentPosition.
	 */
	public final void setAdverts(final List items)
	{
		List views = new ArrayList();
		if (items == null || items.size() == 0)
		{
			return;
		}

		if (items.size() == 1)
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.GONE);
		} else
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
		}
		this.imageUrls = new String[items.size()];
		this.advertIds = new int[items.size()];
		this.titles = new String[items.size()];
		this.typeIds = new String[items.size()];
		for (int i = 0; i < items.size(); ++i)
		{
			ImageView iv = new ImageView(this.context);
			views.add(iv);
			iv.setOnClickListener(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(iv, ((MemberInfo) items.get(i)).getAvatar());
			this.imageUrls[i] = ((MemberInfo) items.get(i)).getUrl();
			this.advertIds[i] = ((MemberInfo) items.get(i)).getCode();
			this.typeIds[i] = ((MemberInfo) items.get(i)).getSummary();
			this.titles[i] = ((MemberInfo) items.get(i)).getName();
		}
		this.adapter = new AdvertPagerAdapter();
		this.adapter.setItems(views);
		this.refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Sets no click listener and no click data, so these pages do nothing when tapped;
	 * navigateMode is left unchanged.
	 */
	public final void setPlainImages(final List imagePaths)
	{
		List views = new ArrayList();
		if (imagePaths == null || imagePaths.size() == 0)
		{
			return;
		}
		if (imagePaths.size() == 1)
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.GONE);
		} else
		{
			this.contentLayout.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imagePaths.size(); ++i)
		{
			if (imagePaths.get(i) == null)
			{
				continue;
			}
			ImageView iv = new ImageView(this.context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(iv);
			imageLoader.displayImage(iv,
					"http://pic.example" + (String) imagePaths.get(i));
		}
		this.adapter = new AdvertPagerAdapter();
		this.adapter.setItems(views);
		this.refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(final View v)
	{
		if (this.navigateMode != 0)
		{
			ArrayList<String> paths = new ArrayList<String>();
			String[] urls = this.imageUrls;
			int len = urls.length;
			
			for (int i = 0; i < len; ++i)
			{
				String path = urls[i];
				paths.add(path);
			}
			Intent intent = new Intent(UHomeApp.getInstance(),
					ImageListViewerActivity.class);
			intent.putStringArrayListExtra("image_list_path", paths);
			intent.putExtra("image_from_server", true);
			intent.putExtra("image_current_index", 0);
			// Starting an activity from the application context, not an Activity, requires a new
			// task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UHomeApp.getInstance().startActivity(intent);
		} else
		{
			AdvertActionHandler.handleAction(this.context, this.advertIds[this.currentPosition],
										this.typeIds[this.currentPosition], this.imageUrls[this.currentPosition],
										this.titles[this.currentPosition]);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{

	}

	/**
	 * Re-arming on each selected page restarts the five-second wait.
	 */
	@Override
	public void onPageSelected(final int position)
	{
		this.currentPosition = position;
		scheduleAutoScroll();
	}
}
