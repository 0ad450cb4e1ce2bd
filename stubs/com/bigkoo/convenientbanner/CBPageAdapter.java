/*
 * Replacement of the banner library com.bigkoo.convenientbanner (its 1.x API; not served by any
 * registry): the pager adapter over the pages of a ConvenientBanner, each page drawn by a Holder.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final CBViewHolderCreator holderCreator;
	private final List<T> mDatas;

	public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = (Holder<T>) holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, mDatas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
