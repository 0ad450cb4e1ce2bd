/*
 * Builds the account menu at runtime by appending rows to wodezhanghu_lin through ViewAdd, each
 * row opening another screen. A phone-binding row comes first, and only when the user has no
 * phone; the coupon, promo code, business card and settings rows always follow. init uses the
 * viewAdd created in findViews, so findViews must run first.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlavel.jlsxuser.R;

import welderia.ActivityCacheTask;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Public_mode;

import net.tsz.afinal.annotation.view.ViewInject;

import toolview.ViewAdd;

/*    我的账户*/
public class WoDeZhangHuActivity extends LMFragmentActivity {
    @ViewInject(id = R.id.wodezhanghu_lin)
    LinearLayout wodezhanghu_lin;
    ViewAdd viewAdd;
    Public_mode public_mode;
    @Override
    public Integer setContent() {
        return R.layout.wodezhanghu_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("我的账户");
        viewAdd = new ViewAdd(lmActivity);
        ActivityCacheTask.addActivity(this);
    }

    @Override
    protected void init() {
        public_mode = new Public_mode();
        // An empty phone string means no phone is bound, so only then does the binding row appear.
        if(LMTool.user.getUserPhone().isEmpty()){
            viewAdd.view_1(wodezhanghu_lin);
            viewAdd.view_10_wu(wodezhanghu_lin);
            viewAdd.view_1(wodezhanghu_lin);
            viewAdd.addeditview(wodezhanghu_lin,"绑定手机","",new View.OnClickListener(){      //      绑定手机
                @Override
                public void onClick(View view) {
                    // type=3 is set on the shared public_mode and passed along to
                    // Activity_Register.
                    public_mode.type=3;
                    startLMActivity(Activity_Register.class,public_mode);
                }
            });
        }

        // Each row is framed as view_1, view_10_wu, view_1 before addeditview, and one view_1
        // after the last row closes the list.
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin,"优惠券","",new View.OnClickListener(){      //      优惠券
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WoDeZhangHuActivity.this, CouponActivity.class);
                Bundle bundle = new Bundle();
                // CouponActivity receives type "no" and is started for a result with request code
                // 0.
                bundle.putString("type","no");
                intent.putExtras(bundle);
                startActivityForResult(intent , 0);
            }
        });
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin,"优惠码","",new View.OnClickListener(){      //      优惠码
            @Override
            public void onClick(View view) {
                startLMActivity(PreferentialCodeActivity.class);
            }
        });
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin,"我的名片","",new View.OnClickListener(){      //      我的名片
            @Override
            public void onClick(View view) {
                startLMActivity(BusinessCardActivity.class);
            }
        });
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.view_10_wu(wodezhanghu_lin);
        viewAdd.view_1(wodezhanghu_lin);
        viewAdd.addeditview(wodezhanghu_lin,"设置","",new View.OnClickListener(){      //      设置
            @Override
            public void onClick(View view) {
                startLMActivity(SettingActivity.class);
            }
        });
        viewAdd.view_1(wodezhanghu_lin);

    }
}
