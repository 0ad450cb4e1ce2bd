/*
 * Lets the user decorate the photo whose path is kept under the shared-preference key url. The
 * user picks one of fifteen strip entries (the original or fourteen colour filters), or types
 * short text tags that land at random spots, then saves. findViews decodes a small thumbnail
 * bitmap for the strip and a screen-wide working bitmap, and keeps an unfiltered copy in
 * yuanaddbmp. Strip taps and the save button set positiona and start run on a new thread; run
 * posts a Message to mHandler, which updates the picture or closes the screen on the main thread.
 * A save writes the view's rendered image as a JPEG, points url at it and returns result code 10.
 */
package jlsx.grss.com.jlsx;

import adapter.ImageAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import welderia.AlertDialog;
import welderia.CustomProgressDialog;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.Image_mode;

import pelrelor.FilterTools;
import pelrelor.TagImageView;
import pelrelor.TitleBar;
import pelrelor.Tools;

/**
 * Acts as its own strip-tap listener and as the Runnable handed to every worker thread, so what a
 * thread does depends on the value positiona holds when that thread reaches the switch.
 */
public class Activity_ImageView extends LMFragmentActivity implements View.OnClickListener, ImageAdapter.OnItemClickListener, Runnable {
    private TagImageView tagImageView;//拍照录的图片
    private ImageView choose_image;//拍照录的图片
    private boolean istext = false;//输入内容长度是否在1到9之间
    private TextView textView_label, textView_filter;//标签 滤镜
    private ImageAdapter adapter;
    private RecyclerView mRecyclerView;
    private EditText edittext_addlabel;
    private Bitmap bmp;//上一个页面传过来的
    /**
     * Working bitmap: it starts as the screen-scaled photo, is replaced by each filter result in
     * mHandler, and is the input run passes to FilterTools.
     */
    Bitmap addbmp;
    private RelativeLayout rela_addlabel;
    private ArrayList<Image_mode> imageItem;
    private Tools tools;
    private TitleBar titleBar;
    /**
     * Job selector read by run: a strip position (0 for the original, 1 to 14 for filter types) or
     * 50 for save.
     */
    private int positiona;
    /**
     * Path of the JPEG written by the last save; it becomes the new url preference.
     */
    private String fileurl;

    @Override
    public Integer setContent() {
        return R.layout.activity_imageview;
    }

    /**
     * Static so the static start and stop helpers can reach it; stopProgressDialog nulls it, so
     * each startProgressDialog builds a fresh dialog on whatever LMTool.NowActivity holds.
     */
    private static CustomProgressDialog progressDialog = null;

    @Override
    protected void findViews() {
        setNOLMtitle("图片修饰");
        titleBar = new TitleBar(this);
        titleBar.setTitle("图片修饰");
        titleBar.getTextView_title_back().setText("返回");
        titleBar.setTextView_title_right("下一步");
        titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.white_hui_zi));
        titleBar.getTextView_title_right().setOnClickListener(this);
        titleBar.getTextView_title_back().setOnClickListener(this);
        tagImageView = (TagImageView) findViewById(R.id.image_layout);
        choose_image = (ImageView) findViewById(R.id.choose_image);
        edittext_addlabel = (EditText) findViewById(R.id.edittext_addlabel);

        textView_label = (TextView) findViewById(R.id.textView_label);
        textView_filter = (TextView) findViewById(R.id.textView_filter);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_one);
        rela_addlabel = (RelativeLayout) findViewById(R.id.rela_addlabel);

        textView_filter.setOnClickListener(this);
        textView_label.setOnClickListener(this);
        // Tools is used here for the shared-preference reads and writes of the url key.
        tools = Tools.Initialize(Activity_ImageView.this);

        // Thumbnail source for the strip: every fourth pixel in each direction at two bytes a
        // pixel, so a 4000x3000 photo decodes to 1000x750.
        BitmapFactory.Options opts1 = new BitmapFactory.Options();
        opts1.inJustDecodeBounds = false;
        opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opts1.inSampleSize = 4;
        bmp = BitmapFactory.decodeFile(tools.ReadSP("url", ""), opts1);
        // Strip entries in list order: position 0 is the unfiltered thumbnail and positions 1 to
        // 14 carry filter types 1 to 14, which is why a tapped position can be passed straight to
        // FilterTools as the type.
        imageItem = new ArrayList<>();
        Image_mode imageItem1 = new Image_mode();
        imageItem1.setBitmap(bmp);
        imageItem1.setText("原色");
        imageItem.add(imageItem1);

        Image_mode imageItem2 = new Image_mode();
        imageItem2.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 1, bmp));
        imageItem2.setText("暧昧");
        imageItem.add(imageItem2);

        Image_mode imageItem3 = new Image_mode();
        imageItem3.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 2, bmp));
        imageItem3.setText("淡蓝");
        imageItem.add(imageItem3);

        Image_mode imageItem4 = new Image_mode();
        imageItem4.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 3, bmp));
        imageItem4.setText("蛋黄");
        imageItem.add(imageItem4);

        Image_mode imageItem5 = new Image_mode();
        imageItem5.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 4, bmp));
        imageItem5.setText("复古");
        imageItem.add(imageItem5);

        Image_mode imageItem6 = new Image_mode();
        imageItem6.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 5, bmp));
        imageItem6.setText("高冷");
        imageItem.add(imageItem6);

        Image_mode imageItem7 = new Image_mode();
        imageItem7.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 6, bmp));
        imageItem7.setText("怀旧");
        imageItem.add(imageItem7);

        Image_mode imageItem8 = new Image_mode();
        imageItem8.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 7, bmp));
        imageItem8.setText("胶片");
        imageItem.add(imageItem8);

        Image_mode imageItem9 = new Image_mode();
        imageItem9.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 8, bmp));
        imageItem9.setText("可爱");
        imageItem.add(imageItem9);

        Image_mode imageItem10 = new Image_mode();
        imageItem10.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 9, bmp));
        imageItem10.setText("落寞");
        imageItem.add(imageItem10);

        Image_mode imageItem11 = new Image_mode();
        imageItem11.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 10, bmp));
        imageItem11.setText("加强");
        imageItem.add(imageItem11);

        Image_mode imageItem12 = new Image_mode();
        imageItem12.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 11, bmp));
        imageItem12.setText("暖心");
        imageItem.add(imageItem12);

        Image_mode imageItem13 = new Image_mode();
        imageItem13.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 12, bmp));
        imageItem13.setText("清新");
        imageItem.add(imageItem13);

        Image_mode imageItem14 = new Image_mode();
        imageItem14.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 13, bmp));
        imageItem14.setText("日系");
        imageItem.add(imageItem14);

        Image_mode imageItem15 = new Image_mode();
        imageItem15.setBitmap(FilterTools.createFilterForType(Activity_ImageView.this, 14, bmp));
        imageItem15.setText("温暖");
        imageItem.add(imageItem15);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解析图片的宽和高
        BitmapFactory.decodeFile(tools.ReadSP("url", ""), opts);
        // This decode only fills in the full-size width and height, so the sample size and target
        // height can be worked out before any pixels are allocated.
        int bmpHeight = opts.outHeight;
        int bmpWidth = opts.outWidth;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int newHeight = wm.getDefaultDisplay().getHeight();
        int newWidth = wm.getDefaultDisplay().getWidth();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With minSideLength -1 only the pixel budget of 1280x1280 counts: a 4000x3000 photo gives
        // sqrt(12,000,000 / 1,638,400) ≈ 2.71, ceiling 3, rounded up to the power of two 4.
        opts.inSampleSize = computeSampleSize(opts, -1, 1280 * 1280);
        //这一步是根据要设置的图片大小算出来的inSampleSize
        Log.i("wen", "图片：" + computeSampleSize(opts, -1, 1280 * 1280));

        // Height that keeps the original aspect ratio at full screen width: a 1080-wide screen and
        // a 4000x3000 photo give 1080 * 3000 / 4000 = 810. Integer division by a zero width
        // throws, and the screen height is used instead.
        int zoomHeight = 0;
        try {
            zoomHeight = (newWidth * bmpHeight) / bmpWidth;
        } catch (Exception e) {
            zoomHeight = newHeight;
        }
        // An OutOfMemoryError is caught once and the decode retried with inSampleSize 3; a second
        // failure is not caught here.
        try {
            addbmp = BitmapFactory.decodeFile(tools.ReadSP("url", ""), opts);
        } catch (java.lang.OutOfMemoryError e) {
            opts.inSampleSize = 3;
            addbmp = BitmapFactory.decodeFile(tools.ReadSP("url", ""), opts);
        }
        // Stretches the decoded bitmap to exactly screen width by zoomHeight whatever sample size
        // was used, and yuanaddbmp keeps this unfiltered result so every filter starts from it.
        addbmp = BitmapZoom(addbmp, newWidth, zoomHeight);
        yuanaddbmp = addbmp;
        choose_image.setImageBitmap(addbmp);
        mRecyclerView.setVisibility(View.VISIBLE);
        rela_addlabel.setVisibility(View.GONE);
        // istext is recomputed after every edit from the sequence captured in beforeTextChanged
        // and is read only when the user submits a label.
        edittext_addlabel.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0 && temp.length() < 10) {
                    istext = true;
                } else {
                    istext = false;
                }
            }
        });
        // Handles the Done action or an Enter key event. Blank input shows a toast; otherwise a
        // submit within 500 ms of the last one that passed this check is ignored. Returning true
        // consumes these keys.
        edittext_addlabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edittext_addlabel.getText().toString().trim())) {
                        if (System.currentTimeMillis() - mExitTime > 500) {
                            mExitTime = System.currentTimeMillis();
                            if (istext) {
                                Random ran = new Random(System.currentTimeMillis());
                                // Random tag position: x in [0, right - left/3) and y in [0,
                                // bottom - top/4), both taken from the view's own bounds in
                                // pixels.
                                tagImageView.addTextTag(edittext_addlabel.getText().toString(), ran.nextInt(tagImageView.getRight() - (tagImageView.getLeft() / 3)), ran.nextInt(tagImageView.getBottom() - (tagImageView.getTop() / 4)));
                                // Clearing the box and hiding the keyboard leave the editor ready
                                // for the next tag.
                                edittext_addlabel.setText("");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edittext_addlabel.getWindowToken(), 0);
                                Log.i("wen", ran.nextInt(tagImageView.getRight() - (tagImageView.getLeft() / 3)) + "~" + ran.nextInt(tagImageView.getBottom() - (tagImageView.getTop() / 4)));
                            } else {
                                toast("添加内容过多");
                            }
                        }
                    } else {
                        toast("输入框不可为空");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Turns the ideal ratio into one the decoder handles well: up to 8 it rounds up to a power of
     * two (3 becomes 4, 5 becomes 8), above 8 up to a multiple of 8 (10 becomes 16). A ratio of 1
     * or less gives 1.
     */
    public int computeSampleSize(BitmapFactory.Options options,
                                 int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest whole ratio that keeps width times height at most maxNumOfPixels;
     * upperBound is the largest that keeps both sides at least minSideLength, or 128 when that
     * limit is -1. With minSideLength -1, as findViews passes, the result is always lowerBound.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Runs on a worker thread. positiona selects the job: 0 returns the original, 50 saves the
     * tagged image and finishes once it is written, and any other value applies that filter type
     * to addbmp.
     */
    @Override
    public void run() {
        // saved turns true only after the JPEG write reports success, so any failure in the save
        // branch, including one swallowed by the outer catch, ends as what=3.
        Bitmap bitmapmess = null;
        boolean saved = false;
        try {
            switch (positiona) {
                case 0:
                    // Option 0 shows the unfiltered screen-scaled copy without running a filter.
                    bitmapmess = yuanaddbmp;
                    break;
                case 50:
                    FileOutputStream out = null;
                    try {
                        String filename = DateFormat.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        // mkdirs returns false without error when the directory already exists; if
                        // it cannot be made, the FileOutputStream below throws
                        // FileNotFoundException.
                        file = new File("/sdcard/jlsx/img/");
                        file.mkdirs();

                        fileurl = "/sdcard/jlsx/img/" + filename;
                        out = new FileOutputStream(fileurl);
                        // 把位图输出到指定的文件中
                        tagImageView.setDrawingCacheEnabled(true);
                        // The drawing cache is a bitmap of tagImageView as currently drawn, and
                        // addbmp now refers to it.
                        tagImageView.buildDrawingCache();
                        addbmp = tagImageView.getDrawingCache();
                        // JPEG at quality 90; if compress returns false the old file and the url
                        // preference are left untouched.
                        if (addbmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                            // The previous file at the stored path is deleted only once the new one
                            // is written. A failed delete is ignored.
                            try {
                                File f = new File(tools.ReadSP("url", ""));
                                f.delete();
                            } catch (Exception e) {
                            }
                            // From here the url preference names the new file rather than the
                            // deleted one.
                            tools.EditSP("url", fileurl);
                            saved = true;
                        }
                    } catch (FileNotFoundException e) {
                        Log.i("wen", "图片过大异常");
                    } finally {
                        // Flushing and closing in finally releases the stream on every path,
                        // including a failed compress.
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // Any other value is a filter type applied to addbmp; the strip-tap handler
                    // resets addbmp to the unfiltered copy first, so filters replace each other
                    // instead of stacking.
                    bitmapmess = FilterTools.createFilterForType(Activity_ImageView.this, positiona, addbmp);
                    break;
            }

        } catch (Exception e) {

        }
        Message message = new Message();
        // what=2 tells the handler to close the dialog and finish, what=3 that the image was not
        // saved. what=1 carries the filtered bitmap in obj.
        if (positiona == 50) {
            message.what = saved ? 2 : 3;
            mHandler.sendMessage(message);
        } else {
            message.arg1 = 1;
            message.what = 1;
            message.obj = bitmapmess;
            mHandler.sendMessage(message);
        }
        // positiona is left at 11 after every job; each trigger sets it again before starting its
        // thread.
        positiona = 11;
    }

    /**
     * Created on the main thread with the default constructor, so it is bound to that thread's
     * looper and handleMessage runs there, where it can update views and finish the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null result, as when the filter threw and run caught it, keeps the current
                    // picture but still closes the dialog.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        addbmp = bitmap;
                        choose_image.setImageBitmap(bitmap);
                    }
                    stopProgressDialog();
                    break;
                case 2:
                    stopProgressDialog();
                    // This is the same result code the leave confirmation returns; the saved
                    // file's path reaches others only through the url preference.
                    setResult(10, getIntent());
                    finish();
                    break;
                case 3:
                    // The edited image was not written: the editor stays open, the picture kept.
                    stopProgressDialog();
                    toast("图片保存失败");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Scales with separate x and y factors to exactly newWidth by newHeight: a 1000x750 bitmap
     * scaled to 1080x810 uses 1.08 on both axes. The last argument turns on filtering for smoother
     * results.
     */
    private Bitmap BitmapZoom(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 将要处理的图片bitmap作为源图
        return Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);
    }

    /**
     * Screen-scaled unfiltered copy of the photo; nothing reassigns it after findViews, so it is
     * the base for option 0 and for each filter.
     */
    Bitmap yuanaddbmp;

    /**
     * imageItem must already be filled by findViews when this runs, since the adapter is built
     * from that list.
     */
    private void loadListData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setReverseLayout(false);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter = new ImageAdapter(this, imageItem));
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        loadListData();
    }

    /**
     * Touches outside do not close the dialog, only stopProgressDialog does; an exception from
     * show is swallowed so the caller still starts its worker thread.
     */
    private static void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(LMTool.NowActivity);
            progressDialog.setMessage("正在加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    private static void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Save directory, set only in run.
     */
    File file;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two tabs swap between the filter strip and the label entry area, keeping exactly
            // one of them visible.
            case R.id.textView_filter:
                mRecyclerView.setVisibility(View.VISIBLE);
                rela_addlabel.setVisibility(View.GONE);
                break;
            case R.id.textView_label:
                rela_addlabel.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            // Save: positiona 50 makes the worker write the image, and mHandler finishes the
            // screen on success.
            case R.id.textView_title_right:
                positiona = 50;
                //这里可以去显示进度条
                startProgressDialog();
                new Thread(Activity_ImageView.this).start();
                break;
            // Title-bar back asks first; confirming returns result 10 without saving, cancelling
            // leaves the editor as it is.
            case R.id.textView_title_back:
                new AlertDialog(this).builder()
                        .setTitle("提示").setMsg("是否取消滤镜？").
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(10, getIntent());
                                finish();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens the same confirmation and returns true so the default back
        // handling never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(this).builder()
                    .setTitle("提示").setMsg("是否取消滤镜？").
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(10, getIntent());
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last label submit that passed the 500 ms check in the editor listener.
     */
    private long mExitTime;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Strip taps arrive with the list position, which serves directly as the job selector;
     * resetting addbmp first makes run filter the unfiltered copy.
     */
    @Override
    public void onClick(String type, View itemView, int position) {
        positiona = position;
        addbmp = yuanaddbmp;
        //这里可以去显示进度条
        startProgressDialog();
        new Thread(Activity_ImageView.this).start();
    }
}
