/*
 * Shows one community passed in through the launching Intent, loads its counts, owner avatar and
 * up to six resident avatars from the server, and lets the user join, quit, report it or invite
 * others. findViews binds the views and reads the MyCommunity extra. init fills the name, tag and
 * cover from that object. onResume sends the info and resident requests each time the screen comes
 * to the front. myCommunity is the shared state: its isJoin flag, refreshed by getCommunityInfo,
 * decides whether tapping the data block quits or joins and whether inviting is allowed, and join
 * or quit callbacks re-run both fetches so the screen follows the server.
 */
package jlsx.grss.com.jlsx;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welderia.AlertDialog;
import welderia.CircleImageView;
import welderia.HttpUrl;
import welderia.LMFragmentActivity;
import welderia.LMTool;

import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.MyCommunity;
import mode.UserAdmire;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import pelrelor.TitleBar;

/**
 * 社区信息
 */
public class Activity_Communityinformation extends LMFragmentActivity implements View.OnClickListener {
	/**
	 * Tapping this block either asks to quit or joins straight away, depending on myCommunity's
	 * isJoin; see onClick.
	 */
	private RelativeLayout rela_communtiyinfor_item_data; // 社区一数据块的布局 点击入群的
	// 俱乐部item数据是否一封面
	private CircleImageView imageview_communtiyinfor_item_head;

	private TextView textView_communtiyinfor_title; // 俱乐部的标题

	private TitleBar titleBar;

	private TextView textView_communtiyinfory_content; // 俱乐部的内容
	// 俱乐部item数据是否一中的社团简介
	private TextView textView_communtiyinfor_segn;

	// 俱乐部item数据是否一中的加号；向右的箭头
	private ImageView imageView_community_jia, imageView_community_info_residentlist;

	// 俱乐部item数据是否一中的指导人像
	private CircleImageView imageView_community_info_head1, imageView_community_info_head2,
			imageView_community_info_head3, imageView_community_info_head4, imageView_community_info_head5,
			imageView_community_info_head6, imageView_community_info_zhu;

	/**
	 * Set once in findViews. It stays null if the Intent carries no MyCommunity under the expected
	 * key, and then init, onResume and every click branch do nothing with it.
	 */
	private MyCommunity myCommunity = null;// 社区实体类

	private TextView button;
	/**
	 * Replaced by a new list on each successful resident fetch and left unchanged on failure. It
	 * holds every resident returned, though only the first six are drawn.
	 */
	private ArrayList<UserAdmire> userAdmirelist;

	@Override
	public Integer setContent() {
		// Layout resource for this screen, handed to the LMFragmentActivity base class.
		return R.layout.activity_communityinformation;
	}

	@Override
	protected void findViews() {
		setNOLMtitle("社区信息");
		// The back and right ("邀请") title views share this activity's onClick, which tells them
		// apart by view id.
		titleBar = new TitleBar(this);

		titleBar.setTitle("社区信息");
		titleBar.getTextView_title_back().setText("返回");
		titleBar.setTextView_title_right("邀请");
		titleBar.getTextView_title_right().setTextColor(getResources().getColor(R.color.red));
		titleBar.getTextView_title_right().setOnClickListener(this);
		titleBar.getTextView_title_back().setOnClickListener(this);

		// 包圆的头像
		imageView_community_info_head1 = (CircleImageView) findViewById(R.id.imageView_community_info_head1);
		imageView_community_info_head2 = (CircleImageView) findViewById(R.id.imageView_community_info_head2);
		imageView_community_info_head3 = (CircleImageView) findViewById(R.id.imageView_community_info_head3);
		imageView_community_info_head4 = (CircleImageView) findViewById(R.id.imageView_community_info_head4);
		imageView_community_info_head5 = (CircleImageView) findViewById(R.id.imageView_community_info_head5);
		imageView_community_info_head6 = (CircleImageView) findViewById(R.id.imageView_community_info_head6);
		// 设置为圆形
		imageView_community_info_head1.setUseDefaultStyle(false);
		imageView_community_info_head2.setUseDefaultStyle(false);
		imageView_community_info_head3.setUseDefaultStyle(false);
		imageView_community_info_head4.setUseDefaultStyle(false);
		imageView_community_info_head5.setUseDefaultStyle(false);
		imageView_community_info_head6.setUseDefaultStyle(false);
		// All six avatar slots start hidden, so empty slots never show until getCommunityUser has
		// results for them.
		imageView_community_info_head1.setVisibility(View.INVISIBLE);
		imageView_community_info_head2.setVisibility(View.INVISIBLE);
		imageView_community_info_head4.setVisibility(View.INVISIBLE);
		imageView_community_info_head5.setVisibility(View.INVISIBLE);
		imageView_community_info_head3.setVisibility(View.INVISIBLE);
		imageView_community_info_head6.setVisibility(View.INVISIBLE);

		textView_communtiyinfor_title = (TextView) findViewById(R.id.textView_communtiyinfor_title);

		textView_communtiyinfory_content = (TextView) findViewById(R.id.textView_communtiyinfory_content);

		textView_communtiyinfor_segn = (TextView) findViewById(R.id.textView_communtiyinfor_segn);

		imageView_community_jia = (ImageView) findViewById(R.id.imageView_community_jia);

		imageView_community_info_residentlist = (ImageView) findViewById(R.id.imageView_community_info_residentlist);
		imageView_community_info_residentlist.setOnClickListener(this);

		// 加号
		imageView_community_jia.setImageResource(R.drawable.png_118);

		rela_communtiyinfor_item_data = (RelativeLayout) findViewById(R.id.rela_communtiyinfor_item_data);
		rela_communtiyinfor_item_data.setOnClickListener(this);

		imageview_communtiyinfor_item_head = (CircleImageView) findViewById(R.id.imageview_communtiyinfor_item_head);

		imageView_community_info_zhu = (CircleImageView) findViewById(R.id.imageView_community_info_zhu);
		// 设置为圆形
		imageView_community_info_zhu.setUseDefaultStyle(false);
		imageview_communtiyinfor_item_head.setUseDefaultStyle(false);

		button = (TextView) findViewById(R.id.button_red);
		button.setText("举报");
		button.setOnClickListener(this);

		// 1.获取Activity传递过来的社区实体类
		myCommunity = (MyCommunity) getIntent().getSerializableExtra("Activity_Communityinformation");

	}

	@Override
	protected void init() {
		// 2.设置信息
		if (myCommunity != null) {
			// 社区名称
			textView_communtiyinfor_title.setText(myCommunity.getName());

			// 个性标签
			textView_communtiyinfor_segn.setText(myCommunity.getComment());

			// 设置头像
			FinalBitmap.create(this).display(imageview_communtiyinfor_item_head, myCommunity.getImageUrl());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the resident list or invite screen refreshes
		// membership and avatars.
		if (myCommunity != null) {
			// 社区信息接口
			getCommunityInfo(myCommunity.getId());
			// 社区年用户
			getCommunityUser(myCommunity.getId());
		}

	}

	public void getCommunityInfo(String commnuityId) {
		// ShowDialog takes no activity argument, so the shared NowActivity field is assigned
		// first.
		LMTool.NowActivity = Activity_Communityinformation.this;
		LMTool.ShowDialog();
		Map<String, String> map = new HashMap<String, String>();

		// The token is added only for a logged-in user; otherwise the request carries just the
		// community id.
		if (LMTool.user.isok()) {
			map.put("token", LMTool.user.getToken());
		}
		map.put("communityId", commnuityId);

		LM_postjson(HttpUrl.getCommunityInfo, map, new LMMessage() {

			@Override
			public void LM(JSONObject jsonObject) {
				try {
					if (code(jsonObject)) {
						// Only the first element of result is read. If result is missing,
						// optJSONArray returns null, the call throws, and the catch below reports
						// it through toastERROR.
						JSONObject jsonObject1 = jsonObject.optJSONArray("result").optJSONObject(0);
						// 1保存
						CommunityTidings communityTidings = new CommunityTidings();
						// 2.判断是否加入该社团
						if (jsonObject1.optInt("isJoin") == 1) {
							imageView_community_jia.setImageResource(R.drawable.png_116);
						} else {
							imageView_community_jia.setImageResource(R.drawable.png_118);
						}
						// Stored on myCommunity so that onClick's quit/join and invite branches
						// act on the server's latest answer rather than the value from the Intent.
						myCommunity.setIsJoin(jsonObject1.optInt("isJoin"));

						// For example, topicTotal 12 and residentTotal 40 give "话题12  居民40";
						// missing fields read as empty strings through optString.
						textView_communtiyinfory_content.setText("话题" + jsonObject1.optString("topicTotal") + "  居民"
								+ jsonObject1.optString("residentTotal"));
						GrssUserEntity grssUser = new GrssUserEntity();
						// 户主信息
						JSONObject jsonObjectchild = jsonObject1.optJSONObject("grssUser");
						// The owner avatar is loaded only when a grssUser object is present;
						// otherwise the image view keeps whatever it showed before.
						if (jsonObjectchild != null) {
							FinalBitmap.create(Activity_Communityinformation.this).display(imageView_community_info_zhu,
									jsonObjectchild.optString("userPhoto"));
						}
						communityTidings.setGrssUser(grssUser);

					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}

			}
		});
	}

	/**
	 * 社区用户头像
	 * 
	 * @param commnuityId
	 */
	public void getCommunityUser(String commnuityId) {
		LMTool.NowActivity = Activity_Communityinformation.this;
		LMTool.ShowDialog();

		Map<String, String> map = new HashMap<String, String>();

		// Unlike getCommunityInfo, no token is sent; residents are requested by community id
		// alone.
		map.put("communityId", commnuityId);

		LM_postjson(HttpUrl.getCommunityUser, map, new LMMessage() {

			@Override
			public void LM(JSONObject jsonObject) {
				// 响应里含有居民的密码和token，不写进日志
				Log.d("wen", "社区居民");
				try {
					if (code(jsonObject)) {
						userAdmirelist = new ArrayList<UserAdmire>();
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						// A missing result array makes jsonArray null, so length() throws and the
						// catch reports it.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonchild = jsonArray.optJSONObject(i);
							UserAdmire userAdmire = new UserAdmire();
							userAdmire.setBirthday(jsonchild.optString("birthday"));
							userAdmire.setCity(jsonchild.optString("city"));
							userAdmire.setCoachType(jsonchild.optString("coachType"));
							userAdmire.setConstellation(jsonchild.optString("constellation"));
							userAdmire.setFansCount(jsonchild.optString("fansCount"));
							userAdmire.setFollowCount(jsonchild.optString("followCount"));
							userAdmire.setFollowRelationship(jsonchild.optInt("followRelationship"));
							userAdmire.setGuidanceCount(jsonchild.optString("guidanceCount"));
							userAdmire.setInfoComplete(jsonchild.optInt("infoComplete"));
							userAdmire.setIsActivity(jsonchild.optInt("isActivity"));
							userAdmire.setNikeName(jsonchild.optString("nikeName"));
							userAdmire.setRegCoachDate(jsonchild.optString("regCoachDate"));
							userAdmire.setUserId(jsonchild.optString("userId"));
							userAdmire.setUserPhoto(jsonchild.optString("userPhoto"));
							userAdmire.setUserType(jsonchild.optString("userType"));
							userAdmire.setUserPhone(jsonchild.optString("userPhone"));
							userAdmire.setUserSex(jsonchild.optInt("userSex"));
							userAdmire.setUserQQ(jsonchild.optString("userQQ"));

							userAdmirelist.add(userAdmire);
						}
						// 点亮头像
						imageView_community_info_head1.setVisibility(View.INVISIBLE);
						imageView_community_info_head2.setVisibility(View.INVISIBLE);
						imageView_community_info_head4.setVisibility(View.INVISIBLE);
						imageView_community_info_head5.setVisibility(View.INVISIBLE);
						imageView_community_info_head3.setVisibility(View.INVISIBLE);
						imageView_community_info_head6.setVisibility(View.INVISIBLE);
						// The k > 5 break caps drawing at six slots. With 9 residents, k runs
						// 0..5, fills head1..head6, and stops at k = 6. With 3 residents,
						// head1..head3 are shown and head4..head6 stay hidden.
						for (int k = 0; k < userAdmirelist.size(); k++) {
							if (k > 5) {
								break;
							}
							switch (k) {
							case 0:
								imageView_community_info_head1.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head1, userAdmirelist.get(0).getUserPhoto());
								break;
							case 1:
								imageView_community_info_head2.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head2, userAdmirelist.get(1).getUserPhoto());
								break;
							case 2:
								imageView_community_info_head3.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head3, userAdmirelist.get(2).getUserPhoto());
								break;
							case 3:
								imageView_community_info_head4.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head4, userAdmirelist.get(3).getUserPhoto());
								break;
							case 4:
								imageView_community_info_head5.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head5, userAdmirelist.get(4).getUserPhoto());
								break;
							case 5:
								imageView_community_info_head6.setVisibility(View.VISIBLE);
								// 设置图片
								FinalBitmap.create(Activity_Communityinformation.this).display(
										imageView_community_info_head6, userAdmirelist.get(5).getUserPhoto());
								break;
							default:
								break;
							}
						}

					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});
	}

	/**
	 * 退出社区
	 * 
	 * @param token
	 * @param commnuityId
	 */
	public void quitCommunity(String token, String commnuityId) {
		// No loading dialog is shown here, unlike the two fetch methods.
		Map<String, String> map = new HashMap<String, String>();

		map.put("token", token);
		map.put("communityId", commnuityId);

		LM_postjson(HttpUrl.quitCommunity, map, new LMMessage() {

			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject + "社区信息");
				try {
					// On success the icon is reset at once, and the two fetches then bring isJoin
					// and the avatars in line with the server.
					if (code(jsonObject)) {
						// 加号
						imageView_community_jia.setImageResource(R.drawable.png_118);
						// 社区信息接口 更新
						getCommunityInfo(myCommunity.getId());
						// 社区年用户
						getCommunityUser(myCommunity.getId());
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});
	}

	/**
	 * 举报社团
	 * 
	 * @param token
	 * @param commnuityId
	 */
	public void snitch(String token, String commnuityId) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("token", token);
		map.put("commnuityId", commnuityId);

		// Sent through LM_file rather than LM_postjson, with the same token and community id pair.
		LM_file(HttpUrl.snitch, "wen", "", map, new LMMessage() {

			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject + "举报");
				try {
					// The toast after this block runs whether or not code reports success, so the
					// user always sees the server's message.
					if (code(jsonObject)) {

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
		// One listener serves every clickable view here, dispatching on the view id.
		switch (v.getId()) {
		case R.id.imageView_community_info_residentlist: // 社区居民列表

			if (myCommunity != null) {
				startLMActivity(Activity_Communityinformationresident.class, myCommunity);
			}

			break;
		case R.id.button_red: // 举报

			// The report request goes out only after the user confirms; the negative button's
			// handler is empty.
			new AlertDialog(Activity_Communityinformation.this)
					.builder()
					.setTitle("提示")
					.setMsg("是否举报该社区")
					.setPositiveButton("确认",
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (myCommunity != null) {
										// 举报社区
										snitch(LMTool.user.getToken(), myCommunity.getId());
									}

								}
							})
					.setNegativeButton("取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							}).show();

			break;
		case R.id.rela_communtiyinfor_item_data:
			// 俱乐部
			if (myCommunity != null && myCommunity.getIsJoin() == 1) {
				new AlertDialog(Activity_Communityinformation.this).builder()
						.setTitle("提示").setMsg("是否要退出该社区！").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								if (myCommunity != null) {
									// 退出社区信息接口
									quitCommunity(LMTool.user.getToken(), myCommunity.getId());
								}

							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();

			} else {
				// 加入该社团
				if (myCommunity != null) {
					joinCommunity(LMTool.user.getToken(), myCommunity.getId());
				}

			}

			break;
		case R.id.textView_title_right: // 邀请好友

			// Inviting is allowed only for members; others see a notice dialog whose button only
			// dismisses it.
			if (myCommunity != null && myCommunity.getIsJoin() == 1) {
				startLMActivity(Activity_Addclub.class, myCommunity);
			} else {
				new AlertDialog(Activity_Communityinformation.this).builder()
						.setTitle("提示").setMsg("还没有加入该社区！").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();
			}

			break;
		case R.id.textView_title_back: // 返回

			// Closes this screen and returns to the previous one.
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * 加入社区
	 * 
	 * @param token
	 * @param commnuityId
	 */
	public void joinCommunity(String token, String commnuityId) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("token", token);
		map.put("communityId", commnuityId);

		LM_postjson(HttpUrl.joinCommunity, map, new LMMessage() {

			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject + "加入社区");
				try {
					// On success the joined icon is set right away. myCommunity's isJoin changes
					// only when the following getCommunityInfo call returns, so a tap before then
					// still takes the join branch.
					if (code(jsonObject)) {
						// 加号
						imageView_community_jia.setImageResource(R.drawable.png_116);
						// 社区信息接口
						getCommunityInfo(myCommunity.getId());
						// 社区年用户
						getCommunityUser(myCommunity.getId());

						// Shown only on success; failures show the server's message instead.
						toast("加入成功");
					} else {
						toast(mess(jsonObject));
					}
				} catch (Exception e) {
					toastERROR("" + e);
				}
			}
		});
	}

}
