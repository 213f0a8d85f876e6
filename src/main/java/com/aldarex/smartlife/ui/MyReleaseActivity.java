/*
 * Shows one of the user's activity lists, chosen by the "type" intent extra, which sets both the
 * screen title and the request URL. onCreate binds the views, attaches the adapter to the shared
 * items list, resolves the URL, registers a receiver for the "refresh" broadcast action, and then
 * posts the request through httpClient with this activity as listener. The reply reaches onResult,
 * which shows the no-data panel when the reply is null and otherwise passes the JSON to parseList.
 * parseList appends to items and notifies the adapter that wraps that same list. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.aldarex.smartlife.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ActivityListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseActivity extends DialogBaseActivity implements ResultListener {
    private TextView topText;
    private ImageView backButton;
    private ListView listView;
    /**
     * Created and registered in registerRefreshReceiver and unregistered in onDestroy; it is given
     * a reference to this activity.
     */
    private RefreshReceiver2 receiver;
    private RelativeLayout noDataLayout;//没有数据的layout
    private TextView noDataText;//没有数据的提示文字
    /**
     * Stays null until applyTypeExtra matches one of the three known type strings; loadList uses
     * it both as the listener tag and as the request target.
     */
    private String url = null;
    /**
     * Backing list handed to ActivityListAdapter in initListView. parseList only appends to it and
     * never clears it.
     */
    List<ActivityItem> items = new ArrayList<ActivityItem>();
    /**
     * Read from the "type" extra; parseList also uses it to pick the empty-list message.
     */
    private String type = null;
    //初始化控件
    private void initViews() {
        // Binds the views. This must run before initListView and applyTypeExtra, which use
        // listView and topText.
        backButton = (ImageView)findViewById(R.id.myrelease_back);
        listView = (ListView)findViewById(R.id.myrelease_listView);
        topText = (TextView)findViewById(R.id.myrelease_topText);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
        // Starts hidden; parseList and onResult show it when there is nothing to list.
        noDataLayout.setVisibility(View.GONE);
        noDataText =  (TextView)findViewById(R.id.nodata_text);

    }

    //解析数据
    private void parseList(String data){
        // Expects a root object with a "content" object holding "totalSize" and a "result" array.
        // Any missing key or wrong value type raises JSONException, which the catch below turns
        // into a toast.
        try {
            JSONObject rs = new JSONObject(data);
            JSONObject content = rs.getJSONObject("content");
            // A nonzero totalSize takes the list path; zero shows the no-data panel and leaves
            // items untouched.
            if (content.getInt("totalSize") != 0) {
                JSONArray result = content.getJSONArray("result");
                int length = result.length();
                for (int i = 0; i < length; i++)
                {
                    JSONObject item = (JSONObject) result.opt(i);
                    String id = item.getString("id");
                    String title = item.getString("title");
                    String content1 = item.getString("summary");
                    // Turns HTML line breaks in the summary into newlines, e.g. "a<br>b" is
                    // displayed as "a" and "b" on two lines.
                    String content2=content1.replaceAll("<br>", "\n");
                    // Any nonzero recommendCount marks the item as having votes.
                    boolean hasVote = item.getInt("recommendCount") != 0;
                    JSONArray iarr = item.getJSONArray("images");
                    String[] imgs = new String[iarr.length()];
                    for (int j = 0; j < iarr.length(); j++) {
                        imgs[j] = iarr.get(j).toString();
                    }
                    String commUnityName=null;
                    // community may be JSON null; then commUnityName stays null instead of
                    // getJSONObject failing.
                    Object obj = item.get("community");
                    if (obj != JSONObject.NULL) {
                        commUnityName = item.getJSONObject("community").getString("name");
                    Logger.error("json", commUnityName + "--");
                    }
                    String organizer = item.getString("organizer");
                    String participantCount = item.getString("participantCount");
                    String commentCount = item.getString("commentCount");
                    String updateTime = item.getString("updateTime");
                    // organizer is read as a string and parsed again, so its id, nickname and logo
                    // come from its text form.
                    JSONObject organizerJson = new JSONObject(organizer);
                    String org_id = organizerJson.getString("id");
                    String org_nickname = organizerJson.getString("nickname");
                    String org_logo = organizerJson.getString("logo");
                    // The current user's community id from preferences; when none is stored it is
                    // null and isManager stays "false".
                    String myCommunityId = PreferenceHelper.getInstance().getString(
                            getApplicationContext(),
                            getResources().getString(R.string.share_xiaoqu),
                            getResources().getString(R.string.share_commuity_id), null);
                    // Kept as the string "true" or "false" for the ActivityItem constructor. It
                    // becomes "true" only when the stored community id appears in the organizer's
                    // managerCommunities, e.g. a stored id "7" with managerCommunities ["3","7"]
                    // gives "true".
                    String isManager = "false";
                    if (myCommunityId != null) {
                        if (organizerJson.get("managerCommunities") != JSONObject.NULL) {
                             JSONArray mcJAry=organizerJson.getJSONArray("managerCommunities");
                            List<String> mcList = new ArrayList<String>();
                            int len = mcJAry.length();
                            for (int j = 0; j < len; j++) {
                                mcList.add(mcJAry.optString(j));
                            }
                            if (mcList.contains(myCommunityId)) {
                                isManager = "true";
                            }
                        }

                    }
                    // Only the first two entries of participantLatest are read. With one entry the
                    // second nickname and id stay null; with no entries all four stay null.
                    JSONArray participant = item.getJSONArray("participantLatest");
                    String p_nickname1 =null;
                    String p_id1 =null;
                    String p_nickname2 =null;
                    String p_id2 =null;
                    if(participant.length()>0){
                         JSONObject partObject1 = new JSONObject(participant.get(0).toString());
                         p_nickname1 = partObject1.getString("nickname");
                         p_id1 = partObject1.getString("id");
						
                        if(participant.length()>1){
                            JSONObject partObject2 = new JSONObject(participant.get(1).toString());
                             p_nickname2 = partObject2.getString("nickname");
                             p_id2 = partObject2.getString("id");

                        }

                    }

                    String commentLatest = null;
                    String c_id = null;
                    String c_nickname = null;

                    // commentLatest may be JSON null, which leaves the comment text and its
                    // author's id and nickname null.
                    if(item.get("commentLatest") != JSONObject.NULL){
                        JSONObject comment = item.getJSONObject("commentLatest");
                        commentLatest = comment.getString("content");
                        Logger.error("comment",commentLatest+"");
                        JSONObject cUser = comment.getJSONObject("user");
                        c_id = cUser.getString("id");
                        c_nickname = cUser.getString("nickname");

                    }

                    items.add(new ActivityItem(id,content2,org_nickname,org_logo,org_id,commUnityName,updateTime,
                            imgs,participantCount,p_nickname1,p_id1,p_nickname2,p_id2,commentCount,c_nickname,
                            c_id,commentLatest,isManager,hasVote,title));
                }
                // Shows the list if it is GONE before the adapter refreshes.
                if(listView.getVisibility() == View.GONE){
                    listView.setVisibility(View.VISIBLE);
                }

                // The adapter already wraps items, so a notify is enough to redraw it with the
                // appended entries.
                adapter.notifyDataSetChanged();
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
                // Only the published and joined types set a message; for any other type the panel
                // keeps the text nodata_text already holds.
                if("我发布的".equals(type) ){
                    noDataText.setText("您还没有发布任何活动");

                }
                if("我参加的".equals(type) ){
                    noDataText.setText("您还没有参加任何活动");

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showToast(getApplicationContext(), "请求失败,请稍后再试");
        }

    }

    /**
     * Created in initListView over items; it must exist before a response reaches parseList.
     */
    private ActivityListAdapter adapter;
    /**
     * Registers this activity as the result listener, tagged with url, and adds the credential
     * header only when credentialType is set. It then posts to url, and the reply arrives in
     * onResult. url must already have been set by applyTypeExtra.
     */
    final void loadList() {
        httpClient.setListener(this,url);
        if (credentialType != null)
            httpClient.addHeader(credentialType, credentialValue);

        httpClient.postUrl(url);
    }
    //设置adapter 设置点击事件
    private void initListView(){
        adapter = new ActivityListAdapter(getApplicationContext(),items);
        listView.setAdapter(adapter);
        //listview的itemClick事件
        listView.setOnItemClickListener(new MyReleaseItemClickListener(this));
    }
    /**
     * Listens for broadcasts whose action is "refresh". This registration must be matched by the
     * unregisterReceiver call in onDestroy.
     */
    private void registerRefreshReceiver() {

        receiver = new RefreshReceiver2(MyReleaseActivity.this);
        final IntentFilter filter = new IntentFilter();

        filter.addAction("refresh");
        registerReceiver(receiver, filter);

    }


    /**
     * Requires the launching intent to carry a "type" string extra. Each of the three recognised
     * types builds url from the shared activity prefix plus its own path; any other type leaves
     * url null.
     */
    private void applyTypeExtra() {

        type= getIntent().getExtras().getString("type");
        topText.setText(type);
        if(type.equals("我发布的"))
            url=getResources().getString(R.string.net_head_activity)+ getResources().getString(R.string.net_activity_myfabu);


        if(type.equals("我参加的"))
            url=getResources().getString(R.string.net_head_activity)+ getResources().getString(R.string.net_mycanyu) ;

        if(type.equals("我收藏的"))
            url=getResources().getString(R.string.net_head_activity)+ getResources().getString(R.string.net_myshoucang);



    }

    //当服务器端有响应的时候
    @Override
    public void onResult(String data, String urlTag) {
        // Dismisses the loading dialog first so that it closes on both success and failure. A null
        // reply is treated as a network failure.
        dismissLoading();
        Logger.error("参与的数据data",data);
        if(data == null){

            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("网络连接失败");
        }else{
            parseList(data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myrelease);

        // initListView needs listView from initViews, and applyTypeExtra must run before loadList
        // so that url is set.
        initViews();
        initListView();
        applyTypeExtra();

        registerRefreshReceiver();
        backButton.setOnClickListener(new ReleaseBackClickListener(this));
        // The loading dialog opened here is closed in onResult.
        showLoading("正在加载");
        loadList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
