/*
 * Replacement of the banner library com.bigkoo.convenientbanner (its 1.x API; not served by any
 * registry): a pager of pages drawn by holders, with one indicator dot per page, turning to the
 * next page by itself every few seconds once startTurning is called.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Turning advances one page per tick, wrapping to page 0 after the last page with a plain
 * setCurrentItem, and it reschedules itself even for a single page. Dots are drawn only once
 * setPageIndicator has given the two images and there are at least two pages.
 */
public class ConvenientBanner<T> extends FrameLayout {
	private final ViewPager viewPager;
	private final LinearLayout indicators;
	private int[] indicatorIds;
	private long turningTime;
	private final Runnable turning = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context) {
		super(context);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicators = new LinearLayout(context);
		addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		showIndicator(0);
		return this;
	}

	/** 指示点：未选中和选中的图片 */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		showIndicator(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		stopTurning();
		turningTime = autoTurningTime;
		postDelayed(turning, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		removeCallbacks(turning);
	}

	private void showIndicator(int selected) {
		indicators.removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (indicatorIds == null || count < 2) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(indicatorIds[i == selected ? 1 : 0]);
			dot.setPadding(6, 6, 6, 6);
			indicators.addView(dot, new LinearLayout.LayoutParams(30, 30));
		}
	}
}
