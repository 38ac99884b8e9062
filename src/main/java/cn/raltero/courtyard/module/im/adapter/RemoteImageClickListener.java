package cn.raltero.courtyard.module.im.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltero.courtyard.common.ui.ImageViewerActivity;
import cn.raltero.courtyard.module.im.model.Message2;

/**
 * Opens the viewer for a received image.
 */
final class RemoteImageClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    private final Message2 message;

    RemoteImageClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageViewerActivity.class);
        Bundle bundle = new Bundle();
        // This must build the same URL that MessageAdapter loads for the friend image: the host
        // prefix plus the message body.
        bundle.putString("path", "http://pic.community.example" + message.getBody());
        bundle.putBoolean("sendBySelf", false);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
