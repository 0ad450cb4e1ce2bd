/*
 * Shows the mylessons_activity layout and sets its title; neither findViews nor init loads data or
 * wires listeners.
 */
package jlsx.grss.com.jlsx;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;

public class MyLessonsActivity extends LMFragmentActivity {
    @Override
    public Integer setContent() {
        return R.layout.mylessons_activity;
    }


    @Override
    protected void findViews() {
        setLMtiele("我的课程");


    }

    @Override
    protected void init() {

    }
}
