/*
 * Builds a post with a title, body text and up to nine photos, then uploads it. Photos live in two
 * maps kept in step. imageItem holds bitmaps for the horizontal RecyclerView, with key 0 always
 * the add-photo placeholder. imagesList holds file paths one key lower, so imageItem key k pairs
 * with imagesList key k-1. Tapping the placeholder opens a camera/album sheet, and
 * onActivityResult stores the picture's path under "url" in shared preferences and opens
 * Activity_ImageView. A non-cancelled return from that screen makes addImage append the picture,
 * and the publish button sends the paths in key order with the text through publishPosts.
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

import org.json.JSONObject;

import pelrelor.TitleBar;
import pelrelor.Tools;

public class Activity_MytidingsRelease extends LMFragmentActivity implements View.OnClickListener,ReleaseAdapter.OnItemClickListener
{
	private TitleBar titleBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private ReleaseAdapter adapter;
	private String photoPath="";
	private String pathImage;
	/**
	 * Placeholder bitmap for the add tile, stored at imageItem key 0; onLongClick skips position 0
	 * and copies key 0 into the rebuilt map, so it is never removed.
	 */
	private Bitmap bmp;
	// 拍照成功
	private static final int PHOTO_GRAPH = 1;
	// 选照片成功
	private static final int PHOTO_ZOOM = 2;
	// 切图片成功
	private static final int PHOTO_RESOULT = 3;
	/**
	 * Result code 0 is Activity.RESULT_CANCELED, so onActivityResult ignores cancelled camera,
	 * album and preview results.
	 */
	private static final int NONE = 0;
	private Tools tools;
	/**
	 * Keys must stay contiguous from 0, because addImage uses size() as the next key and the
	 * publish handler reads paths by index 0..size()-1.
	 */
	private HashMap<Integer,Object> imageItem;
	private HashMap<Integer,String> imagesList=new HashMap<>();
	private EditText editText_mytidingsrelease_title;
	private TextView textView_mytidingsrelease_line;
	private EditText editText_mytidingsrelease_content;
		/**
		 * Time of the last accepted publish tap, used to ignore a second tap within 500 ms.
		 */
		private long mExitTime;

		@Override
	public Integer setContent() {
		return R.layout.activity_mytidingsrelease;
	}

		/**
		 * Static and lazily created against LMTool.NowActivity, which onResume points at this
		 * activity; it is nulled on dismiss so the next upload builds a fresh dialog.
		 */
		private static CustomProgressDialog progressDialog = null;

		@Override
	protected void findViews() {
		setNOLMtitle("发布");
		titleBar=new TitleBar(this);
		titleBar.setTitle("发布");
		titleBar.getTextView_title_back().setText("返回");
		titleBar.setTextView_title_right("发布");
			titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.red));
			titleBar.getTextView_title_right().setOnClickListener(this);
			titleBar.getTextView_title_back().setOnClickListener(this);

			editText_mytidingsrelease_title=(EditText)findViewById(R.id.editText_mytidingsrelease_title);
			textView_mytidingsrelease_line=(TextView)findViewById(R.id.textView_mytidingsrelease_line);
			editText_mytidingsrelease_content=(EditText)findViewById(R.id.editText_mytidingsrelease_content);

		mRecyclerView=(RecyclerView) findViewById(R.id.recyclerview_one);

		bmp=BitmapFactory.decodeResource(getResources(), R.drawable.png_318);
		imageItem=new HashMap<>();

		// The list starts with only the add tile, so the first real photo lands at key 1.
		imageItem.put(0,bmp);



		tools=Tools.Initialize(this);
	}

		private static void startProgressDialog() {
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(LMTool.NowActivity);
				progressDialog.setMessage("正在上传请稍后");
				progressDialog.setCanceledOnTouchOutside(false);
			}
			try {
				progressDialog.show();
			}catch (Exception e){}

		}

		private static void stopProgressDialog() {
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}


	/**
	 * Must run after findViews, which sets mRecyclerView and imageItem; the adapter receives that
	 * same map, and addImage later hands it back through setImageItem.
	 */
	private void loadListData() {
		LinearLayoutManager layoutManager=new LinearLayoutManager(this);
		layoutManager.setReverseLayout(false);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter=new ReleaseAdapter(this,imageItem));
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		loadListData();
	}



		/**
		 * 发布帖子接口
		 *
		 * @param token
		 * @param communityId
		 * @param content
		 * @param title
		 * @param images
		 */
		public void publishPosts(String token, String communityId, String content, String title, ArrayList<String> images)
		{
			Map<String, String> map = new HashMap<>();
			map.put("token", token);
			map.put("title", title);
			map.put("content", content);


			// Images are sent as files under the "images" field, alongside token, title and
			// content. The handler dismisses the progress dialog before anything else, so it
			// closes on both the success path and the exception path. When code(jsonObject) is
			// true the activity finishes, and mess(jsonObject) is toasted whether or not it was.
			LM_files(HttpUrl.publishPosts,"images",images,map,new LMFragmentActivity.LMMessage(){
				@Override
				public void LM(JSONObject jsonObject) {
					Log.d("wen", "" + jsonObject);

				try {
					stopProgressDialog();
					if (code(jsonObject)) {
						jsonObject.optJSONArray("result");

					finish();
					}
					toast(mess(jsonObject));

				} catch (Exception e) {
					toastERROR("" + e);
				}

				}
			});
		}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
				case R.id.textView_title_right:
					ArrayList<String> listimage = new ArrayList<>();
					// Reads paths by key 0..size()-1, which gives display order only while
					// imagesList keys are contiguous.
					for (int i = 0; i < imagesList.size(); i++) {
						listimage.add(imagesList.get(i));
					}
					// Rejects only when title, content and photos are all empty; any one of them
					// is enough to publish.
					if (TextUtils.isEmpty(editText_mytidingsrelease_content.getText().toString().trim()) && TextUtils.isEmpty(editText_mytidingsrelease_title.getText().toString().trim()) && listimage.size() <= 0) {
						toast("请填写完整");
					} else {
						// A tap within 500 ms of the last accepted one gets a wait toast instead
						// of a second upload. For example, with taps at 1000 and 1300 ms the
						// second sees a 300 ms gap and is refused.
						if(System.currentTimeMillis()-this.mExitTime>500){
							this.mExitTime=System.currentTimeMillis();
							startProgressDialog();
							publishPosts(LMTool.user.getToken(), "", editText_mytidingsrelease_content.getText().toString(), editText_mytidingsrelease_title.getText().toString(), listimage);
						}else{
							toast("请等待");
						}

					}

					break;
			case R.id.textView_title_back:finish();
				break;
		}

	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != NONE) {
			if (requestCode == PHOTO_GRAPH) {
				// 设置文件保存路径这里放在根目录下
				File picture = new File(android.os.Environment
						.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
				// Camera result: the picture is read from the fixed external-storage file
				// Photos.picloc + Photos.picname. The processed path is kept in shared preferences
				// under "url" so that the request-10 branch can read it after Activity_ImageView
				// returns.
				photoPath = Photos.setPicToView(Uri.fromFile(picture),lmActivity);
				tools.EditSP("url",photoPath);
				System.out.println("图像路径" + photoPath);
				Intent intent = new Intent(lmActivity,Activity_ImageView.class);
				startActivityForResult(intent,10);
			}

			// Request 10 is the return from Activity_ImageView; a photo is added only if the "url"
			// preference is non-empty.
			if (requestCode == 10){
				if (!TextUtils.isEmpty(tools.ReadSP("url",""))){
					addImage(tools.ReadSP("url",""));
				}
			}

			// Album result: handled like the camera branch, but the source Uri comes from the
			// returned Intent, so data must be non-null.
			if (data != null)
				if (requestCode == PHOTO_ZOOM){
					photoPath = Photos.setPicToView(data.getData(),lmActivity);
					tools.EditSP("url",photoPath);
					System.out.println("图像路径" + photoPath);
					Intent intent = new Intent(lmActivity,Activity_ImageView.class);
					startActivityForResult(intent,10);
				}
		}
	}

	/**
	 * Decodes the picture at a reduced size for the thumbnail, then appends the bitmap and its
	 * path to the two maps and refreshes the adapter.
	 */
	private void addImage(String pathImage) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathImage,opts);
		int imageHeight = opts.outHeight;
		int imageWidth = opts.outWidth;
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int windowHeight = wm.getDefaultDisplay().getHeight();//window的高
		int windowWidth = wm.getDefaultDisplay().getWidth();//window的宽
		int scaleX = imageWidth / windowWidth;
		int scaleY = imageHeight / windowHeight;// scale为图的大小的几分之一
		opts.inJustDecodeBounds = false;
		// A sample size of 6 decodes one sixth of the width and height, so a 3000x1800 photo
		// becomes a 500x300 bitmap.
		opts.inSampleSize = 6;
		Bitmap addbmp=BitmapFactory.decodeFile(pathImage, opts);
		imageItem.put(imageItem.size(),addbmp);
		// imageItem.size() has already grown by one from the put above, so size()-2 equals the new
		// bitmap's key minus one. For the first photo, the bitmap goes to key 1 and the path to
		// key 0.
		imagesList.put(imageItem.size()-2,pathImage);
		adapter.setImageItem(imageItem);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LMTool.NowActivity=this;
	}

	@Override
	public void onClick(String type, View itemView, int position) {
		if(position==0){
			// Size 10 means the placeholder plus nine photos, so the picker is not offered beyond
			// nine.
			if(imageItem.size() == 10){
				toast("不能在添加图片");
			}else{
				final Photos photos=new Photos();
				new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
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
			}

		}

	}

	@Override
	public void onLongClick(View itemView, final int position) {
		// Position 0 is the add tile and cannot be deleted.
		if (position!=0) {
			new AlertDialog(this).builder().setTitle("提示").setMsg("确定要删除吗？").setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both maps are rebuilt rather than edited in place so that keys stay
					// contiguous. Bitmap position p pairs with path key p-1. For example, deleting
					// position 2 of [add, A, B, C] drops B, renumbers C to key 2 (path key 1), and
					// deletes the file at B's path.
					HashMap<Integer,Object> newImageItems = new HashMap<>();
					HashMap<Integer,String> newImagesList=new HashMap<>();
					newImageItems.put(0,adapter.getImageItem().get(0));
					int k=1;
					for (int i = 1; i < adapter.getImageItem().size(); i++) {
						if (i!=position) {
							newImageItems.put(k,adapter.getImageItem().get(i));
							k++;
						}
					}
					int m=0;
					for(int n=0;n<imagesList.size();n++){
						if (n!=position-1) {
							Log.i("wen",n+"image:"+imagesList.get(n));
							newImagesList.put(m,imagesList.get(n));
							m++;
						}else{

							try {
								File f=new File(imagesList.get(n));
								f.delete();
							}catch (Exception e){}

						}
					}
					imageItem.clear();
					imagesList.clear();
					imageItem=newImageItems;
					imagesList=newImagesList;

					// The fields now reference the rebuilt maps, so the adapter is pointed at the
					// new imageItem before the refresh.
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
