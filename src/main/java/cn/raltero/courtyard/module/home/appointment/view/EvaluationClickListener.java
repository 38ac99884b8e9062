/*
 * Handles a click on a rating button: it records the clicked option's key in the owner's
 * selectedId, then walks every button in optionsLayout so only the one whose id equals that key
 * looks pressed.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.View;
import android.widget.Button;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.KeyValue;

final class EvaluationClickListener implements View.OnClickListener {
    final CustomEvaluationView owner;

    EvaluationClickListener(CustomEvaluationView customEvaluationView) {
        owner = customEvaluationView;
    }

    @Override
    public final void onClick(View view) {
        owner.selectedId = ((KeyValue) view.getTag()).key;
        for (int i = 0; i < owner.optionsLayout.getChildCount(); i++) {
            // Ids were set from the same keys in initView, so the match is the clicked button;
            // e.g. clicking key "2" turns button 2 orange and resets the rest to gray.
            if (owner.optionsLayout.getChildAt(i).getId() == Integer.valueOf(owner.selectedId).intValue()) {
                view.setBackgroundResource(R.drawable.service_advice_appraise_btn_pre);
                ((Button)view).setTextColor(owner.getContext().getResources().getColor(R.color.orange));
            } else {
                owner.optionsLayout.getChildAt(i).setBackgroundResource(R.drawable.service_advice_appraise_btn_nor);
                ((Button)owner.optionsLayout.getChildAt(i)).setTextColor(owner.getContext().getResources().getColor(R.color.gray));
            }
        }
    }
}
