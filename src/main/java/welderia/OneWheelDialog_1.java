/*
 * Shows a bottom-anchored pop-up with one non-cyclic wheel of three fixed city names, and hands
 * the chosen name to a target picked by which Long_dialog overload was called. Each overload
 * stores its target view and a type code, then calls show_loing. show_loing builds a new dialog,
 * fills cont, binds the wheel and buttons, and reads the first selection. Wheel changes refresh
 * zhizhi through onChanged and upcont. The confirm button passes zhizhi to showSelectedResult
 * before dismissing; cancel only dismisses. The dialog field is replaced on each show, so onClick
 * dismisses whichever dialog was built last.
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
import android.widget.Toast;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.List;

import wheelwidget.OnWheelChangedListener;
import wheelwidget.WheelView;
import wheelwidget.adapters.ListWheelAdapter;

public class OneWheelDialog_1 implements View.OnClickListener, OnWheelChangedListener {
    Activity activity;
    TextView textView;
    EditText editText;
    Button button;
    /**
     * Last city read from the wheel. It is written only by upcont and read on confirm, so it is
     * null until show_loing has run.
     */
    String zhizhi;
    protected List<String> cont = new ArrayList<>();
    private WheelView mWheel;
    private TextView mOK;
    private TextView mCancle;
    private android.app.AlertDialog dialog;
    /**
     * Result route set by the Long_dialog overloads: 0 shows a toast, 1 writes the TextView, 2 the
     * Button and 3 the EditText.
     */
    private int type = 0;

    public OneWheelDialog_1(Activity activity) {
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
        // The dialog is shown first, and its window's content is then replaced by the inflated
        // wheel layout.
        dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.onewheel_main, null);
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
        // Order matters: cont is filled before setUpViews and setUpData, because upcont builds the
        // adapter from cont and indexes into it.
        add_cont();
        setUpViews(layout);
        setUpListener();
        setUpData();
    }

    private void add_cont() {
        // A fresh list is made on each show, so repeated shows do not accumulate duplicate names.
        cont = new ArrayList<>();
        cont.add("北京市");
        cont.add("上海市");
        cont.add("广州市");
    }

    private void setUpViews(View mv) {
        mWheel = (WheelView) mv.findViewById(R.id.onewheel_p);
        mOK = (TextView) mv.findViewById(R.id.onewheel_queding);
        mCancle = (TextView) mv.findViewById(R.id.onewheel_quxiao);
        mWheel.setCyclic(false);

    }

    private void setUpListener() {
        mWheel.addChangingListener(this);
        mOK.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    private void setUpData() {
        mWheel.setVisibleItems(7);
        upcont();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only this dialog's own wheel triggers a refresh; upcont re-binds the adapter and
        // re-reads the current item into zhizhi.
        if (wheel == mWheel) {
            upcont();
        }
    }

    private void upcont() {
        mWheel.setViewAdapter(new ListWheelAdapter<String>(activity, cont));
        try {
            int pCurrent = mWheel.getCurrentItem();
            // Index 0 maps to 北京市, 1 to 上海市 and 2 to 广州市. An out-of-range index is caught below
            // and leaves zhizhi at its previous value.
            zhizhi = cont.get(pCurrent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onewheel_queding:
                showSelectedResult();
                dialog.dismiss();
                break;
            case R.id.onewheel_quxiao:
                dialog.dismiss();
                break;
        }
    }

    private void showSelectedResult() {
        switch (type) {
            case 0:
                Toast.makeText(activity, "当前选中:" + zhizhi, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Only 北京市 is written to the TextView. The other two names produce a toast and
                // leave the text unchanged; for example, picking 上海市 shows 暂未开通上海市.
                if (zhizhi.equals("北京市")) {
                    textView.setText(zhizhi);
                } else {
                    Toast.makeText(activity, "暂未开通" + zhizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                button.setText(zhizhi);
                break;
            case 3:
                editText.setText(zhizhi);
                break;
        }


    }


}
