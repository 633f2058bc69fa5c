/*
 * Stores the selected ViewPager page index in the tab activity's currentPage. Scroll offsets and
 * scroll state changes are ignored, so currentPage changes only when a page is selected.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.dradator.shopcore.ui.TabActivity;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    public final TabActivity tabActivity;

    public TabPageListener(TabActivity activity) {
        tabActivity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        tabActivity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
