/*
 * Shows one dish with its price, description and merchant phone and address, and lets the user
 * call the merchant, open the merchant page or place an order. onCreate puts the "id" extra into
 * foodItem and requests it first locally (94014) and then from the network (94006). onTaskResponse
 * binds each successful ShopDetail, so the later answer overwrites the earlier one. An order goes
 * from a confirmation dialog to submitOrder, which sends 94009 with the dish price. It also shows
 * a progress dialog that the 94009 response closes.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.ShopDetail;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @attention :菜品详情
 */
public class FoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;// 后退返回按钮
    private TextView titleView;// 标题
    private AdvertLayout advertLayout; // 广告控制类
    private TextView nameView;// 菜品名称
    private TextView priceView;// 菜品价格
    private TextView descView;// 菜品描述
    private TextView sellerDetailView;// 商家详情布局对象
    private TextView addressView;// 商家地址信息
    private TextView phoneView;
    private Button submitOrderButton;// 提交订单
    CustomProgressDialog progressDialog;// 进度提示框
    BusinessCircleProcessor dataManager;// 商家数据管理器
    /**
     * getType is the dish id and getStatus the merchant id. The loaded object replaces this one
     * when a response with data arrives.
     */
    ShopDetail foodItem;// 商家菜品对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.business_foods_detail);
        // 获取页面对象
        backButton = (Button) findViewById(R.id.LButton);// 返回
        titleView = (TextView) findViewById(R.id.title);// 标题
        advertLayout = (AdvertLayout) findViewById(R.id.foods_img);// 菜品图片
        nameView = (TextView) findViewById(R.id.foods_name);// 菜品名称
        priceView = (TextView) findViewById(R.id.foods_price);// 菜品价格
        descView = (TextView) findViewById(R.id.foods_desc);// 菜品描述
        addressView = (TextView) findViewById(R.id.seller_address);// 商家地址
        phoneView = (TextView) findViewById(R.id.seller_phoneNumber);
        sellerDetailView = (TextView) findViewById(R.id.business_seller_detail);
        submitOrderButton = (Button) findViewById(R.id.submit_order);

        //设置图片显示的缺省高度
        advertLayout.setDefaultHeight(230);
        // 标题
        titleView.setText(R.string.detail);
        backButton.setVisibility(View.VISIBLE);
        // 设置页面监听
        backButton.setOnClickListener(this);
        // Clicks on these four views are routed by id in onClick. The requests below need
        // getExtras to be non-null, and a missing "id" gives 0.
        sellerDetailView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        submitOrderButton.setOnClickListener(this);

        // 设置接口管理器
        dataManager = BusinessCircleProcessor.getInstance();
        // 新建一个储存商品菜品
        foodItem = new ShopDetail();
        // 获取菜品id
        Bundle b = this.getIntent().getExtras();
        // 获取数据
        foodItem.setType(b.getInt("id"));
        // 1.首先从本地获取数据
        sendRequest(dataManager, 94014, foodItem.getType());
        // 2.接着再次从网络获取数据
        sendRequest(dataManager, 94006, foodItem.getType());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.seller_phoneNumber:
                // Until a response with merchant details arrives there is no number to call, so
                // the tap does nothing.
                if (foodItem.getDetail() == null) {
                    break;
                }
                // The number is read from the merchant details at click time, so it reflects the
                // latest bound response.
                CustomAlterDialog.createDailog(this, new FoodsDetailCallListener(this), null, String.format(
                        getResources().getString(R.string.verify_call),
                        (foodItem.getDetail().getSubtitle())), getResources().getString(R.string.call),
                        getResources().getString(R.string.cancel), true);

                break;
            case R.id.business_seller_detail:
                // 跳转到商家详细信息页面
                intent = new Intent(this, SellerDetailActivity.class);
                // Passes the merchant id (status) under "id", the same extra the discount screen
                // sends.
                intent.putExtra("id", (foodItem.getStatus()));
                startActivity(intent);
                break;
            case R.id.submit_order:
                // Confirmation only; submitOrder places the order.
                CustomAlterDialog.createDailog(this, new FoodsDetailDialogListener(this), null,
                        getResources().getString(R.string.business_submit_order_tip), getResources()
                                .getString(R.string.ok_btn), getResources().getString(R.string.cancel), true);
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单，并显示进度提示框
     */
    static void submitOrder(FoodsDetailActivity activity) {
        // Assigned before the request so that the 94009 response can dismiss it.
        activity.progressDialog = CustomProgressDialog.createDialog(activity, true,
                activity.getResources().getString(R.string.creating));
        HashMap map = new HashMap();
        map.put("itemSid", activity.foodItem.getType());
        map.put("merchantSid", activity.foodItem.getStatus());
        map.put("quantity", 1);
        // Unlike the discount order, the dish's own price is sent; quantity stays 1 and orderType
        // 2.
        map.put("price", activity.foodItem.getPrice());
        map.put("orderType", 2);
        activity.sendRequest(activity.dataManager, 94009, map);
        activity.progressDialog.show();
    }

    /**
     * 当回调返回时，做页面赋值
     */
    @Override
    protected final void onTaskResponse(Task task, Response response) {
        super.onTaskResponse(task, response);
        // 获取回调编码
        int code = task.getPriority();

        // Responses are routed by task priority; the local and network answers share one branch.
        switch (code) {
            case 94014:
            case 94006:
                // Failed responses from either source leave the screen unchanged.
                if (response.getCode() == 0) {
                    // 获取请求返回的数据，并进行绑定
                    if (response.getData() != null) {
                        // A null payload keeps the previous object, so cached values survive an
                        // empty network answer.
                        foodItem = (ShopDetail) response.getData();
                    }
                    if (foodItem != null) {
                        // seller stays null when there are no merchant details; phone and address
                        // are then skipped and keep their earlier text.
                        DetailInfo seller = null;
                        if (foodItem.getDetail() != null) {
                            seller = foodItem.getDetail();
                        }
                        nameView.setText(foodItem.getTitle());// 菜品名称
                        // Double.toString gives e.g. "12.5元" for 12.5 and "12.0元" for 12.
                        priceView.setText(Double.toString(foodItem.getPrice()) + "元");// 菜品价格
                        descView.setText(foodItem.getAddress());// 菜品描述信息
                        // 商家电话
                        if (seller != null) {
                            phoneView.setText(seller.getSubtitle());
                        }

                        // 商家信息
                        if (foodItem.getDetail() != null) {
                            // The getDetail check here also guarantees that seller is non-null.
                            addressView.setText(seller.getAddress());// 商家地址
                        }

                        // 菜品图片
                        List imgUrls = new ArrayList();
                        // Same five-URL order as the discount screen: website, description, image,
                        // url, remark.
                        imgUrls.add(foodItem.getWebsite());
                        imgUrls.add(foodItem.getDescription());
                        imgUrls.add(foodItem.getImage());
                        imgUrls.add(foodItem.getUrl());
                        imgUrls.add(foodItem.getRemark());
                        // 装载图片
                        advertLayout.setPlainImages(imgUrls);
                    }
                }
                break;
            case 94009:
                // Closes the dialog opened in submitOrder whatever the outcome, then shows the
                // server message.
                progressDialog.dismiss();
                showMessage(response.getMessage());
                break;
            default:
                break;
        }
    }
}
