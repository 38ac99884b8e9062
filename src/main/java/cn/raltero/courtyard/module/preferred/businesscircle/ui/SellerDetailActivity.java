/*
 * Shows one seller's name, address, image strip and item list, and offers a call confirmation from
 * the phone area. onCreate reads the int extra "id" and runs tasks 94013 and 94005 with it.
 * onTaskComplete handles both replies the same way, so the reply handled last decides what is
 * shown. The item adapter is built on the first reply and only refilled afterwards. A tapped item
 * opens FoodsDetailActivity or DiscountDetailActivity depending on its count. Failed replies are
 * dropped without a message.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.ShopDetail;
import cn.raltero.courtyard.module.preferred.businesscircle.adapter.BusinessCircleAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详细信息页面
 * 
 */
public class SellerDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    // 左侧按钮
	private Button backButton;

    // 预留的标题
	private TextView titleView;

    // 预留的商家图片容器
	private AdvertLayout advertLayout;

    // 预留的商家信息内容展示列表
	private NoScrollListView foodsList;
	
	// 查询的商户数据对象
	private DetailInfo seller;

    // 商家名称
	private TextView sellerNameView;

    // 商家地址
	private TextView addressView;

    // 商家电话号码
	TextView phoneView;
	
	// 图片加载器
    DefaultImageLoader imageLoader;
    
    // 业务管理器
    private BusinessCircleProcessor businessService;
	
    // 商户列表适配器
	private BusinessCircleAdapter foodsAdapter;
	
	// 滚动事件监听器
    AbsListView.OnScrollListener scrollListener = new SellerDetailScrollListener(this);
    
    /* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onTaskComplete(cn.weldabex.lib.async.Task, cn.weldabex.lib.async.Response)
     */
    @Override
    protected final void onTaskComplete(Task task, Response response) {
        
        super.onTaskComplete(task, response);
        if (response.getCode() == 0) {
            switch (task.getPriority()) {
                case 94005:
                case 94013:
                    // Each reply replaces seller entirely. A null reply leaves seller null and the
                    // views as they were.
                    seller = (DetailInfo) response.getData();
                    if (seller != null) {
                        sellerNameView.setText(seller.getTitle());
                        addressView.setText(seller.getAddress());
                        // The phone view shows the seller's subtitle, and the call dialog later
                        // quotes that text.
                        phoneView.setText(seller.getSubtitle());
                        List list = new ArrayList();
                        list.add(seller.getPhone());
                        list.add(seller.getEmail());
                        list.add(seller.getImage());
                        list.add(seller.getDescription());
                        list.add(seller.getUrl());
                        // The image strip receives a plain list of five values built in this exact
                        // order.
                        advertLayout.setPlainImages(list);

                        // The adapter is built once, with the first reply's title. Later replies
                        // only replace its items, so that title is kept.
                        if (foodsAdapter == null) {
                            foodsAdapter = new BusinessCircleAdapter(this, seller.getItems(),
                                    imageLoader, seller.getTitle());
                            foodsList.setAdapter(foodsAdapter);
                        } else {
                            foodsAdapter.setItems(seller.getItems());
                            foodsAdapter.notifyDataSetChanged();
                        }
                        
                        // The local food section is visible only when the reply has at least one
                        // item. A null or empty item list hides it.
                        if (seller.getItems() != null && seller.getItems().size() > 0) {
                            findViewById(R.id.local_food_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.local_food_layout).setVisibility(View.GONE);
                        }
                        
                    }
                    // Other task codes and any non-zero response code change nothing and show no
                    // toast.
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
            case R.id.LButton:
                this.finish();
                break;
            case R.id.seller_phoneNumber:
            case R.id.phoneNumber_relatv:
                // The dialog message formats the phone view's current text into verify_call, so a
                // tap before any reply quotes whatever the layout holds. SellerDetailCallListener
                // receives the call and cancel buttons.
                CustomAlterDialog.createDailog(this, new SellerDetailCallListener(this),
                        null, String.format(getResources().getString(R.string.verify_call),
                                phoneView.getText().toString()), 
                        getResources().getString(R.string.call), 
                        getResources().getString(R.string.cancel), true);
                break;
            default:
                break;
        }
    }

	/* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
    	this.setContentView(R.layout.business_seller_detail);
    	
        backButton = (Button) findViewById(R.id.LButton);
        titleView = (TextView) findViewById(R.id.title);
        advertLayout = (AdvertLayout) findViewById(R.id.seller_img);
        sellerNameView = (TextView) findViewById(R.id.seller_name);
        addressView = (TextView) findViewById(R.id.seller_address);
        phoneView = (TextView) findViewById(R.id.seller_phoneNumber);
        foodsList = (NoScrollListView) findViewById(R.id.foods_list);

        advertLayout.setDefaultHeight(230);
        // scrollListener comes from a field initializer, so it already holds this activity when
        // attached here.
        foodsList.setOnScrollListener(scrollListener);
        foodsList.setOnItemClickListener(this);


		titleView.setText(R.string.detail);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		phoneView.setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.phoneNumber_relatv)).setOnClickListener(this);
		
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
		
		businessService = BusinessCircleProcessor.getInstance();

        // The loader must exist before either task replies, because the first reply passes it to
        // BusinessCircleAdapter.
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default,
                150, 120, ImageType.OTHERS_IMG));
		
		// A fresh DetailInfo carries only the requested code until a reply replaces the whole
		// object.
		seller = new DetailInfo();
		
		Bundle bundle = this.getIntent().getExtras();
		
		// getExtras() must not be null. An absent "id" key yields 0 from getInt, and 0 is then
		// sent to both tasks.
		seller.setCode(bundle.getInt("id"));

        // Both tasks get the same code, and whichever reply is handled last overwrites the screen.
        this.executeTask(businessService, 94013,
                Integer.valueOf(seller.getCode()));
    	this.executeTask(businessService,
    			94005,
    			Integer.valueOf(seller.getCode()));
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
        // Releases the loader's cached images when the activity ends.
        imageLoader.clearCache();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes seller.getItems(), the same list the adapter was given, so the row must
        // be a ShopDetail.
        ShopDetail shop = (ShopDetail) seller.getItems().get(position);
        // The type also serves as the "id" extra, and a type of 0 opens nothing. Example: type 12
        // with count 3 opens DiscountDetailActivity with id 12, while count 0 would open
        // FoodsDetailActivity.
        if (shop == null || shop.getType() == 0) { return; }

        Intent intent = new Intent();
        intent.putExtra("id", shop.getType());
        if (shop.getCount() == 0) {
            intent.setClass(this, FoodsDetailActivity.class);
        } else {
            intent.setClass(this, DiscountDetailActivity.class);
        }

        startActivity(intent);
    }
}
