/*
 * Abstract base for screens. onCreate marks itself as the current screen and builds the helper
 * tools and picker dialogs. It then sets the layout from setContent(), fills the @ViewInject
 * fields and calls findViews() and init(), so both can use injected views. onResume marks it
 * current again and refreshes the friend list. It also wraps server calls through LMLoadJson
 * tagged with the subclass name, result-code checks, toasts and handing a Serializable payload to
 * the next screen.
 */
package welderia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavel.jlsxuser.R;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Base of every screen: sets the layout from setContent(), fills the @ViewInject fields, then
 * calls findViews() and init(). It also carries the server calls and the payload passing between
 * screens.
 */
public abstract class LMFragmentActivity extends FragmentActivity {

    /**
     * Callback that receives the parsed JSON response of a server call.
     */
    public interface LMMessage {
        void LM(JSONObject jsonObject);
    }

    /**
     * Static, so shared by all screens; created by the first onCreate that finds it null.
     */
    public static Bitmap dab;// 加载失败时的图片
    public Bitmap loadingBitmap;// 加载中的图片
    protected Activity lmActivity;
    protected LMTool lmTool;
    protected ViewTool viewTool;
    protected TimeDialog timedialog;// 日期
    protected OneWheelDialog_1 areaDialog;// 城市
    protected OneWheelDialog oneWheelDialog;// 教练类型
    protected TwoWheelDialog twoWheelDialog;// 区域和性别
    /**
     * The runtime subclass's simple name, because getClass() returns the concrete type; used as
     * the log tag and the request tag.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The layout resource id; it goes straight to setContentView, so null fails when unboxed.
     */
    public abstract Integer setContent();

    protected abstract void findViews();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lmActivity = this;
        LMApplication.lmFragmentActivity = this;
        LMTool.NowActivity = this;
        lmTool = new LMTool(this);
        viewTool = new ViewTool();
        // A 4x4 solid bitmap used as a small placeholder that the image view scales.
        loadingBitmap = plainBitmap(Color.LTGRAY);
        if (dab == null) {
            dab = plainBitmap(Color.GRAY);
        }
        timedialog = new TimeDialog(this);
        areaDialog = new OneWheelDialog_1(this);
        oneWheelDialog = new OneWheelDialog(this);
        twoWheelDialog = new TwoWheelDialog(this);
        // Order matters: injection needs the layout's views to exist, and findViews and init run
        // after it so the fields are already filled.
        setContentView(setContent());
        injectViews();
        findViews();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LMApplication.lmFragmentActivity = this;
        LMTool.NowActivity = this;
        LMApplication.loadFriends(this);
    }

    private static Bitmap plainBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void injectViews() {
        // getDeclaredFields sees only fields declared in the concrete class, so fields of an
        // intermediate base class are not injected. An id missing from the layout leaves its field
        // null.
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    // Needed so private fields can be set.
                    field.setAccessible(true);
                    field.set(this, findViewById(inject.id()));
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "" + e);
                }
            }
        }
    }

    /** 无标题栏的页面：没有标题要显示 */
    protected void setNOLMtitle(String name) {
    }

    /** 通用标题栏：标题文字，返回键关闭页面 */
    protected void setLMtiele(String title) {
        // Each title-bar view is optional; a missing one is skipped, so layouts without a title
        // bar still work.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.title_left_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastERROR(String msg) {
        Log.e(TAG, msg);
        toast(msg);
    }

    public boolean code(JSONObject json) {
        // Success means the "code" field reads as the string "1"; optString also turns a numeric 1
        // into "1".
        return "1".equals(json.optString("code"));
    }

    public String mess(JSONObject json) {
        return json.optString("message");
    }

    public void LM_postjson(String url, Map<String, String> map, LMMessage lmMessage) {
        // This overload shows the progress dialog.
        LM_postjson(url, map, lmMessage, true);
    }

    public void LM_postjson(String url, Map<String, String> map, LMMessage lmMessage, boolean showDialog) {
        // Each call uses a new LMLoadJson tagged with this screen's name.
        new LMLoadJson(this).LM_post(url, map, TAG, lmMessage, showDialog);
    }

    protected void LM_file(String url, String partName, String filePath, Map<String, String> map,
            LMMessage lmMessage) {
        new LMLoadJson(this).LM_post_file(url, partName, filePath, map, lmMessage, TAG);
    }

    protected void LM_files(String url, String partName, ArrayList<String> filePaths, Map<String, String> map,
            LMMessage lmMessage) {
        new LMLoadJson(this).LM_post_files(url, partName, filePaths, map, lmMessage, TAG);
    }

    public void LM_files(String url, ArrayList<String> partNames, ArrayList<String> filePaths,
            Map<String, String> map, LMMessage lmMessage) {
        new LMLoadJson(this).LM_post_files(url, partNames, filePaths, map, lmMessage, TAG);
    }

    public void startLMActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** 传给下一页的对象以目标页的类名为键 */
    public void startLMActivity(Class<?> cls, Serializable mode) {
        Intent intent = new Intent(this, cls);
        // The receiver must use the same class: startLMActivity(X.class, m) pairs with
        // getLMMode(X.class) inside X.
        intent.putExtra(cls.getSimpleName(), mode);
        startActivity(intent);
    }

    protected Serializable getLMMode(Class<?> cls) {
        // Null when the screen was started without a payload.
        return getIntent().getSerializableExtra(cls.getSimpleName());
    }

    public void finalB(ImageView imageView, String url) {
        // loadingBitmap is shown while the image loads.
        FinalBitmap.create(this).display(imageView, url, loadingBitmap);
    }
}
