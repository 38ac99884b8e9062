/*
 * Shows the rental terms and an accept button, then opens HouseHomePage. The user type read from
 * CommonPrefs picks the path: for -1 the terms come from CommonPrefs and the next page gets a
 * userType extra of -1, while any other type reads the terms from UHomePrefs and records
 * acceptance there before launching. Both buttons end by finishing this screen.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener{
	/** 接收规则 **/
	private Button agree_btn;
	/** 左上角返回按钮 **/
	private Button Lbutton;
	/** 标题栏 **/
	private TextView title;
	/** 交易条件 **/
	private TextView deal;
	/** 用户类型 **/
	private int userType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rent_agree);
		
		// Read once here and reused by onClick, so the terms shown and the accept path always
		// follow the same type.
		userType = CommonPrefs.getInstance().getUserType();
		agree_btn = (Button)findViewById(R.id.agree_btn);
		Lbutton = (Button)findViewById(R.id.LButton);
		title = (TextView) findViewById(R.id.title);
		deal = (TextView) findViewById(R.id.deal);
		
		Lbutton.setVisibility(View.VISIBLE);
		title.setText("房屋租赁");
		
		if(userType == -1){
			// Concatenating "" gives setText a String whatever type getRentDeal returns.
			deal.setText(CommonPrefs.getInstance().getRentDeal()+"");
		}else{
			deal.setText(UHomePrefs.getInstance(this).getRentDeal()+"");
		}
		
		agree_btn.setOnClickListener(this);
		Lbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.agree_btn:
			// Only types other than -1 store the acceptance; the -1 path just passes the type on
			// to HouseHomePage.
			if(userType != -1){
				UHomePrefs.getInstance(this).acceptAgreement();
				Intent intent =new Intent(this,HouseHomePage.class);
				startActivity(intent);
			}else{
				Intent i = new Intent(this,HouseHomePage.class);
				i.putExtra("userType", -1);
				startActivity(i);
			}
			// 同意后同样关闭本页
		case R.id.LButton:
			AgreeMentActivity.this.finish();
			break;
		}
	}

}
