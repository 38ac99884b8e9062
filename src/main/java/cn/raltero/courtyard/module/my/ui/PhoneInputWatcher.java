/*
 * Watches the registration phone field and, once it holds exactly eleven characters, hides the
 * keyboard, stores the number on the activity's user and clears the house name. It then hides the
 * choose layout and sends the number with action 2002 through the owner repository.
 */
package cn.raltero.courtyard.module.my.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.util.StringUtil;

final class PhoneInputWatcher implements TextWatcher {
    final RegisterActivity activity;
    
    PhoneInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // Blank text is rejected, but otherwise only the length is checked, so every edit that
        // ends at eleven characters sends the request again.
        if (!((StringUtil.isBlank(editable.toString())))
                && ((editable.toString().length() == 11))) {
            activity.hideKeyboard();
            activity.user.setPhone(editable.toString());
            // Resetting the house name and hiding the chooser clears any house picked for an
            // earlier number before the new lookup runs.
            activity.user.setHouseName("");
            ((RelativeLayout)activity.findViewById(R.id.choose_layout))
                .setVisibility(View.GONE);
            activity.sendRequest(activity.ownerRepo,
                    2002,
                    editable.toString());
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
}
