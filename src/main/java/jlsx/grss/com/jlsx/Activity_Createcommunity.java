/*
 * Lets the user create a community from a name, a description and an image, then uploads them
 * together. findViews binds the views and attaches watchers that mark each field valid and
 * recolour the finish button, and init starts that button grey. onClick opens the camera/album
 * sheet, or calls loading_chuangjian when the button conditions hold. onActivityResult handles
 * camera, album and crop results: it stores the chosen file path in photoPath and under the "url"
 * key through Tools, blurs the image into the background and, for camera and album, opens
 * Activity_ImageView with request code 10, whose result decodes a smaller preview. titleValid,
 * contentValid and photoPath together decide when the button turns red and when upload is allowed.
 */
package jlsx.grss.com.jlsx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import welderia.ActionSheetDialog;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;

import org.json.JSONObject;

import pelrelor.FastBlur;
import pelrelor.TitleBar;
import pelrelor.Tools;

/**
 * 创建社区
 */
public class Activity_Createcommunity extends LMFragmentActivity implements View.OnClickListener {

    private TitleBar titleBar;
    /**
     * 背景布局
     */
    private RelativeLayout rela_createcommunity_bg;

    /**
     * 设置图片
     */
    private ImageView imageView_createcommunity_photo;

    /**
     * 点击设置图片
     */
    private TextView textView_createcommunity_photo;

    /**
     * 设置图片所在的布局
     */
    private LinearLayout line_createcommunity_photo;
    /**
     * 完成按钮
     */
    private TextView button_finish;

    /**
     * 社区名称
     */
    private EditText editText_createcommunity_title;

    /**
     * 社区简介
     */
    private EditText editText_createcommunity_content;

    /**
     * Request codes compared with onActivityResult's requestCode; NONE is compared with resultCode
     * instead, where 0 is Activity.RESULT_CANCELED, so cancelled results are ignored.
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2;// 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * Path of the chosen image; empty means no image yet, which keeps the finish button grey and
     * blocks upload. Each camera, album, crop or preview result overwrites it.
     */
    private String photoPath = "";
    /**
     * Keeps the image path under the "url" key so the request-code 10 result can read it back;
     * created at the end of findViews.
     */
    private Tools tools;
    /**
     * Set by the text watchers; together with a non-empty photoPath they decide the button colour
     * in the watchers and whether onClick uploads.
     */
    private boolean titleValid = false;
    private boolean contentValid = false;
    private boolean xiu = true;
    private static CustomProgressDialog progressDialog = null;

    public Integer setContent() {
        return R.layout.activity_createcommunity;
    }

    @Override
    protected void findViews() {
        /**
         * 标题
         */
        setNOLMtitle("创建社区");
        // The back text is wired to this activity's onClick, which matches its id
        // textView_title_back and finishes.
        titleBar = new TitleBar(this);
        titleBar.setTitle("创建社区");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        /**
         * 背景布局
         */
        rela_createcommunity_bg = (RelativeLayout) findViewById(R.id.rela_createcommunity_bg);
        imageView_createcommunity_photo = (ImageView) findViewById(R.id.imageView_createcommunity_photo);
        textView_createcommunity_photo = (TextView) findViewById(R.id.textView_createcommunity_photo);
        line_createcommunity_photo = (LinearLayout) findViewById(R.id.line_createcommunity_photo);
        // The photo area and the finish button both go to onClick, which dispatches by view id.
        line_createcommunity_photo.setOnClickListener(this);
        button_finish = (TextView) findViewById(R.id.button_red);
        button_finish.setOnClickListener(this);
        editText_createcommunity_title = (EditText) findViewById(R.id.editText_createcommunity_title);
        editText_createcommunity_content = (EditText) findViewById(R.id.editText_createcommunity_content);

        // The title is valid at 1 to 10 characters: 10 characters pass, while 11 characters or an
        // empty field make it invalid and grey the button.
        editText_createcommunity_title.addTextChangedListener(new TextWatcher() {
            // Holds the sequence handed to beforeTextChanged; afterTextChanged judges validity by
            // its length.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid title turns the button red only if the description is also valid and an
                // image path is set; otherwise the colour is left as it was.
                if (temp.length() > 0 && temp.length() <= 10) {
                    titleValid = true;
                    if (contentValid&!photoPath.equals("")) {
                        button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_red));
                    }
                } else {
                    titleValid = false;
                    // Any invalid title greys the button at once, whatever the other conditions.
                    button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_hui));
                }
            }
        });
        // The description needs at least 10 characters and has no upper bound: 9 characters are
        // invalid, 10 or more are valid.
        editText_createcommunity_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the title check: red needs a valid title and a set image path, and an
                // invalid description always greys the button.
                if (temp.length() >= 10) {
                    contentValid = true;
                    if (titleValid&!photoPath.equals("")) {
                        button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_red));
                    }
                } else {
                    contentValid = false;
                    button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_hui));
                }
            }
        });
        // Must exist before any onActivityResult call, which reads and writes the "url" entry
        // through it.
        tools = Tools.Initialize(this);
    }

    @Override
    protected void init() {
        button_finish.setText("完成");
        // Starts grey because no field is valid and no image is chosen yet; only the watchers or
        // the preview result turn it red.
        button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_hui));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_back:
                finish();
                break;
            case R.id.line_createcommunity_photo:
                // Offers two sheet items: "拍照" calls photos.photosupload and "相册" calls
                // photos.localalbum, both given this activity.
                final Photos photos = new Photos();
                new ActionSheetDialog(Activity_Createcommunity.this).builder().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photos.photosupload(lmActivity);

                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photos.localalbum(lmActivity);
                            }
                        }).show();
                break;
            case R.id.button_red:
                // Uploads the current field text with the image path last stored in photoPath, only
                // when the button is red: both fields valid and an image chosen.
                if (titleValid&contentValid&!photoPath.equals("")) {
                    loading_chuangjian(LMTool.user.getToken(),editText_createcommunity_title.getText().toString(),editText_createcommunity_content.getText().toString(),photoPath);
                }
                break;
        }
    }

    /**
     * 创建社区
     * @param token
     * @param name
     * @param comment
     * @param path
     */
    public void loading_chuangjian(String token, String name, String comment, String path) {
        // Sets this activity as LMTool.NowActivity and then calls ShowDialog. The request posts
        // name, comment and token as fields, and the file at path as the "image" part, to
        // HttpUrl.createCommunity.
        LMTool.NowActivity = this;
        LMTool.ShowDialog();
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("comment", comment);
        map.put("token", token);
        Log.d("图片路径", path);
        LM_file(HttpUrl.createCommunity, "image", path, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("创建社区", jsonObject + "");
                try {
                    // On success the first item of the result array is read before the toast. If
                    // "result" is missing, that access throws into the catch, so toastERROR shows
                    // and the activity stays open. Otherwise the reply message is toasted and the
                    // activity closes.
                    if (code(jsonObject)) {
                        JSONObject jsb1 = jsonObject.optJSONArray("result").optJSONObject(0);
                        toast(mess(jsonObject));
                        finish();
                    }
                } catch (Exception e) {
                    toastERROR("" + e);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 (RESULT_CANCELED) skips all handling, so photoPath keeps its previous
        // value.
        if (resultCode != NONE) {
            // Camera result: the photo is read from the fixed file under external storage built
            // from Photos.picloc and Photos.picname and passed through setPicToView. The returned
            // path is saved both in photoPath and as "url".
            if (requestCode == PHOTO_GRAPH) {
                // 设置文件保存路径这里放在跟目录下
                File picture = new File(Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
                photoPath = Photos.setPicToView(Uri.fromFile(picture), lmActivity);
                tools.EditSP("url", photoPath);
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                // Any exception from decoding or blurring (radius 70) is only printed, and the
                // steps after it still run.
                try {
                    rela_createcommunity_bg.setBackground(new BitmapDrawable(getResources(), FastBlur.doBlur(bitmap, 70, false)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the prompt text and opens Activity_ImageView with request code 10; its
                // result is handled by the next block on a later call.
                textView_createcommunity_photo.setVisibility(View.GONE);
                Intent intent = new Intent(lmActivity, Activity_ImageView.class);
                startActivityForResult(intent, 10);
            }
            // Runs only when a path is stored. photoPath is taken from "url" again, so the upload uses
            // the stored value.
            if (requestCode == 10 && !TextUtils.isEmpty(tools.ReadSP("url", ""))) {
                // Two-pass decode: the first pass with inJustDecodeBounds only reads the size, and
                // the second decodes at inSampleSize 4. For example, a 2000x1600 file gives a
                // 500x400 preview.
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile((tools.ReadSP("url", "")), op);
                int hh = op.outHeight;
                int ww = op.outWidth;// 创建一个bitmap的像素高宽均为原来的四分之一的图片
                op.inJustDecodeBounds = false;
                op.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(tools.ReadSP("url", ""), op);
                Log.d("图片路径1", tools.ReadSP("url", ""));
                photoPath = tools.ReadSP("url", "");
                imageView_createcommunity_photo.setImageBitmap(bitmap);
                // After an image is chosen, this is the only place that turns the button red; the
                // crop result never does, which leaves it to the watchers on the next edit.
                if (titleValid&contentValid) {
                    button_finish.setBackground(getResources().getDrawable(R.drawable.yuanjiao_red));
                }
            }
            if (data != null) {
                // Album result: the picked Uri from data goes through setPicToView and is stored
                // like the camera path. It is then decoded at inSampleSize 6 in ARGB_4444 for the
                // blurred background, so 3000x1800 becomes 500x300 at 2 bytes per pixel.
                if (requestCode == PHOTO_ZOOM) {

                    photoPath = Photos.setPicToView(data.getData(), lmActivity);
                    tools.EditSP("url", photoPath);
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, op);
                    int hh = op.outHeight;
                    int ww = op.outWidth;
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    // 获取屏幕的高和宽
                    int height = wm.getDefaultDisplay().getHeight();
                    int width = wm.getDefaultDisplay().getWidth();
                    // 图片与屏幕的比例
                    int bi_h = hh / height;
                    int bi_w = ww / width;
                    op.inJustDecodeBounds = false;
                    // 设置大小
                    op.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    op.inSampleSize = 6;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, op);
                    try {
                        rela_createcommunity_bg.setBackground(new BitmapDrawable(getResources(), FastBlur.doBlur(bitmap, 70, false)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textView_createcommunity_photo.setVisibility(View.GONE);
                    Intent intent = new Intent(lmActivity, Activity_ImageView.class);
                    startActivityForResult(intent, 10);
                }
                // Crop result: the path comes from setPicToView(data), is stored under "url" and
                // blurred into the background. No preview activity is started and the ImageView is
                // not updated here.
                if (requestCode == PHOTO_RESOULT) {
                    if (data != null) {
                        photoPath = Photos.setPicToView(data);
                        tools.EditSP("url", photoPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                        try {
                            rela_createcommunity_bg.setBackground(new BitmapDrawable(getResources(), FastBlur.doBlur(bitmap, 70, false)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textView_createcommunity_photo.setVisibility(View.GONE);
                        System.out.println("图像路径" + photoPath);
                    }
                }
            }
        }
    }


}
