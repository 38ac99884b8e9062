/*
 * Moves the tab cursor and recolors the two tab labels when the ViewPager in MainMyRouteFragment
 * changes page, reading and writing that fragment's package-private fields. It must be constructed
 * after onCreateView has measured cursorWidth and cursorOffset, because the constructor copies
 * them once.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import cn.raltero.courtyard.R;

public class MainMyRouteFragment$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MainMyRouteFragment fragment;
  /**
   * Distance between the two cursor positions: 2 × cursorOffset + cursorWidth equals half the
   * screen width. For a 1080-pixel screen and a 120-pixel cursor, cursorOffset is (540 − 120) / 2
   * = 210, so this is 420 + 120 = 540.
   */
  int initialOffset;

  public MainMyRouteFragment$MyOnPageChangeListener(MainMyRouteFragment fragment)
  {
    this.fragment = fragment;
    this.initialOffset = (fragment.cursorOffset * 2 + fragment.cursorWidth);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    // Resumes the fragment's LocalActivityManager on every page selection.
    this.fragment.activityManager.dispatchResume();
    switch (position)
    {
    case 0:
      // A new animation is built only when coming from the other page; currentPage is updated
      // after the switch, so here it still holds the previous page.
      if (this.fragment.currentPage == 1)
        this.fragment.cursorAnimation = new TranslateAnimation(this.initialOffset, 0.0F, 0.0F, 0.0F);
      this.fragment.tab1View.setTextColor(this.fragment.getResources().getColor(R.color.green));
      this.fragment.tab2View.setTextColor(this.fragment.getResources().getColor(R.color.gray));
      break;
    case 1:
      if (this.fragment.currentPage == 0)
        this.fragment.cursorAnimation = new TranslateAnimation(this.fragment.cursorOffset, this.initialOffset, 0.0F, 0.0F);
      this.fragment.tab1View.setTextColor(this.fragment.getResources().getColor(R.color.gray));
      this.fragment.tab2View.setTextColor(this.fragment.getResources().getColor(R.color.green));
      break;
    default:
      break;
    }
    this.fragment.currentPage = position;
    this.fragment.cursorAnimation.setFillAfter(true);// True:图片停在动画结束位置
    this.fragment.cursorAnimation.setDuration(300L);
    this.fragment.cursor.startAnimation(this.fragment.cursorAnimation);
  }
}
