/*
 * Shows one of the user's ride listings, identified by the int "extra_data" extra, and lets the
 * user edit or delete it. onCreate sends 60018 and 60012 with that id, and onRestart resends 60018
 * so the view refreshes after returning from CreateRouteActivity. Replies arrive in handleError,
 * where both load codes fill the same views. The delete confirmation sends 60005, and its success
 * closes the screen.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.exchange.a.NeighborUserAdapter;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRouteDetailActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton;
	private Button editButton;
	private TextView titleView;
	private ImageView routeImage;
	private CircleImageView joinImage;
	private TextView joinName;
	private TextView nameView;
	private TextView routeView;
	private TextView timeView;
	private TextView typeView;
	private TextView infoView;
	private Button applyButton;
	private ListingDetail routeInfo;
	HitchhikingProcessor rideManager;
	private CustomProgressDialog progressDialog;
	private DefaultImageLoader imageLoader;
	private DefaultImageLoader avatarLoader;
	private TextView userCountView;
    private NoScrollGridView userListView;
    /**
     * Backing list shared with userAdapter; it is cleared and refilled in place so the adapter
     * sees the change after notifyDataSetChanged.
     */
    private ArrayList users;
    private NeighborUserAdapter userAdapter;
	
	/**
	 * Listing id from the intent, 0 when absent; reused for reloading, editing and deleting.
	 */
	int routeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_mine_detail);
		
		users = new ArrayList();
		avatarLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));
		
		backButton = (Button) findViewById(R.id.LButton);
		editButton = (Button) findViewById(R.id.RButton);
		titleView = (TextView) findViewById(R.id.title);
		routeImage = (ImageView)findViewById(R.id.detail_images);	
		joinImage = (CircleImageView)findViewById(R.id.detial_joinimg);
		joinName = (TextView)findViewById(R.id.detial_joinname);
		nameView = (TextView)findViewById(R.id.detial_name);
		routeView = (TextView)findViewById(R.id.detail_route);
		timeView = (TextView)findViewById(R.id.detial_time);
		typeView = (TextView)findViewById(R.id.detial_type);
		infoView = (TextView)findViewById(R.id.detial_info);
		applyButton = (Button)findViewById(R.id.detail_apply);
		
		userCountView = (TextView)findViewById(R.id.detail_usernum);
		userListView = (NoScrollGridView)findViewById(R.id.detail_userlist);
		userAdapter = new NeighborUserAdapter(this, users, avatarLoader);
		// The participant count starts at 0 until a reply yields contacts.
		userCountView.setText(String.format(this.getResources().getString(R.string.neigh_myexchange_detail_userlist), 0));
		userListView.setAdapter(userAdapter);
		
		titleView.setText(R.string.detail);
		editButton.setText(R.string.edit);
		backButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.detail_pic_default, 228, 480, 
				ImageType.OTHERS_IMG));
		
		
		rideManager = HitchhikingProcessor.getInstance();
		
		Intent intent = getIntent();		
		if(intent != null){
			routeId = intent.getIntExtra("extra_data", 0);
			progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
			progressDialog.show();
			// Both replies go through the same handler branch, and each one dismisses the progress
			// dialog.
			sendMessage(rideManager, 60018, routeId);
			sendMessage(rideManager, 60012, routeId);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity returns to the foreground, for example after editing; no
		// progress dialog is shown for this reload.
		sendMessage(rideManager, 60018, routeId);
	}
	
	@Override
	protected final void handleError(Task task, Response response)
	{
		super.handleError(task, response);
		
		// Dispatches on task.getPriority(), whose cases match the codes passed to sendMessage; a
		// nonzero response code shows the server message instead.
		int method = task.getPriority();
		switch (method) {
		case 60012:
		case 60018:
			if (response.getCode() == 0){
				routeInfo = (ListingDetail)response.getData();
				if(routeInfo != null){
					nameView.setText(routeInfo.getTitle());
					routeView.setText(routeInfo.getSummary());
					infoView.setText(routeInfo.getLocation());
					// The start time is read from the image field and formatted by
					// DateUtils.formatDate.
					timeView.setText(DateUtils.formatDate(routeInfo.getImage()));
					// Count 1 labels the poster as car owner; any other count, not only 2, shows
					// the passenger wording.
					if(routeInfo.getCount() == 1){
						((TextView)(findViewById(R.id.neigh_route_car_owner))).setText(R.string.neigh_route_car_owner);
						typeView.setText(R.string.neigh_ride_create_type_havecar);
					}else{
						((TextView)(findViewById(R.id.neigh_route_car_owner))).setText(R.string.neigh_route_passenger);
						typeView.setText(R.string.neigh_ride_create_type_shared);
					}
					// The picture path is read from the date field and appended to the image host;
					// a blank path hides the image view.
					if(StringUtils.isBlank(routeInfo.getDate())){
						routeImage.setVisibility(View.GONE);
					}
					else{
						routeImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(routeImage, "http://pic.media.example" + routeInfo.getDate());
					}
					// A blank detail text hides both its row and its divider.
					if(StringUtils.isBlank(routeInfo.getLocation())){
						findViewById(R.id.line1).setVisibility(View.GONE);
						findViewById(R.id.layout1).setVisibility(View.GONE);
					}else{
						findViewById(R.id.line1).setVisibility(View.VISIBLE);
						findViewById(R.id.layout1).setVisibility(View.VISIBLE);
					}
					// The join area shows the currently logged-in user, not data from the listing;
					// nothing is set when getUser returns null.
					LoginProcessor loginManager = LoginProcessor.getInstance();
					ArticleItem user = loginManager.getUser();
					if(user != null){
						joinName.setText(user.getAuthor());
						avatarLoader.displayImage(joinImage, user.getCategory());
					}
					// Only entries that ContactManager keeps are shown; when the filter returns
					// null or an empty list, the previous list and count stay as they were.
					List filterUsers = ContactManager.getInstance(this).filterContacts(routeInfo.getList());
					if(filterUsers != null && filterUsers.size() > 0){
						userCountView.setText(String.format(this.getResources().getString(R.string.neigh_myexchange_detail_userlist), filterUsers.size()));
					    users.clear();
					    users.addAll(filterUsers);
					    userAdapter.notifyDataSetChanged();
					}
				}
			}else{
				showToast(response.getMessage());
			}	
			progressDialog.dismiss();
			break;
		case 60005:
			if (response.getCode() == 0){
				showToast("删除成功");
				// Successful deletion closes the screen; on failure the screen stays open with the
				// server message.
				finish();
			}else{
				showToast(response.getMessage());
			}
			break;
		}
	}

	class MyRouteDetailDialogListener implements CustomAlterDialog.AlertDialogListener{

		@Override
		public void doNegativeAction() {
			
		}

		@Override
		public void doPositiveAction() {
			sendMessage(rideManager, 60005, routeId);
		}

	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			intent = new Intent(this, CreateRouteActivity.class);
			// Passing the id as "serviceId" opens CreateRouteActivity in edit mode.
			intent.putExtra("serviceId", routeId);
			startActivity(intent);
			break;
		case R.id.detail_apply:
		
			// User type -1 gets a visitor hint and type 5 gets showUserTypeTips; only other types
			// reach the delete confirmation, whose positive button sends 60005.
			if(CommonPrefs.getInstance().getUserType() == -1){
				showToast(R.string.visitor_tips);
		    }else if(CommonPrefs.getInstance().getUserType() == 5){
	    	  showUserTypeTips();
		    }else{
		    	CustomAlterDialog.createDailog(this, new MyRouteDetailDialogListener(), "确认删除", "您好，删除后将不能恢复，确定删除拼车信息？", getResources().getString(R.string.ok), getResources().getString(R.string.cancel), true);
		    }

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both image loaders created in onCreate.
		imageLoader.release();
		avatarLoader.release();
	}	
}
