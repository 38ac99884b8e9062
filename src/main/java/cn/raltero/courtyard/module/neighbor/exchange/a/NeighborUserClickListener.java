/*
 * Handles a click on one avatar slot, using the Integer position tag set by NeighborUserAdapter.
 * The last slot opens AllUserActivity with the whole user list in the bundle as "userList". Any
 * other slot sends the conversation-detail action with that user's title as "extra_data".
 */
package cn.raltero.courtyard.module.neighbor.exchange.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.neighbor.exchange.ui.AllUserActivity;

final class NeighborUserClickListener implements View.OnClickListener {
	final NeighborUserAdapter owner;

	NeighborUserClickListener(NeighborUserAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(View view) {
		int position = ((Integer) view.getTag()).intValue();
		Intent intent = new Intent();
		if (position == this.owner.itemCount - 1) {
			intent.setClass(this.owner.context, AllUserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userList", this.owner.users);
			intent.putExtras(bundle);
		} else {
			intent
					.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
			intent.putExtra("extra_data",
					((MediaItem) this.owner.users.get(position)).getTitle());
		}
		this.owner.context.startActivity(intent);
	}
}
