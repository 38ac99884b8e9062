/*
 * Feedback form where the user types text, picks one of four category radio buttons, and submits.
 * The category code is kept in suggestData.icon and the text in suggestData.name, and both go to
 * CousterSuggestProcessor as task 98001. On open the screen also submits task 98002 behind a
 * loading dialog, but a successful 98002 result is not used here. onTaskFinished dismisses the
 * current progress dialog and, after a successful submit, shows the server message and closes.
 */
package cn.raltero.courtyard.module.my.suggest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.EntryPage;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Button backButton, submitButton;
	private EditText contentInput;
	private RadioButton typeOneButton, typeTwoButton, typeThreeButton,
			typeFourButton;
	/**
	 * One request object for the whole screen: category clicks overwrite icon, and each submit
	 * overwrites name.
	 */
	private EntryPage suggestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_suggest);
		titleView = (TextView) this.findViewById(R.id.title);
		backButton = (Button) this.findViewById(R.id.LButton);
		submitButton = (Button) this.findViewById(R.id.RButton);
		contentInput = (EditText) this.findViewById(R.id.suggest_et);
		typeOneButton = (RadioButton) this.findViewById(R.id.suggest_type1);
		typeTwoButton = (RadioButton) this.findViewById(R.id.suggest_type2);
		typeThreeButton = (RadioButton) this.findViewById(R.id.suggest_type3);
		typeFourButton = (RadioButton) this.findViewById(R.id.suggest_type4);

		titleView.setText(R.string.suggest_title);
		submitButton.setText(R.string.submit2);

		backButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		typeOneButton.setOnClickListener(this);
		typeTwoButton.setOnClickListener(this);
		typeThreeButton.setOnClickListener(this);
		typeFourButton.setOnClickListener(this);

		suggestData = new EntryPage();
		// Starts with the same code that the suggest_type1 case sets, so a submit without any
		// category tap sends that code.
		suggestData.icon = "1000";
		progressDialog = CustomProgressDialog.createDialog(this, true,
				getResources().getString(R.string.loading));
		progressDialog.show();
		// The task's priority value also serves as its request id, and onTaskFinished switches on
		// it.
		submitTask(CousterSuggestProcessor.getInstance(), 98002, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			String content = contentInput.getText().toString();
			// Empty text shows a hint toast and nothing is sent.
			if (StringUtils.isEmpty(content)) {
				showToastRes(R.string.suggest_hint);
			} else {
				// EntryPage fields are reused as request fields, with the feedback text carried in
				// name.
				suggestData.name = content;
				progressDialog = CustomProgressDialog.createDialog(this, true,
						getResources().getString(R.string.creating));
				progressDialog.show();
				submitTask(CousterSuggestProcessor.getInstance(), 98001, suggestData);
			}
			break;
		// Each category case unchecks the other three by hand and stores its own code, so only the
		// last tapped category is kept.
		case R.id.suggest_type1:
			typeTwoButton.setChecked(false);
			typeThreeButton.setChecked(false);
			typeFourButton.setChecked(false);
			suggestData.icon = "1000";
			break;
		case R.id.suggest_type2:
			typeOneButton.setChecked(false);
			typeThreeButton.setChecked(false);
			typeFourButton.setChecked(false);
			suggestData.icon = "1010";
			break;
		case R.id.suggest_type3:
			typeOneButton.setChecked(false);
			typeTwoButton.setChecked(false);
			typeFourButton.setChecked(false);
			suggestData.icon = "1020";
			break;
		case R.id.suggest_type4:
			typeOneButton.setChecked(false);
			typeTwoButton.setChecked(false);
			typeThreeButton.setChecked(false);
			suggestData.icon = "1030";
			break;
		}
	}

	/**
	 * Reassigned for every request, so it always points to the most recently shown dialog.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected final void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);

		// Dismissed before the code is checked, so a failed request also clears the dialog.
		progressDialog.dismiss();
		// A zero code means success. Only 98001 acts on success, by toasting and closing, so a
		// successful 98002 only clears the dialog. Any nonzero code shows the server message.
		if (response.getCode() == 0)
			switch (task.getPriority()) {
			case 98001:
				showToast(response.getMessage());
				finish();
				break;
			}
		else
			showToast(response.getMessage());
	}
}
