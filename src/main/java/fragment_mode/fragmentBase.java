/*
 * Shows a fixed array of already-built views in a ViewPager through an inline PagerAdapter. A
 * subclass first hands over its pager with initPagerAdaper, then calls initPagerMode with the
 * pages. The adapter reads the pages field, and the views themselves serve as the adapter's page
 * keys.
 */
package fragment_mode;

import android.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of a tab whose pages are plain views in a ViewPager.
 */
public abstract class fragmentBase extends Fragment {
    protected ViewPager mPager;
    /**
     * Empty rather than null, so getCount returns 0 before any pages are set.
     */
    private View[] pages = new View[0];

    protected void initPagerAdaper(ViewPager pager) {
        mPager = pager;
    }

    protected void initPagerMode(View[] views) {
        pages = views;
        // Installs a fresh adapter on mPager. mPager must already have been set by
        // initPagerAdaper.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity test works because instantiateItem returns the view itself as the
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each view is added when its page is needed and removed in destroyItem. The array
                // keeps the view, so the same view is added again when the user pages back.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public ViewPager getViewPager() {
        return mPager;
    }
}
