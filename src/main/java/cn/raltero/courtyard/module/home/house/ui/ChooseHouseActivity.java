/*
 * Lists the houses held in RentalHttpProcessor's list through a ChooseHouseAdapter, with a back
 * button handled by ChooseHouseFinishListener. The list is read once in onCreate and no request is
 * made here. When the list is null or empty no adapter is attached, so the ListView shows its
 * empty view with the house_default image.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;

import java.util.List;

/**
 * 选择房屋
 */
public class ChooseHouseActivity extends BaseActivity{

	private ListView listView; //信息展示部分
	private List houses;
	private ChooseHouseAdapter adapter;
	private RentalHttpProcessor houseManager; //房屋管理
	
	/** 标题文字 */
	private TextView title;
	/** 左上角button */
	private Button Lbutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_select_type);
		
		/**获取manager的单例**/
		houseManager = RentalHttpProcessor.getInstance();
		
		listView = (ListView) findViewById(R.id.list);
		ImageView emptyImageView = (ImageView) findViewById(R.id.emptyimg);
		emptyImageView.setImageResource(R.drawable.house_default);
		// A ListView shows its empty view while it has no adapter or the adapter holds no rows,
		// which covers both the null and the empty list.
		listView.setEmptyView(findViewById(R.id.empty));
		
		title = (TextView) findViewById(R.id.title);
		Lbutton = (Button)findViewById(R.id.LButton);
		title.setText(R.string.choose_house_title);
		Lbutton.setVisibility(View.VISIBLE);
		// The back button's handler gets this activity so it can act on it.
		Lbutton.setOnClickListener(new ChooseHouseFinishListener(this));
		
		houses = houseManager.getHouseList();
		// Both checks are needed: a null list would throw on size(), and an empty one would only
		// give an empty adapter.
		if(houses != null && houses.size()>0){
			List list = houses;
			if (adapter == null) {
				// The activity is passed twice, once as the Context and once as a second argument
				// the adapter keeps.
				adapter = new ChooseHouseAdapter(this,this,list);
				listView.setAdapter(adapter);
			}else{
				adapter.setHouses(list);
				adapter.notifyDataSetChanged();
			}
		}
			}
}
