/*
 * Shows a three-page pager of community posts, a star ranking and followed users' posts, each page
 * a pull-to-refresh XListView backed by its own Community_Adapter, with a header row of
 * recommended communities above the community list. onResume, a pull, a load-more or a first visit
 * to a tab calls getCommunityPosts, starLevel or getFollowPosts, which post token, page and num
 * through activity.LM_postjson. The callback parses the result array into CommunityTidings,
 * appends them to that page's list and updates the page and size counters that load-more reads.
 * fragmentid, set by left_right_hua, names the selected page and decides which adapter del and
 * SetMode change. Item actions come back through the adapter callback and lead to like, comment,
 * repost, profile or delete, and most of them open the login screen when no user is logged in.
 */
package fragment_mode;

import adapter.Community_Adapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jlsx.grss.com.jlsx.Activity_CommunitySearch;
import jlsx.grss.com.jlsx.Activity_Community_info;
import jlsx.grss.com.jlsx.Activity_CommuntiyTidings;
import jlsx.grss.com.jlsx.Activity_Createcommunity;
import jlsx.grss.com.jlsx.Activity_Frienddetails;
import jlsx.grss.com.jlsx.Activity_Login;
import jlsx.grss.com.jlsx.Activity_MyCommunity;
import jlsx.grss.com.jlsx.Activity_MytidingsRelease;
import jlsx.grss.com.jlsx.CoachdetailsActivity;
import jlsx.grss.com.jlsx.MainActivity;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity.LMMessage;
import welderia.LMTool;

import mode.CoachInformation_mode;
import mode.CommunityTidings;
import mode.GrssUserEntity;
import mode.MyCommunity;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import widgets.ActionItem;
import widgets.TitlePopup;
import widgets.XListView;

/**
 * Serves two click interfaces: the View one handles the tab titles, header buttons and popup icon,
 * and the adapter one receives per-item actions with the post, its position and an action type.
 */
public class Mode_three extends fragmentBase implements OnClickListener,Community_Adapter.OnItemClickListener{

	/**
	 * Read from MainActivity.main in onCreateView. Every request, toast, resource lookup and
	 * navigation goes through it, so it has to be set before initView runs.
	 */
	public MainActivity activity;

	private Linear_HomeView linear_View;
	/**
	 * The three page layouts. Index 0 is community, 1 is star and 2 is follow, matching the pager
	 * positions, fragmentid and the cases in onResume, del and SetMode.
	 */
	private View[] views;
	private TextView textView_three_community_title,textView_three_star_title,textView_three_follow_title;
	private TextView textView_three_community_line,textView_three_star_line,textView_three_follow_line;
	private ImageView imageView_three_titlepopup,imageView_three_message;
	private LinearLayout line_three_addview,line_three_commmunity_head_one,line_three_commmunity_head_two;
	private ImageView imageView_three_community_head_one;
	private XListView listView_three_community;
	private XListView listView_three_star;
	private XListView listView_three_follow;
	/**
	 * Rebuilt from scratch on each successful recommendCommunity response and used to bind one
	 * header image per community.
	 */
	private ArrayList<MyCommunity> mCommunitySearch_list;
	/**
	 * Each of these three lists is appended to by its loader. A refresh replaces it with a new
	 * object, which also makes replies to requests sent earlier fail the identity check in the
	 * loaders.
	 */
	private ArrayList<CommunityTidings> communtiylist;
	private ArrayList<CommunityTidings> starlist;
	private ArrayList<CommunityTidings> followlist;
	/**
	 * Scratch references shared by del and SetMode. They usually point at an adapter's own list,
	 * not at a copy.
	 */
	private ArrayList<CommunityTidings> setlist;
	private ArrayList<CommunityTidings> setlistdel;

	/**
	 * These three groups serve the community, star and follow pages in that order. Each holds the
	 * current page number, the page size, the list size after the last response (0 again when page
	 * 1 is reloaded into a fresh list), and whether the last response grew the list, which lets
	 * load-more advance the page.
	 */
	private int cpage=1,cnum=20,csize=0;
	private boolean issize=true;
	private int spage=1,snum=20,ssize=0;
	private boolean isssize=true;
	private int fpage=1,fnum=20,fsize=0;
	private boolean isfsize=true;

	private Community_Adapter community_Adapter;
	private Community_Adapter star_Adapter;
	private Community_Adapter follow_Adapter;

	/**
	 * One image per recommended community, built from the last recommendCommunity response.
	 */
	private ImageView[] imageViews;
	
	/**
	 * Created in initpopup and shown from the title-bar icon. Its positions 0 and 1 follow the
	 * order of the addAction calls.
	 */
	private TitlePopup titlePopup;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before inflating because initView reads it for colours, window size and
		// navigation.
		activity = MainActivity.main;

		View view = inflater.inflate(R.layout.mode_three,
				container, false);

		initView(view);
		
		return view;
	}
	
	private void initView(View view){
		
		textView_three_community_title=(TextView)view.findViewById(R.id.textView_three_community_title);
		textView_three_star_title=(TextView)view.findViewById(R.id.textView_three_star_title);
		textView_three_community_line=(TextView)view.findViewById(R.id.textView_three_community_line);
		textView_three_star_line=(TextView)view.findViewById(R.id.textView_three_star_line);
		textView_three_follow_title=(TextView)view.findViewById(R.id.textView_three_follow_title);
		textView_three_follow_line=(TextView)view.findViewById(R.id.textView_three_follow_line);

		// mPager is inherited from fragmentBase. It is handed to initPagerAdaper first, and
		// initPagerMode receives the three page views only after they are inflated below.
		mPager = (ViewPager)view.findViewById(R.id.viewPager_three);
		super.initPagerAdaper(mPager);
		views=new View[]{
				LayoutInflater.from(getActivity()).inflate(R.layout.mode_three_community,null),
				LayoutInflater.from(getActivity()).inflate(R.layout.mode_three_star,null),
				LayoutInflater.from(getActivity()).inflate(R.layout.mode_three_follow,null),
		};
		// Must run after views is filled, since it looks up each list inside views[0..2], and
		// before initListView, which sets adapters on those lists.
		initViews();
		super.initPagerMode(views);
		// Page 0 is chosen here because the branches for pages 1 and 2 read starlist and
		// followlist, which are created only later in initListView.
		left_right_hua(0);
		// Swiping calls left_right_hua with the new position. That updates fragmentid and the tab
		// styling, and may start the first load for the star or follow page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				left_right_hua(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		textView_three_community_title.setOnClickListener(this);
		textView_three_star_title.setOnClickListener(this);
		textView_three_follow_title.setOnClickListener(this);
		
		imageView_three_titlepopup=(ImageView)view.findViewById(R.id.imageView_three_titlepopup);
		imageView_three_message=(ImageView)view.findViewById(R.id.imageView_three_message);

		imageView_three_titlepopup.setOnClickListener(this);

		// The popup is built once here. onClick only calls show on it.
		initpopup();
		
		// Besides the adapters, this sends the recommendation request, whose callback uses
		// linear_View and line_three_addview, both created earlier in initViews.
		initListView();

		//获取窗口的高度
		LMApplication.window_hith= getpoitx(false);
		// 获取窗口的宽度
		LMApplication.window_width = getpoitx(true);
	}
	/**
	 * Reads the default display through the activity: true gives the width, false the height.
	 * initView stores both results in LMApplication's static fields.
	 */
	private int getpoitx(boolean xory){
		return xory?activity.getWindowManager().getDefaultDisplay().getWidth():activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Finds the three lists and configures paging on each. Every onRefresh restarts at page 1 with
	 * a new list, and every onLoadMore advances the page only if the last reply grew the list. The
	 * stop helper is called right after a request is sent, so the spinner ends before the reply
	 * arrives.
	 */
	private void initViews(){
		listView_three_community=(XListView)views[0].findViewById(R.id.listView_three_community);
		listView_three_follow=(XListView)views[2].findViewById(R.id.listView_three_follow);
		listView_three_star=(XListView)views[1].findViewById(R.id.listView_three_star);

		// The header goes on before initListView calls setAdapter. Older ListView versions reject
		// addHeaderView after an adapter is set.
		listView_three_community.addHeaderView(headcommunity());
		listView_three_community.setPullRefreshEnable(true);
		listView_three_community.setPullLoadEnable(true);
		listView_three_community.setAutoLoadEnable(true);
		listView_three_community.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				cpage=1;
				csize=0;
				// A new list object, so a reply still in flight for the old list is dropped by the
				// check in getCommunityPosts.
				communtiylist=new ArrayList<CommunityTidings>();
				getCommunityPosts(LMTool.user.getToken(),""+cpage,""+cnum);
				// Runs right after the request is issued, not in the callback.
				onLoad();
			}
			@Override
			public void onLoadMore() {
				// issize is false only when the last reply left the list size unchanged. Example:
				// pages 1 and 2 give 20 and 7 posts, so csize is 27. If page 3 then returns
				// nothing, the size stays 27, issize becomes false, and the next load-more asks
				// for page 3 again without advancing.
				if(issize){
					cpage++;
				}
				// Loads more only once the responses have brought at least one full page (csize,
				// which a delete leaves as it was). A shorter list counts as fully loaded, and
				// cpage is set to 0 with a completion toast.
				if(communtiylist.size()!=0&&csize>= cnum){
					getCommunityPosts(LMTool.user.getToken(),""+cpage,""+cnum);
				}else {
					cpage=0;
					activity.toast("更新完成");
				}
				onLoad();
			}
		});
		listView_three_community.setRefreshTime(getTime());

		listView_three_follow.setPullRefreshEnable(true);
		listView_three_follow.setPullLoadEnable(true);
		listView_three_follow.setAutoLoadEnable(true);
		listView_three_follow.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Follow-page refresh: the same reset as the community page, using fpage, fsize
				// and followlist.
				followlist=new ArrayList<CommunityTidings>();
				fpage=1;
				fsize=0;
				getFollowPosts(LMTool.user.getToken(),""+fpage,""+fnum);
				onLoad1();
			}
			@Override
			public void onLoadMore() {
				// Same paging rule as the community list, with fpage, fsize, isfsize and fnum. It
				// reaches the server only after the responses have brought at least one full page.
				if(isfsize){
					fpage++;
				}
				if(followlist.size()!=0&&fsize>= fnum){
					getFollowPosts(LMTool.user.getToken(),""+fpage,""+fnum);
				}else {
					fpage=0;
					activity.toast("更新完成");
				}
				onLoad1();
			}
		});
		listView_three_follow.setRefreshTime(getTime());

		listView_three_star.setPullRefreshEnable(true);
		listView_three_star.setPullLoadEnable(true);
		listView_three_star.setAutoLoadEnable(true);
		listView_three_star.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Star-page refresh: the same reset, using spage, ssize and starlist.
				starlist=new ArrayList<CommunityTidings>();
				spage=1;
				ssize=0;
				starLevel(LMTool.user.getToken(),""+spage,""+snum);
				onLoad2();
			}
			@Override
			public void onLoadMore() {
				// Same paging rule again, with spage, ssize, isssize and snum.
				if(isssize){
					spage++;
				}
				if(starlist.size()!=0&&ssize>= snum){
					starLevel(LMTool.user.getToken(),""+spage,""+snum);
				}else {
					spage=0;
					activity.toast("更新完成");
				}
				onLoad2();
			}
		});
		listView_three_star.setRefreshTime(getTime());
		
		// recommendCommunity later uses this helper to add one image view per recommended
		// community into the header row.
		linear_View=new Linear_HomeView(getActivity());
	}

	/**
	 * Each resume reloads only the selected page, from page 1 into a new list. Returning from a
	 * detail, login or post screen therefore refetches that page, while the other two keep what
	 * they had.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Without a login the selection is forced back to page 0 first, so the switch below
		// reloads the community list and never a page that needs a token.
		if(!LMTool.user.isok()){
			left_right_hua(0);
		}
		
		// Cases follow the page index: 0 community, 2 follow, 1 star.
		switch (fragmentid){
			case 0:
				cpage=1;
				csize=0;
				communtiylist=new ArrayList<CommunityTidings>();
				getCommunityPosts(LMTool.user.getToken(),""+cpage,""+cnum);
				break;
			case 2:
				followlist=new ArrayList<CommunityTidings>();
				fpage=1;
				fsize=0;
				getFollowPosts(LMTool.user.getToken(),""+fpage,""+fnum);
				break;
			case 1:
				starlist=new ArrayList<CommunityTidings>();
				spage=1;
				ssize=0;
				starLevel(LMTool.user.getToken(),""+spage,""+snum);
				break;
			default:
				break;
		}
	}

	/**
	 * onLoad, onLoad1 and onLoad2 serve the community, follow and star lists in that order. Each
	 * stops both the refresh and load-more indicators and stamps the current time.
	 */
	private void onLoad(){
		listView_three_community.stopRefresh();
		listView_three_community.stopLoadMore();
		listView_three_community.setRefreshTime(getTime());
	}
	private void onLoad1(){
		listView_three_follow.stopRefresh();
		listView_three_follow.stopLoadMore();
		listView_three_follow.setRefreshTime(getTime());
	}
	private void onLoad2(){
		listView_three_star.stopRefresh();
		listView_three_star.stopLoadMore();
		listView_three_star.setRefreshTime(getTime());
	}
	/**
	 * Inflates the community header and keeps its views in fields. The "my communities" and
	 * "create community" rows and the header image all go through onClick, and line_three_addview
	 * is where recommendCommunity puts its images.
	 */
	private View headcommunity(){
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.mode_three_community_head, null);
		
		line_three_addview=(LinearLayout)view.findViewById(R.id.line_three_addview);
		line_three_commmunity_head_one=(LinearLayout)view.findViewById(R.id.line_three_commmunity_head_one);
		line_three_commmunity_head_two=(LinearLayout)view.findViewById(R.id.line_three_commmunity_head_two);
		imageView_three_community_head_one=(ImageView)view.findViewById(R.id.imageView_three_community_head_one);
		
		line_three_commmunity_head_one.setOnClickListener(this);
		line_three_commmunity_head_two.setOnClickListener(this);
		imageView_three_community_head_one.setOnClickListener(this);
		
		return view;
	}
	/**
	 * Each adapter starts with the list object that exists now. Because a refresh swaps the field
	 * for a new list, an adapter keeps showing the old list until a successful response calls
	 * setList with the new one.
	 */
	private void initListView() {
		communtiylist=new ArrayList<CommunityTidings>();
		community_Adapter = new Community_Adapter(getActivity(), communtiylist);
		community_Adapter.setOnItemClickListener(Mode_three.this);
		listView_three_community.setAdapter(community_Adapter);

		starlist=new ArrayList<CommunityTidings>();
		star_Adapter = new Community_Adapter(getActivity(), starlist);
		star_Adapter.setOnItemClickListener(Mode_three.this);
		star_Adapter.notifyDataSetChanged();
		listView_three_star.setAdapter(star_Adapter);

		followlist=new ArrayList<CommunityTidings>();
		follow_Adapter = new Community_Adapter(getActivity(), followlist);
		follow_Adapter.setOnItemClickListener(Mode_three.this);
		listView_three_follow.setAdapter(follow_Adapter);

		// Exceptions from starting the first request are swallowed. Recommendations ask for page 1
		// with 5 entries; the posts come with onResume.
		try {
			recommendCommunity(LMTool.user.getToken(), "1", "5");
		} catch (Exception e) {
		}
	}

	//推荐社区
	public void recommendCommunity(String token,String page,String num){
		// The token is sent only for a logged-in user. page and num go as strings; initListView
		// asks for page 1 with 5 entries.
		Map<String, String> map = new HashMap<>();
		if(LMTool.user.isok()){
			map.put("token", token);
		}
		map.put("page", page);
		map.put("num", num);

		// On a success code the reply rebuilds the community list and binds the header images;
		// otherwise the server message is toasted. Any exception while parsing or binding is
		// caught and shown through toastERROR.
		activity.LM_postjson(HttpUrl.recommendCommunity, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject+"推荐");
				try {
					if (activity.code(jsonObject)){

						// A new list per response, so an earlier response's entries don't carry
						// over.
						mCommunitySearch_list= new ArrayList<MyCommunity>();
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							MyCommunity myCommunity=new MyCommunity();
							myCommunity.setIsJoin(jsonObject1.optInt("isJoin"));
							myCommunity.setName(jsonObject1.optString("name"));
							myCommunity.setComment(jsonObject1.optString("comment"));
							myCommunity.setCreateDate(jsonObject1.optString("createDate"));
							myCommunity.setCreateUserId(jsonObject1.optString("createUserId"));
							myCommunity.setId(jsonObject1.optString("id"));
							myCommunity.setImageUrl(jsonObject1.optString("imageUrl"));
							myCommunity.setResidentTotal(jsonObject1.optString("residentTotal"));
							myCommunity.setTopicTotal(jsonObject1.optString("topicTotal"));
							mCommunitySearch_list.add(myCommunity);
						}

						// The array is sized to this response. Each element is a view produced by
						// Linear_Homeadd inside line_three_addview.
						imageViews=new ImageView[mCommunitySearch_list.size()];

						for(int i=0;i<mCommunitySearch_list.size();i++){
							imageViews[i]=linear_View.Linear_Homeadd(line_three_addview);
							FinalBitmap.create(getActivity()).display(imageViews[i], mCommunitySearch_list.get(i).getImageUrl());
							// Copied into a final local so each click listener opens the community
							// at its own index and not the loop's last one.
							final MyCommunity myCommunity=mCommunitySearch_list.get(i);
							imageViews[i].setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.startLMActivity(Activity_CommuntiyTidings.class,myCommunity);
								}
							});
						}
					}else {
						activity.toast(activity.mess(jsonObject));
					}
				} catch (Exception e) {
					activity.toastERROR(e+"");
				}
			}
		});
	}
	//点赞
	public void admireOrCancelPosts(String token, String postsId, final View item, final int position, final CommunityTidings search){
		// The server is sent only the token and post id. The reply, not local state, decides
		// whether the post is now liked.
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("postsId", postsId);

		activity.LM_postjson(HttpUrl.admireOrCancelPosts, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject+"点赞列表");
				try {
					// On a success code the icon and isAdmire follow the reply's message text: a
					// match with the fixed success string means liked (1), anything else means not
					// liked (0). The server message is toasted on both success and failure.
					if (activity.code(jsonObject)){
						//1是点赞，0是取消、
						if(jsonObject.optString("message").equals("点赞成功！")){
							((ImageView)item).setImageResource(R.drawable.png_102);
							// SetMode updates the adapter of the page named by fragmentid, so
							// position must index that page's list.
							SetMode(position, search, 1);
						}else {
							((ImageView)item).setImageResource(R.drawable.png_97);
							SetMode(position, search, 0);
						}
					}
					activity.toast(activity.mess(jsonObject));
				} catch (Exception e) {
					activity.toastERROR(e+"");
				}
			}
		});
	}
	//获取社区帖子
	public void getCommunityPosts(String token,String page,String num){
		// Community feed loader. It follows the same request, parse and size bookkeeping that
		// starLevel and getFollowPosts repeat for their own pages.
		Map<String, String> map = new HashMap<>();
		if(LMTool.user.isok()){
			map.put("token", token);
		}
		map.put("page", page);
		map.put("num", num);

		// The list this page belongs to. A refresh or resume that replaced it meanwhile drops the
		// reply; the same holds for the star and follow pages below.
		final ArrayList<CommunityTidings> list=communtiylist;
		activity.LM_postjson(HttpUrl.getCommunityPosts, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				if(list!=communtiylist){
					return;
				}
				Log.d("wen", jsonObject+"所有帖子");
				try {
					if (activity.code(jsonObject)){
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						// Each result element becomes one CommunityTidings. The post's id is
						// stored both as postsId, used by like and delete, and as id, used by
						// repost.
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							CommunityTidings communityTidings=new CommunityTidings();
							communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
							communityTidings.setTitle(jsonObject1.optString("title"));
							communityTidings.setPostsId(jsonObject1.optString("id"));
							communityTidings.setId(jsonObject1.optString("id"));
							communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
							communityTidings.setCommunityId(jsonObject1.optString("communityId"));
							communityTidings.setIdea(jsonObject1.optString("idea"));
							communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
							communityTidings.setSendDate(jsonObject1.optString("sendDate"));
							communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
							// A missing or non-array imageUrls leaves an empty list, so the
							// adapter always receives a non-null list.
							ArrayList<String> imagesUrls=new ArrayList<>();
							try {
								JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
								if(jsonchildArray!=null){
									for (int k = 0; k < jsonchildArray.length(); k++) {
										String jsonstring=jsonchildArray.optString(k);
										imagesUrls.add(jsonstring);
									}
								}
							} catch (Exception e) {
								Log.i("wen", "optkey:~~"+e.toString());
							}
							communityTidings.setImagesUrls(imagesUrls);

							// When grssUser is absent the post keeps an entity whose fields were
							// never set from the response. The avatar action (type 3) later reads
							// that entity's userType.
							GrssUserEntity grssUser=new GrssUserEntity();
							JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
							if(jsonObjectchild!=null){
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
							communityTidings.setGrssUser(grssUser);

							// communtiylist is still the list captured when the request was sent,
							// since the identity check above passed.
							communtiylist.add(communityTidings);
						}
						// Hands the adapter the current list, which after a refresh is the new
						// object; see initListView.
						community_Adapter.setList(communtiylist);
						community_Adapter.notifyDataSetChanged();
					}else {
						activity.toast(activity.mess(jsonObject));
					}
					// Also runs after a failure code. Example: a refresh gets 20 posts, so csize
					// goes from 0 to 20 and issize is true. A failed page-2 reply leaves the size
					// at 20, which sets issize to false. An empty list leaves both values
					// unchanged.
					if (communtiylist.size() > 0){
						if(communtiylist.size()==csize){
							issize=false;
						}else {
							csize=communtiylist.size();
							issize=true;
						}
					}
				} catch (Exception e) {
					Log.i("wen", "getCommunityPosts:"+e.toString());
					activity.toastERROR(e+"");
				}
			}
		});
	}
	//等级排行
	public void starLevel(String token,String page,String num){
		// Star-ranking loader. It builds the same map and entries as getCommunityPosts but fills
		// starlist and star_Adapter and updates spage, ssize and isssize.
		Map<String, String> map = new HashMap<>();
		if(LMTool.user.isok()){
			map.put("token", token);
		}
		map.put("page", page);
		map.put("num", num);
		final ArrayList<CommunityTidings> list=starlist;
		activity.LM_postjson(HttpUrl.starLevel, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				if(list!=starlist){
					return;
				}
				try {
					if (activity.code(jsonObject)){
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							CommunityTidings communityTidings=new CommunityTidings();
							communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
							communityTidings.setTitle(jsonObject1.optString("title"));
							communityTidings.setPostsId(jsonObject1.optString("id"));
							communityTidings.setId(jsonObject1.optString("id"));
							communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
							communityTidings.setCommunityId(jsonObject1.optString("communityId"));
							communityTidings.setIdea(jsonObject1.optString("idea"));
							communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
							communityTidings.setSendDate(jsonObject1.optString("sendDate"));
							communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
							ArrayList<String> imagesUrls=new ArrayList<>();
							try {
								JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
								if(jsonchildArray!=null){
									for (int k = 0; k < jsonchildArray.length(); k++) {
										String jsonstring=jsonchildArray.optString(k);
										imagesUrls.add(jsonstring);
									}
								}
							} catch (Exception e) { Log.i("wen", "optkey:~~"+e.toString());
							}
							communityTidings.setImagesUrls(imagesUrls);

							GrssUserEntity grssUser=new GrssUserEntity();
							JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
							if(jsonObjectchild!=null){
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
							communityTidings.setGrssUser(grssUser);

							// starlist is still the list captured as list, since stale replies
							// return early above.
							starlist.add(communityTidings);
						}
						star_Adapter.setList(starlist);
						star_Adapter.notifyDataSetChanged();
					}else {
						activity.toast(activity.mess(jsonObject));
					}
					// The same size rule as the community page, here with ssize and isssize.
					if (starlist.size() > 0){
						if(starlist.size()==ssize){
							isssize=false;
						}else {
							ssize=starlist.size();
							isssize=true;
						}
					}
				} catch (Exception e) {Log.i("wen", "star:"+e.toString());
					activity.toastERROR(e+"");
				}
			}
		});
	}
	//关注列表
	public void getFollowPosts(String token,String page,String num){
		// Follow-page loader, the same shape again, filling followlist and follow_Adapter with
		// fsize and isfsize.
		Map<String, String> map = new HashMap<>();
		if(LMTool.user.isok()){
			map.put("token", token);
		}
		map.put("page", page);
		map.put("num", num);
		final ArrayList<CommunityTidings> list=followlist;
		activity.LM_postjson(HttpUrl.getFollowPosts, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				if(list!=followlist){
					return;
				}
				try {
					if (activity.code(jsonObject)){
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							CommunityTidings communityTidings=new CommunityTidings();
							communityTidings.setIsAdmire(jsonObject1.optInt("isAdmire"));
							communityTidings.setTitle(jsonObject1.optString("title"));
							communityTidings.setPostsId(jsonObject1.optString("id"));
							communityTidings.setId(jsonObject1.optString("id"));
							communityTidings.setAdmireTotal(jsonObject1.optString("admireTotal"));
							communityTidings.setCommunityId(jsonObject1.optString("communityId"));
							communityTidings.setIdea(jsonObject1.optString("idea"));
							communityTidings.setRemarkTotal(jsonObject1.optString("remarkTotal"));
							communityTidings.setSendDate(jsonObject1.optString("sendDate"));
							communityTidings.setVidosUrl(jsonObject1.optString("vidosUrl"));
							ArrayList<String> imagesUrls=new ArrayList<>();
							try {
								JSONArray jsonchildArray=jsonObject1.optJSONArray("imageUrls");
								if(jsonchildArray!=null){
									for (int k = 0; k < jsonchildArray.length(); k++) {
										String jsonstring=jsonchildArray.optString(k);
										imagesUrls.add(jsonstring);
									}
								}
							} catch (Exception e) {  }
							communityTidings.setImagesUrls(imagesUrls);

							GrssUserEntity grssUser=new GrssUserEntity();
							JSONObject jsonObjectchild=jsonObject1.optJSONObject("grssUser");
							if(jsonObjectchild!=null){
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
							communityTidings.setGrssUser(grssUser);
							followlist.add(communityTidings);
						}
						follow_Adapter.setList(followlist);
						follow_Adapter.notifyDataSetChanged();
					}else {
						activity.toast(activity.mess(jsonObject));
					}
					// The same size rule, with fsize and isfsize.
					if (followlist.size() > 0){
						if(followlist.size()==fsize){
							isfsize=false;
						}else {
							fsize=followlist.size();
							isfsize=true;
						}
					}
				} catch (Exception e) {
					activity.toastERROR(e+"");
				}
			}
		});
	}

	/**
	 * The unit is TypedValue.COMPLEX_UNIT_DIP, so the result scales with density: 10 dp at density
	 * 2.0 gives 20 px, truncated toward zero.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The tab titles only move the pager. The styling, fragmentid and loading then come from
	 * onPageSelected calling left_right_hua. The two header rows open their screen when logged in
	 * and the login screen otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textView_three_community_title:
				mPager.setCurrentItem(0);
				break;
			case R.id.textView_three_star_title:
				mPager.setCurrentItem(1);
				break;
			case R.id.textView_three_follow_title:
				mPager.setCurrentItem(2);
				break;
			case R.id.imageView_three_titlepopup:
				titlePopup.show(v);
				break;
			case R.id.line_three_commmunity_head_one://我的圈子
				if(LMTool.user.isok()){
					activity.startLMActivity(Activity_MyCommunity.class);
				}else{
					activity.startLMActivity(Activity_Login.class);
				}
				break;
			case R.id.line_three_commmunity_head_two://创建社区
				if(LMTool.user.isok()){
					activity.startLMActivity(Activity_Createcommunity.class);
				}else{
					activity.startLMActivity(Activity_Login.class);
				}
				break;
			// The header image opens the "my community" screen with an empty MyCommunity and no
			// login check, unlike the header rows above.
			case R.id.imageView_three_community_head_one:
				MyCommunity myCommunity=new MyCommunity();
				activity.startLMActivity(Activity_MyCommunity.class,myCommunity);
				break;
		}
	}
	
	/**
	 * Formats the current time as month-day hour:minute on a 24-hour clock with the CHINA locale;
	 * used as the lists' refresh time label.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * The selected page, 0 to 2. onResume, del and SetMode read it, so it has to match the page
	 * whose list a position refers to.
	 */
	private int fragmentid=0;
	/**
	 * Pages 1 and 2 need a login. Without one they open the login screen, but fragmentid and the
	 * pager position are still set to hua. A first visit loads only when that page's list is
	 * empty, and it uses the current spage or fpage rather than resetting to 1.
	 */
	private void left_right_hua(int hua) {
		fragmentid=hua;
		if(hua==0){
			textView_three_community_title.setTextColor(activity.getResources().getColor(R.color.white));
			textView_three_star_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
			textView_three_follow_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
			
			textView_three_community_line.setVisibility(View.VISIBLE);
			textView_three_follow_line.setVisibility(View.INVISIBLE);
			textView_three_star_line.setVisibility(View.INVISIBLE);
		}else if(hua==1){
			if(LMTool.user.isok()){
				textView_three_community_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
				textView_three_star_title.setTextColor(activity.getResources().getColor(R.color.white));
				textView_three_follow_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
				
				textView_three_star_line.setVisibility(View.VISIBLE);
				textView_three_follow_line.setVisibility(View.INVISIBLE);
				textView_three_community_line.setVisibility(View.INVISIBLE);
				imageView_three_message.setVisibility(View.GONE);
				imageView_three_message.setImageResource(R.drawable.icon_chat_tidings);
				
				if(starlist.size()==0){
					starLevel(LMTool.user.getToken(),""+spage,""+snum);
				}
			}else{
				activity.startLMActivity(Activity_Login.class);
			}
		}else{
			if(LMTool.user.isok()){
				textView_three_community_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
				textView_three_star_title.setTextColor(activity.getResources().getColor(R.color.white_hui_zi));
				textView_three_follow_title.setTextColor(activity.getResources().getColor(R.color.white));
				
				textView_three_follow_line.setVisibility(View.VISIBLE);
				textView_three_star_line.setVisibility(View.INVISIBLE);
				textView_three_community_line.setVisibility(View.INVISIBLE);
				imageView_three_message.setVisibility(View.GONE);
				imageView_three_message.setImageResource(R.drawable.icon_chat_system);
				
				if(followlist.size()==0){
					getFollowPosts(LMTool.user.getToken(),""+fpage,""+fnum);
				}
			}else{
				activity.startLMActivity(Activity_Login.class);
			}
		}
		// getViewPager is inherited from fragmentBase. This keeps the pager in step when
		// left_right_hua is called from onResume or initView rather than from a swipe.
		getViewPager().setCurrentItem(hua);
	}
	/**
	 * Each popup entry opens its screen only for a logged-in user, otherwise the login screen.
	 * Positions 0 and 1 match the order of the two addAction calls at the end.
	 */
	private void initpopup() {
		titlePopup = new TitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (position) {
					case 0://发布动态
						if(LMTool.user.isok()){
							activity.startLMActivity(Activity_MytidingsRelease.class);
						}else{
							activity.startLMActivity(Activity_Login.class);
						}
						break;
					case 1://搜索社区
						if(LMTool.user.isok()){
							activity.startLMActivity(Activity_CommunitySearch.class);
						}else{
							activity.startLMActivity(Activity_Login.class);
						}
						break;
				}
			}
		});
		titlePopup.addAction(new ActionItem(activity, "发布动态",R.drawable.png_275));
		titlePopup.addAction(new ActionItem(activity, "搜索社区",R.drawable.png_273));
	}

	/**
	 * type is the action code the adapter reports: 0 like, 1 comment, 2 repost after confirmation,
	 * 3 avatar, 4 post text, 5 delete after confirmation; other codes do nothing. Every action
	 * opens the login screen instead when no user is logged in.
	 */
	@Override
	public void onClick(final View itemView, final int position, final CommunityTidings search, int type) {
		if(LMTool.user.isok()){
			switch (type) {
				case 0:
					//点赞
					admireOrCancelPosts(LMTool.user.getToken(),search.getPostsId(),itemView,position,search);
					break;
				case 1:
					//评论
					activity.startLMActivity(Activity_Community_info.class,search);
					break;
				case 2:
					//转贴
					new AlertDialog(getActivity()).builder()
							.setTitle("提示")
							.setMsg("是否转载该帖子")
							.setPositiveButton("确认", new OnClickListener() {
								@Override
								public void onClick(View v) {
									repaste(LMTool.user.getToken(), search.getId());
								}
							})
							.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();

					break;
				// A user whose userType equals "coach" opens coach details with only the userId
				// copied; any other type opens friend details with the whole post.
				case 3:
					//根据头像跳转教练或者学员
					if(search.getGrssUser().getUserType().equals("coach")){
						//是教练
						CoachInformation_mode coachInformation_mode=new CoachInformation_mode();
						coachInformation_mode.setUserId(search.getGrssUser().getUserId());
						activity.startLMActivity(CoachdetailsActivity.class, coachInformation_mode);
					}else{
						activity.startLMActivity(Activity_Frienddetails.class, search);
					}
					break;
				case 4://点击文字
					activity.startLMActivity(Activity_Community_info.class,search);
					break;
				case 5:
					//删除自己的帖子
					new AlertDialog(activity).builder()
							.setTitle("提示")
							.setMsg("确定删除吗？")
							.setPositiveButton("确认", new OnClickListener() {
								@Override
								public void onClick(View v) {
									deletePosts(LMTool.user.getToken(),search.getPostsId(),itemView,position,search);
								}
							})
							.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					break;

			}
		}else{
			activity.startLMActivity(Activity_Login.class);
		}
	}

	/**
	 * Sends token and post id. On a success code the post is removed locally through del, and the
	 * server message is toasted either way.
	 */
	public void  deletePosts(String token, String postsId, final View item, final int position, final CommunityTidings search){
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("postsId", postsId);

		activity.LM_postjson(HttpUrl.deletePosts, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject+"删除");
				try {
					if (activity.code(jsonObject)){
						del(position,search);
					}
					activity.toast(activity.mess(jsonObject));
				} catch (Exception e) {
					activity.toastERROR(e+"");
				}
			}
		});
	}

	/**
	 * Removes by position, not by identity. A new list holding every entry except the one at
	 * position is given to the adapter of the page named by fragmentid, and the post leaves that
	 * page's own list too, so the next response can't bring it back. The position must
	 * therefore index the list of the page that is selected when the delete response arrives; a
	 * position past the end removes nothing.
	 */
	private void del(int position, CommunityTidings search) {
		setlist=new ArrayList<>();
		setlistdel=new ArrayList<>();

		switch (fragmentid){
			case 0:
				// After an earlier delete, getList returns the copy given by the last setList, not
				// communtiylist, so the two lists can differ in length and order.
				setlist=community_Adapter.getList();
				for(int i=0;i<setlist.size();i++){
					if(i!=position){
						setlistdel.add(setlist.get(i));
					}
				}

				community_Adapter.setList(setlistdel);
				// Removes by equality with the tapped object, so the next page response, which
				// appends to communtiylist and passes it to setList, does not bring the post back.
				communtiylist.remove(search);
				community_Adapter.notifyDataSetChanged();

				break;
			case 1:
				setlist=star_Adapter.getList();
				for(int i=0;i<setlist.size();i++){
					if(i!=position){
						setlistdel.add(setlist.get(i));
					}
				}
				star_Adapter.setList(setlistdel);
				starlist.remove(search);
				star_Adapter.notifyDataSetChanged();
				break;
			case 2:
				setlist=follow_Adapter.getList();
				for(int i=0;i<setlist.size();i++){
					if(i!=position){
						setlistdel.add(setlist.get(i));
					}
				}
				follow_Adapter.setList(setlistdel);
				followlist.remove(search);
				follow_Adapter.notifyDataSetChanged();
				break;
		}
	}

	//转贴

	public void  repaste(String token, String postsId){
		// Only the server message reaches the user; the success branch is empty, so no list
		// changes after a repost.
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("postsId", postsId);

		activity.LM_postjson(HttpUrl.repaste, map, new LMMessage() {
			@Override
			public void LM(JSONObject jsonObject) {
				Log.d("wen", jsonObject+"转贴");
				try {
					if (activity.code(jsonObject)){

					}
					activity.toast(activity.mess(jsonObject));
				} catch (Exception e) {
					activity.toastERROR(e+"");
				}
			}
		});
	}


	/**
	 * Writes is into search's isAdmire and puts search back at position in the adapter's own list
	 * for the page named by fragmentid, then refreshes that adapter. A position past the end
	 * throws, which admireOrCancelPosts catches and shows through toastERROR.
	 */
	private void SetMode(int position,CommunityTidings search,int is){
		setlist=new ArrayList<>();
		switch (fragmentid){
			case 0:
				setlist=community_Adapter.getList();
				search.setIsAdmire(is);
				// setlist is the adapter's own list here, so set replaces the entry in place, and
				// the setList call below passes the same object back.
				setlist.set(position, search);
				community_Adapter.setList(setlist);
				community_Adapter.notifyDataSetChanged();
				break;
			case 1:
				setlist=star_Adapter.getList();
				search.setIsAdmire(is);
				setlist.set(position, search);
				star_Adapter.setList(setlist);
				star_Adapter.notifyDataSetChanged();

				break;
			case 2:
				setlist=follow_Adapter.getList();
				search.setIsAdmire(is);
				setlist.set(position, search);
				follow_Adapter.setList(setlist);
				follow_Adapter.notifyDataSetChanged();
				break;
		}
	}
}
