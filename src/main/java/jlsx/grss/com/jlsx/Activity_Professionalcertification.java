/*
 * Lets the user pick one certificate photo by camera or album, preview it, and upload it for
 * professional certification. Either image view opens the picker sheet, and onActivityResult
 * stores the processed path in photoPath and swaps the placeholder for the preview. The confirm
 * button calls uploadCertificationImg only once photoPath is set. The four layout sections toggle
 * between two states: init shows the upload state, and a successful upload response shows
 * line_procer_one alone and hides the confirm button.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

public class Activity_Professionalcertification extends LMFragmentActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private ImageView imageView_procer;
	private TextView textView_procer_name;
	private ImageView imageView_procer_image;
	private LinearLayout line_procer_one;
	private LinearLayout line_procer_two;
	private LinearLayout line_procer_three;
	private RelativeLayout rela_procer_four;
	// 拍照成功
	private static final int PHOTO_GRAPH = 1;
	// 选照片成功
	private static final int PHOTO_ZOOM = 2;
	// 切图片成功
	private static final int PHOTO_RESOULT = 3;
	private static final int NONE = 0;

	/**
	 * Holds the path returned by Photos.setPicToView; each new pick overwrites it, so only the
	 * latest photo is uploaded.
	 */
	private String photoPath = "";

	@Override
	public Integer setContent() {
		return R.layout.activity_professionalcertification;
	}

	@Override
	protected void findViews() {

		setNOLMtitle("专业认证");
		titleBar=new TitleBar(this);
		titleBar.setTitle("专业认证");
		titleBar.getTextView_title_back().setText("返回");
		titleBar.getTextView_title_back().setOnClickListener(this);
		titleBar.getTextView_title_right().setText("确定");
		titleBar.getTextView_title_right().setOnClickListener(this);
		textView_procer_name = (TextView)findViewById(R.id.textView_procer);
		imageView_procer = (ImageView)findViewById(R.id.imageView_procer);
		imageView_procer.setOnClickListener(this);
		imageView_procer_image = (ImageView)findViewById(R.id.imageView_procer_image);
		imageView_procer_image.setOnClickListener(this);
		line_procer_one = (LinearLayout)findViewById(R.id.line_procer_one);
		line_procer_three = (LinearLayout)findViewById(R.id.line_procer_three);
		line_procer_two = (LinearLayout)findViewById(R.id.line_procer_two);
		rela_procer_four = (RelativeLayout)findViewById(R.id.rela_procer_four);
	}

	@Override
	protected void init() {
		// Upload state: line_procer_one is the only section hidden here, and
		// uploadCertificationImg inverts all four visibilities on success.
		line_procer_one.setVisibility(View.GONE);
		line_procer_two.setVisibility(View.VISIBLE);
		line_procer_three.setVisibility(View.VISIBLE);
		rela_procer_four.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The placeholder and the preview open identical sheets; each creates its own Photos,
			// and the picked image comes back through onActivityResult.
			case R.id.imageView_procer:
				final Photos  photos = new Photos();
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
				break;
			case R.id.imageView_procer_image:
				final Photos photos1 = new Photos();
				new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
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
				// photoPath stays empty until a photo has been chosen, so confirm cannot upload
				// without one.
				if (!photoPath.equals("")){
					// The upload callback dismisses this dialog before it inspects the response.
					startProgressDialog();

					uploadCertificationImg(LMTool.user.getToken(),photoPath);
				}else{
					toast("添加专业证书");
				}

				break;
			case R.id.textView_title_back:
				finish();
				break;
		}

	}
	/**
	 * Static and lazily built on whichever activity LMTool.NowActivity references at the first
	 * start call; it is nulled on dismiss so each upload creates a new one.
	 */
	private static CustomProgressDialog progressDialog = null;

	private static void startProgressDialog() {
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(LMTool.NowActivity);
			progressDialog.setMessage("正在上传...");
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
	 * 上传用户认证图片
	 * @param token
	 * @param path
	 */
	public void uploadCertificationImg( String token,String path){
		Map<String, String> map=new HashMap<>();
		map.put("token",token);

		// Sends the file at path under the "certificationImg" field, with the token as a form
		// value. When code(jsonObject) is true the screen switches to the done state and the
		// confirm button becomes INVISIBLE, which keeps its space in the title bar.
		// mess(jsonObject) is toasted in both cases, and an exception is shown through toastERROR.
		LM_file(HttpUrl.uploadCertificationImg, "certificationImg", path, map, new LMFragmentActivity.LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				try {
					stopProgressDialog();
					if(code(jsonObject)) {
						line_procer_one.setVisibility(View.VISIBLE);
						line_procer_two.setVisibility(View.GONE);
						line_procer_three.setVisibility(View.GONE);
						rela_procer_four.setVisibility(View.GONE);
						titleBar.getTextView_title_right().setVisibility(View.INVISIBLE);
					}
					toast(mess(jsonObject));

				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NONE is 0, which equals RESULT_CANCELED, so a cancelled picker leaves the current image
		// and photoPath unchanged.
		if (resultCode != NONE) {
			// Camera result: the photo was written to the fixed external-storage file
			// Photos.picloc + Photos.picname, so this branch does not need the Intent data.
			if (requestCode == PHOTO_GRAPH) {
				// 设置文件保存路径这里放在根目录下
				File picture = new File(android.os.Environment
						.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
				photoPath = Photos.setPicToView(Uri.fromFile(picture),lmActivity);

				// Decodes at full size for the preview; photoPath also becomes the upload path.
				Bitmap bitmap= BitmapFactory.decodeFile(photoPath );

				imageView_procer_image.setImageBitmap(bitmap);
				imageView_procer_image.setVisibility(View.VISIBLE);
				// Hides the placeholder and label so only the chosen image shows. Tapping it
				// reopens the picker and replaces photoPath.
				imageView_procer.setVisibility(View.GONE);
				textView_procer_name.setVisibility(View.GONE);
			}
			// Album result: the picked image's Uri comes from data.getData(), so a null Intent
			// leaves photoPath and the preview untouched.
			if (data != null)
				if (requestCode == PHOTO_ZOOM) {
					photoPath =Photos.setPicToView(data.getData(),lmActivity);
					// Same preview swap as the camera branch, including hiding the placeholder and
					// its label.
					Bitmap bitmap= BitmapFactory.decodeFile(photoPath );

					imageView_procer_image.setImageBitmap(bitmap);
					imageView_procer_image.setVisibility(View.VISIBLE);
					imageView_procer.setVisibility(View.GONE);
					textView_procer_name.setVisibility(View.GONE);
				}
		}
	}

}
