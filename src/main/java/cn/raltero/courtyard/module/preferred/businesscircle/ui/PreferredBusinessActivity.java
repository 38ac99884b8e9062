/*
 * Hosts the discount and seller list fragments under a two-button segment in the title bar.
 * onCreate sets the tab texts, hides the right title button and passes segment changes to
 * PreferredTabListener. It then opens one fragment transaction that adds a new
 * DiscountBusinessListFragment into R.id.container unless one was restored. The static select
 * methods only restyle the two tabs. The transaction and fragment fields are package-visible
 * rather than private.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;

/**
 * 优惠&商户列表Activity
 * 
 */
public class PreferredBusinessActivity extends BaseActivity 
implements View.OnClickListener {

    // 返回按钮
	private Button backButton;

    // 顶部分段控件
	private RadioGroup segmentGroup;

    // 优惠控件
	RadioButton discountTab;

    // 商户控件
	RadioButton sellerTab;
    
	// 碎片事务
	FragmentTransaction transaction;

    // 优惠碎片
	DiscountBusinessListFragment discountFragment;

    // 商户碎片
	SellerBusinessListFragment sellerFragment;	
	
	// 选项卡监听器
	RadioGroup.OnCheckedChangeListener checkedListener = new PreferredTabListener(this); 

    /**
     * 优惠选项卡设为选中样式
     * @param activity 当前Activity
     */
    static void selectDiscountTab(PreferredBusinessActivity activity) {
        // The chosen tab gets the _pre background with white text, and the other gets the _nor
        // background with green text. selectSellerTab is the exact mirror, so a change to one
        // should be matched in the other.
        activity.discountTab.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
        activity.discountTab.setTextColor(activity.getResources().getColor(R.color.white));
        activity.sellerTab.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
        activity.sellerTab.setTextColor(activity.getResources().getColor(R.color.green));
    }

    /**
     * 商户选项卡设为选中样式
     * @param activity 当前Activity
     */
    static void selectSellerTab(PreferredBusinessActivity activity) {
        activity.discountTab.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
        activity.discountTab.setTextColor(activity.getResources().getColor(R.color.green));
        activity.sellerTab.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
        activity.sellerTab.setTextColor(activity.getResources().getColor(R.color.white));
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.LButton:
                // Only the back button registers this listener in onCreate, so other ids reach the
                // default branch and are ignored.
                super.finish();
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

        this.setContentView(R.layout.common_selector_title);

        segmentGroup = (RadioGroup) findViewById(R.id.select_group);
        discountTab = (RadioButton) findViewById(R.id.select_lbtn);
        sellerTab = (RadioButton) findViewById(R.id.select_rbtn);
        discountTab.setText(getResources().getString(R.string.business_tab_discount));
        sellerTab.setText(getResources().getString(R.string.business_tab_seller));
        backButton = (Button) findViewById(R.id.LButton);

        // The shared title layout has a right button that this screen does not use.
        findViewById(R.id.RButton).setVisibility(View.GONE);
        segmentGroup.setOnCheckedChangeListener(checkedListener);
        backButton.setOnClickListener(this);

        // Kept in a field, but a FragmentTransaction can be committed only once. Code that needs
        // another fragment change after onCreate has to begin a new transaction.
        transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragments restored after recreation are reused; otherwise a new discount fragment is added here.
        discountFragment = restoredFragment(savedInstanceState, DiscountBusinessListFragment.class);
        // The seller fragment is only looked up here, never created or added. It stays null unless
        // it was restored.
        sellerFragment = restoredFragment(savedInstanceState, SellerBusinessListFragment.class);
        if (discountFragment == null) {
            discountFragment = new DiscountBusinessListFragment();
            transaction.add(R.id.container, discountFragment);
        }
        // Commit runs in both cases. After restoration the transaction holds no operations.
        transaction.commit();
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
    	// Only logs. The fragments are left to the fragment manager.
    	Logger.debug("PreferredBusinessActivity", "onDestroy");
    }
}
