package jlsx.grss.com.jlsx;

import welderia.LMFragmentActivity;

/**
 * 课程订单页的基类：与其他页面相同的页面骨架
 */
public abstract class Activity_Base extends LMFragmentActivity {
}
