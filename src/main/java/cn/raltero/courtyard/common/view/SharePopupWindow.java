/*
 * Bottom sheet that shares a titled link to QQ, a WeChat chat or the WeChat friends circle. The
 * constructor inflates the layout, creates the QQ and WeChat objects, routes every icon and label
 * to onClick, and sizes the window to full width. onClick either builds a QQ share bundle itself
 * or starts WebpageShareThread. That thread reads the package-private title, summary, imageUrl,
 * targetUrl and wxApi fields and encodes its thumbnail with bitmapToPngBytes. DismissTouchListener
 * and QqShareListener reach into contentView.
 */
package cn.raltero.courtyard.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;

import com.tencent.mm.sdk.f.c;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

public final class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	com.tencent.mm.sdk.f.a_2 wxApi;
	Tencent tencent;
	/**
	 * title, summary, imageUrl and targetUrl are set only in the constructor and are later read by
	 * WebpageShareThread on its own thread.
	 */
	String title;
	String summary;
	String imageUrl;
	String targetUrl;
	/**
	 * This is the inflated layout. Its context also serves as the Activity for the QQ share and as
	 * the context for toasts.
	 */
	android.view.View contentView;

	private TextView titleView;
	private TextView wechatText;
	private TextView friendsCircleText;
	private TextView qqText;
	private ImageView wechatIcon;
	private ImageView friendsCircleIcon;
	private ImageView qqIcon;
	private TextView cancelView;

	/**
	 * heading only labels the sheet. title is the shared item's own title.
	 */
	public SharePopupWindow(Context context, String heading, String title, String summary, String imageUrl,
			String targetUrl) {
		super(context);

		this.title = title;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the window size is set explicitly further
		// down.
		this.contentView = inflater.inflate(R.layout.share_popupwindow, null);
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		String WXAPP_ID = "YOUR_WECHAT_APP_ID";
		this.wxApi = c.a(context, WXAPP_ID, true);
		this.wxApi.a(WXAPP_ID);

		this.titleView = ((TextView) this.contentView.findViewById(R.id.title));
		this.wechatText = ((TextView) this.contentView.findViewById(R.id.wechat_txt));
		this.friendsCircleText = ((TextView) this.contentView.findViewById(R.id.friends_circle_txt));
		this.qqText = ((TextView) this.contentView.findViewById(R.id.qq_txt));
		this.wechatIcon = ((ImageView) this.contentView.findViewById(R.id.wechat));
		this.friendsCircleIcon = ((ImageView) this.contentView.findViewById(R.id.friends_circle));
		this.qqIcon = ((ImageView) this.contentView.findViewById(R.id.qq));
		this.cancelView = ((TextView) this.contentView.findViewById(R.id.cancel));

		this.titleView.setText(heading);

		// All icons and labels share this one listener, and onClick dispatches on the view id.
		this.wechatText.setOnClickListener(this);
		this.friendsCircleText.setOnClickListener(this);
		this.qqText.setOnClickListener(this);
		this.wechatIcon.setOnClickListener(this);
		this.friendsCircleIcon.setOnClickListener(this);
		this.qqIcon.setOnClickListener(this);
		this.cancelView.setOnClickListener(this);

		setContentView(this.contentView);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and a height that fits the
		// content.
		setWidth(-1);
		setHeight(-2);
		// Being focusable, the window takes input focus, including the back key.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A background drawable is set on the window. Touches on the content view above the panel
		// are handled by DismissTouchListener.
		setBackgroundDrawable(new ColorDrawable(-1342177280));

		this.contentView.setOnTouchListener(new DismissTouchListener(this));
	}

	/**
	 * Shares the web page to WeChat on a background thread.
	 * 
	 * @param scene
	 *            0 for a chat, 1 for the friends circle
	 */
	private void shareWebpage(int scene) {
		// A separate thread is needed because WebpageShareThread downloads the thumbnail from
		// imageUrl before sending.
		new WebpageShareThread(this, scene).start();
	}

	/**
	 * Compresses the bitmap to PNG bytes and recycles it.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect. The bitmap is recycled afterwards,
		// so the caller must not draw or reuse it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] result = baos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream does nothing, and the catch only absorbs the
			// declared exception.
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
		case R.id.qq_txt: {
			Bundle bundle = new Bundle();
			// Unlike the WeChat path, QQ receives the image as its URL and nothing is downloaded
			// here.
			bundle.putInt("req_type", 1);
			bundle.putString("title", this.title);
			bundle.putString("summary", this.summary);
			bundle.putString("targetUrl", this.targetUrl);
			bundle.putString("imageUrl", this.imageUrl);
			bundle.putString("appName", UHomeApp.getInstance().getResources().getString(R.string.app_name));
			// The content view's context is cast to Activity, so the window must be built with an
			// Activity context or this throws ClassCastException.
			this.tencent.shareToQQ((Activity) this.contentView.getContext(), bundle, new QqShareListener(this, (byte) 0));
			break;
		}
		case R.id.wechat:
		case R.id.wechat_txt:
			// Scene 0 sends the page to a chat.
			shareWebpage(0);
			break;
		case R.id.friends_circle:
		case R.id.friends_circle_txt:
			// When wxApi.c() returns less than 553779201, a toast says this WeChat version cannot
			// share to the friends circle and nothing is sent.
			if (this.wxApi.c() >= 553779201) {
				shareWebpage(1);
			} else {
				Toast.makeText(this.contentView.getContext(), "您的微信版本不支持分享到朋友圈", 0).show();
			}
			break;
		case R.id.cancel:
			break;
		// Clicks from any other view return without dismissing. Every handled id, cancel included,
		// reaches dismiss.
		default:
			return;
		}
		// Dismissal happens right after the share starts, so QQ's callbacks and the WeChat thread
		// finish after the window is gone.
		dismiss();
	}
}
