/*
 * Handles a click on one advert item of an AutoModuleLinearlayout: the clicked view's tag picks an
 * entry in the layout's items list, that entry's code is reported through AdvertProcessor, and
 * then its code, summary, url and name go to AdvertActionHandler.
 */
package cn.raltero.courtyard.common.view;

import android.view.View;

import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.model.MemberInfo;
import cn.raltero.courtyard.util.AdvertActionHandler;

final class AdvertItemClickListener implements View.OnClickListener {
    final AutoModuleLinearlayout layout;

    AdvertItemClickListener(AutoModuleLinearlayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer index into layout.items. A view without a tag makes this
        // unboxing throw.
        int indices = (Integer) view.getTag();
        // The status report is made before the action is handled, and both use the same entry.
        AdvertProcessor.getInstance(this.layout.getContext()).reportStatus(
                ((MemberInfo) layout.items.get(indices)).getCode());
        AdvertActionHandler.handleAction(this.layout.getContext(), ((MemberInfo) this.layout.items.get(indices))
                .getCode(), ((MemberInfo) this.layout.items.get(indices)).getSummary(),
                ((MemberInfo) this.layout.items.get(indices)).getUrl(), ((MemberInfo) this.layout.items.get(indices))
                        .getName());
    }

}
