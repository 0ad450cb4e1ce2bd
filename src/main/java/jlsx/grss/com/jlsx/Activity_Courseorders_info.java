/*
 * Displays one course order's trainee profile. findViews looks up the views and reads the
 * CourseordersMode handed over through getLMMode. When a model is present, init fills the header
 * with photo, nickname and sex from its GrssUser and builds twelve title/value cells from its
 * UserEx for a four-column grid. It then loads the front, side and rear photos plus the user's
 * comment and hides the red button. onClick closes the screen on back, or opens
 * Activity_exerciseprescription with the same model.
 */
package jlsx.grss.com.jlsx;

import adapter.Courseorders_infoAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.CircleImageView;
import welderia.LMFragmentActivity;

import mode.CourseordersMode;
import mode.MyCourse;

import net.tsz.afinal.FinalBitmap;

import pelrelor.MyGridView;
import pelrelor.TitleBar;

public class Activity_Courseorders_info extends LMFragmentActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private CourseordersMode news_Mode;
	private CircleImageView imageview_courseorders_info_head;
	private TextView textView_courseorders_info_name,
			textView_courseorders_info_sex,
			textView_courseorders_info_remarks;
	private ArrayList<MyCourse> myCourseArrayList;
	private Courseorders_infoAdapter  courseordersAdapter;
	private MyGridView gridView_user_huodong;
	private ImageView imageView_courseorders_info_1,
			imageView_courseorders_info_2,
			imageView_courseorders_info_3;
	private TextView button_my_info;

	@Override
	public Integer setContent() {
		return R.layout.activity_data_info;
	}

	@Override
	protected void findViews() {
		setNOLMtitle("课程订单");
		titleBar = new TitleBar(this);
		titleBar.setTitle("课程订单");
		titleBar.getTextView_title_back().setText("返回");

		//         设置监听函数
		titleBar.getTextView_title_back().setOnClickListener(this);
		button_my_info	=(TextView)findViewById(R.id.button_red);
		gridView_user_huodong=(MyGridView)findViewById(R.id.gridView_user_huodong);
		imageview_courseorders_info_head  = (CircleImageView) findViewById(R.id.imageview_courseorders_info_head);
		imageview_courseorders_info_head.setUseDefaultStyle(false);
		textView_courseorders_info_name  = (TextView) findViewById(R.id.textView_courseorders_info_name);
		textView_courseorders_info_sex  = (TextView) findViewById(R.id.textView_courseorders_info_sex);
		textView_courseorders_info_remarks  = (TextView) findViewById(R.id.textView_courseorders_info_remarks);
		imageView_courseorders_info_1  = (ImageView) findViewById(R.id.imageView_courseorders_info_1);
		imageView_courseorders_info_2  = (ImageView) findViewById(R.id.imageView_courseorders_info_2);
		imageView_courseorders_info_3  = (ImageView) findViewById(R.id.imageView_courseorders_info_3);

		// The model is looked up with this class as the key. If it is null, init skips all filling
		// and the views keep their layout defaults.
		news_Mode= (CourseordersMode) getLMMode(Activity_Courseorders_info.class);
		button_my_info.setText("处理订单");
		button_my_info.setOnClickListener(this);
	}

	@Override
	protected void init() {
		if (news_Mode!=null){
			// getGrssUser() and getUserEx() are used without null checks below. Models built by
			// Activity_Courseorders always carry both objects, with empty strings where the JSON
			// lacked the data.
			FinalBitmap.create(Activity_Courseorders_info.this).display(imageview_courseorders_info_head, news_Mode.getGrssUser().getUserPhoto());

			textView_courseorders_info_name.setText(news_Mode.getGrssUser().getNikeName());
			String sex = "";
			// userSex is a string here. "1" maps to 男, "2" to 女, and any other value, empty or
			// missing included, to a single space.
			if ("1".equals(news_Mode.getGrssUser().getUserSex())) {
				sex = "男";
			} else if ("2".equals(news_Mode.getGrssUser().getUserSex())) {
				sex = "女";
			} else {
				sex = " ";
			}
			textView_courseorders_info_sex.setText(sex);
			// Each MyCourse is one grid cell pairing a title with a value, and the order of the
			// adds is the order the cells appear in.
			myCourseArrayList = new ArrayList<MyCourse>();
			MyCourse myCourse;
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getAge());
			myCourse.setTitle("年龄");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getSex());
			myCourse.setTitle("性别");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getHeight());
			myCourse.setTitle("身高");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getWeight());
			myCourse.setTitle("体重");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getHabitusExp());
			myCourse.setTitle("体质量指数");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getWaist());
			myCourse.setTitle("腰围");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getHipline());
			myCourse.setTitle("臀围");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getHiplineRatio());
			myCourse.setTitle("腰臀比例");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getBodyFat());
			myCourse.setTitle("身体脂肪");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getMetabolismRatio());
			myCourse.setTitle("基础代谢");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getStillHeartbeat());
			myCourse.setTitle("静脉新率");
			myCourseArrayList.add(myCourse);
			myCourse = new MyCourse();
			myCourse.setContent(news_Mode.getUserEx().getBloodPressure());
			myCourse.setTitle("血压收缩率");
			myCourseArrayList.add(myCourse);
			courseordersAdapter=new Courseorders_infoAdapter(this,myCourseArrayList);
			courseordersAdapter.notifyDataSetChanged();
			// With twelve cells and setNumColumns(4), the grid lays out as three rows of four: age
			// through hipline, then hip ratio through blood pressure.
			gridView_user_huodong.setAdapter(courseordersAdapter);
			gridView_user_huodong.setColumnWidth(1);
			gridView_user_huodong.setNumColumns(4);
			// FinalBitmap loads each URL asynchronously into its ImageView and shows loadingBitmap
			// until the image arrives. An empty URL leaves only that placeholder.
			FinalBitmap.create(Activity_Courseorders_info.this).display(imageView_courseorders_info_1, news_Mode.getUserEx().getFrontImageUrl(), loadingBitmap);
			FinalBitmap.create(Activity_Courseorders_info.this).display(imageView_courseorders_info_2, news_Mode.getUserEx().getSideImageUrl(), loadingBitmap);
			FinalBitmap.create(Activity_Courseorders_info.this).display(imageView_courseorders_info_3, news_Mode.getUserEx().getRearImageUrl(), loadingBitmap);
			textView_courseorders_info_remarks.setText(news_Mode.getUserComment());
			// The button labelled 处理订单 in findViews is hidden once the order data has been filled
			// in.
			button_my_info.setVisibility(View.GONE);
			titleBar.setTitle("课程订单");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textView_title_back:
				finish();
				break;
			case R.id.button_red:
				// The same CourseordersMode is forwarded, matching what the list screen does for
				// an order in state 2.
				startLMActivity(Activity_exerciseprescription.class,news_Mode);
				break;
			default:
				break;
		}
	}
}
