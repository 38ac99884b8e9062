/*
 * Shows one of the user's exchange posts and lets the user edit it or take it down. onCreate
 * builds the views and a loading dialog, then requestDetail sends codes 10017 and 10003 with the
 * id from the extra_data extra. handleResponse fills the title, time, price, description, up to
 * three images and the joined-users grid from either reply, and dismisses the dialog only on
 * 10003. The down button opens a confirm dialog, and the 10007 reply then leads to a result
 * dialog. requestDetail runs again on each restart, so the screen reloads when the user returns to
 * it, for example from the edit screen.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.BaseManager;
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
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.exchange.a.NeighborUserAdapter;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private TextView priceView;
    private TextView infoView;
    private TextView joinNameView;
    private CircleImageView avatarView;
    private AdvertLayout advertLayout;
    private Button downButton;

    private TextView userNumView;

    private NoScrollGridView userGrid;

    private NeighborUserAdapter userAdapter;
    /**
     * Backing list handed to userAdapter; handleResponse clears and refills it in place so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList userList;

    /**
     * Loading dialog shown in onCreate; only the 10003 reply dismisses it.
     */
    private CustomProgressDialog progressDialog;

    ExchangeManager exchangeManager;

    /**
     * Latest loaded detail; it stays null until a reply with code 0 and non-null data arrives, and
     * it is passed as the data extra to the edit screen.
     */
    AdvertQuery exchange = null;
    private DefaultImageLoader imageLoader;

    // Sends the take-down request on behalf of the confirm dialog listener
    static Task access$500(MyExchangeDetailActivity activity, BaseManager manager, Object param) {
        // Uses code 10007, whose reply handleResponse turns into the take-down result dialog.
        return activity.sendRequest(manager, 10007, param);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
        case R.id.LButton:
            Log.d("MyExchangeDetailActivity", "返回按钮");
            this.finish();
            break;
        case R.id.RButton:
            Log.d("MyExchangeDetailActivity", "编辑按钮");
            // Opens the form in edit mode (type 1) with the loaded exchange; if pressed before any
            // detail reply, the data extra is null.
            intent = new Intent(this, CreateExchangeActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("data", exchange);
            this.startActivity(intent);
            break;
        case R.id.neigh_myexchange_detail_down:
            Log.d("MyExchangeDetailActivity", "下架按钮");
            // Only asks for confirmation here; the dialog is built with a DetailDialogListener in
            // mode byte 0, and no request is sent from this line.
            CustomAlterDialog.createDailog(
                    this, new DetailDialogListener(this, (byte) 0),
                    this.getResources().getString(R.string.neigh_myexchange_detail_downbtn_title),
                    this.getResources().getString(R.string.neigh_myexchange_detail_downbtn_tip),
                    this.getResources().getString(R.string.ok),
                    this.getResources().getString(R.string.cancel),
                    true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.neighbor_myexchange_detail);

        // Avatar loader with the default user image as placeholder; the same instance is shared
        // with userAdapter for the grid.
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110,
                2,
                ImageType.OTHERS_IMG,
                false));

        userList = new ArrayList();
        //初始化基本模块
        // 初始化标题
        leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.RButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.edit);
        rightButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.detail);

        nameView = (TextView) findViewById(R.id.neigh_myexchange_detial_name);
        timeView = (TextView) findViewById(R.id.neigh_myexchange_detial_time);
        priceView = (TextView) findViewById(R.id.neigh_myexchange_detail_price);
        userNumView = (TextView) findViewById(R.id.neigh_myexchange_detail_usernum);
        infoView = (TextView) findViewById(R.id.neigh_myexchange_detail_info);
        joinNameView = (TextView) findViewById(R.id.neigh_myexchange_detial_joinname);
        avatarView = (CircleImageView) findViewById(R.id.neigh_myexchange_detial_joinimg);
        advertLayout = (AdvertLayout) findViewById(R.id.neigh_myexchange_detail_images);
        advertLayout.setDefaultHeight(230);
        downButton = (Button) findViewById(R.id.neigh_myexchange_detail_down);
        downButton.setOnClickListener(this);
        userGrid = (NoScrollGridView) findViewById(R.id.neigh_myexchange_detail_userlist);
        userAdapter = new NeighborUserAdapter(this, userList, imageLoader);
        // The count reads 0 until a reply with at least one matching contact arrives.
        userNumView.setText(String.format(getResources().getString(R.string.neigh_myexchange_detail_userlist), 0));
        userGrid.setAdapter(userAdapter);

        nameView.setFocusable(true);
        nameView.setFocusableInTouchMode(true);
        nameView.requestFocus();

        exchangeManager = ExchangeManager.getInstance();

        // The joined-user name and avatar come from the logged-in user, through getAuthor and
        // getCategory, not from the exchange.
        ArticleItem item = LoginProcessor.getInstance().getUser();
        joinNameView.setText(item.getAuthor());
        imageLoader.displayImage(avatarView, item.getCategory());

        progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
        progressDialog.show();

        requestDetail();
    }

    @Override
    protected final void handleResponse(Task task, Response response) {
        super.handleResponse(task, response);

        // Dismissing before the switch means a 10003 reply with a non-zero code or null data still
        // closes the loading dialog.
        if (task.getPriority() == 10003) {
            progressDialog.dismiss();
        }
        switch(task.getPriority()) {
        // Both detail codes share one rendering path, so whichever reply is handled last decides
        // what the views and the exchange field hold.
        case 10003:
        case 10017:
            switch(response.getCode()) {
            case 0:
                exchange = (AdvertQuery) response.getData();
                // A 0-coded reply with null data shows the server message instead and leaves the
                // previous views untouched.
                if (exchange != null) {
                    infoView.setText(exchange.getDescription());
                    nameView.setText(exchange.getTitle());
                    timeView.setText(DateUtils.formatDate(exchange.getPublishDate()));
                    // The price is prefixed with the yuan sign and appended exactly as getPrice
                    // returns it.
                    priceView.setText("¥" + exchange.getPrice());

                    List images = new ArrayList();

                    // Collects up to three image URLs, skipping those StringUtils.isEmpty flags.
                    // For example, only image1 and image3 set gives a list of two; an empty list
                    // hides the image strip.
                    if (!StringUtils.isEmpty(exchange.getImage1()))
                        images.add(exchange.getImage1());
                    if (!StringUtils.isEmpty(exchange.getImage2()))
                        images.add(exchange.getImage2());
                    if (!StringUtils.isEmpty(exchange.getImage3()))
                        images.add(exchange.getImage3());

                    if (images.size() == 0) {
                        advertLayout.setVisibility(View.GONE);
                    } else {
                        advertLayout.setPlainImages(images);
                        advertLayout.setVisibility(View.VISIBLE);
                    }

                    // Joined users are the contacts that the contact manager matches against the
                    // exchange's id list.
                    List contactList = ContactManager.getInstance(this).filterContacts(exchange.getIdList());

                    // With no matching contacts, the count and grid keep their earlier contents,
                    // so a reload never empties a list that was filled before.
                    if (contactList != null && contactList.size() > 0) {
                        userNumView.setText(String.format(getResources().getString(R.string.neigh_myexchange_detail_userlist), contactList.size()));
                        userList.clear();
                        userList.addAll(contactList);
                        userAdapter.notifyDataSetChanged();
                    }
                } else {
                    showMessage(response.getMessage());
                }

                break;
            default:
                break;
            }
            break;
        // Take-down result. Success shows a dialog with no cancel text whose confirm closes this
        // screen through ExitConfirmListener; any other code shows the server message with no
        // listener.
        case 10007:
            switch(response.getCode()) {
            case 0:
                CustomAlterDialog.createDailog(
                        this, new ExitConfirmListener(this),
                        this.getResources().getString(R.string.neigh_myexchange_detail_downbtn_resulttitle),
                        this.getResources().getString(R.string.neigh_myexchange_detail_downbtn_resulttip),
                        this.getResources().getString(R.string.ok),
                        null,
                        false);
                break;
            default:
                CustomAlterDialog.createDailog(
                        this, null,
                        this.getResources().getString(R.string.neigh_myexchange_detail_downbtn_resulttitle),
                        response.getMessage(),
                        this.getResources().getString(R.string.ok),
                        null,
                        true);
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Without extras nothing is sent and the loading dialog stays open; with extras but no
     * extra_data key, getInt yields 0 and that id is sent.
     */
    private void requestDetail() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        if (data != null) {
            int id = data.getInt("extra_data");

            // Both requests carry the same id; either reply alone is enough to render the detail.
            sendRequest(exchangeManager, 10017, id);
            sendRequest(exchangeManager, 10003, id);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestDetail();
    }
}
