/*
 * Hosts the tabbed "便利惠" screen: a title bar with back and cart buttons, and a ScrollIndicatorView
 * tied to a ViewPager. onCreate shows a progress dialog and submits task 40012. handleResult
 * closes the dialog and, on success, builds classList with a "全部" entry of code 0 followed by the
 * returned entries, then gives the pager a ConvenPagerAdapter. The cart button checks the user
 * type from CommonPrefs before opening ShoppingCartActivity. onDestroy clears the image loader's
 * cache and resets UHomeApp.currentPage to 0.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.CodeName;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.j;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:<br>
 * 便利惠增值主界面
 */
public class ConvenMainActivity extends BaseActivity implements View.OnClickListener {

	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	DefaultImageLoader imageLoader;

	/**
	 * After a successful load this holds the tab entries: index 0 is the code-0 "全部" entry,
	 * followed by the task's data in order.
	 */
	List classList;

	private CustomProgressDialog progressDialog;

	private j indicatorViewPager;

	LayoutInflater inflater;

	/**
	 * 处理结果
	 */
	@Override
	protected final void handleResult(Task task, Response response) {
		super.handleResult(task, response);
		// Dismissed for every result, success or not, so a failed load does not leave the dialog
		// open; nothing else is shown on failure.
		progressDialog.dismiss();

		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			case 40012:
				if (response.getCode() == 0) {
					CodeName codeName = new CodeName();
					codeName.setCode(0);
					codeName.setName("全部");
					classList = new ArrayList();
					// Inserted first so code 0 leads the tabs, and classList holds at least one
					// entry even when the data is null.
					classList.add(0, codeName);
					if (response.getData() != null) {
						classList.addAll((List) response.getData());
					}
					if (classList == null || classList.size() <= 0) {
					} else {
						// indicatorViewPager is assigned near the end of onCreate, after the task
						// is submitted, so this step relies on the result arriving after onCreate
						// returns.
						indicatorViewPager.a(new ConvenPagerAdapter(this, getSupportFragmentManager()));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			/**
			 * 判断是否是游客
			 */
			if (CommonPrefs.getInstance().getUserType() == -1) {
				/**
				 * 提示
				 */
				this.showMessage(R.string.visitor_tips);
			} else if(CommonPrefs.getInstance().getUserType() == 5){
				showUserTypeTips();
			} else {
				/**
				 * 进入购物车界面
				 */
				Intent intent = new Intent();
				intent.setClass(this, ShoppingCartActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_indicator);
		// Same currentPage value as ConvenListFragment; onDestroy resets it to 0.
		UHomeApp.currentPage = 99997;
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
		progressDialog.show();
		// The dialog shown above stays up until handleResult runs for this task.
		submitTask(ConvenProcessor.getInstance(), 40012, null);

		Button leftButton = (Button) this.findViewById(R.id.LButton);
		Button rightButton = (Button) this.findViewById(R.id.RButton);

		TextView t = (TextView) this.findViewById(R.id.title);
		t.setText(R.string.convenience_title);
		// 采用贴图方式
		Drawable drawable = this.getResources().getDrawable(R.drawable.cart_icon_green);
		// / 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightButton.setCompoundDrawables(null, null, drawable, null);

		// Text is cleared so the right button shows only the cart drawable placed on its right
		// side.
		rightButton.setText("");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.tab_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.tab_indicator);
		indicator.a(new com.shizhefei.view.indicator.a.a_2(this, Color.rgb(46, 204, 113)));
		com.shizhefei.view.indicator.b.a_2 colorBar = new com.shizhefei.view.indicator.b.a_2();
		colorBar.a(this);
		colorBar.a(this, R.dimen.common_txt_medium);
		indicator.a(colorBar);

		// Keeps two pages on each side of the current one alive, so nearby tabs' fragments are not
		// destroyed and rebuilt when swiping.
		pager.setOffscreenPageLimit(2);
		indicatorViewPager = new j(indicator, pager);
		inflater = LayoutInflater.from(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cache of the loader created in onCreate.
		imageLoader.clearCache();
		UHomeApp.currentPage = 0;
	}
}
