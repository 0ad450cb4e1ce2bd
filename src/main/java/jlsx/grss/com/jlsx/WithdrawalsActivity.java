/*
 * Shows a withdrawal form with amount, bank name and card number fields; the submit button only
 * shows a toast, and none of the fields are read.
 */
package jlsx.grss.com.jlsx;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/*    提现*/
public class WithdrawalsActivity extends LMFragmentActivity implements View.OnClickListener{
    @ViewInject(id = R.id.withdrawals_money)
    EditText withdrawals_money;
    @ViewInject(id = R.id.withdrawals_moneytop)
    EditText withdrawals_moneytop;
    @ViewInject(id = R.id.withdrawals_bankname)
    TextView withdrawals_bankname;
    @ViewInject(id = R.id.withdrawals_banknum)
    EditText withdrawals_banknum;
    @ViewInject(id = R.id.button_red)
    TextView button_red;


    @Override
    public Integer setContent() {
        return R.layout.withdrawals_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("提现");
    }

    @Override
    protected void init() {
        // The shared red button is relabelled and routed to onClick, whose switch handles only
        // this id.
        button_red.setText("提现");
        button_red.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.button_red:      //  提现
                toast("提现");
                break;
        }
    }
}
