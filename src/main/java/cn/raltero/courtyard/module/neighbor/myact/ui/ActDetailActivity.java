/*
 * Shows one neighbour activity and lets the user join it, choose how many people to bring, start
 * it as its creator, or open the editor. onCreate sends four requests, and onProcessFinish routes
 * each reply by its priority code to fill the fields, the participant grid or the join result.
 * Joining runs as a chain: a confirm dialog, then reply 11018, which submits 11004, whose reply
 * shows the outcome. The loaded record is kept in act and read later by the click handlers. The
 * join count lives as text in joinNum and is changed by the plus and minus buttons.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.ui.ContactDetailActivity;
import cn.raltero.courtyard.module.model.AdvertTag;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.neighbor.exchange.a.NeighborUserAdapter;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.module.neighbor.myact.processor.MyActProcessor;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;

/**
 * ClassName: ActDetailActivity 
 * Function: 活动详情
 */
public class ActDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button leftButton,rightButton;  //标题栏按钮
  private TextView titleText = null;      //标题
 
  private ImageView neighImage = null;    //活动图片
  private TextView neighName;            //活动标题
  private TextView founderText = null;   //活动发起人
  private CircleImageView founderImage = null;   //活动发起人图片
  private TextView neighNum = null;      //活动已参与人数
  private TextView timeText = null;      //活动组织时间
  private TextView ptimeText = null;     //活动参与时间
  private TextView infoText = null;      //活动简介

  private ImageView minusButton = null;  //减少活动人数按钮
  /**
   * Holds the number of people to register as decimal text; the plus and minus handlers and the
   * 11018 reply parse it with Integer.valueOf.
   */
  TextView joinNum = null;                              //参与活动人数
  private ImageView plusButton = null;   //增加活动人数按钮
  private TextView userNum;              //参与活动人列表数目
  private LinearLayout joinNumTable;   //参与活动人数布局
  Button applyButton = null;
  private DefaultImageLoader picLoader;
 
  private DefaultImageLoader userPicLoader;
  
  /**
   * Stays null until a detail reply carries a record, so the founder and plus handlers check it
   * before use.
   */
  CustomerRecord act = null;
 
  CustomProgressDialog progressDialog;
  
  /**
   * A buttonNoId of 0 passes null as the cancel label, giving a dialog with only the OK button.
   */
  private void showDialog(int title, OnDailogListener onDailogListener, int message,
          int buttonNoId) {
    String buttonNo = (0 == buttonNoId) ?   null :  getResources().getString(buttonNoId);
    CustomAlterDialog.createDailog(ActDetailActivity.this, onDailogListener,
        getResources().getString(title), getResources().getString(message),
        getResources().getString(R.string.ok), buttonNo, true);
  }
  
  /**
   * Shows a server message under the fixed result title, with only an OK button and no listener.
   */
  private void showResultDialog(String message) {
    CustomAlterDialog.createDailog(ActDetailActivity.this, null,
        getResources().getString(R.string.neigh_actdetail_resulttitle), message,
        getResources().getString(R.string.ok), null, true);
  }

  /**
   * 提示参与活动失败
   */
  void showApplyFailTips() {
    showToast(R.string.neigh_actdetail_resulttip_fail);
  }

  ActivityProcessor actManager;
  public static NoScrollGridView userGrid = null;
  public NeighborUserAdapter userAdapter = null;

  @Override
  protected final void onProcessFinish(Task task, Response response) {
  	super.onProcessFinish(task, response);
  	
  	// The progress dialog shown in onCreate is dismissed by the 11007 reply whatever its code, not
  	// by the 11026 reply.
  	if (11007 == task.getPriority()) {
  	  progressDialog.dismiss();
  	}
  	
  	switch (task.getPriority()) {
    // Both codes fill the screen from one CustomerRecord, and whichever arrives later with a
    // record overwrites the fields and act; an empty cache read leaves them.
    case 11007:    //活动详情
    case 11026:    //活动详情
      if (response.getCode() == 0) {
        if (response.getData() != null) {
          act = (CustomerRecord) response.getData();
          try {
            neighName.setText(act.getTitle());
            // The format pattern from the layout is kept in neighNum's tag, so every response that
            // reaches this line formats from it.
            neighNum.setText(String.format((String) neighNum.getTag(), act.getLevel()));
            timeText.setText(DateUtils.formatDate(act.getAddress()) + "-" + DateUtils.formatDate(act.getCity()));
            infoText.setText(act.getContent());
            // An empty remark hides both the participation-time row and its divider line.
            if (StringUtils.isEmpty(act.getRemark())) {
              findViewById(R.id.ptime_layout).setVisibility(View.GONE);
              findViewById(R.id.ptime_line).setVisibility(View.GONE);
            } else {
              findViewById(R.id.ptime_layout).setVisibility(View.VISIBLE);
              findViewById(R.id.ptime_line).setVisibility(View.VISIBLE);
              ptimeText.setText(act.getRemark());
            }

            // The viewer is the creator when the record's email field equals the stored user id.
            // The creator sees the start and edit buttons only when getAge() is 2, and never sees
            // the join-count table.
            if (act.getEmail() != null && act.getEmail().equals(UserPrefs.getInstance().getUserId())) {
              if (act.getAge() == 2) {
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setText(R.string.neigh_myact_startact);
                rightButton.setText(R.string.edit);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
              }
              joinNumTable.setVisibility(View.GONE);
              findViewById(R.id.join_num_line).setVisibility(View.GONE);
            } else {
                // Other users can join only when getScore() is 0, getAge() is 2 and the date from
                // getCity() has not expired; otherwise the apply button and the join-count table
                // are both hidden.
                if ((0 == act.getScore()) && (2 == act.getAge()) &&
                    !DateUtils.isExpired(act.getCity())) {
                  // A count of 0 means no limit. For example, with count 20 and level 20 the
                  // activity is full, so the apply button is hidden and the reply's message is
                  // shown; with level 19 it stays visible.
                  if (( 0 != act.getCount())  && (act.getLevel() >= act.getCount())) {
                    applyButton.setVisibility(View.INVISIBLE);
                    showToastText(response.getMessage());
                  } else {
                    applyButton.setVisibility(View.VISIBLE);
                  }
                } else {
                  applyButton.setVisibility(View.INVISIBLE);
                  joinNumTable.setVisibility(View.GONE);
                  findViewById(R.id.join_num_line).setVisibility(View.GONE);
                }
            }
            
            // The activity image is hidden when getDistrict() is empty, and otherwise loaded from
            // that path.
            if (StringUtils.isEmpty(act.getDistrict())) {
              neighImage.setVisibility(View.GONE);
            } else {
              neighImage.setVisibility(View.VISIBLE);
              picLoader.displayImage(neighImage, "http://pic.example" + act.getDistrict());
            }

            founderText.setText(act.getAuthor());
            
            userPicLoader.displayImage(founderImage, "http://pic.example/small" + act.getPhone());
          } catch (Exception e) {
          }
        }
      }
      break;
    case 11012: 
      if (response.getCode() == 0) {
        // The adapter is created only on the first reply. Later replies only call
        // notifyDataSetChanged on the adapter created first.
        ArrayList users = (ArrayList) response.getData();
        if (userAdapter == null) {
          userAdapter = new NeighborUserAdapter(this,users,userPicLoader);
      	  userGrid.setAdapter(userAdapter);
      	}
        else
          userAdapter.notifyDataSetChanged();
          
        if (users != null && users.size() > 0) {
          // For example, with three users the header is formatted with 3; a null or empty list
          // gives 0.
          userNum.setText(String.format(getResources().getString(R.string.neigh_act_detail_userlist), users.size()));
        } else {
          userNum.setText(String.format(getResources().getString(R.string.neigh_act_detail_userlist), 0));
        }
      }
      break;
    case 11018:
      if (response.getCode() == 0) {
        // A successful 11018 reply leads to 11004, carrying the activity id from getStatus() and
        // the join count parsed from joinNum.
        AdvertTag tag = new AdvertTag();
        tag.setActId(act.getStatus());
        tag.setJoinNum(Integer.valueOf(joinNum.getText().toString()));
        submitRequest(actManager, 11004, tag);
      } else {
        // On failure the apply button is made clickable again and the progress dialog is closed,
        // so the user can retry.
        applyButton.setClickable(true);
        progressDialog.dismiss();
        showResultDialog(response.getMessage());
      }
      break;
    case 11004:
      if (response.getCode() == 0) {
        // After a successful join, the apply button and join controls are removed, and the success
        // dialog is given ActDetailHideListener.
        applyButton.setClickable(false);
        applyButton.setVisibility(View.GONE);
        joinNumTable.setVisibility(View.GONE);
        findViewById(R.id.join_num_line).setVisibility(View.GONE);
        showDialog(R.string.neigh_actdetail_resulttitle, new ActDetailHideListener(this), R.string.neigh_actdetail_resulttip_succ, 0);
      } else {
        applyButton.setClickable(true);
        showResultDialog(response.getMessage());
      }
      // The dialog is dismissed after both success and failure, since this reply ends the join
      // chain.
      progressDialog.dismiss();
      break;
    case 11009:
      // On success both the apply and edit buttons are hidden, and the reply message is shown
      // either way.
      if (response.getCode() == 0) {
        applyButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.GONE);
      }
      showToastText(response.getMessage());
      break;
  	}
  }
  
  /**
   * 方法说明：重写Activity基类的onClick方法
   * @param v
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.LButton:    //返回按钮
      	Log.d(ActDetailActivity.class.getSimpleName(), "返回按钮");
      	finish();
      	break;
      case R.id.neigh_applybtn:   //立即参与按钮
      	Log.d(ActDetailActivity.class.getSimpleName(), "立即参与按钮");
      	// The button's text decides the action: the apply label starts the join flow, and any
      	// other text, such as the start label set for the creator, asks to start the activity.
      	if (((Button)v).getText().equals(getResources().getString(R.string.neigh_actlist_apply))) {
        // User type -1 only gets the visitor toast and type 5 gets showUserTypeTips; neither
        // reaches the join dialog.
        if (CommonPrefs.getInstance().getUserType() == -1) {          
          showToast(R.string.visitor_tips);
          return;
        } 
        if (CommonPrefs.getInstance().getUserType() == 5) {
          showUserTypeTips();
          return; 
        }
        showDialog(R.string.neigh_actdetail_questiontitle, new ActDetailSubmitListener(this), R.string.neigh_actdetail_questiontip,
                R.string.cancel);
      	}
      	else {
      	  showDialog(R.string.neigh_myact_startact, new ActDetailConfirmListener(this), R.string.neigh_myact_startact_msg,
              R.string.cancel);
      	}
      	break;
      case R.id.neigh_founder_img:     //活动发起人图片
      case R.id.neigh_founder:     //活动发起人按钮
      	// Nothing opens when no record is loaded or the creator id is null or "0"; otherwise
      	// ContactDetailActivity receives the id under "contactID".
      	if (null == act || null == act.getEmail() || act.getEmail().equals("0")) {
      	  return;
      	}
      	
      	Log.d(ActDetailActivity.class.getSimpleName(), "发起人");
      	Intent contactDetailInt = new Intent(ActDetailActivity.this, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactID", act.getEmail());
        contactDetailInt.putExtras(bundle);
        startActivity(contactDetailInt);
      	break;
      case R.id.plus_btn:    //活动加人按钮
      	if (null == act) {
      	  break;
      	}
      	// The count is increased only while the already joined level plus the current count stays
      	// below the limit, or when the limit is 0.
      	int curNum = Integer.valueOf(joinNum.getText().toString());
      	// Example: with limit 10 and level 7, a count of 2 becomes 3 because 2 + 7 = 9 < 10, but a
      	// count of 3 stays at 3 because 3 + 7 = 10 is not below 10.
      	if ((0 == act.getCount())
      	    || ((curNum + act.getLevel()) < act.getCount()))
      	  joinNum.setText(Integer.toString(curNum + 1)); 
      	break;
      case R.id.mimu_btn:    //活动减人按钮
      	curNum = Integer.valueOf(joinNum.getText().toString());
      	// The count never goes below 1.
      	if (curNum > 1) 
      	  joinNum.setText(Integer.toString(curNum - 1));
      	break;
      case R.id.RButton:
        Intent editAct = new Intent(this, EditActActivity.class);
        // The editor receives the activity's getStatus() value as "id".
        editAct.putExtra("id", act.getStatus());
        startActivity(editAct);
        break;
      default:
      	break;
    }
  }

  /**
   * 方法说明：重写Activity基类的onCreate方法
   * @param savedInstanceState
   * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.neighbor_act_detail);
    
    // The activity registers itself in the app's shared pendingList; onDestroy empties the whole
    // list, not just this entry.
    UHomeApp.pendingList.add(ActDetailActivity.this);

    // 初始化控件
    leftButton = (Button)findViewById(R.id.LButton);
    rightButton = (Button)findViewById(R.id.RButton);
    applyButton = (Button)findViewById(R.id.neigh_applybtn);
    neighImage = (ImageView)findViewById(R.id.neigh_img);
    titleText = (TextView)findViewById(R.id.title);
    neighName = (TextView)findViewById(R.id.neigh_name);
    founderText = (TextView)findViewById(R.id.neigh_founder);
    founderImage = (CircleImageView) findViewById(R.id.neigh_founder_img);
    neighNum = (TextView)findViewById(R.id.neigh_num);
    // The layout's original text is stored in the tag so that each detail reply can use it as the
    // format pattern for the joined count.
    neighNum.setTag(neighNum.getText().toString());
    timeText = (TextView)findViewById(R.id.neigh_time);
    ptimeText = (TextView)findViewById(R.id.neigh_ptime);
    infoText = (TextView)findViewById(R.id.neigh_info);
    minusButton = (ImageView)findViewById(R.id.mimu_btn);
    joinNum = (TextView)findViewById(R.id.neigh_join_num);
    plusButton = (ImageView)findViewById(R.id.plus_btn);
    userNum = (TextView) findViewById(R.id.neigh_act_detail_usernum);
    joinNumTable = (LinearLayout)findViewById(R.id.neigh_join_num_table);
    userGrid = (NoScrollGridView) findViewById(R.id.neigh_act_detail_userlist);

    userNum.setText(String.format(getResources().getString(R.string.neigh_act_detail_userlist), 0));
    titleText.setText(R.string.detail);
    // 绑定点击事件
    plusButton.setOnClickListener(this);
    minusButton.setOnClickListener(this);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);
    applyButton.setOnClickListener(this);
    founderText.setOnClickListener(this);
    founderImage.setOnClickListener(this);
    
    // The two loaders use different default drawables, one for the activity picture and one for
    // user avatars; both caches are cleared in onDestroy.
    picLoader = new DefaultImageLoader(new LoadOptions(R.drawable.detail_pic_default, 2, ImageType.OTHERS_IMG, false));
    userPicLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 2, ImageType.OTHERS_IMG, false));
    actManager = ActivityProcessor.getInstance();
    //获取从上一个Activity传递过来的参数信息
    Intent in=getIntent();
    // The id arrives as the int "extra_data" set by the list screens, and defaults to 0 when
    // absent.
    int arg = in.getIntExtra("extra_data", 0);

    // The dialog stays up until the 11007 reply arrives.
    progressDialog = CustomProgressDialog.createDialog(this, false, getResources()
        .getString(R.string.loading));
    progressDialog.show();
    
    // All four requests carry the same activity id. 11026 and 11007 both fill the detail fields,
    // and 11012 fills the participant grid; 11022 has no case in onProcessFinish.
    submitRequest(actManager, 11026, arg);

    submitRequest(actManager, 11007, arg);

    submitRequest(MyActProcessor.getInstance(), 11022, arg);

    submitRequest(MyActProcessor.getInstance(), 11012, arg);
  }

  /**
   * 方法说明：重写Activity基类的onDestroy方法
   * @see cn.weldabex.lib.ui.BaseActivity#onDestroy()
   */
  @Override
  protected void onDestroy() {
  	super.onDestroy();
  	picLoader.clearCache();
  	userPicLoader.clearCache();
  	UHomeApp.pendingList.clear();
  }

  /**
   * 方法说明：重写Activity基类的onPause方法
   * @see cn.weldabex.lib.ui.BaseActivity#onPause()
   */
  @Override
  protected void onPause() {
  	super.onPause();
  	Logger.debug(ActDetailActivity.class.getSimpleName(), "onPause");
  }

  /**
   * 方法说明：重写Activity基类的onRestart方法
   * @see cn.weldabex.lib.ui.BaseActivity#onRestart()
   */
  @Override
  protected void onRestart() {
  	super.onRestart();
  }
}
