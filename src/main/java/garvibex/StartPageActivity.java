/*
 * Splash screen that sets up location and a background login side by side. findViews creates the
 * location client, applies initLocation's options and starts it. init reads the first stored User
 * from the FinalDb table, picks one login credential and posts it through lod_json, then schedules
 * the switch to GarviBexActivity after 3000 ms whatever the login outcome. The login reply either
 * saves the returned user through LMTool.SAVEUSER or clears the stored user, while the location
 * listener writes coordinates and city into LMApplication fields and stops the client.
 */
package garvibex;

import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.User;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * Splash screen. It restores the saved user, logs in again, starts location, and after 3 s opens
 * GarviBexActivity.
 */
public class StartPageActivity extends LMFragmentActivity {

    FinalDb db;
    private LMTool lmTool; // 工具包
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public Integer setContent() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.layout_oneshowactivity;
    }

    @Override
    protected void findViews() {
        lmTool = new LMTool(StartPageActivity.this);
        LMApplication.start = true;
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();

    }

    @Override
    protected void init() {
        setNOLMtitle("启动页");
        db = FinalDb.create(StartPageActivity.this);
        // Only the first row is used; if the table is empty or findAll returns null, no login is
        // sent and LMTool.user is left as it was.
        if (db.findAll(User.class) != null && db.findAll(User.class).size() > 0) {
            User user = db.findAll(User.class).get(0);
            if (user != null) {
                LMTool.user = user;
                Log.d("name", LMTool.user.getUserPhone());
                // The first non-empty of the qq, weibo and weixin ids is sent under that key; only
                // when all three are empty are phone and password sent.
                if (!LMTool.user.getUserQQ().isEmpty()) {
                    lod_json("", "", "qq", LMTool.user.getUserQQ());
                } else if (!LMTool.user.getUserWeibo().isEmpty()) {
                    lod_json("", "", "weibo", LMTool.user.getUserWeibo());
                } else if (!LMTool.user.getUserWeixin().isEmpty()) {
                    lod_json("", "", "weixin", LMTool.user.getUserWeixin());
                } else {
                    lod_json(LMTool.user.getUserPhone(), LMTool.user.getPassword(), "", "");
                }
            }
        }
        // The Handler is bound to the calling thread's looper and fires 3000 ms later even if the
        // login reply has not arrived, so that reply may be handled after this screen has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLMActivity(GarviBexActivity.class);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Without a fix by now the client would poll on for a screen that is gone.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Builds the request body from either phone and password or a single key/value pair: key ""
     * sends {phone, password}, while key "qq" with vol "123" sends {qq: "123"}.
     */
    public void lod_json(String phone, String password, String key, String vol) {
        Map<String, String> map = new HashMap<String, String>();
        if (key.isEmpty()) {
            map.put("phone", phone);
            map.put("password", password);
        } else map.put(key, vol);
        LM_postjson(HttpUrl.login, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("登录", "" + jsonObject);
                try {
                    // On success, the first element of the "result" array is handed to
                    // lmTool.SAVEUSER; on failure, the in-memory user is replaced by an empty User
                    // and every stored User row is deleted, so the next launch sends no login.
                    if (code(jsonObject)) {
                        JSONObject jsb = jsonObject.optJSONArray("result")
                                .optJSONObject(0);
                        lmTool.SAVEUSER(jsb);
                    } else {
                        LMTool.user = new User();
                        db.deleteAll(User.class);
                    }

                } catch (Exception e) {
                    toastERROR("" + e);
                }

            }

        }, false);
    }


    /**
     * 启动定位
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Requests repeat every 1000 ms until a usable fix, or the end of this screen, stops the
        // client.
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Logs every callback, including result types that are not used.
            Log.d("定位", "经度:" + location.getLongitude() + "\n纬度" + location.getLatitude() +
                    "\n城市" + location.getCity() + "\ntype" + location.getLocType());
            // 定位类型为61,161，可以使用
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Kept as strings in static LMApplication fields, so the last fix remains
                // available after this activity finishes.
                LMApplication.Latitude = "" + location.getLatitude();
                LMApplication.Longitude = "" + location.getLongitude();
                LMApplication.Dangqian_city = "" + location.getCity();
                // Stops after the first GPS or network fix. Other result types leave the client
                // running until onDestroy.
                mLocationClient.stop();
                Log.d("定位", "停止");
            }

        }

    }
}
