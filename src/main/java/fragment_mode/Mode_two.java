/*
 * Shows and edits a user's health profile: a header with photo, nickname and sex, twelve text
 * fields and three body photos (front, side, rear). onResume fetches the stored profile through
 * setUserEx with id 0, the save button sends the form with id 1, and tapping a photo sends the
 * form with id 2 before offering the camera or the album. A camera or album result is cropped, and
 * the cropped file is previewed in the tapped slot and queued in two parallel lists, one of part
 * names and one of file paths, which every setUserEx call uploads. Every accepted server reply
 * rewrites all twelve fields and reloads the three photos.
 */
package fragment_mode;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jlsx.grss.com.jlsx.MainActivity;

import welderia.ActionSheetDialog;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;
import welderia.Photos;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import pelrelor.TitleBar;
import pelrelor.crop.Crop;

@SuppressWarnings({"DefaultFileTemplate", "CanBeFinal", "AssignmentToCollectionOrArrayFieldFromParameter"})
public class Mode_two extends Fragment implements View.OnClickListener {


	private TextView button_my_info;

	// Taken from MainActivity.main in onCreateView and used for every request, toast and error
	// message.
	public MainActivity activity;
	@SuppressWarnings("FieldCanBeLocal")
	private TitleBar titleBar;

	// Index 0 stays empty. Indices 1 to 12 hold age, sex, height, weight, habitusExp, waist,
	// hipline, hiplineRatio, bodyFat, metabolismRatio, stillHeartbeat and bloodPressure, the same
	// order setUserEx reads and writes them.
	private EditText[] editTexts = new EditText[13];

	@SuppressWarnings("FieldCanBeLocal")
	private ImageView imageView_courseorders_info_1;//!< 正面
	@SuppressWarnings("FieldCanBeLocal")
	private CircleImageView imageview_courseorders_info_head;//!<#头像
	private TextView textView_courseorders_info_name;
	private TextView textView_courseorders_info_sex;
	@SuppressWarnings("FieldCanBeLocal")
	private ImageView imageView_courseorders_info_2;//!< 侧面
	@SuppressWarnings("FieldCanBeLocal")
	private ImageView imageView_courseorders_info_3;//!<背面

	// Request codes matched in onActivityResult: PHOTO_GRAPH for a camera shot and PHOTO_ZOOM for
	// an album pick.
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	// Compared with resultCode. 0 is Activity.RESULT_CANCELED, so a cancelled camera or album
	// returns nothing.
	private static final int NONE = 0;

	// Photo slot the next cropped image goes to: 1 is front, 2 is side and 3 is rear. onClick sets
	// it before the picker dialog opens, and onActivityResult reads it.
	private int info = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		activity = MainActivity.main;
		View view = inflater.inflate(R.layout.mode_two, container, false);

		initView(view);
		return view;
	}

	// Placeholders handed to FinalBitmap while the server's front, side and rear images load.
	private Bitmap zione;
	private Bitmap zithree;
	private Bitmap zitwo;
	// Parallel lists: mFilesPartName holds upload part names (frontImage, sideImage, rearImage,
	// each at most once), and picurls holds the local path at the same index. Both go to LM_files
	// on every request, so a queued photo is sent by the next setUserEx call of any id.
	private ArrayList<String> mFilesPartName = new ArrayList<>();
	private ArrayList<String> picurls = new ArrayList<>();


	private void initView(View view) {
		titleBar = new TitleBar(view);
		titleBar.setTitle("健康资料");
		button_my_info = (TextView) view.findViewById(R.id.button_red);


		// If decoding any of the three drawables throws, all three placeholders fall back to the
		// activity's loadingBitmap.
		try {
			zione = BitmapFactory.decodeResource(getResources(), R.drawable.zione);
			zitwo = BitmapFactory.decodeResource(getResources(), R.drawable.zitwo);
			zithree = BitmapFactory.decodeResource(getResources(), R.drawable.zithree);
		} catch (Exception e) {
			zithree = zitwo = zione = activity.loadingBitmap;
		}
		imageview_courseorders_info_head = (CircleImageView) view.findViewById(R.id.imageview_courseorders_info_head);
		imageview_courseorders_info_head.setUseDefaultStyle(false);
		textView_courseorders_info_name = (TextView) view.findViewById(R.id.textView_courseorders_info_name);
		textView_courseorders_info_sex = (TextView) view.findViewById(R.id.textView_courseorders_info_sex);
		imageView_courseorders_info_1 = (ImageView) view.findViewById(R.id.imageView_courseorders_info_1);
		imageView_courseorders_info_2 = (ImageView) view.findViewById(R.id.imageView_courseorders_info_2);
		imageView_courseorders_info_3 = (ImageView) view.findViewById(R.id.imageView_courseorders_info_3);

		editTexts[1] = (EditText) view.findViewById(R.id.editText_two_1);
		editTexts[2] = (EditText) view.findViewById(R.id.editText_two_2);
		editTexts[3] = (EditText) view.findViewById(R.id.editText_two_3);
		editTexts[4] = (EditText) view.findViewById(R.id.editText_two_4);


		editTexts[5] = (EditText) view.findViewById(R.id.editText_two_5);
		editTexts[6] = (EditText) view.findViewById(R.id.editText_two_6);
		editTexts[7] = (EditText) view.findViewById(R.id.editText_two_7);
		editTexts[8] = (EditText) view.findViewById(R.id.editText_two_8);

		editTexts[9] = (EditText) view.findViewById(R.id.editText_two_9);
		editTexts[10] = (EditText) view.findViewById(R.id.editText_two_10);
		editTexts[11] = (EditText) view.findViewById(R.id.editText_two_11);
		editTexts[12] = (EditText) view.findViewById(R.id.editText_two_12);

		button_my_info.setText("保存");
		// Only the three photos and the save button get click handling. The head image and the
		// text fields have no listener here.
		imageView_courseorders_info_1.setOnClickListener(this);
		imageView_courseorders_info_2.setOnClickListener(this);
		imageView_courseorders_info_3.setOnClickListener(this);
		button_my_info.setOnClickListener(this);

	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the camera, album or crop screen. Nothing
		// is filled in if the user check fails.
		if (LMTool.user.isok()) {
			FinalBitmap.create(getActivity()).display(imageview_courseorders_info_head, LMTool.user.getUserPhoto());
			textView_courseorders_info_name.setText(LMTool.user.getNikeName());

			// Sex code 1 maps to 男, 2 to 女 and anything else to a blank. The header label and form
			// field 2 get the same text.
			String sex = LMTool.user.getUserSex() == 1 ? "男" : LMTool.user.getUserSex() == 2 ? "女" : " ";
			textView_courseorders_info_sex.setText(sex);
			editTexts[2].setText(sex);

			// Id 0 sends only the token, plus any queued photos, and fills the form from the
			// reply.
			setUserEx(LMTool.user.getToken(), 0);


		}


	}


	/**
	 * 设置或获取用户扩展信息，id 为 0 时只获取
	 * 请求参数：
	 * age 年龄
	 * sex 性别
	 * height 身高
	 * weight 体重
	 * habitusExp 体态问题
	 * waist 腰围
	 * hipline 臀围
	 * hiplineRatio 腰臀比
	 * bodyFat 体脂
	 * metabolismRatio 基础代谢
	 * stillHeartbeat 静止心率
	 * bloodPressure 血压
	 * token token
	 * frontImage 用户正面图片 file
	 * sideImage 用户侧面图片 file
	 * rearImage 用户背面图片 file
	 */

	@SuppressWarnings("UnusedReturnValue")
	public void setUserEx(String token, final int id) {
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		// Ids 1 and 2 both send the whole form. They differ only in that id 1 shows a success
		// toast when the reply is accepted.
		if (id != 0) {


			try {
				// Sex text is turned back into a code: 男 gives 1, 女 gives 2, and anything else, a
				// blank included, also gives 1.
				String sex = editTexts[2].getText().toString().equals("男") ? "1" :
						editTexts[2].getText().toString().equals("女") ? "2" : "1";

				map.put("age", editTexts[1].getText().toString());
				map.put("sex", sex);
				// Unit suffixes shown in the fields are stripped before sending, for example 170cm
				// becomes 170 and 72次 becomes 72. Age, habitusExp and bloodPressure are sent as
				// typed.
				String height = editTexts[3].getText().toString().replace("cm", "");
				map.put("height", height);

				String weight = editTexts[4].getText().toString().replace("kg", "");
				map.put("weight", weight);

				map.put("habitusExp", editTexts[5].getText().toString());


				String waist = editTexts[6].getText().toString().replace("cm", "");
				map.put("waist", waist);

				String hipline = editTexts[7].getText().toString().replace("cm", "");
				map.put("hipline", hipline);

				String hiplineRatio = editTexts[8].getText().toString().replace("%", "");
				map.put("hiplineRatio", hiplineRatio);

				String bodyFat = editTexts[9].getText().toString().replace("%", "");
				map.put("bodyFat", bodyFat);

				String metabolismRatio = editTexts[10].getText().toString().replace("kcal", "");
				map.put("metabolismRatio", metabolismRatio);


				String stillHeartbeat = editTexts[11].getText().toString().replace("次", "");
				map.put("stillHeartbeat", stillHeartbeat);
				map.put("bloodPressure", editTexts[12].getText().toString());
			} catch (Exception e) {
				// The error is only toasted. The request below still goes out with whatever
				// entries were put before the failure.
				activity.toast("" + e);
			}
		}
		// The token, the optional form entries and the queued files go out in one call, and the
		// callback receives the parsed JSON reply.
		activity.LM_files(HttpUrl.setUserEx, mFilesPartName, picurls, map, new LMFragmentActivity.LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject + "设置或获取用户扩展信息接口");
				try {
					// When activity.code accepts the reply, the first object of result fills every
					// field. Otherwise activity.mess supplies the toast text.
					if (activity.code(jsonObject)) {
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						JSONObject jsonchild = jsonArray.optJSONObject(0);
						editTexts[1].setText(jsonchild.optString("age"));
						// Server sex codes use the same 1 and 2 mapping as onResume.
						String sex = jsonchild.optInt("sex") == 1 ? "男" : (jsonchild.optInt("sex") == 2 ? "女" : " ");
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


						// Each photo loads from its URL with the bundled drawable as placeholder,
						// so any local crop preview in that view is replaced by the server's
						// image.
						FinalBitmap.create(getActivity()).display(imageView_courseorders_info_1, jsonchild.optString("frontImageUrl"), zione);
						FinalBitmap.create(getActivity()).display(imageView_courseorders_info_2, jsonchild.optString("sideImageUrl"), zitwo);
						FinalBitmap.create(getActivity()).display(imageView_courseorders_info_3, jsonchild.optString("rearImageUrl"), zithree);

						if (id == 1) {
							activity.toast("保存成功");
						}

					} else {
						activity.toast(activity.mess(jsonObject));
					}
				} catch (Exception e) {
					// Any exception while filling the form, such as a missing result array, ends
					// in an error toast.
					activity.toastERROR("" + e);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		final Photos photos = new Photos();
		switch (v.getId()) {
			case R.id.button_red:
				// Queued photo counts 0 to 3 all fall through to the same save call with id 1. At
				// most three names can be queued, because each name is added only once.
				switch (mFilesPartName.size()) {
					case 3:

					case 2:

					case 0:

					case 1:
						setUserEx(LMTool.user.getToken(), 1);
						break;
					default:

						break;
				}

				break;


			case R.id.imageView_courseorders_info_1:
				// The form is sent with id 2 before the dialog opens. Then info records which slot
				// the coming crop belongs to.
				setUserEx(LMTool.user.getToken(), 2);
				info = 1;
				new ActionSheetDialog(getActivity()).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.photosupload(getActivity());//照相
									}
								})
						.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.localalbum(getActivity());//本地相册
									}
								}).show();
				break;
			case R.id.imageView_courseorders_info_2:
				// Same flow as the front photo, for the side slot.
				setUserEx(LMTool.user.getToken(), 2);
				info = 2;
				new ActionSheetDialog(getActivity()).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.photosupload(getActivity());//照相
									}
								})
						.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.localalbum(getActivity());//本地相册
									}
								}).show();
				break;
			case R.id.imageView_courseorders_info_3:
				// Same flow as the front photo, for the rear slot.
				setUserEx(LMTool.user.getToken(), 2);
				info = 3;
				new ActionSheetDialog(getActivity()).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.photosupload(getActivity());//照相
									}
								})
						.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										photos.localalbum(getActivity());//本地相册
									}
								}).show();
				break;
		}


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every branch below needs a result that was not cancelled.
		if (resultCode != NONE) {

			if (requestCode == PHOTO_GRAPH) {
				// The camera shot is read from external storage at Photos.picloc plus
				// Photos.picname, and it is cropped into a cache file named cropped.
				File picture = new File(Environment.getExternalStorageDirectory() + Photos.picloc + Photos.picname);
				Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
				// withAspect(100, 150) asks for a 2:3 portrait crop, and start is given the host
				// activity.
				Crop.of(Uri.fromFile(picture), destination).withAspect(100, 150).start(getActivity());

			}

			if (requestCode == PHOTO_ZOOM) {
				// An album pick with no data is ignored. Otherwise its URI is cropped the same way
				// as a camera shot.
				if (data != null) {
					Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
					Crop.of(data.getData(), destination).withAspect(100, 150).start(getActivity());
				}

			}

			// This branch checks the crop result code, not a request code, so any request that
			// returns RESULT_CROPPED reaches it.
			if (resultCode == Crop.RESULT_CROPPED) {

				// photoPath holds the path of the saved picture. The same path is decoded for the
				// preview and queued for upload.
				photoPath = Photos.setPicToView(Crop.getOutput(data), getActivity());
				Bitmap bt = BitmapFactory.decodeFile(photoPath);
				switch (info) {
					case 1:
						// A slot's name is appended the first time it is picked; picking it again
						// keeps its entry where it is.
						if (!mFilesPartName.contains("frontImage")) {

							mFilesPartName.add("frontImage");
						}
						imageView_courseorders_info_1.setImageBitmap(bt);
						break;
					case 2:
						if (!mFilesPartName.contains("sideImage")) {
							mFilesPartName.add("sideImage");
						}
						imageView_courseorders_info_2.setImageBitmap(bt);

						break;
					case 3:
						if (!mFilesPartName.contains("rearImage")) {
							mFilesPartName.add("rearImage");
						}
						imageView_courseorders_info_3.setImageBitmap(bt);

						break;
				}

				try {
					// A path is added with a new part name, else it replaces the path at its
					// slot's name, which keeps the paths aligned with the names.
					if (picurls.size() < mFilesPartName.size()) {
						picurls.add(photoPath);
					} else {
						// Example: picking front and then side gives the names [frontImage,
						// sideImage], and both paths are appended. Picking front again leaves two
						// names and two paths, so the new path replaces index 0.
						picurls.set(mFilesPartName.indexOf(info == 1 ? "frontImage" : info == 2 ? "sideImage" : "rearImage"), photoPath);
					}
				} catch (Exception ignored) {

				}

				System.out.println("图像路径" + photoPath);
			}
		}


	}

	// Holds only the latest crop's path. Earlier paths are kept in picurls.
	private String photoPath = "";


}
