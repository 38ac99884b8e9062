/*
 * Collects the details of a new child account (house, account number, nickname, password entered
 * twice, and owner or tenant type), checks them in a fixed order and, when all pass, registers the
 * account through three ChildAccountProcessor tasks run one after another. The submit click starts
 * task 2002 with the trimmed account number. onTaskResult starts 2003 with the nickname only when
 * 2002 returns code 0, and starts 2011 with accountInfo only when 2003 does, so any non-zero code
 * ends the chain and shows the server message. accountInfo is the shared state: description holds
 * the chosen house id, count the user type, and title, author and cover the encoded account,
 * nickname and password. After 2011 succeeds, accountInfo is handed to AddChildResultActivity and
 * this screen closes.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.ui.HelpDocumentActivity;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.home.house.ui.ChooseHouseActivity;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.MapList;
import cn.raltero.courtyard.module.my.owner.account.ChildAccountProcessor;
import cn.raltero.courtyard.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 添加子账号
 */
public class AddChildAccountActivity extends BaseActivity implements
        View.OnClickListener, OnDailogListener {

    private Button backButton;// 返回按钮

    private TextView titleView;// 标题显示控件

    private TextView houseView;// 住所选择

    private EditText accountNumEdit;// 输入账号

    private EditText nickNameEdit;// 输入昵称

    private EditText passwordEdit;// 输入密码

    private EditText againPasswordEdit;// 再次输入密码

    private TextView ownerTypeView;// 业主

    private TextView tenantTypeView;// 租客

    private ImageView ownerCheck;// 业主选择

    private ImageView tenantCheck;// 租客选择

    private TextView userTypeTip;// 用户类型描述

    private Button submitButton;// 注册

    private CustomProgressDialog progressDialog;// 加载过程对话框

    /**
     * Processor singleton that runs all three registration steps submitted from this screen.
     */
    private ChildAccountProcessor ownerService;// 子账号处理类

    /**
     * Built in onCreate and filled piece by piece: the house id comes from the default house or
     * the chooser, the user type from the type rows, and the encoded text fields are set at
     * submit. The same object is sent with task 2011 and passed on as the userInfo extra.
     */
    private ArticleItem accountInfo;// 子账号信息

    /**
     * Dismisses the progress dialog first, so it closes on success and failure alike, then
     * dispatches on the task priority, which carries the step id given to submitTask. A result
     * with any other priority only reaches the base class.
     */
    @Override
    protected final void onTaskResult(Task task, Response response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onTaskResult(task, response);
        switch (task.getPriority()) {

            // First step finished: on failure the server message is shown under the
            // register-result title and the chain stops here.
            case 2002:
                if (response.getCode() != 0) {
                    CustomAlterDialog.createDailog(this, null,
                            getResources().getString(R.string.register_result),
                            response.getMessage(),
                            getResources().getString(R.string.ok_btn), "", true);
                } else {
                    // The nickname step runs only on code 0, so a rejected account number never
                    // reaches it.
                    submitTask(ownerService,
                            2003,
                            nickNameEdit.getText().toString().trim());
                }
                break;
            case 2003:
                if (response.getCode() != 0) {
                    CustomAlterDialog.createDailog(this, null,
                            getResources().getString(R.string.register_result),
                            response.getMessage(),
                            getResources().getString(R.string.ok_btn), "", true);
                } else {
                    // The final step receives the whole accountInfo object rather than a single
                    // field.
                    submitTask(ownerService, 2011,
                            accountInfo);
                }
                break;
            case 2011:

                if (response.getCode() != 0) {
                    CustomAlterDialog.createDailog(this, null,
                            getResources().getString(R.string.register_result),
                            response.getMessage(),
                            getResources().getString(R.string.ok_btn), "", true);
                } else {

                    // Calling finish() after starting the result screen keeps Back from returning
                    // to this already submitted form.
                    Intent intent = new Intent();
                    intent.setClass(this, AddChildResultActivity.class);
                    intent.putExtra("userInfo", accountInfo);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }

    /**
     * Handles the return from ChooseHouseActivity (request code 100). Neither the request code nor
     * the result code is checked; only whether data came back with a houseInfo extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            AdvertGroup houseInfo = (AdvertGroup) data.getExtras().get(
                    "houseInfo");
            if (houseInfo != null) {
                // The house id is kept as a decimal string in description, so id 15 becomes "15".
                // The submit check requires it to be non-blank alongside the visible house name.
                accountInfo.setDescription(Integer.toString(houseInfo.getId()));
                houseView.setText(houseInfo.getName());
            }
        }
    }

    /**
     * Routes clicks from the back button, the house row, the two type rows, the submit button and
     * the type help link, all registered in onCreate.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.LButton:// 返回键
                finish();
                break;
            case R.id.houseTv:// 选择住所
                Intent chooseHouseActivityIntent = new Intent(this,
                        ChooseHouseActivity.class);
                startActivityForResult(chooseHouseActivityIntent, 100);
                break;
            case R.id.chooseOwner_tv:
                ownerCheck.setVisibility(View.VISIBLE);

                tenantCheck.setVisibility(View.GONE);
                // Type code 2 goes with the owner row and matches the default set in onCreate.
                // Only one check mark is visible at a time.
                accountInfo
                        .setCount(2);
                break;
            case R.id.chooseTenants_tv:
                ownerCheck.setVisibility(View.GONE);

                tenantCheck.setVisibility(View.VISIBLE);
                // Type code 3 goes with the tenant row.
                accountInfo
                        .setCount(3);
                break;
            case R.id.addAccountBtn:
                // 昵称
                if (StringUtil.isBlank(nickNameEdit.getText().toString().trim())) {
                    // Checks run top to bottom and only the first failure shows a tip. With a
                    // blank nickname and a short password, the user sees only the nickname tip.
                    createDailogWithMessage(R.string.nick_name_tips);
                } else if (StringUtil.isBlank(houseView.getText().toString())
                        || StringUtil.isBlank(accountInfo.getDescription())) {// 住所

                    createDailogWithMessage(R.string.input_no_house_tips);
                } else if (StringUtil.isBlank(accountNumEdit.getText()
                        .toString())) {// 账号

                    // A blank account stops here. The following length check trims first, so a
                    // 10-character entry gets the phone-number tip while 11 or more characters
                    // pass.
                    createDailogWithMessage(R.string.user_name_tips);
                } else if (accountNumEdit.getText().toString().trim().length() < 11) {// 账号
                    // 判断字数是否小于11

                    createDailogWithMessage(R.string.phone_num_error);
                } else if (StringUtil.isBlank(passwordEdit.getText().toString())) {// 密码
                                                                                   // 判断是否为空

                    createDailogWithMessage(R.string.user_password_error_tips);
                } else if (StringUtil.isBlank(againPasswordEdit.getText()
                        .toString())) {// 第二次密码

                    createDailogWithMessage(R.string.new_password_again);
                }

                else if (passwordEdit.getText().toString().length() < 6) {
                    // Length is measured on the untrimmed password, so five letters plus a
                    // trailing space count as 6 and pass. The match check below also compares
                    // untrimmed text.
                    createDailogWithMessage(R.string.password_length_tips);
                }

                else if (!passwordEdit
                        .getText()
                        .toString()
                        .equals(againPasswordEdit.getText().toString())) {// 密码和第二次密码是否相同
                    createDailogWithMessage(R.string.password_diff_error);
                } else if (accountInfo.getCount() == 0) {

                    createDailogWithMessage(R.string.user_type_error);
                } else {

                    // Account and nickname are trimmed before StringUtils.encode but the password
                    // is not. These encoded values are what task 2011 and the result screen later
                    // read from accountInfo.
                    accountInfo.setTitle(StringUtils.encode(accountNumEdit
                            .getText().toString().trim()));
                    accountInfo.setAuthor(StringUtils.encode(nickNameEdit.getText()
                            .toString().trim()));
                    accountInfo.setCover(StringUtils.encode(passwordEdit.getText().toString()));

                    // This dialog is dismissed at the start of onTaskResult when the first step's
                    // result arrives.
                    progressDialog = CustomProgressDialog.createDialog(this,
                            true, "正在提交...");
                    progressDialog.show();
                    // Only the first step starts here; the remaining steps are chained from
                    // onTaskResult.
                    submitTask(ownerService, 2002,
                            accountNumEdit.getText().toString().trim());

                }
                break;

            case R.id.usertype_tip:
                // Builds two question and answer maps, owner first and resident second, and hands
                // them to HelpDocumentActivity under the QA extra with a fixed title.
                MapList mLinkedList = new MapList();
                HashMap<String, Object> owner = new HashMap<String, Object>();
                owner.put("question", "什么是业主？");
                owner.put("answer", "业主是拥有该房屋所有权的人。");
                HashMap<String, Object> family = new HashMap<String, Object>();

                family.put("question", "什么是住户？");

                family.put("answer", "住户是除业主之外，经业主授权，可居住在该房屋的业主亲属或租户。");

                mLinkedList.addItem(owner);
                mLinkedList.addItem(family);
                Intent mHelpDocumentActivity = new Intent(this,
                        HelpDocumentActivity.class);
                mHelpDocumentActivity.putExtra("QA", mLinkedList);
                mHelpDocumentActivity.putExtra("title", "类型详情");
                startActivity(mHelpDocumentActivity);

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_add_child_account);

        backButton = (Button) findViewById(R.id.LButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.add_account_title);


        submitButton = (Button) findViewById(R.id.addAccountBtn);
        submitButton.setOnClickListener(this);

        houseView = (TextView) findViewById(R.id.houseTv);
        houseView.setOnClickListener(this);

        accountNumEdit = (EditText) findViewById(R.id.accountNumEt);
        nickNameEdit = (EditText) findViewById(R.id.nickNameEt);
        passwordEdit = (EditText) findViewById(R.id.passwordEt);
        againPasswordEdit = (EditText) findViewById(R.id.again_passwordEt);

        userTypeTip = (TextView) findViewById(R.id.usertype_tip);
        // OR-ing in UNDERLINE_TEXT_FLAG underlines the help link while keeping the paint's
        // existing flags.
        userTypeTip.getPaint().setFlags(userTypeTip.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        userTypeTip.setOnClickListener(this);
        ownerTypeView = (TextView) findViewById(R.id.chooseOwner_tv);
        tenantTypeView = (TextView) findViewById(R.id.chooseTenants_tv);

        ownerCheck = (ImageView) findViewById(R.id.chooseOwner);
        tenantCheck = (ImageView) findViewById(R.id.chooseTenants);
        ownerTypeView.setOnClickListener(this);
        tenantTypeView.setOnClickListener(this);

        ownerService = ChildAccountProcessor.getInstance();

        // Must exist before any click handler or onActivityResult runs, since they all write into
        // it. Type 2 is preset, so a user who never taps a type row registers as owner.
        accountInfo = new ArticleItem();
        // 默认为业主
        accountInfo.setCount(2);

        // 设置默认住所
        List<AdvertGroup> houseList = RentalHttpProcessor.getInstance()
                .getHouseList();
        // The house is prefilled only when the cached list holds exactly one entry. With no
        // entries, several entries or a null list the user must pick a house, otherwise submit
        // shows the no-house tip.
        if (houseList != null && houseList.size() == 1) {

            accountInfo.setDescription(Integer
                    .toString(houseList.get(0).getId()));
            houseView.setText(houseList.get(0).getName());
        }

    }

    // 确定按钮
    @Override
    public void onPositiveButton() {

        // OnDailogListener's confirm callback closes this screen; the cancel callback below does
        // nothing.
        finish();
    }

    // 取消按钮
    @Override
    public void onNegativeButton() {

    }

    /**
     * Shows a validation tip from a string resource under the tips title, with an OK button and an
     * empty second button label.
     */
    private void createDailogWithMessage(int messageId) {

        CustomAlterDialog.createDailog(this, null,
                getResources().getString(R.string.tips),
                getResources().getString(messageId),
                getResources().getString(R.string.ok_btn), "", true);
    }
}
