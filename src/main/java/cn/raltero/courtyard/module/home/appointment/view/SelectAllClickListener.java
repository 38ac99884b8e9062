/*
 * Handles clicks on TypeSelectPopup's check-all header by flipping every option between selected
 * and unselected, tracked in the static TypeSelectPopup.selectMode.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.View;

import cn.raltero.courtyard.module.model.KeyValue;

final class SelectAllClickListener implements View.OnClickListener {
	
	SelectAllClickListener(TypeSelectPopup v) {
		owner = v;
	}

	final TypeSelectPopup owner;

	@Override
	public void onClick(View view) {
		// A null or empty option list leaves both the mode and the tick unchanged.
		if ((owner.items != null)&&(owner.items.size()>0)) {
      // Mode 1 selects all, and priority 0 is what the finish button treats as chosen; mode 2 sets
      // every priority back to 8.
      if (TypeSelectPopup.selectMode == 1) {
    	  for (int i=0; i<owner.items.size(); i++){
        	  ((KeyValue)owner.items.get(i)).priority = 0;
        }
    	  owner.checkedIcon.setVisibility(View.VISIBLE);
    	  TypeSelectPopup.selectMode = 2;
      }else if (TypeSelectPopup.selectMode == 2) {
    	  for (int i=0; i<owner.items.size(); i++){
        	  ((KeyValue)owner.items.get(i)).priority = 8; //priority = 8时该项是未选中状态
        }
    	  TypeSelectPopup.selectMode = 1;
    	  owner.checkedIcon.setVisibility(View.INVISIBLE);
      }
      owner.refreshAdapter();
		}
	}
}
