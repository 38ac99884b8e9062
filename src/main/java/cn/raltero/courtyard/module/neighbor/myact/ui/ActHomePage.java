/*
 * Hosts the neighbour-activity home screen: a title bar with back and create buttons, a two-tab
 * selector, and a container holding ActClassifyListFragment. onCreate restores or adds the list
 * fragment, sets a page marker in UHomeApp that onDestroy resets to 0, and on first use shows a
 * guide popup after a short delay. The tab styling methods and the tab listener field are
 * package-visible so the helper classes built with this activity can use them.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.d.GuidePopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;

/**
 * ClassName: ActHomePage 
 * Function: 邻居活动首页
 */
public class ActHomePage extends BaseActivity implements View.OnClickListener {
  private Button leftButton;   //标题栏左边按钮
  Button rightButton;          //标题栏右边按钮
  
  MainGroupFragment mainFragment;
  /**
   * Used only inside onCreate, where it is created and committed.
   */
  FragmentTransaction transaction; //Fragment事务管理器
  ActClassifyListFragment classifyFragment;    //活动列表Fragment
  GuidePopup guidePopup;          //显示引导框
  RadioButton leftRadio,rightRadio;         //标题上左右按钮
  private RadioGroup selectGroup;    //标题上按钮
  
  /**
   * 选中标题左边按钮时的样式
   */
  void selectLeftTab() {
    // Marks the left tab as selected: it gets the pressed background and white text, while the
    // right tab gets the normal background and green text. selectRightTab mirrors this.
    leftRadio.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
    leftRadio.setTextColor(getResources().getColor(R.color.white));
    rightRadio.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
    rightRadio.setTextColor(getResources().getColor(R.color.green));
  }

  /**
   * 选中标题右边按钮时的样式
   */
  void selectRightTab() {
    leftRadio.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
    leftRadio.setTextColor(getResources().getColor(R.color.green));
    rightRadio.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
    rightRadio.setTextColor(getResources().getColor(R.color.white));
  }

  /**
   * 方法说明：重写Activity基类的onClick方法
   * @param arg0
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View arg0) {
    // The create button is blocked for user type -1, which gets a toast, and for type 5, which
    // gets showUserTypeTips; every other type opens CreateActActivity.
    switch(arg0.getId()) {
      case R.id.LButton:
        finish();
        break;
      case R.id.RButton: //创建活动
        if (CommonPrefs.getInstance().getUserType() == -1) {          
          showToast(R.string.visitor_tips);
          return;
        } 
        if (CommonPrefs.getInstance().getUserType() == 5) {
          showUserTypeTips();
          return;
        }
        startActivity(new Intent(ActHomePage.this, CreateActActivity.class));
        break;
    }
  }
  
  /**
   * 方法说明：重写Activity基类的方法
   * @param savedInstanceState
   * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.common_selector_title);
  	
  	//标记当前所在页面
    UHomeApp.currentPage = 100200;
    
    // The checkListener field is set when the object is constructed, so it is already non-null
    // here even though it is declared further down.
    selectGroup = (RadioGroup)findViewById(R.id.select_group);
    leftRadio = (RadioButton)findViewById(R.id.select_lbtn);
    rightRadio = (RadioButton)findViewById(R.id.select_rbtn);
    leftButton = (Button)findViewById(R.id.LButton);
    rightButton = (Button)findViewById(R.id.RButton);
    
    selectGroup.setOnCheckedChangeListener(checkListener);
    
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    // A restored list fragment is reused and only a missing one is added, so recreating the
    // activity does not stack a second copy in the container; the commit runs even when nothing
    // was added.
    transaction = getSupportFragmentManager().beginTransaction();
    classifyFragment = restoredFragment(savedInstanceState, ActClassifyListFragment.class);
    mainFragment = restoredFragment(savedInstanceState, MainGroupFragment.class);
    if (classifyFragment == null) {
      classifyFragment = new ActClassifyListFragment();
      transaction.add(R.id.container,classifyFragment);    
    }
    transaction.commit();
    
    //第一次使用活动首页时，弹出引导
    if (UHomePrefs.getInstance(this).getIsFirstAct()) {                  
      // The first-use flag is cleared before the popup is shown, so the guide appears only once
      // even if this screen is left early.
      UHomePrefs.getInstance(this).setIsFirstAct(false);
      //延时250ms处理popupwindow
      Handler handler = new Handler();
      
      guidePopup = new GuidePopup(this, R.layout.guide_popupwindow, R.string.first_use_act, R.drawable.add_tips);
      
      //popupwindow显示任务
      Runnable popupShowTask = new ActHomePopupShowTask(this);
      
      // The show task runs on the main thread 250 ms after onCreate returns, once the layout has
      // been set up.
      handler.postDelayed(popupShowTask, 250);
    }
  }
  
  /**
   * ActHomeTabListener receives this activity so it can react to tab changes.
   */
  RadioGroup.OnCheckedChangeListener checkListener = new ActHomeTabListener(this);
  
  /**
   * 方法说明：重写BaseActivity类的onDestroy方法
   * @see cn.weldabex.lib.ui.BaseActivity#onDestroy()
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Resetting the page marker to 0 undoes the value set in onCreate.
    UHomeApp.currentPage = 0;
  }
}
