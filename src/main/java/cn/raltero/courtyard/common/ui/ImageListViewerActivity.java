/*
 * Shows a swipeable pager of zoomable images, one page per path, opening on the page given by
 * "image_current_index". Paths come from the first extra that supplies any: a comma-separated
 * string, a string ArrayList, then a string array. With "image_from_server" set, each path goes
 * through DefaultImageLoader. Otherwise it is decoded from a local file and rotated by the angle
 * BitmapUtil reports. A "current/total" label follows the selected page, and the loader cache is
 * cleared on destroy.
 */
package cn.raltero.courtyard.common.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.ImageViewTouch;
import cn.raltero.courtyard.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
    private ViewPager pager;
    private TextView currentPageView;
    
    //是否从服务器加载
    private boolean fromServer = false;
    /**
     * Zero-based index of the page shown first; the label adds 1.
     */
    private int currentIndex = 0;
    private String[] paths;
    
    private DefaultImageLoader imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.researchdetail_pic_default,1,ImageType.OTHERS_IMG,true));
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list_viewer_layout);
        
        pager = (ViewPager)findViewById(R.id.image_list_viewer_pager);
        currentPageView = (TextView)findViewById(R.id.image_list_viewer_currentPage);
        pager.setOnPageChangeListener(this);
        
        fromServer = getIntent().getBooleanExtra("image_from_server",false);
        currentIndex = getIntent().getIntExtra("image_current_index",0);
        
        String imagePaths = getIntent().getStringExtra("image_string_path");
        List<String> imagePathList = getIntent().getStringArrayListExtra("image_list_path");
        
        // A non-empty comma string wins over both list extras, so "a.jpg,b.jpg" gives two pages
        // whatever else is passed.
        if(!StringUtil.isEmpty(imagePaths))
        {
            //从路径字符传中取值，以逗号做分隔符131,313,41,341
            paths = imagePaths.split(",");
        }
        else
        {
            if(imagePathList != null && imagePathList.size() > 0)
            {
                paths = new String[imagePathList.size()];
                imagePathList.toArray(paths);
            }
            else
                paths = getIntent().getStringArrayExtra("image_array_path");
        }
        
        pager.setAdapter(new ImageListPagerAdapter(this,buildViews(paths)));
        pager.setCurrentItem(currentIndex);
        // For example, index 0 with three paths shows "1/3".
        currentPageView.setText(String.valueOf((currentIndex+1)) + "/" + paths.length);
    }
    
    /**
     * Builds one view per URI in the given order and returns null for a null or empty array.
     */
    private List<ImageViewTouch> buildViews(String[] uris)
    {
        List<ImageViewTouch> views = null;
        if(uris != null && uris.length > 0)
        {
            views = new ArrayList<ImageViewTouch>();
            Bitmap bitmap;
            ImageViewProxy imageProxy;
            for(String uri:uris)
            {
                ImageViewTouch imageView = new ImageViewTouch(ImageListViewerActivity.this);
                if(fromServer)
                {
                    // Server images load through an ImageViewProxy wrapping the view, so the page
                    // exists before its picture arrives.
                    imageProxy = new ImageViewProxy(ImageListViewerActivity.this, imageView);
                    imageLoader.displayImage(imageProxy,uri);
                }
                else
                {
                    bitmap = BitmapFactory.decodeFile(uri);
                    // Only a positive angle triggers a rotation; 0 keeps the decoded bitmap as it
                    // is.
                    int angle = BitmapUtil.getRotationAngle(uri);
                    if(angle > 0)
                    {
                        bitmap = BitmapUtil.rotate(angle,bitmap);
                    }
                    imageView.setSrcBitmap(bitmap);
                }
                views.add(imageView);
            }
        }
        return views;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the images cached by this screen's loader.
        imageLoader.clearCache();
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    @Override
    public void onPageSelected(int position)
    {
        // position is zero-based, so the second page of five shows "2/5".
        currentPageView.setText(String.valueOf((position+1)) + "/" + paths.length);
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
}
