/*
 * Shows a read-only grid of photos, three per row, under a grey title, from the String[] held in
 * item.options. initView sets up the shared square layout params and the vertical photoContainer
 * before it calls loadPhotos, which needs both. buildParam contributes no value.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.util.ScreenUtil;

public class CustomPhotoReadView extends BaseLinearLayout {
    /**
     * Created in loadPhotos, only when there is at least one photo.
     */
    private DefaultImageLoader imageLoader;
    /**
     * Shared by every ImageView, so all photos get the same square size and margins.
     */
    private LayoutParams photoParams;
    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout photoContainer;

    public CustomPhotoReadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomPhotoReadView(Context context, AppointmentItem item) {
        super(context, item);
    }

    private void loadPhotos() {
        // options must hold a String[] here or the cast throws ClassCastException; an empty array
        // adds nothing.
        String[] photos = (String[]) item.options;
        if (photos == null || photos.length <= 0) {
            return;
        }
        imageLoader = new DefaultImageLoader(new LoadOptions(
                R.drawable.service_icon_default, 1, ImageType.AVATAR_IMG, false));
        int i = 0;
        LinearLayout linearLayout = null;
        for (String photo : photos) {
            // Starts a new horizontal row every third photo, e.g. seven photos give rows of 3, 3
            // and 1; the first pass always creates a row, so linearLayout is set before use.
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.LEFT);
                linearLayout.setBackgroundResource(R.color.white);
                photoContainer.addView(linearLayout);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(8, 8, 8, 8);
            imageView.setLayoutParams(photoParams);
            // The full address, fixed prefix plus photo path, is kept in the tag as well as loaded
            // into the view.
            imageView.setTag("http://pic.example" + photo);
            imageLoader.displayImage(imageView, "http://pic.example" + photo);
            imageView.setOnClickListener(new PhotoClickListener(this));
            i++;
            linearLayout.addView(imageView);
        }
    }

    /**
     * Returns an empty string rather than null, since the base contract uses null to mean a
     * required value is missing.
     */
    @Override
    public final String buildParam() {
        // NOTE 浏览图片不提交数据
        return "";
    }

    @Override
    public final void initView(Context context, AppointmentItem item) {
        // Checks the field set by the base constructor, the same object as the argument; with no
        // options the row gets no title, lines or container.
        if (item == null || this.item.options == null) {
            return;
        }
        ScreenUtil.init(context);
        // Three square cells per row, e.g. a 1080 px screen gives (1080 - 32) / 3 = 349 px per
        // side, with 4 px margins around each.
        int width = (ScreenUtil.screenWidth - 32) / 3;
        wrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photoParams = new LayoutParams(width, width);
        photoParams.leftMargin = 4;
        photoParams.rightMargin = 4;
        photoParams.topMargin = 4;
        photoParams.bottomMargin = 4;
        int textPadding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
        // 标题
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.color.more_light_gray);
        textView.setText(item.title);
        textView.setPadding(textPadding, textPadding / 3, 0, textPadding / 3);
        textView.setTextColor(context.getResources().getColor(R.color.light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.common_txt_smaller));
        addView(textView);
        // 线
        View topLine = new View(context);
        topLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        topLine.setBackgroundResource(R.color.common_line);
        addView(topLine);
        // 图片容器
        photoContainer = new LinearLayout(context);
        photoContainer.setLayoutParams(wrapParams);
        photoContainer.setOrientation(LinearLayout.VERTICAL);
        photoContainer.setBackgroundResource(R.color.white);
        addView(photoContainer);
        // 线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
        // 加载图片
        loadPhotos();
    }
}
