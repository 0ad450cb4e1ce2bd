/*
 * Lets the user write a post with a title, body text and up to nine pictures, and upload it to the
 * community passed in the intent under "Activity_MyCommunityRelease". Picture slots live in two
 * maps that must stay aligned: imageItem holds bitmaps for the horizontal RecyclerView, with the
 * add-picture placeholder at key 0 and pictures at 1..n, while imagesList holds the matching file
 * paths at keys 0..n-1. Tapping the placeholder offers camera or album. onActivityResult stores
 * the chosen path in shared preferences under "url" and shows Activity_ImageView; when that
 * returns, addImage appends the picture. The title bar's right button runs publishPosts behind a
 * static progress dialog, and a long press removes a picture from both maps.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.ActionSheetDialog;
import welderia.AlertDialog;
import welderia.CustomProgressDialog;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;

import mode.MyCommunity;

import org.json.JSONObject;

import pelrelor.TitleBar;
import pelrelor.Tools;

public class Activity_MyCommunityRelease extends LMFragmentActivity implements View.OnClickListener, ReleaseAdapter.OnItemClickListener {
    /**
     * NONE equals Activity.RESULT_CANCELED (0); PHOTO_GRAPH and PHOTO_ZOOM are the request codes
     * onActivityResult checks for the camera and album picks.
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果

    private EditText editText_mytidingsrelease_title, editText_mytidingsrelease_content;
    private TextView textView_mytidingsrelease_line;
    private TitleBar titleBar;
    private String photoPath = "";
    private Tools tools;
    private MyCommunity myCommunity = null;
    private Bitmap bmp;
    /**
     * Bitmaps shown by the adapter; key 0 is always the placeholder decoded in findViews, and keys
     * 1..n are the added pictures in order.
     */
    private HashMap<Integer, Object> imageItem;
    /**
     * File paths of the added pictures, keyed 0..n-1 so that path k belongs to bitmap k+1 in
     * imageItem; publishing reads it in key order.
     */
    private HashMap<Integer, String> imagesList = new HashMap<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ReleaseAdapter adapter;
    /**
     * Time of the last accepted publish tap, used to refuse a second tap within 500 ms.
     */
    private long mExitTime;
    /**
     * Static, so one dialog is shared and reused while non-null; stopProgressDialog sets it back
     * to null so the next start builds one for the then-current LMTool.NowActivity.
     */
    private static CustomProgressDialog progressDialog = null;
    @Override
    public Integer setContent() {
        return R.layout.activity_mytidingsrelease;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("发布");
        titleBar = new TitleBar(Activity_MyCommunityRelease.this);
        titleBar.setTitle("发布");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.setTextView_title_right("发布");
        titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.red));
        titleBar.getTextView_title_right().setOnClickListener(this);
        titleBar.getTextView_title_back().setOnClickListener(this);
        editText_mytidingsrelease_title = (EditText) findViewById(R.id.editText_mytidingsrelease_title);
        textView_mytidingsrelease_line = (TextView) findViewById(R.id.textView_mytidingsrelease_line);
        editText_mytidingsrelease_content = (EditText) findViewById(R.id.editText_mytidingsrelease_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_one);
        // Placeholder image shown at key 0 as the add-picture slot.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.png_318);
        imageItem = new HashMap<>();
        imageItem.put(0, bmp);
        myCommunity = (MyCommunity) this.getIntent().getSerializableExtra("Activity_MyCommunityRelease");
        tools = Tools.Initialize(Activity_MyCommunityRelease.this);
    }

    private void loadListData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter = new ReleaseAdapter(this, imageItem));
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        loadListData();
    }
    private static void startProgressDialog() {
        if (progressDialog == null) {
            // Built against LMTool.NowActivity, which onResume points at this screen.
            progressDialog = CustomProgressDialog.createDialog(LMTool.NowActivity);
            progressDialog.setMessage("正在上传请稍后");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // If show throws, the error is swallowed and the upload goes on without a visible dialog.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    private static void stopProgressDialog() {
        if (progressDialog != null) {
            // A dialog of a screen already gone throws on dismiss; it is dropped all the same.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }
    /**
     * Uploads the image paths under the "images" field together with the text fields through
     * LM_files; communityId is left out entirely when it is an empty string. The dialog is
     * dismissed when a reply arrives, the screen closes only on a success code, and the server
     * message is toasted in both cases.
     */
    public void publishPosts(String token, String communityId, String content, String title, ArrayList<String> images) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (!communityId.equals(""))
            map.put("communityId", communityId);
        map.put("title", title);
        map.put("content", content);
        LM_files(HttpUrl.publishPosts, "images", images, map, new LMMessage() {
            @Override
            public void LM(JSONObject jsonObject) {
                Log.d("wen", jsonObject + "");
                try {
                    stopProgressDialog();
                    if (Activity_MyCommunityRelease.this.code(jsonObject)) {
                        jsonObject.optJSONArray("result");
                        Activity_MyCommunityRelease.this.finish();
                    }
                    toast(mess(jsonObject));

                } catch (Exception e) {
                    toastERROR(e + "");
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title_right:
                if (myCommunity != null) {
                    ArrayList<String> listimage = new ArrayList<>();
                    // Keys are read 0..size-1, which works because addImage and the delete handler
                    // keep imagesList keys dense from 0.
                    for (int i = 0; i < imagesList.size(); i++) {
                        listimage.add(imagesList.get(i));
                    }
                    // The toast appears only when title, body and pictures are all empty; any one
                    // of them is enough to publish.
                    if (TextUtils.isEmpty(editText_mytidingsrelease_content.getText().toString().trim()) && TextUtils.isEmpty(editText_mytidingsrelease_title.getText().toString().trim()) && listimage.size() <= 0) {
                        toast("请填写完整");
                    } else {
                        // Taps within 500 ms of the last accepted one only toast. For example,
                        // after a tap at 700 ms, one at 1000 ms is refused (300 ≤ 500) and one at
                        // 1300 ms goes through (600 > 500).
                        if (System.currentTimeMillis() - mExitTime > 500) {
                            mExitTime = System.currentTimeMillis();
                            startProgressDialog();
                            publishPosts(LMTool.user.getToken(), myCommunity.getId(), editText_mytidingsrelease_content.getText().toString(), editText_mytidingsrelease_title.getText().toString(), listimage);
                        } else {
                            toast("请等待");
                        }
                    }
                } else {
                    toast("异常");
                }
                break;
            case R.id.textView_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Since RESULT_CANCELED is 0, a cancelled camera, album or preview returns here with
        // nothing done.
        if (resultCode != NONE) {
            if (requestCode == PHOTO_GRAPH) {
                // The camera result is read from the fixed file named by Photos.picloc and
                // Photos.picname under external storage, and setPicToView turns it into the path
                // that is kept.
                File picture = new File(Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
                photoPath = Photos.setPicToView(Uri.fromFile(picture), lmActivity);
                // The path travels through shared preferences under "url" rather than the Intent,
                // and request code 10 reads it back from there.
                tools.EditSP("url", photoPath);
                System.out.println("图像路径" + photoPath);
                Intent intent = new Intent(lmActivity, Activity_ImageView.class);
                startActivityForResult(intent, 10);
            }
            // Return from Activity_ImageView: the picture is added only if a non-empty path is
            // stored. Unlike the album branch below, this does not depend on data.
            if (requestCode == 10) {
                if (!TextUtils.isEmpty(tools.ReadSP("url", ""))) {
                    addImage(tools.ReadSP("url", ""));
                }
            }
            if (data != null) {
                // Album picks arrive as a Uri in data.getData(), so this branch needs data to be
                // non-null.
                if (requestCode == PHOTO_ZOOM) {
                    if (data != null) {
                        photoPath = Photos.setPicToView(data.getData(), lmActivity);
                        tools.EditSP("url", photoPath);
                        System.out.println("图像路径" + photoPath);
                        Intent intent = new Intent(lmActivity, Activity_ImageView.class);
                        startActivityForResult(intent, 10);
                    }
                }
            }
        }
    }

    /**
     * The first decode with inJustDecodeBounds only fills outWidth and outHeight. The real decode
     * uses a fixed inSampleSize of 6, so the stored bitmap is a reduced preview while the full
     * file path goes to imagesList for upload.
     */
    private void addImage(String pathImage) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 只decode出比例。不把图片读到内存中
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathImage, opts);

        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = wm.getDefaultDisplay().getHeight();
        int windowWidth = wm.getDefaultDisplay().getWidth();

        int scaleX = imageWidth / windowWidth;
        int scaleY = imageHeight / windowHeight;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 6;
        Bitmap addbmp = BitmapFactory.decodeFile(pathImage, opts);
        // Keys follow the current size. With only the placeholder present, the bitmap goes to key
        // 1, the size becomes 2, and the path goes to key 2-2 = 0; the next picture lands at
        // bitmap key 2 and path key 1.
        imageItem.put(imageItem.size(), addbmp);
        imagesList.put(imageItem.size() - 2, pathImage);
        adapter.setImageItem(imageItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps LMTool.NowActivity on this screen after returning from the camera, album or
        // preview, so the static dialog is built against it.
        LMTool.NowActivity = Activity_MyCommunityRelease.this;
    }

    @Override
    public void onClick(String type, View itemView, final int position) {
        if (position == 0) {
            // Ten entries mean the placeholder plus nine pictures, which is the limit.
            if (imageItem.size() == 10) {// 第一个为默认图片
                toast("不能在添加图片");
            } else {
                final Photos photos = new Photos();
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照",
                                ActionSheetDialog.SheetItemColor.Blue,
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
            }
        }
    }

    @Override
    public void onLongClick(View itemView, final int position) {
        // Position 0 is the placeholder and cannot be deleted.
        if (position != 0) {
            new AlertDialog(this).builder().setTitle("提示").setMsg("确定要删除吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both maps are rebuilt with dense keys instead of removing one entry,
                            // because publishing and addImage rely on keys without gaps.
                            HashMap<Integer, Object> newImageItems = new HashMap<>();
                            HashMap<Integer, String> newImagesList = new HashMap<>();
                            int m = 0;
                            int k = 1;
                            newImageItems.put(0, adapter.getImageItem().get(0));
                            for (int i = 1; i < adapter.getImageItem().size(); i++) {
                                if (i != position) {
                                    newImageItems.put(k, adapter.getImageItem().get(i));
                                    k++;
                                }
                            }
                            // The path index is position-1 because imagesList has no placeholder.
                            // Example: with pictures at positions 1, 2, 3 and paths p0, p1, p2, a
                            // long press on 2 keeps bitmaps 1 and 3 as keys 1 and 2, keeps p0 and
                            // p2 as keys 0 and 1, and deletes file p1.
                            for (int j = 0; j < imagesList.size(); j++) {
                                if (j != position - 1) {
                                    Log.i("wen", j + "image:" + imagesList.get(j));
                                    newImagesList.put(m, imagesList.get(j));
                                    m++;
                                } else {
                                    try {
                                        // The removed picture's file is deleted from disk; errors
                                        // are ignored and the entry is dropped regardless.
                                        File f = new File(imagesList.get(j));
                                        f.delete();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            imageItem.clear();
                            imagesList.clear();
                            imageItem = newImageItems;
                            imagesList = newImagesList;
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
