/*
 * Shows a bottom-anchored wheel picker with six fixed choices and delivers the pick to whichever
 * target the Long_dialog overload received. Each overload records a target and a type code;
 * show_loing then rebuilds the dialog, choice list, views and listeners from scratch. Scrolling
 * the wheel refreshes the remembered choice in zhizhi. Confirming writes that choice to the target
 * and closes the dialog; cancelling only closes it.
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

public class OneWheelDialog implements View.OnClickListener, OnWheelChangedListener {
    private WheelView mWheel;
    private TextView mOK;
    private TextView mCancle;
    private android.app.AlertDialog dialog;
    protected List<String> cont = new ArrayList<String>();
    /**
     * 0 toasts, 1 writes textView, 2 button, 3 editText; only the target matching the current code
     * is written, and targets from earlier calls stay referenced but unused.
     */
    private int type = 0;//用于接收 控件tag
    TextView textView;
    Button button;
    EditText editText;
    Activity activity;
    /**
     * The choice last recorded by upcont; confirm uses this rather than reading the wheel again.
     */
    String zhizhi;

    public OneWheelDialog(Activity activity) {
        this.activity = activity;
    }

    public void Long_dialog() {
        type = 0;
        show_loing();
    }

    public void Long_dialog(TextView textView) {
        this.textView = textView;
        type = 1;
        show_loing();
    }

    public void Long_dialog(Button button) {
        this.button = button;
        type = 2;
        show_loing();
    }

    public void Long_dialog(EditText editText) {
        this.editText = editText;
        type = 3;
        show_loing();
    }

    public void show_loing() {
        // The dialog is shown before its window gets the layout, full width, wrap-content height,
        // bottom gravity and the slide animation.
        dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        LinearLayout view = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.onewheel_main, null);
        window.setContentView(view);
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect r = new Rect();
        View viewss = window.getDecorView();
        viewss.getWindowVisibleDisplayFrame(r);
        windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
        windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;// 铺满屏幕
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.AnimBottom);// 加入动画
        window.setGravity(Gravity.BOTTOM);
        // Order matters: cont must be filled before setUpData builds the adapter, and the views
        // must exist before listeners are attached.
        add_cont();
        setUpViews(view);
        setUpListener();
        setUpData();
    }

    private void add_cont() {
        cont = new ArrayList<String>();
        cont.add("健身教练");
        cont.add("游泳教练");
        cont.add("舞蹈教练");
        cont.add("羽毛球教练");
        cont.add("网球教练");
        cont.add("滑雪教练");
    }

    private void setUpViews(View v) {
        mWheel = (WheelView) v.findViewById(R.id.onewheel_p);
        mOK = (TextView) v.findViewById(R.id.onewheel_queding);
        mCancle = (TextView) v.findViewById(R.id.onewheel_quxiao);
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
        // Ignores change events from any wheel other than this dialog's own.
        if (wheel == mWheel) {
            upcont();
        }
    }

    /**
     * 刷新选项并记录当前选中项
     */
    private void upcont() {
        // Sets a new adapter on every call, including each wheel change, then records the current
        // item. An index outside cont is caught, leaving zhizhi as it was.
        mWheel.setViewAdapter(new ListWheelAdapter<String>(activity,
                cont));

        try {
            int pCurrent = mWheel.getCurrentItem();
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

            default:
                break;
        }
    }

    private void showSelectedResult() {
        // setUpData already ran upcont, so confirming without scrolling still delivers the item
        // the wheel started on.
        switch (type) {
            case 0:
                Toast.makeText(
                        activity,
                        "当前选中:"
                                + zhizhi, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                textView.setText(zhizhi);
                break;
            case 2:
                button.setText(zhizhi);
                break;
            case 3:
                editText.setText(zhizhi);
                break;
            default:
                break;
        }

    }
}
