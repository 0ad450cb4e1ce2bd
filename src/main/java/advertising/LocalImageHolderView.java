/*
 * Supplies the banner carousel with one page view per advert: each holder makes a single
 * ImageView, and on each bind loads the advert image into it and sets a click that opens the
 * advert link in OneWebActivity. createView must run before UpdateUI, since the bind writes to the
 * view stored in the field.
 */
package advertising;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;

import jlsx.grss.com.jlsx.OneWebActivity;

import welderia.LMApplication;
import welderia.LMFragmentActivity;

import mode.Public_mode;

import net.tsz.afinal.FinalBitmap;

/**
 * 广告的adapter 重写
 */
public class LocalImageHolderView implements CBPageAdapter.Holder<Adv_mode> {
    private ImageView imageView;

    public LocalImageHolderView() {
    }

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);

        // FIT_XY stretches the image to fill the whole page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, final Adv_mode data) {
        FinalBitmap.create(LMApplication.lmFragmentActivity).display(
                imageView, data.getImageUrl(), LMFragmentActivity.dab, LMFragmentActivity.dab);
        // The listener is replaced on every bind, so a click always uses the advert bound last.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Public_mode public_mode = new Public_mode();
                public_mode.context = "推荐";
                public_mode.url = data.getLinkUrl();
                LMApplication.lmFragmentActivity.startLMActivity(OneWebActivity.class, public_mode);
            }
        });
    }
}
