/*
 * Shows the signed-in user's course orders in a pull-to-refresh list. findViews builds the title
 * bar and looks up the list views, and init uses those views to attach an adapter over an empty
 * list and the refresh listener. Each onResume and each pull-down swaps in a new list and posts
 * token, page and num to the course-order endpoint. The callback parses each result row into a
 * CourseordersMode with nested UserEx and GrssUserEntity objects and hands the filled list to the
 * adapter. Tapping a row branches on its numeric state, and only state 2 opens
 * Activity_exerciseprescription with that row's model.
 */
package jlsx.grss.com.jlsx;

import adapter.CourseordersAdapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CourseordersMode;
import mode.GrssUserEntity;
import mode.UserEx;

import org.json.JSONArray;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;
import pullableview.PullableListView;

import pelrelor.TitleBar;

public class Activity_Courseorders extends Activity_Base implements View.OnClickListener,CourseordersAdapter.OnItemClickListener {
	private TitleBar titleBar;
	private PullToRefreshLayout ptrl1;
	private PullableListView listView1;
	private ArrayList<CourseordersMode> news_ModeList1;
	private CourseordersAdapter newsAdapter1;
	/**
	 * Both are sent as strings. page1 is set back to 1 only by the pull-down handler, and num1
	 * stays at 20.
	 */
	private int page1 = 1, num1 = 20;

	@Override
	public Integer setContent() {
		return R.layout.activity_courseorders;
	}

	@Override
	protected void findViews() {
		setNOLMtitle("课程订单");
		titleBar = new TitleBar(this);
		titleBar.setTitle("课程订单");
		titleBar.getTextView_title_back().setText("返回");

		//         设置监听函数
		titleBar.getTextView_title_back().setOnClickListener(this);
		initViews();

	}

	private void initViews() {
		ptrl1 = (PullToRefreshLayout) findViewById(R.id.listView_courseorders_view1);
		listView1 = (PullableListView) findViewById(R.id.listView_courseorders_1);
	}

	// 获取课程订单：token、page 访问页、num 访问数（state 不提交）
	public void getCourseOrder(String token,String state, String page, String num) {
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("page", page);
		map.put("num", num);
		// A successful response appends its rows to the list news_ModeList1 was when the request
		// went out. Callers swap in a fresh list first so that a reload does not duplicate rows.
		final ArrayList<CourseordersMode> list = news_ModeList1;
		LM_postjson(HttpUrl.getStudentCourseOrder, map, new LMFragmentActivity.LMMessage() {
			@Override
			public void LM(final JSONObject jsonObject) {
				Log.d("wen", "订单接口");
				try {
					// When code(jsonObject) is false, the text from mess(jsonObject) is toasted
					// and no rows are added, so the adapter keeps whatever it showed before.
					if (code(jsonObject)) {
						// optJSONArray returns null when "result" is absent or not an array. Then
						// jsonArray.length() throws NullPointerException, which the catch below
						// turns into a toastERROR message.
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject jsonchild=jsonArray.optJSONObject(i);
							CourseordersMode  courseordersMode=new CourseordersMode();
							// optString yields "" for a missing key and optInt yields 0, so a row
							// without "state" behaves as state 0 (unpaid) when tapped.
							courseordersMode.setName(jsonchild.optString("name"));
							courseordersMode.setId(jsonchild.optString("id"));
							courseordersMode.setAmount(jsonchild.optString("amount"));
							courseordersMode.setComment(jsonchild.optString("comment"));
							courseordersMode.setCourseId(jsonchild.optString("courseId"));
							courseordersMode.setFrontImageUrl(jsonchild.optString("frontImageUrl"));
							courseordersMode.setOrderCount(jsonchild.optString("orderCount"));
							courseordersMode.setOrderDate(jsonchild.optString("orderDate"));
							courseordersMode.setPayDate(jsonchild.optString("payDate"));
							courseordersMode.setRearImageUrl(jsonchild.optString("rearImageUrl"));
							courseordersMode.setSideImageUrl(jsonchild.optString("sideImageUrl"));
							courseordersMode.setState(jsonchild.optInt("state"));
							courseordersMode.setUserId(jsonchild.optString("userId"));
							courseordersMode.setUserComment(jsonchild.optString("userComment"));
							courseordersMode.setCoachComment(jsonchild.optString("coachComment"));
							// A UserEx and a GrssUserEntity are attached even when the nested JSON
							// object is missing, so getUserEx() and getGrssUser() are non-null for
							// rows built here. Activity_Courseorders_info dereferences both
							// without a check.
							UserEx   userEx=new UserEx();
							JSONObject  jsonObjectchildex=jsonchild.optJSONObject("userEx");
							if (jsonObjectchildex!=null) {
								userEx.setAge(jsonObjectchildex.optString("age"));
								String sex = "";
								// sex arrives as a number here: 1 gives 男, 2 gives 女, and anything
								// else, including a missing key read as 0, gives a single space.
								if (jsonObjectchildex.optInt("sex") == 1) {
									sex = "男";
								} else if (jsonObjectchildex.optInt("sex") == 2) {
									sex = "女";
								} else {
									sex = " ";
								}
								userEx.setSex(sex);
								userEx.setHeight(jsonObjectchildex.optString("height"));
								userEx.setWeight(jsonObjectchildex.optString("weight"));
								userEx.setHabitusExp(jsonObjectchildex.optString("habitusExp"));
								userEx.setWaist(jsonObjectchildex.optString("waist"));
								userEx.setHipline(jsonObjectchildex.optString("hipline"));
								userEx.setHiplineRatio(jsonObjectchildex.optString("hiplineRatio"));
								userEx.setBodyFat(jsonObjectchildex.optString("bodyFat"));
								userEx.setMetabolismRatio(jsonObjectchildex.optString("metabolismRatio"));
								userEx.setStillHeartbeat(jsonObjectchildex.optString("stillHeartbeat"));
								userEx.setBloodPressure(jsonObjectchildex.optString("bloodPressure"));
								userEx.setFrontImageUrl(jsonObjectchildex.optString("frontImageUrl"));
								userEx.setSideImageUrl(jsonObjectchildex.optString("sideImageUrl"));
								userEx.setRearImageUrl(jsonObjectchildex.optString("rearImageUrl"));
						 	}

							courseordersMode.setUserEx(userEx);
							GrssUserEntity   grssUser=new GrssUserEntity();
							JSONObject  jsonObjectchild=jsonchild.optJSONObject("grssUser");
							if (jsonObjectchild!=null){
								grssUser.setBirthday(jsonObjectchild.optString("birthday"));
								grssUser.setCity(jsonObjectchild.optString("city"));
								grssUser.setCoachType(jsonObjectchild.optString("coachType"));
								grssUser.setConstellation(jsonObjectchild.optString("constellation"));
								grssUser.setFansCount(jsonObjectchild.optString("fansCount"));
								grssUser.setFollowCount(jsonObjectchild.optString("followCount"));
								grssUser.setFollowRelationship(jsonObjectchild.optInt("followRelationship"));
								grssUser.setGuidanceCount(jsonObjectchild.optString("guidanceCount"));
								grssUser.setInfoComplete(jsonObjectchild.optString("infoComplete"));
								grssUser.setIsActivity(jsonObjectchild.optString("isActivity"));
								grssUser.setNikeName(jsonObjectchild.optString("nikeName"));
								grssUser.setPassword(jsonObjectchild.optString("password"));
								grssUser.setRegCoachDate(jsonObjectchild.optString("regCoachDate"));
								grssUser.setRegDate(jsonObjectchild.optString("regDate"));
								grssUser.setStatus(jsonObjectchild.optString("status"));
								grssUser.setToken(jsonObjectchild.optString("token"));
								grssUser.setUserDesc(jsonObjectchild.optString(""));
								grssUser.setUserHeight(jsonObjectchild.optString("userHeight"));
								grssUser.setUserId(jsonObjectchild.optString("userId"));
								grssUser.setUserPhone(jsonObjectchild.optString("userPhone"));
								grssUser.setUserSex(jsonObjectchild.optString("userSex"));
								grssUser.setUserPhoto(jsonObjectchild.optString("userPhoto"));
								grssUser.setUserQQ(jsonObjectchild.optString("userQQ"));
								grssUser.setUserType(jsonObjectchild.optString("userType"));
								grssUser.setUserDesc(jsonObjectchild.optString("userDesc"));
								grssUser.setUserWeibo(jsonObjectchild.optString("userWeibo"));
								grssUser.setUserWeight(jsonObjectchild.optString("userWeight"));
								grssUser.setUserWeixin(jsonObjectchild.optString("userWeixin"));
							}
							courseordersMode.setGrssUser(grssUser);
							// The row is appended to the list captured when the request was sent,
							// not to whatever news_ModeList1 holds now.
							list.add(courseordersMode);
						}
						// The adapter is pointed at the filled list and then told to redraw.
						// Without notifyDataSetChanged the ListView would keep its old rows on
						// screen.
						newsAdapter1.setList(list);
						newsAdapter1.notifyDataSetChanged();
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					// Any exception during parsing is shown through toastERROR using its toString,
					// and rows added before the failure stay in the list.
					toastERROR(e + "");
				}

			}


		});
	}


	@Override
	protected void init() {
		ptrl1.setOnRefreshListener(new MyListener());
		listView1.setVerticalScrollBarEnabled(false);
		newsAdapter1 = new CourseordersAdapter(this);
		newsAdapter1.setOnItemClickListener(this);
		// The list starts empty so the ListView has an adapter before the first response arrives.
		news_ModeList1 = new ArrayList<CourseordersMode>();
		newsAdapter1.setList(news_ModeList1);
		listView1.setAdapter(newsAdapter1);
		newsAdapter1.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from scratch with a fresh list, which prevents rows
		// from the previous load from being shown twice.
		news_ModeList1 = new ArrayList<CourseordersMode>();
		getCourseOrder(LMTool.user.getToken(), "0"  , page1 + "", num1 + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textView_title_back:
				finish();
				break;
			default:
				break;
		}
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull-down discards the current rows and asks for page 1 again. refreshFinish(0) is
			// called straight after the request is issued rather than from the response callback.
			news_ModeList1 = new ArrayList<CourseordersMode>();
			page1 = 1;
			getCourseOrder(LMTool.user.getToken(),  "1", page1 + "", num1 + "");
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more only closes the footer and requests no further page, so the list holds a
			// single page of up to num1 rows.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void onClick(TextView itemView, int position, CourseordersMode news_Mode) {

		// State 0 and state 1 only toast a status message. State 2 passes the row's model on, and
		// any other state does nothing.
		switch (news_Mode.getState()) {
			case 0:
				toast("未支付");
				break;
			case 1:
				toast("教练未处理");
				break;
			case 2:
				startLMActivity(Activity_exerciseprescription.class,news_Mode);
				break;
			default:
				break;
		}
	}
}
