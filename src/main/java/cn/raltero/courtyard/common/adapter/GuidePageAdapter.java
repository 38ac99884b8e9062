/*
 * Feeds a fixed set of four guide images to a ViewPager. The constructor inflates one page view
 * per drawable up front, and the pager callbacks add, remove and match those same cached views
 * instead of creating new ones. Each page object handed to the pager is the View itself, which is
 * why isViewFromObject compares by identity.
 */
package cn.raltero.courtyard.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;

import java.util.ArrayList;
import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List pages;
    
    public GuidePageAdapter() {
        // init the pageViews data
        List pages = new ArrayList();
        pages.add(createPageView(R.drawable.guide_pic1));
        pages.add(createPageView(R.drawable.guide_pic2));
        pages.add(createPageView(R.drawable.guide_pic3));
        pages.add(createPageView(R.drawable.guide_pic4));
        this.pages = pages;
    }
    
    /**
     * create the View of GuidePage
     * 
     * @return the View containing the image as background
     */
    private static View createPageView(int background) {
        // Inflates with the application instance as context and a null parent, so the view stays
        // unattached until instantiateItem adds it to the pager.
        LayoutInflater in = LayoutInflater.from(UHomeApp.getInstance());
        View pageView = in.inflate(R.layout.guide_item, null);
        ImageView imgPage = (ImageView) pageView.findViewById(R.id.imgPage);
        //set the background image
        imgPage.setBackgroundResource(background);
        
        return pageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached view but keeps it in the list, so a later instantiateItem can add
        // the same view again.
        container.removeView((View) pages.get(position));
    }
    
    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
        
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // add view to viewgroup
        container.addView((View) pages.get(position));

        return pages.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // check if the view is same as view position created
        return view == object;
    }
}
