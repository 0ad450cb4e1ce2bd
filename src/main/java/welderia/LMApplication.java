/*
 * The Application object holds the shared Volley request queue and static state the screens read
 * and write: the current screen, location, screen size and the logged-in user's chat friends.
 * onCreate records the instance and screen size and initialises the chat client.
 * LMFragmentActivity calls loadFriends on every resume, and it fetches friend profiles again only
 * when the user or the contact list has changed.
 */
package welderia;

import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.HX_Friend_mode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the Volley queue and the state the screens share.
 */
public class LMApplication extends Application {
    public static final String TAG = "LMApplication";
    /**
     * Set in LMFragmentActivity's onCreate and onResume, so it holds the screen most recently
     * created or resumed.
     */
    public static LMFragmentActivity lmFragmentActivity;// 当前界面
    public static boolean start;
    public static String Latitude = "";// 纬度
    public static String Longitude = "";// 经度
    public static String Dangqian_city = "";// 当前城市
    public static String WX_key = "wx_jlsx_app";// 微信 APPID
    public static String currentUserNick = "";
    public static String shoucang = "com.dorlavel.jlsxuser.shoucang";// 收藏变化广播
    /**
     * Read by UpdateService when a download starts.
     */
    public static String DOWNLOADURL;// 新版本下载地址
    /**
     * Pixel sizes, filled in onCreate from the display metrics.
     */
    public static int window_width, window_hith;
    /**
     * Null until loadFriends first assigns it; an empty list when there are no contacts.
     */
    public static List<HX_Friend_mode> friends;// 登录用户的聊天联系人
    /**
     * Cache key of the form "userId:contact,contact"; set to "" to force the next call to fetch
     * again.
     */
    private static String friendsOf = "";// friends 对应的用户和联系人

    private static LMApplication instance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        window_width = dm.widthPixels;
        window_hith = dm.heightPixels;
        EMClient.getInstance().init(this);
    }

    /**
     * 好友列表跟着登录用户和他的聊天联系人走：两者有变化就按联系人的 userId 向服务器取资料（listUsersByIds）
     */
    public static void loadFriends(LMFragmentActivity activity) {
        List<String> contacts = new ArrayList<String>();
        try {
            // Contacts are read only when the local user is valid and matches the chat login;
            // otherwise the list stays empty, which leaves friends empty.
            if (LMTool.user.isok() && LMTool.user.getUserId().equals(EMClient.getInstance().getCurrentUser())) {
                contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
            }
        } catch (Exception e) {
            // On failure the key is not updated, so the next resume tries again.
            return;
        }
        // Example: user "7" with contacts a and b gives "7:a,b"; a later call with the same user
        // and contacts returns at the next line.
        final String key = LMTool.user.getUserId() + ":" + TextUtils.join(",", contacts);
        if (key.equals(friendsOf)) {
            return;
        }
        friendsOf = key;
        // An empty contact list settles at once, with no request.
        if (contacts.isEmpty()) {
            friends = new ArrayList<HX_Friend_mode>();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userIds", TextUtils.join(",", contacts));
        // false: no progress dialog, since this runs quietly on every resume.
        activity.LM_postjson(HttpUrl.listUsersByIds, map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                JSONArray result = jsonObject.optJSONArray("result");
                // A newer call changed the key while this request was in flight; the stale answer
                // is dropped so it cannot overwrite newer friends.
                if (!key.equals(friendsOf)) {
                    return;
                }
                if (result == null) {
                    friendsOf = "";// 没取到，下次再取
                    return;
                }
                List<HX_Friend_mode> list = new ArrayList<HX_Friend_mode>();
                for (int i = 0; i < result.length(); i++) {
                    list.add(new Gson().fromJson("" + result.optJSONObject(i), HX_Friend_mode.class));
                }
                // The whole list is replaced in one assignment, so readers never see it half
                // built.
                friends = list;
            }
        }, false);
    }

    public static LMApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Created lazily on first use, then reused; built from the application context, not from a
        // screen.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request carries a tag it can be
        // cancelled by.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
