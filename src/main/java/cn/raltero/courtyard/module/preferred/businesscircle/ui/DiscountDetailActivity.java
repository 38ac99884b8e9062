/*
 * Shows one discount and its merchant, loaded by the "id" extra. loadData sends a local request
 * (94014) and then a network request (94006) for the same id. onTaskResponse binds whichever
 * ShopDetail arrives, so a later answer overwrites earlier values. The discount field holds the
 * current object; its type is the discount id and its status the merchant id, used for the
 * merchant link and the order. submitOrder sends 94009 and shows a progress dialog that the 94009
 * response closes. onNewIntent reloads from a new intent without recreating the activity.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.util.DateUtils;
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.ShopDetail;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @attention :优惠详情
 */
public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;// 后退返回按钮
    private TextView titleView;// 标题
    private AdvertLayout advertLayout; // 广告控制类
    private TextView sellerNameView;// 商家名称
    private TextView discountNameView;// 优惠名称
    private TextView discountDescView;// 优惠描述
    private TextView discountRemarkView;// 优惠分类备注
    private TextView discountValidityView;// 优惠有效期
    private TextView sellerAddressView;// 商家地址信息
    private RelativeLayout sellerDetailLayout;// 商家信息布局对象
    private TextView sellerPhoneView;// 商家电话号码
    private Button submitOrderButton;// 提交订单
    CustomProgressDialog progressDialog;// 进度提示框
    BusinessCircleProcessor dataManager;// 商家数据管理器
    ShopDetail discount;// 商家折扣

    /**
     * Empty until a response with merchant details arrives, so an earlier tap on the phone offers
     * an empty number.
     */
    String phoneNumber = "";// 用于存放电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.business_discount_detail);
        // 获取页面对象
        backButton = (Button) findViewById(R.id.LButton);// 返回
        titleView = (TextView) findViewById(R.id.title);// 标题
        advertLayout = (AdvertLayout) findViewById(R.id.discount_img);// 优惠图片
        sellerNameView = (TextView) findViewById(R.id.seller_name);// 商家名称
        discountNameView = (TextView) findViewById(R.id.discount_name);// 优惠名称
        discountDescView = (TextView) findViewById(R.id.discount_desc);// 优惠描述
        discountRemarkView = (TextView) findViewById(R.id.discount_remark);// 优惠备注分类
        discountValidityView = (TextView) findViewById(R.id.discount_yxq);// 优惠有效期
        sellerAddressView = (TextView) findViewById(R.id.seller_address);// 商家地址
        sellerDetailLayout = (RelativeLayout) findViewById(R.id.seller_detail);
        sellerPhoneView = (TextView) findViewById(R.id.seller_phoneNumber);// 电话号码
        submitOrderButton = (Button) findViewById(R.id.submit_order);

        //设置图片显示的缺省高度
        advertLayout.setDefaultHeight(230);
        
        // 标题
        titleView.setText(R.string.business_discount_detail);
        backButton.setVisibility(View.VISIBLE);
        // 设置页面监听
        sellerPhoneView.setOnClickListener(this);
        // Clicks on these four views are routed by view id in onClick.
        backButton.setOnClickListener(this);
        sellerDetailLayout.setOnClickListener(this);
        submitOrderButton.setOnClickListener(this);

        // 加载数据并显示
        loadData();

    }

    /**
     * 方法用途和描述:加载详情数据并显示
     */
    private void loadData() {
        // 设置接口管理器
        dataManager = BusinessCircleProcessor.getInstance();
        // 新建一个储存折扣对象
        discount = new ShopDetail();
        // 获取优惠id
        Bundle b = this.getIntent().getExtras();
        // Only the id is set here; the full object replaces this one when data arrives. getExtras
        // must be non-null, and a missing "id" gives 0.
        discount.setType(b.getInt("id"));

        // 1.首先从本地获取数据
        sendRequest(dataManager, 94014, discount.getType());
        // 2.接着再次从网络获取数据
        sendRequest(dataManager, 94006, discount.getType());

    }

    /**
     * 方法用途和描述: 不重起该activity，重新装载数据 当点击通知或者推荐列表时间，都要重新加载数据
     * @param intent
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must run before loadData, which reads the id from getIntent; otherwise the old id would
        // be loaded again.
        setIntent(intent);
        // 重新装载数据
        loadData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            // Both phone ids show the same confirmation dialog, with phoneNumber formatted into
            // the verify_call string.
            case R.id.phoneNumber_relatv:
                // 提示用户拨打电话
                CustomAlterDialog.createDailog(this, new CallConfirmListener(this), null, String.format(
                        getResources().getString(R.string.verify_call), (phoneNumber)), getResources()
                        .getString(R.string.call), getResources().getString(R.string.cancel), true);
                break;
            case R.id.seller_phoneNumber:
                // 提示用户拨打电话
                CustomAlterDialog.createDailog(this, new CallConfirmListener(this), null, String.format(
                        getResources().getString(R.string.verify_call), (phoneNumber)), getResources()
                        .getString(R.string.call), getResources().getString(R.string.cancel), true);
                break;
            case R.id.seller_detail:
                // 跳转到商家详细信息页面
                intent = new Intent(this, SellerDetailActivity.class);
                // The merchant id (status) is passed under "id", not the discount id.
                intent.putExtra("id", (discount.getStatus()));
                startActivity(intent);
                break;
            case R.id.submit_order:
                // Only asks for confirmation; the order itself is sent by submitOrder, which takes
                // the activity as a parameter.
                CustomAlterDialog.createDailog(this, new DiscountActionListener(this), null,
                        getResources().getString(R.string.business_submit_order_tip), 
                        getResources().getString(R.string.ok_btn), getResources().getString(R.string.cancel), true);
                break;

            default:
                break;
        }
    }

    /**
     * 提交订单，并显示进度提示框
     */
    static void submitOrder(DiscountDetailActivity activity) {
        // Stored on the activity before the request goes out, so that the 94009 branch of
        // onTaskResponse has a dialog to dismiss.
        activity.progressDialog = CustomProgressDialog.createDialog(activity, true,
                activity.getResources().getString(R.string.creating));
        // The item is the discount id and the merchant is status, with quantity 1, price 0 and
        // orderType 2, all sent as request 94009.
        HashMap map = new HashMap();
        map.put("itemSid", activity.discount.getType());
        map.put("merchantSid", activity.discount.getStatus());
        map.put("quantity", 1);
        map.put("price", 0);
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

        // The local and network answers share one branch, so whichever arrives last decides what
        // is shown.
        switch (code) {
            case 94014:
            case 94006:
                // A nonzero code from either source is ignored, and the screen keeps its current
                // values.
                if (response.getCode() == 0) {
                    // 获取请求返回的数据，并进行绑定
                    ShopDetail data = (ShopDetail) response.getData();
                    // A null payload keeps the previous object, so an empty network answer does
                    // not discard cached data.
                    if (data != null) {
                        discount = data;
                    }
                    // Nothing is rebound unless the payload carries merchant details.
                    if (data != null && discount.getDetail() != null) {
                        DetailInfo seller = discount.getDetail();

                        discountNameView.setText(discount.getTitle());// 优惠名称
                        discountDescView.setText(discount.getAddress());// 优惠描述信息
                        discountRemarkView.setText(discount.getCity());// 优惠备注
                        // 优惠有效时间
                        if (!StringUtils.isEmpty(discount.getPhone())
                                && !StringUtils.isEmpty(discount.getEmail())) {
                            // The validity line is set only when both the phone and the email
                            // strings are non-empty; they are formatted as start and end through
                            // DateUtils. Otherwise the earlier text stays.
                            discountValidityView.setText(String.format(getResources().getString(
                                    R.string.business_discount_yxq), 
                                    (DateUtils.formatStartDate(discount.getPhone())),
                                    DateUtils.formatEndDate(discount.getEmail())));
                        }

                        // 商家信息
                        if (discount.getDetail() != null) {
                            sellerNameView.setText(seller.getTitle());// 商家名称
                            sellerAddressView.setText(seller.getAddress());// 地址信息
                            // Kept in the field for the call dialog as well as shown.
                            phoneNumber = seller.getSubtitle();
                            sellerPhoneView.setText(phoneNumber);// 商家电话
                        }

                        // 优惠信息
                        List imgUrls = new ArrayList();
                        // Five image URLs go in a fixed order: website, description, image, url,
                        // remark. Each is added without a null check.
                        imgUrls.add(discount.getWebsite());
                        imgUrls.add(discount.getDescription());
                        imgUrls.add(discount.getImage());
                        imgUrls.add(discount.getUrl());
                        imgUrls.add(discount.getRemark());

                        // 装载图片
                        advertLayout.setPlainImages(imgUrls);
                    }
                }
                break;
            case 94009:
                // Dismissed whatever the outcome, and the server message is shown either way.
                progressDialog.dismiss();
                showMessage(response.getMessage());
                break;
            default:
                break;
        }
    }

}
