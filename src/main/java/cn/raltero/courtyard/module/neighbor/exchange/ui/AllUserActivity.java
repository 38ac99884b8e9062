/*
 * Shows the participants of a transfer in a list, taken from the "userList" extra and drawn with
 * ContactAdapter and avatar images. Tapping a row opens a conversation screen for that entry, and
 * the back button closes the screen.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.im.adapter.ContactAdapter;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;

/**
 * 参与用户列表
 *
 */
public class  AllUserActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 图片异步加载 **/
	private DefaultImageLoader imageLoader;
	/** 用户列表 **/
	private ListView listView;
	/** 参与用户 列表 **/
	private ArrayList userList = null;
	private ContactAdapter userAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_select_type);

		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 2, ImageType.OTHERS_IMG,
				false));

		// The launching intent must carry extras with a "userList" list whose elements are
		// MediaItem objects, because onItemClick casts each one.
		userList = (ArrayList) this.getIntent().getExtras().get("userList");

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.neigh_userlist_title);
		Button LButton = (Button) findViewById(R.id.LButton);

		listView = (ListView) findViewById(R.id.list);

		// 为列表项加载数据
		userAdapter = new ContactAdapter(this,imageLoader,userList);

		// 顶部栏
		LButton.setVisibility(View.VISIBLE);
		LButton.setOnClickListener(this);

		// 展示列表
		listView.setDivider(null);

		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(this);

	}

	public void onClick(View v) {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();

		// Frees the images this screen's loader cached; it runs once the screen is destroyed.
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Ignores taps when no list arrived or the position is outside it, so the cast below only
		// runs on a real element.
		if(userList==null||userList.size()<=position){
			return;
		}
		MediaItem mediaItem = (MediaItem)userList.get(position);
		 Intent intent =
		 new Intent("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
		 Bundle b = new Bundle();
		 b.putString("extra_data", mediaItem.getTitle());
		 intent.putExtras(b);
		startActivity(intent);
	}
}
