/*
 * Shows a swipeable guide of image pages with a row of indicator dots, unless the stored launch
 * marker is already at or above the current version code. init compares the int under "count" in
 * the "count" preferences with LMTool.versionCode(), then writes the current version back, so the
 * guide appears once per version increase. The page list is filled first, then initViewPager
 * builds one dot per page, then MyFragmentAdapter serves the same list to welcom_pager. The page
 * listener keeps the dot row in step with the visible page.
 */
package garvibex;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.List;

import jlsx.grss.com.jlsx.MainActivity;

import welderia.LMFragmentActivity;
import welderia.LMTool;

public class GarviBexActivity extends LMFragmentActivity {

    private ViewPager welcom_pager;
    private LMTool lmTool; // 工具包
    /**
     * Filled in init before initViewPager, which takes its dot count from this list's size, and
     * read by MyFragmentAdapter for every page.
     */
    private List<Fragment> lists = new ArrayList<Fragment>(); // 盛放Fragment
    private FragmentManager manager; // Fragment管理器
    private SharedPreferences sp; // 共享数据，用于判断第几次进入
    /**
     * One dot per page, with each index matching the pager position; null until initViewPager
     * runs.
     */
    private ImageView[] imageViews = null;
    private ImageView imageView = null;

    @Override
    public Integer setContent() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.welcomepage;
    }

    @Override
    protected void findViews() {

        welcom_pager = (ViewPager) findViewById(R.id.welcompager);

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void init() {
        setNOLMtitle("引导页");
        sp = getSharedPreferences("count", MODE_WORLD_READABLE);
        lmTool = new LMTool(this);
        // 已记录的版本号不低于当前版本时跳转到主界面，否则显示引导页
        if (sp.getInt("count", 0) >= LMTool.versionCode()) {
            startLMActivity(MainActivity.class);
            finish();
        }
        // 存入数据
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count", LMTool.versionCode());
        editor.commit();
        // 显示的画面放入集合
        lists.add(Page4.newInstance(R.drawable.one, 1));
        lists.add(Page4.newInstance(R.drawable.two, 2));
        lists.add(Page4.newInstance(R.drawable.png_zz, 4));

        initViewPager();
        // 得到Fragment管理器
        manager = getSupportFragmentManager();
        // 创建适配器
        MyFragmentAdapter adapter = new MyFragmentAdapter(manager);
        welcom_pager.setAdapter(adapter);
        welcom_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {

                // 设置底部小点选中状态
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.hong);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.hui);
                    }
                }
            }
        });
    }

    private void initViewPager() {
        ViewGroup group = (ViewGroup) findViewById(R.id.mainNew_viewGroup);
        imageViews = new ImageView[lists.size()];
        // Clears any dots already in the group, so calling this again does not stack a second row.
        group.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams (
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(5, 5, 5, 5);
            imageView = new ImageView(this);
            // These 5 by 5 pixel params are replaced when the view is added with margin below, so
            // each dot ends up WRAP_CONTENT with 5 px margins on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            // The first dot starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.hong);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.hui);
            }

            group.addView(imageViews[i], margin);
        }
    }

    /*
     * 适配器内部类
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; FragmentPagerAdapter asks for an item only when that
            // page's fragment is not already held by the manager.
            return lists.get(position);
        }
        @Override
        public int getCount() {
            return lists.size();
        }

    }

}
