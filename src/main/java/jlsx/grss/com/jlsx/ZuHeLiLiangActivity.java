/*
 * Builds a fixed list of five body-part rows (chest, shoulders, back, biceps, triceps) in
 * zuheliliang_lin through ViewAdd. Each row is added by addeditview with an empty second label and
 * its own click listener.
 */
package jlsx.grss.com.jlsx;

import android.view.View;
import android.widget.LinearLayout;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import toolview.ViewAdd;

/*    组合力量训练*/
public class ZuHeLiLiangActivity extends LMFragmentActivity{
    @ViewInject(id = R.id.zuheliliang_lin)
    LinearLayout zuheliliang_lin;
    ViewAdd viewAdd;
    @Override
    public Integer setContent() {
        return R.layout.zuheliliang_activity;
    }
    @Override
    protected void findViews() {
        setLMtiele("组合力量训练");
        // viewAdd is created here because init uses it to build every row.
        viewAdd = new ViewAdd(lmActivity);
    }

    @Override
    protected void init() {
        // The first row opens with view_10_wu then view_1, with no leading view_1; each later row
        // is framed as view_1, view_10_wu, view_1, and one view_1 follows the last row.
        viewAdd.view_10_wu(zuheliliang_lin);
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.addeditview(zuheliliang_lin, "胸部", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.view_10_wu(zuheliliang_lin);
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.addeditview(zuheliliang_lin, "肩部", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.view_10_wu(zuheliliang_lin);
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.addeditview(zuheliliang_lin, "背部", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.view_10_wu(zuheliliang_lin);
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.addeditview(zuheliliang_lin, "肱二头", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.view_10_wu(zuheliliang_lin);
        viewAdd.view_1(zuheliliang_lin);
        viewAdd.addeditview(zuheliliang_lin, "肱三头", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewAdd.view_1(zuheliliang_lin);

    }
}
