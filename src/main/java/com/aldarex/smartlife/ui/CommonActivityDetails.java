/*
 * Shows one community activity: it loads the detail from the server, fills the header, images,
 * participants, recommendations and comments, and lets the user join, collect, reply, recommend,
 * report, delete and share it. Each request sent through httpClient is registered with its url,
 * and onResult picks its branch by comparing that url with the url fields, so a field must be
 * built before its request goes out. Join and collect states are mirrored into preferences keyed
 * by the activity id, which onRefresh shows before the network answers. Leaving after a join or
 * comment change broadcasts a "refresh" action.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ImageGridAdapter;
import com.aldarex.smartlife.adapter.RecommendAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.CommunityComment;
import com.aldarex.smartlife.model.RecommendItem;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.ListViewForScroll;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.BusinessPopup;
import com.aldarex.smartlife.widget.ExitLoginPopup;
import com.aldarex.smartlife.widget.ResultCallback;
import com.aldarex.smartlife.widget.SharePopup;
import com.aldarex.smartlife.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the receiver of httpClient answers and as the callback handed
 * to SharePopup; the inner adapters and listeners are all constructed with this instance.
 */
public class CommonActivityDetails extends DialogBaseActivity implements View.OnClickListener,ResultListener,ResultCallback
{
	
	/**
	 * View references filled once by initViews; every other method assumes initViews has already
	 * run.
	 */
	private TextView topTitleView;
	private TextView updateTimeView;
	private CircleImageView userLogoView;
	private TextView userNameView;
	private GridView imageGrid;
	private TextView addressView;
	private ImageView backView;
	private TextView replyCountView;
	private TextView wantJoinText;
	private TextView joinPeopleText;
	private TextView collectText;
	private ImageView collectIcon;
	private ImageView wantJoinIcon;
	private ImageView moreButton;
	private RelativeLayout galleryLayout;
	private ImageView managerIcon;
	/**
	 * weiboAuth is built once in onCreate, while ssoHandler is recreated on each share to an
	 * unbound Weibo account and receives the login answer through onActivityResult.
	 */
	SsoHandler ssoHandler;
	WeiboAuth weiboAuth;
	Oauth2AccessToken accessToken;
	/**
	 * Both Weibo endpoints are set by buildRequestUrls; shareToWeibo compares its url argument
	 * with weiboUploadUrl to decide whether to attach the image url.
	 */
	String weiboPostUrl=null;
	String weiboUploadUrl=null;
	private ImageView checkPeopleView;
	private LinearLayout replyLayout;
	private LinearLayout wantJoinLayout;
	private LinearLayout collectLayout;
	private ImageView recommendIcon;
	private ListViewForScroll commentList;
	private GridView galleryGrid;
	private TextView introductionView;
	private ListViewForScroll recommendList;
	private LinearLayout recommendLayout;
	/**
	 * Filled by loadRecommends and handed to RecommendAdapter; entries are appended and never
	 * removed in this class.
	 */
	private List recommendUsers = new ArrayList();
	ScrollView scrollView;
	String shareImageUrl;
	ImageLoader imageLoader6 = ImageLoader.getInstance();
	String activityId = null; // 活动id
	/**
	 * Built by buildRequestUrls; onResult treats any answer whose url equals it as the detail
	 * response, and offline falls back to the saved file.
	 */
	private String detailUrl = null;
	String commentListUrl = null; // 评论列表
	private String joinUrl = null; // 参加的地址
	String cancelJoinUrl = null;  // 取消参加
	private String collectUrl = null; // 收藏接口
	private String cancelCollectUrl = null; // 取消收藏接口
	private int[] bitmapIds = null;
	DisplayImageOptions displayOptions;
	/**
	 * Image urls gathered by parseActivityDetail; the first becomes shareImageUrl, and an empty
	 * list leads to text-only sharing.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	public boolean reloadOnResume = false;
	private BusinessPopup moreMenuPopup;
	private ExitLoginPopup deletePopup;
	/**
	 * Set twice in parseActivityDetail: first to the organizer's community, which loadTopicHistory
	 * compares against, then to the activity's own community id or an empty string.
	 */
	private String communityId;
	/**
	 * Passed whole to JoinPeopleActivity, and wrapped in a fresh LargeImageAdapter after each
	 * parse, join or cancel.
	 */
	List<CommunityComment> participants = new ArrayList<CommunityComment>(); // 参与的人列表
	List<CommunityComment> comments = new ArrayList<CommunityComment>(); // 评论
	
	/**
	 * Created at field initialisation and attached to commentList in initViews; changes to
	 * comments reach the screen only through notifyDataSetChanged on this same instance.
	 */
	private CommentsAdapter commentAdapter = new CommentsAdapter(this);
	String organizerId = null;  //组织者的 id
	String content = ""; // 活动内容
	private String deleteUrl = null;
	/**
	 * Server total of comments; zero hides the comment list until loadComments makes it visible
	 * again.
	 */
	int commentCount = 0;
	private String activityType = null;   // 用于判断是管理员还是普通群成员  true是管理员
	private String shareUrl = null;
	private String shareTitle;
	private String shareContent;
	private boolean dataChanged = false; // 状态有改变，用于列表刷新
	SharePopup sharePopup;
	/**
	 * Kept as the server's text and parsed with Integer.parseInt on each change, so a join turns
	 * "3" into "4" and a cancel turns it into "2".
	 */
	private String participantCount = "0";
	/**
	 * Comment page last requested; loadNextCommentPage increments it before sending, and a
	 * successful reply resets it to 0.
	 */
	private int pageIndex = 0;
	int usercount = 0;
	/**
	 * For a community manager exactly one of these two is true, otherwise both are false; the
	 * recommend results flip them and the more menu hands them to BusinessPopup.
	 */
	private boolean canRecommend = false;
	private boolean canCancelRecommend = false;
	private String recommendUrl = null;
	private String cancelRecommendUrl = null;
	/**
	 * Request codes for startActivityForResult; they must differ from 101, 102 and 201, which
	 * onActivityResult checks first.
	 */
	private int recommendRequestCode = 0x2222222;
	private int unusedInts = 0x2212222;
	private int joinRequestCode = 0x1222222;
	
	/**
	 * Builds the screen, shows cached states, then requests the detail; the answer arrives later
	 * in onResult.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activitydetail);
		// Views must exist before readIntentExtras touches managerIcon and before onRefresh
		// changes the collect and join views.
		initViews();
		// activityId must be set before onRefresh reads the cached states keyed by it, and before
		// buildRequestUrls builds the request urls from it.
		activityId = readIntentExtras();
		// Fixed share title used by every share channel; it does not come from the activity title.
		shareTitle ="分享的 爱窝窝的活动";
		// Shows cached join and collect states at once; the detail answer later overwrites them
		// with the server's values.
		onRefresh();
		// The loading indicator is dismissed at the start of onResult, whatever the answer.
		showLoading("正在加载");
		// requestActivityDetail posts to detailUrl, so the urls must be built first.
		buildRequestUrls();
		requestActivityDetail();
		scrollView.smoothScrollTo(0, 0);
		// The scope text lists Weibo permissions separated by commas; this auth object backs every
		// SsoHandler created here.
		weiboAuth = new WeiboAuth(CommonActivityDetails.this, "YOUR_WEIBO_APP_KEY",
				"http://www.weibo.com",
				"email,"+
				"direct_messages_read,"+
						"direct_messages_write,"+
						"friendships_groups_read,"+
				"friendships_groups_write,"+
						"statuses_to_me_read,"+
				"follow_app_official_microblog,"+
						"invitation_write"
				);
		ssoHandler = new SsoHandler(CommonActivityDetails.this, weiboAuth);
	}
	/**
	 * Writes the window alpha attribute; each call in this class passes 1.0f, restoring full
	 * opacity after a popup closes or before leaving.
	 */
	void setWindowAlpha(Activity activity,float alpha)// 设置activity的透明度
	{
		WindowManager.LayoutParams lp=activity.getWindow().getAttributes(); 
		lp.alpha=alpha;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 上传或发送文字到微博
	 */
	final void shareToWeibo(String url,String accesstoken)
	{
		RequestParams requestParams = new RequestParams(); 
		// Both branches send the same status text and token; only the upload endpoint also gets
		// the image url, so weiboPostUrl always posts text alone.
		if(!url.equals(weiboUploadUrl))
		{
			requestParams.put("status", "向大家分享活动["+shareTitle+"]，点击这里查看详情："+shareUrl);
			requestParams.put("access_token", accesstoken);
		}
		else
		{
			requestParams.put("status", "向大家分享活动["+shareTitle+"]，点击这里查看详情："+shareUrl);
			requestParams.put("access_token", accesstoken);
			requestParams.put("url", shareImageUrl);
		}
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// This request bypasses httpClient, so its answer goes to ActivityShareResponseHandler
		// rather than to onResult.
		asyncHttpClient.post(url, requestParams, new ActivityShareResponseHandler(this));
	}
	/**
	 * Fills the whole screen from a detail answer or the cached copy. All parsing sits in one try
	 * block: a missing key throws, the method returns early and none of the views after the block
	 * are set, while lists and states filled before the failing key keep their new contents.
	 */
	private void parseActivityDetail(String data)
	{
		String createTime = "";
		String organizerName = "";
		String organizerLogoUrl = "";
		String address = null;
		String title = null;
		try 
		{
                // Every field below is read from the "content" object of the answer.
                JSONObject jsonObject = new JSONObject(data);
				JSONObject jsonArray = jsonObject.getJSONObject("content");
					String id = jsonArray.getString("id");
					content = jsonArray.getString("content");
					// introductionView shows plain text through setText, so HTML line breaks
					// become newlines.
					if(content.contains("<br>"))
					{
						content = content.replace("<br>", "\n");
					}
					title = jsonArray.getString("title");
					createTime = jsonArray.getString("createTime");
					participantCount = jsonArray.getString("participantCount");
					String organizer = jsonArray.getString("organizer");
					commentCount = jsonArray.getInt("commentCount");
					// Each server flag updates its button and is written to preferences under
					// share_join or share_collect plus the id, which onRefresh reads next time.
					boolean isJoin = jsonArray.getBoolean("hasParticipated");
					boolean iscollect= jsonArray.getBoolean("hasCollected");
					if(isJoin)
					{
						wantJoinText.setText("取消参加");
						wantJoinIcon.setImageResource(R.drawable.canjia_press);
					}
					else
					{
						wantJoinText.setText("我要参加");
						wantJoinIcon.setImageResource(R.drawable.canjia_normal);
					}
					PreferenceHelper.getInstance().putBoolean(getApplicationContext(), this.getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_join)+id,  isJoin);
					if(iscollect)
					{
						collectIcon.setImageResource(R.drawable.press_collect);
						collectText.setText("已收藏");
					}
					else
					{
						collectIcon.setImageResource(R.drawable.normal_collect);
						collectText.setText("收藏");
					}
					PreferenceHelper.getInstance().putBoolean(getApplicationContext(), this.getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_collect)+id,iscollect);
					// organizer is read as text and parsed again into its own object.
					JSONObject organizeObject = new JSONObject(organizer);
					organizerName = organizeObject.getString("nickname");
					organizerLogoUrl = organizeObject.getString("logo");
					organizerId = organizeObject.getString("id");
					// This is the organizer's community, which loadTopicHistory below compares
					// with the user's stored community before the field is overwritten further
					// down.
					communityId = organizeObject.getString("communityId");
					// hasRecommend true means the activity is already recommended, so a manager
					// gets the cancel option instead of recommend.
					boolean usercanRecommend = jsonArray.getBoolean("hasRecommend");
					int recommendCount = jsonArray.getInt("recommendCount");
					// With no recommendations the block and badge stay hidden; otherwise
					// loadRecommends parses the same raw answer again for the list.
					if(recommendCount==0)
					{
						recommendLayout.setVisibility(View.GONE);
						recommendIcon.setVisibility(View.GONE);
					}
					else
					{
						recommendLayout.setVisibility(View.VISIBLE);
						recommendIcon.setVisibility(View.VISIBLE);
						loadRecommends(data);
					}
					if(loadTopicHistory()) // 管理员
					{
						 if(!usercanRecommend)
						 {
							 canRecommend =true;
							 canCancelRecommend=false;
						 }
						 else
						 {
							 canRecommend = false;
							 canCancelRecommend =true;
						 }
					}
					else
					{
						Logger.error("bu shi ", "```");
						canRecommend =false;
						 canCancelRecommend=false;
					}  
					
					// Participants are appended to the list, then the gallery grid gets a fresh
					// LargeImageAdapter that reads it.
					String participants1 = jsonArray.getString("participants");
					JSONArray jsonArray2 = new JSONArray(participants1);
					
					for (int i = 0; i <jsonArray2.length(); i++) 
					{
						JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
						String userId = jsonObject2.getString("userId");
						String username = jsonObject2.getString("nickname");
						String communityName = jsonObject2.getString("communityName");
						String logoUrl = jsonObject2.getString("logo");
						participants.add(new CommunityComment(userId, logoUrl, username, "false", communityName, true));
					}
					galleryGrid.setAdapter(new LargeImageAdapter(this));
					// Comments embedded in the detail are shown first; further pages come from
					// commentListUrl through loadComments.
					JSONArray array = jsonArray.getJSONArray("comments");
					for(int i = 0 ; i < array.length() ; i++)
					{
						JSONObject obj1 = array.getJSONObject(i);
						String id1 = obj1.getString("id");
						String createtime1 = obj1.getString("createTime");
						String con = obj1.getString("content");
						String comuser = obj1.getString("user");
						JSONObject obj = new JSONObject(comuser);
						String logoUrl = obj.getString("logo");
						String nicknname = obj.getString("nickname");
						String ouserId = obj.getString("id");
						String communityString = obj1.getString("community");
						JSONObject jsonObject2 = new JSONObject(communityString);
						String commnityname = jsonObject2.getString("name");
						// getString yields the text "null" for a JSON null, so that text means no
						// reply target and the shorter constructor is used.
						if(obj1.getString("replyUser")!=null && !"null".equals(obj1.getString("replyUser")))
						{
							JSONObject jsonObject3 = new JSONObject(obj1.getString("replyUser"));
							String replyName = jsonObject3.getString("nickname");
							comments.add(new CommunityComment(id1, logoUrl,nicknname, commnityname,con ,createtime1, ouserId,replyName));
						}
						else
						{
							comments.add(new CommunityComment(id1, logoUrl,nicknname, commnityname,con ,createtime1, ouserId));
						}
					}
					CommentsAdapter commentListAdapter = (CommentsAdapter) commentList
							.getAdapter();
					// Refreshes the list through the adapter attached in initViews.
					commentAdapter.notifyDataSetChanged();// comments

					
					// 图片
					if(!jsonArray.isNull("images"))
					{
						JSONArray jsonArray3 = jsonArray.getJSONArray("images");
						for(int i1=0;i1<jsonArray3.length();i1++)
						{
							String image = jsonArray3.optString(i1);
							imageUrls.add(image);
						}
					}
					
					// Reset before reading the activity's community, so an activity without one
					// ends with an empty address and a hidden address row.
					communityId="";
					address="";
					if(!jsonArray.isNull("community"))
					{
						JSONObject communityObject = jsonArray.getJSONObject("community");
						communityId = communityObject.getString("id");
						address = communityObject.getString("name");
					}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Reached only when the whole parse above succeeded.
		scrollView.smoothScrollTo(0, 0);
		String data1 = "<html> \n"+
						"<head> \n"+ 
						"<style type=\"text/css\"> \n"+ 
						"body {text-align:justify;line-height: 25px}\n"+
						"</style> \n"+ 
						"</head> \n"+ 
						"<body>"+content+"</body> \n "+
						"</html>";
		introductionView.setText(content);
		introductionView.setVisibility(View.VISIBLE);
		// An empty community name hides the row; otherwise it is prefixed with the "发布于：" label.
		if(address.toString().length()==0)
		{
			addressView.setVisibility(View.GONE);
		}
		else
		{
			addressView.setText("发布于："+address);
		}
		userNameView.setText(organizerName);
		topTitleView.setText(title);
		// createTime is read as epoch milliseconds, formatted with this pattern and passed to
		// FormatUtils.formatRelativeTime for the shown label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc = Long.parseLong(createTime);
		createTime = sdf.format(new Date(lcc));
		if(createTime.toString().trim().length()!=0)
		{
			updateTimeView.setText(FormatUtils.formatRelativeTime(createTime));
		}
		replyCountView.setText("回复（"+commentCount+"）");
		joinPeopleText.setText("参与的人（"+participantCount+"）");
		if(imageUrls.size()>0)
		{
			Logger.error("size", imageUrls.size()+"");
			ImageGridAdapter imageGridAdapter = new ImageGridAdapter(getApplicationContext(), imageUrls);
			 imageGrid.setAdapter(imageGridAdapter);
		}
		else
		{
			imageGrid.setVisibility(View.GONE);
		}
		// Uses the server total, not the size of comments, to decide whether the list is hidden.
		if(commentCount==0)
		{
			commentList.setVisibility(View.GONE);
		}
		// Zero participants hides the gallery; a successful join shows it again.
		if(Integer.parseInt(participantCount)==0)
		{
			galleryLayout.setVisibility(View.GONE);
		}
		imageLoader6.displayImage(organizerLogoUrl, userLogoView, displayOptions);
		// The cleaned introduction text is what the share popup and the WeChat shares send.
		shareContent=content;
	}
	/**
	 * Parses content.recommends from the full detail answer into RecommendItem entries and sets a
	 * new RecommendAdapter. A failing entry skips setAdapter, while entries read before it stay in
	 * recommendUsers.
	 */
	private void loadRecommends(String data)
	{
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject jsonObject2 = jsonObject.getJSONObject("content");
			JSONArray jsonArray = jsonObject2.getJSONArray("recommends");
			for(int i = 0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject3 = jsonArray.optJSONObject(i);
				String recommender = jsonObject3.getString("content");
				String recommendedTime = jsonObject3.getString("createTime");
				String id = jsonObject3.getJSONObject("user").getString("id");
				String nickName = jsonObject3.getJSONObject("user").getString("nickname");
				String logo = jsonObject3.getJSONObject("user").getString("logo");
				String communityName = jsonObject3.getJSONObject("community").getString("name");
				recommendUsers.add(new RecommendItem(id, nickName, recommender, communityName, logo, recommendedTime));
			}
			recommendList.setAdapter(new RecommendAdapter(getApplicationContext(), recommendUsers));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 评论
	final void openReply(String replyId)
	{
		if(!useCookie)
		{
			settings.startActivity(this, LoginActivity.class);
			this.overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
		}
		else
		{
		Intent i = new Intent(this, ReplyActivity.class);// 进入回复界面
		Bundle b = new Bundle();
		b.putString("id", activityId);
		b.putString("replyTo",replyId);
		// The target follows the same net_head_activity/<id> pattern as the other activity
		// endpoints.
		b.putString("url", getResources().getString(R.string.net_head_activity)+"/" + activityId+getResources().getString(R.string.net_sendcomments));
		i.putExtras(b);
		startActivityForResult(i,201);
		this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}
	/**
	 * Appends one page from commentListUrl to comments. Here "content" is read as text and parsed
	 * again into an object whose "result" array holds the comments. A parse error stops the loop
	 * but keeps entries already added, and the list is still shown and refreshed.
	 */
	private void loadComments(String data)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(data);
				String comArray1 = jsonObject.getString("content");
				JSONObject jsonObject2 = new JSONObject(comArray1);
				JSONArray array = jsonObject2.getJSONArray("result");
				for(int i = 0 ; i < array.length() ; i++)
				{
					JSONObject obj = array.optJSONObject(i);
					String cretime = obj.getString("createTime");
					String id = obj.getString("id");
					String content = obj.getString("content");
					String user = obj.getString("user");
					JSONObject userObject = new JSONObject(user);
					String nickname = userObject.getString("nickname");
					String logoUrl = userObject.getString("logo");
					String cusetrId = userObject.getString("id");
					String community = obj.getString("community");
					JSONObject communityObject = new JSONObject(community);
					String cname = communityObject.getString("name");
					if(obj.getString("replyUser")!=null && !"null".equals(obj.getString("replyUser")))
					{
						JSONObject temp = new JSONObject(obj.getString("replyUser"));
						String replyUserName = temp.getString("nickname");
						comments.add(new CommunityComment(id,
								logoUrl, nickname, cname, content, cretime, cusetrId,replyUserName));
					}
					else
					{
						comments.add(new CommunityComment(id,
								logoUrl, nickname, cname, content, cretime, cusetrId));
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown even for an empty page, since a zero commentCount may have hidden the list
		// earlier.
		if(commentList.getVisibility()==View.GONE)
		{
			commentList.setVisibility(View.VISIBLE);
		}
		Logger.error("评论的条目", comments.size()+"--");
		this.commentAdapter.notifyDataSetChanged();
	}
	/**
	 * Opens the profile screen with type "me" when userid equals the stored own user id and
	 * "other" otherwise; a missing stored id always yields "other".
	 */
	final void openUserProfile(String userid)
	{
		Intent intent = new Intent(getApplicationContext(),UserPersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", userid);
		String userId = PreferenceHelper.getInstance().getString(getApplicationContext(),getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_user_id), null);
		if(userId!=null&&userId.equals(userid))
		{
			intent.putExtra("type", "me");
		}
		else
		{
			intent.putExtra("type", "other");
		}
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	

	// 初始化界面控件
	private void initViews()
	{
		scrollView = (ScrollView) findViewById(R.id.common_detail_scrollView);
		updateTimeView = (TextView) findViewById(R.id.common_detail_updateTime);
		userLogoView = (CircleImageView) findViewById(R.id.common_detail_userLogo);
		collectIcon = (ImageView) findViewById(R.id.common_detail_img_collect);
		userNameView = (TextView) findViewById(R.id.common_detail_userName);
		imageGrid = (GridView) findViewById(R.id.common_detail_gridview);
		// A fully transparent selector removes the default highlight when a grid item is pressed.
		imageGrid.setSelector(new ColorDrawable(0));
		addressView = (TextView) findViewById(R.id.common_detail_userAddress);
		backView = (ImageView) findViewById(R.id.common_detail_back);
		replyCountView = (TextView) findViewById(R.id.common_detail_huifuNum);
		checkPeopleView = (ImageView) findViewById(R.id.common_detail_checkpeople);
		galleryLayout = (RelativeLayout) findViewById(R.id.common_detial_Rela_gallery);
		replyLayout = (LinearLayout) findViewById(R.id.common_detail_huifu);
		wantJoinLayout = (LinearLayout) findViewById(R.id.common_detail_wantJoin);
		collectLayout = (LinearLayout) findViewById(R.id.common_detail_collect);
		wantJoinText = (TextView) findViewById(R.id.common_detail_tv_wantjoin);
		wantJoinIcon = (ImageView) findViewById(R.id.common_detail_img_wantjoin);
		joinPeopleText = (TextView) findViewById(R.id.common_detail_joinPeople);
		collectText = (TextView) findViewById(R.id.common_detail_tv_collect);
		recommendIcon = (ImageView) findViewById(R.id.common_detail_tuijian);
		topTitleView = (TextView) findViewById(R.id.common_detail_Toptitle);
		moreButton = (ImageView) findViewById(R.id.common_detail_more);
		moreButton.setOnClickListener(this);
		// Disabled until onResult receives a non-null detail answer, so the more menu cannot open
		// before the detail has arrived.
		moreButton.setEnabled(false);
		managerIcon = (ImageView)findViewById(R.id.detail_mangager); 
		recommendLayout = (LinearLayout) findViewById(R.id.include_tuijian);
		recommendList = (ListViewForScroll) findViewById(R.id.tuijian_listView);
		// Hidden until parseActivityDetail finds at least one recommendation.
		recommendLayout.setVisibility(View.GONE);
		introductionView = (TextView) findViewById(R.id.common_activitydetail_Introduction);
		commentList = (ListViewForScroll) findViewById(R.id.common_detail_listview);
		commentList.setAdapter(commentAdapter);
		galleryGrid = (GridView) findViewById(R.id.common_detail_gallery);
		galleryGrid.setSelector(new ColorDrawable(0));
		// Used for the organizer logo: the icon drawable shows while loading, for an empty url and
		// on failure, and RGB_565 uses two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon) 
		.showImageForEmptyUri(R.drawable.icon) 
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		backView.setOnClickListener(this);
		checkPeopleView.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		wantJoinLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		introductionView.setBackgroundColor(0);
		userLogoView.setOnClickListener(new ActivityDetailClickListener(this));
		imageGrid.setOnItemClickListener(new ActivityImageClickListener(this));
		galleryGrid.setOnItemClickListener(new ActivityJoinPeopleClickListener(this));
		// An alpha of 200 out of 255 makes the bottom bar background partly transparent.
		findViewById(R.id.detail_bottom_layout).getBackground().setAlpha(200);
		scrollView.setOnTouchListener(new ScrollLoadTouchListener(this));
	}


	// 加载下一页评论
	final void loadNextCommentPage()
	{
		pageIndex ++;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.addHeader(credentialType, credentialValue);
		RequestParams requestParams = new RequestParams("page.page",pageIndex);
		asyncHttpClient.post(getApplicationContext(), commentListUrl, requestParams, new ActivityDetailResponseHandler(this));
	}

	/**
	 * Reads "id" and "type" from the launching intent, shows managerIcon only for the exact text
	 * "true", and builds shareUrl as net_head/activity/<id>. The extras and the type value must be
	 * present, since both are used without checks.
	 */
	private String readIntentExtras()
	{
		Bundle b = this.getIntent().getExtras();
		String id = b.getString("id");
		activityType =b.getString("type");
		if(activityType.equals("true"))
		{
			managerIcon.setVisibility(View.VISIBLE);
		}
		shareUrl = getResources().getString(R.string.net_head)+"/activity/"+id;
		return id;
	}
	

	// 拼接各个接口地址
	private void buildRequestUrls()
	{
		detailUrl = getResources().getString(R.string.net_head)
				+getResources().getString(R.string.net_activityDetail1)
				+activityId
				+getResources().getString(R.string.net_activityDetail2);
		commentListUrl = getResources().getString(R.string.net_head) + "/"
				+ activityId+getResources().getString(R.string.net_commentlist);
		deleteUrl=getResources().getString(R.string.net_head_activity) + "/"+activityId+getResources().getString(R.string.net_remove);
		// The upload endpoint is the one to which shareToWeibo adds the image url; update.json
		// gets text only.
		weiboUploadUrl=getResources().getString(R.string.weibo_statuses)+"/upload_url_text.json";
		weiboPostUrl=getResources().getString(R.string.weibo_statuses)+"/update.json";
		commentListUrl = getResources().getString(R.string.net_head_activity)+ "/" + activityId+getResources().getString(R.string.net_commentlist);
		recommendUrl= getResources().getString(R.string.net_head_activity) + "/"+ activityId+getResources().getString(R.string.net_recommend);
		cancelRecommendUrl= getResources().getString(R.string.net_head_activity) + "/"+ activityId+"/"+"recommend/cancel.json";
	}

	// 请求活动详情
	private void requestActivityDetail()
	{
		// Registering the listener under detailUrl is what lets onResult recognise the answer; the
		// credential header is added only when credentialType is set.
		httpClient.setListener(this, detailUrl);
		if(credentialType!=null)
		{
			httpClient.addHeader(credentialType, credentialValue);
		}
		httpClient.postWithDefaults(this, detailUrl);
	}
	/**
	 * True only when useCookie is set, the stored community id equals communityId and the stored
	 * manager flag is true; for example stored "12", communityId "12" and flag true give true,
	 * while a null or different stored id gives false. It must run while communityId still holds
	 * the organizer's community.
	 */
	private boolean loadTopicHistory()
	{
		boolean result =false;
		if(this.useCookie)
		{
			String commityString = PreferenceHelper.getInstance().getString(getApplicationContext(), this.getResources().getString(R.string.share_xiaoqu), this.getResources().getString(R.string.share_commuity_id), null);
			boolean isManager = PreferenceHelper.getInstance().getBoolean(getApplicationContext(), this.getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_communityManager), false);
			Logger.error("comm", commityString+"-"+communityId+"-"+isManager);
			result=commityString!=null&&commityString.equals(communityId)&&isManager;
		}
		return result;
	}

	/**
	 * Applies cached join and collect states for activityId when useCookie is set. It only
	 * switches views to the pressed state, so a false or missing entry leaves the layout defaults.
	 */
	public void onRefresh()
	{
		if(this.useCookie)
		{
			PreferenceHelper helper = PreferenceHelper.getInstance();
			if(helper.getBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_collect)+activityId, false))
			{
				collectIcon.setImageResource(R.drawable.press_collect);
				collectText.setText("已收藏");
			}
			if(helper.getBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_join)+activityId, false))
			{
				wantJoinText.setText("取消参加");
				wantJoinIcon.setImageResource(R.drawable.canjia_press);
			}
		}
	}

	@Override
	public void onResult(String data,String url)
	{
		dismissLoading();
		String code = null;
		boolean result = false;
		{
			// A null data means the request failed; the toast is shown here and each branch below
			// decides how to treat null.
			if (data == null)
			{
				com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "网络加载失败");
			}
			if(url.equals(detailUrl))
			{
				if(data == null)
				{
					// Offline fallback: a saved copy of this activity's detail is parsed instead,
					// if it exists.
					if(fileStorage.fileExists("/smartlife/data/activitydetail"+activityId))
					{
						parseActivityDetail(fileStorage.readFile("/smartlife/data", "activitydetail"+activityId));
					}
				}
				else
				{
					// Any non-null answer enables the more menu, even one carrying a failure code.
					moreButton.setEnabled(true);
					try {
						JSONObject jsonObject = new JSONObject(data);
						code = jsonObject.getString("returnCode");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// 100 means success and 403 means the activity was deleted; other codes leave
					// the screen as it is.
					if ("100".equals(code)) {
						Logger.error("data",data);
						parseActivityDetail(data);
					} 
					else if("403".equals(code))
					{
						com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "很抱歉，该活动已经被删除");
						this.finish();
					}
				}
			}
			if(url.equals(recommendUrl))
			{
				Logger.error("sddsd", data);
				String returnCode="";
				// A null data makes the JSONObject constructor throw, leaving returnCode empty,
				// which leads to the failure toast.
				try {
					JSONObject jsonObject = new JSONObject(data);
				    returnCode = jsonObject.getString("returnCode");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(returnCode.equals("100"))
				{
					Logger.error("returnCode", returnCode+"");
					toastHelper.showImageToastAt(getApplicationContext(), "已成功推荐", 0, Gravity.CENTER, 0, 0);
					// Success swaps the flags so the next more menu offers cancel instead of
					// recommend.
					canCancelRecommend=true;  //可以取消推荐
					canRecommend=false;
					recommendIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "推荐失败，请稍后再试");
				}
			}
			if(url.equals(cancelRecommendUrl))
			{
				String returnCode="";
				try {
					JSONObject jsonObject = new JSONObject(data);
				    returnCode = jsonObject.getString("returnCode");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(returnCode.equals("100"))
				{
					Logger.error("returnCode", returnCode+"");
					toastHelper.showImageToastAt(getApplicationContext(), "已取消推荐", 0, Gravity.CENTER, 0, 0);
					canRecommend=true;  //可以推荐
					canCancelRecommend=false;
					// Cancelling hides the recommend block and lets the next more menu offer
					// recommend again.
					recommendLayout.setVisibility(View.GONE);
				}
				else
				{
					com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "取消失败，请稍后再试");
				}
			}
			// A successful join is mirrored locally instead of reloading: the flag is stored, the
			// count goes up by one and the current user, built from stored profile values, is
			// appended to participants.
			if(url.equals(joinUrl))
			{
				Logger.error("datajoin", data+"");
				if(data != null)
				{
					try {
						JSONObject jsonObject2 = new JSONObject(data);
						code = jsonObject2.getString("returnCode");
						if(code.equals("100"))
						{
							toastHelper.showImageToastAt(getApplicationContext(), "您已成功参加", 0, Gravity.CENTER, 0, 0);
							PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_join)+activityId, true);
							wantJoinText.setText("取消参加");
							wantJoinIcon.setImageResource(R.drawable.canjia_press);
							dataChanged = true;
							int num = Integer.parseInt(participantCount);
							num++ ;
							participantCount = num+"";
							joinPeopleText.setText("参与的人("+participantCount+")");
							String userId;
							String logoUrl;
							String nickname;
							String communityString;
							boolean isManager;
							userId=PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_user_id),"");
							logoUrl=PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_logoUrl), "");
							nickname=PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_nickname), "");
							communityString=PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), this.getResources().getString(R.string.share_commuity_id), "");
							isManager=PreferenceHelper.getInstance().getBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_communityManager), false);
							participants.add(new CommunityComment(userId, logoUrl, nickname, isManager+"",communityString));
							// A new adapter makes the gallery read the grown list, and the gallery
							// is shown if zero participants had hidden it.
							galleryGrid.setAdapter(new LargeImageAdapter(this));
							if(galleryLayout.getVisibility()==View.GONE)
							{
								galleryLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Mirrors a successful cancel: the flag is stored as false, the count drops by one and
			// the user's entries leave participants.
			if(url.equals(cancelJoinUrl))
			{
				if(data!=null)
				{
					try {
						 JSONObject jsonObject2=new JSONObject(data);
						 code = jsonObject2.getString("returnCode");
						 if(code.equals("100"))
						 {
							 toastHelper.showCustomToastAt(getApplicationContext(), "您已取消参加", 0, Gravity.CENTER, 0, 0);
							 PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_join)+activityId, false);
								wantJoinText.setText("我想参加");
								wantJoinIcon.setImageResource(R.drawable.canjia_normal);
								dataChanged = true;
								int num = Integer.parseInt(participantCount);
								num --;
								participantCount= num+"";
								joinPeopleText.setText("参与的人("+participantCount+")");
								String userId =PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_user_id), "");
								// Removing through the iterator avoids a
								// ConcurrentModificationException; every entry whose id equals the
								// stored user id is removed.
								for(Iterator iterator=participants.iterator();iterator.hasNext();)
								{
									CommunityComment comment = (CommunityComment) iterator.next();
									if(comment.getId().equals(userId))
									{
										iterator.remove();
									}
								}
								galleryGrid.setAdapter(new LargeImageAdapter(this));
								// The gallery hides when the list becomes empty, independent of
								// participantCount.
								if(participants.size()==0)
								{
									galleryLayout.setVisibility(View.GONE);
								}
						 }
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Only a returnCode of 100 switches the icon, so the next click on the collect button
			// sends a cancel instead.
			if(url.equals(collectUrl))
			{
				if(data!=null)
				{
					try {
						JSONObject jsonObject2 = new JSONObject(data);
						code = jsonObject2.getString("returnCode");
						if(code.equals("100"))
						{
							toastHelper.showImageToastAt(getApplicationContext(), "收藏成功", 0,  Gravity.CENTER, 0, 0);
							PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_collect)+activityId, true);
							collectIcon.setImageResource(R.drawable.press_collect);
							collectText.setText("已收藏");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if(url.equals(cancelCollectUrl))
			{
				Logger.error("data", data+"````");
				if(data!=null)
				{
					try {
						 JSONObject jsonObject2=new JSONObject(data);
						 code = jsonObject2.getString("returnCode");
						 if(code.equals("100"))
						 {
									toastHelper.showCustomToastAt(getApplicationContext(), "已取消收藏", 0, Gravity.CENTER, 0, 0);
									Logger.error("取消收藏", "ss");
									PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_collect)+activityId, false);
									collectIcon.setImageResource(R.drawable.normal_collect);
									collectText.setText("收藏");
						 }
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Pages after a reply or paging are appended by loadComments; a failed request leaves
			// the list untouched.
			if(url.equals(commentListUrl))
			{
				if(data!=null)
				{
					loadComments(data);
				}
			}
			// Success needs both returnCode 100 and a true content value; it then broadcasts
			// "refresh" and closes, while 402 means the user lacks delete rights.
			if(url.equals(deleteUrl))
			{
				Logger.error("删除活动data", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					code = jsonObject.getString("returnCode");
					result = jsonObject.getBoolean("content");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if("100".equals(code)&&result)
				{
					com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "删除成功");
					Intent intent = new Intent();// 声明意图
					intent.setAction("refresh");
					sendBroadcast(intent);
					this.finish();
				}
				else if("402".equals(code))
				{
					com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), "很抱歉，您还没有删除的权限");
				}
			}
		}
	}
	@Override
	public void onResult(String data) // 提示数据
	{
		com.aldarex.smartlife.widget.CustomToast.showToast(
				getApplicationContext(), data);
	}

	/**
	 * 处理分享的接口回调
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) 
		{
			if (data != null)
			{
				String result = data.getStringExtra("result");
				com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), result);
			}
		} 
		else if (requestCode == 102) 
		{
			if (data != null) 
			{
				String result = data.getStringExtra("result");
				com.aldarex.smartlife.widget.CustomToast.showToast(getApplicationContext(), result);
			}
		} 
		else if (requestCode == 201) 
		{
			if(resultCode==RESULT_OK)
			{
				// Comments are cleared and page 0 is fetched again so the new reply appears among
				// the rest; dataChanged makes leaving broadcast "refresh".
				if(comments.size()>0)
				{
					comments.clear();
				}
				pageIndex = 0;
				httpClient.setListener(this,this.commentListUrl);
				RequestParams requestParams =new RequestParams("page.page",0);
				if(credentialType!=null)
				{
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(getApplicationContext(), commentListUrl, requestParams);
				dataChanged=true;
			}
		}
		else if(requestCode==recommendRequestCode)  //进行推荐
		{
			if(resultCode==RESULT_OK)
			{
				Logger.error("接收到数据", "```");
				// The reason typed in ManagerRecommendedOperation becomes the "content" parameter
				// of the recommend request.
				String reason = data.getStringExtra("reason");
				httpClient.setListener(this, recommendUrl);
				RequestParams requestParams=new RequestParams();
				requestParams.put("content", reason);
				Logger.error("heder", credentialType+"-");
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithParams(getApplicationContext(), recommendUrl, requestParams);
				showLoading("正在推荐...");
			}
		}
		else
		{
			if(requestCode==joinRequestCode&&resultCode==RESULT_OK)
			{
				String name = data.getStringExtra("name");
				String telephone = data.getStringExtra("phone");
				String remark="";
				// The remark is optional and is sent only when it has non-blank text.
				try
				{
					remark = data.getStringExtra("remark");
				}catch (Exception e) {
					e.printStackTrace();
				}
				showLoading("正在参加···");
				// joinUrl is built here, right before the request, so onResult can match the
				// answer.
				joinUrl = getResources().getString(R.string.net_head_activity) + "/"+ activityId+getResources().getString(R.string.net_joinActivity);  //加入
				httpClient.setListener(this, joinUrl);
				if(credentialType!=null)
				{
					httpClient.addHeader(credentialType, credentialValue);
				}
				RequestParams requestParams=new RequestParams();
				requestParams.put("contactName", name);
				requestParams.put("contactPhone", telephone);
				if(remark!=null&&remark.trim().length()>0)
				{
					requestParams.put("remark", remark);
				}
				httpClient.postWithParams(getApplicationContext(), joinUrl, requestParams);
			}
			// Runs for every request code that reaches this branch, including joinRequestCode, so
			// a Weibo SSO login started from the share menu completes here.
			if (ssoHandler != null) 
			{
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}

	@Override
	public void onBackPressed()
	{
		if(this.dataChanged)
		{
			Logger.error("is", "resfsddasdasadds");
			Intent intent = new Intent();// 声明意图
			intent.setAction("refresh");
			sendBroadcast(intent);
		}
		setWindowAlpha(this,1.0f);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{
		case R.id.common_detail_back:
			if(this.dataChanged)
			{
				Intent intent = new Intent();// 声明意图
				intent.setAction("refresh");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.common_detail_more:
			moreMenuPopup = new BusinessPopup(this, this,canRecommend,canCancelRecommend);
			Logger.error("asd", this.canRecommend+"--"+canCancelRecommend);
			moreMenuPopup.showAtLocation((View) findViewById(R.id.detail_parentlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			moreMenuPopup.setOnDismissListener(new ActivityPopupDismissListener(this));
			break;
		// 点击收藏
		case R.id.common_detail_collect:
			if(useCookie)
			{
				// The current collect state is read from which drawable the icon shows; the icon
				// changes only after the server confirms, so at most one of the two branches runs
				// per click.
				if(collectIcon.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.normal_collect).getConstantState()))
				{
					collectUrl=getResources().getString(R.string.net_head_activity) + "/"+ activityId+getResources().getString(R.string.net_activity_collect);
					showLoading("正在收藏···");
					httpClient.setListener(this, collectUrl);
					if(credentialType!=null)
					{
						httpClient.addHeader(credentialType, credentialValue);
					}
					httpClient.postUrl(collectUrl);
				}
				if(collectIcon.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.press_collect).getConstantState()))
				{
					cancelCollectUrl=getResources().getString(R.string.net_head_activity) + "/"+ activityId+getResources().getString(R.string.net_activity_canclecollect);
					Logger.error("取消的url", cancelCollectUrl);
					showLoading("正在取消收藏···");
					httpClient.setListener(this, cancelCollectUrl);
					if(credentialType!=null)
					{
						httpClient.addHeader(credentialType, credentialValue);
					}
					httpClient.postUrl(cancelCollectUrl);
				}
			}
			else
			{
				settings.startActivity(this, LoginActivity.class);
				this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
			}
			
			break;
			
		case R.id.common_detail_huifu:
			if(useCookie)
			{
				Intent i = new Intent(this, ReplyActivity.class);// 进入回复界面
				Bundle b = new Bundle();
				b.putString("id", activityId);
				b.putString("url", getResources().getString(R.string.net_head_activity)+"/" + activityId+getResources().getString(R.string.net_sendcomments));
				i.putExtras(b);
				startActivityForResult(i,201);
				this.overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			}
			else
			{
				settings.startActivity(this, LoginActivity.class);
				this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
			
			break;
			//进入 参加的人
		case R.id.common_detail_checkpeople:
			// The participant list, activity text and id go to JoinPeopleActivity; "isMy" is true
			// only when the stored user id equals the organizer's id.
			Intent intent = new Intent(this,JoinPeopleActivity.class);
			intent.putExtra("data", (Serializable)participants);
			intent.putExtra("title", content);
			intent.putExtra("id",activityId);
			String userId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),this.getResources().getString(R.string.share_user_id), "");
			intent.putExtra("isMy", organizerId != null && organizerId.equals(userId));
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.common_detail_wantJoin:
			if(this.useCookie)  // 已经登录
			{
				// The label decides the action: "取消参加" asks for confirmation through
				// CancelJoinDialogListener, any other label opens JoinActivityInput, whose name,
				// phone and remark return under joinRequestCode.
				if(wantJoinText.getText().toString().equals("取消参加"))
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setMessage("确定要取消参加吗？"); 
					alert.setPositiveButton("确定",new CancelJoinDialogListener(this));
					alert.setNegativeButton("取消", null);
					alert.show();
				} 
				else  // 需要添加详情
				{
					Intent intent1 = new Intent(this,JoinActivityInput.class);
					this.startActivityForResult(intent1, joinRequestCode);
				}
			}
			else
			{
				settings.startActivity(this, LoginActivity.class);
			}
			break;
		// Confirm button of the ExitLoginPopup opened from popwindw_delete; it sends the delete
		// request whose answer onResult matches by deleteUrl.
		case R.id.exit_login:
			if(deletePopup!=null)
			{
				setWindowAlpha(this,1.0f);
				deletePopup.dismiss();
			}
			showLoading("正在删除...");
			httpClient.setListener(this,deleteUrl);
			httpClient.addHeader(credentialType, credentialValue);
			httpClient.postWithDefaults(getApplicationContext(), deleteUrl);
			Logger.error("点击了删除", "sd");
			break;
			case R.id.popwindw_share: // 弹出分享界面
				moreMenuPopup.dismiss();
				// Only the first activity image is shared; with no images shareImageUrl is null,
				// which later selects the text-only Weibo endpoint.
				if(imageUrls.size()==0)
				{
					shareImageUrl=null;
				}
				else
				{
					shareImageUrl=(String) imageUrls.get(0);
				}
				sharePopup=new SharePopup(this, this,shareTitle,shareImageUrl,shareUrl,shareContent,"活动");
				sharePopup.setCallback(this);
				sharePopup.showAtLocation((View) findViewById(R.id.detail_parentlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
				sharePopup.setOnDismissListener(new ActivityPopupDismissListener3(this));
			break;
			case R.id.popwindow_jubao:
				moreMenuPopup.dismiss();
				setWindowAlpha(this, 1.0f);
				startActivity(new Intent(this, ReportActivity.class));
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			case R.id.popwindw_tuijian:		//推荐
				moreMenuPopup.dismiss();
				setWindowAlpha(this, 1.0f);
				Intent intent5 = new Intent(this,ManagerRecommendedOperation.class);
				startActivityForResult(intent5,recommendRequestCode );
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
//			取消推荐
			case R.id.popwindw_cancel_tuijian: 
				moreMenuPopup.dismiss();
				setWindowAlpha(this, 1.0f);
				httpClient.setListener(this,cancelRecommendUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithDefaults(getApplicationContext(), cancelRecommendUrl);
				break;
			case R.id.popwindw_delete:
				moreMenuPopup.dismiss();
				deletePopup=new ExitLoginPopup(this, this);
				deletePopup.showAtLocation((View) findViewById(R.id.detail_parentlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
				deletePopup.setOnDismissListener(new ActivityPopupDismissListener2(this));
				break;
			case R.id.share_toPengyouquan:
				setWindowAlpha(this, 1.0f);
				sharePopup.dismiss();
				// WeChat content joins title, text and url with the "&nbsb" marker into one extra;
				// request code 102 brings back the result text.
				Intent sintent=new Intent(this,WXEntryActivity.class);
				sintent.putExtra("action", "pengyou");
				sintent.putExtra("content",shareTitle+"&nbsb"+shareContent+"&nbsb"+shareUrl);
				Logger.error("发送的url", shareUrl);
				startActivityForResult(sintent,102);
				break;
			case R.id.share_toWeixin:
				setWindowAlpha(this, 1.0f);
				sharePopup.dismiss();
				Intent sintent2=new Intent(this,WXEntryActivity.class);
				sintent2.putExtra("action", "weixin");
				sintent2.putExtra("content",shareTitle+"&nbsb"+shareContent+"&nbsb"+shareUrl);
				startActivityForResult(sintent2, 101);
				break;
			case R.id.share_toWeibo:
				setWindowAlpha(this, 1.0f);
				sharePopup.dismiss();
				// With a stored binding, the stored token posts at once, using the upload endpoint
				// when an image exists; otherwise an SSO login starts and WeiboLoginListener
				// receives its outcome.
				if(PreferenceHelper.getInstance().getBoolean(getApplicationContext(), getResources().getString(R.string.app_public), getString(R.string.weibo_bind_state), false))
				{
					String accessToken = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.app_public), getResources().getString(R.string.weibo_token), "");
					if(shareImageUrl==null)
					{
						shareToWeibo(weiboPostUrl, accessToken);
					}
					else
					{
						shareToWeibo(weiboUploadUrl, accessToken);
					}
				}
				else
				{
					 ssoHandler = new SsoHandler(this, weiboAuth);
					 ssoHandler.authorize(new WeiboLoginListener(this)); 
				}
				
				break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(this.dataChanged)
			{
				Logger.error("is", "resfsddasdasadds");
				Intent intent = new Intent();// 声明意图
				intent.setAction("refresh");
				sendBroadcast(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
