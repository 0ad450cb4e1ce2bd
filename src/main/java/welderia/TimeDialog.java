/*
 * Shows a bottom-anchored three-wheel date picker for year, month and day, preset to today, and
 * sends the picked date to a target chosen by the Long_dialog overload. show_loing records today's
 * date as bare numbers, builds the year list from it, binds the wheels, fills the month and day
 * lists, then moves each wheel to today's entry. Wheel changes flow through onChanged into upyear,
 * upmoth and upday. These keep year_a, moth_a and day_a holding the labelled strings and rebuild
 * the day list when the year or month changes. On confirm, showSelectedResult joins the three
 * labels and either toasts them, writes them to a Button or EditText, or turns them into an age
 * for a TextView.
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
import java.util.Calendar;
import java.util.List;

import jlsx.grss.com.jlsx.BianJiZiLiaoActivity;

import wheelwidget.OnWheelChangedListener;
import wheelwidget.WheelView;
import wheelwidget.adapters.ArrayWheelAdapter;
import wheelwidget.adapters.ListWheelAdapter;

public class TimeDialog implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Selected labels such as 2024年, 3月 and 15日. They start as bare numbers from show_loing and
     * gain their suffix once the wheels are read.
     */
    String day_a, moth_a, year_a;
    /**
     * Today's date as bare numbers, used only by setTime to find the starting wheel positions.
     */
    String day_b, moth_b, year_b;
    Activity activity;
    /**
     * Optional screen that receives the birthday string in type 1; it stays null when the
     * TextView-only overload is used.
     */
    BianJiZiLiaoActivity bj;
    TextView textView;
    EditText editText;
    Button button;
    protected List<String>  year = new ArrayList<>();
    protected   String moth[]={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
    protected List<String> day;
    private WheelView mViewYear;
    private WheelView mViewMonth;
    private WheelView mViewDay;
    private TextView mOK;
    private TextView mCancle;
    private android.app.AlertDialog dialog;
    private int type = 0;

    public TimeDialog(Activity activity) {
        super();
        this.activity = activity;
    }

    //显示对话框
    public void Long_dialog() {
        type = 0;
        show_loing();
    }

    //显示对话框
    public void Long_dialog(BianJiZiLiaoActivity bj, TextView textView) {
        this.textView = textView;
        this.bj = bj;
        type = 1;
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
    public void Long_dialog(EditText editText){
        this.editText = editText;
        type = 3;
        show_loing();
    }
    public void show_loing() {
        Calendar calendar= Calendar.getInstance();
        // year_a must hold a bare number here, because getyear parses it before upyear replaces it
        // with a labelled entry.
        year_a=year_b=calendar.get(Calendar.YEAR)+"";
        moth_a=moth_b=(calendar.get(Calendar.MONTH)+1)+"";
        day_a=day_b=calendar.get(Calendar.DAY_OF_MONTH)+"";
        dialog= new android.app.AlertDialog.Builder(activity).create();
        dialog.show();
        Window window=dialog.getWindow();
        LinearLayout layout=(LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.cityactivity_main, null);
        window.setContentView(layout);
        //获取对话框当前的参数值
        WindowManager.LayoutParams p=window.getAttributes();
        Rect rect=new Rect();
        View view=window.getDecorView();
        //获取屏幕宽和高
        view.getWindowVisibleDisplayFrame(rect);
        p.height= WindowManager.LayoutParams.WRAP_CONTENT;
        p.width=WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置出现或关闭时的动画
        window.setWindowAnimations(R.style.AnimBottom);
        //设置显示在底部
        window.setGravity(Gravity.BOTTOM);
        // getyear runs first so the year list exists when setUpData binds it. setTime runs last
        // because it needs the day list built by getday.
        getyear();
        setUpViews(layout);
        setUpListener();
        setUpData();
        setTime();
    }

    private void setTime() {
        // Each index stays 0 when no label matches.
        int yy=0,mm=0,dd=0;
        // year_b plus 年 matches the last entry: for 2024 the list runs 1924年 to 2023年 and then
        // 2024年, so yy becomes 100.
        for(int i=0;i<year.size();i++){
            if(year.get(i).equals(year_b+"年")){
                yy=i;
                System.out.println("yy  "+yy);
            }
        }
        // moth_b is already 1-based, so March is 3 and matches 3月 at index 2.
        for(int i=0;i<moth.length;i++){
            if(moth[i].equals(moth_b+"月")){
                mm=i;
                System.out.println("mm  "+mm);
            }
        }
        for(int i=0;i<day.size();i++){
            if(day.get(i).equals(day_b+"日")){
                dd=i;
                System.out.println("dd  "+dd);
            }
        }
        mViewYear.setCurrentItem(yy);
        mViewMonth.setCurrentItem(mm);
        mViewDay.setCurrentItem(dd);
    }

    private void setUpViews(View mv) {
        mViewYear = (WheelView) mv.findViewById(R.id.id_province);
        mViewMonth = (WheelView) mv.findViewById(R.id.id_city);
        mViewDay = (WheelView) mv.findViewById(R.id.id_district);
        mOK = (TextView) mv.findViewById(R.id.btn_queding);
        mCancle = (TextView) mv.findViewById(R.id.btn_quxiao);
        mViewYear.setCyclic(false);
        mViewMonth.setCyclic(true);
        mViewDay.setCyclic(true);

    }

    private void setUpListener() {
        mViewYear.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        mViewDay.addChangingListener(this);
        mOK.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    private void setUpData() {
        mViewYear.setVisibleItems(7);
        mViewMonth.setVisibleItems(7);
        mViewDay.setVisibleItems(7);
        // upyear runs while moth_a still holds the bare month from show_loing. upmoth then
        // replaces moth_a with a label such as 1月 and rebuilds the day list.
        upyear();
        upmoth();

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A change to the year or month also rebuilds the day list through getday; a day change
        // only re-reads day_a.
        if (wheel == mViewYear) {
            upyear();
        } else if (wheel == mViewMonth) {
            upmoth();
        } else if (wheel == mViewDay) {
            upday();
        }
    }

    private void upyear() {
        mViewYear.setViewAdapter(new ListWheelAdapter<String>(activity, year));
        try {
            int pCurrent = mViewYear.getCurrentItem();
            year_a = year.get(pCurrent);
            // The null check guards against a call made before moth_a has been set, in which case
            // the day list is left as it is.
            if (moth_a != null)
                getday(Integer.parseInt(year_a.replace("年","")), Integer.parseInt(moth_a.replace("月","")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upmoth() {
        mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(activity,moth));
        try {
            int pCurrent = mViewMonth.getCurrentItem();
            moth_a = moth[pCurrent];
            // Stripping the suffixes lets both labels and bare numbers parse: 2024年 and 3月 become
            // 2024 and 3.
            getday(Integer.parseInt(year_a.replace("年","")), Integer.parseInt(moth_a.replace("月","")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upday() {
        try {
            int pCurrent = mViewDay.getCurrentItem();
            day_a = day.get(pCurrent);
        } catch (Exception e) {
            mViewDay.setCurrentItem(day.size() - 1);
            day_a = day.get(day.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_queding:
                showSelectedResult();
                dialog.dismiss();
                break;
            case R.id.btn_quxiao:
                dialog.dismiss();
                break;
        }
    }

    private void showSelectedResult() {
        // Labels are concatenated directly, for example 1990年5月20日.
        String ss = year_a + moth_a + day_a;
        switch (type) {
            case 0:
                Toast.makeText(activity, "当前选中:" + ss, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // 1990年5月20日 becomes 1990-5-20, which is then split into 1990, 5 and 20.
                ss=ss.replace("年","-").replace("月","-").replace("日","");
                String parts[] = ss.split("-");
                int year_old = Integer.parseInt(parts[0]),month_old=Integer.parseInt(parts[1]),day_old=Integer.parseInt(parts[2]);
                Calendar c = Calendar.getInstance();
                int year_new = c.get(Calendar.YEAR);
                // Age counts calendar years only, for example 2024 - 1990 = 34.
                int age = year_new - year_old;
                int month_new =c.get(Calendar.MONTH);
                int day_new=c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is 0-based, hence month_new+1. This branch fires only for a date
                // later in the current year; its toast does not stop the steps below.
                if(age==0&&(month_old>month_new+1||(month_old==month_new+1&&day_old>day_new))){
                    Toast.makeText(activity, "选的日期还没到呢，不要着急", Toast.LENGTH_SHORT).show();
                }
                if (bj != null) {
                    bj.birthday=ss;
                }
                // The TextView shows age plus one, for example 35 for a 1990 birth year in 2024.
                textView.setText(age+1 + "");
                break;
            case 2:
                button.setText(ss);
                break;
            case 3:
                editText.setText(ss);
                break;
        }
    }

    private void getyear() {
        year.clear();
        // Produces 101 labels, oldest first: the 100 years before year_a, then year_a itself.
        int firstYear=Integer.parseInt(year_a)-100;
        for (int i=0;i<100;i++){
           year.add((firstYear+i)+"年");
        }
        year.add(Integer.parseInt(year_a)+"年");
    }

    private void getday(int year,int month) {
        day=new ArrayList<>();
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month 从1开始，落在下个月；日期设为-1后得到所选月份的倒数第二天
        a.set(Calendar.MONTH,month);
        a.set(Calendar.DATE, 1);
        // Worked example for 2023 and month 2: MONTH 2 is March, and DATE -1 lands on 27 February.
        // maxdate is therefore 27, and the loop adds 1日 through 28日.
        a.set(Calendar.DATE, -1);
        int maxdate=a.get(Calendar.DATE);
        for (int i=1;i<=maxdate+1;i++){
            day.add(i+"日");
        }
        // The day wheel gets the new list, and upday then re-reads or clamps the selected day.
        mViewDay.setViewAdapter(new ListWheelAdapter<String>(activity, day));
        upday();

        }
}
