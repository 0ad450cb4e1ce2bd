/*
 * Collects written feedback and up to nine photos and sends them together to HttpUrl.feedback.
 * Photos arrive through onActivityResult: each camera or album result becomes a file path, which
 * is stored under the "url" key through Tools and previewed in Activity_ImageView. When that
 * screen returns, addImage adds the photo to two maps: imageItem holds bitmaps keyed by adapter
 * position, with key 0 fixed to the slot bitmap, and imagesList holds paths keyed by position
 * minus one. ReleaseAdapter renders imageItem in a horizontal RecyclerView; tapping position 0
 * opens the photo sheet, and long-pressing any other position deletes that photo and renumbers
 * both maps. Sending needs non-empty text and a logged-in user, shows a shared static progress
 * dialog, and resets the strip on success.
 */
package jlsx.grss.com.jlsx;

import adapter.ReleaseAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import welderia.ActionSheetDialog;
import welderia.AlertDialog;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;
import welderia.ViewTool;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import pelrelor.Tools;

/**
 * Function:意见反馈
 */

public class FeedbackActivity extends LMFragmentActivity implements View.OnClickListener,ReleaseAdapter.OnItemClickListener{
    @ViewInject(id = R.id.title_right_text)
    TextView title_right_text; //客服
    @ViewInject(id = R.id.button_red)
    TextView button_red; //发送

    /**
     * Used only as the denominator of the counter in Textnum; for example, 37 typed characters
     * display as 37/100.
     */
    private int MAX_LENGTH = 100;// 可输入的最大字数
    private EditText feedback_feedback;
    private TextView feedback_num;
    private ViewTool viewTool;
    /**
     * Static so the static start and stop helpers can reach it; it is built on LMTool.NowActivity
     * and set back to null on dismissal, so each upload after that builds a fresh one.
     */
    private static CustomProgressDialog progressDialog = null;

    /**
     * Path returned by Photos.setPicToView for the latest camera or album result; it is also
     * stored under "url" so the request-10 branch can read it back.
     */
    private String photoPath = "";
    private Tools tools;
    /**
     * Photo file paths keyed from 0 upward, one behind the adapter position: the photo at adapter
     * position 3 has its path at key 2. onClick reads keys 0 to size-1 in order, so the keys must
     * stay contiguous, which the long-press delete keeps by renumbering.
     */
    private HashMap<Integer,String> imagesList=new HashMap<>();//图片地址
    private ReleaseAdapter adapter;//适配器
    /**
     * Decoded from png_318 and stored at key 0 of imageItem, the slot whose tap opens the photo
     * sheet.
     */
    private Bitmap bmp; //导入图片资源
    //声明变量，装备数据
    private HashMap<Integer, Object> imageItem;
    private SwipeRefreshLayout mSwipeRefreshLayout; //刷新空间
    private RecyclerView mRecyclerView;
    @Override
    public Integer setContent() {
        return R.layout.feedback;
    }

    @Override
    protected void findViews() {
        // Binds the counter and text field and shows the red customer-service title action;
        // confirming its dialog fires ACTION_CALL, which needs the CALL_PHONE permission on the
        // device.
        feedback_num = (TextView) findViewById(R.id.feedback_num);
        feedback_feedback = (EditText) findViewById(R.id.feedback_feedback);
        title_right_text.setText("客服");
        title_right_text.setTextColor(getResources().getColor(R.color.red_zi));
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(FeedbackActivity.this).builder().setTitle("提示")
                        .setMsg("010-55501234")
                        .setPositiveButton("呼叫", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void init() {
        // Needs feedback_feedback already bound by findViews, because the text watcher is attached
        // to it here.
        setLMtiele("帮助与反馈");
        viewTool=new ViewTool();
        feedback_feedback.addTextChangedListener(new Textnum());
        button_red.setText("发送");
        button_red.setOnClickListener(this);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerview_one);
        //导入图片资源
        bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.png_318);
        // imageItem starts with one entry, the png_318 bitmap at key 0; each photo added later
        // goes at the next key, so size() minus one is the photo count.
        imageItem = new HashMap<>();
        imageItem.put(0, bmp);
        tools=Tools.Initialize(FeedbackActivity.this);
        loadListData();
    }
    private void loadListData() {
        //LayoutManager的类型（布局）
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal and not reversed, so position 0, the slot that opens the photo sheet, sits at
        // the start of the strip.
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //方向
        mRecyclerView.setLayoutManager(layoutManager);
        //@1 初始化适配器
        adapter = new ReleaseAdapter(this,imageItem);
        //@3 为rv设置适配器
        mRecyclerView.setAdapter(adapter);
        //@4 为adapter设置item点击监听器
        adapter.setOnItemClickListener(this);
    }

    private static void startProgressDialog() {
        // Reuses an existing dialog; otherwise builds one on LMTool.NowActivity, which onResume
        // sets to this activity, and touches outside it do not dismiss it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(LMTool.NowActivity);
            progressDialog.setMessage("正在上传请稍后");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Any exception from show() is swallowed, so the upload that follows still starts even if
        // the dialog cannot appear.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }

    }

    private static void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog create a new dialog on
            // whichever activity is current then, instead of reusing this one.
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as current so that startProgressDialog attaches its dialog here.
        LMTool.NowActivity=this;
    }

    /**
     * Functiondescription:弹出输入法的延时
     */
    public void yanchi() {
        // Schedules one call to toggleSoftInput 500 ms later on the Timer's own thread, which
        // flips the soft keyboard between shown and hidden.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) feedback_feedback
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        timer.schedule(timerTask, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_red://发送
                // The field text is passed through LMTool.getTrueString only for this emptiness
                // test; an empty result marks the field with an error and nothing is sent.
                if (LMTool.getTrueString(viewTool.edi_str(feedback_feedback)).isEmpty()){
                    feedback_feedback.setError("意见反馈不能为空");
                }else {
                    // A user that fails isok() is sent to Activity_Login, and the typed feedback
                    // stays in the field.
                    if (LMTool.user.isok()){
                        ArrayList<String> listimage=new ArrayList<>();
                        // Copies paths by key from 0 to size-1, so the upload order matches the
                        // strip from left to right; with two photos the list is [path at key 0,
                        // path at key 1].
                        for (int i=0;i<imagesList.size();i++){
                            listimage.add(imagesList.get(i));
                        }
                        // The text sent is viewTool's string from the field, not the
                        // LMTool.getTrueString result that was used for the check.
                        lod_json(viewTool.edi_str(feedback_feedback),listimage);
                    }else {
                        startLMActivity(Activity_Login.class);
                    }
                }
                break;
        }
    }


    public void lod_json(String comment,ArrayList<String> listimage) {
        // The dialog opens before the request, and the callback dismisses it before it handles
        // success, failure or an exception.
        startProgressDialog();

        Map<String ,String> map=new HashMap<String,String>();
        map.put("token",LMTool.user.getToken());
        map.put("comment",comment);
        // Passes the paths, the field name commentImg and the token and comment map to LM_files
        // for HttpUrl.feedback; the LMMessage callback receives the JSON reply.
        LM_files(HttpUrl.feedback, "commentImg", listimage, map, new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                Log.d("JSON",""+json);
                try {
                    stopProgressDialog();
                    // On success the strip is reset to only the slot-0 bitmap and the confirmation
                    // dialog opens; otherwise the server text from mess(json) is shown as a toast,
                    // and any exception is toasted as its string.
                    if (code(json)) {
                        bmp = BitmapFactory.decodeResource(getResources(),
                                R.drawable.png_318);
                        imageItem = new HashMap<Integer, Object>();
                        imageItem.put(0, bmp);
                        adapter.setImageItem(imageItem);
                        adapter.notifyDataSetChanged();
                        shou_dialog(mess(json));
                    }else {
                        toast(mess(json));
                    }
                }catch (Exception e){
                    toast(""+e);
                }
            }
        });
    }

    /**
     * Functiondescription:提交成功提示，点击确定后关闭页面.
     */
    public void shou_dialog(String message){
        // Shows fixed success text, and finish() runs only from the confirm button.
        new AlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("提交成功")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }
    public class Textnum implements TextWatcher {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the whole field rather than the CharSequence argument, so the counter always
            // shows the total length, for example 37/100.
            String content = feedback_feedback.getText().toString();
            feedback_num.setText(content.length() + "/" + MAX_LENGTH);
        }

    }
    /**
     * Request codes compared in onActivityResult: PHOTO_GRAPH for the camera branch and PHOTO_ZOOM
     * for the album branch. NONE is compared with resultCode, where 0 is Activity.RESULT_CANCELED.
     */
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final int NONE = 0;
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result ends here for every request code, including the return from the
        // preview with code 10, so a cancelled preview adds nothing.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTO_GRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment
                    .getExternalStorageDirectory()
                    +Photos.picloc
                    +Photos.picname);
            // The file under external storage plus Photos.picloc and Photos.picname is passed to
            // setPicToView as a file Uri, and its return value becomes the path to attach.
            photoPath =   Photos.setPicToView(Uri.fromFile(picture), lmActivity);//保存在SD卡中
            // The path is stored under "url" before Activity_ImageView opens, so the request-10
            // branch can read it when that screen returns.
            tools.EditSP("url",photoPath);
            System.out.println("图像路径"+photoPath);
            Intent intent =new Intent(lmActivity, Activity_ImageView.class);
            startActivityForResult(intent,10);

        }
        // Comes before the data null check because the return from Activity_ImageView may carry no
        // intent; the stored url is what gets added, and an empty value adds nothing.
        if (requestCode == 10){
            if (!TextUtils.isEmpty(tools.ReadSP("url",""))) {
                addImage(tools.ReadSP("url", ""));
            }
        }
        // The album branch needs the returned intent, because the picked image's Uri comes from
        // data.getData().
        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTO_ZOOM) {
            if (data == null)
                return;
            // 读取相册缩放图片
            photoPath = Photos.setPicToView(data.getData(), lmActivity);//路径

            // Same hand-off as the camera branch: store the path under "url", then open the
            // preview with request code 10.
            tools.EditSP("url",photoPath);
            System.out.println("图像路径"+photoPath);
            Intent intent =new Intent(lmActivity, Activity_ImageView.class);
            startActivityForResult(intent,10);
        }

    }
    //刷新图片
    private void addImage(String pathImage) {
        //        压缩图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, opts);
        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;
        WindowManager wm= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowHeight=wm.getDefaultDisplay().getHeight();//获得屏幕高度
        int windowWidth=wm.getDefaultDisplay().getWidth();//获得屏幕宽度
        int scaleX = imageWidth /windowWidth;
        int scaleY = imageHeight / windowHeight;

        opts.inJustDecodeBounds = false;
        // The second pass decodes real pixels with inSampleSize 6, so the strip holds a subsampled
        // bitmap rather than the full-size image.
        opts.inSampleSize = 6;
        Bitmap addbmp = BitmapFactory.decodeFile(pathImage, opts);
        // Trace from a strip with the slot-0 bitmap and one photo: size is 2, so the new bitmap
        // goes at key 2 and size becomes 3. Its path then goes at key 3-2 = 1 in imagesList,
        // keeping path key equal to adapter position minus one.
        imageItem.put(imageItem.size(), addbmp);
        imagesList.put(imageItem.size()-2, pathImage);
        adapter.setImageItem(imageItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(String type, View itemView, int position) {
        //添加图片
        if (position==0){
            //弹出弹窗
            if (imageItem.size()==10){
                // Ten entries means slot 0 plus nine photos; at that size the sheet is not
                // offered.
                toast("不能在添加图片");
            }else {
                // One Photos instance serves both choices: photosupload for the camera item and
                // localalbum for the album item, each called with lmActivity.
                final Photos photos=new Photos();
                new ActionSheetDialog(this).builder()
                        .setCancelable(true).
                        setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        photos.photosupload(lmActivity);
                                    }
                                })
                        .addSheetItem("相册",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        photos.localalbum(lmActivity);
                                    }
                                }).show();
            }
        }

    }

    @Override
    public void onLongClick(View itemView, final int position) {
        // Position 0 is the slot that opens the photo sheet and cannot be deleted; any other
        // position asks for confirmation first.
        if (position==0){
        }else{
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("确定要删除吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new maps are filled from the current ones before anything is
                            // cleared, so removal and renumbering each take a single pass.
                            HashMap<Integer, Object> newImageItems=new HashMap<>();
                            HashMap<Integer,String > newImagesList=new HashMap<>();
                            int k=1;
                            int j=0;
//                            图片长按删除SD
                            newImageItems.put(0,adapter.getImageItem().get(0));
                            // Copies every bitmap except the one at position and renumbers from 1;
                            // deleting position 2 from keys {0,1,2,3} gives {0, 1: old 1, 2: old
                            // 3}.
                            for (int i=1;i<adapter.getImageItem().size();i++){
                                if (i!=position){
                                    newImageItems.put(k,adapter.getImageItem().get(i));
                                    k++;
                                }
                            }
                            // Path keys sit one behind positions, so key position-1 is skipped; in
                            // the same example, paths {0,1,2} become {0: old 0, 1: old 2}. The
                            // skipped path's file is deleted, and any failure is ignored.
                            for (int i=0;i<imagesList.size();i++){
                                if (i!=(position-1)){
                                    Log.i("wen",i+"image:"+imagesList.get(i));
                                   newImagesList.put(j,imagesList.get(i));
                                    j++;
                                }else
//                                    删除照片
                                try{
                                    File f = new File(imagesList.get(i));
                                    f.delete();
                                }catch (Exception e){}
                            }
                            // The old maps are cleared only after their contents were copied; the
                            // fields then point to the rebuilt maps, and the adapter gets the new
                            // imageItem.
                            imageItem.clear();
                            imagesList.clear();
                            imageItem=newImageItems;
                            imagesList=newImagesList;
                            adapter.setImageItem(imageItem);
                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }


    }
}
