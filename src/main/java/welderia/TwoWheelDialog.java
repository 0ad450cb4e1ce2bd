/*
 * Shows a bottom-anchored pop-up with two independent non-cyclic wheels, one holding sixteen
 * district names and one holding two sex labels, and reports both picks to a registered callback
 * on confirm. show_loing fills both lists, binds the wheels and buttons, and reads each wheel's
 * first entry. onChanged then keeps zhizhi_l and zhizhi_r in step with their wheels. Confirm
 * invokes the OnClickListenerl callback, if one is set, and then dismisses; cancel only dismisses.
 */
package welderia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.List;

import wheelwidget.OnWheelChangedListener;
import wheelwidget.WheelView;
import wheelwidget.adapters.ListWheelAdapter;

/*
选择性别弹窗*/

public class TwoWheelDialog implements View.OnClickListener, OnWheelChangedListener {
    Activity activity;
    TextView textView;
    EditText editText;
    Button button;
    /**
     * Current picks of the left and right wheels, written only by upcont_l and upcont_r.
     */
    String zhizhi_l, zhizhi_r;
    protected List<String> cont_l = new ArrayList<>();
    protected List<String> cont_r = new ArrayList<>();
    private WheelView mWheel_l, mWheel_r;
    private TextView mOK;
    private TextView mCancle;
    private android.app.AlertDialog dialog;
    private int type = 0;
    /**
     * Callback for confirmed picks. It may be set before or after showing, as it is read only when
     * confirm is pressed.
     */
    private TwoWheelDialog.OnClickListenerl OnClickListenerl;

    public TwoWheelDialog(Activity activity) {
        super();
        this.activity = activity;
    }


    //显示对话框
    public void Long_dialog() {
        type = 0;
        show_loing();
    }

    //显示对话框
    public void Long_dialog(TextView textView) {
        this.textView = textView;
        type = 1;
        show_loing();
    }

    //显示对话框
    public void Long_dialog(Button button) {
        this.button = button;
        type = 2;
        show_loing();
    }

    //显示对话框
    public void Long_dialog(EditText editText) {
        this.editText = editText;
        type = 3;
        show_loing();
    }


    public void show_loing() {
        dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.twowheel_main, null);
        window.setContentView(layout);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        // 获取屏幕宽和高
        view.getWindowVisibleDisplayFrame(rect);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置出现或关闭时的动画
        window.setWindowAnimations(R.style.AnimBottom);
        // 设置显示在底部
        window.setGravity(Gravity.BOTTOM);
        // The lists are filled before setUpData binds them and reads the current items.
        add_cont();
        setUpViews(layout);
        setUpListener();
        setUpData();
    }

    private void add_cont() {
        // Fresh lists are made on each show, so repeated shows do not duplicate entries.
        cont_l = new ArrayList<>();
        cont_l.add("朝阳区");
        cont_l.add("海淀区");
        cont_l.add("丰台区");
        cont_l.add("通州区");
        cont_l.add("房山区");
        cont_l.add("大兴区");
        cont_l.add("东城区");
        cont_l.add("西城区");
        cont_l.add("石景山区");
        cont_l.add("门头沟区");
        cont_l.add("顺义区");
        cont_l.add("昌平区");
        cont_l.add("怀柔区");
        cont_l.add("平谷区");
        cont_l.add("延庆县");
        cont_l.add("密云县");

        // The right wheel holds the two labels 男 and 女.
        cont_r = new ArrayList<>();
        cont_r.add("男");
        cont_r.add("女");
    }

    private void setUpViews(View mv) {
        mWheel_l = (WheelView) mv.findViewById(R.id.twowheel_l);
        mWheel_r = (WheelView) mv.findViewById(R.id.twowheel_r);
        mOK = (TextView) mv.findViewById(R.id.twowheel_queding);
        mCancle = (TextView) mv.findViewById(R.id.twowheel_quxiao);
        mWheel_l.setCyclic(false);
        mWheel_r.setCyclic(false);
    }

    private void setUpListener() {
        mWheel_l.addChangingListener(this);
        mWheel_r.addChangingListener(this);
        mOK.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    private void setUpData() {
        mWheel_l.setVisibleItems(7);
        mWheel_r.setVisibleItems(7);
        upcont_l();
        upcont_r();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Two separate checks, so each wheel refreshes only its own adapter and value.
        if (wheel == mWheel_l) {
            upcont_l();
        }
        if (wheel == mWheel_r) {
            upcont_r();
        }
    }

    private void upcont_l() {
        mWheel_l.setViewAdapter(new ListWheelAdapter<String>(activity, cont_l));
        try {
            int pCurrent = mWheel_l.getCurrentItem();
            // An out-of-range index is caught, leaving zhizhi_l at its last value.
            zhizhi_l = cont_l.get(pCurrent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upcont_r() {
        mWheel_r.setViewAdapter(new ListWheelAdapter<String>(activity, cont_r));
        try {
            int pCurrent = mWheel_r.getCurrentItem();
            zhizhi_r = cont_r.get(pCurrent);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.twowheel_queding:
                showSelectedResult();
                dialog.dismiss();
                break;
            case R.id.twowheel_quxiao:
                dialog.dismiss();
                break;
        }
    }

    private void showSelectedResult() {
        // With no callback set, confirm just closes the dialog and the picks are dropped.
        if (OnClickListenerl != null) {
            OnClickListenerl.onItemClick(zhizhi_l, zhizhi_r);
        }

    }

    public void setOnClickListenerl(TwoWheelDialog.OnClickListenerl OnClickListenerl) {
        this.OnClickListenerl = OnClickListenerl;
    }

    /**
     * Receives the left pick first (a district name) and the right pick second (a sex label).
     */
    public interface OnClickListenerl {
        void onItemClick(String key_detailed_one, String key_detailed_two);
    }

}
