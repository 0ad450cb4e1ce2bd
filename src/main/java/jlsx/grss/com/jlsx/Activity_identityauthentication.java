/*
 * Lets the user pick an identity card photo by camera or from the album, previews it, and uploads
 * it with the user's token. onClick opens the chooser through Photos, and the picture comes back
 * in onActivityResult, which stores its processed path in photoPath and shows it in
 * imageView_idecer_image. The title bar's right button uploads photoPath through
 * uploadIdentityCardImg, guarded by a static progress dialog. On success the layout switches from
 * the form sections to the done section. onResume sets LMTool.NowActivity to this screen, and the
 * progress dialog is created on that activity.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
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

import pelrelor.TitleBar;

//身份认证
public class Activity_identityauthentication extends LMFragmentActivity implements View.OnClickListener {
    //选中图片的路径
    private String photoPath = "";
    private TitleBar titleBar;
    private TextView textView_idecer_name;
    private ImageView imageView_idecer;
    private ImageView imageView_idecer_image;
    private LinearLayout line_idecer_one;
    private LinearLayout line_idecer_two;
    private LinearLayout line_idecer_three;
    private RelativeLayout rela_idecer_four;
    /**
     * Compared with resultCode. Activity.RESULT_CANCELED is 0, so a cancelled camera or album pick
     * changes nothing.
     */
    private static final int NONE = 0;
    /* 拍照 */
    private static final int PHOTO_GRAPH = 1;
    /* 缩放 */
    private static final int PHOTO_ZOOM = 2;
    /* 结果 */
    private static final int PHOTO_RESOULT = 3;
    /**
     * Static, so it is shared by every instance of this screen. It is created lazily and set back
     * to null on dismiss.
     */
    private static CustomProgressDialog progressDialog = null;
    @Override
    public Integer setContent() {
        return R.layout.activity_identitycertification;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("身份认证");
        titleBar = new TitleBar(this);
        titleBar.setTitle("身份认证");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.getTextView_title_back().setOnClickListener(this);
        titleBar.getTextView_title_right().setText("确定");
        titleBar.getTextView_title_right().setOnClickListener(this);
        textView_idecer_name=(TextView)findViewById(R.id.textView_idecer);
        imageView_idecer = (ImageView) findViewById(R.id.imageView_idecer);
        imageView_idecer.setOnClickListener(this);
        imageView_idecer_image=(ImageView)findViewById(R.id.imageView_idecer_image);
        imageView_idecer_image.setOnClickListener(this);
        line_idecer_one=(LinearLayout)findViewById(R.id.line_idecer_one);
        line_idecer_two=(LinearLayout)findViewById(R.id.line_idecer_two);
        line_idecer_three=(LinearLayout)findViewById(R.id.line_idecer_three);
        rela_idecer_four=(RelativeLayout)findViewById(R.id.rela_idecer_four);
    }

    @Override
    protected void init() {
        // Starting state: section one is hidden and the other three are shown. A successful upload
        // inverts all four.
        line_idecer_one.setVisibility(View.GONE);
        line_idecer_two.setVisibility(View.VISIBLE);
        line_idecer_three.setVisibility(View.VISIBLE);
        rela_idecer_four.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_idecer:
                // Photos launches either the camera or the album from lmActivity. The picture is
                // not returned here; it arrives later in onActivityResult.
                final Photos photos = new Photos();
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photos.photosupload(lmActivity);
                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photos.localalbum(lmActivity);
                    }
                }).show();
                break;
            // Both image views open the same chooser. Either way, the picked picture goes to
            // imageView_idecer_image and its path to photoPath.
            case R.id.imageView_idecer_image:
                final Photos photos1 = new Photos();
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photos1.photosupload(lmActivity);
                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photos1.localalbum(lmActivity);
                    }
                }).show();
                break;
            case R.id.textView_title_right:
                // photoPath stays "" until a photo has been picked and processed, so nothing is
                // uploaded without one.
                if (!photoPath.equals("")) {
                    // The dialog is shown before the request and closed first thing in the
                    // response callback.
                    startProgressDialog();
                    uploadIdentityCardImg(LMTool.user.getToken(), photoPath);
                }else {
                    toast("请添加身份证");
                }
                break;
            case R.id.textView_title_back:
                finish();
                break;
        }
    }

    //开始加载
    private static void startProgressDialog(){
        if(progressDialog==null){
            progressDialog=CustomProgressDialog.createDialog(LMTool.NowActivity);
            progressDialog.setMessage("正在上传...");
        }
        try {
            progressDialog.show();
        }catch (Exception e){

        }
    }
    //加载结束
    private static void stopProgressDialog(){
        if(progressDialog!=null){
            // Setting the field to null makes the next start build a new dialog on the activity
            // that is current then.
            progressDialog.dismiss();
            progressDialog=null;
        }
    }


    /*
        上传身份证
        token
     */
    public void uploadIdentityCardImg(String token, String path) {
        // Only the token travels as a form field. The image file at path is sent under the part
        // name "identityCardImg".
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("token", token);
        LM_file(HttpUrl.uploadIdentityCardImg, "identityCardImg",path,stringMap, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                try {
                    // Runs before the result is checked, so the dialog closes on both success and
                    // server-side failure.
                    stopProgressDialog();
                    if (code(jsonObject)) {
                        line_idecer_one.setVisibility(View.VISIBLE);
                        line_idecer_two.setVisibility(View.GONE);
                        line_idecer_three.setVisibility(View.GONE);
                        rela_idecer_four.setVisibility(View.GONE);
                        // INVISIBLE hides the confirm button while keeping its space in the title
                        // bar, so no second upload can start from it.
                        titleBar.getTextView_title_right().setVisibility(View.INVISIBLE);
                    }
                    // The server message is shown for success and failure alike.
                    toast(mess(jsonObject));
                } catch (Exception e) {
                    toastERROR(e + "");
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LMTool.NowActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTO_GRAPH) {
            File picture = new File(Environment.getExternalStorageDirectory()
                    + Photos.picloc+Photos.picname);
            // Photos.setPicToView returns the path that is both decoded for the preview and later
            // uploaded.
            photoPath=Photos.setPicToView(Uri.fromFile(picture),this.lmActivity);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            imageView_idecer_image.setImageBitmap(bitmap);
            imageView_idecer_image.setVisibility(View.VISIBLE);
            imageView_idecer.setVisibility(View.GONE);
            // Hides the placeholder icon and label so only the chosen picture shows.
            textView_idecer_name.setVisibility(View.GONE);

        }

        // An album result carries its image Uri in data, so a null intent ends handling here.
        if (data == null)
            return;
        // 读取相册图片
        if (requestCode == PHOTO_ZOOM) {
            // Same flow as the camera case, except the source is the Uri picked from the album.
            photoPath=Photos.setPicToView(data.getData(),this.lmActivity);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            imageView_idecer_image.setImageBitmap(bitmap);
            imageView_idecer_image.setVisibility(View.VISIBLE);
            imageView_idecer.setVisibility(View.GONE);
            textView_idecer_name.setVisibility(View.GONE);
        }
    }
}
