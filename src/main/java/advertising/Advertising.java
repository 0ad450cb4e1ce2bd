/*
 * Builds the banner view for a list of Adv_mode items. Each page gets a LocalImageHolderView, two
 * drawables serve as the page indicator, and the banner turns itself every 4000 ms.
 */
package advertising;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dorlavel.jlsxuser.R;

import java.util.List;

import welderia.LMApplication;

/**
 * 首页顶部的轮播图：每页一张广告图，点击打开它的网页
 */
public class Advertising {
    /**
     * Kept only to construct the banner in lunbo.
     */
    private Activity activity;

    public Advertising(Activity activity) {
        this.activity = activity;
    }

    /** 轮播图的头部视图（列表为空时是一块空白） */
    public View lunbo(List<Adv_mode> list) {
        ConvenientBanner<Adv_mode> banner = new ConvenientBanner<Adv_mode>(activity);
        // Full width, and a height of two fifths of LMApplication.window_width. The multiply comes
        // first, so 1079 gives 2158 / 5 = 431, where dividing first would give 430.
        // RecyclerView.LayoutParams means the parent is expected to be a RecyclerView.
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LMApplication.window_width * 2 / 5));
        banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, list).setPageIndicator(new int[] { R.drawable.hui, R.drawable.hong }).startTurning(4000);
        return banner;
    }
}
