/*
 * Shows a read-only list of question and answer pairs passed as a MapList in the "QA" extra, under
 * the title from the "title" extra; the left button closes the screen.
 */
package cn.raltero.courtyard.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpDocumentActivity extends BaseActivity implements View.OnClickListener {
	private Button leftButton;
	private TextView titleView;
	private	ListView listView;
	private LinearLayout rootLayout;

	private SimpleAdapter adapter;
	private MapList qa = null;

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		Intent intent = getIntent();
		// The launching intent must carry a MapList under "QA", since its items are read at once.
		qa = (MapList) intent.getExtras().get("QA");
		String title = (String) intent.getExtras().getString("title");
		ArrayList list = qa.getItems();
		
		rootLayout = (LinearLayout)findViewById(R.id.bg);
		titleView = (TextView) findViewById(R.id.title);
		leftButton = (Button) findViewById(R.id.LButton);
		listView = (ListView) findViewById(R.id.list);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleView.setText(title);
		
		// A divider height of 0 draws the rows with no gap between them.
		listView.setDividerHeight(0);

		// Each item map is read through the keys "question" and "answer"; SimpleAdapter shows an
		// empty string for a missing key.
		adapter = new SimpleAdapter(this, (List<? extends Map<String, ?>>)list, R.layout.help_document_item,
			new String[] { "question", "answer" }, new int[] { R.id.question, R.id.answer });
        listView.setAdapter(adapter);
    }
}
