/*
 * Limits a price field to at most seven digits before the decimal point and two after it. It saves
 * the text before each change and puts it back, with the cursor at the end, whenever the new text
 * breaks a limit.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.weldabex.lib.log.Logger;

final class PriceInputWatcher implements TextWatcher {

	
	final CreateExchangeActivity activity;
	private String previousText;
	private EditText editText;
	
	
    public PriceInputWatcher(CreateExchangeActivity activity, EditText editText) {
    	this.activity = activity;
    	this.editText = editText;
	}
	
    @Override
    public final void afterTextChanged(Editable s) {
    	
    }

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, 
			int after) {
		Logger.debug("CreateExchangeActivity","beforeTextChanged:" + "s=" +s + " start=" + start + " count=" + count);
		// Saved on every change so restorePreviousText has the last text seen before the edit.
		previousText = s.toString();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.debug("CreateExchangeActivity","onTextChanged:" + "s=" + s + " start=" + start + " before=" + before + " count=" + count);

        // At most 7 integer digits and 2 decimal places
        String[] strs = s.toString().split("\\.");
        // split drops trailing empty parts, so "12." yields one part and only its integer side is
        // checked. For example, "12345678" and "1.234" are rejected, while "1234567.89" passes.
        if (strs.length > 1) {
        	if (strs[0].length() > 7) {
        		restorePreviousText();
        	} else if (strs[1].length() > 2) {
        		restorePreviousText();
        	}
        } else {
        	if (strs[0].length() > 7) {
        		restorePreviousText();
        	}
        }
	}

	private void restorePreviousText() {
    	String text = previousText;
    	// setText fires this watcher again; the restored text passes the limits, so that second
    	// round changes nothing.
    	editText.setText(text);
        editText.setSelection(text.length());
	}
	
}
