/*
 * Full-screen pager for the image URLs of a CommunityTidings passed in the intent extra
 * "ImageShower". findViews inflates one page per URL up front, each with an ImageView and a hidden
 * ProgressBar. It wires a tap that closes the screen and a long-press sheet that saves the image
 * on a cached thread pool. Pictures load lazily through Imagebg at screen size: init loads the
 * starting page given by communityTidings.position, and the page listener loads each page as it is
 * selected, showing the progress bar until the callback arrives.
 */
package jlsx.grss.com.jlsx;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import fragment_mode.Linear_HomeView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welderia.ActionSheetDialog;
import welderia.LMFragmentActivity;

import mode.CommunityTidings;

import pelrelor.Imagebg;
import pelrelor.OpenUrlRunnable;

public class ImageShower extends LMFragmentActivity {

    private ViewPager viewPager;
    /**
     * Pre-built page views in the same order as getImagesUrls(); mImageViews and progressBar2 hold
     * the matching children at the same index.
     */
    private View[] views;
    private TextView indicator;
    private ImageView[] mImageViews;
    private CommunityTidings communityTidings;
    Linear_HomeView linear_View; //@3 将小部件和主要部件关联
    /**
     * Created before the null check in findViews, so onDestroy always has a pool to shut down.
     */
    public ExecutorService mythread; //@2 创建异步任务集合

    /**
     * Its width and height size both the displayed bitmaps and the saved ones.
     */
    Display display;
//    进度条
    private ProgressBar[] progressBar2;

    @Override
    public Integer setContent() {
        return R.layout.imageshower;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("图片");
        //关联布局
        mythread = Executors.newCachedThreadPool(); //@3 声明线程池
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator= (TextView) findViewById(R.id.indicator);
        // Without this extra nothing is built, and init skips its work as well.
        communityTidings=(CommunityTidings) getIntent().getSerializableExtra("ImageShower");
        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay(); //@7 获取手机屏幕分辨率（高和宽）
        if (communityTidings!=null){
            // @5 显示图片
            mImageViews = new ImageView[communityTidings.getImagesUrls().size()];
            progressBar2=new ProgressBar[communityTidings.getImagesUrls().size()];
            //@1 创建View数组，用于填入viewpager
            views = new View[communityTidings.getImagesUrls().size()];
            for (int i = 0; i < communityTidings.getImagesUrls().size(); i++){
                // inflate a new view and setting data
                views[i] = LayoutInflater.from(this).inflate(R.layout.imageshower_item,null);
                mImageViews [i]= (ImageView) views[i].findViewById(R.id.imageView_crop);
                progressBar2 [i]= (ProgressBar) views[i].findViewById(R.id.progressBar2);
                progressBar2[i].setVisibility(View.GONE);
                // Captures the loop index for the listeners, which run after the loop has ended.
                final int k = i;// 锁定i

                //添加监听事件
                mImageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();//退出页面
                    }
                });
                mImageViews[k].setOnLongClickListener(new View.OnLongClickListener() {//设置长按事件监听器
                    @Override
                    public boolean onLongClick(View v) {//重写onLongClick方法
                        new ActionSheetDialog(ImageShower.this).builder()
                                .setCancelable(true).
                                setCanceledOnTouchOutside(false)
                                .addSheetItem("保存图片",
                                        ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Runs OpenUrlRunnable off the UI thread with the
                                                // page's URL, the constant 2 and the screen size;
                                                // onControl shows only non-empty messages as a
                                                // toast.
                                                mythread.execute(new OpenUrlRunnable(
                                                        communityTidings.getImagesUrls().get(k), 2, display.getWidth(), display.getHeight()) {
                                                    @Override
                                                    public void onControl(String message) {
                                                        if (!message.equals("")) {
                                                            toast(message);
                                                        }
                                                    }
                                                });
                                            }
                                        }).show();
                        // Returning true consumes the long press, so the click listener does not
                        // also close the screen.
                        return true;
                    }
                });
            }
            viewPager.setAdapter(new MyAdapter(views));//填充控件
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int id, float l, int i1) {
                    //id：当前第几页
                }

                public void onPageSelected(final int id) {
                    //换页时候实现该方法,id代表当前页数
                    CharSequence text = getString(R.string.viewpager_indicator,id+1,viewPager.getAdapter().getCount());
                    indicator.setText(text);
                    // The bar shows until Imagebg's callback arrives; a null bitmap leaves the
                    // ImageView as it was but still hides the bar. Selecting a page again loads it
                    // again.
                    progressBar2[id].setVisibility(View.VISIBLE);
                    Imagebg.getInstance(ImageShower.this).LoadImage(new Imagebg.BGListener() {
                        @Override
                        public void ImageUI(Bitmap result) {
                            if (result!=null) {
                                mImageViews[id].setImageDrawable(new BitmapDrawable(getResources(), result));
                            }
                            progressBar2[id].setVisibility(View.GONE);

                        }
                    },communityTidings.getImagesUrls().get(id), display.getWidth(), display.getHeight());
                }


                @Override
                public void onPageScrollStateChanged(int index) {
                }
            });
        }
    }
    @Override
    protected void init() {
        if (communityTidings!=null){
            // Needs the adapter and arrays that findViews builds. The starting page is loaded here
            // directly, because selecting page 0 on a fresh pager raises no page-change event.
            CharSequence text = getString(R.string.viewpager_indicator,communityTidings.position+1,viewPager.getAdapter().getCount());
            indicator.setText(text);
            progressBar2[communityTidings.position].setVisibility(View.VISIBLE);
            Imagebg.getInstance(this).LoadImage(new Imagebg.BGListener() {
                @Override
                public void ImageUI(Bitmap result) {
                    if (result!=null) {
                        mImageViews[communityTidings.position].setImageDrawable(new BitmapDrawable(getResources(), result));
                    }
                    progressBar2[communityTidings.position].setVisibility(View.GONE);
                }
            },communityTidings.getImagesUrls().get(communityTidings.position), display.getWidth(), display.getHeight());
            viewPager.setCurrentItem(communityTidings.position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() lets saves already submitted finish but accepts no new ones.
        mythread.shutdown();
    }




    // @2 建立适配器
    public class MyAdapter extends PagerAdapter {
        // 装在dialog控件View数组
        View[] pages;

        /**
         * Serves the pre-built views instead of inflating: instantiateItem adds pages[position]
         * and returns that view as its key, which is why isViewFromObject is an identity check.
         */
        public MyAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        //创建条目
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(pages[position]);
            // 给条目赋值
            return pages[position];
        }
        // 摧毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages, so scrolling back adds the same instance
            // again with whatever bitmap it already holds.
            container.removeView((View) object);
        }
    }
}
