/*
 * Lets the signed-in user edit their profile and send the edits, with an optional new avatar, to
 * the server. tianchong() copies the fields of LMTool.user into the labels, and each row's click
 * handler opens a dialog that changes one label's text. A taken or chosen photo comes back through
 * onActivityResult, is cropped to a square, and its saved path is kept in photoPath. Save reads
 * the labels back, not LMTool.user, builds the request map and hands it with photoPath to
 * loading(). On success the returned user record goes to lmTool.SAVEUSER and the screen closes.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import welderia.ActionSheetDialog;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import toolview.ViewAdd;

import pelrelor.crop.Crop;

public class BianJiZiLiaoActivity extends LMFragmentActivity implements View.OnClickListener  {

    /**
     * Compared with resultCode, so a result of 0 (Activity.RESULT_CANCELED) skips all photo
     * handling.
     */
    private static final int NONE = 0;
    /**
     * Request code for the camera return; the album return is checked as the literal 2.
     */
    private static final int PHOTO_GRAPH = 1;

    @ViewInject(id=R.id.button_red) TextView button_red;

    @ViewInject(id=R.id.bianjiziliao_image_lin) LinearLayout bianjiziliao_image_lin;//头像
    @ViewInject(id=R.id.bianjiziliao_nickname_lin) LinearLayout bianjiziliao_nickname_lin;//昵称
    @ViewInject(id=R.id.bianjiziliao_sex_lin) LinearLayout bianjiziliao_sex_lin;//性别
    @ViewInject(id=R.id.bianjiziliao_qianming_lin) LinearLayout bianjiziliao_qianming_lin;//个性签名
    @ViewInject(id=R.id.bianjiziliao_hight_lin) LinearLayout bianjiziliao_hight_lin;//身高
    @ViewInject(id=R.id.bianjiziliao_tizhong_lin) LinearLayout bianjiziliao_tizhong_lin;//体重
    @ViewInject(id=R.id.bianjiziliao_age_lin) LinearLayout bianjiziliao_age_lin;//年龄
    @ViewInject(id=R.id.bianjiziliao_city_lin) LinearLayout bianjiziliao_city_lin;//城市
    @ViewInject(id=R.id.bianjiziliao_type_lin) LinearLayout bianjiziliao_type_lin;//教练类型

    @ViewInject(id=R.id.bianjiziliao_nickname) TextView bianjiziliao_nickname;//昵称
    @ViewInject(id=R.id.bianjiziliao_sex) TextView bianjiziliao_sex;//性别
    @ViewInject(id=R.id.bianjiziliao_qianming) TextView bianjiziliao_qianming;//个性签名
    @ViewInject(id=R.id.bianjiziliao_hight) TextView bianjiziliao_hight;//身高
    @ViewInject(id=R.id.bianjiziliao_tizhong) TextView bianjiziliao_tizhong;//体重
    @ViewInject(id=R.id.bianjiziliao_age) TextView bianjiziliao_age;//年龄
    @ViewInject(id=R.id.bianjiziliao_city) TextView bianjiziliao_city;//城市
    @ViewInject(id=R.id.bianjiziliao_type) TextView bianjiziliao_type;//教练类型
    CircleImageView circleImageView;//头像
    ViewAdd viewAdd;
    /**
     * Sent as the "userPhoto" file in every save, so it is "" unless a crop was finished on this
     * screen.
     */
    private String photoPath = "";
    /**
     * Sent only when non-empty; nothing in this class assigns it, so it stays "" unless set from
     * outside.
     */
    public String  birthday = "";


    @Override
    public Integer setContent() {
        return R.layout.bianjiziliao_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("编辑资料");
        viewAdd=new ViewAdd(lmActivity);
        // init() calls methods on this view, so it must be assigned before init runs.
        circleImageView= (CircleImageView) findViewById(R.id.bianjiziliao_image);
    }

    @Override
    protected void init() {
        circleImageView.setUseDefaultStyle(false);
        // Labels are filled from LMTool.user before any listener is attached, so save always
        // starts from the stored values.
        tianchong();
//点击事件
        bianjiziliao_image_lin.setOnClickListener(this);
        bianjiziliao_nickname_lin.setOnClickListener(this);
        bianjiziliao_sex_lin.setOnClickListener(this);
        bianjiziliao_qianming_lin.setOnClickListener(this);
        bianjiziliao_hight_lin.setOnClickListener(this);
        bianjiziliao_tizhong_lin.setOnClickListener(this);
        bianjiziliao_age_lin.setOnClickListener(this);
        bianjiziliao_city_lin.setOnClickListener(this);
        bianjiziliao_type_lin.setOnClickListener(this);
        button_red.setOnClickListener(this);
    }

    /**
     * Reads every field from LMTool.user, so LMTool.user must be set before this screen opens.
     */
    public void tianchong(){
        finalB(circleImageView, LMTool.user.getUserPhoto());
        bianjiziliao_nickname.setText(LMTool.user.getNikeName());
        // Any sex value other than 1 is shown as "女", and on save any label other than "男" is sent
        // as "2".
        if (LMTool.user.getUserSex()==1){
            bianjiziliao_sex.setText("男");
        }else{
            bianjiziliao_sex.setText("女");
        }

        bianjiziliao_qianming.setText(LMTool.user.getUserDesc());
        bianjiziliao_hight.setText(LMTool.user.getUserHeight());
        bianjiziliao_tizhong.setText(LMTool.user.getUserWeight());
        // Only the year part before the first "-" is used, and the age counts the current year as
        // well: a birth year 30 years back shows 31.
        if(!LMTool.user.getBirthday().isEmpty()){
            int year_old = Integer.parseInt(LMTool.user.getBirthday().split("-")[0]);
            Calendar c = Calendar.getInstance();
            int year_new=c.get(Calendar.YEAR);
            int age=year_new-year_old+1;
            bianjiziliao_age.setText(age+"");
        }else{
            bianjiziliao_age.setText("");
        }
        bianjiziliao_city.setText(LMTool.user.getCity());
        bianjiziliao_type.setText(LMTool.user.getCoachType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bianjiziliao_image_lin://选择头像
                // One Photos object serves both sheet items; whichever is picked, the picture
                // returns through onActivityResult.
                final Photos photos = new Photos();
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        photos.photosupload(lmActivity);
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        photos.localalbum(lmActivity);
                                    }
                                }).show();
                break;
            case R.id.bianjiziliao_nickname_lin://编辑昵称
                // The dialog is given the nickname label, and save sends whatever text that label
                // holds, so the label alone carries the edit.
                lmTool.diao_oncl("修改昵称",  "",  "请输入新昵称",1, 6, bianjiziliao_nickname,this);
                break;
            case R.id.bianjiziliao_sex_lin://选择性别
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        bianjiziliao_sex.setText("男");
                                    }
                                })
                        .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        bianjiziliao_sex.setText("女");
                                    }
                                }).show();
                break;
            case R.id.bianjiziliao_qianming_lin://个性签名
                lmTool.diao_oncl("个性签名",  "",  "",1, 15, bianjiziliao_qianming,this);
            break;
            case R.id.bianjiziliao_hight_lin://身高
                lmTool.diao_oncl("身高",  "cm",  "",2, 3, bianjiziliao_hight,this);
            break;
            case R.id.bianjiziliao_tizhong_lin://体重
                lmTool.diao_oncl("体重",  "kg",  "",2, 3, bianjiziliao_tizhong,this);
            break;
            case R.id.bianjiziliao_age_lin://年龄
                // As with the other dialogs, the view passed in is the one whose text save reads
                // back.
                timedialog.Long_dialog(this, bianjiziliao_age);
                break;
            case R.id.bianjiziliao_city_lin://城市
                areaDialog.Long_dialog(bianjiziliao_city);
                break;
            case R.id.bianjiziliao_type_lin://教练类型
                oneWheelDialog.Long_dialog(bianjiziliao_type);
                break;
            case R.id.button_red:
                // Only the token and sex are always sent; each text field is added only when its
                // label is non-empty.
                Map<String, String> map=new HashMap<String ,String>();
                map.put("token", LMTool.user.getToken());
                // Defaults to "2" and turns into "1" only on an exact "男" match.
                String sex="2";
                if(bianjiziliao_sex.getText().toString().equals("男")){
                    sex="1";
                }
                map.put("userSex",sex);
                if(!bianjiziliao_nickname.getText().toString().isEmpty()){
                    map.put("nikeName",bianjiziliao_nickname.getText().toString());
                }
                if(!bianjiziliao_qianming.getText().toString().isEmpty()){
                    map.put("userDesc",bianjiziliao_qianming.getText().toString());
                }
                if(!bianjiziliao_hight.getText().toString().isEmpty()){
                    map.put("userHeight",bianjiziliao_hight.getText().toString());
                }
                if(!bianjiziliao_tizhong.getText().toString().isEmpty()){
                    map.put("userWeight",bianjiziliao_tizhong.getText().toString());
                }
                if(!birthday.isEmpty()){
                    map.put("birthday",birthday);
                }
                if(!bianjiziliao_city.getText().toString().isEmpty()){
                    map.put("city",bianjiziliao_city.getText().toString());
                }
                if(!bianjiziliao_type.getText().toString().isEmpty()){
                    map.put("coachType",bianjiziliao_type.getText().toString());
                }
                // The wait dialog is opened here, before the upload call starts.
                LMTool.ShowDialog();
                loading(map);
                break;
        }
    }

    //选择照片返回的图片处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != NONE) {
            if (requestCode == PHOTO_GRAPH) {
                // The camera is expected to have written to this fixed file under external
                // storage; its path is built from Photos.picloc and Photos.picname.
                File picture = new File(Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
                // Both the camera and album branches crop into the same cache file, so each new
                // crop overwrites the last one.
                Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                Crop.of(Uri.fromFile(picture), destination).asSquare().start(lmActivity);
            }
            if (requestCode == 2) {
                // An album return with no intent is ignored, and no crop is started.
                if (data != null) {
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(data.getData(), destination).asSquare().start(lmActivity);
                }
            }


            // A finished crop is only read when resultCode is Crop.RESULT_CROPPED. Its saved path goes into photoPath,
            // which loading() uploads.
            if (resultCode == Crop.RESULT_CROPPED) {
                Log.i("wen", Crop.getOutput(data).getPath() + " ");
                photoPath = Photos.setPicToView(Crop.getOutput(data), lmActivity);
                // Decodes the file whose path setPicToView returned, so the avatar shows the saved
                // copy, not the raw crop output.
                Bitmap bitmap=BitmapFactory.decodeFile(photoPath);
                circleImageView.setImageBitmap(bitmap);
                System.out.println("图像路径"+photoPath);
            }
        }
    }



    /**
     * Sends the profile fields and the file at photoPath as "userPhoto". photoPath stays "" until a crop
     * has been taken in.
     */
    public void loading(Map<String,String> map){
        // photoPath is passed even when it is "", so a save with no new avatar still goes through
        // this file-upload call.
        LM_file(HttpUrl.updateUser,"userPhoto",photoPath,map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("修改资料",""+jsonObject);
                try{
                    if(code(jsonObject)){
                        // optJSONArray returns null when "result" is missing; the
                        // NullPointerException then lands in the catch and is shown as a toast.
                        JSONObject jsb=jsonObject.optJSONArray("result").optJSONObject(0);
                        lmTool.SAVEUSER(jsb);
                        finish();
                    }
                    // No else, so the server message is also toasted on success, just after
                    // finish().
                    toastERROR(mess(jsonObject));
                }catch (Exception e){
                    toastERROR(""+e);
                }
            }
        });
    }

}
