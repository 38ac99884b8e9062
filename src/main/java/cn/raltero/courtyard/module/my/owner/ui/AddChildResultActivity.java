/*
 * Shows the outcome of adding a child account and lets the user text the new login to someone. The
 * send button reads the ArticleItem passed as userInfo, builds a message from its title and cover,
 * which AddChildAccountActivity fills with the encoded account and password, and opens an SMS
 * composer through ACTION_SENDTO. The smsto: address is empty, so the user picks the recipient.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ArticleItem;

/**
 * 添加子账号-短信分享
 */
public class AddChildResultActivity extends BaseActivity implements
        View.OnClickListener {

    private Button backButton;// 返回按钮

    private Button sendMsgButton;// 发送短信按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_add_child_account_result);

        backButton = (Button) findViewById(R.id.LButton);
        sendMsgButton = (Button) findViewById(R.id.sendMsg);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.LButton:// 返回
                finish();
                break;

            case R.id.sendMsg:// 发送短信

                // The extra is read on each tap rather than cached in onCreate.
                ArticleItem userInfo = (ArticleItem) this.getIntent().getExtras()
                        .get("userInfo");

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("您好，您的朋友已经帮您注册了大院账号，账号：")
                        .append(userInfo.getTitle()).append("，密码：")
                        .append(userInfo.getCover())
                        .append("，您可以点击链接http://www.app-download.example/download.html 下载安装，直接登录该账号无需注册即可使用大院");

                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:"));
                // sms_body prefills the message text in the composer.
                intent.putExtra("sms_body", stringBuilder.toString());
                startActivity(intent);
                break;

        }

    }
}
