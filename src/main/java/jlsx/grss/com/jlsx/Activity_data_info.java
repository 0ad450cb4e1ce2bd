/*
 * Lets the user view and edit a body-profile form of twelve fields plus front, side and rear
 * photos, then moves on to PurchaseCourseActivity. Every server exchange goes through setUserEx.
 * At start, id 0 only fetches and fills the form. Tapping a photo slot uses id 2, which sends the
 * current fields and collected photos before the picker opens. The submit button uses id 1, which
 * sends them and, on success, forwards the remarks in public_mode. Picking a photo sets info to
 * the slot; onActivityResult then crops the image and records the slot's part name and file path
 * in the parallel lists mFilesPartName and picurls, which each later setUserEx call passes to
 * LM_files.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.ActionSheetDialog;
import welderia.ActivityCacheTask;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;

import mode.Public_mode;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

import pelrelor.TitleBar;
import pelrelor.crop.Crop;

/**
 * 资料认证
 */
public class Activity_data_info extends LMFragmentActivity implements View.OnClickListener {
    /**
     * 枚举照片操作
     */
    private static final int NONE = 0;
    /**
     * Request codes that onActivityResult checks: PHOTO_GRAPH reads the camera file at a fixed
     * path, PHOTO_ZOOM reads the Uri returned in the Intent.
     */
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private TitleBar titleBar;//返回
    private TextView button_my_info;//按钮
    /**
     * Thirteen slots, but findViews fills only indices 1 to 12; index 0 stays null, so all code
     * addresses the fields by 1-based number.
     */
    private EditText[] editTexts=new EditText[13];
    private EditText editText_remarks;
    private ImageView imageView_courseorders_info_1,imageView_courseorders_info_2,imageView_courseorders_info_3;
    /**
     * Default images for the three photo slots, used as placeholders when the server image URLs
     * are shown.
     */
    private Bitmap zione,zitwo,zithree;
    /**
     * Slot of the photo being picked (1 front, 2 side, 3 rear); set on the tap and read when the
     * crop result arrives, so it must not change in between.
     */
    private int info = 1;
    /**
     * Parallel to picurls: the form part name for each photo, in the order the slots were first
     * filled.
     */
    private ArrayList<String> mFilesPartName = new ArrayList<>();
    private ArrayList<String>picurls=new ArrayList<>();
    private String photoPath="";
    /**
     * Obtained in findViews and handed on to PurchaseCourseActivity with the remarks stored in
     * context2.
     */
    Public_mode public_mode;//传递参数集合
    @Override
    public Integer setContent() {
        getWindow().setSoftInputMode(18);//解决EidText与键盘冲突问题
        return R.layout.activity_data_info;
    }
    @Override
    protected void findViews() {
        public_mode= (Public_mode) getLMMode(Activity_data_info.class);
        setNOLMtitle("资料");
        titleBar=new TitleBar(this);
        titleBar.setTitle("资料");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        button_my_info=(TextView)findViewById(R.id.button_red);
        //设置默认图

        try {
            zione=BitmapFactory.decodeResource(getResources(),R.drawable.zione);
            zitwo=BitmapFactory.decodeResource(getResources(), R.drawable.zitwo);
            zithree=BitmapFactory.decodeResource(getResources(), R.drawable.zithree);
        }catch (Exception e){
            // If any decode throws, all three slots share loadingBitmap; a decode that returns
            // null without throwing leaves only that slot's default as null.
            zithree=zitwo=zione=loadingBitmap;
        }
         editText_remarks=(EditText)findViewById(R.id.editText_remarks);
        imageView_courseorders_info_1=(ImageView) findViewById(R.id.imageView_courseorders_info_1);
        imageView_courseorders_info_2=(ImageView) findViewById(R.id.imageView_courseorders_info_2);
        imageView_courseorders_info_3=(ImageView) findViewById(R.id.imageView_courseorders_info_3);
        editTexts[1] = (EditText)findViewById(R.id.editText_two_1);
        editTexts[2] = (EditText)findViewById(R.id.editText_two_2);
        editTexts[3] = (EditText)findViewById(R.id.editText_two_3);
        editTexts[4] = (EditText)findViewById(R.id.editText_two_4);
        editTexts[5] = (EditText)findViewById(R.id.editText_two_5);
        editTexts[6] = (EditText)findViewById(R.id.editText_two_6);
        editTexts[7] = (EditText)findViewById(R.id.editText_two_7);
        editTexts[8] = (EditText)findViewById(R.id.editText_two_8);
        editTexts[9] = (EditText)findViewById(R.id.editText_two_9);
        editTexts[10] = (EditText)findViewById(R.id.editText_two_10);
        editTexts[11] = (EditText)findViewById(R.id.editText_two_11);
        editTexts[12] = (EditText)findViewById(R.id.editText_two_12);
        imageView_courseorders_info_1.setOnClickListener(this);
        imageView_courseorders_info_2.setOnClickListener(this);
        imageView_courseorders_info_3.setOnClickListener(this);
        button_my_info.setText("提交订单");
        button_my_info.setOnClickListener(this);
        // Registered with ActivityCacheTask here and removed in onDestroy, so the two calls must
        // stay paired.
        ActivityCacheTask.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCacheTask.deleteActivity(this);
        super.onDestroy();

    }

    /**
     * Loads the form with id 0, which sends only the token and the photo lists, still empty at
     * this point, and fills the fields from the reply.
     */
    @Override
    protected void init() {
        //获取数据信息
        setUserEx(LMTool.user.getToken(),0);
    }

    /**
     * 设置或获取用户扩展信息接口
     */
    public void setUserEx(String token,final int id){
        // The id selects the mode: 0 sends only the token, any other value also sends the twelve
        // fields, and 1 additionally opens PurchaseCourseActivity after a successful reply; the
        // reply always refills the form from the first element of result.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        if(id != 0) {
            //提交时附带填写的资料
            try {
                // Defaults to 1, so any text other than 男 or 女, including an empty field, is sent
                // as 1; the reply mapping turns 1 back into 男.
                String sex="1";
                if(editTexts[2].getText().toString().equals("男")){
                    sex="1";
                }else if(editTexts[2].getText().toString().equals("女")){
                    sex="2";
                }
                map.put("age",editTexts[1].getText().toString());
                map.put("sex", sex);
                //cm
                String height=editTexts[3].getText().toString().replace("cm","");
                // Height and the lengths, weight and energy values below drop their unit suffix
                // before sending: for example, 175cm becomes 175 and 65kg becomes 65. replace
                // removes every occurrence, and text typed without the unit passes unchanged.
                map.put("height",height);
                //kg
                String weight=editTexts[4].getText().toString().replace("kg","");
                map.put("weight", weight);
                map.put("habitusExp", editTexts[5].getText().toString());
                //cm
                String waist=editTexts[6].getText().toString().replace("cm","");
                map.put("waist", waist);
                //cm
                String hipline=editTexts[7].getText().toString().replace("cm","");
                map.put("hipline", hipline);
                // Both ratios drop their % sign, so 25% is sent as 25.
                String hiplineRatio=editTexts[8].getText().toString().replace("%","");
                map.put("hiplineRatio", hiplineRatio);
                String bodyFat=editTexts[9].getText().toString().replace("%","");
                map.put("bodyFat", bodyFat);
                //卡
                String metabolismRatio=editTexts[10].getText().toString().replace("kcal","");
                map.put("metabolismRatio", metabolismRatio);
                // Drops the 次 suffix; the blood-pressure field is sent exactly as typed.
                String stillHeartbeat=editTexts[11].getText().toString().replace("次","");
                map.put("stillHeartbeat", stillHeartbeat);
                map.put("bloodPressure", editTexts[12].getText().toString());
            }catch (Exception e){
                // A failure here is only toasted; the request below still goes out with whatever
                // keys were added before it.
                toast(e+"");
            }

        }
        LM_files(HttpUrl.setUserEx, mFilesPartName, picurls,map, new LMFragmentActivity.LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject+"设置或获取用户扩展信息接口");
                try {
                    if (code(jsonObject))  {
                        // Only the first element of result is read; a missing array or element
                        // throws and ends in toastERROR, leaving the fields unchanged.
                        JSONObject jsonchild = jsonObject.optJSONArray("result").optJSONObject(0);
                        editTexts[1].setText(jsonchild.optString("age"));
                        String sex=" ";
                        // Sex is mapped back from the integer: 1 to 男, 2 to 女, and anything else,
                        // including an absent value, to a single space.
                        if(jsonchild.optInt("sex")==1){
                            sex="男";
                        }else if(jsonchild.optInt("sex")==2){
                            sex="女";
                        }
                        editTexts[2].setText(sex);
                        editTexts[3].setText(jsonchild.optString("height"));
                        editTexts[4].setText(jsonchild.optString("weight"));
                        editTexts[5].setText(jsonchild.optString("habitusExp"));
                        editTexts[6].setText(jsonchild.optString("waist"));
                        editTexts[7].setText(jsonchild.optString("hipline"));
                        editTexts[8].setText(jsonchild.optString("hiplineRatio"));
                        editTexts[9].setText(jsonchild.optString("bodyFat"));
                        editTexts[10].setText(jsonchild.optString("metabolismRatio"));
                        editTexts[11].setText(jsonchild.optString("stillHeartbeat"));
                        editTexts[12].setText(jsonchild.optString("bloodPressure"));
                        // Each image view shows the server URL with that slot's default bitmap as
                        // placeholder; FinalBitmap.create is called once per image.
                        FinalBitmap.create(Activity_data_info.this).display(imageView_courseorders_info_1,jsonchild.optString("frontImageUrl"),zione);
                        FinalBitmap.create(Activity_data_info.this).display(imageView_courseorders_info_2,jsonchild.optString("sideImageUrl"),zitwo);
                        FinalBitmap.create(Activity_data_info.this).display(imageView_courseorders_info_3,jsonchild.optString("rearImageUrl"),zithree);
                        // Only the submit path, id 1, navigates; the remarks field is never sent
                        // in the request, only copied into public_mode here.
                        if(id==1){
                            //获取数据成功，跳到下一下界面
                            public_mode.context2=editText_remarks.getText().toString();
                            startLMActivity(PurchaseCourseActivity.class, public_mode);//跳转到PurchaseCourseActivity 课程购买的页面
                        }
                    } else {
                        toast(mess(jsonObject));
                    }
                } catch (Exception e) {
                    toastERROR(""+e);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        final Photos photos=new Photos();
        switch (v.getId()){
            case R.id.textView_title_back:
                finish();
                break;
            case R.id.imageView_courseorders_info_1://正面
                // Before the picker opens, id 2 sends the current fields and any photos collected
                // so far, and the reply refills the form.
                setUserEx(LMTool.user.getToken(),2);
                // Remembered for onActivityResult, which places the cropped image in this slot.
                info = 1;
                // The sheet offers camera (拍照) or album (相册); it can be cancelled, but not by
                // touching outside it.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Photos.photosupload(lmActivity);
                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Photos.localalbum(lmActivity);
                            }
                        }).show();

                break;
            case R.id.imageView_courseorders_info_2: //侧面
                // Same flow as the front slot, with info 2 routing the crop to the side image.
                setUserEx(LMTool.user.getToken(),2);
                info = 2;
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Photos.photosupload(lmActivity);
                                    }
                                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Photos.localalbum(lmActivity);
                            }
                        }).show();
                break;
            case R.id.imageView_courseorders_info_3: //反面
                // Same flow as the front slot, with info 3 routing the crop to the rear image.
                setUserEx(LMTool.user.getToken(),2);
                info = 3;
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Photos.photosupload(lmActivity);
                                    }
                                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Photos.localalbum(lmActivity);
                            }
                        }).show();
                break;
            case R.id.button_red: //提交订单
                // Every count from 0 to 3 submits the same way. The lists never exceed 3 entries,
                // because each slot's part name is appended only once.
                switch (mFilesPartName.size()){
                    case 3://三张图片完整提交
                        setUserEx(LMTool.user.getToken(),1);
                        break;
                    case 2://两张图片完整提交

                        setUserEx(LMTool.user.getToken(),1);
                        break;
                    case 1://一张图片完整提交
                        setUserEx(LMTool.user.getToken(),1);
                        break;
                    case 0://无图片提交
                        setUserEx(LMTool.user.getToken(),1);
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wen", requestCode + "kong" + resultCode);
        // NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera, album or crop step is
        // ignored.
        if (resultCode != NONE) {
            if (requestCode == PHOTO_GRAPH) {
                // The camera result carries no Uri here; the image is read from the fixed file
                // under external storage named by Photos.picloc and Photos.picname.
                File picture = new File(Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
                Uri source = Uri.fromFile(picture);
                // Every crop writes to the same cache file named cropped, replacing the previous
                // output.
                Uri destination = Uri.fromFile(new File(getCacheDir(),"cropped"));

                // An aspect of 100 by 150 fixes a 2:3 portrait crop, whose result comes back into
                // this method.
                Crop.of(source, destination).withAspect(100,150).start(lmActivity);
            }
            if(requestCode == PHOTO_ZOOM) {
                // Album results need the returned Intent for the picked image Uri; a null Intent
                // is skipped.
                if(data != null) {
                    Uri source = data.getData();
                    Uri destination = Uri.fromFile(new File(getCacheDir(),"cropped"));
                    Crop.of(source, destination).withAspect(100,150).start(lmActivity);
                }
            }
            // Crop results are recognised by result code Crop.RESULT_CROPPED, whatever the requestCode.
            if (resultCode == Crop.RESULT_CROPPED) {

                // photoPath is the path Photos.setPicToView returns for the cropped output; it is
                // both decoded for display and stored in picurls.
                photoPath=Photos.setPicToView(Crop.getOutput(data),lmActivity);
                // decodeFile returns null for an unreadable path, which clears the slot's image.
                Bitmap iconbtp= BitmapFactory.decodeFile(photoPath);
                 switch (info){
                     case 1://正面
                         // A slot's part name is appended the first time it gets a crop, so list
                         // order follows pick order rather than slot. For example, picking the side
                         // image and then the front image gives ["sideImage","frontImage"].
                         if(!mFilesPartName.contains("frontImage"))
                             mFilesPartName.add("frontImage");
                         imageView_courseorders_info_1.setImageBitmap(iconbtp);
                         break;
                     case 2://侧面
                         if(!mFilesPartName.contains("sideImage"))
                             mFilesPartName.add("sideImage");
                         imageView_courseorders_info_2.setImageBitmap(iconbtp);
                         break;
                         case 3://反面
                             if(!mFilesPartName.contains("rearImage"))
                                 mFilesPartName.add("rearImage");
                             imageView_courseorders_info_3.setImageBitmap(iconbtp);
                             break;
                    default:
                        break;

                }
                try{

                    // Kept in step with mFilesPartName, so the part name at each index pairs with
                    // the file path at the same index when uploaded; a re-picked slot replaces its
                    // own path.
                    int slot=mFilesPartName.indexOf(new String[]{"frontImage","sideImage","rearImage"}[info-1]);
                    if(slot<picurls.size())
                        picurls.set(slot,photoPath);
                    else
                        picurls.add(photoPath);
                }catch (Exception e){

                }
            }
        }
    }
}
