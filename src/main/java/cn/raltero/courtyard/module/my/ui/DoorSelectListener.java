/*
 * Handles the confirm button of a house picker dialog: the chosen index selects an entry of the
 * activity's houseList, its id becomes the user's house id, and the user is sent with action 2005
 * through the owner repository.
 */
package cn.raltero.courtyard.module.my.ui;

import cn.weldabex.lib.view.alert.OnWithDataDailogListener;
import cn.raltero.courtyard.module.model.AdvertGroup;

final class DoorSelectListener implements OnWithDataDailogListener {
    
    final RegisterActivity activity;
    
    DoorSelectListener(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onNegativeButton() {
        
    }
    
    @Override
    public void onPositiveButton(Object object) {
        // The dialog hands back the selected row as an Integer, which must be a valid index into
        // houseList.
        int index = (Integer)object;
        activity.user.setHouseId(((AdvertGroup)activity.houseList.get(index)).getId() + "");
        activity.sendRequest(activity.ownerRepo,
                2005, activity.user);
    }
    
}
