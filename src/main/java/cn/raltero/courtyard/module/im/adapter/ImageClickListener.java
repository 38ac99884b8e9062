package cn.raltero.courtyard.module.im.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltero.courtyard.common.ui.ImageViewerActivity;
import cn.raltero.courtyard.module.im.model.Message2;

/**
 * Opens the viewer for an image the user sent. The message body is passed as the path, the same
 * value used as the ImageCache key.
 */
final class ImageClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    private final Message2 message;

    ImageClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", message.getBody());
        // true marks the image as the user's own, unlike RemoteImageClickListener.
        bundle.putBoolean("sendBySelf", true);
        intent.putExtras(bundle);

        adapter.context.startActivity(intent);
    }
}
