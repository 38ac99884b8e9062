/*
 * Builds the preferred tab: a fixed grid of four modules, an advert banner, and server-driven
 * modules split between a small grid and a wider layout. Adverts and modules each load through a
 * chain of AdvertProcessor requests: the list is requested, a sync runs, and the list is reloaded
 * when the sync reports changes. Count updates from three processors pass through refreshHandler
 * to rebuild the fixed grid.
 */
package cn.raltero.courtyard.module.preferred;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.AutoModuleLinearlayout;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.ImageSize;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.MemberInfo;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.preferred.adapter.PreferredAdapter;
import cn.raltero.courtyard.module.preferred.adapter.PreferredSmallAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.ui.PreferredBusinessActivity;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;
import cn.raltero.courtyard.module.preferred.convenience.ui.ConvenMainActivity;
import cn.raltero.courtyard.module.preferred.groupbuy.processor.GroupBuyProcessor;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyListActivity;

import java.util.ArrayList;
import java.util.List;

public class PreferredFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, NotificationCountListener {
	private View rootView;

	private NoScrollGridView moduleGrid;

	private GridView smallModuleGrid;

	private AutoModuleLinearlayout moreModuleLayout;

	PreferredAdapter adapter;

	private PreferredSmallAdapter smallAdapter;

	private AdvertProcessor advertManager;

	private AdvertLayout advertLayout;

	private DefaultImageLoader moreButtonLoader;

	private DefaultImageLoader cartAdLoader;

	/**
	 * Labels for the fixed grid, loaded in onCreateView. buildModuleItems indexes this array
	 * alongside icons, so it needs at least as many entries as icons.
	 */
	private String titles[] = null;

	/**
	 * Icons for the fixed grid; their order must match the positions handled in onItemClick.
	 */
	private int[] icons = new int[] { R.drawable.common_icon_youtuan,
			R.drawable.common_icon_bianligou, R.drawable.common_icon_bianminshouye,
			R.drawable.shopping_cart_icon};

	Context context = null;

	private List adList = null;

	/**
	 * Server modules whose score is 2, shown in the small grid; PreferredItemClickListener reads
	 * entries from it by tap position.
	 */
	List combinedList = null;

	/**
	 * Lays the small grid out as one row of size columns, or hides its scroll container when size
	 * is 0. Each column takes a quarter of the screen width: the icon width plus spacing. For a
	 * 1080 px screen and 180 px icons, spacing is 270 - 180 = 90. Three items then give a width of
	 * 3*180 + 3*90 = 810, 45 px padding on each side and 45 px vertical spacing.
	 */
	private void updateGridLayout(int size) {
		if (size > 0) {
			int itemWidth = getResources().getDimensionPixelSize(
					R.dimen.home_gv_item_img_wh);
			// each item gets a quarter of the screen; what the icon leaves free becomes spacing
			int spacing = (getResources().getDisplayMetrics().widthPixels / 4)
					- itemWidth;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * size + spacing
					* size, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootView.findViewById(R.id.small_layout).setPadding(spacing / 2, 0,
					spacing / 2, 0);

			smallModuleGrid.setLayoutParams(params);
			smallModuleGrid.setColumnWidth(getResources().getDimensionPixelSize(
							R.dimen.home_gv_item_img_wh));
			smallModuleGrid.setNumColumns(size);
			smallModuleGrid.setHorizontalSpacing(spacing);
			smallModuleGrid.setVerticalSpacing(spacing / 2);
			smallModuleGrid.setStretchMode(GridView.NO_STRETCH);
		} else {
			rootView.findViewById(R.id.small_sc).setVisibility(View.GONE);
		}
	}

	/**
	 * Only count types 99997 and 101300 trigger a rebuild. Posting to refreshHandler runs the
	 * adapter update on the thread that created the fragment.
	 */
	@Override
	public void onCountLoaded(int typeCode) {
		switch (typeCode) {
		case 99997:
		case 101300:
			refreshHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	private Handler refreshHandler = new PreferredRefreshHandler(this);

	/**
	 * Builds one ImageSize per fixed module and reuses its fields: width holds the icon resource,
	 * url the title, and height a flag. The flag is 1 when the stored count for item 0 (group buy)
	 * or item 1 (convenience) equals 1. Items 2 and 3 never set height. Because it reads titles,
	 * it must run after onCreateView.
	 */
	List buildModuleItems() {
		List items = new ArrayList();
		for (int i = 0; i < icons.length; i++) {
			ImageSize item = new ImageSize();
			item.width = icons[i];
			item.url = titles[i];

			if (0 == i) {
				if (StatisticsPrefs.getInstance(context)
						.getGroupbuyStatisticsCount() == 1) {
					item.height = 1;
				} else {
					item.height = 0;
				}
			} else if (1 == i) {
				if (StatisticsPrefs.getInstance(context)
						.getConvenStatisticsCount() == 1) {
					item.height = 1;
				} else {
					item.height = 0;
				}
			}
			items.add(item);
		}
		return items;
	}

	AdapterView.OnItemClickListener itemClickListener = new PreferredItemClickListener(this);

	/**
	 * Switches on the task priority, whose values here match the codes passed to sendRequest.
	 * Responses with a non-zero code are ignored. Codes 1001 to 1003 form the advert chain, and
	 * 1004 to 1006 form the module chain for type 2.
	 */
	@Override
	protected void onProcessorFinished(Task task, Response response) {
		super.onProcessorFinished(task, response);
		IdSyncResult syncResult = null;
		switch (task.getPriority()) {
		// Sync result: changed ids are fetched with 1002. When there are no ids but something was
		// deleted, the list is reloaded directly with 1003. Otherwise nothing more is requested.
		case 1001:
			if (response.getCode() == 0) {
				syncResult = (IdSyncResult) response.getData();
				if (syncResult != null) {
					if (syncResult.ids != null) {
						sendRequest(advertManager,
								1002,
								syncResult.ids);
					} else if (syncResult.ids == null && syncResult.hasDeleted) {
						sendRequest(advertManager,
								1003,
								Integer.valueOf(AdvertProcessor.typeIds[3]));
					}
				}
			}
			break;
		// The fetch step answers with an Integer; only 0 leads to reloading the advert list.
		case 1002:
			if (response.getCode() == 0) {
				if (((Integer) response.getData()).intValue() == 0) {
					sendRequest(advertManager,
							1003,
							Integer.valueOf(AdvertProcessor.typeIds[3]));
				}
			}
			break;
		case 1003:
			if (response.getCode() == 0) {
				// adList is replaced even when it is empty, but the banner keeps its previous
				// adverts unless the new list has items.
				adList = (List) response.getData();
				if (adList != null && adList.size() > 0) {
					advertLayout.setAdverts(adList);
				}
			}
			break;
		case 1004:
			if (response.getCode() == 0) {
				syncResult = (IdSyncResult) response.getData();
				if (syncResult != null) {
					if (syncResult.ids != null) {
						sendRequest(advertManager,
								1005,
								syncResult.ids);
					} else if (syncResult.ids == null && syncResult.hasDeleted) {
						sendRequest(advertManager,
								1006,
								Integer.valueOf(2));
					}
				}
			}
			break;
		case 1005:
			if (response.getCode() == 0) {
				if (((Integer) response.getData()).intValue() == 0) {
					sendRequest(advertManager,
							1006,
							Integer.valueOf(2));
				}
			}
			break;
		case 1006:
			if (response.getCode() == 0) {
				// Score 2 goes to the small grid; any other score goes to moreModuleLayout.
				// combinedList is recreated on each response. An empty or null list only hides the
				// small grid and leaves the earlier items in place.
				List<MemberInfo> items = (List<MemberInfo>) response.getData();
				combinedList = new ArrayList<MemberInfo>();
				List bigAdapterList = new ArrayList();
				if (items != null && items.size() > 0) {
					for (MemberInfo memberInfo : items) {
						if (memberInfo.getScore() == 2) {
							combinedList.add(memberInfo);
						} else {
							bigAdapterList.add(memberInfo);
						}
					}
					updateGridLayout(combinedList.size());
					moreModuleLayout.setItems(bigAdapterList, cartAdLoader);
					smallAdapter.setItems(combinedList);

				} else {
					updateGridLayout(0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Registers for count updates from three processors, and onDestroy removes the same three. The
	 * two loaders differ only in placeholder image: cartAdLoader serves moreModuleLayout, and
	 * moreButtonLoader serves the small grid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		GroupBuyProcessor.getInstance().addListener(this);
		ConvenProcessor.getInstance().addListener(this);
		RentalHttpProcessor.getInstance().addListener(this);

		cartAdLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.cart_ad_default, 1, ImageType.AVATAR_IMG, false));

		moreButtonLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.more_people_btn, 1, ImageType.AVATAR_IMG, false));
	}

	/**
	 * Wires both grids and starts the initial loads: the advert list (1003), the module list
	 * (1006) and the module sync (1004). The advert sync (1001) is sent from onResume instead, so
	 * it repeats on every resume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.preferred, null);
		titles = context.getResources().getStringArray(
				R.array.preferred_item_text);
		advertLayout = (AdvertLayout) rootView.findViewById(R.id.advert);
		TextView titleView = ((TextView) rootView.findViewById(R.id.title));
		moduleGrid = (NoScrollGridView) rootView
				.findViewById(R.id.preferModuleGrid);
		smallModuleGrid = (GridView) rootView
				.findViewById(R.id.preferSmallModuleGrid);
		moreModuleLayout = (AutoModuleLinearlayout) rootView
				.findViewById(R.id.moreModuleLayout);
		adapter = new PreferredAdapter(context);
		smallAdapter = new PreferredSmallAdapter(context, moreButtonLoader);
		titleView.setText(R.string.preferred);
		moduleGrid.setAdapter(adapter);
		smallModuleGrid.setAdapter(smallAdapter);
		moduleGrid.setOnItemClickListener(this);
		smallModuleGrid.setOnItemClickListener(itemClickListener);
		advertManager = AdvertProcessor.getInstance(context);
		sendRequest(advertManager,
				1003,
				Integer.valueOf(AdvertProcessor.typeIds[3]));
		sendRequest(advertManager, 1006,
				Integer.valueOf(2));
		sendRequest(advertManager, 1004, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GroupBuyProcessor.getInstance().removeListener(this);
		ConvenProcessor.getInstance().removeListener(this);
		RentalHttpProcessor.getInstance().removeListener(this);
	}

	/**
	 * Every tap needs a logged-in user with a non-empty publish date; without one, a login toast
	 * shows. Opening group buy or convenience resets its stored count to 0, which clears that
	 * item's flag on the next rebuild.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ArticleItem user = LoginProcessor.getInstance().getUser();
		if (user != null && !StringUtils.isEmpty(user.getPublishDate())) {
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.setClass(rootView.getContext(), GroupBuyListActivity.class);
				startActivity(intent);
				StatisticsPrefs.getInstance(context)
						.setGroupbuyStatisticsCount(0);
				break;
			case 1:
				intent.setClass(rootView.getContext(), ConvenMainActivity.class);
				startActivity(intent);
				StatisticsPrefs.getInstance(context)
						.setConvenStatisticsCount(0);
				break;
			case 2:
				intent.setClass(rootView.getContext(),
						PreferredBusinessActivity.class);
				startActivity(intent);
				break;
			case 3:
				// Visitors (user type -1) get a tip toast and type 5 gets showUserTypeTips; any
				// other type opens the cart.
				if (CommonPrefs.getInstance().getUserType() == -1) {
					showToast(R.string.visitor_tips);
				} else if (CommonPrefs.getInstance().getUserType() == 5) {
					showUserTypeTips();
				} else {
					intent.setClass(getActivity(), ShoppingCartActivity.class);
					startActivity(intent);
				}
				break;
			}

		} else {
			showToast(R.string.login_now_str);
		}
	}

	/**
	 * Reruns the advert sync and rebuilds the fixed grid on every resume, so flags reflect counts
	 * reset in onItemClick.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sendRequest(advertManager,
				1001,
				Integer.valueOf(AdvertProcessor.typeIds[3]));
		List itemList = buildModuleItems();
		if (itemList != null && itemList.size() > 0) {
			adapter.setItems(itemList);
		}
	}
}
