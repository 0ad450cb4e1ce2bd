/*
 * Shows one venue's details from a MyCollection_mode obtained through getLMMode, lists its
 * coaches, and lets a logged-in user collect or uncollect the venue. findViews gets the mode, the
 * coach list view and its adapter; init then fills the header fields, builds one image row per
 * entry in getClubImgs and posts the coach-list request. Two fields hold shared state: collected,
 * which lod_json_details sets from the server and onClick reads to choose collect or cancel, and
 * isok, the login snapshot onResume compares against to reload details. A successful collect or
 * cancel broadcasts LMApplication.shoucang.
 */
package jlsx.grss.com.jlsx;

import adapter.CoachInformation_adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.LMViewHolder;
import welderia.ListViewForScrollView;

import mode.CoachInformation_mode;
import mode.MyCollection_mode;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/*    场馆详情*/
public class VenueDetailsActivity extends LMFragmentActivity implements View.OnClickListener {
    @ViewInject(id = R.id.venuedetails_image)
    ImageView venuedetails_image;
    @ViewInject(id = R.id.venuedetails_image_left)
    TextView venuedetails_image_left;
    @ViewInject(id = R.id.venuedetails_image_right)
    ImageView venuedetails_image_right;
    @ViewInject(id = R.id.venuedetails_title)
    TextView venuedetails_title;
    @ViewInject(id = R.id.venuedetails_phone)
    TextView venuedetails_phone;
    @ViewInject(id = R.id.venuedetails_address)
    TextView venuedetails_address;
    @ViewInject(id = R.id.venuedetails_jiaolian)
    TextView venuedetails_jiaolian;
    @ViewInject(id = R.id.venuedetails_changguan)
    TextView venuedetails_changguan;
    @ViewInject(id = R.id.venuedetails_jiaolian_lin)
    LinearLayout venuedetails_jiaolian_lin;
    @ViewInject(id = R.id.venuedetails_changguan_lin)
    LinearLayout venuedetails_changguan_lin;
    @ViewInject(id = R.id.venuedetails_details)
    TextView venuedetails_details;
    @ViewInject(id = R.id.venuedetails_img_lin)
    LinearLayout venuedetails_img_lin;
    /**
     * Venue data handed to this screen; every request sends its getClubId, and init and the click
     * handlers read the other fields from it.
     */
    MyCollection_mode myCollection_mode;
    private ListViewForScrollView venuedetails_jiaolian_list;
    /**
     * Coach entries parsed by lod_json; the adapter is given this same list object, so additions
     * show after notifyDataSetChanged.
     */
    List<CoachInformation_mode> modeList = new ArrayList<CoachInformation_mode>();
    private CoachInformation_adapter coachInformation_adapter;

    @Override
    public Integer setContent() {
        return R.layout.venuedetails_activity;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("场馆详情");
        // Everything init and onClick read about the venue comes from this object, so it must be
        // set here before init runs.
        myCollection_mode = (MyCollection_mode)getLMMode(VenueDetailsActivity.class);
        venuedetails_jiaolian_list = (ListViewForScrollView)findViewById(R.id.venuedetails_jiaolian_list);
        venuedetails_jiaolian_list.setFocusable(false);

        coachInformation_adapter = new CoachInformation_adapter();
    }

    @Override
    protected void init() {
        venuedetails_phone.setOnClickListener(this);
        venuedetails_jiaolian.setOnClickListener(this);
        venuedetails_changguan.setOnClickListener(this);
        // The venue tab starts highlighted, matching the red/white pairing onClick applies when
        // the tabs switch.
        venuedetails_changguan.setTextColor(getResources().getColor(R.color.red_zi));
        venuedetails_image_right.setOnClickListener(this);

        finalB(venuedetails_image,myCollection_mode.getClubImg());
        FinalBitmap.create(LMApplication.lmFragmentActivity).display(venuedetails_image,myCollection_mode.getClubImg(), dab, dab);

        venuedetails_title.setText(myCollection_mode.getClubName());
        venuedetails_phone.setText(myCollection_mode.getClubTel());
        venuedetails_address.setText(myCollection_mode.getClubAddress());
        venuedetails_details.setText(myCollection_mode.getClubDesc());



        addimage();
        venuedetails_jiaolian_list.setAdapter(coachInformation_adapter);

        // The coach list is requested whether or not the user is logged in; the details request
        // needs a token, so it runs only when logged in.
        lod_json(myCollection_mode.getClubId());

        // Login snapshot for onResume: a guest who taps collect is sent to Activity_Login, comes
        // back logged in, and onResume sees false != true and loads the details.
        isok = LMTool.user.isok();
        if(LMTool.user.isok()){
            lod_json_details(myCollection_mode.getClubId());
        }
        //        地图
        findViewById(R.id.line_venud_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a geo:latitude,longitude URI; if no app handles it, startActivity
                    // throws ActivityNotFoundException, which the catch turns into the no-map
                    // dialog.
                    Uri uri = Uri.parse("geo:"+myCollection_mode.getLatitude()+","+myCollection_mode.getLongitude());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }catch (Exception e){
                    new AlertDialog(VenueDetailsActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("您的手机未装地图应用！")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });
    }
    private boolean isok=false;
    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when the login state changed since the last check; a change to logged out just
        // updates the snapshot and fetches nothing.
        if(isok!=LMTool.user.isok()){
            if(LMTool.user.isok()){
                lod_json_details(myCollection_mode.getClubId());
            }
            isok = LMTool.user.isok();
        }
    }

    private void addimage(){
        // One inflated item per image URL, sized to the window width with a height of 2/5 of it,
        // e.g. a width of 1080 gives a height of 432.
        for (int i = 0; i < myCollection_mode.getClubImgs().size() ; i++) {
            View view = LinearLayout.inflate(this,R.layout.venuedetails_item,null);
            ImageView images = LMViewHolder.get(view,R.id.venuedetails_item_image);
            images.setLayoutParams(new LinearLayout.LayoutParams(LMApplication.window_width,LMApplication.window_width*2/5));

            finalB(images,myCollection_mode.getClubImgs().get(i));
            FinalBitmap.create(LMApplication.lmFragmentActivity).display(images,myCollection_mode.getClubImgs().get(i), dab, dab);

            venuedetails_img_lin.addView(view);
        }


    }
    @Override
    public void onClick(View view) {
        // The two tab cases swap the visibility of their containers and their text colors, so one
        // tab is shown and red while the other is hidden and white.
        switch (view.getId()) {
            case R.id.venuedetails_changguan:       //场馆
                venuedetails_changguan_lin.setVisibility(View.VISIBLE);
                venuedetails_jiaolian_lin.setVisibility(View.GONE);

                venuedetails_jiaolian.setTextColor(getResources().getColor(R.color.white));
                venuedetails_changguan.setTextColor(getResources().getColor(R.color.red_zi));
                break;
            case R.id.venuedetails_jiaolian:      //教练
                venuedetails_jiaolian_lin.setVisibility(View.VISIBLE);
                venuedetails_changguan_lin.setVisibility(View.GONE);

                venuedetails_jiaolian.setTextColor(getResources().getColor(R.color.red_zi));
                venuedetails_changguan.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.venuedetails_phone:          //电话
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("是否联系该商家")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, and it runs only after the user confirms the dialog.
                                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+myCollection_mode.getClubTel()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();

                break;
            case R.id.venuedetails_image_right:             //收藏
                // Guests go to the login screen instead; on return, onResume loads the collection
                // state.
                if(LMTool.user.isok()){
                    // collected holds the server's isCollection value. 1 means already collected, so a
                    // tap cancels. Any other value collects. It starts at 0, so a tap before the
                    // details load tries to collect.
                    if(collected==1){
                        lod_json_Qx(myCollection_mode.getClubId());
                    }else{
                        lod_json_shoucang(myCollection_mode.getClubId());
                    }
                }else{
                    startLMActivity(Activity_Login.class);
                }
                break;
            default:
                break;
        }
    }

    //    教练列表接口
    public void lod_json(String cludId) {
        // Posts clubId to listCoachByClub and appends each element of result to whatever modeList
        // already holds. If result is missing, optJSONArray returns null, and the
        // NullPointerException from length() is caught below and shown through toastERROR.
        Map<String,String> map = new HashMap<String,String>();
        map.put("clubId",cludId);
        LM_postjson(HttpUrl.listCoachByClub,map,new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("教练信息",""+json);
                try {
                    if (code(json)) {
                        JSONArray jsonArray = json.optJSONArray("result");

                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(k);
                            // Each element is turned back into a string and parsed by Gson.
                            modeList.add(new Gson().fromJson(""+jsonObject1, CoachInformation_mode.class));
                        }
                        // The adapter gets a reference to modeList, not a copy, so the notify call
                        // redraws it from the entries just added.
                        coachInformation_adapter.modeList = modeList;
                        coachInformation_adapter.notifyDataSetChanged();
                    } else {
                        toast(mess(json));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }



    //    收藏  场馆详情
    private int collected=0;
    public void lod_json_details(String cludId) {
        // Needs the user's token, so callers run it only while logged in.
        Map<String,String> map = new HashMap<>();
        map.put("token",LMTool.user.getToken());
        map.put("clubId",cludId);
        LM_postjson(HttpUrl.getClub,map,new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("场馆信息详情",""+json);
                try {
                    if (code(json)) {
                        JSONArray json1= json.optJSONArray("result");

                        // Only the first element of result is read; optInt gives 0 when
                        // isCollection is absent, so the venue then counts as not collected.
                        JSONObject jsonObject = json1.optJSONObject(0);
                        collected=jsonObject.optInt("isCollection");
                        // Only the collected icon is set here; otherwise the icon keeps whatever
                        // the layout or an earlier call set.
                        if(jsonObject.optInt("isCollection")==1){
                            venuedetails_image_right.setImageResource(R.drawable.png_48);
                        }
                    } else {
                        toast(mess(json));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }

    //    收藏场馆  map:token,clubId

    public void lod_json_shoucang(String cludId) {
        // Sends token and clubId to collectClub; on success it records collected=1, shows the
        // collected icon and broadcasts the change.
        Map<String,String> map = new HashMap<>();
        map.put("token",LMTool.user.getToken());
        map.put("clubId",cludId);
        Log.d("收藏场馆详情参数",""+cludId);

        LM_postjson(HttpUrl.collectClub,map,new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("收藏场馆详情参数",""+json);
                try {
                    if (code(json)) {
                        // collected and the icon change only when the server reports success, so a
                        // failed request leaves the toggle state as it was.
                        collected=1;
                        venuedetails_image_right.setImageResource(R.drawable.png_48);
                        toast("收藏成功！");
                        guangbo();
                    } else {
                        toast(mess(json));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }


    //    取消收藏场馆  map:token,clubId
    public void lod_json_Qx(String cludId) {
        // Mirrors lod_json_shoucang against cancelCollect: on success collected goes back to 0 and
        // the icon returns to png_46.
        Map<String,String> map = new HashMap<>();
        map.put("token",LMTool.user.getToken());
        map.put("clubId",cludId);
        Log.d("取消收藏场馆详情参数",""+cludId);
        LM_postjson(HttpUrl.cancelCollect,map,new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("取消收藏场馆详情参数",""+json);
                try {
                    if (code(json)) {
                        collected=0;
                        venuedetails_image_right.setImageResource(R.drawable.png_46);
                        toast("取消收藏！");
                        guangbo();
                    } else {
                        toast(mess(json));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }

    public void guangbo(){      //    刷新
        // Broadcast with action LMApplication.shoucang and no extras, so any receiver registered
        // for that action learns the collection changed.
        Intent mIntent = new Intent(LMApplication.shoucang);
        sendBroadcast(mIntent);
    }
}
