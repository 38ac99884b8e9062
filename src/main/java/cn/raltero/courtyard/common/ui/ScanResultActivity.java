/*
 * Shows the text of a scanned code. If the text is a web link, it opens the link in another app
 * and closes itself instead.
 */
package cn.raltero.courtyard.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.raltero.courtyard.R;

/**
 * 扫描返回结果界面
 */
public class ScanResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tips);

        Button back = (Button) this.findViewById(R.id.LButton);
        TextView title = (TextView) this.findViewById(R.id.title);
        TextView result = (TextView) this.findViewById(R.id.result);
        title.setText(R.string.tips);
        back.setVisibility(View.VISIBLE);
        // The launching intent must carry a ScanResult under "result".
        ScanResult scanResult = (ScanResult) this.getIntent().getExtras().get("result");
        String res = scanResult.text;
        // 解析二维码
        if (res.startsWith("http://") || res.startsWith("https://")) {
            Uri uri = (Uri.parse(res));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
        } else {
            result.setText(scanResult.text);
        }

        // The listener is set even on the link path, where the screen is already finishing.
        back.setOnClickListener(new ScanResultCloseListener(this));
    }
}
