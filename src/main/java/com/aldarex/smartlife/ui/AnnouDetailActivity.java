/*
 * Shows one announcement and lets the user act on it. The id comes from the launching intent, and
 * request URLs are built from string resources. A detail request is posted, and its JSON fills the
 * header, image grid and comment list. Every httpClient reply arrives in onResult(body, url),
 * which picks a branch by the URL field the request used. Those branches cover detail, collect,
 * cancel-collect, comment page and delete. Parsers append to the shared comments and imageUrls
 * lists. dataChanged makes leaving the screen broadcast "refreshGonggao". initViews must run
 * before a response arrives, and announceId must be read before the URLs are built.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ImageGridAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.ListViewForScroll;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.CommunityComment;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.widget.DeletePopup;
import com.aldarex.smartlife.widget.ExitLoginPopup;
import com.aldarex.smartlife.widget.ResultCallback;
import com.aldarex.smartlife.widget.SharePopup;
import com.aldarex.smartlife.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouDetailActivity extends DialogBaseActivity implements View.OnClickListener, ResultListener, ResultCallback {

    private TextView userNameView;
    private CircleImageView userLogoView;
    private ImageView backButton, shareButton, collectButton, moreButton;
    private TextView collectTextView, replyCountView, introView;
    private RelativeLayout galleryLayout;
    /**
     * Scrolled back to the top after the detail is parsed and on every resume.
     */
    ScrollView scrollView;
    private GridView imageGridView;
    private ListViewForScroll commentListView;
    private LinearLayout replyLayout, collectLayout;
    DisplayImageOptions imageOptions;
    /**
     * Filled from the organizer's "id" in parseDetail.
     */
    String organizerId;
    /**
     * Created in the moreButton branch of onClick and dismissed when its detlete_1 item is
     * clicked.
     */
    private DeletePopup deleteDialog;
    private ExitLoginPopup confirmDialog;

    /**
     * Filled from the organizer's "communityId" in parseDetail. isCommunityManager compares it
     * with the user's stored community id, so that check only means something after the detail has
     * been parsed.
     */
    private String communityId;//社区id
    /**
     * Set from the announcement body at the end of parseDetail. It goes into the Weibo status text
     * and the WeChat share content.
     */
    private String shareContent;
    private String shareTitle;
    /**
     * Chosen on each share click: the first entry of imageUrls, or null when there are none. null
     * makes the Weibo branch use the plain update endpoint instead of the upload endpoint.
     */
    String shareImageUrl;
    private String shareUrl;
    SharePopup shareDialog;
    WeiboAuth weiboAuth;
    SsoHandler ssoHandler;
    Oauth2AccessToken accessToken;
    private TextView updateTimeView;
    /**
     * Both Weibo endpoints are built in buildUrlsAndLoadDetail. shareToWeibo tells them apart with
     * equals.
     */
    String weiboPostUrl = null;
    String weiboUploadUrl = null;
    ImageLoader imageLoader4 = ImageLoader.getInstance();

    private String announceId = null;
    private String detailUrl = null;
    String commentUrl = null;
    private String collectUrl = null;
    private String cancelCollectUrl = null;
    private int[] itemIds = null;
    /**
     * Filled in order by parseDetail. A non-empty list gets a grid adapter, and its first element
     * becomes the share image.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Set to true before ReplyActivity is launched, both from the reply button and from
     * replyToComment.
     */
    public boolean replying = false;
    /**
     * Both parse methods append to this list, and each batch ends with
     * commentAdapter.notifyDataSetChanged(). It is cleared only when a reply result forces a
     * reload from page 0.
     */
    List<CommunityComment> comments = new ArrayList<CommunityComment>();
    /**
     * Built at field initialisation with this activity, then attached to commentListView in
     * initViews.
     */
    private AnnouncementCommentAdapter commentAdapter = new AnnouncementCommentAdapter(this);
    /**
     * Becomes true after a successful delete or a returned reply. The back button and the back key
     * then send the "refreshGonggao" broadcast before closing.
     */
    private boolean dataChanged = false;
    private String shareTag = null;
    private String deleteUrl = null;
    /**
     * Read from the detail's "commentCount". A value of 0 hides the comment list until
     * parseComments shows it again.
     */
    int commentCount = 0;
    /**
     * Incremented before each loadMoreComments request, so starting from 0 the first call asks for
     * page 1, then page 2. A reply result resets it to 0 and reloads page 0.
     */
    private int commentPage = 0;
    int pageIndex = 0;

    // 设置窗口透明度
    void setWindowAlpha(Activity act, float f) {
        // The attributes are read, changed and written back through setAttributes, because
        // changing lp alone does not reach the window. Every popup close path here passes 1, which
        // is full opacity.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = f;
        act.getWindow().setAttributes(lp);
    }

    // 分享到微博
    final void shareToWeibo(String url, String access_token) {
        // Both branches send the same status text and access_token. Only the upload endpoint also
        // gets "url" set to shareImageUrl. Any URL other than weiboUploadUrl takes the else
        // branch. The reply is handled by AnnouncementShareResponseHandler.
        RequestParams params = new RequestParams();
        if (url.equals(weiboUploadUrl)) {
            params.put("status", "向大家分享公告[" + shareContent + "]，点击这里查看详情：" + shareUrl);
            params.put("access_token", access_token);
            params.put("url", shareImageUrl);
        } else {
            params.put("status", "向大家分享公告[" + shareContent + "]，点击这里查看详情：" + shareUrl);
            params.put("access_token", access_token);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AnnouncementShareResponseHandler(this));
    }

    // 回复评论
    final void replyToComment(String userId) {
        // Without a login (useCookie false) the user goes to LoginActivity instead. Otherwise this
        // matches the reply button in onClick, but also passes "replyTo" with the target user id.
        if (!useCookie) {
            settings.startActivity(this, LoginActivity.class);
        } else {
            replying = true;
            Intent intent = new Intent(this, ReplyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", announceId);
            bundle.putString("replyTo", userId);
            // The post URL for a comment is net_head_ann + "/" + announceId + net_sendcomments.
            // Request code 201 makes onActivityResult reload the comments when the reply succeeds.
            bundle.putString("url",
                    getResources().getString(R.string.net_head_ann) + "/" + announceId
                            + getResources().getString(R.string.net_sendcomments));
            intent.putExtras(bundle);
            startActivityForResult(intent, 201);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    // 跳转到用户信息界面
    final void openUserProfile(String userId) {
        // The intent is built on the application context, but the activity's own startActivity
        // launches it.
        Intent intent = new Intent(getApplicationContext(), UserPersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", userId);
        String ment = PreferenceHelper.getInstance().getString(getApplicationContext(),
                getResources().getString(R.string.PersionalInfo),
                getResources().getString(R.string.share_user_id), null);
        // "type" is "me" only when the stored user id is non-null and equals userId. A missing
        // stored id always gives "other".
        if (ment != null && ment.equals(userId)) {
            intent.putExtra("type", "me");
        } else {
            intent.putExtra("type", "other");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 解析评论
    private void parseComments(String data) {
        // The response's "content" is read as a string and parsed again to reach the "result"
        // array. Each item's user, community and replyUser objects are parsed the same way. An
        // exception stops the loop, but comments already appended stay, and the code after the try
        // still runs.
        try {
            String nickName, logo, createTime, content, commentid, userId, replyNickname;
            JSONObject jo = new JSONObject(data);
            String result = jo.getString("content");
            JSONObject jdata = new JSONObject(result);
            JSONArray jc = jdata.getJSONArray("result");
            if (jc.length() > 0) {
                for (int i = 0; i < jc.length(); i++) {
                    JSONObject object = jc.optJSONObject(i);
                    createTime = object.getString("createTime");
                    commentid = object.getString("id");
                    content = object.getString("content");
                    JSONObject user = new JSONObject(object.getString("user"));
                    nickName = user.getString("nickname");
                    logo = user.getString("logo");
                    userId = user.getString("id");
                    JSONObject obj = new JSONObject(object.getString("community"));
                    String community = obj.getString("name");
                    // A JSON null replyUser reads through getString as the text "null". That picks
                    // the constructor without a reply nickname.
                    if (object.getString("replyUser") == null ||
                            "null".equals(object.getString("replyUser"))) {
                        comments.add(new CommunityComment(commentid, logo, nickName, community,
                                content, createTime, userId));
                    } else {
                        JSONObject replyUserJson = new JSONObject(object.getString("replyUser"));
                        replyNickname = replyUserJson.getString("nickname");
                        comments.add(new CommunityComment(commentid, logo, nickName, community,
                                content, createTime, userId, replyNickname));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // parseDetail hides the list when commentCount was 0. Showing it here lets the first
        // loaded or newly posted comment appear.
        if (commentListView.getVisibility() == View.GONE) {
            commentListView.setVisibility(View.VISIBLE);
        }
        Logger.error("common list size", comments.size() + "==");
        commentAdapter.notifyDataSetChanged();
    }

    // 解析公告详情
    private void parseDetail(String data) {
        // These start as empty strings, so if parsing fails early, the view updates after the try
        // still run with blanks. The name and intro become empty and the time is skipped.
        String content = "", createTime = "", nickName = "",
                replyNickname = "", logo = "";
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject detail = jo.getJSONObject("content");
            String id, organizer;

            id = detail.getString("id");
            content = detail.getString("content");
            createTime = detail.getString("createTime");
            organizer = detail.getString("organizer");
            commentCount = detail.getInt("commentCount");
            // The flag is stored under share_collectAnnou + id, the same key used by onRefresh and
            // the collect handlers. The icon set next is what onClick compares to choose between
            // collecting and cancelling.
            boolean hasCollected = detail.getBoolean("hasCollected");
            //判断公告是否已收藏
            PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
                    getResources().getString(R.string.PersionalInfo),
                    getResources().getString(R.string.share_collectAnnou) + id, hasCollected);
            if (hasCollected) {
                collectButton.setImageResource(R.drawable.press_collect);
                collectTextView.setText("已收藏");
            } else {
                collectButton.setImageResource(R.drawable.normal_collect);
                collectTextView.setText("收藏");
            }
            //获取组织者信息
            JSONObject joOrganizer = new JSONObject(organizer);
            nickName = joOrganizer.getString("nickname");
            logo = joOrganizer.getString("logo");
            organizerId = joOrganizer.getString("id");
            communityId = joOrganizer.getString("communityId");
            //获取评论
            JSONArray jc = detail.getJSONArray("comments");
            for (int i = 0; i < jc.length(); i++) {
                JSONObject object = jc.getJSONObject(i);
                String commentid = object.getString("id");
                String commentCreateTime = object.getString("createTime");
                String commentContent = object.getString("content");
                //解析评论用户
                String user = object.getString("user");
                JSONObject userJsonObject = new JSONObject(user);
                String logo1 = userJsonObject.getString("logo");
                String nickName1 = userJsonObject.getString("nickname");
                String userId = userJsonObject.getString("id");
                String community = object.getString("community");
                JSONObject commentCommunityJson = new JSONObject(community);
                String comCommunity = commentCommunityJson.getString("name");
                if (object.getString("replyUser") == null ||
                        "null".equals(object.getString("replyUser"))) {
                    comments.add(new CommunityComment(commentid, logo1, nickName1, comCommunity,
                            commentContent, commentCreateTime, userId));
                } else {
                    JSONObject replyUserJson = new JSONObject(object.getString("replyUser"));
                    replyNickname = replyUserJson.getString("nickname");
                    comments.add(new CommunityComment(commentid, logo1, nickName1, comCommunity,
                            commentContent, commentCreateTime, userId, replyNickname));
                }
            }
            commentAdapter.notifyDataSetChanged();
            scrollView.smoothScrollTo(0, 0);
            if (detail.getString("images") != JSONObject.NULL) {
                JSONArray imagesJson = detail.getJSONArray("images");
                // URLs are kept in response order, so index 0 is the image used for sharing.
                for (int i = 0; i < imagesJson.length(); i++) {
                    String imageUrl = imagesJson.optString(i);
                    imageUrls.add(imageUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything below runs whether or not the try block finished.
        userNameView.setText(nickName);
        // createTime is read as epoch milliseconds and formatted in the device time zone before
        // FormatUtils.formatRelativeTime sees it. For example, "0" becomes "1970-01-01 00:00:00"
        // in UTC.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (createTime.trim().length() != 0) {
            long temp = Long.parseLong(createTime);
            Date date = new Date(temp);
            String createTimes = sf.format(date);
            if (createTimes.toString().trim().length() != 0) {
                updateTimeView.setText(FormatUtils.formatRelativeTime(createTimes));
            }
        }
        replyCountView.setText("回复（" + commentCount + "）");
        // A grid adapter is attached only when there are images. Otherwise the grid is removed
        // from the layout.
        if (imageUrls.size() > 0) {
            Logger.error("size", imageUrls.size() + "");
            imageGridView.setAdapter(new ImageGridAdapter(getApplicationContext(), imageUrls));
        } else {
            imageGridView.setVisibility(View.GONE);
        }
        if (commentCount == 0) {
            commentListView.setVisibility(View.GONE);
        }
        imageLoader4.displayImage(logo, userLogoView, imageOptions);
        introView.setText(content);
        // Sharing was disabled in initViews, so it only becomes possible once the content to share
        // exists.
        shareButton.setEnabled(true);
        shareContent = content;
        //判断是否是该社区的管理员
        if (isCommunityManager()) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    // 拼接请求地址并加载公告详情
    private void buildUrlsAndLoadDetail() {
        // Detail, collect and cancel URLs start from net_head + net_gonggao, while comment and
        // delete URLs use net_head_ann. onClick rebuilds collectUrl and cancelCollectUrl on
        // net_head_ann before posting them.
        detailUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_gonggao)
                + "/" + announceId + getResources().getString(R.string.net_detail);
        collectUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_gonggao)
                + "/" + announceId + getResources().getString(R.string.net_activity_collect);
        cancelCollectUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_gonggao)
                + "/" + announceId + getResources().getString(R.string.net_activity_canclecollect);
        commentUrl = getResources().getString(R.string.net_head_ann) + "/" + announceId + getResources().getString(R.string.net_commentlist);

        // The listener is registered with the detailUrl object itself. onResult finds its branch
        // by comparing against that field.
        httpClient.setListener((ResultListener) this, detailUrl);

        deleteUrl = getResources().getString(R.string.net_head_ann) + "/" + announceId
                + getResources().getString(R.string.net_remove);
        weiboUploadUrl = getResources().getString(R.string.weibo_statuses) + "/upload_url_text.json";
        weiboPostUrl = getResources().getString(R.string.weibo_statuses) + "/update.json";
        // The credential header is added only when credentialType is non-null, so a request
        // without a login goes out without it.
        if (credentialType != null) {
            httpClient.addHeader(credentialType, credentialValue);
        }
        httpClient.postUrl(detailUrl);
    }

    /**
     * Must run before any response is parsed, because the parse methods write to these fields. It
     * also disables sharing until the detail has arrived.
     */
    private void initViews() {
        updateTimeView = (TextView) findViewById(R.id.common_detail_updateTime);
        userLogoView = (CircleImageView) findViewById(R.id.common_detail_userLogo);
        collectButton = (ImageView) findViewById(R.id.common_detail_wantCollect);
        shareButton = (ImageView) findViewById(R.id.common_detail_share);
        userNameView = (TextView) findViewById(R.id.common_detail_userName);
        imageGridView = (GridView) findViewById(R.id.common_detail_gridview);
        imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        collectTextView = (TextView) findViewById(R.id.common_detail_tv_shoucang);
        backButton = (ImageView) findViewById(R.id.common_detail_back);
        replyCountView = (TextView) findViewById(R.id.common_detail_huifuNum);
        galleryLayout = (RelativeLayout) findViewById(R.id.common_detial_Rela_gallery);
        replyLayout = (LinearLayout) findViewById(R.id.common_detail_huifu);
        collectLayout = (LinearLayout) findViewById(R.id.common_detail_collect);
        introView = (TextView) findViewById(R.id.common_activitydetail_Introduction);
        commentListView = (ListViewForScroll) findViewById(R.id.common_detail_listview);
        commentListView.setAdapter(commentAdapter);
        moreButton = (ImageView) findViewById(R.id.common_detail_more);
        moreButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.common_detail_scrollView);

        shareButton.setEnabled(false);
        // The same placeholder icon is used while loading, for an empty URL and on failure. Images
        // are cached in memory and on disk, and decoded as RGB_565 at 2 bytes per pixel instead of
        // 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        //添加监听器
        backButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        // Each helper listener receives this activity to act on.
        userLogoView.setOnClickListener(new AnnouDetailClickListener(this));
        imageGridView.setOnItemClickListener(new AnnouncementImageClickListener(this));
        // An alpha of 200 out of 255 leaves the bottom bar about 78% opaque.
        findViewById(R.id.detail_bottom_layout).getBackground().setAlpha(200);
        scrollView.setOnTouchListener(new AnnouDetailScrollTouchListener(this));
    }

    /**
     * The launching intent must carry extras, because getExtras() returns null when it has none.
     */
    private String readAnnounceIdExtra() {
        return getIntent().getExtras().getString("id");
    }

    /**
     * 判断是否是该社区的管理员
     */
    private boolean isCommunityManager() {
        // Returns true only when all three hold: logged in, the stored community id equals this
        // announcement's communityId, and the stored manager flag is true. For example, stored
        // "12", announcement "12" and flag true gives true. Flag false or a null stored id gives
        // false.
        if (useCookie) {
            String userCommunityId = PreferenceHelper.getInstance().
                    getString(getApplicationContext(),
                            getResources().getString(R.string.share_xiaoqu),
                            getResources().getString(R.string.share_commuity_id),
                            null);
            Logger.error("我的社区id", userCommunityId);
            Logger.error("该社区id", communityId);
            boolean stateInt = PreferenceHelper.getInstance().
                    getBoolean(getApplicationContext(),
                            getResources().getString(R.string.PersionalInfo),
                            getResources().getString(R.string.share_communityManager),
                            false);
            Logger.error("我是个管理人员", stateInt + "");

            if (userCommunityId != null && userCommunityId.equals(communityId) && stateInt) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /*** 加载更多评论**/
    final void loadMoreComments() {
        // The page number is raised before the request, so each call fetches the next page.
        commentPage++;

        // Uses its own AsyncHttpClient, so the reply goes to AnnouDetailResponseHandler rather
        // than through httpClient's listener. The credential header is added without a null check.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(credentialType, credentialValue);
        Logger.error("header ", credentialType + "--" + credentialValue);
        RequestParams params = new RequestParams(
                "page.page", commentPage);
        Logger.error("params key--value", "page.page--" + commentPage);
        Logger.error("comment url", commentUrl);
        client.post(getApplicationContext(), commentUrl, params, new AnnouDetailResponseHandler(this));
    }

    /**
     * Reads only cached preferences, not the network. It can switch the icons to collected or
     * shared, but never back. onCreate calls it before the detail request, and parseDetail later
     * overwrites the collect state with the server's value.
     */
    public void onRefresh() {
        if (useCookie) {
            PreferenceHelper phone = PreferenceHelper.getInstance();
            //查看是否已经收藏
            if (phone.getBoolean(getApplicationContext(),
                    getResources().getString(R.string.PersionalInfo),
                    getResources().getString(R.string.share_collectAnnou) + announceId, false)) {
                collectButton.setImageResource(R.drawable.press_collect);
                collectTextView.setText("已收藏");
            }
            //判断是否已经分享
            if (phone.getBoolean(getApplicationContext(),
                    getResources().getString(R.string.PersionalInfo),
                    getResources().getString(R.string.share_share) + announceId, false)) {
                shareButton.setImageResource(R.drawable.share1);
            }
        }
    }

    /*** 接受数据**/
    @Override
    public void onResult(String body, String url) {

        // The loading indicator is dismissed for every response, and a null body shows the failure
        // toast. The URL branches below are separate ifs, so a null body still reaches its branch.
        dismissLoading();
        if (body == null) {
            CustomToast.showToast(getApplicationContext(), "网络加载失败");
        }
        //公告详情
        if (url == detailUrl) {

            // With no body, a cached copy saved as "anndetail" + announceId under /smartlife/data
            // is parsed instead, if the file exists.
            if (body == null) {
                Logger.error("data", body);
                if (fileStorage.fileExists("/smartlife/data/anndetail" + announceId)) {
                    String content = fileStorage.readFile("/smartlife/data", "anndetail" + announceId);
                    parseDetail(content);
                }
            } else {
                String returnCode = null;
                try {
                    JSONObject jo = new JSONObject(body);
                    returnCode = jo.getString("returnCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only "100" fills the screen and "403" closes it. Any other code, or a body that
                // fails to parse and leaves returnCode null, changes nothing.
                if ("100".equals(returnCode)) {
                    Logger.error("data", body);
                    parseDetail(body);
                } else if ("403".equals(returnCode)) {
                    CustomToast.showToast(getApplicationContext(), "很抱歉，该公告已经被删除");
                    finish();
                }
            }

        }
        //收藏
        if (url == collectUrl) {

            // On success the label, the stored flag and the icon all switch to collected. The icon
            // is what makes the next tap send a cancel instead.
            if (body != null) {
                try {
                    JSONObject jo = new JSONObject(body);
                    String returnCode = jo.getString("returnCode");

                    if (returnCode.equals("100")) {
                        toastHelper.showImageToastAt(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                        collectTextView.setText("已收藏");
                        //将已收藏的数据加入到本地记录
                        PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
                                getResources().getString(R.string.PersionalInfo),
                                getResources().getString(R.string.share_collectAnnou) + announceId, true);
                        collectButton.setImageResource(R.drawable.press_collect);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //取消收藏
        if (url == cancelCollectUrl) {
            Logger.error("data", body + "````");

            // Mirrors the collect branch: on success the label, the stored flag and the icon go
            // back to not collected.
            if (body != null) {
                try {
                    JSONObject jo = new JSONObject(body);
                    String returnCode = jo.getString("returnCode");
                    if (returnCode.equals("100")) {
                        toastHelper.showCustomToastAt(getApplicationContext(), "已取消收藏", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                        Logger.error("取消收藏", "ss");
                        collectTextView.setText("收藏");
                        //将已收藏的数据删除本地记录
                        PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
                                getResources().getString(R.string.PersionalInfo),
                                getResources().getString(R.string.share_collectAnnou) + announceId, false);
                        collectButton.setImageResource(R.drawable.normal_collect);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //加载评论
        if (url == commentUrl) {
            // Pages are appended, not replaced. The reply-result path in onActivityResult clears
            // the list before asking for page 0.
            if (body != null) {
                parseComments(body);
            }
        }

        // Any parse failure, including a null body, leaves returnCode null, so neither outcome
        // below happens.
        if (url.equals(deleteUrl)) {

            Logger.error("shanchu", "sd");
            String returnCode = null;
            try {
                JSONObject jo = new JSONObject(body);
                returnCode = jo.getString("returnCode");
                Logger.error("redfds", returnCode + "000");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success marks dataChanged, sends "refreshGonggao" straight away and closes the
            // screen. "402" shows a no-permission toast and stays.
            if ("100".equals(returnCode)) {
                CustomToast.showToast(getApplicationContext(), "删除成功");
                dataChanged = true;
                Intent intent = new Intent();
                intent.setAction("refreshGonggao");
                sendBroadcast(intent);
                finish();

            } else if ("402".equals(returnCode)) {
                CustomToast.showToast(getApplicationContext(), "很抱歉，您还没有删除的权限");
            }
        }
    }

    @Override
    public void onResult(String body) {
        // Shows whatever body text it receives as a toast.
        Logger.error("接收到数据", "式导弹");
        CustomToast.showToast(getApplicationContext(), body);
    }

    /**
     * 结果回调
     *
     * @param requestCode 101、102为微信回调，201为回复回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 shows the "result" text returned by the WeChat share. 102 is ignored. 201 together
        // with -1 (Activity.RESULT_OK) reloads the comments. Any other pair, including 201 with a
        // non-OK result, goes to the Weibo SsoHandler.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onstusdd", "asdasd");
        if (requestCode == 101) {
            if (data != null) {
                final String body = data.getStringExtra("result");
                CustomToast.showToast(getApplicationContext(), body);

            }
        } else if (requestCode == 102) {

        } else if (requestCode == 201 && resultCode == -1) {
            Logger.error("resultcode", "sad");
            // The list is cleared and the page reset, so the reload starts fresh at page 0 instead
            // of adding duplicates. The listener is set to commentUrl so the reply goes through
            // parseComments.
            if (comments.size() > 0) {
                comments.clear();
            }
            commentPage = 0;
            httpClient.setListener((ResultListener) this, commentUrl);
            RequestParams params = new RequestParams();
            params.put("page.page", 0);
            httpClient.postWithParams(getApplicationContext(),
                    commentUrl, params);
            dataChanged = true;
        } else {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The broadcast goes out before super.onBackPressed() closes the activity.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.setAction("refreshGonggao");
            sendBroadcast(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
//		检查登录
        if (v == replyLayout) {
            if (!useCookie) {
                settings.startActivity(this, LoginActivity.class);
                return;
            }
            replying = true;
            Intent intent = new Intent(this, ReplyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", announceId);
            bundle.putString("url",
                    getResources().getString(R.string.net_head_ann) + "/" + announceId
                            + getResources().getString(R.string.net_sendcomments));
            intent.putExtras(bundle);
            startActivityForResult(intent, 201);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
        if (v == collectLayout) {

            if (!useCookie) {
                settings.startActivityWithAnim(this, LoginActivity.class, R.anim.push_bottom_in,
                        R.anim.push_bottom_out);
                return;
            }
            //收藏
            if (collectButton.getDrawable().getConstantState()
                    .equals(getResources().getDrawable(R.drawable.normal_collect).getConstantState())) {
                // This replaces the URL built in buildUrlsAndLoadDetail. The new object is the one
                // registered and later matched in onResult.
                collectUrl = getResources().getString(R.string.net_head_ann) + "/" + announceId
                        + getResources().getString(R.string.net_activity_collect);
                showLoading("正在收藏···");
                httpClient.setListener((ResultListener) this, collectUrl);
                if (credentialType != null) {
                    httpClient.addHeader(credentialType, credentialValue);
                }
                httpClient.postUrl(collectUrl);

            }
            //取消收藏
            if (collectButton.getDrawable().getConstantState()
                    .equals(getResources().getDrawable(R.drawable.press_collect).getConstantState())) {
                cancelCollectUrl = getResources().getString(R.string.net_head_ann) + "/" + announceId
                        + getResources().getString(R.string.net_activity_canclecollect);
                Logger.error("取消的url", cancelCollectUrl);
                showLoading("正在取消收藏···");
                httpClient.setListener((ResultListener) this, cancelCollectUrl);
                if (credentialType != null) {
                    httpClient.addHeader(credentialType, credentialValue);
                }
                httpClient.postUrl(cancelCollectUrl);
            }
        }
        //返回按键
        if (v == backButton) {
            // Same broadcast rule as onBackPressed, then the screen is closed.
            if (dataChanged) {
                Intent intent = new Intent();
                intent.setAction("refreshGonggao");
                sendBroadcast(intent);
            }
            finish();
        }
        //分享该公告
        if (v == shareButton) {
            // Index 0 is the first image in response order. With no images the value stays null,
            // which selects the plain Weibo endpoint.
            if (imageUrls.size() == 0) {
                shareImageUrl = null;
            } else {
                shareImageUrl = imageUrls.get(0);
            }
            // The share_toWeixin, share_toPengyouquan and share_toWeibo branches below handle its
            // items by id. Each one restores the window alpha and dismisses the popup.
            shareDialog = new SharePopup(this, this, shareTitle,
                    shareImageUrl, shareUrl, shareContent, "公告");
            shareDialog.setOnDismissListener(new AnnouDetailDismissListener(this));
            shareDialog.setCallback(this);
            shareDialog.showAtLocation((View) findViewById(R.id.detail_parentlayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        //管理员操作
        if (v == moreButton) {
            // Only reachable when moreButton is visible, which parseDetail allows only for
            // managers of the announcement's community.
            deleteDialog = new DeletePopup(this, this, "删除公告");
            deleteDialog.setOnDismissListener(new AnnouDetailDismissListener(this));
            deleteDialog.showAtLocation((View) findViewById(R.id.detail_parentlayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        //删除
        if (v.getId() == R.id.detlete_1) {
            deleteDialog.dismiss();
            confirmDialog = new ExitLoginPopup(this, this);
            confirmDialog.setOnDismissListener(new AnnouDetailDismissListener(this));
            confirmDialog.showAtLocation((View) findViewById(R.id.detail_parentlayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        //确认删除
        if (v.getId() == R.id.exit_login) {
            // The delete request is registered under deleteUrl, so its reply is handled by the
            // deleteUrl branch of onResult.
            if (confirmDialog != null) {
                setWindowAlpha(this, 1);
                confirmDialog.dismiss();
            }
            showLoading("正在删除...");
            httpClient.setListener((ResultListener) this, deleteUrl);
            httpClient.addHeader(credentialType, credentialValue);
            httpClient.postWithDefaults(getApplicationContext(), deleteUrl);
            Logger.error("点击了删除", "sd");
        }

        // Title, content and link are joined with the "&nbsb" separator for WXEntryActivity.
        // Request code 101 is for chat, and the moments branch uses 102.
        if (v.getId() == R.id.share_toWeixin) {
            setWindowAlpha(this, 1);
            shareDialog.dismiss();
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("action", "weixin");
            intent.putExtra("content",
                    shareTitle + "&nbsb" + shareContent + "&nbsb"
                            + shareUrl);
            startActivityForResult(intent, 101);
        }
        if (v.getId() == R.id.share_toPengyouquan) {
            setWindowAlpha(this, 1);
            shareDialog.dismiss();
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("action", "pengyou");
            intent.putExtra("content",
                    shareTitle + "&nbsb" + shareContent + "&nbsb"
                            + shareUrl);
            startActivityForResult(intent, 102);
        }
        //微博分享
        if (v.getId() == R.id.share_toWeibo) {
            setWindowAlpha(this, 1);
            shareDialog.dismiss();
            //判断是否绑定过微博
            if (PreferenceHelper.getInstance().getBoolean(
                    getApplicationContext(),
                    getResources().getString(R.string.app_public),
                    getString(R.string.weibo_bind_state),
                    false)) {
                String access_token = PreferenceHelper.getInstance().getString(
                        getApplicationContext(),
                        getResources().getString(R.string.app_public),
                        getResources().getString(R.string.weibo_token),
                        "");
                if (shareImageUrl == null) {
                    shareToWeibo(weiboPostUrl, access_token);
                } else {
                    shareToWeibo(weiboUploadUrl, access_token);
                }

            } else {
                // This replaces the SsoHandler made in onCreate, so onActivityResult forwards the
                // result to the handler that started this authorization.
                ssoHandler = new SsoHandler(AnnouDetailActivity.this, weiboAuth);
                ssoHandler.authorize(new WeiboShareListener(AnnouDetailActivity.this));

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annou_detial);
        //加载控件
        initViews();
        //获取公告id
        announceId = readAnnounceIdExtra();
        Logger.error("iddd", announceId);
        // The public link shared is net_head_ann + "/" + announceId.
        shareTitle = "分享的 " + "乐邻里的公告";
        shareUrl = getResources().getString(R.string.net_head_ann) + "/" + announceId;

        onRefresh();
        showLoading("正在加载");
        //拼接请求地址并加载公告详情
        buildUrlsAndLoadDetail();
        // The handler is created up front so onActivityResult always has one to forward a Weibo
        // result to.
        weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(AnnouDetailActivity.this, weiboAuth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Each resume returns to the top of the page.
        super.onResume();
        scrollView.smoothScrollTo(0, 0);
    }


}
