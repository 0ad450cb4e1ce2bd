/*
 * Builds a wallet menu at runtime. findViews creates the ViewAdd helper, and init uses it to
 * append two tappable rows to the container: one opens ShouKuanZhangHuActivity, the other
 * MyAssetsActivity. init needs the helper from findViews, so that order must hold.
 */
package jlsx.grss.com.jlsx;

import android.view.View;
import android.widget.LinearLayout;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import toolview.ViewAdd;

public class MyWalletActivity extends LMFragmentActivity {
    @Override
    public Integer setContent() {
        return R.layout.wodezhanghu_activity;
    }

    ViewAdd viewAdd;
    @ViewInject(id = R.id.wodezhanghu_lin)
    LinearLayout wodezhanghu_lin;

    @Override
    protected void findViews() {
        setLMtiele("我的钱包");
        viewAdd = new ViewAdd(this);
    }

    @Override
    protected void init() {

        // Each row follows one pattern: view_10_wu, view_1, the addeditview row with an empty
        // second text, then view_1.
        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin, "收款账户", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startLMActivity(ShouKuanZhangHuActivity.class);

            }
        });

        viewAdd.view_1(wodezhanghu_lin);

        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin, "我的资产", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startLMActivity(MyAssetsActivity.class);

            }
        });

        viewAdd.view_1(wodezhanghu_lin);
    }
}
